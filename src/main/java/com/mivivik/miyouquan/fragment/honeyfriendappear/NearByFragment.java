/*
 * Shows a list of nearby users, with loading driven by a location lookup. onCreate asks
 * GaoDeLocate for a fix with this fragment as the callback. The success callback saves a
 * "latitude,longitude" string, while the failure callback falls back to the last saved string.
 * Either callback then calls loadListData, and the lbs string is the only entry in the request
 * body for type F00.04. Each row binds one HomeNearByVo from voList to the photo, nickname,
 * remark, age, sex indicator and distance views, and tapping the info area opens that user's
 * profile.
 */
package com.mivivik.miyouquan.fragment.honeyfriendappear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.nearby.HomeNearByVo;
import com.obnovan.androidgaodelocation.GaoDeLocate;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByFragment extends RefreshingListBaseFragment implements View.OnClickListener, GaoDeLocate.GaoDeLocateCallback{
	public final int GO_OPEN_GPS = 0;

	// 附近的人列表显示图片
	private DisplayImageOptions whisperUserPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);

	public ArrayList<HomeNearByVo> voList = new ArrayList<HomeNearByVo>();

	// 定位坐标
	String lbs ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// widget set
		containerView = (LinearLayout) getActivity().findViewById(R.id.container);
		// 更新lbs
		updateLocationLBs();
	}

	/**
	 * A new GaoDeLocate is built on every call, and the result arrives only through
	 * getLocationSucess or getLocationFaild.
	 */
	protected void updateLocationLBs() {
		GaoDeLocate gaoDeLocate = new GaoDeLocate(context,this);
		gaoDeLocate.requestLocation();
	}

	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		HashMap<String, String> body = new HashMap<String, String>();
		// The lbs key is the only entry, so every request is keyed on the current coordinate
		// string.
		body.put("lbs", lbs);
		return body;
	}
	
	
	@Override
	public void addCustomListViewToContainer(View listView) {
		// Old children are removed first so that repeated calls leave only one list view filling
		// the container.
		containerView.removeAllViews();
		containerView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		return inflater.inflate(R.layout.fragement_nearby_person_listview_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		// Rows read from voList by position, which is the same list getViewListData returns.
		final HomeNearByVo personVo = voList.get(position);
		// 关注个人基本信息
		LinearLayout focusUserBaseInfo = (LinearLayout)convertView.findViewById(R.id.person_base_info_container);
		// The listener captures this row's vo, so the profile opened is the user shown in the row
		// when it was bound.
		focusUserBaseInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OtherUserProfileFragmentActivity.class);
				intent.putExtra("userId", personVo.getUserid());
				startActivity(intent);

			}
		});
		ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		// An empty photo URL skips loading, and the view keeps whatever image it already has.
		if (!StringUtil.isEmpty(personVo.getPhoto())) {
			ImageLoader.getInstance().displayImage(personVo.getPhoto(), userPhoto, whisperUserPhotoOptions);
		}
		// 关注个人--用户名
		TextView person_nickname = (TextView) convertView.findViewById(R.id.person_nickname);
		if (!StringUtil.isEmpty(personVo.getNickname())) {
			person_nickname.setText(personVo.getNickname());
		}
		// 关注个人--备注
		TextView person_remark = (TextView) convertView.findViewById(R.id.person_remark);
		if (!StringUtil.isEmpty(personVo.getRemark())) {
			person_remark.setText(personVo.getRemark());
		}
		// 关注个人--性别指示器
		LinearLayout focus_person_sex = (LinearLayout) convertView.findViewById(R.id.person_sex_indicator);
		// 关注个人--年龄
		TextView focus_person_age = (TextView) convertView.findViewById(R.id.person_age);
		if (!StringUtil.isEmpty(personVo.getAge())) {
			focus_person_age.setText(personVo.getAge());
		}
		// Sex "1" picks the woman indicator and "2" the man indicator, and only for these two
		// values does an empty remark get replaced by a placeholder signature text. Any other
		// value leaves both the indicator and the remark unchanged.
		if (!StringUtil.isEmpty(personVo.getSex())) {
			// 性別（ 1: 女 ； 2: 男）
			if(personVo.getSex().equals("1")){
				focus_person_sex.setBackgroundResource(R.drawable.common_woman_indicator_bg);
				if(StringUtil.isEmpty(personVo.getRemark())){
					person_remark.setText("她有些神秘，没有留下签名...");
				}
			}else if(personVo.getSex().equals("2")){
				focus_person_sex.setBackgroundResource(R.drawable.common_man_indicator_bg);
				if(StringUtil.isEmpty(personVo.getRemark())){
					person_remark.setText("他有些神秘，没有留下签名...");
				}
			}
		}
		// 关注个人--距离(1.5km)
		TextView person_distance = (TextView) convertView.findViewById(R.id.person_distance);
		if (!StringUtil.isEmpty(personVo.getSex())) {
			person_distance.setText(personVo.getDistance());
		}
	}


	@Override
	public String getCustomRequestType() {
		return "F00.04";
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void updateListData(String userid,String contact){

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public View getFragmentView() {
		View view = inflater.inflate(R.layout.fragement_honeyfriend_page_fragment_layout, null);
		containerView = (ViewGroup) view.findViewById(R.id.container_view);
		return view;
	}

	@Override
	public void getLocationSucess(double latitude, double longitude) {
		prefUtil =UserInfoPreUtil.getInstance(context);
		// For example, latitude 31.23 and longitude 121.47 give "31.23,121.47". It is stored in
		// preferences so that a later failed lookup can reuse it.
		lbs = latitude+","+longitude;
		prefUtil.setSpUserLBS(lbs);
		loadListData();
	}

	@Override
	public void getLocationFaild() {
		// 定位失败时使用上次保存的坐标
		if(!StringUtil.isEmpty(prefUtil.getSpUserLBS())){
			lbs = prefUtil.getSpUserLBS();
		}else{
			lbs = "";
		}
		loadListData();
	}

}
