/*
 * Shows two image cards side by side in a horizontal scroll view, with one indicator dot per card.
 * A touch listener on the scroll view shrinks one card and grows the other as the finger drags. On
 * release it pages if the finger moved more than 50 pixels, or snaps back otherwise. It then sets
 * the dots and card sizes from the current page. A tap on the second card, made only while page 1
 * is shown, opens ApplyPublishVideoQRCodeActivity.
 */
package com.mivivik.miyouquan.activity.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.utils.scrollLayout.MyScrollView;

public class ApplyPublishVideoActivity extends TopBarBaseActivity{

	// 记录页数固定的点
	ImageView[] fixedImages;
	
	/**
	 * Filled from the display metrics in onCreate before initView runs, because the card width is
	 * derived from screenWidht.
	 */
	int screenWidht,screenHeight;
	
	MyScrollView horScrViewApplyVideo;
	
	LinearLayout linearLayout_apply_small_point;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidht = dm.widthPixels;
		screenHeight = dm.heightPixels;
		initView();
	};
	
	@SuppressLint("NewApi")
	private void initView() {
		horScrViewApplyVideo = (MyScrollView) findViewById(R.id.horizontalScrollViewApplyVideo);
		horScrViewApplyVideo.setHorizontalScrollBarEnabled(false);
		linearLayout_apply_small_point = (LinearLayout) findViewById(R.id.linearLayout_apply_small_point);
		// One dot for each of the two cards, activity_video_apply1 and activity_video_apply2,
		// sized below.
		int picCount = 2;
		fixedImages = new ImageView[picCount];
		for (int i = 0; i < fixedImages.length; i++) {
			fixedImages[i] = new ImageView(this);
			fixedImages[i].setImageResource(R.drawable.start_point_gray);
			linearLayout_apply_small_point.addView(fixedImages[i]);
		}
		updatePoint();
		// 85%,width/height=546/868
		
		float imageWidth = 0.85f * screenWidht;
		// Height keeps the 546:868 ratio. On a 1080-pixel-wide screen the width is 918 and the
		// height is 868 × 918 / 546 ≈ 1459, truncated by the int casts.
		float imageHeight = 868f * (imageWidth / 546f);
		final ImageView imageLpApply1 = (ImageView) horScrViewApplyVideo.findViewById(R.id.activity_video_apply1);
		RelativeLayout.LayoutParams lpApply1 = (RelativeLayout.LayoutParams) imageLpApply1.getLayoutParams();
		lpApply1.addRule(RelativeLayout.CENTER_VERTICAL);
		lpApply1.width = (int) imageWidth;
		lpApply1.height = (int) imageHeight;
		lpApply1.setMargins(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
		imageLpApply1.setLayoutParams(lpApply1);
		imageLpApply1.setScaleX(1f);
		// The first card starts at full size and the second shrunk to 0.9; the touch listener only
		// moves each between these two values.
		imageLpApply1.setScaleY(1f);
		
		final ImageView imageLpApply2 = (ImageView) horScrViewApplyVideo.findViewById(R.id.activity_video_apply2);
		RelativeLayout.LayoutParams lpApply2 = (RelativeLayout.LayoutParams) imageLpApply2.getLayoutParams();
		lpApply2.addRule(RelativeLayout.CENTER_VERTICAL);
		lpApply2.width = (int) imageWidth;
		lpApply2.height = (int) imageHeight;
		lpApply2.setMargins(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
		imageLpApply2.setLayoutParams(lpApply2);
		imageLpApply2.setScaleX(0.9f);
		imageLpApply2.setScaleY(0.9f);
		
		// 为了控制缩放比例，必须得有这个touch事件
		// 移动超过50像素，无论左右，应该移动到另外一个显示出来，如果没有，就回到原地
		horScrViewApplyVideo.setOnTouchListener(new View.OnTouchListener() {
			// downX is where the gesture started, moveX the X of the previous event, and downTime
			// identifies the gesture these belong to.
			int downX,moveX;
			long downTime;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A down on the clickable second card goes to the card, so a drag begun there
				// reaches this listener first with a later event: the gesture starts from that one.
				if (event.getDownTime() != downTime) {
					downTime = event.getDownTime();
					downX = (int) event.getX();
					moveX = downX;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 记录按下的X坐标
					downX = (int) event.getX();// 起使坐标
					moveX = downX;
					break;
				case MotionEvent.ACTION_MOVE:
					// 为了根据滑动的距离来放大缩小视图
					
					int offsetx = moveX - downX;
					// 像右拉
					if (offsetx > 0) {
						// 第一个从0.9到1，第二个从1到0.9
						// 说明第一个得加，第二个得减
						offsetx = Math.abs(offsetx);
						// 每移动1个像素缩放0.001，最多缩放0.1
						if (horScrViewApplyVideo.getCurrentPage() == 1) {
							
							// offsetx is measured up to the previous event, because moveX is only
							// updated at the end of this case. Each pixel changes scale by 0.001,
							// so after 40 pixels to the right card 2 is at 0.96 and card 1 at
							// 0.94. From 100 pixels on, both are clamped.
							float scalex2 = 1 - offsetx * 0.001f;
							if (scalex2 <= 0.9f) {
								scalex2 = 0.9f;
							}
							imageLpApply2.setScaleX(scalex2);
							imageLpApply2.setScaleY(scalex2);
							
							float scalex1 = 0.9f + offsetx * 0.001f;
							if (scalex1 >= 1) {
								scalex1 = 1f;
							}
							imageLpApply1.setScaleX(scalex1);
							imageLpApply1.setScaleY(scalex1);
						}
						
					}else if (offsetx < 0) {// 向左拉
						// 第一个从1到0.9，第二个从0.9到1
						// 说明第一个得减，第二个得加
						offsetx = Math.abs(offsetx);
						// 每移动1个像素缩放0.001
						if (horScrViewApplyVideo.getCurrentPage() == 0) {
							
							// Mirror of the rightward case, used only on page 0: 60 pixels to the
							// left gives card 1 0.94 and card 2 0.96. A rightward drag on page 0
							// or a leftward drag on page 1 leaves both scales as they are.
							float scalex1 = 1 - offsetx * 0.001f;
							if (scalex1 <= 0.9f) {
								scalex1 = 0.9f;
							}
							imageLpApply1.setScaleX(scalex1);
							imageLpApply1.setScaleY(scalex1);
							
							float scalex2 = 0.9f + offsetx * 0.001f;
							if (scalex2 >= 1) {
								scalex2 = 1f;
							}
							imageLpApply2.setScaleX(scalex2);
							imageLpApply2.setScaleY(scalex2);
						}
						
					}
					
					moveX = (int) event.getX();// 记录当前的X坐标
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP://当手放开控件时
					// 移动超过50就翻页，否则回到当前页
					if (Math.abs(event.getX()-downX) > 50) {
						// Distance is taken from the gesture start, not from moveX. Down at 300
						// and up at 380 is 80 > 50 and positive, so the previous page. Up at 330
						// is only 30, so it snaps back.
						if (event.getX() - downX > 0) {
							horScrViewApplyVideo.smoothScrollToPrePage();
						}else {
							horScrViewApplyVideo.smoothScrollToNextPage();
						}
					}else {

						horScrViewApplyVideo.smoothScrollToCurrent();
					}
					// Dots and scales are taken from the page reported right after the scroll
					// call, replacing the in-between sizes set while dragging.
					updatePoint();
					// The card of the page shown is drawn at full size, the other at 0.9.
					boolean first = horScrViewApplyVideo.getCurrentPage() == 0;
					imageLpApply1.setScaleX(first ? 1f : 0.9f);
					imageLpApply1.setScaleY(first ? 1f : 0.9f);
					imageLpApply2.setScaleX(first ? 0.9f : 1f);
					imageLpApply2.setScaleY(first ? 0.9f : 1f);
					// Returning true consumes the release, so the scroll view's own onTouchEvent
					// does not get it. Down and move events return false and still reach the
					// scroll view, so it keeps scrolling under the finger.
					return true;

				default:
					break;
				}
				return false;
			}
		});
		
		//设置单击监听
		imageLpApply2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only while page 1 is shown does this card open the QR-code screen; a tap on it
				// from page 0 does nothing.
				if (horScrViewApplyVideo.getCurrentPage() == 1) {
					//打开二维码界面
					Intent intent = new Intent();
					intent.setClass(ApplyPublishVideoActivity.this, ApplyPublishVideoQRCodeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.scale_translate,R.anim.my_alpha_action);
				}
			}
		});
	}
	
	private void updatePoint() {
		// Marks the dot whose index equals the current page blue and every other dot gray; a page
		// outside 0–1 leaves all dots gray.
		int currentItem = horScrViewApplyVideo.getCurrentPage();
		for (int i = 0; i < fixedImages.length; i++) {
			if(i == currentItem){
				fixedImages[i].setImageResource(R.drawable.start_point_blue);
			}else{
				fixedImages[i].setImageResource(R.drawable.start_point_gray);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the dot images and drops the view references before the base class finishes
		// destroying the activity.
		if (fixedImages != null) {
			for(int i = 0;i < fixedImages.length; i++){
				fixedImages[i].setImageBitmap(null);
			}
			fixedImages = null;
		}
		if (linearLayout_apply_small_point != null) {
			linearLayout_apply_small_point = null;
		}
		if (horScrViewApplyVideo != null) {
			horScrViewApplyVideo = null;
		}
		super.onDestroy();
	}

	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.direct_broadcast_apply_title);
	}

	/**
	 * Layout handed to TopBarBaseActivity; initView looks up the scroll view, the dot container
	 * and both card ids in it, so this layout must contain them.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_apply_publish_layout;
	}

}
