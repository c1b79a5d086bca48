/*
 * Scrolls comment captions right to left across two stacked FrameLayout lines. Start launches a
 * Runnable that sleeps 20 ms and then posts a message to CaptionHandler. Each message runs one
 * frame: place a pending own reply, add at most one queued caption per line, drop views that have
 * left the screen on the left, then shift every view left by movePxAtFrame. addData fills the two
 * queues and the pending own-reply slot, and the frame step drains them. isUPdate is the shared
 * flag: Start sets it and Stop clears it, ending the loop after its current sleep.
 */
package com.mivivik.miyouquan.utils.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.mivivik.miyouquan.widget.CaptionsItemView;
import com.obnovan.network.androidnetwork.util.StringUtil;

import java.util.ArrayList;

public class CaptionsFrameWrap {
	private Activity context;
	final int movetime = 3000;
	/**
	 * Delay in milliseconds between the frame messages posted by CaptionsThread.
	 */
	final int sleepTime = 20;
	/**
	 * Number of frames a caption takes to travel one screen width; movePxAtFrame is derived from
	 * it.
	 */
	final float frame  = 150; 
	int singleItemHeight = 0;
	int itemViewY = 0;
	private WhisperPhotoCommentVo mySelfReply;
    private boolean isMySelfReply = false;
    private Html.ImageGetter mImageGetterStr;
    private Html.ImageGetter mImageGetterContent;
	FrameLayout viewLine1;
	FrameLayout viewLine2;
	/**
	 * While a line already holds this many children it gets no new caption, and queued items wait
	 * in their list.
	 */
	final int viewNumber = 10; // 距离屏幕外来入的view的条数
	CaptionHandler captionHandler;
	CaptionsThread captionThread;
    private ArrayList<WhisperPhotoCommentVo> captionsLine2 = new ArrayList<WhisperPhotoCommentVo>();
    private ArrayList<WhisperPhotoCommentVo> captionsLine1 = new ArrayList<WhisperPhotoCommentVo>();
    int screenWidht;
    float movePxAtFrame; //每一帧移动的距离
    boolean isUPdate;  // 轮询控制变量
    
   // 用来加入callout的index
    int addIndex = 0;
    
   //指定的点
    float insertPosx = 0;
    int insertViewWidth = 0;
	/**
	 * Clears both lines, measures a sample caption to learn the item height, and derives the
	 * per-frame step and the vertical offset from the display. The handler is created here with
	 * the no-argument constructor, so it is bound to the Looper of the thread running this
	 * constructor, and all view changes happen on that thread.
	 */
	public CaptionsFrameWrap(Activity cont,ViewGroup view,String userId) {	
		this.context = cont;
		viewLine1 = (FrameLayout) view.findViewById(R.id.line1);
	    viewLine2 = (FrameLayout) view.findViewById(R.id.line2);
	    viewLine1.removeAllViews();
	    viewLine2.removeAllViews();
	    // A throwaway item built only to read its height; it is never added to a line.
	    CaptionsItemView hview = new CaptionsItemView(cont, getReceivedStr("酷"),0, 0, R.drawable.shape_caption_background);
	    singleItemHeight = hview.getH();
	    captionHandler = new CaptionHandler();
	    captionThread = new CaptionsThread();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidht = dm.widthPixels;
		// Float division because frame is a float. Example: a 1080 px screen gives 1080 / 150 =
		// 7.2 px per frame, so a caption crosses in 150 frames, roughly 3 s at 20 ms per frame
		// plus handler delay.
		movePxAtFrame = screenWidht/frame;
		int viewhight = DensityUtil.dip2px(cont, 40);
		// Centers items vertically in a 40 dp row: a 120 px row with a 60 px item gives y = 30.
		itemViewY = (viewhight -singleItemHeight)/2;
		int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.whisper_comment_input_emoji_size);
		mImageGetterStr = StringUtil.getImageGetterStr(context, emojiSize, emojiSize);
		mImageGetterContent = StringUtil.getImageGetter(context, emojiSize, emojiSize);
	}
	
	
	/**
	 * Passes the raw text through StringUtil.FilterGetHtml, then renders it as a Spanned with
	 * emoji images.
	 */
	public Spanned getReceivedStr(String orginStr)
	{
		return getImgStr(StringUtil.FilterGetHtml(orginStr));
	}

    /**
     * 获取图片字符串
     *
     * @param orginImgStr
     */
    private Spanned getImgStr(String orginImgStr) {
        Spanned cs;
        // Text with digit emoticons uses the content image getter and other text uses the string
        // getter; both draw images at the emoji input size.
        if (StringUtil.isContainDigitEmoction(orginImgStr)) {
            cs = Html.fromHtml(orginImgStr, mImageGetterContent, null);
        } else {
            cs = Html.fromHtml(orginImgStr, mImageGetterStr, null);
        }
        return cs;
    }


	/**
	 * Each call starts a new thread on the shared Runnable, and every running thread posts its own
	 * frame messages.
	 */
	public void Start(){
		isUPdate = true;
		new Thread(captionThread).start();
	}
	
	/**
	 * Only clears the flag: the thread exits after its current sleep, and frames already posted
	 * still run.
	 */
	public void Stop(){
		isUPdate = false; 
	}
	

    
    class CaptionsThread implements Runnable
    {
        @Override
        public void run() {
            while (isUPdate) {
            	try {
            		Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	// Posts to CaptionHandler so the frame step runs on the handler's thread, not on
            	// this worker thread.
            	captionHandler.sendMessage(new Message());     	             
             }
        }
    }

    
    class CaptionHandler extends Handler
    {
		public CaptionHandler() {
		}

		public CaptionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Order matters: the own reply is placed against the current layout before the queues
			// add more, and off-screen views are removed before the shift.
			super.handleMessage(msg);
			addViewToFirstScreenOutIndex();
			addCaptionsViewLine1();
			addCaptionsViewLine2();
			removeScreenOutSide();
			move();
		}
    	
    }
    
    
    //把数据加进去
    public void addData(WhisperPhotoCommentVo vo,int type){

        // A null item or one with empty content is dropped.
        if (vo==null||StringUtil.isEmpty(vo.getContent())) {
        	return;
		}

        switch (type) {
   		 case 0:
    		    captionsLine2.add(vo);
   			 break;
   		 case 1:
   			 isMySelfReply = true;
   			 mySelfReply = vo;
   			 break;
            case 2:
            	captionsLine1.add(vo);

   		 default:
   			break;
   		}
    }
    
    
    //加入行2数据
    private void addCaptionsViewLine2(){
    	int count = viewLine2.getChildCount();
    	int captionsSize = captionsLine2.size();
    	// Adds at most one caption per frame, and only while the line holds fewer than viewNumber
    	// views.
    	if (count<viewNumber&&captionsSize>0) {
    		    WhisperPhotoCommentVo vo = captionsLine2.get(0);
				String text = "<font color=\"" + "#00a9cf" + "\">" + vo.getNickname() + ":</font><font color=\"#FFFFFF\">" + vo.getContent() + "</font>";
				//如果没有字符则直接添加
				if(count == 0)
				{	
					CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
					viewLine2.addView(view);
				}
				else if(count > 0)
				{
					CaptionsItemView lastView = (CaptionsItemView) viewLine2.getChildAt(count - 1);
					// If the last view has fully entered (its end at or left of the right edge),
					// the new view starts at the edge. Otherwise it starts at the last view's end,
					// so the views queue without overlap. Example: screen 1080 and last end 1300,
					// so the new view starts at 1300.
					if(lastView.getEndX() <= screenWidht)
					{
						CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
						viewLine2.addView(view);
					}
					else
					{
						CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),lastView.getEndX(), itemViewY, R.drawable.shape_caption_background);
						viewLine2.addView(view);
					}
					
				}
                // Dequeued only after a view is added, so a full line leaves the caption waiting.
                captionsLine2.remove(0);
			}
	}
    
  //加入行1数据
    private void addCaptionsViewLine1(){
    	int count = viewLine1.getChildCount();
    	int captionsSize = captionsLine1.size();
    	if (count<viewNumber&&captionsSize>0) {
    		WhisperPhotoCommentVo vo = captionsLine1.get(0);
				String text = "<font color=\"" + "#ff5454" + "\">" + vo.getNickname() + ":</font><font color=\"#FFFFFF\">" + vo.getContent() + "</font>";	
				//如果没有字符则直接添加
				if(count == 0)
				{	
					CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
					viewLine1.addView(view);
				}
				else if(count > 0)
				{
					CaptionsItemView lastView = (CaptionsItemView) viewLine1.getChildAt(count - 1);
					if(lastView.getEndX() <= screenWidht)
					{
						CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
						viewLine1.addView(view);
					}
					else
					{
						CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),lastView.getEndX(), itemViewY, R.drawable.shape_caption_background);
						viewLine1.addView(view);
					}
					
				}

                captionsLine1.remove(0);
			
		}
    }

    
    
    //将自己的数据插入条幅的最右边
    private void addViewToFirstScreenOutIndex() {
        // Consumes the pending own reply so it is inserted only once.
        if (isMySelfReply) {
            isMySelfReply = false;
        } else {
            return;
        }

    	int count = viewLine2.getChildCount();
 		String text = "<font color=\"#00a9cf\">" + mySelfReply.getNickname() + ":</font><font color=\"#FFFFFF\">" + mySelfReply.getContent() + "</font>";
 	   //如果没有字符则直接添加
		if(count <= 0)
		{	
			CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
			viewLine2.addView(view);
		}
		else
		{
			CaptionsItemView lastChideView = (CaptionsItemView) viewLine2.getChildAt(count - 1);
			//如果最后一个view超出屏幕右边
			if(lastChideView.getEndX() >= screenWidht)
			{
				    addIndex = 0;
				    insertPosx = 0;
				    insertViewWidth = 0;
				    // 插入位置之后开始右移的view的偏移量
				    int addOffset = 0;
				    // Finds the first view that has not fully entered. Example: width 1080 with
				    // views at 900–1200 and 1200–1500. The first view straddles the edge, so the
				    // reply starts at 1200 and goes in at index 1, and the loop below shifts index
				    // 2 onward by the reply's width. The last view ends past the edge, so some
				    // view always matches.
				    for(int i =0;i<count;i++)
				    {
				    	CaptionsItemView childView = (CaptionsItemView) viewLine2.getChildAt(i);
				    	// This view is entirely off-screen, so the reply takes its index and its
				    	// start, and shifting begins just after the reply, at addIndex + 1.
				    	if (childView.getPosX()>=screenWidht) {
				    		CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),childView.getPosX(), itemViewY, R.drawable.shape_caption_background);
				    		 addIndex = i;
				    		 insertViewWidth = view.getW();
				    		 viewLine2.addView(view,addIndex);
				    		addOffset = 1;
				    		break;
						}
				    	else if (childView.getEndX()>=screenWidht) {
				    		CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),childView.getEndX(), itemViewY, R.drawable.shape_caption_background);
				    		 addIndex = i;
				    		 insertViewWidth = view.getW();
				    		 viewLine2.addView(view,addIndex+1);
				    		addOffset = 2;
				    		break;
						}				    	
				    	
				    }
				    // Calls moveToLeft with the negated reply width on every view after the reply,
				    // so they make room for it.
				    for (int i = addIndex+addOffset; i < viewLine2.getChildCount(); i++) {
				    	CaptionsItemView childDrawView = (CaptionsItemView) viewLine2.getChildAt(i);
				    	childDrawView.moveToLeft(-insertViewWidth);
					}

			}
			else
			{
				// When every view has fully entered, the reply starts at the right edge.
				CaptionsItemView view = new CaptionsItemView(context, getReceivedStr(text),screenWidht, itemViewY, R.drawable.shape_caption_background);
				viewLine2.addView(view);
			}
		}

    
}
    
    
	
	//删除屏幕外的view
	private void removeScreenOutSide(){
		// Drops views whose right end has reached x ≤ 0, meaning they have fully scrolled off the
		// left.
		if (viewLine1.getChildCount()>0) {
			for(int i =0;i<viewLine1.getChildCount();i++)
			{
				CaptionsItemView view = (CaptionsItemView) viewLine1.getChildAt(i);
				if(view.getEndX()<= 0)
				{
					System.out.println("remove view"+view.getText());
					viewLine1.removeViewAt(i);
				}
			}
		}
		if (viewLine2.getChildCount()>0) {
			for(int i =0;i<viewLine2.getChildCount();i++)
			{
				CaptionsItemView view = (CaptionsItemView) viewLine2.getChildAt(i);
				if(view.getEndX()<= 0)
				{
					System.out.println("remove view"+view.getText());
					viewLine2.removeViewAt(i);
				}
			}
		}
 
	}	
	
	
	
	/**
	 * Moves every view on both lines by the same step, so the gaps between views stay the same.
	 */
	private void move() {
		if (viewLine1.getChildCount() > 0) {    
			for (int i = 0; i < viewLine1.getChildCount(); i++) {
				CaptionsItemView view = (CaptionsItemView) viewLine1.getChildAt(i);
				view.moveToLeft(movePxAtFrame);
			}
		}
		if (viewLine2.getChildCount() > 0) {    
			for (int i = 0; i < viewLine2.getChildCount(); i++) {
				CaptionsItemView view = (CaptionsItemView) viewLine2.getChildAt(i);
				view.moveToLeft(movePxAtFrame);
			}
		}
	}
	
	
	
}
