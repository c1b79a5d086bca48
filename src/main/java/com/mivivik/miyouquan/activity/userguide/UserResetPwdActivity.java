/*
 * Configures UserPwdUpdateBaseActivity for the find-password flow: its layout, its title,
 * interface codes F00.10 and F00.11, and child type 0. It adds no views of its own, so the
 * initView called from onCreate is the one it inherits.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.os.Bundle;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.R;

/**
 * 用户找回密码界面
 */
public class UserResetPwdActivity extends UserPwdUpdateBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application instance before the views are built, as the registration
        // screen does.
        ObnoVanQuanApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 对应到具体的某个Layout文件
     */
    protected int getLayoutId(){
        return R.layout.activity_user_reset_pwd_layout;
    }

    /**
     * 获取View的标题
     */
    protected String getViewTitle() {
        return getResources().getString(R.string.activity_user_reset_pwd_view_title);
    }

    /**
     * 获取操作验证码接口的url
     */
    public String getOperationCodeUrl() {
        return "F00.10";
    }

    /**
     * 获取密码更新接口的url
     */
    public String getPwdUpdateUrl() {
        return "F00.11";
    }
    
    public int getChildType(){
        // 0 marks the password reset flow, against 1 for registration.
        return 0;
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
