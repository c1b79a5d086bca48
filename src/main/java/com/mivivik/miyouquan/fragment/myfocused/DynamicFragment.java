/*
 * Shows a paged feed of activity on the user's whispers: likes (type 6), comments (type 7) and
 * replies (type 8). The first load happens only when the tab first becomes visible, and that also
 * clears the activity's notice icon and the stored unread count. Each row builds one coloured HTML
 * line from the actor, the action and a second name. Estimated pixel rectangles over the two names
 * send touches to profile pages, and the preventRepeat flag is reset in onResume. Tapping
 * elsewhere on the row opens a one-item whisper detail list.
 */
package com.mivivik.miyouquan.fragment.myfocused;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.myfocused.MyFocusedUserDynamic;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailListCommonActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.keyboard.CommonInputBar;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.notice.DynamicBodyVo;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicFragment extends RefreshingListBaseFragment {
	CommonInputBar inputBar;

	/**
	 * Cleared when a nickname touch launches a profile, so that later touch events cannot start
	 * more activities. It is set back in onResume, or straight away when the touched user is not
	 * opened.
	 */
	private boolean preventRepeat = true;

	private ArrayList<DynamicBodyVo> dynamicList = new ArrayList<DynamicBodyVo>();

	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_default_photo);
	private DisplayImageOptions whisperSmallPhotoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);

	@Override
	public View getFragmentView() {
		View view = inflater.inflate(R.layout.fragment_myfocused, null);
		containerView = (ViewGroup) view.findViewById(R.id.container_view);
		// Created here because initCustomCovertView uses its image getters, so rows must not bind
		// before this runs.
		inputBar = new CommonInputBar(getActivity());
		return view;
	}

	private boolean isLoad = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isLoad makes this body run only the first time the tab becomes visible, so later tab
		// switches do not reload the list or clear the notice again.
		if (isLoad && isVisibleToUser) {
			isLoad = false;
			((MyFocusedUserDynamic) getActivity()).iv_notice_icon
					.setVisibility(View.GONE);
			ProjectSettingInfoPreUtl.getInstance(getActivity())
					.setSpUserRecevierDynamicNum(0);
			loadListData();
		}
	}
	@Override
	public void addCustomListViewToContainer(View listView) {
		containerView.removeAllViews();
		((PullToRefreshListView) listView).getRefreshableView()
				.setDividerHeight(2);
		containerView.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		return inflater.inflate(
				R.layout.fragment_dynamic_listview_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final DynamicBodyVo vo = dynamicList.get(position);
		RelativeLayout frontView = (RelativeLayout) convertView.findViewById(R.id.main_item);
		ImageView userPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);
		TextView commentTime = (TextView) convertView
				.findViewById(R.id.comment_time);
		TextView commentContent = (TextView) convertView
				.findViewById(R.id.comment_content);
		ImageView whisperPhoto = (ImageView) convertView
				.findViewById(R.id.whisper_photo);
		String userName = "<font color=\"#00a9cf\">" + vo.getFnickname()
				+ " </font>";
		String commentType = "";
		String repname = "";
		String content = "";
		int len=0;
		// The len value counts the action characters that come between the two names: "蜜了" is 2
		// characters and "回复了图话" is 5. Type 7 keeps len 0 and an empty repname, and other types
		// leave all three parts empty.
		if ("6".equals(vo.getType())) {
			commentType = "<font color=\"#4d4d4d\">蜜了</font>";
			repname = "<font color=\"#00a9cf\">" + vo.getNickname() + "</font>";
			content = "<font color=\"#4d4d4d\">的图话</font>";
			len=2;
		} else if ("7".equals(vo.getType())) {
			commentType = "<font color=\"#4d4d4d\">评论了图话 </font>";
			content = StringUtil.FilterGetHtml(vo.getFeedcontent());
		} else if ("8".equals(vo.getType())) {
			commentType = "<font color=\"#4d4d4d\">回复了图话</font>";
			repname = "<font color=\"#00a9cf\">" + vo.getRepname() + "</font>";
			content = StringUtil.FilterGetHtml(vo.getFeedcontent());
			len=5;
		}
		// The choice of image getter for Html.fromHtml follows StringUtil's emoticon check on the
		// content part only.
		if (StringUtil.isContainDigitEmoction(content)) {
			commentContent.setText(Html.fromHtml(userName + commentType
					+ repname + content, inputBar.getImageGetterContent(), null));
		} else {
			commentContent.setText(Html.fromHtml(userName + commentType
					+ repname + content, inputBar.getImageGetterStr(), null));
		}
		// 估算两个昵称在文本中的点击区域（每字约25px宽）
		final Rect rect1 = new Rect(0, 0, vo.getFnickname().length() * 25, 30);
		
		final Rect rect2 ;

		// For example, a 4-character actor name and type 8 give rect2X = (4+5)*25 = 225. A
		// 3-character repname then gives the rectangle 225..300 wide by 30 high, and rect1 is
		// 0..100.
		int rect2X = (vo.getFnickname().length() + len) * 25;
		// When repname is empty, as in type 7, left equals right, and Android's Rect.contains
		// returns false for an empty rectangle, so only rect1 can match.
		rect2 = new Rect(rect2X, 0, rect2X+Html.fromHtml(repname).length()*25, 30);
		
		// The action type is not checked, so the first event of any kind that lands inside a
		// rectangle (usually the down) acts. Returning true consumes every touch on this text.
		commentContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(preventRepeat){
					 if (rect1.contains((int) event.getX(),
								(int) event.getY())) {
						 preventRepeat = false;
								ObnoVanLog.i("devlog", "rect1");
								String loginUserId = prefUtil
										.getSpUserAccessId();
								// The own user and id 10000 open nothing and re-enable touches.
								if (!loginUserId.equals(vo.getFuid())
										&& !vo.getFuid().equals("10000")) {
									Intent userDetailIntent = new Intent();
									userDetailIntent.putExtra("userId",
											vo.getFuid());
									userDetailIntent.setClass(
											getActivity(),
											OtherUserProfileFragmentActivity.class);
									startActivity(userDetailIntent);
								}else{
									preventRepeat = true;
								}
							} else if (rect2.contains((int) event.getX(),
									(int) event.getY())) {
								preventRepeat = false;
								// For a like, the second name is the whisper owner (userid).
								// Otherwise it is the replied-to user (repuid), which may be null.
								if ("6".equals(vo.getType())) {
									ObnoVanLog.i("devlog", "rect2 type6");
									String loginUserId = prefUtil
											.getSpUserAccessId();
									if (!loginUserId.equals(vo.getUserid())
											&& !vo.getUserid().equals("10000")) {
										Intent userDetailIntent = new Intent();
										userDetailIntent.putExtra("userId",
												vo.getUserid());
										userDetailIntent.setClass(
												getActivity(),
												OtherUserProfileFragmentActivity.class);
										startActivity(userDetailIntent);
									}else{
										preventRepeat = true;
									}
								} else {
									ObnoVanLog.i("devlog", "rect2 type8");
									String loginUserId = prefUtil
											.getSpUserAccessId();
									if (vo.getRepuid() != null
											&& !loginUserId
													.equals(vo.getRepuid())
											&& !vo.getRepuid().equals("10000")) {
										Intent userDetailIntent = new Intent();
										userDetailIntent.putExtra("userId",
												vo.getRepuid());
										userDetailIntent.setClass(
												getActivity(),
												OtherUserProfileFragmentActivity.class);
										startActivity(userDetailIntent);
									}else{
										preventRepeat = true;
									}
								}
							}				 
				 }

				return true;
			}
		});
		if (!StringUtil.isEmpty(vo.getFphoto())) {
			ImageLoader.getInstance().displayImage(vo.getFphoto(), userPhoto,
					userPhotoOptions);
		}
		if (!StringUtil.isEmpty(vo.getUrl())) {
			ImageLoader.getInstance().displayImage(vo.getUrl(), whisperPhoto,
					whisperSmallPhotoOptions);
		}
		// The feed time is parsed as "yyyy-MM-dd HH:mm:ss". If parsing fails, the stack trace is
		// printed and the time text is left unchanged.
		if (!StringUtil.isEmpty(vo.getFeedtime())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				commentTime.setText(DateUtil.formatGameDiscussDate(sdf
						.parse(vo.getFeedtime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginUserId = prefUtil.getSpUserAccessId();
				if (!loginUserId.equals(vo.getFuid())
						&& !vo.getFuid().equals("10000")) {
					Intent userDetailIntent = new Intent();
					userDetailIntent.putExtra("userId", vo.getFuid());
					userDetailIntent.setClass(getActivity(),
							OtherUserProfileFragmentActivity.class);
					startActivity(userDetailIntent);
				}
			}
		});
		frontView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWhiserDetail(vo);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables nickname touches after returning from a profile page that a touch opened.
		preventRepeat =true;
	}
	/**
	 * Copies the dynamic's whisper fields into a single HomeWhisperVo and opens the detail list at
	 * position 0 without the comment list.
	 */
	private void startWhiserDetail(DynamicBodyVo vo) {
		HomeWhisperVo wh = new HomeWhisperVo();
		wh.setUserid(vo.getUserid());
		wh.setWid(vo.getWid());
		wh.setUrl(vo.getUrl());
		wh.setNickname(vo.getNickname());
		wh.setContent(vo.getContent());
		wh.setCreatetime(vo.getCreatetime());
		wh.setOpt1(vo.getOpt1());
		wh.setOpt3(vo.getOpt3());
		wh.setMyopt1(vo.getMyopt1());
		wh.setPhoto(vo.getPhoto());
		wh.setCity1(vo.getCity1());
		wh.setCity2(vo.getCity2());
		ArrayList<HomeWhisperVo> whList = new ArrayList<HomeWhisperVo>();
		whList.add(wh);

		Intent intent = new Intent();
		intent.setClass(getActivity(), WhisperDetailListCommonActivity.class);
		intent.putExtra("position", 0);
		intent.putParcelableArrayListExtra("whisperList", whList);
		intent.putExtra("isStartCommentList", false);
		startActivity(intent);
	}
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// When the list is not refreshing, the request sends the id of the last loaded item so the
		// next page follows it, for example {"id": "57"}, or an empty id if the list is empty. A
		// refresh sends an empty map.
		if (!isListViewRefreshing()) {
			String lastid = "";
			if (dynamicList != null && dynamicList.size() > 0) {
				lastid = dynamicList.get(dynamicList.size() - 1).getId();
			}
			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}

	@Override
	public String getCustomRequestType() {
		return "F00.25";
	}

	@Override
	public List getViewListData() {
		return dynamicList;
	}
	
}
