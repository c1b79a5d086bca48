/*
 * Shows a refreshable list of video-blog users on top of RefreshingListBaseActivity. The overrides
 * supply the layout, the request type and body, the backing list blogsVo and the binding of each
 * row. onCreate wires the views, creates the FocusPersonWrap, starts loading, then sets up the
 * join entry from login state and video permission. Each row shows photo, name and recommendation
 * plus a follow button whose icon follows the contact flag; a tap calls focusAction and updates
 * the flag and icon locally, and focusPersonCallback is left empty. Tapping the row, photo or name
 * opens another user's profile.
 */
package com.mivivik.miyouquan.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.RefreshingListBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.utils.focus.FocusPersonWrap;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserLoginDialogWrap;
import com.mivivik.miyouquan.vo.focusvo.FocusActionVo;
import com.mivivik.miyouquan.vo.video.VideoBlogsVo;
import com.obnovan.Dialog.CustomDialog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.androidnetwork.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 星播客
 */
public class VideoBlogsActivity extends RefreshingListBaseActivity implements FocusPersonWrap.FocusPersonInterface{

	/**
	 * Backing list returned by getViewListData; rows index into it by position, and its last
	 * entry's createtime is the paging value sent in getCustomRequestBodyMap.
	 */
	private ArrayList<VideoBlogsVo> blogsVo = new ArrayList<VideoBlogsVo>();
	/**
	 * Stays null until first needed; always reach it through getUserLoginDialogWrap.
	 */
	private UserLoginDialogWrap userLoginDialogWrap;
	private FocusPersonWrap focusPersonWrap;	
	private TextView joinVideoBlogs;
	/**
	 * One set of display options with the default user photo as placeholder, shared by every row.
	 */
	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the join-entry logic below, which dereferences joinVideoBlogs.
		initView();
		initData();
		loadListData();
		
		// Three cases: logged out shows a login prompt, logged in without video permission opens
		// ApplyPublishVideoActivity, and with permission the entry is hidden. The choice is made
		// once at creation, so logging in later on this screen does not change the listener.
		if(!UserInfoPreUtil.getInstance(context).isLogin()){
			
			joinVideoBlogs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_video_blogs_msg_1, R.string.user_login_dialog_video_blogs_msg_2);
				}
			});
		}else{
			
			if(!UserInfoPreUtil.getInstance(context).getSpUserVideoPermission()){
				
				joinVideoBlogs.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, ApplyPublishVideoActivity.class));
					}
				});
				
			}else{
				// 已有发布视频权限，隐藏加入入口
				joinVideoBlogs.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void initView(){
		containerView = (LinearLayout) findViewById(R.id.container_view);
		joinVideoBlogs = (TextView) findViewById(R.id.joinVideoBlogs);
	}
	
	private void initData(){
		// This activity is passed for both arguments; it implements
		// FocusPersonWrap.FocusPersonInterface.
		focusPersonWrap = new FocusPersonWrap(this,this);
	}
	
	@Override
	protected String getViewTitle() {
		return "星播客";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_blogs;
	}

	@Override
	public void addCustomListViewToContainer(View listView) {
		// Clears the container first so repeated calls leave exactly one list view filling it.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		// Inflates a new row on every call, with no parent, so the row layout's root params are
		// not resolved against a parent.
		return inflater.inflate(R.layout.activity_video_blogs_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// The listeners below capture vo and position as finals, so each click acts on the item
		// bound at bind time.
		final VideoBlogsVo vo = blogsVo.get(position);
		
		final ImageView user_photo = (ImageView) convertView.findViewById(R.id.user_photo);
		TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
		TextView recommend = (TextView) convertView.findViewById(R.id.recommend);
		final ImageView focus_btn = (ImageView) convertView.findViewById(R.id.focus_btn);
		
		// An empty photo URL skips loading entirely.
		if(!StringUtil.isEmpty(vo.getPhoto())){
			ImageLoader.getInstance().displayImage(vo.getPhoto(), user_photo,userPhotoOptions);
		}
		user_name.setText(vo.getNickname());
		recommend.setText(vo.getRecommend());
	
		// Contact codes: "1" following, "0" not following, "2" mutual; any other value leaves the
		// background as it was. A null contact would make equals throw.
		if(vo.getContact().equals("1")){ // 已经关注
			focus_btn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
		}else if(vo.getContact().equals("0")){ // 此用户没有关注
			focus_btn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
		}else if(vo.getContact().equals("2")){ // 相互关注
			focus_btn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_bg);
		}
		
		// Hides the follow button on the logged-in user's own row; INVISIBLE keeps its space so
		// the row layout does not shift.
		if(vo.getUserid().equals(prefUtil.getSpUserAccessId())){
			focus_btn.setVisibility(View.INVISIBLE);
		}else{
			focus_btn.setVisibility(View.VISIBLE);
		}
		focus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "1" and "0" react to a click; a mutual "2" row does nothing here.
				if (prefUtil.isLogin()) {
					if (vo.getContact().equals("1")) {
						CustomDialog.showSelectDialog(VideoBlogsActivity.this,
								"确定取消对“" + vo.getNickname()
										+ "“的关心吗？", getResources().getString(
										R.string.dialog_text_ok),
								getResources().getString(R.string.dialog_text_no),
								"", new CustomDialog.CustomDialogClickListener() {
									@Override
									public void rightButtonClicked() {
										
										// The third WrapParams argument is 0 here, paired with
										// setting contact to "0"; the follow branch below passes 1
										// and sets "1".
										focusPersonWrap.focusAction(new WrapParams(vo.getUserid(),position,0));
										focus_btn
												.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focus_icon);
										// The flag is changed locally right after focusAction is
										// called, and updateListView then redraws rows from it.
										vo.setContact("0");
										prefUtil.enableUpdateUserStatCount(); //取消关注，要求刷新用户统计数
										updateListView();
									}
									@Override
									public void leftButtonClicked() {
									}
								});
					} else if (vo.getContact().equals("0")) {
						focusPersonWrap.focusAction(new WrapParams(vo.getUserid(),position,1));
						
						focus_btn.setBackgroundResource(R.drawable.main_whisper_page_list_view_item_focused_icon);
						vo.setContact("1");
						
						prefUtil.enableUpdateUserStatCount(); //关注，要求刷新用户统计数
						updateListView();
					}
				} else {// 用户没有登录
					getUserLoginDialogWrap().showLoginDialog(
							R.string.user_login_dialog_focus_msg_1, R.string.user_login_dialog_focus_msg_2);
				}
			}
		});
		
		// 点击整个条目时，查看用户详细信息
		convertView.findViewById(R.id.container_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The same guard is used on the row, photo and name: it skips the logged-in user's
				// own id and the id "10000".
				String loginUserId = prefUtil.getSpUserAccessId();
				if (!loginUserId.equals(vo.getUserid())&&!vo.getUserid().equals("10000")) {
					Intent userDetailIntent = new Intent();
					userDetailIntent.putExtra("userId", vo.getUserid());
					userDetailIntent.setClass(VideoBlogsActivity.this,
							OtherUserProfileFragmentActivity.class);
					startActivity(userDetailIntent);

				}
			}
		});
		
		// 点击用户头像时，查看用户详细信息
		user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String loginUserId = prefUtil.getSpUserAccessId();
				if (!loginUserId.equals(vo.getUserid())&&!vo.getUserid().equals("10000")) {
					Intent userDetailIntent = new Intent();
					userDetailIntent.putExtra("userId", vo.getUserid());
					userDetailIntent.setClass(VideoBlogsActivity.this,
							OtherUserProfileFragmentActivity.class);
					startActivity(userDetailIntent);

				}
			}
		});
		
		// 点击用户名称时，查看用户详细信息
		user_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String loginUserId = prefUtil.getSpUserAccessId();
				if (!loginUserId.equals(vo.getUserid())&&!vo.getUserid().equals("10000")) {
					Intent userDetailIntent = new Intent();
					userDetailIntent.putExtra("userId", vo.getUserid());
					userDetailIntent.setClass(VideoBlogsActivity.this,
							OtherUserProfileFragmentActivity.class);
					startActivity(userDetailIntent);

				}
			}
		});
	}

	/**
	 * Creates the wrap on first use and returns the same instance afterwards.
	 */
	public UserLoginDialogWrap getUserLoginDialogWrap() {
		if (userLoginDialogWrap == null) {
			userLoginDialogWrap = new UserLoginDialogWrap(this);
		}
		return userLoginDialogWrap;
	}

	@Override
	public void focusPersonCallback(int listViewPosition,
			FocusActionVo focusActionVo) {
	}

	@Override
	public String getCustomRequestType() {
		return "F00.69";
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		
		// On a refresh no createtime is sent; when loading more, the last loaded item's createtime
		// is sent, or "" if the list is empty. Example: with three items, the third item's
		// createtime is used.
		if (!isListViewRefreshing()) {
			String createtime = "";
			if (blogsVo != null && blogsVo.size() > 0) {
				createtime = blogsVo.get(blogsVo.size() - 1).getCreatetime();
			}
			bodyMap.put("createtime", createtime);
		}
		return bodyMap;
	}

	@Override
	public List getViewListData() {
		// Returns the live list rather than a copy, so callers see the same items the rows are
		// bound from.
		return blogsVo;
	}
}
