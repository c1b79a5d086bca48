/*
 * Drives paged loading of a server list. loadListData works out the next page number from the
 * stored pager, builds a JSON POST entity from the delegate's header, body and page size, replays
 * any cached response for that page, and then posts the request. Both cached and network responses
 * go through handleServerResponse. It parses the text through the delegate, caches non-empty
 * successful network pages, updates the pager and total count, and reports success or failure back
 * to the delegate. The isListLoading flag is set when a load starts and cleared in onFinish, so
 * callers can check whether a load is in flight.
 */
package com.obnovan.paging.listwrap.dataload;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obnovan.Dialog.CustomDialog;
import com.obnovan.base.R;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.paging.loopj.PagingRequestClient;
import com.obnovan.paging.loopj.PagingRequestPostJsonWrap;
import com.obnovan.paging.vo.PagerVo;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.paging.vo.ResultHeaderVo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 
 * 描述：加载数据封装类，分页加载数据，缓存当前获取的数据
 *
 */
public class LoadListDataWrap {
	public static final String EXIT_MIYOUQUAN = "exit.miyouquan";
	/**
	 * Set at the start of loadListData and cleared only in the request's onFinish callback.
	 */
	private boolean isListLoading = false;
	private Context context;
	/**
	 * Pager from the last successful network response. It stays null until then, so getLoadPage
	 * starts from page 1.
	 */
	private PagerVo pageVo;
	private ListDataLoadWrapDelegate listDataLoadWrapDelegate;
	/**
	 * Total rows taken from the pager and sent back to the server with every request.
	 */
	private int totalCount;
	
	/**
	 * Has no effect before the first pager arrives. Otherwise the next load asks for curpage + 1.
	 */
	public void setCurrentPage(String curpage) {
		if(pageVo != null){
			this.pageVo.setCurrentPage(curpage);
		}
		
	}
	
	/**
	 * Callbacks and request data supplied by the owning list. The cache methods are keyed by page
	 * number.
	 */
	public interface ListDataLoadWrapDelegate{
		void notifyLoadListSuccess(ResponseBodyBase responseBody,int loadPage);
		void notifyLoadListEnd();
		void notifyLoadListFailure(int loadPage);
		boolean isListViewRefreshing();
		
		HashMap<String, String> getRequestHeaderMap();
		int getRequestPageSize();
		HashMap<String, String> getRequestBodyMap();
		String getAppRequestServerUrl();
		
		void cacheServerResponseData(String responseData,int loadPage);
		String getResponseCacheData(int loadPage);
		ResponseBodyBase getResponseBodyFromJson(String responseData);
	}
	
	public LoadListDataWrap(Context context,ListDataLoadWrapDelegate listDataLoadWrapDelegate){
		this.context = context;
		this.listDataLoadWrapDelegate = listDataLoadWrapDelegate;
	}
	
	public void loadListData(){
		isListLoading = true;
		final HashMap<String, String> bodyMap = listDataLoadWrapDelegate.getRequestBodyMap();
		final int curPage = getLoadPage();
		StringEntity   stringEntity = PagingRequestPostJsonWrap.generateCommonPostEntity(listDataLoadWrapDelegate.getRequestHeaderMap(), curPage
				,listDataLoadWrapDelegate.getRequestPageSize(), totalCount, bodyMap);
		// A null entity means no cache replay and no request.
		if(stringEntity != null){
			// Cached data is shown before the network request goes out. Replaying it never changes
			// the pager or the total.
			handleCacheData(curPage);
			PagingRequestClient.post(context, listDataLoadWrapDelegate.getAppRequestServerUrl()
					,stringEntity ,new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							System.out.println("\r\n jingling loadListData : " + responseString);
							
							handleServerResponse(responseString, curPage, false);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							ObnoVanLog.i("ygs", statusCode + "-" + responseString);
							if(pageVo!=null){
							    // Rolls the page back so the next load asks for the same page
							    // again. For example, a failure on page 3 sets the current page to
							    // "2", and getLoadPage returns 3 again.
							    pageVo.setCurrentPage(String.valueOf(curPage-1));
							}
							listDataLoadWrapDelegate.notifyLoadListFailure(curPage);
						}
						
						@Override
						public void onFinish() {
							// Runs after both success and failure, so the loading flag is always
							// cleared once a request completes.
							isListLoading = false;
							listDataLoadWrapDelegate.notifyLoadListEnd();
						}
					});
		}
	}
	
	private void handleCacheData(int curPage){
		String cacheJsonStr = listDataLoadWrapDelegate.getResponseCacheData(curPage);
		if(!isEmptyStr(cacheJsonStr)){
			handleServerResponse(cacheJsonStr, curPage,true);
		}
	}
	
	/**
	 * Synchronized so a cache replay and a network response on this instance are handled one at a
	 * time. A header result of "1" is treated as success.
	 */
	private synchronized void handleServerResponse(String responseString,int curPage,boolean isCacheData){
		ResponseBodyBase resultBody = listDataLoadWrapDelegate.getResponseBodyFromJson(responseString);
		if(resultBody != null && resultBody.getHeader() != null){
			String result = resultBody.getHeader().getResult();
			if("1".equals(result)){
				if(resultBody.getBody()!= null){
					List list = resultBody.getList();
					// Cache replays only report non-empty lists. They return before caching, pager
					// or total updates, so replaying never advances paging.
					if(isCacheData){
						if(list != null && list.size() != 0){
							listDataLoadWrapDelegate.notifyLoadListSuccess(resultBody, curPage);
						}
						return;
					}
					// Only pages with at least one item are stored in the cache.
					if(list != null && list.size()>0){
						listDataLoadWrapDelegate.cacheServerResponseData(responseString, curPage);  //缓存数据
					}
					
					if(resultBody.getPager() !=null){
						pageVo = resultBody.getPager();
					}
					// If pageVo is still null or the total is not numeric, the exception is caught
					// and totalCount keeps its previous value.
					try {
						totalCount = Integer.parseInt(pageVo.getTotalRows());
					} catch (Exception e) {
						e.printStackTrace();
					}
					listDataLoadWrapDelegate.notifyLoadListSuccess(resultBody, curPage);
					return;
				}
			}else{
				// Non-success results from the cache are ignored silently here and at the
				// fall-through below.
				if(!isCacheData){  
					// For these two result IDs, a dialog shows the result text and failure is not
					// reported to the delegate. Confirming the dialog clears stored login info and
					// opens the main activity. Any other code shows a toast and reports failure.
					if(resultBody.getHeader().getResultID().equals("-18")||resultBody.getHeader().getResultID().equals("-13")){
						CustomDialog.showRadioDialog(context, null, result, "确定", new CustomDialog.CustomDialogClickListener() {
							@Override
							public void rightButtonClicked() {

								//清除用户信息操作start
								try {
									// The classes are looked up by name at runtime. Any lookup or
									// invoke error is caught and printed, and the activity is
									// still started afterwards.
									Class userInfoClass = Class.forName("com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil");
									Method getinfo = userInfoClass.getMethod("getInstance",Context.class);
									Class loginInfoSaveClass = Class.forName("com.mivivik.miyouquan.utils.user.UserLoginInfoSaveUtil");
									Method clearinfo = loginInfoSaveClass.getMethod("clearUserLoginInfo",userInfoClass ,Context.class);
									Object userInfoInstance = getinfo.invoke(userInfoClass, context);
									clearinfo.invoke(loginInfoSaveClass,userInfoInstance,context);
								} catch (Exception e) {
								    e.printStackTrace();
								}
								//清除用户信息操作end

								Intent intent = new Intent();
								intent.setClassName(context, "com.mivivik.miyouquan.activity.MainActivity");
								context.startActivity(intent);
							}

							@Override
							public void leftButtonClicked() {
							}
						});
					}else{
						listDataLoadWrapDelegate.notifyLoadListFailure(curPage);
						Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
					}

					// Same page rollback as in onFailure, so the failed page is requested again.
					if(pageVo!=null){
						pageVo.setCurrentPage(String.valueOf(curPage-1));
					}
					return;
				}
			}
		}
		// Reached when parsing fails, when the header is missing, or when the result is "1" but
		// the body is null.
		if(!isCacheData){
			listDataLoadWrapDelegate.notifyLoadListFailure(curPage);
			Toast.makeText(context, context.getString(R.string.common_paging_network_failure_tip), Toast.LENGTH_SHORT).show();
		}
	}
	
	public boolean isListDataLoading(){
		return isListLoading;
	}
	
	public int getServerResponseTotalCount(){
		return totalCount;
	}
	
	/**
	 * Examples: a current page of "2" gives 3, and a null or unparsable pager gives 0 + 1 = 1. A
	 * refresh in progress forces page 1 either way.
	 */
	private int getLoadPage(){
		int nextPage = 0;
		try {
			nextPage = Integer.parseInt(pageVo.getCurrentPage());
		} catch (Exception e) {
		}
		nextPage = nextPage + 1;
		if(listDataLoadWrapDelegate.isListViewRefreshing()){
			nextPage = 1;
		}
		return nextPage;
		
	}
	
	private boolean isEmptyStr(String s){
		// The literal text "null" also counts as empty, so it is never replayed as cache.
		return (s == null || "".equals(s) || "null".equals(s));
	}
}
