/*
 * Shows a pull-to-refresh list of postcard subjects loaded with the postcard request type, with a
 * header above it that reports login days, cards given and cards used. Overridden hooks supply the
 * layout, the item views, the request type and the paging body. Each response arrives in addAll,
 * which stores the three counters and redraws the header. The header view is inflated in
 * getFragmentView, so that method must run before addCustomListViewToContainer or
 * onActivityCreated use it. Tapping an item opens SubjectActivity for a result, and a card count
 * sent back updates the header without reloading the list.
 */
package com.mivivik.miyouquan.fragment.postcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.EdirMailAddressActivity;
import com.mivivik.miyouquan.activity.recommend.SubjectActivity;
import com.mivivik.miyouquan.fragment.base.RefreshingListBaseFragment;
import com.mivivik.miyouquan.global.InterfaceUrlDefine;
import com.mivivik.miyouquan.utils.DateUtil;
import com.mivivik.miyouquan.utils.DensityUtil;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.vo.subject.SubjectTypeBody;
import com.mivivik.miyouquan.vo.subject.SubjectTypeVo;
import com.obnovan.log.ObnoVanLog;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.paging.vo.ResponseBodyBase;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo.UploadWhisperPhotoResultVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostcardFragment extends RefreshingListBaseFragment implements
		View.OnClickListener {
	
	/**
	 * Set in addCustomListViewToContainer and used later to detach the header, so header removal
	 * depends on that method having run.
	 */
	private PullToRefreshListView refreshListView;
	/**
	 * Rows are bound by position from this list, and its last element's id is the paging cursor
	 * sent in the request body.
	 */
	private ArrayList<SubjectTypeVo> voList = new ArrayList<SubjectTypeVo>();
	
	/**
	 * Counters as strings taken from each response in addAll; cardnums is also replaced by the
	 * value SubjectActivity sends back and is passed to that activity.
	 */
	private String cardnums;
	private String totals;
	private String logindays;
	
	private View postcard_head;
	private TextView postcard_address;
	private TextView postcard_hint_text;
	private LinearLayout postcard_address_layout;
	private ImageView close_postcard_head;
	
	/**
	 * Holds the date string on which the header was last closed; it is read by isShowPostcardHead
	 * and written by setPostcardHeadIsShow.
	 */
	private ProjectSettingInfoPreUtl proSetInfo;
	
	private final static int REQUEST_UPDATE_CARD_NUMBER = 0;
	
	private DisplayImageOptions postcardOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.common_whisper_default_small_bg);
	
	@Override
	public View getFragmentView() {
		// Inflated with no parent; the base class's containerView field is then pointed at its
		// container so the list can be placed there.
		View fragmentView = inflater
				.inflate(R.layout.fragment_postcard, null);
		containerView = (ViewGroup) fragmentView
				.findViewById(R.id.container_view);
		
		proSetInfo = ProjectSettingInfoPreUtl.getInstance(context);
		// The header is inflated once and kept in a field, because it is added to the list, hidden
		// and removed by separate methods.
		postcard_head = inflater.inflate(R.layout.fragment_postcard_head, null);
		initHeadView();
		
		return fragmentView;
	}
	
	/**
	 * Binds the header's views and registers this fragment as the click handler for the close icon
	 * and the address text. It then draws the header once with whatever counters are current.
	 */
	private void initHeadView(){
		postcard_address = (TextView) postcard_head.findViewById(R.id.postcard_address);
		postcard_hint_text = (TextView) postcard_head.findViewById(R.id.postcard_hint_text);
		postcard_address_layout = (LinearLayout) postcard_head.findViewById(R.id.postcard_address_layout);
		close_postcard_head = (ImageView) postcard_head.findViewById(R.id.close_postcard_head);
		close_postcard_head.setOnClickListener(this);
		postcard_address.setOnClickListener(this);
		updateHeadView();
	}
	
	/**
	 * Visibility follows the login state. The text is built as HTML so that only the numbers are
	 * red: for example, logindays "5", totals "3" and cardnums "1" read as 你已登录5天 共赠3张(已用1张).
	 */
	private void updateHeadView(){
		if (prefUtil.isLogin()) { 
			postcard_hint_text.setVisibility(View.VISIBLE);
			postcard_address_layout.setVisibility(View.VISIBLE);
		} else {
			postcard_hint_text.setVisibility(View.GONE);
			postcard_address_layout.setVisibility(View.GONE);
		}
		
		String head1 = "你已登录<font color=\"#FF0000\">"+logindays+"</font>天 ";
		String head2 = "共赠<font color=\"#FF0000\">"+totals+"</font>张(已用";
		String head3 = "<font color=\"#FF0000\">"+cardnums+"</font>张)";
		
		postcard_hint_text.setText(Html.fromHtml(head1 + head2 + head3));
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// When the stored flag is set, paging restarts from "0" and the list reloads. The flag is
		// then cleared so the reload happens once for each time it is raised.
		if(ProjectSettingInfoPreUtl.getInstance(getActivity()).getSpPostIsUpdateDate()){
			setCurrentPage("0");
			loadListData();
			ProjectSettingInfoPreUtl.getInstance(getActivity()).setSpPostIsUpdateDate(false);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts the first page request; the header check below only decides whether the
		// already-added header stays attached.
		loadListData();
		
		// closed today: the header stays away
		if (!isShowPostcardHead()) {
			postcard_head.setVisibility(View.GONE);
			refreshListView.getRefreshableView().removeHeaderView(postcard_head);
		}
	}
	
	@Override
	public void addCustomListViewToContainer(View listView) {
		postcard_head.setTag(getListHeaderViewTag());
		refreshListView = (PullToRefreshListView) listView;
		// The false argument makes the header non-selectable, so taps on it are not handled as
		// list item clicks.
		refreshListView.getRefreshableView().addHeaderView(postcard_head, null, false);
		// The cast requires the list's current layout params to be FrameLayout params; it gives
		// the list a 10dp margin on each side.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshListView.getRefreshableView().getLayoutParams();
		params.leftMargin = DensityUtil.dip2px(getActivity(), 10);
		params.rightMargin = DensityUtil.dip2px(getActivity(), 10);
		refreshListView.getRefreshableView().setLayoutParams(params);
		
		// Clears the container first so that only the list fills it.
		containerView.removeAllViews();
		containerView.addView(listView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View getCustomCovertView(int position) {
		// A new view is inflated on every call; no existing row view is reused.
		return inflater.inflate(
				R.layout.fragment_postcard_listview_item, null);
	}

	@Override
	public void initCustomCovertView(View convertView, final int position) {
		final ImageView postcard_image = (ImageView) convertView
				.findViewById(R.id.postcard_image);
		ImageView postcard_end = (ImageView) convertView
				.findViewById(R.id.postcard_end);
		TextView postcard_name = (TextView) convertView
				.findViewById(R.id.postcard_name);
		
		SubjectTypeVo vo = voList.get(position);
		if(!StringUtil.isEmpty(vo.getSurl())){
			ImageLoader.getInstance().displayImage(
					vo.getSurl(),
					postcard_image,
					postcardOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							ObnoVanLog.i("ygs", loadedImage.getWidth()+"*"+loadedImage.getHeight());
							// the screen was left while the image loaded
							if (getActivity() == null) {
								return;
							}

							// Available width is the screen width minus 22dp. It is computed only
							// after the null check, because a finished load can arrive once the
							// fragment is detached.
							int w = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(getActivity(), 22);

							ViewGroup.LayoutParams iParams = postcard_image
									.getLayoutParams();

							// For a narrow bitmap, only the width is stretched to w and the
							// layout's height is kept. For a bitmap at least w wide, the view
							// takes the bitmap's exact size: if w is 1014, a 600-wide image gets
							// width 1014, and a 1200x800 image gets 1200x800.
							if(w > loadedImage.getWidth()){
								iParams.width = w;
							}else{
								iParams.height = loadedImage.getHeight();
								iParams.width = loadedImage.getWidth();
							}
							
							postcard_image.setLayoutParams(iParams);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
		postcard_name.setText(vo.getName());
		// A use value of "0" shows the postcard_end marker on the row; any other value hides it.
		if(vo.getUse().equals("0")){
			postcard_end.setVisibility(View.VISIBLE);
		}else{
			postcard_end.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(getActivity(), SubjectActivity.class);
				// The item is read from voList when the click happens, so it is whatever sits at
				// that position at that time.
				intent.putExtra("singleSubject", voList.get(position));
				intent.putExtra("cardnums", cardnums);
				// The result comes back to onActivityResult under this request code.
				startActivityForResult(intent, REQUEST_UPDATE_CARD_NUMBER);
			}
		});
	}
	
	@Override
	public String getCustomRequestType() {
		return InterfaceUrlDefine.MYQ_SERVER_POSTCARD_TYPE;
	}

	@Override
	public List getViewListData() {
		return voList;
	}

	@Override
	public void onClick(View v) {
		// The address text opens the mail-address editor. The close icon hides and detaches the
		// header and records today's date, so the header is not shown again that day.
		switch (v.getId()) {
		case R.id.postcard_address:
			Intent intent = new Intent(getActivity(),EdirMailAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.close_postcard_head:
			postcard_head.setVisibility(View.GONE);
			refreshListView.getRefreshableView().removeHeaderView(postcard_head);
			setPostcardHeadIsShow();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void addAll(ResponseBodyBase resultBody) {
		// The base handling runs first. The cast assumes that every response for the postcard
		// request type is a SubjectTypeBody.
		super.addAll(resultBody);
		
		SubjectTypeBody subjectTypeBody = (SubjectTypeBody) resultBody;
		
		cardnums = subjectTypeBody.getBody().getCardnums();
		logindays = subjectTypeBody.getBody().getLogindays();
		totals = subjectTypeBody.getBody().getTotals();
		
		updateHeadView();
	}
	
	/**
	 * Stores today's date in the format returned by DateUtil.getNowDateDF, which
	 * isShowPostcardHead compares against.
	 */
	private void setPostcardHeadIsShow(){
	       String nowDate = DateUtil.getNowDateDF();
	       proSetInfo.setSpPostcardHead(nowDate);
	}
	
	private boolean isShowPostcardHead(){
		String time_flag = proSetInfo.getSpPostcardHead();
		String nowDate = DateUtil.getNowDateDF();

		// True when nothing has been stored yet or the stored date differs from today, so a header
		// closed yesterday comes back today.
		if(time_flag == null ||(!time_flag.equals(nowDate))){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public HashMap<String, String> getCustomRequestBodyMap() {
		// During a pull refresh, the body is empty. Otherwise "id" carries the last loaded item's
		// id as the cursor for the next page, or "" when nothing is loaded yet.
		HashMap<String, String> bodyMap = new HashMap<String, String>();

		if (!isListViewRefreshing()) {
			String lastid = "";

			if (voList != null && voList.size() > 0) {
				lastid = voList.get(voList.size() - 1).getId();
			}

			bodyMap.put("id", lastid);
		}
		return bodyMap;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked; data is null when SubjectActivity finishes without
		// setting a result intent.
		if((requestCode == REQUEST_UPDATE_CARD_NUMBER) && (data != null)){
			// The new used-card count comes from the serializable "resultVo" extra and redraws the
			// header.
			UploadWhisperPhotoResultVo resultVo = (UploadWhisperPhotoResultVo) (data.getExtras()).getSerializable("resultVo");
			if(resultVo != null){
				cardnums = resultVo.getCardnums();
				updateHeadView();
			}
		}
	}
}
