/*
 * Runs once per process. It stores itself as the static instance, creates the storage helper,
 * copies the screen size into Global and configures the shared ImageLoader with a size-limited
 * disc cache in the helper's image folder. The helper must exist before initImageLoader, which
 * reads its folder. getInstance returns null until onCreate has run.
 */
package com.mivivik.miyouquan;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.mivivik.miyouquan.base.MessageEventHandle;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.vo.push.PushMessageVo;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the image loader and the screen size, keeps the local storage paths,
 * the activities of the login / register flow (closed together by exit) and posts push
 * notifications.
 */
public class ObnoVanQuanApplication extends Application {

	/**
	 * 50 × 1024 × 1024 = 52428800 bytes for the LRU disc cache.
	 */
	private static final long IMAGE_DISC_CACHE_SIZE = 50 * 1024 * 1024;

	private static ObnoVanQuanApplication instance;

	private ObnoVanQuanLocalStorageUtil obnoVanQuanLocalStorageUtil;

	// Weak, so an activity finished on its own is not kept until exit().
	private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

	public static ObnoVanQuanApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		obnoVanQuanLocalStorageUtil = new ObnoVanQuanLocalStorageUtil(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Global.SCREEN_WIDTH = dm.widthPixels;
		Global.SCREEN_HEIGHT = dm.heightPixels;

		initImageLoader();
	}

	private void initImageLoader() {
		// Loads run below normal thread priority, and LIFO order loads the most recently requested
		// images first.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		try {
			builder.diskCache(new LruDiskCache(
					new File(obnoVanQuanLocalStorageUtil.getImageCacheAbsoluteDir()),
					new Md5FileNameGenerator(), IMAGE_DISC_CACHE_SIZE));
		} catch (IOException e) {
			// The loader's own default disc cache is used instead.
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(builder.build());
	}

	public ObnoVanQuanLocalStorageUtil getObnoVanQuanLocalStorageUtil() {
		return obnoVanQuanLocalStorageUtil;
	}

	/**
	 * Registers an activity to be closed by exit().
	 */
	public void addActivity(Activity activity) {
		// An activity added twice gets two entries; exit finishes it once, because the second
		// entry finds it already finishing.
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every registered activity that is still open. The process keeps running.
	 */
	public void exit() {
		// References already cleared because the activity was collected are skipped.
		for (WeakReference<Activity> ref : activityList) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied, so a later exit only affects activities added after this call.
		activityList.clear();
	}

	/**
	 * Shows a pushed message as a system notification.
	 */
	public void pushMessage(PushMessageVo pushMessageVo, int type) {
		MessageEventHandle.getInstance(this).pushMessage(pushMessageVo, type, null);
	}
}
