/*
 * Supplies the registration screen's specifics to UserPwdUpdateBaseActivity: its layout, its
 * title, the two interface codes for requesting a verification code and for submitting, and child
 * type 1. onCreate registers the screen with the application instance and then runs initView.
 * initView adds a tappable guide text that opens the user agreement.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;

/**
 * 用户注册界面
 */
public class UserRegistActivity extends UserPwdUpdateBaseActivity{

    private TextView userProtocolGuideText;//注册协议指引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObnoVanQuanApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 对应到具体的某个Layout文件
     */
    protected int getLayoutId(){
        return R.layout.activity_user_regist_layout;
    }

    /**
     * 获取View的标题
     */
    protected String getViewTitle() {
        return getResources().getString(R.string.activity_user_regist_view_title);
    }

    /**
     * 获取操作验证码接口的url
     */
    public String getOperationCodeUrl() {
        // Returned as-is to the base class; the reset-password screen uses F00.10 and F00.11 for
        // the same two calls.
        return "F00.08";
    }

    /**
     * 获取密码更新接口的url
     */
    public String getPwdUpdateUrl() {
        return "F00.09";
    }
    
    /**
     * 1 marks the registration flow, against 0 in UserResetPwdActivity.
     */
    public int getChildType(){
        return 1;
    }

    /**
     * 初始化视图
     */
    public void initView(){
        // Base views must exist first, since the guide text below is looked up in the same content
        // view.
        super.initView();//初始化基类布局
        userProtocolGuideText=(TextView)findViewById(R.id.user_protocol_text_guide);
        userProtocolGuideText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This screen is not finished, so backing out of the agreement returns here.
                startActivity(new Intent(getApplicationContext(), UserAgreementActivity.class));
            }
        });
    }

    /**
     * onResume and onPause only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
