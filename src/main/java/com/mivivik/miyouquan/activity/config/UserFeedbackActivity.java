/*
 * Collects free-text feedback and sends it to the server as request F00.42, closing the screen
 * once the request succeeds. On create it shows the top-bar button and fills a line with the
 * device model, system version and app version. The button handler trims the input and sends it
 * only when non-empty; otherwise it shows a toast.
 */
package com.mivivik.miyouquan.activity.config;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

import java.util.HashMap;

public class UserFeedbackActivity extends TopBarBaseActivity{
	
	/**
	 * Trimmed text from the last submit tap; userFeedbackContent reads it, so it must be set
	 * first.
	 */
	private String content;
	private EditText feedBackContent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initSubmit can run before initView because feedBackContent is only read when the button
        // is tapped.
        initSubmit();
        initView();
       
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.activity_user_feed_back;
    }
    
    @Override
    protected String getViewTitle() {
    	return getResources().getString(R.string.activity_user_feed_back_view_title);
    }
    
    private void initSubmit(){
    	next.setVisibility(View.VISIBLE);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content = feedBackContent.getText().toString();
				// Trimming makes whitespace-only input empty, e.g. "   " becomes "" and shows the
				// invalid-input toast.
				content = content.trim();
				if (!StringUtil.isEmpty(content)){
					userFeedbackContent();
				} else{
					Toast.makeText(getApplicationContext(), R.string.activity_user_feed_back_input_invalid_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    private void initView(){
    	String curVersionName =  DeviceInfoUtil.getAppVersionName(getApplicationContext());
    	String deviceModel = DeviceInfoUtil.getDeviceModel();
    	String sdkVersion = DeviceInfoUtil.getSystemVersion();
    	TextView deviceInfo = (TextView) findViewById(R.id.user_device_info);
    	String deviceStr = new StringBuilder(getString(R.string.activity_user_feed_back_device_tip)).append(deviceModel).toString();
    	String systemInfoStr = new StringBuilder(getString(R.string.activity_user_feed_back_device_system_info_tip)).append(sdkVersion).toString();
    	String curVersionStr = new StringBuilder(getString(R.string.activity_user_feed_back_cur_version_info_tip)).append(curVersionName).toString();
    	// Joins the three labelled parts with two spaces in the order model, system version, app
    	// version.
    	deviceInfo.setText(new StringBuilder(deviceStr).append("  ").append(systemInfoStr).append("  ").append(curVersionStr).toString());
    	
    	feedBackContent = (EditText) findViewById(R.id.edit_feed_back_content);
    }
    
    private void userFeedbackContent(){
    	HashMap<String,String> bodyMap = new HashMap<String,String>();
    	bodyMap.put("content", content);
    	// The body carries only the trimmed text under the key content.
    	CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,"F00.42",bodyMap,R.string.progress_dialog_tip_type2,new FeedBackRequestWrapDelegateImpl());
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
     * Handles only success and closes the screen; no failure handler is defined here.
     */
    private class FeedBackRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			finish();
		}
    }
}
