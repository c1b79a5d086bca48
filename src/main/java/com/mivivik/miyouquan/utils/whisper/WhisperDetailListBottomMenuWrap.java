/*
 * Wraps the bottom toolbar of a whisper detail view, and initBottomMenuLayout must run first: it
 * looks up the toolbar's views and routes taps on download, praise, comment and share to the
 * delegate given at construction. updateMenuLayoutViewValue then shows a HomeWhisperVo's praised
 * state and its praise and comment counts. updateBottomMenuPrisedView records a local praise on
 * that same object and shows it again. showBottomMenu and hiddenBottomMenu slide the toolbar and
 * the download button together, and StartActionMenu flashes a heart image. Every other public
 * method except updateBottomMenuPrisedView uses the view fields set in initBottomMenuLayout, so
 * calling one earlier throws NullPointerException.
 */
package com.mivivik.miyouquan.utils.whisper;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class WhisperDetailListBottomMenuWrap {

	/**
	 * Toolbar row that showBottomMenu and hiddenBottomMenu animate; its visibility is the only
	 * thing isBottomMenuShowing checks.
	 */
	private LinearLayout bottomMenuLayout;
	
	//私语图片操作层布局
	private LinearLayout whisperPrisedContainer;//赞布局容器
	private ImageView whisperPrisedImgView;//赞图标
	private TextView whisperPrisedNumber;//赞次数
	private LinearLayout whisperCommentContainer;//评论布局容器
	private TextView whisperCommentNumber;//评论次数
	private LinearLayout whisperShareContainer;//分享布局容器
	
	private WhisperDetailListBottomMenuWrapDelegate whisperDetailListBottomMenuWrapDelegate;
	private Context context;
	
	DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	
	/**
	 * Animated on its own in show and hide, so it moves by the toolbar's height along with the
	 * toolbar.
	 */
	private ImageButton downloadWhisperBtn;//下载原图按钮
	
	/**
	 * Overlay image that is visible only while the praise heart animation plays.
	 */
	private ImageView whisper_like_img_anim;
	
	public WhisperDetailListBottomMenuWrap(Context context,WhisperDetailListBottomMenuWrapDelegate whisperDetailListBottomMenuWrapDelegate){
		this.context = context;
		this.whisperDetailListBottomMenuWrapDelegate = whisperDetailListBottomMenuWrapDelegate;
	}
	
	/**
	 * 启动点赞动画动作
	 */	
    public void StartActionMenu(){
    	//启动点赞按钮的动画
    	Animation animation = AnimationUtils.loadAnimation(context, R.anim.red_hart_disappear);
    	// Made visible before the animation starts so there is something to draw. A runnable hides
    	// it again after 100 ms, whatever the animation's own length. The no-argument Handler
    	// needs a Looper on the calling thread, so this must run on a thread such as the main one.
    	whisper_like_img_anim.setVisibility(View.VISIBLE);
    	whisper_like_img_anim.startAnimation(animation);
    	final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	whisper_like_img_anim.setVisibility(View.GONE);
            }
        }, 100);   			
	}	
	
	/**
	 * 初始化底部工具栏布局
	 * @param bottomMenuContainer
	 */
	public void initBottomMenuLayout(View bottomMenuContainer){
		
		// Each lookup is cast straight to its type, so the given layout must contain these ids
		// with matching view types.
		downloadWhisperBtn= (ImageButton) bottomMenuContainer.findViewById(R.id.download_whisper_btn);
		
		downloadWhisperBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whisperDetailListBottomMenuWrapDelegate.saveWhisperToLocalAction();
			}
		});
		
		bottomMenuLayout = (LinearLayout) bottomMenuContainer.findViewById(R.id.bottom_menu_layout);
				
		whisper_like_img_anim = (ImageView) bottomMenuContainer.findViewById(R.id.whisper_like_img_anim);
		
		whisperPrisedContainer = (LinearLayout) bottomMenuContainer.findViewById(R.id.whisper_bt_menu_prised_container);
		whisperPrisedContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whisperDetailListBottomMenuWrapDelegate.priseWhisperPhotoAction();
			}
		});
		whisperPrisedImgView = (ImageView) bottomMenuContainer.findViewById(R.id.whisper_like_img_view);
		whisperPrisedNumber = (TextView) bottomMenuContainer.findViewById(R.id.whisper_prised_number);
		whisperCommentContainer = (LinearLayout) bottomMenuContainer.findViewById(R.id.whisper_bt_menu_comment_container);
		whisperCommentContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whisperDetailListBottomMenuWrapDelegate.commentWhisperPhotoAction();
			}
		});
		whisperCommentNumber = (TextView) bottomMenuContainer.findViewById(R.id.whisper_comment_number);
		whisperShareContainer = (LinearLayout) bottomMenuContainer.findViewById(R.id.whisper_bt_menu_share_container);
		whisperShareContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whisperDetailListBottomMenuWrapDelegate.shareWhisperPhotoAction();
			}
		});
	}
	
	/**
	 * A praised flag of exactly "1" counts as already praised; any other value, null included,
	 * counts as not praised. The praise count comes from opt1 and the comment count from opt3.
	 */
	public void updateMenuLayoutViewValue(HomeWhisperVo vo){

		//初始化点赞的默认显示状态以及按钮是否可以再次点赞
        if("1".equals(vo.getMyopt1())){//表示已经点赞
        	whisperAlreadyPraised();
        }else{//表示没有点赞
        	whisperNotPraised();
        }
        
        //更新点赞次数的显示
        int prisedNumber = getIntegerFromString(vo.getOpt1());
        // A zero or unparseable count shows a tip string instead of a number. For example "12"
        // shows "12", "0" or "abc" shows the tip, and "-3" is shown as "-3".
        if(prisedNumber == 0){
        	whisperPrisedNumber.setText(context.getResources().getString(R.string.activity_whisper_detail_praise_tip));
        }else{
        	whisperPrisedNumber.setText(vo.getOpt1());
        }
        
        //更新评论次数的显示
        int commentNumber = getIntegerFromString(vo.getOpt3());
        if(commentNumber == 0){
        	whisperCommentNumber.setText(context.getResources().getString(R.string.activity_whisper_detail_comment_tip));
        }else{
        	whisperCommentNumber.setText(vo.getOpt3());
        }
	}
	
	/**
	 * 将字符串转换为数字，无法解析时返回0
	 * @param number
	 * @return
	 */
	private int getIntegerFromString(String number){
		// Null, "", "1.5" or a value beyond int range all fail to parse and give 0, so the caller
		// shows the tip text.
		int convertNumber = 0;
	    try{
	    	convertNumber = Integer.parseInt(number);
	    }catch(Exception e){
	    	
	    }        	    	
		return convertNumber;
	}
	
	/**
	 * 当前私语属于已经点赞状态的显示
	 */
	private void whisperAlreadyPraised(){
		// Disabling the container stops taps from reaching priseWhisperPhotoAction, so a whisper
		// can't be praised twice from this toolbar. Only the icon differs from the not-praised
		// state.
		whisperPrisedContainer.setBackgroundResource(R.drawable.whisper_detail_list_bg_rect);
    	whisperPrisedContainer.setEnabled(false);//不能点赞
    	whisperPrisedImgView.setVisibility(View.VISIBLE);
    	whisperPrisedImgView.setBackgroundResource(R.drawable.whisper_detail_list_praise_icon);
    	whisperPrisedNumber.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * 当前私语属于没有点赞状态的显示
	 */
	private void whisperNotPraised(){
		// Re-enabled so the same wrap can be reused for a whisper that hasn't been praised yet.
		whisperPrisedContainer.setEnabled(true);//能点赞
    	whisperPrisedContainer.setBackgroundResource(R.drawable.whisper_detail_list_bg_rect);
    	whisperPrisedImgView.setVisibility(View.VISIBLE);
    	whisperPrisedImgView.setBackgroundResource(R.drawable.whisper_detail_list_praise_icon_blue);
    	whisperPrisedNumber.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 更新工具栏上的点赞次数
	 * @param vo
	 */
	public void updateBottomMenuPrisedView(HomeWhisperVo vo){
		// Before initBottomMenuLayout this is a no-op, and the vo is left unchanged.
		if(whisperPrisedContainer != null){//对容器进行判空操作
			// Changes the caller's object, so a later render of the same vo keeps the praised
			// state and the new count.
			vo.setMyopt1("1");
			int optCount = 0;
	    	try{
	    		optCount = Integer.parseInt(vo.getOpt1());
	    	}catch(Exception e){
	    		
	    	}
			// For example "7" becomes "8"; a null or unparseable count becomes "1".
			optCount++;
			vo.setOpt1(String.valueOf(optCount));
			updateMenuLayoutViewValue(vo);
		}
	}
	
	/**
	 * 判断底部的工作栏是否正在展示
	 */
	public boolean isBottomMenuShowing(){
		return bottomMenuLayout.getVisibility() == View.VISIBLE; 
	}
	
	/**
	 * 隐藏底部工具栏
	 */
	public void hiddenBottomMenu(){
		// Visibility is set right after the exit animation starts. INVISIBLE keeps the toolbar's
		// layout space, so getHeight below still returns its laid-out height.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_out);
    	bottomMenuLayout.startAnimation(animation);
    	bottomMenuLayout.setVisibility(View.INVISIBLE);	
    	
		int menuHeight = bottomMenuLayout.getHeight();	
		
		// Moves the button down from 0 to menuHeight pixels, so a 120 px toolbar drops it 120 px.
		// fillAfter holds it there because its real position never changes. If the toolbar has not
		// been laid out yet, the height is 0 and the button does not move.
		TranslateAnimation ta = new TranslateAnimation(0, 0f, 0, menuHeight);
		// 保持动画结束时的状态
		ta.setFillAfter(true);
		// 动画时间,毫秒为单位
		ta.setDuration(600);
		downloadWhisperBtn.startAnimation(ta);
	}
	/**
	 * 展示底部工具栏
	 */
	public void showBottomMenu(){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.botton_in);
    	bottomMenuLayout.startAnimation(animation);//进入
    	bottomMenuLayout.setVisibility(View.VISIBLE);//显示底部工作栏 
    	
		int menuHeight = bottomMenuLayout.getHeight();
		
		// The reverse of the hide motion: the button starts menuHeight pixels down and returns to
		// its laid-out position.
		TranslateAnimation ta = new TranslateAnimation(0, 0f, menuHeight, 0f);
		// 动画时间,毫秒为单位
		ta.setDuration(600);
		// 保持动画结束时的状态
		ta.setFillAfter(true);
		downloadWhisperBtn.startAnimation(ta);		
	}
	
	/**
	 * 使能下载私语按钮
	 */
	public void enableDownloadWhisperBtn(){
	    downloadWhisperBtn.setEnabled(true);
	}
	
	/**
	 * 禁能下载私语按钮
	 */
	public void disableDownloadWhisperBtn(){
		downloadWhisperBtn.setEnabled(false); 
	}	
	
	/**
	 * Receives the toolbar's taps, one method per button. It is called without a null check, so
	 * the delegate given to the constructor must not be null.
	 */
	public interface WhisperDetailListBottomMenuWrapDelegate{
		
		//保存私语至手机中
		public void saveWhisperToLocalAction();
		
		//赞的动作
		public void priseWhisperPhotoAction();
		
		//评论的动作
		public void commentWhisperPhotoAction();
		
		//分享的动作
		public void shareWhisperPhotoAction();
	}
}
