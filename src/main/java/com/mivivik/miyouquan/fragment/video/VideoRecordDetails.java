/*
 * Fragment that shows one live record's cover image, time span, title and a hint line. newInstance
 * stores the given Bundle as arguments; onCreateView first reads "videoVo" as a Parcelable
 * HomeWhisperVo and, if that yields nothing, as a Serializable VideoVo, then fills the views from
 * whichever was found. Taps on the image go to the hosting activity through
 * VideoRecordImageDelegate.
 */
package com.mivivik.miyouquan.fragment.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

/**************************************************************************************
 * [功能概述]：视频直播记录
 **************************************************************************************/
public class VideoRecordDetails extends Fragment{
	ImageView video_record_image;
	TextView video_record_time;
	public TextView video_record_tishi;
	TextView video_record_title;
	private VideoVo videoVo;
	private HomeWhisperVo videoAndWhisperVo;
	// 图片点击事件代理
    private VideoRecordImageDelegate delegate; 
    
    public static VideoRecordDetails newInstance(Bundle b) { 
        VideoRecordDetails myFragment = new VideoRecordDetails();
        myFragment.setArguments(b);
        return myFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to implement VideoRecordImageDelegate; otherwise it
        // throws a ClassCastException here.
        delegate = (VideoRecordImageDelegate) getActivity();
        Bundle bundle = getArguments();
        if (bundle!=null) {
        	// Any exception leaves videoAndWhisperVo null, so the VideoVo path below is tried
        	// under the same key.
        	try {
        		videoAndWhisperVo = bundle.getParcelable("videoVo");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        if (videoAndWhisperVo == null) {
        	videoVo = (VideoVo) bundle.getSerializable("videoVo");
		}
        
        // Inflated with no parent, so the root's layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_video_record_details, null);  
        initView(view);
        if (videoAndWhisperVo != null) {
        	initDataWhisper();
        }else {
        	initDataVideo();
		}
        return view;
    }
    
   /**  初始化数据源*/
	private void initDataWhisper() {
		ImageLoader.getInstance().displayImage(videoAndWhisperVo.getUrl(), video_record_image, ImageLoadingConfig.generateDisplayImageOptions());
		video_record_time.setText(formatVideoTime(videoAndWhisperVo.getCreatetime(),videoAndWhisperVo.getEndtime()));
		video_record_title.setText(videoAndWhisperVo.getContent());
		
		// videotype picks the hint; any value outside "1" to "3" leaves the layout's default text.
		if (videoAndWhisperVo.getVideotype().equals("1")) {
			video_record_tishi.setText("点击进入实时视频播放界面");
		}else if (videoAndWhisperVo.getVideotype().equals("2")) {
			video_record_tishi.setText("直播保鲜期仅24小时,到期将自动删除");
		}else if (videoAndWhisperVo.getVideotype().equals("3")) {
			video_record_tishi.setText("直播超过24小时保鲜期,已自动删除");
		}
	}
	
	//初始化数据源 直播记录
	private void initDataVideo()	{
		// Fills the same views as initDataWhisper but from VideoVo fields: begintime instead of
		// createtime, title instead of content, type instead of videotype.
		ImageLoader.getInstance().displayImage(videoVo.getUrl(), video_record_image, ImageLoadingConfig.generateDisplayImageOptions());
		video_record_time.setText(formatVideoTime(videoVo.getBegintime(),videoVo.getEndtime()));
		video_record_title.setText(videoVo.getTitle());
		
		if (videoVo.getType().equals("1")) {//1以视频形式直播
			video_record_tishi.setText("点击进入实时视频播放界面");
		}else if (videoVo.getType().equals("2")) {//2以连拍形式直播
			video_record_tishi.setText("直播保鲜期仅24小时,到期将自动删除");
		}else if (videoVo.getType().equals("3")) {
			video_record_tishi.setText("本直播超过24小时保鲜期,已自动删除");
		}
	}
	
	
   /**
    * 初始化控件
    */
    private void initView(View v) {
    	video_record_image = (ImageView) v.findViewById(R.id.video_record_image);
    	video_record_time = (TextView) v.findViewById(R.id.video_record_time);
    	video_record_title = (TextView) v.findViewById(R.id.video_record_title);
    	video_record_tishi = (TextView) v.findViewById(R.id.video_record_tishi);
    	
        video_record_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delegate is assigned in onCreateView before this listener can fire, but the
				// check still skips a null host.
				if (delegate != null) {
					delegate.operationMenu();
				}
			}
		});
    }
    
 // 直播时间
  	private String formatVideoTime(String startTime, String end) {
  		// Same rule as the list screen: an empty end time reads as still live, otherwise
  		// "start-end".
  		return TextUtils.isEmpty(end) ? "正在直播" : startTime + "-" + end;	
  	}
    
    /**
     * The host activity implements this to receive taps on the cover image.
     */
    public interface VideoRecordImageDelegate{
        void operationMenu();
    }
}
