/*
 * Shows a list of whisper items, passed in the launching Intent, as swipeable pages with one
 * fragment per item, and keeps a top menu and a bottom menu in step with the visible page.
 * Subclasses supply the layout and the top menu. The base owns the pager, the bottom menu wrap and
 * photoList, and it reads the current item through the pager's current index for menus, sharing,
 * deleting and saving. Comment-list results are merged back into photoList by wid. On back, the
 * whole list and the current position are returned as this activity's result.
 */
package com.mivivik.miyouquan.activity.whisper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.WhoPraisedMeActivity;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.share.ShareDialog;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.whisper.DownloadPicToAlbum;
import com.mivivik.miyouquan.utils.whisper.SaveWhisperPhotoToLocalWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperDetailListBottomMenuWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperOperationParamsWrap;
import com.mivivik.miyouquan.utils.whisper.WhisperPictureUtil;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.obnovan.socialsdk.activity.UMFragmentActivity;

import java.util.ArrayList;

public abstract class WhisperDetailListBaseActivity extends UMFragmentActivity implements WhisperDetailFragment.WhisperDetailFragmentDelegate, WhisperPictureUtil.WhisperPictureUtilDelegate, ShareDialog.ShareCallBack{
	protected String userid=null;
	protected int ifFocus;
	private static final int REQUEST_WHISPER_COMMENT_LIST = 1;//进入图说评语列表
	public ArrayList<HomeWhisperVo> photoList;// 获取数据
	private SaveWhisperPhotoToLocalWrap saveWhisperPhotoToLocalWrap; // 导出图说到本地包装
	private Context context;
	private WhisperDetailListBottomMenuWrap whisperDetailListBottomMenuWrap;//底部导航菜单包装类
	private PhotoListPagerAdapter photoListPagerAdapter; // 适配器
	private ViewPager photoListViewPager; // 列表视图页
	/**
	 * Cached size of photoList and the adapter's page count. It is zero when the Intent holds no
	 * list, and delWhisperSuccess decrements it alongside each remove so the two stay equal.
	 */
	private int photoListCount;// 列表中照片数量
	private String subTitle; // 分享标题头
	private WhisperPictureUtil whisperPictureUtil;//图说工具类
	/**
	 * Index of the page whose values the menus currently show; a settled swipe is compared against
	 * it before the menus are refilled.
	 */
	private int currViewPagerIndex = 0; // 当前选中照片索引
	/**
	 * Starts as the Intent's position and is overwritten with the pager's current item on every
	 * scroll-state change; the subclass passes it on to the profile screen.
	 */
	public int defaultIndex;
	/**
	 * Created with the activity, so its posts from the save callbacks run on the activity's main
	 * thread.
	 */
	private Handler handler = new Handler();
	
	protected UserInfoPreUtil prefUtil; // 配置文件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		
		setContentView(getLayoutViewId());
		
		boolean isStartCommentList = false;
		Intent intent = getIntent();
		if(intent != null){
			this.photoList = intent.getParcelableArrayListExtra("whisperList");
			defaultIndex = intent.getIntExtra("position",0);
			this.subTitle = intent.getStringExtra("subTitle");
			
			isStartCommentList =intent.getBooleanExtra("isStartCommentList", false);
			
			if(photoList != null && photoList.size() > 0){
				photoListCount = photoList.size();
				
				// A position one past the end is pulled back to the last item; for example, with 5
				// items a position of 5 becomes 4.
				if(defaultIndex == photoListCount){
					this.defaultIndex = photoListCount - 1;
				}
			}
		}

		// Must come before the pager setup, because initPhotoListViewPager fills the menus through
		// updateMenuLayoutViewValue, which needs the top menu views and the bottom menu wrap
		// created here.
		initMenuLayout();
		initPhotoListViewPager();
		//需要时，延迟进入评论列表
		if(isStartCommentList){
			// The pager is already built by now, so after 600 ms the comment list opens for the
			// starting page with the menus hidden.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	hiddenMenu();
			    	startCommentListActivity();
			    }
			}, 600);
		
		}
				
		prefUtil = UserInfoPreUtil.getInstance(this);

	}
	
	/**
	 * 初始化列表视图页
	 * */
	private void initPhotoListViewPager(){
		photoListPagerAdapter = new PhotoListPagerAdapter(getSupportFragmentManager());

		photoListViewPager = (ViewPager) findViewById(R.id.pager);
		photoListViewPager.setAdapter(photoListPagerAdapter);
		photoListViewPager.setCurrentItem(defaultIndex);
		// The menus are first filled for this page, so a swipe is measured from it.
		currViewPagerIndex = photoListViewPager.getCurrentItem();

		// Asks the adapter to commit any fragment transaction still pending from populating the
		// pages.
		photoListPagerAdapter.finishUpdate(photoListViewPager);
		
		photoListViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
					int index = photoListViewPager.getCurrentItem();
					// The menus are refreshed only once a swipe settles on a different page.
					if( state == ViewPager.SCROLL_STATE_IDLE && currViewPagerIndex != index){
						currViewPagerIndex = index;
						
						updateMenuLayoutViewValue();
					}
					// Updated on every state change, not only when a swipe settles, so it always
					// mirrors the pager's item at that moment.
					defaultIndex = index;
				
			}
		});
		
		// The listener fires only on swipes, so the menus for the starting page are filled here
		// once.
		updateMenuLayoutViewValue();
		
	}
	
	/**
	 * 更新页面
	 * */
	private void updatePhotoList(){
		if(photoListPagerAdapter != null){
			photoListPagerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 定义页面适配器
	 * */
	private class PhotoListPagerAdapter extends FragmentStatePagerAdapter{

		public PhotoListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object){
			// Every notifyDataSetChanged makes the pager drop and rebuild all live pages from
			// photoList, so removed items and changed fields such as opt3 are shown.
			return POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int position) {
			
			Bundle args = new Bundle();
			// Each page receives its item and its index in the fragment arguments.
			args.putParcelable("whisperVo", photoList.get(position));
			args.putInt("position", position);
			
			return WhisperDetailFragment.newInstance(args);
		}

		@Override
		public int getCount() {
			return photoListCount;
		}
		
		@Override
		public Parcelable saveState() { 
			// No page state is saved with the pager, so after recreation the pages are built again
			// through getItem.
			return null;
		}

	}

	/**
	 * 获取当前显示的Vo
	 * */
	public HomeWhisperVo getCurrentShowVo(){
		return photoList.get(photoListViewPager.getCurrentItem());
	}
	
	public int getCurrentShowPosition(){
		return photoListViewPager.getCurrentItem();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// activityBack sets the result and finishes; the key is then still passed to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			activityBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The returned list includes deletions and comment updates. userid and ifFocus are whatever a
	 * subclass stored, for example from a profile result.
	 */
	protected void activityBack(){
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("whisperList", photoList);
		intent.putExtra("position", getCurrentShowPosition());
		intent.putExtra("userid", userid);
		intent.putExtra("ifFocus", ifFocus);
		intent.putExtra("isNeedUpdate", prefUtil.isNeedUpdateUserStatCount());
				
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the first item with the same wid gets the returned opt3; then the pages and menus
		// are rebuilt to show it.
		if(requestCode == REQUEST_WHISPER_COMMENT_LIST && resultCode == RESULT_OK && data != null){
		
			HomeWhisperVo whisperVo = data.getParcelableExtra("whisperVo");
			if(whisperVo != null){
				for(int i=0; i<photoList.size(); i++){
					if(photoList.get(i).getWid().equals(whisperVo.getWid())){
						photoList.get(i).setOpt3(whisperVo.getOpt3());
						
						updatePhotoList();
						updateMenuLayoutViewValue();
							
						break;
					}
				}
			}
		}
		
		// shareDialog exists only once share() has run; from then on every result is forwarded to
		// it as well.
		if (shareDialog != null) {
			shareDialog.initActivityResultSsoHandler(requestCode, resultCode, data);
        }
		
	}
	
	/**
	 * 初始化底部菜单
	 * */
	private void initMenuLayout(){
		// The delegate routes the bottom menu's save, praise, comment and share buttons to this
		// activity.
		whisperDetailListBottomMenuWrap = new WhisperDetailListBottomMenuWrap(this,new WhisperDetailListBottomMenuWrapDelegateImpl());
		
		View viewContainer = findViewById(R.id.whisper_detail_list_container);
		whisperDetailListBottomMenuWrap.initBottomMenuLayout(viewContainer);
		
		initTopMenuLayout(viewContainer); // 初始化顶部菜单
		
		// This activity is the delegate, so operation results come back through
		// whisperOperationCallBack.
		this.whisperPictureUtil = new WhisperPictureUtil(this, this);
	}
	
	/**
	 * 更新顶部、底部菜单视图元素
	 * */
	private void updateMenuLayoutViewValue(){
		// Reads the pager's current item rather than currViewPagerIndex, so it is also correct
		// right after a delete or a data change.
		int index = photoListViewPager.getCurrentItem();
		HomeWhisperVo photoVo  = photoList.get(index);
		
		updateTopMenuLayout(photoVo);
		
		if(whisperDetailListBottomMenuWrap != null){
			whisperDetailListBottomMenuWrap.updateMenuLayoutViewValue(photoVo);
		}

	}
	
	private class WhisperDetailListBottomMenuWrapDelegateImpl implements WhisperDetailListBottomMenuWrap.WhisperDetailListBottomMenuWrapDelegate{

		@Override
		public void saveWhisperToLocalAction() {
			saveWhisperToLocal();
		}

		@Override
		public void priseWhisperPhotoAction() {
			
			HomeWhisperVo vo = getCurrentShowVo();
			
			if(vo != null){
				String mySelfId = prefUtil.getSpUserAccessId();
				
				// A praise is sent only when myopt1 is not "1" and the author is someone else. It
				// carries the current position, which the callback uses to refresh the praised
				// view.
				if(!"1".equals(vo.getMyopt1())){
					if(whisperPictureUtil != null && !vo.getUserid().equals(mySelfId)){
						
						WhisperOperationParamsWrap whisperOperationParamsWrap = 
								new WhisperOperationParamsWrap("1", getCurrentShowPosition(), vo.getUserid() ,vo.getWid() , true);
						
						whisperPictureUtil.whisperOperation(whisperOperationParamsWrap);
						
					}
				}
				//点击查看自己照片的点赞列表
				if(vo.getUserid().equals(mySelfId)){
					Intent intent = new Intent(context, WhoPraisedMeActivity.class);
					intent.putExtra("wid", vo.getWid());
					
					startActivity(intent);
				}else{
					whisperDetailListBottomMenuWrap.StartActionMenu();
				}
			}
		}

		@Override
		public void commentWhisperPhotoAction() {
			startCommentListActivity();
		}

		@Override
		public void shareWhisperPhotoAction() {
	
			HomeWhisperVo vo = getCurrentShowVo();
			
			if(vo != null){
				share();
			}
			
		}

	}
	
	/**
	 * 判断底部菜单是否显示
	 * */
	private boolean isMenuShowing(){
		return (whisperDetailListBottomMenuWrap != null && whisperDetailListBottomMenuWrap.isBottomMenuShowing());
	}
	
	/**
	 * 隐藏顶部、底部菜单
	 * */
	private void hiddenMenu(){
		
		hiddenTopMenuLayout();
		
		if(whisperDetailListBottomMenuWrap != null){
			whisperDetailListBottomMenuWrap.hiddenBottomMenu();
		}
		
	}
	
	/**
	 * 显示顶部、底部菜单
	 * */
	private void showMenu(){
		
		showTopMenuLayout();
		
		if(whisperDetailListBottomMenuWrap != null){
			whisperDetailListBottomMenuWrap.showBottomMenu();
		}
		
	}
	
	/**
	 * 去评论列表界面
	 * */
	private void startCommentListActivity(){
		
		HomeWhisperVo vo = getCurrentShowVo();
		if(vo != null){
			// Menus are hidden before leaving; onResume shows them again on return.
			if(isMenuShowing()){
				hiddenMenu();
			}
			
			Intent startCommentListIntent = new Intent();
			startCommentListIntent.setClass(context , WhisperDetailCommentListActivity.class);
			startCommentListIntent.putExtra("whisperVo", vo);
			startActivityForResult(startCommentListIntent , REQUEST_WHISPER_COMMENT_LIST);
			
		}
		
	}
	
	/**
	 * 图说点赞操作回调
	 * */
	@Override
	public void whisperOperationCallBack(int position) {
		
		if(whisperDetailListBottomMenuWrap != null){
			// position is the one packed into the operation params, e.g. getCurrentShowPosition()
			// for a praise.
			whisperDetailListBottomMenuWrap.updateBottomMenuPrisedView(photoList.get(position));
		}
		
	}
	
	/**
	 * A new dialog is created for each share and kept for forwarding activity results.
	 */
	private ShareDialog shareDialog;

	/**
	 * 分享
	 */
	private void share(){
        HomeWhisperVo homeWhisperVo = getCurrentShowVo();

        String url = RequestClient.getBaseShareInterfaceUrl() + "/whisper.jsp?wuid="+homeWhisperVo.getUserid()+"&wid="+ homeWhisperVo.getWid();
        String shareContent = "";
        // A subtitle from the Intent takes priority over the whisper's own content.
        if (!StringUtil.isEmpty(subTitle)) {
            shareContent = subTitle;
        }else{
            shareContent = homeWhisperVo.getContent();
        }
        StringBuilder text = new StringBuilder();
        if(!StringUtil.isEmpty(shareContent)){
            // Text longer than 20 characters is cut to its first 19; for example, 25 characters
            // gives 19 plus the fixed suffix, while exactly 20 are kept whole.
            if(shareContent.length()>20){
                text.append(shareContent.substring(0,19));
            }else{
                text.append(shareContent);
            }
        }
        text.append("...来自蜜友圈");

        shareDialog = new ShareDialog(context, this, url, "图话",text.toString(), homeWhisperVo.getBigUrl());
        shareDialog.setHomeWhisperVo(homeWhisperVo);
        // When the dialog reports the whisper updated, the current page is removed through
        // delWhisperSuccess.
        shareDialog.setUpdateWhisper(new ShareDialog.UpdateWhisper() {
            @Override
            public void OnUpdateWhisperListen() {
                delWhisperSuccess(photoListViewPager.getCurrentItem());
            }
        });
        shareDialog.show();
	}


	/**
	 * 分享成功后的回调
	 * */
	@Override
	public void shareSuccess(){
		
		// The item is read before the pages are rebuilt. The operation "2" is sent with position
		// -1 and false, unlike the praise.
		HomeWhisperVo vo = getCurrentShowVo();
		
		updatePhotoList();
		updateMenuLayoutViewValue();
		
		if(vo != null){
			WhisperOperationParamsWrap whisperOperationParamsWrap = 
					new WhisperOperationParamsWrap("2", -1, vo.getUserid(), vo.getWid(), false);
			
			whisperPictureUtil.whisperOperation(whisperOperationParamsWrap);
		}
		
	}
	/**
	 *当菜单没有展示，展示菜单；当菜单展示，隐藏菜单
	 */
	@Override
	public void operationMenu() {
		if(!isMenuShowing()){
			showMenu();
		}else{
			hiddenMenu();
		}
		
	}

    /**
     * 删除图说成功后，更新界面
     */
    protected void delWhisperSuccess(int position){
        // With more than one item, the page is removed and the count decremented before
        // rebuilding; removing the last item clears the list and returns it empty through
        // activityBack.
        if(this.photoList.size() > 1){
            this.photoList.remove(position);
            photoListCount --;
            updatePhotoList();
            updateMenuLayoutViewValue();
        }else{
            this.photoList.clear();
            activityBack();
        }
    }
	
	/**
	 * 保存图说到本地
	 * */
	private void saveWhisperToLocal(){
		
		// Created on the first save and reused afterwards.
		if(this.saveWhisperPhotoToLocalWrap == null){
			saveWhisperPhotoToLocalWrap = new SaveWhisperPhotoToLocalWrap(this,new SaveWhisperPhotoToLocalWrapDelegateImpl());
		}
		
		// Finds the current page's view by the tag "fragment" plus its position; if the view or
		// its image is not found, nothing is saved.
		RelativeLayout fragmentContainer = (RelativeLayout) photoListViewPager.findViewWithTag("fragment"+getCurrentShowPosition());
		if(fragmentContainer != null){
			ImageView curShowImageView = (ImageView) fragmentContainer.findViewById(R.id.user_big_photo_img);
			
			if(curShowImageView != null)
				saveWhisperPhotoToLocalWrap.saveWhisperToLocal(curShowImageView,getCurrentShowVo().getBigUrl());
		}
		
	}
	
	private class SaveWhisperPhotoToLocalWrapDelegateImpl implements SaveWhisperPhotoToLocalWrap.SaveWhisperPhotoToLocalWrapDelegate{

		@Override
		public void saveWhisperPhotoToLocalStart() {
			
			// The download button stays disabled from the start of a save until
			// saveWhisperPhotoToLocalEnd re-enables it.
			if(whisperDetailListBottomMenuWrap != null){
				whisperDetailListBottomMenuWrap.disableDownloadWhisperBtn();
			}
			
		}

		@Override
		public void saveWhisperPhotoToLocalSuccess(final String savedfilePath) {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// The saved path is handed to DownloadPicToAlbum.scanPhotos before the
					// confirmation toast.
					DownloadPicToAlbum.scanPhotos(savedfilePath, getApplicationContext());
					
					Toast.makeText(getApplicationContext(), getString(R.string.activity_whisper_detail_download_already), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void hasSavedWhisperPhotoToLocal() {

			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// An already-saved photo gets the same message as a fresh save.
					Toast.makeText(getApplicationContext(), getString(R.string.activity_whisper_detail_download_already), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void saveWhisperPhotoToLocalEnd() {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					if(whisperDetailListBottomMenuWrap != null){
						whisperDetailListBottomMenuWrap.enableDownloadWhisperBtn();
					}
					
				}
			});
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The wrap exists only if a save was started; its watermark bitmap is cleared when the
		// activity is destroyed.
		if(this.saveWhisperPhotoToLocalWrap != null){
			saveWhisperPhotoToLocalWrap.clearWaterMarkBitmap();
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Rebuilds every page, so changes made while another screen was on top show up, and brings
		// back menus hidden before leaving.
		updatePhotoList();
		
		if(!isMenuShowing()){
			showMenu();
		}
	}
	
	/**
	 * Hooks for subclasses: initTopMenuLayout runs inside initMenuLayout before the pager exists,
	 * and updateTopMenuLayout runs on every menu refresh.
	 */
	public abstract int getLayoutViewId();
	public abstract void initTopMenuLayout(View viewcontainer);
	public abstract void updateTopMenuLayout(HomeWhisperVo photoVo);
	public abstract void hiddenTopMenuLayout();
	public abstract void showTopMenuLayout();
}
