/*
 * Plays a recorded video from the intent's url in a square VideoView as wide as the screen, with a
 * hidden MediaController, and keeps on-screen captions from CaptionsRecordVideoReplyWrap in step
 * with playback. Preparing starts the captions, an error or completion stops them, and completion
 * closes the screen three seconds later. The lifecycle methods pause and resume player and
 * captions together, getVideoCurTime reports the current playback second, and AddData marks
 * comments from the intent's userid as the host's.
 */
package com.mivivik.miyouquan.activity.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.video.CaptionsRecordVideoReplyWrap;
import com.mivivik.miyouquan.utils.video.CustomDoubleButtonDialog;
import com.mivivik.miyouquan.vo.video.VideoVo;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.obnovan.network.androidnetwork.util.StringUtil;

/**
 * 观看录制视频
 * 
 */
public class WatchRecordVideoActivity extends WatchVideoBaseAvtivity implements CaptionsRecordVideoReplyWrap.ReplyAutoAddDateListening {
	/** 弹幕向前台的回调 */
	CaptionsRecordVideoReplyWrap captionsReplyWrap;

	private VideoView videoView;
	private MediaController mediac;
	private int position;
	private String videourl = "";
	private String userid = "";
	VideoVo videovo;
	
	boolean isPlayError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it already holds when the base class's onCreate runs.
		isReCord = true;
		super.onCreate(savedInstanceState);
		videovo = new VideoVo();
		videovo.setId(id);
		videoView = (VideoView) findViewById(R.id.play_view);
		// Width and height are both screenWidht, giving a square view placed above the bottom bar.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				screenWidht, screenWidht);
		param.addRule(RelativeLayout.ABOVE, R.id.watch_video_bottom);
		videoView.setLayoutParams(param);

		mediac = new MediaController(this);
		videourl = getIntent().getStringExtra("url");
		userid = getIntent().getStringExtra("userid");

		videoView.setVideoURI(Uri.parse(videourl));
		videoView.setMediaController(mediac);

		mediac.setMediaPlayer(videoView);
		// The controller is attached but kept invisible, so no playback controls are shown.
		mediac.setVisibility(View.INVISIBLE);
		
		videoView.requestFocus();
	
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPlayError = false;
				// captionsReplyWrap is assigned only at the end of onCreate; these listeners use
				// it from playback callbacks, which arrive after onCreate returns.
				captionsReplyWrap.start();
			}
		});

		// 播放失败事件
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPlayError = true;
				captionsReplyWrap.stop();
				// Returning false lets the player go on to call the completion listener, where
				// isPlayError suppresses the finished toast.
				return false;
			}
		});
		// 播放完成事件
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!isPlayError) {
					Toast.makeText(WatchRecordVideoActivity.this, "视频已经播放完毕", Toast.LENGTH_SHORT).show();
				}
				captionsReplyWrap.stop();
				// Closes the screen 3000 ms after playback ends, whether it ended normally or
				// after an error.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						closeActivity();
					}
				}, 3 * 1000);

			}
		});
		captionsReplyWrap = new CaptionsRecordVideoReplyWrap(this, this, id);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_watch_record;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With an empty url only a toast is shown and playback never starts.
		if (!StringUtil.isEmpty(videourl)) {
			// position is only set in onStop, so a value above 0 means the screen is coming back
			// and resumes playing where it stopped. The first show starts from the beginning.
			if (position > 0) {
				videoView.resume();
				videoView.seekTo(position);
				videoView.start();
				captionsReplyWrap.resume();
			} else
				videoView.start();
		} else {
			Toast.makeText(this, "播放地址为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.pause();
		// Captions pause together with the video so they do not advance while playback is stopped.
		captionsReplyWrap.pause();
	}

	@Override
	protected int getQuitText() {
		return R.string.direct_broadcast_watch_record_warmming;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stored in milliseconds, while getVideoCurTime writes seconds to the same field. onStart
		// seeks back to it; the captions are paused by then, so getVideoCurTime does not run in
		// between.
		position = videoView.getCurrentPosition();
		// 取消刷新添加弹幕线程 (paused, so onStart's resume pages on)
		captionsReplyWrap.pause();
	}

	@Override
	public int getVideoCurTime() {
		// Converts milliseconds to whole seconds, so 65400 ms gives 65.
		position = videoView.getCurrentPosition() / 1000;
		return position;
	}

	/** 退出提示框 */
	@Override
	protected void ExitWarmming() {
		// The left button closes the screen; the right button's handler does nothing.
		CustomDoubleButtonDialog customDoubleButtonDialog = new CustomDoubleButtonDialog(this);
		customDoubleButtonDialog.showDialog(R.layout.direct_broadcast_warm_dialog,getResources().getString(R.string.direct_broadcast_watch_record_warmming),
				"#", "退出", "继续观看", new CustomDoubleButtonDialog.DialogDoubleButtonInterface() {
					public void LeftButtonClicked() {
						closeActivity();
					}

					public void RigthButtonClicked() {
						
					}
				});
	}

	/** 添加一条弹幕 */
	@Override
	public void AddData(WhisperPhotoCommentVo v) {
		// Type 2 goes to comments whose userid matches the one from the intent, 0 to everyone
		// else; a null userid on the comment would make equals throw.
		if (v.getUserid().equals(userid)) {
			// 主播弹幕
			addData(v, 2);
		} else {
			addData(v, 0);
		}
	}

}
