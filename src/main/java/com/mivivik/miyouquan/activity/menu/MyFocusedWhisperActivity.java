/*
 * Lists the people the user follows, one row per FocusPersonVo in voList, each with photo,
 * nickname, remark, an age badge coloured by sex, and a follow toggle. Tapping the toggle sends a
 * follow or unfollow action through FocusPersonWrap, changes the row's contact value locally at
 * once, and records unfollowed user ids in cancel_myfocused_id. Tapping a row's info area opens
 * that user's profile for a result, and the follow state it returns is written back into every
 * matching entry. On leaving, finish broadcasts the unfollowed ids. The back button and the back
 * key both set a result telling the caller whether user stat counts need refreshing.
 */
package com.mivivik.miyouquan.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.FocusPersonVo;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人的列表页面
 */
public class MyFocusedWhisperActivity extends RefreshingListBaseActivity implements FocusPersonWrap.FocusPersonInterface {


    /* unchangable constants*/
    private static final int REQUEST_EDIT_StAT_INFO = 7;

	/**
	 * Built once and shared by every row's photo, with the default user photo drawable as its
	 * image.
	 */
	private DisplayImageOptions whisperUserPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);

	/**
	 * Backing data for the rows; getViewListData hands this same list to the base class, and
	 * initCustomCovertView reads it by row position.
	 */
	public ArrayList<FocusPersonVo> voList=new ArrayList<FocusPersonVo>();
    private FocusPersonWrap focusPersonWrap;
    TextView iv_focus;
    /**
     *缓存取消关注的id
     */
    public ArrayList<String> cancel_myfocused_id=new ArrayList<String>();
    
    private UserInfoPreUtil userInfoPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        containerView = (LinearLayout)findViewById(R.id.container);

        // Created with this activity as both context and callback; it must exist before any toggle
        // is tapped, since the click handlers call it.
        focusPersonWrap=new FocusPersonWrap(this,this);

        // The request for this list uses the type from getCustomRequestType.
        loadListData();
        
        this.userInfoPref = UserInfoPreUtil.getInstance(this);

        // Sets the result before finishing, so the caller receives the stat-count flag; finish
        // then also sends the unfollow broadcast.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The flag is switched on when an unfollow is confirmed, so the caller only sees
                // true after at least one unfollow since it was last cleared.
                intent.putExtra("isNeedUpdate", MyFocusedWhisperActivity.this.prefUtil.isNeedUpdateUserStatCount());
                MyFocusedWhisperActivity.this.setResult(Activity.RESULT_OK, intent);
                MyFocusedWhisperActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_focus_person_list;
    }


    @Override
    protected String getViewTitle() {
        return getResources().getString(R.string.my_focused_whisper_activity_view_title);
    }


    @Override
    public void addCustomListViewToContainer(View listView) {
        // Clearing first keeps a repeated call from stacking a second list view in the container.
        containerView.removeAllViews();
        containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getCustomCovertView(int position) {
        // A fresh row is inflated each time the base class asks; binding happens separately in
        // initCustomCovertView.
        return inflater.inflate(R.layout.activity_my_focus_person_listview_item, null);
    }

    @Override
    public void initCustomCovertView(View convertView, final int position) {


        // Position indexes voList directly, so the row count must match voList's size.
        final FocusPersonVo focusPersonVo = voList.get(position);

        // 设置用户资料按钮
        final LinearLayout focusUserBaseInfo = (LinearLayout) convertView.findViewById(R.id.focus_user_base_info_container);
        focusUserBaseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			     Intent intent = new Intent();
                 intent.setClass(MyFocusedWhisperActivity.this.context, OtherUserProfileFragmentActivity.class);
                 intent.putExtra("userId", focusPersonVo.getUserid());
                 // The position is passed along, but the result handler matches entries by userid,
                 // not by this position.
                 intent.putExtra("position", position);
                 MyFocusedWhisperActivity.this.startActivityForResult(intent, REQUEST_EDIT_StAT_INFO);
            }
        });
        
        //头像
        final ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        // The photo is loaded asynchronously into the ImageView with the shared options.
        ImageLoader.getInstance().displayImage(focusPersonVo.getPhoto(), userPhoto , whisperUserPhotoOptions);
        //昵称
        TextView focus_person_nickname = (TextView) convertView.findViewById(R.id.focus_person_nickname);
        focus_person_nickname.setText(focusPersonVo.getNickname());
        //备注
        TextView focus_person_remark  = (TextView) convertView.findViewById(R.id.focus_person_remark);
        focus_person_remark.setText(focusPersonVo.getRemark());
        //是否关注
        iv_focus=((TextView) convertView.findViewById(R.id.iv_focus));

        // Contact "1" shows the followed icon, "0" the follow icon and "2" the followed
        // background; "1" and "2" both count as followed when tapped.
        if(focusPersonVo.getContact().equals("1")){
            iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
        }
        else if(focusPersonVo.getContact().equals("0")){
            iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
        }
        else if(focusPersonVo.getContact().equals("2")){
            iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
        }

        /**
         * 设置关心和取消关心时候的点击事件
         */
        iv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断点击关心按钮的动作：关注 or 取消关注
                if(focusPersonVo.getContact().equals("1")||focusPersonVo.getContact().equals("2")) {
                    // Only unfollowing asks for confirmation; the nickname is embedded in the
                    // prompt, and the work happens only in the right-button handler.
                    CustomDialog.showSelectDialog(MyFocusedWhisperActivity.this, "确定取消对“"+focusPersonVo.getNickname()+"“的关心吗？", MyFocusedWhisperActivity.this.getResources().getString(R.string.dialog_text_ok), MyFocusedWhisperActivity.this.getResources().getString(R.string.dialog_text_no), "", new CustomDialog.CustomDialogClickListener() {

                        @Override
                        public void rightButtonClicked() {
                            //调用取消关注接口
                            focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 0));
                            // 更新界面响应
                            iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
                            // The row's contact is set here rather than from the server reply, so
                            // the list redraws straight away with the follow icon.
                            focusPersonVo.setContact("0");
                            updateListView();
                            // Marks that user stat counts need updating; the back handlers read
                            // this flag into the result.
                            MyFocusedWhisperActivity.this.prefUtil.enableUpdateUserStatCount();
                            //存储userid到cancel_myfocused_id
                            cancel_myfocused_id.add(focusPersonVo.getUserid());
                        }
                        @Override
                        public void leftButtonClicked() {
                        }
                    });
                } else if (focusPersonVo.getContact().equals("0")) {
                    // 增加关注操作，并更新界面响应
                    focusPersonWrap.focusAction(new WrapParams(focusPersonVo.getUserid(), position, 1));
                    iv_focus.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
                    focusPersonVo.setContact("1");
                    updateListView();
                    // Following again removes one occurrence of the id added by an earlier
                    // unfollow, so it is not reported as cancelled when the screen closes.
                    cancel_myfocused_id.remove(focusPersonVo.getUserid());
                }
            }
        });


        // 加载年龄
        RelativeLayout focus_person_sex = (RelativeLayout) convertView.findViewById(R.id.focus_person_sex_indicator);
        TextView focus_person_age = (TextView)convertView.findViewById(R.id.focus_person_age);
        // The age value is shown as text, with no formatting.
        focus_person_age.setText(focusPersonVo.getAge());
        // 男女显示不同的背景色
        if (focusPersonVo.getSex().equals("1")) {
        	// 女生
        	focus_person_sex.setBackgroundResource(R.drawable.common_woman_indicator_bg);
        	// The placeholder signature replaces the empty remark set above only for these two sex
        	// codes; any other code leaves the remark blank.
        	if(StringUtil.isEmpty(focusPersonVo.getRemark())) {
       		   focus_person_remark.setText("她有些神秘，没有留下签名...");
       	    }
        }
        else if(focusPersonVo.getSex().equals("2")) {
        	// 男生
        	focus_person_sex.setBackgroundResource(R.drawable.common_man_indicator_bg);
        	if(StringUtil.isEmpty(focusPersonVo.getRemark())) {
        	   focus_person_remark.setText("他有些神秘，没有留下签名...");
        	}
        }
    }

    @Override
    public String getCustomRequestType() {
        // Request type returned to the base list class for this screen.
        return "F00.29";
    }

    @Override
    public List getViewListData() {
        return voList;
    }


	/**
	 * Nothing is done with the action result; the row was already updated when the toggle was
	 * tapped.
	 */
	@Override
	public void focusPersonCallback(int listViewPosition, FocusActionVo result) {

	}

    @Override
    public void finish() {
        // Runs on every finish, whether from the back button, the back key or elsewhere, so
        // listeners for Global.MY_FOCUSED_STATE always get the final list of unfollowed ids,
        // possibly empty.
        Intent intent=new Intent();
        intent.putExtra("cancel_myfocused_id",cancel_myfocused_id);
        intent.setAction(Global.MY_FOCUSED_STATE);
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result has to be set before super handles the key, because the default back handling
        // finishes the activity and a later setResult would not reach the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent();
            intent.putExtra("isNeedUpdate", this.prefUtil.isNeedUpdateUserStatCount());
            this.setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == MyFocusedWhisperActivity.REQUEST_EDIT_StAT_INFO && resultCode == Activity.RESULT_OK) {
        	// ifFocus arrives as an int and is turned into a string so it matches the "0"/"1"/"2"
        	// contact codes; a missing extra becomes "0".
        	this.updateListData(data.getStringExtra("userid"), String.valueOf(data.getIntExtra("ifFocus", 0)));
        	this.updateListView();
        }
    }
    
    public void updateListData(String userid, String contact) {
    	// An empty userid changes nothing; otherwise every entry with that id is updated, not just
    	// the first.
    	if(!StringUtil.isEmpty(userid)) {
	    	for(int i = 0; i < this.voList.size(); i++) {
	    		FocusPersonVo needUpdateVo = this.voList.get(i);
	    		if(needUpdateVo.getUserid().equals(userid)) {
	    			needUpdateVo.setContact(contact);
	    		}
	    	}
    	}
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
