/*
 * Builds the sliding side menu as a ListView. Its header shows the user's profile and counts and
 * is run by MainMenuFragmentListViewHeaderWrap; six fixed entries below it launch other screens,
 * open the app market, or start sharing. The fragment creates the wrap in onCreate, hands it the
 * inflated header in onCreateView, and acts as its delegate, so header taps start activities for
 * result here. onActivityResult then asks the wrap to refresh when the child screen reports a
 * change. The share entry fetches user statistics from the server and, on success, opens a
 * ShareDialog built from them.
 */
package com.mivivik.miyouquan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.config.ConfigActivity;
import com.mivivik.miyouquan.activity.config.UserFeedbackActivity;
import com.mivivik.miyouquan.activity.config.VisitPersonListActivity;
import com.mivivik.miyouquan.activity.menu.MyFocusedWhisperActivity;
import com.mivivik.miyouquan.activity.menu.MyPublishedWhisperActivity;
import com.mivivik.miyouquan.activity.menu.WhisperSearchActivity;
import com.mivivik.miyouquan.activity.myself.MyDetailInfoActivity;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.DeviceInfoUtil;
import com.mivivik.miyouquan.utils.MarketUtil;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UserStatVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UserStatBody;

/**
 * Implements the wrap's delegate so header taps become startActivityForResult calls on this
 * fragment, and the share callback so the fragment itself can be passed to ShareDialog as its
 * listener.
 */
public class MainMenuFragment extends Fragment implements MainMenuFragmentListViewHeaderWrap.MainMenuFragmentListViewHeaderWrapDelegate,ShareDialog.ShareCallBack{

	private Context context;
	private LayoutInflater inflater;

	private static final int REQUEST_EDIT_USER_INFO = 6;//请求打开个人信息
	private static final int REQUEST_EDIT_StAT_INFO = 7;// 请求打开个人好友統計信息

	/**
	 * Item positions 0 to 5 as the adapter sees them, not counting the list header; getView
	 * compares position against these, so getCount must stay equal to their number.
	 */
	private static final int ITEM_VISITED = 0;// 访问小记
	private static final int ITEM_SEARCH = 1;// 搜索小记
	private static final int ITEM_SETTING = 2;// 设置信息
	private static final int ITEM_FEEDBACK = 3;// 用户反馈
	private static final int ITEM_COMMENT = 4;// 用户打分 马上评论
	private static final int ITEM_SPREAD = 5;// 用户 推广

	private ListView menuListView;
	private MainMenuFragmentListViewHeaderWrap listViewHeaderWrap;

	/** listview header 的 tag */
	private static final String headerTag = "listview_header_tag";

	/** 分享组件 */
	private ShareDialog shareDialog;

	/** 用户统计信息 */
	private UserStatVo userStatVo;

	/** 持久化 */
	private UserInfoPreUtil prefUtil;

	public static MainMenuFragment newInstance(Bundle bundle) {
		MainMenuFragment myFragment = new MainMenuFragment();
		myFragment.setArguments(bundle);
		return myFragment;
	}

	/**
	 * 通过该方法更新 menu view
	 */
	public void updateMenuView() {
		// Precondition: onCreateView must already have run, because updateHeaderView writes to the
		// header views that initMenuHeaderView looks up; the null check only covers a call made
		// before onCreate.
		if (listViewHeaderWrap != null) {
			listViewHeaderWrap.updateHeaderView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hosting activity is kept as the context for inflation, for the header wrap and for
		// every activity the menu starts; the wrap is created here so it exists before
		// onCreateView inflates the header it is handed.
		context = getActivity();
		inflater = LayoutInflater.from(context);

		// 初始化headerwrap
		listViewHeaderWrap = new MainMenuFragmentListViewHeaderWrap(context, this);

		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Ignores the passed inflater and container and builds the view with the inflater saved in
		// onCreate.
		return createAndInitMenuListView();
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	@SuppressWarnings("deprecation")
	/** 创建 menu 列表 */
	private View createAndInitMenuListView() {
		LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.main_menu_fragment, null);

		menuListView = new ListView(context);
		// Transparent cache hint, no dividers, no fast scroll and no scrollbar keep the list
		// plain.
		menuListView.setCacheColorHint(Color.TRANSPARENT);
		menuListView.setDividerHeight(0);
		menuListView.setFastScrollEnabled(false);
		menuListView.setVerticalScrollBarEnabled(false);
		// setOverScrollMode only exists from Gingerbread on, so the SDK level read from
		// Build.VERSION.SDK is checked first.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			menuListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// 为listview 添加 header
		View listViewHeaer = inflater.inflate(R.layout.main_menu_list_view_header, null);
		// Tagged with headerTag and added as not selectable, so a tap on the header is not a list
		// item click; its inner blocks get their own listeners from the wrap.
		listViewHeaer.setTag(headerTag);
		menuListView.addHeaderView(listViewHeaer, null, false);

		if (listViewHeaderWrap != null) {
			listViewHeaderWrap.initMenuHeaderView(listViewHeaer);
		}

		// 设置adapter
		MenuListAdapter adapter = new MenuListAdapter();
		menuListView.setAdapter(adapter);

		int widths = DeviceInfoUtil.getScreenWidth(context);
		int heights = DeviceInfoUtil.getScreenHeight(context);
		int widthoffSet = getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		// Width is the screen width minus the sliding menu offset. Height subtracts the status bar
		// and one seventh of the screen, and the top margin is one fourteenth. For example, a
		// 720x1400 screen with a 120px offset and a 50px status bar gives 600 by 1150 with a 100px
		// margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths - widthoffSet, heights - DeviceInfoUtil.getStatusBarHeight(context) - heights / 7);
		lp.topMargin = heights / 14;
		mainView.addView(menuListView, lp);

		return mainView;
	}

	/**
	 * Adapter for the six fixed menu entries; items carry no data or ids, and each row's look and
	 * click action depend only on its position.
	 */
	private class MenuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, android.view.ViewGroup parent) {

			// Rows are recycled, and each position from 0 to 5 sets its own icon, text and click
			// listener, so a reused row does not keep the action of its earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_menu_list_view_item, null);
			}

			ImageView itemIcon = (ImageView) convertView.findViewById(R.id.main_menu_list_view_item_icon);
			TextView itemText = (TextView) convertView.findViewById(R.id.main_menu_list_view_item_text);
			View line = convertView.findViewById(R.id.line);

			// Defaults, which the branches below overwrite for every position from 0 to 5.
			int imageId = R.drawable.main_menu_list_view_search_icon;
			int textId = R.string.main_menu_list_view_item_text1;

			if (position == ITEM_SEARCH) {// 搜索小记
				imageId = R.drawable.main_menu_list_view_search_icon;
				textId = R.string.main_menu_list_view_item_text2;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, WhisperSearchActivity.class));
					}
				});
			} else if (position == ITEM_VISITED) {// 访问小记
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, VisitPersonListActivity.class));
					}
				});
				imageId = R.drawable.main_menu_list_view_visited_icon;
				textId = R.string.main_menu_list_view_item_text1;
			} else if (position == ITEM_FEEDBACK) {// 用户反馈
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, UserFeedbackActivity.class));
					}
				});
				imageId = R.drawable.main_menu_list_view_feedback_icon;
				textId = R.string.main_menu_list_view_item_text4;
			} else if (position == ITEM_COMMENT) {// 用户打分 马上评论
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MarketUtil.goMarket(context);
					}
				});
				imageId = R.drawable.main_menu_list_view_comment_icon;
				textId = R.string.main_menu_list_view_item_text5;
			} else if (position == ITEM_SETTING) {// 设置
				// Only the settings row turns its separator line on.
				line.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, ConfigActivity.class));
					}
				});
				imageId = R.drawable.main_menu_list_view_setting_icon;
				textId = R.string.main_menu_list_view_item_text3;
			} else if (position == ITEM_SPREAD) {// 推广分享
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing needs the statistics response, so without a network the tap does
						// nothing.
						if (DeviceInfoUtil.isNetworkAvailable(getActivity())) {
							getUserStat();
						}
					}
				});
				imageId = R.drawable.main_menu_list_view_spread_icon;
				textId = R.string.main_menu_list_view_item_text6;
			}

			itemIcon.setImageResource(imageId);
			itemText.setText(textId);

			return convertView;
		}
	}

	@Override
	public void startEditUserDetailInfoActivity() {
		Intent intent = new Intent(context, MyDetailInfoActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_USER_INFO);
	}

	@Override
	public void startEditUserStatInfoActivity() {
		Intent intent = new Intent(context, MyFocusedWhisperActivity.class);
		// The focus and publish screens both use REQUEST_EDIT_StAT_INFO, so onActivityResult
		// treats them the same way.
		startActivityForResult(intent, REQUEST_EDIT_StAT_INFO);
	}

	@Override
	public void startEditPublishActivity() {
		Intent intent = new Intent(context, MyPublishedWhisperActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_StAT_INFO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Refreshes the header only when the child returns RESULT_OK with a true isNeedUpdate
		// extra; a missing extra counts as false.
		if ((requestCode == REQUEST_EDIT_USER_INFO || requestCode == REQUEST_EDIT_StAT_INFO) && resultCode == Activity.RESULT_OK) {
			boolean isNeedUpdate = data.getBooleanExtra("isNeedUpdate", false);
			if (isNeedUpdate && listViewHeaderWrap != null) {
				listViewHeaderWrap.updateHeaderView();
			}
		}
	}

	/** 请求获取用户統計信息 */
	private void getUserStat() {
		// Posts the statistics request with the code string F00.26 and no parameters, and
		// UserStatRequestWrapDelegateImpl handles the reply. Unlike the wrap's request, this one
		// leaves the stored update flag and cached counts alone.
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.26", null, new UserStatRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();
	}

	private class UserStatRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// The body is cast to UserStatBody, so the reply must be of that type; the result is
			// kept in userStatVo for share().
			userStatVo = ((UserStatBody) resultBody).getBody();
			// no share once the screen is left
			if (getActivity() != null) {
				share();// 分享
			}
		}

		/**
		 * Overridden with an empty body, so nothing is done with the progress dialog passed in
		 * when the request ends.
		 */
		@Override
		public void requestFinish(ProgressDialog progressDialog) {
			// do nothing
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt, String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
		}
	}

	/************ 分享相关 ****************/
	private void share() {
		
		String shareContent = "来自蜜友圈";
		// The share link, title and icon come from the latest statistics reply, while the content
		// text is fixed, so share() relies on requestSuccess having set userStatVo.
		shareDialog = new ShareDialog(getActivity(), this, userStatVo.getShareurl(), userStatVo.getSharetitle(), shareContent, userStatVo.getIconurl());
		shareDialog.show();
	}

	@Override
	public void shareSuccess() {
	}
	/************ 分享相关 ****************/
}
