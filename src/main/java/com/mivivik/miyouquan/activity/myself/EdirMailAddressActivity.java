/*
 * Edits a postal mailing address (recipient, mobile number, detailed address) and submits it to
 * the server. Values come from the launching intent's extras, and if all three are empty they are
 * fetched with request code F00.57 and fill the fields. The Next button validates the form with
 * isEmpty() and, if it passes, posts the data with request code F00.58. The activity closes only
 * after a successful submit, or after the user confirms leaving when a wid extra was passed. The
 * header text has a clickable span that opens TalkSubjectListActivity.
 */
package com.mivivik.miyouquan.activity.myself;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.activity.recommend.TalkSubjectListActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.AdressVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.AdressBody;
import com.obnovan.Dialog.CustomDialog;

import java.util.HashMap;

public class EdirMailAddressActivity extends TopBarBaseActivity implements View.OnClickListener{

	private EditText mail_addressee, mail_phonenumber, mail_address;
	private TextView mail_address_head, mail_address_foot;
	/**
	 * Intent extras read in onCreate; any may be null, and wid also decides whether leaving needs
	 * confirmation and whether wid is sent.
	 */
	String username, phonenumber, address, wid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getIntent().getStringExtra("username");
		phonenumber = getIntent().getStringExtra("phonenumber");
		address = getIntent().getStringExtra("address");
		wid = getIntent().getStringExtra("wid");
		// The address is fetched only when none of the three values were passed in; a single
		// non-empty extra skips the fetch.
		if(TextUtils.isEmpty(username) && TextUtils.isEmpty(phonenumber) && TextUtils.isEmpty(address)){
			getUserAddress();
		}
		initView();
	}
	
	private void initView() {
		
		// The confirm-on-back handler is set only when a wid was passed; otherwise the base
		// class's back behaviour stays. Only the right button finishes; the left one just closes
		// the dialog.
		if(!StringUtil.isEmpty(wid))
		{
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					CustomDialog.showSelectDialog(EdirMailAddressActivity.this, EdirMailAddressActivity.this.getResources().getString(R.string.dialog_mail_nocommint_warmming),
							EdirMailAddressActivity.this.getResources().getString(
									R.string.dialog_text_sure),
							EdirMailAddressActivity.this.getResources().getString(
									R.string.dialog_text_cance), "", new CustomDialog.CustomDialogClickListener() {

								@Override
								public void rightButtonClicked() {
									EdirMailAddressActivity.this.finish();
								}

								@Override
								public void leftButtonClicked() {

								}
							});
				}
			});
		}
		next.setVisibility(View.VISIBLE);
		mail_addressee = (EditText) findViewById(R.id.mail_addressee);
		mail_phonenumber = (EditText) findViewById(R.id.mail_phonenumber);
		mail_address = (EditText) findViewById(R.id.mail_address);
		
		// Each field is prefilled only when its extra is non-empty, so empty extras leave the
		// layout's own text.
		if(!StringUtil.isEmpty(username))
		{
			mail_addressee.setText(username);
		}
		if(!StringUtil.isEmpty(phonenumber))
		{
			mail_phonenumber.setText(phonenumber);
		}
		if(!StringUtil.isEmpty(address))
		{
			mail_address.setText(address);
		}
		next.setOnClickListener(EdirMailAddressActivity.this);

		mail_address_head = (TextView) findViewById(R.id.mail_address_head);
		mail_address_foot = (TextView) findViewById(R.id.mail_address_foot);
		
		String head_1_txt = "<font color=\"#707070\">2015年免费送明信片活动进行中</font>";
		String head_2_txt = "<font color=\"#009fc6\">(点击查看)</font>";
		String head_3_txt = "<font color=\"#707070\">, 若已参与请准确填写自己或你想送的人如下信息, 以便收到心意. </font>";
		mail_address_head.setText(Html.fromHtml(head_1_txt+head_2_txt+head_3_txt));
		// 让“(点击查看)”这段文字可点击
		SpannableString ssb = new SpannableString(mail_address_head.getText());  
	    ssb.setSpan(new MyClickableSpan(), 16, 22,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
	    
	    mail_address_head.setText(ssb);
	    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
	    mail_address_head.setMovementMethod(LinkMovementMethod.getInstance());  
		
		String foot_1_txt = "<font color=\"#707070\">我们以法律的名义保证地址仅用于此。任何帮助请联系官方客服QQ: </font>";
		String foot_2_txt = "<font color=\"#009fc6\">123456789</font>";
		mail_address_foot.setText(Html.fromHtml(foot_1_txt+foot_2_txt));
		
	}
	/**
	 * Overrides updateDrawState without calling super, so the link is drawn in #009fc6 with no
	 * underline instead of the default link colour and underline.
	 */
	private class MyClickableSpan extends ClickableSpan {  
		  
		@Override
	    public void onClick(View widget) {  
	    	Intent intent = new Intent(EdirMailAddressActivity.this.getBaseContext(), TalkSubjectListActivity.class);
			startActivity(intent);
	    }  
	  	@Override
	    public void updateDrawState(TextPaint ds) {  
	        ds.setColor(Color.parseColor("#009fc6"));  
	    }  
	}  

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_mail_address;
	}
	
	@Override
	protected String getViewTitle() {
		return getResources().getString(R.string.edir_mail_address);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.btn_next:
			
			// isEmpty returns null when every check passes; otherwise it returns the first failing
			// message, which is shown instead of submitting.
			String msg = isEmpty();
			if (msg == null) {
				handleSaveAdress();
			}else {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	private void handleSaveAdress() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("username", mail_addressee.getText().toString());
		// wid is sent only when present, so a submit without it carries just username, mobile and
		// address.
		if(!StringUtil.isEmpty(wid))
		{
			bodyMap.put("wid",wid);
		}
		bodyMap.put("mobile", mail_phonenumber.getText().toString());
		bodyMap.put("address",mail_address.getText().toString());
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F00.58", bodyMap, new FeedBackRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}
	
	private class FeedBackRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl{

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			Toast.makeText(EdirMailAddressActivity.this.getBaseContext(), "提交成功", Toast.LENGTH_LONG).show();
			EdirMailAddressActivity.this.finish();
		}
		
		/**
		 * On failure the activity stays open with the entered values, so the user can submit
		 * again.
		 */
		@Override
		public void requestServerFailure() {
			Toast.makeText(EdirMailAddressActivity.this.getBaseContext(), "提交失败", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Checks run in order recipient, phone, address, and only the first failure is reported.
	 */
	private String isEmpty() {
		String ph = mail_phonenumber.getText().toString();
		if(TextUtils.isEmpty(mail_addressee.getText())){
			return "收信人不能为空";
		}
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18: "13812345678" passes, while
		// "14812345678" or a 10-digit number fails. Surrounding spaces also fail.
		if(!ph.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$"))
		{
			return "请输入正确手机号";
		}
		if(TextUtils.isEmpty(mail_address.getText())){
			return "详细地址不能为空";
		}
		return null;
	}
	private void getUserAddress() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// The request body is empty. The success callback writes into the EditText fields that
		// initView looks up, and only non-empty server values replace field text.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(this,
				"F00.57", bodyMap, new CommonRequestWrapDelegateAbstractImpl(){
					
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						
						AdressBody adressbody = (AdressBody)resultBody;
						AdressVo adressvo = adressbody.getBody();
						if (!StringUtil.isEmpty(adressvo.getUsername())) {
							mail_addressee.setText(adressvo.getUsername());
						}
						if (!StringUtil.isEmpty(adressvo.getMobile())) {
							mail_phonenumber.setText(adressvo.getMobile());
						}
						if (!StringUtil.isEmpty(adressvo.getAddress())) {
							mail_address.setText(adressvo.getAddress());
						}
	
					}
				});
		commonRequestWrap.postCommonRequest();
	}
}
