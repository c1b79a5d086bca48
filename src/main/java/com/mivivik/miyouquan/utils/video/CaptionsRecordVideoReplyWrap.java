/*
 * Feeds comments of a recorded video to a listener in step with playback. A thread posts a message
 * each second to reconnectHandler. The handler reads the playback time from
 * ReplyAutoAddDateListening, hands over each buffered reply whose time has been reached, and
 * fetches the next page when the buffer runs low. Each request sends the show id with the time and
 * id of the last reply received, and each response appends to replyList and advances that cursor.
 * isRequestBack allows one request at a time, and isNoMoreDate ends fetching.
 */
package com.mivivik.miyouquan.utils.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.jsonparser.ResultCodeUtil;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.video.VideoRecordBody;
import com.mivivik.miyouquan.vo.video.VideoRecordListVo;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.obnovan.buildconfig.BuildConfigObnoVan;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.paging.vo.PagerVo;
import com.obnovan.paging.vo.ResultHeaderVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.RequestPostJsonWrap;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

//录像观看
public class CaptionsRecordVideoReplyWrap { 
  
	
	/**
	 * Supplied by the player: getVideoCurTime must use the same unit as a reply's time field,
	 * because the two are compared as integers.
	 */
	public interface ReplyAutoAddDateListening
	{
		public int  getVideoCurTime();
		
		public void AddData(WhisperPhotoCommentVo commentVo);
	}
	
	
	 /**  请求回调接口*/
    private ReplyAutoAddDateListening requestListening;
    
    /**上下文*/
	private Context context;
	
    /**偏好设置工具类*/
    private UserInfoPreUtil prefUtil;
    
    /** 分页数据选项*/
    private PagerVo pagerDic;
	
    /**
     * Fetched replies not yet handed to the listener, in the order the server returned them.
     */
    ArrayList<WhisperPhotoCommentVo> replyList = new ArrayList<WhisperPhotoCommentVo>();
    
    ReplayUpdateThread reconnectThread;
    
    /**
     * True while no page request is outstanding. It is set false before a request and back to true
     * in onFinish.
     */
    boolean isRequestBack = true;
    
    /**请求失败次数*/
    int reTryFailedTimes=0;
    /** 每页显示数量*/
    private int pageSize = 30;
    /** 记录的总数*/
    private int totalCount = 0;
    /** 加载的页*/
    int curPage = 0;
    /** 已加载的数量 */
    private int loadedCount = 0;
    /**没有更多数据标识 */
    private boolean isNoMoreDate = false;
    /** 最后的id */
    String lastid = "";
    /** 时间 */
    String time = "0";
    
    /**
     * Show id sent with every page request.
     */
    String hostid = "";
    boolean  isUPdate = true;
	/**
	 * Only stores state; nothing runs until start.
	 */
	public CaptionsRecordVideoReplyWrap(Context context,ReplyAutoAddDateListening requestListening,String hostid) {
		this.context = context;
		this.requestListening = requestListening;
		prefUtil = UserInfoPreUtil.getInstance(context);
		pagerDic = new PagerVo();
		this.hostid = hostid;
 	if (BuildConfigObnoVan.TOASTDEBUG) {
			Toast.makeText(context, "初始化", Toast.LENGTH_SHORT).show();
 	}}
	
	
	/**
	 * Unlike resume, also marks no request as outstanding, so the first tick can fetch a page.
	 */
	public void start()
	{
  	  isUPdate = true;
  	  reconnectThread = new ReplayUpdateThread();
  	  isRequestBack = true;
  	  new Thread(reconnectThread).start();
  	if (BuildConfigObnoVan.TOASTDEBUG) {
			Toast.makeText(context, "启动", Toast.LENGTH_SHORT).show();
  	}
	}
	
	public void resume()
	{
		if (isNoMoreDate&&replyList.size()<0) {
			return;
		}
  	    isUPdate = true;
  	    reconnectThread = new ReplayUpdateThread();
  	    // resume leaves isRequestBack as it is: a request still in flight sets it again when it
  	    // finishes, and with none in flight the next tick may fetch a page.
  	    new Thread(reconnectThread).start();
	}
	
	/**
	 * The thread exits after its current sleep, and messages already queued return early on the
	 * flag check.
	 */
	public void pause()
	{
  	  isUPdate = false;
	}
	
	/**
	 * Also marks the data as exhausted, so a later resume ticks without fetching.
	 */
	public void stop()
	{
		isUPdate = false;
		isNoMoreDate = true; 
	}
	
	class ReplayUpdateThread implements Runnable
	{

		@Override
		public void run() {
			// Posts before sleeping, so the first tick runs at once and later ticks come about 1 s
			// apart.
			while (isUPdate) {

				if (reconnectHandler!=null) {
					reconnectHandler.sendMessage(new Message());
				}
                try {  
                    Thread.sleep(1000);
                } catch (InterruptedException e) { 
                    e.printStackTrace();  
                }  			}
		}
		
	}
	 
	int videoTime = 0;
	@SuppressLint("HandlerLeak")
	Handler reconnectHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
	    	if(!isUPdate)
	    	{
	    		return;
	    	}
		    videoTime = requestListening.getVideoCurTime();
            if (BuildConfigObnoVan.TOASTDEBUG) {
            	System.out.println("时间"+videoTime);	
            }
		    if (replyList!=null&&replyList.size()>0) {
				for (int i = 0; i < replyList.size(); i++)
					 {
					   WhisperPhotoCommentVo vo = replyList.get(i);
					   // A reply is released once playback reaches its time. Example: at time 12,
					   // a reply with time "10" goes to AddData and one with "15" stays.
					   if (videoTime>=Integer.parseInt(vo.getTime())) {
						   requestListening.AddData(vo);
						   replyList.remove(i);
					   }

				 }
			}
           // With nothing left to fetch or show, the loop ends; a new start or resume is needed to
           // tick again.
           if (isNoMoreDate&&replyList.size()<=0) {
           	  isUPdate = false;
           	
            }
            //如果回复列表不超过5条并且已经加载完上一次数据
            if (replyList.size()<=5&&isRequestBack&&!isNoMoreDate) {
            	isRequestBack = false;
  	 		    getWatchRecordVideoReply(hostid, lastid);
  	        if (BuildConfigObnoVan.TOASTDEBUG) {
 	        	 Toast.makeText(context, "获取接口数据", Toast.LENGTH_SHORT).show();
   	         }
			}
	     
	     
		};
	};
	
	
	
    
    /**获取录像回复列表*/
	public void getWatchRecordVideoReply(String showid,String id) {
		
    	String token = prefUtil.getSpUserAccessToken();
    	// 当前页
    	 try {
 			// The page number comes from the last pager received; if it cannot be parsed, the
 			// previous curPage is kept. Example: pager page "2" leads to a request for page 3.
 			curPage = Integer.parseInt(pagerDic.getCurrentPage());
 		} catch (Exception e) {
 		}
    	if (!isNoMoreDate) {
    		curPage++;
    	}else{
    		return;
    	}
    	HashMap<String, String> bodymap = new HashMap<String, String>();
    	 bodymap.put("showid",showid);
	     bodymap.put("time",time);
	    
	    if (!StringUtil.isEmpty(id)) {
	    	bodymap.put("id", id);
		}
    	 StringEntity stringEntity = RequestPostJsonWrap.generateCommonPostEntity(context,
    			 "F00.64",token,curPage,pageSize,totalCount,bodymap);

		if (stringEntity != null) {
			RequestClient.post(context, stringEntity, new TextHttpResponseHandler() {		
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			    //请求失败处理
				reTryFailedTimes++;
				// After the first or second consecutive failure the guard is freed for a retry on
				// the next tick; the third failure ends fetching.
				if(reTryFailedTimes > 2)
				{
					isNoMoreDate = true;
				}
				else
				{
					isRequestBack = true;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// Any success resets the consecutive-failure count.
				reTryFailedTimes = 0;
			    if (BuildConfigObnoVan.TOASTDEBUG) {
			    	Toast.makeText(context, responseString, Toast.LENGTH_SHORT).show();	
			    }
				VideoRecordBody resultBody = InterfaceResultParser.getViedeoReplyListFromJson(responseString);
				if (resultBody!=null) {
				ResultHeaderVo resultVo = resultBody.getHeader();
				VideoRecordListVo listVo = resultBody.getBody();


					if (resultVo!=null) {
						String result = resultVo.getResult();
						 //返回结果不为1的时候为解析后台传输过来的错误信息
						if (ResultCodeUtil.SUCCESS.equals(result)) {
		                    if (listVo!=null) {
		
		    				    if (listVo.getPager()!=null) {
		    						pagerDic = listVo.getPager();
								}
		    				    try{
		    					  // An unparsable total becomes 0, which ends fetching after this
		    					  // page.
		    					  totalCount = Integer.parseInt(pagerDic.getTotalRows());
		    					}catch(Exception ex)
		    					{
		    						totalCount = 0;
		    					}
		    				    ArrayList<WhisperPhotoCommentVo> replays = listVo.getSubject();
		    				    if (null != replays && replays.size() > 0) {
                                   // The last reply's id and time become the cursor for the next
                                   // request.
                                   lastid = replays.get(replays.size()-1).getId();
                                   time = replays.get(replays.size()-1).getTime();
                                   replyList.addAll(replays);
		    				    	loadedCount +=replays.size();   
	
		    				    } 
		    			      
		    				    	// Example: with a total of 45, pages of 30 and then 15 replies
		    				    	// bring loadedCount to 45 ≥ 45, and fetching ends.
		    				    	if (loadedCount>=totalCount)
		    				    	{
		    				    		isNoMoreDate = true;
		    				    	}
		    				    	return;
		    				    

		    					
							}
						}else{
			    				// A non-success result code ends fetching and is shown as a toast.
			    				isNoMoreDate = true;
								Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
								return;
						}

					}                 
    		
                }
				
			// Reached when the parsed body, header or list is missing: fetching ends and a failure
			// toast is shown.
			isNoMoreDate = true;
			isRequestBack = true;
			Toast.makeText(context, R.string.request_failure, Toast.LENGTH_SHORT).show();
		}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the guard is released and the next tick may
				// request again.
				isRequestBack = true;
			}
			
		}
		
		);}

	}


}
