/*
 * Runs a paged, server-backed list screen by handing itself to a CommonPagingList as its delegate
 * and answering that list's callbacks. onCreate builds the shared context, preference helper,
 * inflater and paging list, so it must run before any helper that touches them. Subclasses supply
 * the request type, the backing data list, the item views and the container. The request type is
 * reused as the key for request headers, response parsing and the response cache.
 */
package com.mivivik.miyouquan.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.base.loopj.ResponseCachePolicy;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.obnovan.network.androidnetwork.util.ChannelCode;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.paging.listwrap.CommonPagingList;
import com.obnovan.paging.listwrap.listview.PagingListViewWrapBase;
import com.obnovan.paging.vo.ResponseBodyBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * （CommonPagingList）
 * 注意事项:需要在onCreate中初始化内容
 */
public abstract class ListBaseActivity extends TopBarBaseActivity implements CommonPagingList.CommonPagingListDelegate  {
    /**
     * Created only in onCreate, so every protected helper below that delegates to it needs
     * onCreate to have run first.
     */
    private CommonPagingList commonPagingList;

    protected LayoutInflater inflater;

    /**
     * Returned by getContainerView but never assigned in this class, so a subclass has to set it.
     */
    protected LinearLayout containerView;

    protected Context context;
    protected UserInfoPreUtil prefUtil;

    /**
     * One-shot flag: after the first cache read it stays true for the life of this activity
     * instance.
     */
    private boolean hadLoadedCacheData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        prefUtil = UserInfoPreUtil.getInstance(context);
        inflater = LayoutInflater.from(context);
        // Created last because it takes the context and inflater set just above, and it receives
        // this activity as its delegate.
        commonPagingList = new CommonPagingList(context, inflater, this);
    }

    @Override
    public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate) {
        return null;
    }

    @Override
    public boolean ifNeedDataWhenListEmpty() {
        return false;
    }

    @Override
    public ViewGroup getContainerView() {
        return containerView;
    }

    @Override
    public int getCustomListCount() {
        // The count always mirrors the subclass's list, so the adapter sees exactly what
        // getViewListData holds.
        return getViewListData().size();
    }

    @Override
    public int getCustomListViewItemType(int position) {
        return 0;
    }

    @Override
    public int getCustomListViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isCustomAdapterItemEnable(int position) {
        return false;
    }

    @Override
    public View getCustomEmptyFooterView() {
        return null;
    }

    @Override
    public String getCustomAppRequestServerUrl() {
        return RequestClient.getBaseDataInterfaceUrl();
    }

    @Override
    public HashMap<String, String> getCustomRequestHeaderMap() {
        // A new map is built on each call, so a token saved after login is picked up by the next
        // request.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("reqtype", getCustomRequestType());
        headerMap.put("src", ChannelCode.getChannelCode(context));
        String token = prefUtil.getSpUserAccessToken();
        // Token and IMEI are added only when non-empty; reqtype, src and version are always sent.
        if (!StringUtil.isEmpty(token)) {
            headerMap.put("token", token);
        }
        headerMap.put("version", StringUtil.getVersionName(context));
        String imei = DeviceInfoUtil.getIMEI(context);
        if (!StringUtil.isEmpty(imei)) {
            headerMap.put("imei", imei);
        }
        return headerMap;
    }

    @Override
    public HashMap<String,String> getCustomRequestBodyMap(){
        return null;
    }

    @Override
    public int getCustomRequestPageSize(){
        return Global.PAGE_SIZE;
    }

    @Override
    public ResponseBodyBase getCustomResponseBodyFromJson(String responseStr) {
        // Parsing is chosen by the same request type the subclass returns, so each list type gets
        // its own body shape.
        return InterfaceResultParser.getResponseBodyFromJson(getCustomRequestType(),responseStr);
    }

    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // Appends the page's items rather than replacing them, so getViewListData must return a
        // mutable list that persists across pages.
        getViewListData().addAll(resultBody.getList());
    }

    @Override
    public abstract void addCustomListViewToContainer(View containerView);

    /**
     * 数据缓存，只在第一次请求时读取缓存
     */
    @Override
    public String getCustomResponseCacheData(int curPage) {
        // Only the first call reads the cache. For example, a first call with curPage 1 returns
        // the cached page 1, and any later call, for any page, returns null.
        String cacheData = null;
        if (!hadLoadedCacheData) {
            hadLoadedCacheData = true;
            ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
            cacheData = cachePolicy.getResponseCacheData(getCustomRequestType(), curPage);
        }
        return cacheData;
    }

    @Override
    public void cacheCustomServerResponseData(String responseString, int curPage) {
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();

        try {
            // The cache is keyed by request type and page. UTF-8 is a charset every Java platform
            // must support, so the catch branch is not expected to run.
            cachePolicy.cacheResponseData(getCustomRequestType(), curPage, responseString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean ifShowNoMoreView() {
        return false;
    }

    @Override
    public boolean isShowEmpty() {
        // The empty view is shown only when the paging list has no header view.
        return commonPagingList.getListHeaderView() == null;
    }

    protected View getListHeaderView() {
        return commonPagingList.getListHeaderView();
    }

    @Override
    public String getEmptyString() {
        return null;
    }

    @Override
    public abstract View getCustomCovertView(int position);

    @Override
    public abstract void initCustomCovertView(View covertView, int position);

    @Override
    public abstract List getViewListData();


    protected void updateListView() {
        commonPagingList.updateListView();
    }

    protected void loadListData() {
        commonPagingList.loadListData();
    }

    /**
     * Drives the reqtype header, the parser choice and both cache keys.
     */
    public abstract String getCustomRequestType();

    protected ListView getListView() {
        return commonPagingList.getListView();
    }

    protected BaseAdapter getListAdapter() {
        return commonPagingList.getListAdapter();
    }

    protected boolean isListViewRefreshing() {
        return commonPagingList.isListViewRefreshing();
    }

    protected String getListHeaderViewTag() {
        return commonPagingList.getListHeaderViewTag();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
