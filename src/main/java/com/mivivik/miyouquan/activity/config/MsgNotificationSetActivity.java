/*
 * Lets the user view and change chat notification settings: a show-notification switch, a vibrate
 * switch and a quiet-hours range in whole hours. On create it shows the values stored in
 * preferences, then asks the server for its copy with request F00.41. A successful reply
 * overwrites the fields and preferences and redraws the screen. Each checkbox toggle is written to
 * preferences at once. A new hour range only changes the fields until the top-bar button sends all
 * four values with F00.40.
 */
package com.mivivik.miyouquan.activity.config;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.MsgNotificationSetVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.MsgNotificationSetBody;
import com.mivivik.miyouquan.widget.wheel.WheelView;
import com.mivivik.miyouquan.widget.wheel.adapters.NotifyTimeWheelAdapter;

import java.util.HashMap;

public class MsgNotificationSetActivity extends TopBarBaseActivity{
	
	/**
	 * Preference store that gives the starting state and is written by the checkbox listeners, the
	 * query reply and the submit reply.
	 */
	private ProjectSettingInfoPreUtl prefUtil;
    private LayoutInflater inflater;
    /**
     * These four fields mirror what the screen shows; submitNotifySet sends them and the query
     * reply replaces them.
     */
    private boolean chatNotifyIsOpen;
    private boolean isShakeOpen;
    /**
     * Quiet-hour bounds as whole hours, matched to the 1..24 wheels by index = hour - 1.
     */
    private int noMsgBeginTime;
    private int noMsgEndTime;
    
    private RelativeLayout noMsgLayout;
    private TextView noMsgTime;
    
    private CheckBox msgNotificationShowOpenState;
    private CheckBox msgNotificationShakeOpenState;
    
    private WheelView beginTimeWheel;
    private WheelView endTimeWheel;
	/**
	 * Kept so the confirm and cancel buttons built in initTimeChooseView can close the dialog that
	 * holds them.
	 */
	private AlertDialog noMsgNotifydialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        prefUtil = ProjectSettingInfoPreUtl.getInstance(getApplicationContext());
        inflater = LayoutInflater.from(this);
        
        initSubmitBtn();
        chatNotifyIsOpen = prefUtil.isSpChatNotificationOpen();
        isShakeOpen = prefUtil.isSpChatNotificationShakeOpenWithDefaultValueTrue();
        noMsgBeginTime = prefUtil.getSpNoNotificationBeginTime();
        noMsgEndTime = prefUtil.getSpNoNotificationEndTime();
        
        // findView must run before initView, which uses its views. Its checkbox listeners are
        // attached first, so setChecked in initView can fire them and store the value just read.
        findView();
        initView();
        
        // Runs last so the stored values are already on screen; a successful reply then overwrites
        // them.
        queryNotifySet();
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.activity_msg_notification_set;
    }
    
    @Override
    protected String getViewTitle() {
    	return getResources().getString(R.string.activity_msg_notification_set_view_title);
    }
    
    /**
     * Uses the base class's top-bar button as the submit action.
     */
    private void initSubmitBtn(){
    	next.setVisibility(View.VISIBLE);
    	next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitNotifySet();
			}
		});
    }
    
    private void findView(){
    	msgNotificationShowOpenState = (CheckBox)findViewById(R.id.msg_notification_show_open_state);
    	msgNotificationShakeOpenState = (CheckBox)findViewById(R.id.msg_notification_shake_open_state);
    	msgNotificationShowOpenState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writes to preferences on every toggle, without waiting for submit; the checkbox
				// state read here equals isChecked.
				if (msgNotificationShowOpenState.isChecked()){
					prefUtil.setSpChatNotificationOpen(true);
                } else{
                	prefUtil.setSpChatNotificationOpen(false);
                }
			}
		});
    	
    	msgNotificationShakeOpenState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (msgNotificationShakeOpenState.isChecked()){
					prefUtil.setSpChatNotificationShakeOpen(true);
                } else{
                	prefUtil.setSpChatNotificationShakeOpen(false);
                }
			}
		});
    	
    	noMsgLayout = (RelativeLayout)findViewById(R.id.no_msg_layout);
    	noMsgTime = (TextView)findViewById(R.id.no_msg_time);
    	noMsgLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertNoMsgNotityDialog();
			}
		});
    }
    
    private void initView(){
    	msgNotificationShowOpenState.setChecked(chatNotifyIsOpen);
    	msgNotificationShakeOpenState.setChecked(isShakeOpen);
    	// Shows the range as "B:00-E:00", so begin 22 and end 8 show as "22:00-8:00".
    	noMsgTime.setText(new StringBuilder(String.valueOf(noMsgBeginTime)).append(":00-").append(noMsgEndTime).append(":00").toString());
    }
    
    /**
     * Each tap inflates a new dialog and rebinds both wheel fields and noMsgNotifydialog to it.
     */
    private void alertNoMsgNotityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout timeChooseDialogView = (LinearLayout) inflater.inflate(
				R.layout.activity_msg_notification_set_time_choose_dialog, null);
		initTimeChooseView(timeChooseDialogView);
		builder.setView(timeChooseDialogView);
		noMsgNotifydialog = builder.show();
	}
	
	private void initTimeChooseView(LinearLayout timeChooseDialogView) {
		beginTimeWheel = (WheelView)timeChooseDialogView.findViewById(R.id.min_age);
		// Both wheels list hours 1 to 24, so item index i stands for hour i + 1.
		beginTimeWheel.setViewAdapter(new NotifyTimeWheelAdapter(this,1,24));
		
		endTimeWheel = (WheelView) timeChooseDialogView.findViewById(R.id.max_age);
		endTimeWheel.setViewAdapter(new NotifyTimeWheelAdapter(this,1,24));
		
		// Opens each wheel at the current hour, e.g. stored 23 selects index 22.
		beginTimeWheel.setCurrentItem(noMsgBeginTime -1);
		endTimeWheel.setCurrentItem(noMsgEndTime -1);
		
		Button confirmBtn = (Button) timeChooseDialogView.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Converts the chosen index back to an hour, e.g. index 0 becomes hour 1. Only the
				// fields change until the top-bar submit.
				noMsgBeginTime = beginTimeWheel.getCurrentItem()+1;
				noMsgEndTime = endTimeWheel.getCurrentItem()+1;
				noMsgTime.setText(new StringBuilder(String.valueOf(noMsgBeginTime)).append(":00-").append(noMsgEndTime).append(":00").toString());
				noMsgNotifydialog.cancel();
			}
		});
		Button cancelBtn = (Button) timeChooseDialogView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Redraws the text from the unchanged fields, so any wheel movement is dropped.
				noMsgTime.setText(new StringBuilder(String.valueOf(noMsgBeginTime)).append(":00-").append(noMsgEndTime).append(":00").toString());
				noMsgNotifydialog.cancel();
			}
		});
	}
    
    private void queryNotifySet(){
    	// The query sends no body; the reply is handled by QueryNotifyRequestWrapDelegateAImpl.
    	CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,"F00.41",null,R.string.progress_dialog_tip_type6,new QueryNotifyRequestWrapDelegateAImpl());
    	commonRequestWrap.postCommonRequest();
    }
    
    private void submitNotifySet(){
    	// Flags are read from the checkboxes at submit time and also refresh the fields: message
    	// is "0" only when unchecked, shake is "1" only when checked.
    	String message = "1";
    	chatNotifyIsOpen = msgNotificationShowOpenState.isChecked();
    	if (!chatNotifyIsOpen){
    		message = "0";
    	}
    	
    	String shake = "0";
    	isShakeOpen = msgNotificationShakeOpenState.isChecked();
    	if (isShakeOpen){
    		shake = "1";
    	}
    	
    	HashMap<String,String> bodyMap = new HashMap<String,String>();
    	bodyMap.put("message", message);
    	bodyMap.put("shake", shake);
    	// Hours go as decimal strings, e.g. 23 becomes "23".
    	bodyMap.put("btime", String.valueOf(noMsgBeginTime));
    	bodyMap.put("etime", String.valueOf(noMsgEndTime));
    	
    	CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,"F00.40",bodyMap, R.string.progress_dialog_tip_type2,new SubmitQuerySetRequestWrapDelegateImpl());
        commonRequestWrap.postCommonRequest();
    }
	
	@Override
	public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    }
    
    /**
     * Casts the reply to MsgNotificationSetBody; a null body leaves screen and preferences
     * unchanged.
     */
    private class QueryNotifyRequestWrapDelegateAImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			MsgNotificationSetVo mnsv = ((MsgNotificationSetBody)resultBody).getBody();
			if (mnsv!=null){
				// Message counts as on unless it is exactly "0", and shake counts as on only when
				// it is exactly "1". A missing value therefore turns notifications on and
				// vibration off.
				String msgOpen = mnsv.getMessage();
				String msgShakeOpen = mnsv.getShake();
				String msgBTime = mnsv.getBtime();
				String msgETime = mnsv.getEtime();
				/**
					开启新消息提醒 打开 1 关闭0
					开启新消息震动提醒 打开1 关闭0
					btime 开始时间
					etime 结束时间
				 */
				if ("0".equals(msgOpen)){
					chatNotifyIsOpen = false;
				} else{
					chatNotifyIsOpen = true;
				}
				msgNotificationShowOpenState.setChecked(chatNotifyIsOpen);
				
				if ("1".equals(msgShakeOpen)){
					isShakeOpen = true;
				} else{
					isShakeOpen = false;
				}
				
				msgNotificationShakeOpenState.setChecked(isShakeOpen);
				
				// A null or non-numeric hour fails to parse and keeps the previous value.
				try{
					noMsgBeginTime = Integer.parseInt(msgBTime);
				}catch(Exception e){
				}
				
				try{
					noMsgEndTime = Integer.parseInt(msgETime);
				}catch(Exception e){
				}
				
				// Stores all four values, then redraws the checkboxes and hour text through
				// initView.
				prefUtil.setSpChatNotificationOpen(chatNotifyIsOpen);
				prefUtil.setSpChatNotificationShakeOpen(isShakeOpen);
				prefUtil.setSpNoNotificationBeginTime(noMsgBeginTime);
				prefUtil.setSpNoNotificationEndTime(noMsgEndTime);
				initView();
			}
			
		}
    }
    
    /**
     * Handles only success; no failure handler is defined here, so the screen stays open.
     */
    private class SubmitQuerySetRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The screen closes only when the submit succeeds, with the sent hours kept locally.
			prefUtil.setSpNoNotificationBeginTime(noMsgBeginTime);
			prefUtil.setSpNoNotificationEndTime(noMsgEndTime);
			finish();
		}
    	
    }
}
