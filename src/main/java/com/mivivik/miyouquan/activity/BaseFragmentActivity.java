/*
 * Abstract base for two-tab screens: a pager of fragments that the user switches by swiping or by
 * tapping one of two title views, with a back button and an optional right button. onCreate
 * inflates the layout from getLayoutId and asks the subclass to fill the fragment list through
 * addFragment. Only after that does initView build the adapter, so pages must be added in that
 * callback. Page changes restyle the two titles as selected or normal, and they show the right
 * button on the second page only after isShowRightBtn(true). The adapter also passes user-visible
 * hints on to the pages so they can load when first shown.
 */
package com.mivivik.miyouquan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.fragment.notice.ForbidSlideViewPager;
import com.obnovan.socialsdk.activity.UMFragmentActivity;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends UMFragmentActivity implements
		ViewPager.OnPageChangeListener,View.OnClickListener {
	protected ForbidSlideViewPager viewPager;

	private TextView fragment_activity_title1,fragment_activity_title2;
	public TextView rec_indicator_text_1,rec_indicator_text_2;
	public TextView rec_indicator_1,rec_indicator_2;
	/**
	 * Pages in tab order; the adapter reads this list directly and getCount reports its size, so
	 * pages should be added before initView sets the adapter.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected abstract void addFragment(ArrayList<Fragment> fragments);
	private ImageButton  btn_back;
	public  ImageButton  btn_next;
	private boolean showRightBtn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		addFragment(fragments);
		initView();
	}
	
	private void initView(){
		fragment_activity_title1 = (TextView)findViewById(R.id.fragment_activity_title1);
		fragment_activity_title2 = (TextView)findViewById(R.id.fragment_activity_title2);
		rec_indicator_text_1 = (TextView)findViewById(R.id.rec_indicator_text_1);
		rec_indicator_text_2 = (TextView)findViewById(R.id.rec_indicator_text_2);
		rec_indicator_1 = (TextView)findViewById(R.id.rec_indicator_1);
		rec_indicator_2 = (TextView)findViewById(R.id.rec_indicator_2);
		
		viewPager =   (ForbidSlideViewPager) findViewById(R.id.view_pager);
		btn_next  =   (ImageButton) findViewById(R.id.btn_next);
		btn_back  =   (ImageButton) findViewById(R.id.btn_back);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps up to two pages on each side alive, so with two tabs both fragments stay created
		// while the user switches.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		//默认不显示右按钮
		btn_next.setVisibility(View.INVISIBLE);
		btn_back.setOnClickListener(this);
		fragment_activity_title1.setOnClickListener(this);
		fragment_activity_title2.setOnClickListener(this);
	}
	
	
	protected void setFragmentActivityTitle(String title1,String title2){
		fragment_activity_title1.setText(title1);
		fragment_activity_title2.setText(title2);
	}
	
	protected void addFragment(Fragment fragment){
		fragments.add(fragment);
	}
	

	protected void setPagingEnabled(boolean flag) {
		viewPager.setPagingEnabled(flag);
	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			// getCount follows the list size, so in normal paging the index is in range; a larger
			// index falls back to the first page.
			if (arg0 < fragments.size()) {
				return fragments.get(arg0);
			}
			return fragments.get(0); // 越界时返回第一个
		}

		/**
		 * Page last made primary; it is kept so that it can get the false hint when another page
		 * takes over.
		 */
		private Fragment primary;

		/**
		 * This support library's adapter tells a page only its menu visibility; pages that load
		 * when first shown wait for setUserVisibleHint, so it is passed on here.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			Fragment fragment = (Fragment) object;
			// setPrimaryItem is called again and again during scrolling; the identity check sends
			// hints only when the primary page really changes.
			if (fragment != primary) {
				if (primary != null) {
					primary.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setUserVisibleHint(true);
				}
				primary = fragment;
			}
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only indexes 0 and 1 are handled; any other page leaves the title styling and button as
		// they are.
		switch (arg0) {
		case 0:
			clickNotice();
			btn_next.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// showRightBtn is read at selection time, so a later isShowRightBtn call takes effect
			// on the next switch to page 1.
			if(showRightBtn){
				btn_next.setVisibility(View.VISIBLE);//调用isShowRightBtn(true)后才在第二页显示右按钮
			}
			
			clickMsg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	
	@Override
	public void onClick(View v) {
		// Title taps only move the pager; the onPageSelected that follows restyles the titles.
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.fragment_activity_title1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.fragment_activity_title2:
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	
	/**
	 * Styles title2 as the pressed tab and title1 as normal; clickNotice does the reverse.
	 */
	private void clickMsg() {
		fragment_activity_title1
				.setBackgroundResource(R.drawable.btn_notice_left_bg_normal);
		fragment_activity_title1.setTextColor(getResources().getColor(
				R.color.notice_title_color));
		fragment_activity_title2
				.setBackgroundResource(R.drawable.btn_notice_right_bg_press);
		fragment_activity_title2.setTextColor(getResources().getColor(
				R.color.white));
	}

	private void clickNotice() {
		fragment_activity_title1
				.setBackgroundResource(R.drawable.btn_notice_left_bg_press);
		fragment_activity_title1.setTextColor(getResources().getColor(
				R.color.white));
		fragment_activity_title2
				.setBackgroundResource(R.drawable.btn_notice_right_bg_normal);
		fragment_activity_title2.setTextColor(getResources().getColor(
				R.color.notice_title_color));
	}
	
	/**
	 * This sets the flag only and does not change the button's visibility, so it must be called
	 * before the user reaches page 1.
	 */
	protected void isShowRightBtn(boolean mShowRightBtn){
		this.showRightBtn = mShowRightBtn;
	}
	
	
	
	/**default layout id**/
	protected int getLayoutId(){
		// Subclasses may override this, but the layout they return must still contain every view
		// id that initView looks up.
		return R.layout.activity_notice_center;
	}
}
