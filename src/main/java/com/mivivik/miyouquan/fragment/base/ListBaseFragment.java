/*
 * Abstract base fragment that feeds a CommonPagingList everything it needs to page server data
 * into a ListView: request URL and headers, JSON parsing, response caching and row views. onCreate
 * sets context, prefUtil and inflater before building the CommonPagingList, passing this fragment
 * as both its delegate and its load listener. Most wrapper methods therefore only work after
 * onCreate. Subclasses supply the fragment view (which must set containerView), the paging list
 * widget, row views, the request type and the backing list. Every fetched page is appended to that
 * list, and the row count is read from it.
 */
package com.mivivik.miyouquan.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.base.loopj.ResponseCachePolicy;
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
 * 普通的listview
 */
public abstract class ListBaseFragment extends Fragment implements CommonPagingList.CommonPagingListDelegate,
        CommonPagingList.LoadDataListen {

    /**
     * Built from the activity in onCreate and used by subclasses to inflate layouts; the inflater
     * passed to onCreateView is not used.
     */
    protected LayoutInflater inflater;
    /**
     * Fragment 上下文
     */
    protected Context context;

    /**
     * fragment content view container
     */
    protected ViewGroup containerView;

    /**
     * Class handle user info shared preferences
     */
    protected UserInfoPreUtil prefUtil;

    /**
     * whether the cached response has already been handed out once
     */
    private boolean hadLoadedCacheData = false;

    /**
     * Null until onCreate runs, so loadListData, setCurrentPage and reloadFragmentListData check
     * for null. The other wrapper methods do not and need onCreate to have run.
     */
    private CommonPagingList commonPagingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: prefUtil, inflater and the CommonPagingList constructor all take this
        // context.
        context = getActivity();
        prefUtil = UserInfoPreUtil.getInstance(context);
        inflater = LayoutInflater.from(context);
        commonPagingList = new CommonPagingList(context, inflater, this, this);
    }

    public void moveToTop() {
        this.getListView().smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the given inflater and container and uses the subclass view, so getFragmentView
        // must also assign containerView, which getContainerView returns.
        return this.getFragmentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public ViewGroup getContainerView() {
        return containerView;
    }

    @Override
    public boolean ifShowNoMoreView() {
        return false;
    }

    @Override
    public String getEmptyString() {
        return null;
    }

    @Override
    public void notifyLoadListSuccess() {
    }

    @Override
    public void notifyLoadListFailure() {
    }

    @Override
    public void notifyLoadListEnd() {
    }

    @Override
    public void updateHeadData(ResponseBodyBase resultBod) {

    }

    @Override
    public boolean ifNeedDataWhenListEmpty() {
        return false;
    }

    @Override
    public int getCustomListCount() {
        // The row count is the size of the subclass list, the same list that addAll appends each
        // page to.
        return getViewListData().size();
    }

    @Override
    public int getCustomListViewItemType(int position) {
        return 0;
    }

    @Override
    public int getCustomListViewTypeCount() {
        // With one type, every row reports type 0. A subclass that raises the count must keep each
        // item type between 0 and count minus one, as BaseAdapter requires.
        return 1;
    }

    @Override
    public boolean isCustomAdapterItemEnable(int position) {
        // Rows are disabled by default; the swipe subclasses return true.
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
        // A new map is built on every call. reqtype, src and version are always sent. token and
        // imei are added only when non-empty, so a logged-out user sends no token key.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("reqtype", getCustomRequestType());
        headerMap.put("src", ChannelCode.getChannelCode(context));
        String token = prefUtil.getSpUserAccessToken();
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
    public HashMap<String, String> getCustomRequestBodyMap() {
        return null;
    }

    @Override
    public int getCustomRequestPageSize() {
        // Each request asks for 10 rows per page.
        return 10;
    }

    @Override
    public ResponseBodyBase getCustomResponseBodyFromJson(String responseStr) {
        // The same request type string sent in the reqtype header is handed to the parser with the
        // raw response text.
        return InterfaceResultParser.getResponseBodyFromJson(getCustomRequestType(), responseStr);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addAll(ResponseBodyBase resultBody) {
        // Appends rather than replaces, so pages accumulate in the subclass list. The cast is
        // unchecked because getViewListData returns a raw List.
        getViewListData().addAll(resultBody.getList());
    }

    @Override
    public String getCustomResponseCacheData(int curPage) {
        String responseCacheData = null;
        // The flag is set on the first call for any page, so the cache is read at most once per
        // fragment instance. For example, a first call for page 1 returns the cached page-1 text
        // or null; a later call for page 2 returns null without reading the cache.
        if (!hadLoadedCacheData) {
            hadLoadedCacheData = true;
            ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
            responseCacheData = cachePolicy.getResponseCacheData(getCustomRequestType(), curPage);
        }
        return responseCacheData;
    }

    @Override
    public void cacheCustomServerResponseData(String responseString, int curPage) {
        ResponseCachePolicy cachePolicy = ResponseCachePolicy.getInstance();
        try {
            // Stored as UTF-8 bytes under the request type and page. Java guarantees UTF-8
            // support, so the catch only satisfies the checked signature.
            cachePolicy.cacheResponseData(getCustomRequestType(), curPage, responseString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowEmpty() {
        // The empty view is allowed only when the paging list has no header view.
        return commonPagingList.getListHeaderView() == null;
    }

    /**
     * get list header view
     */
    protected View getListHeaderView() {
        return commonPagingList.getListHeaderView();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                       get methods
    //////////////////////////////////////////////////////////////////////////////////////////////
    public String getListHeaderViewTag() {
        return commonPagingList.getListHeaderViewTag();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                      control methods
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void updateListView() {
        commonPagingList.updateListView();
    }

    public void loadListData() {
        // Guarded so that a call made before onCreate does nothing instead of throwing.
        if (commonPagingList != null)
            commonPagingList.loadListData();
    }

    public void setCurrentPage(String page) {
        if (commonPagingList != null) {
            commonPagingList.setCurrentPage(page);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //									 wapper methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public ListView getListView() {
        // No null guard: calling this before onCreate throws a NullPointerException, and moveToTop
        // depends on it.
        return commonPagingList.getListView();
    }

    public BaseAdapter getListAdapter() {
        return commonPagingList.getListAdapter();
    }

    public boolean isListViewRefreshing() {
        return commonPagingList.isListViewRefreshing();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //									 aplication methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected void reloadFragmentListData() {
        if (commonPagingList != null) {
            commonPagingList.reloadFragmentListData();
        }
    }

    protected void reFreshingListData() {
        // Unlike reloadFragmentListData, this has no null guard.
        commonPagingList.reFreshingListData();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                       abstract methods
    //////////////////////////////////////////////////////////////////////////////////////////////

    public abstract View getFragmentView();

    /**
     * Subclasses choose the list widget here: plain refreshing, swipe, or refresh with swipe.
     */
    @Override
    public abstract PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate pagingListViewWrapDelegate);

    @Override
    public abstract void addCustomListViewToContainer(View listView);

    @Override
    public abstract View getCustomCovertView(int position);

    @Override
    public abstract void initCustomCovertView(View convertView, int position);

    /**
     * This one value serves as the reqtype header, the parser selector and the cache key.
     */
    public abstract String getCustomRequestType();

    /**
     * Must return the same mutable list on every call, because addAll writes into it and
     * getCustomListCount reads its size.
     */
    @Override
    public abstract List getViewListData();

}
