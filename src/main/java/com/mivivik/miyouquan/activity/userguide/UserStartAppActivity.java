/*
 * Decides at launch whether to show the four-page guide. It compares the installed version name
 * with the one saved in preferences. When they match, it logs in silently with the saved phone and
 * password, or opens the main screen after a 2 s wait. When they differ, it shows a ViewPager with
 * dots. Dragging past the last page saves the version, enables the progress dialog and runs the
 * same login. This time the main screen opens without delay, because isAppUpdateFirstStartUp is
 * then true.
 */
package com.mivivik.miyouquan.activity.userguide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户启动应用，处于APP最初的界面 
 */
public class UserStartAppActivity extends UserLoginBaseActivity {

    /**
     * 新版本首次启动时为true，此时显示了引导页
     */
    private boolean isAppUpdateFirstStartUp = false;
    /**
     * Created on the main thread with the activity, so runnables posted from EnterMainThread run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Read through isNeedShowProgressDialog: false for the silent launch login, true once the
     * guide has been swiped through.
     */
    private boolean isNeedShowProgressDialg = false;//登录时是否显示等待对话框
    
    /**
     * 初始化视图页面 ViewPager
     */
    private LayoutInflater inflater;
    private ViewPager mViewPager;
    LinearLayout linearLayout_welcome_small_point;//ViewPager的导航图标，一系列小点
    ImageView floatView;
    ImageView[] fixedImages; // 小点数组
    
    /**
     * Filled only by initViewPager; it stays empty when the versions match.
     */
    final ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Holds the settled page. It is set to -1 once the guide finishes, so the last-page check
     * cannot match again.
     */
    int viewPagerCurIndex=0;//ViewPager的当前页面，默认是第一个页面
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_start_app_layout);
        inflater = LayoutInflater.from(this);//初始化，生成器
        String curVersion=getCurVersion();
        String spVersion=projectUtil.getSpCurrentVersionName();        
        // The version is saved only after the guide is completed, so quitting midway shows the
        // guide again on the next launch.
        if(curVersion.equals(spVersion)){
            setNeedShowProgressDialg(false);
            login();
        }else{
            initViewPager();
        }
    }
    
    /**
     * 1.如果之前有保存登录手机号和密码，则登录跳转
     * 2.否则进入主界面：显示过引导页时直接进入，否则等待2s后进入
     */
    private void login(){
        String telNo = prefUtil.getSpUserPhoneNumber();
        String pwd = prefUtil.getSpUserLoginPwd();
        // Both values are needed; if either is empty, no login is tried and only the main screen
        // is opened.
        if(!StringUtil.isEmpty(telNo) && !StringUtil.isEmpty(pwd)){
            loginWithPhone(new PhoneLoginParamsWrap(telNo,pwd));
        }else{
            // After the guide the user has already spent time here, so the 2 s delay is skipped.
            if(isAppUpdateFirstStartUp){
                goMainActivity();
            }else{
                new EnterMainThread().start();
            }
        }
    }
    
    private String getCurVersion(){
        return StringUtil.getVersionName(getApplicationContext());
    }
    
    private void saveCurVersion(String curVersion){
        projectUtil.setSpCurrentVersionName(curVersion);
    }
    
    public void setNeedShowProgressDialg(boolean isNeedShowProgressDialg){
        this.isNeedShowProgressDialg=isNeedShowProgressDialg;
    }
    
    @Override
    public boolean isNeedShowProgressDialog(){
        return this.isNeedShowProgressDialg;
    }
    
    @Override
    public boolean isJumpToMainActivityDirect(){
        return true;
    }
    
    @Override
    public boolean isNeedAddSourceIsLoginIdentify(){
        return true;
    }


    /** 获取引导页的页面长度 */
    private int getPageSize(){
        return pageViews.size();
    }

    /**
     * 初始化，引导页的ViewPager 
     */
    private void initViewPager() {
        // Set before any login can start from the pager, so login picks the no-delay path.
        isAppUpdateFirstStartUp=true;//新版本首次运行，显示引导页
        LinearLayout containerView=(LinearLayout)findViewById(R.id.welcome_container);
        View userGuidePage=inflater.inflate(R.layout.activity_user_start_app_view_pager, null);
        linearLayout_welcome_small_point=(LinearLayout)userGuidePage.findViewById(R.id.linearLayout_welcome_small_point);
        pageViews.add(inflater.inflate(R.layout.user_start_app_page_1, null));
        pageViews.add(inflater.inflate(R.layout.user_start_app_page_2, null));
        pageViews.add(inflater.inflate(R.layout.user_start_app_page_3, null));
        pageViews.add(inflater.inflate(R.layout.user_start_app_page_4, null));
        // One dot per page, so adding a page layout above also adds a dot.
        fixedImages = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            fixedImages[i] = new ImageView(this);
            fixedImages[i].setImageResource(R.drawable.start_point_gray);
            // 添加小点
            linearLayout_welcome_small_point.addView(fixedImages[i]);
        }
        mViewPager = (ViewPager) userGuidePage.findViewById(R.id.fragment_recommend_lunbo);
        // Keeps up to 3 pages on each side of the current one; with 4 pages, none are destroyed
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);//ViewPager页面数据保存的个数，源码默认给1
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setCurrentItem(viewPagerCurIndex);//ViewPager的当前页面，默认是第一个页面
        // The listener is attached only below, so the first dot is lit by hand.
        updatePoint(viewPagerCurIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoint(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With 4 pages the last index is 3. While swiping from 2 to 3, viewPagerCurIndex
                // stays 2 until the scroll goes idle, so nothing fires. Once it has settled on 3,
                // the next drag reports position 3 and triggers the login.
                if((viewPagerCurIndex == getPageSize()-1) && (viewPagerCurIndex == position)){
                    viewPagerCurIndex = -1;//防止多次一直触发这个方法，一直回调
                    saveCurVersion(getCurVersion());//保存当前版本号
                    setNeedShowProgressDialg(true);
                    login();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE){//ViewPager已经滑动完成，处于空闲状态
                    viewPagerCurIndex = mViewPager.getCurrentItem();//更新当前页索引
                }
            }
        });
        containerView.removeAllViews();
        // The guide replaces whatever the layout had placed in the container.
        containerView.addView(userGuidePage);
    }

    /** 更新导航小点的选中状态 */
    public void updatePoint(int index){
        // Exactly one dot is blue for an index in range; for example, index 2 of 4 lights the
        // third dot.
        for(int i=0; i<fixedImages.length; i++){                
            if(i == index){
                fixedImages[i].setImageResource(R.drawable.start_point_blue);
            }else{
                fixedImages[i].setImageResource(R.drawable.start_point_gray);
            }
        }

    }
    
    /**
     * 线程睡眠2s之后，进入主界面
     */
    private class EnterMainThread extends Thread {
        @Override
        public void run() {
            try {
                // Waits on a background thread, so the UI stays responsive during the 2 s pause.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interruption only ends the wait early; the main screen is still posted.
                e.printStackTrace();
            }
            // 切回主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Not once the screen was left (back) during the wait.
                    if (!isFinishing()) {
                        goMainActivity();
                    }
                }
            });
        }
    }

    /**
     * Serves the fixed list of pre-inflated pages and does not create pages itself.
     */
    class ViewPagerAdapter extends PagerAdapter{
        // 界面列表
        public List<View> mListViews;

        public ViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            // Returns the page view itself as its key, which isViewFromObject matches by identity.
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

}
