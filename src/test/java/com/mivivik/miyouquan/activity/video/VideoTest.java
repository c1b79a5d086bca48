/*
 * Runs the video tab and the live, record, publish and apply screens with Robolectric against the
 * test back end, making users, bloggers, broadcasts and comments by calling its API codes
 * directly, then driving the screens to see them. Helpers build state in a set order: newUser and
 * blogger before broadcast, loginApp before MainActivity starts, and tab before watch, because
 * watch taps a row of the list that tab waited for. Live captions and counters reach the screens
 * through NotificationService, so tests that need them start it with chat once the screen is up
 * and destroy it afterwards.
 */
package com.mivivik.miyouquan.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;
import backend.Json;

import com.dortarix.vinnylive.CameraView;
import com.dortarix.vinnylive.LiveObs;
import com.google.gson.JsonObject;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.MainActivity;
import com.mivivik.miyouquan.activity.chat.ChatActivityTest;
import com.mivivik.miyouquan.activity.video.record.VideoRecordCommentListActivity;
import com.mivivik.miyouquan.activity.video.record.VideoRecordListActivity;
import com.mivivik.miyouquan.activity.whisper.WhisperDetailCommentListActivity;
import com.mivivik.miyouquan.fragment.MainVideoFragment;
import com.mivivik.miyouquan.utils.scrollLayout.MyScrollView;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.video.CaptionsRecordVideoReplyWrap;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentVo;
import com.mivivik.miyouquan.widget.CaptionsItemView;
import com.mivivik.miyouquan.xmpp.NotificationService;
import com.obnovan.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video tab, watching live and recorded video, publishing. */
public class VideoTest extends AppTest {

	/** The operator makes the account a video blogger (data.json "videoBloggers"). */
	private void blogger(String mobile) {
		// Adds an entry to the back end's data so the account counts as a blogger; its recommend
		// text is what the bloggers list shows later.
		backend.store.data.getAsJsonArray("videoBloggers").add(Json.obj("mobile", mobile, "recommend", "唱歌的"));
	}

	private String broadcast(String token, String title) throws Exception {
		// Starts a broadcast as the token's owner and returns the new video's id from the answer's
		// body; the title is what the tab and the screens show.
		return call("F00.60", token, "title", title, "network", "4").getAsJsonObject("body").get("id").getAsString();
	}

	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi network, set both as the active network and as the WiFi entry, so
		// either way of asking the ConnectivityManager finds WiFi connected.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** The main screen's second tab, its first page loaded. */
	private MainVideoFragment tab(MainActivity activity) throws Exception {
		click(activity, R.id.text_mainpage_title_Whisper);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		// The fragment is taken from the pager's adapter at index 1, the second tab.
		MainVideoFragment tab = (MainVideoFragment) ((MainActivity.ColorPagerAdapter) pager.getAdapter()).getItem(1);
		// Waits until the list exists and the blogger count no longer starts with "0", so there
		// are rows to tap.
		waitFor(() -> tab.getListView() != null && !text(activity, R.id.blogs_number).startsWith("0"));
		return tab;
	}

	/** Taps a video's photo, agreeing to watch without WiFi; answers the screen started. */
	private Intent watch(MainActivity activity, MainVideoFragment tab, int position) throws Exception {
		row(tab.getListView(), position).findViewById(R.id.video_photo).performClick();
		// The right button of the dialog raised by the tap is the one that goes on to watch.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_rightbutton).performClick();
		return started(activity);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@BeforeClass
	public static void chatHost() throws Exception {
		// Reuses the chat test's setup of the chat host, once for the whole class.
		ChatActivityTest.chatHost();
	}

	/** The app's chat service, logged in to the chat host as after the app's login. */
	private static ServiceController<NotificationService> chat() throws Exception {
		// startCommand(0, 1) delivers a start with no flags and start id 1; the wait holds until
		// the service's XMPP manager has a connection.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		waitFor(() -> NotificationService.getXmppManager().getConnection() != null);
		return service;
	}

	/** The caption line of others' comments on a video screen shows this text. */
	private static boolean caption(Activity screen, String text) {
		// line2 holds the comment captions, and find searches its views for one showing this text.
		return find(screen.findViewById(R.id.line2), text) != null;
	}

	@Test
	public void publishedVideoAppearsInTheTabAndOpensForWatching() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String id = broadcast(bob, "晚安");
		// Uploads a 48-pixel cover, the width the row's bitmap is awaited to reach below.
		upload("method=video&token=" + bob + "&id=" + id, 48);
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity activity = start(MainActivity.class);
		MainVideoFragment tab = tab(activity);
		// The blogger count reads "1人" for the one blogger.
		assertEquals("1人", text(activity, R.id.blogs_number));
		// the row on screen shows the cover, kept square
		ImageView photo = (ImageView) tab.getListView().findViewById(R.id.video_photo);
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
		// The cover's frame is as tall as the screen is wide, which keeps it square at full width.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
				tab.getListView().findViewById(R.id.video_photo_cover).getLayoutParams().height);
		assertEquals("晚安", ((TextView) row(tab.getListView(), 0).findViewById(R.id.video_title)).getText().toString());
		assertEquals("bob", ((TextView) row(tab.getListView(), 0).findViewById(R.id.user_nick_name)).getText().toString());

		Intent intent = watch(activity, tab, 0);
		assertEquals(WatchVideoActivity.class.getName(), intent.getComponent().getClassName());
		// A live video is opened by an RTMP URL that ends in its id.
		assertEquals("rtmp://127.0.0.1/live/" + id, intent.getStringExtra("url"));
		WatchVideoActivity watching = Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
		assertEquals("晚安", text(watching, R.id.video_watch_title));
		assertEquals("1", text(watching, R.id.video_see_num));
		// Opening the screen records a view on the back end with amy's user id as the viewer.
		assertEquals(backend.store.userByMobile("13900000001").get("userid"), backend.store.table("videoviews").get(0).get("viewer"));
	}

	@Test
	public void tabListsLiveBeforeRecordsAndOldRecordsOpenTheirComments() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String old = broadcast(bob, "去年");
		// A comment on the oldest video, counted later on its record page.
		call("F00.62", bob, "id", old, "type", "3", "content", "谢谢");
		for (int i = 1; i <= 4; i++) {
			broadcast(bob, "旧" + i);
		}
		broadcast(bob, "昨天");
		// Only videos that already carry an end time are moved to a fixed past end time, so they
		// sort as old records.
		for (JsonObject video : backend.store.table("videos")) {
			if (video.has("endtime")) {
				video.addProperty("endtime", "2015-01-01 10:00:00");
			}
		}
		broadcast(bob, "现在");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity activity = start(MainActivity.class);
		MainVideoFragment tab = tab(activity);
		// The live video leads the list, then 昨天; row 4 holds older records side by side, with 去年
		// in its first slot.
		assertEquals("现在", ((TextView) row(tab.getListView(), 0).findViewById(R.id.video_title)).getText().toString());
		assertEquals("昨天", ((TextView) row(tab.getListView(), 1).findViewById(R.id.video_title)).getText().toString());
		View pair = row(tab.getListView(), 4);
		assertEquals("去年", ((TextView) pair.findViewById(R.id.video_text_1)).getText().toString());

		// an old record of the third pair: its page, then its comments, with no input bar
		pair.findViewById(R.id.video_rounded_image_1).performClick();
		// Each screen is started from the Intent the previous one started, as the app itself
		// would.
		VideoRecordCommentListActivity record = start(VideoRecordCommentListActivity.class, nextStarted(activity));
		assertEquals("查看1条蜜友评论", text(record, R.id.video_record_comment));
		click(record, R.id.video_record_comment);
		WhisperDetailCommentListActivity comments = start(WhisperDetailCommentListActivity.class, nextStarted(record));
		// The one comment posted earlier shows, and on a record's comments the input bar is gone.
		waitFor(() -> comments.getViewListData().size() == 1);
		assertEquals(View.GONE, comments.findViewById(R.id.widgets_input_bar).getVisibility());

		// the bloggers, and following one of them
		click(activity, R.id.blogs_rl);
		VideoBlogsActivity blogs = start(VideoBlogsActivity.class, nextStarted(activity));
		waitFor(() -> blogs.getViewListData().size() == 1);
		// The bloggers list sits inside container_view as a PullToRefreshListView, and its
		// refreshable view holds the rows.
		View item = row(((PullToRefreshListView) ((ViewGroup) blogs.findViewById(R.id.container_view)).getChildAt(0)).getRefreshableView(), 0);
		assertEquals("唱歌的", ((TextView) item.findViewById(R.id.recommend)).getText().toString());
		item.findViewById(R.id.focus_btn).performClick();
		// Following writes a follows row whose fuid is "1", the user id these tests use for bob,
		// the first user created.
		waitFor(() -> backend.store.first("follows", "fuid", "1") != null);
	}

	@Test
	public void commentWhileWatchingShowsInTheRecordsReplyList() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String id = broadcast(bob, "晚安");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		MainActivity activity = start(MainActivity.class);
		ActivityController<WatchVideoActivity> live = Robolectric.buildActivity(WatchVideoActivity.class, watch(activity, tab(activity), 0)).setup();
		WatchVideoActivity watching = live.get();
		click(watching, R.id.watch_video_comment);
		TextView input = (TextView) watching.findViewById(R.id.video_comment);
		// a picture emoji from the panel, then a system one from the keyboard: the picture stays
		watching.commonInputBar.inputBoxAddEmoji("e010");
		input.append("\uD83D\uDE00");
		assertEquals("\uFFFC", input.getText().toString());
		assertEquals(1, ((Spanned) input.getText()).getSpans(0, 1, ImageSpan.class).length);
		input.setText("好听");
		// The keyboard's send action posts the comment, and both the comment count and the caption
		// line follow.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> "1".equals(text(watching, R.id.video_comment_num)));
		waitFor(() -> ((ViewGroup) watching.findViewById(R.id.line2)).getChildCount() == 1);
		// A caption reads as nickname, colon, text.
		assertEquals("amy:好听", ((TextView) ((ViewGroup) watching.findViewById(R.id.line2)).getChildAt(0)).getText().toString());
		click(watching, R.id.watch_video_praise);
		waitFor(() -> "1".equals(text(watching, R.id.video_praise_num)));
		// another viewer comments: the caption reaches amy's screen over the chat host
		ServiceController<NotificationService> service = chat();
		String cat = newUser("13900000003", "secret3", "cat");
		call("F00.61", cat, "id", id, "join", "1");
		call("F00.62", cat, "id", id, "type", "3", "content", "真好");
		waitFor(() -> caption(watching, "cat:真好"));
		service.destroy();
		click(watching, R.id.quit_watch_video);
		// The left button of the quit dialog confirms leaving.
		dialog().findViewById(R.id.dialog_video_leftbutton).performClick();
		assertTrue(watching.isFinishing());
		// The controller tears the activity down, and only after that is the quit time written to
		// the view row.
		live.pause().stop().destroy();
		waitFor(() -> backend.store.table("videoviews").get(0).has("quittime"));

		// the host ends the broadcast and opens its record from the tab: the reply list holds the comment
		call("F00.65", bob, "id", id);
		// Logging in as bob switches the saved account; his tab's first row is now the ended
		// broadcast, opened by an HTTP MP4 URL.
		loginApp("13900000002", "secret2");
		MainActivity bobs = start(MainActivity.class);
		Intent intent = watch(bobs, tab(bobs), 0);
		assertEquals("http://127.0.0.1/record/" + id + ".mp4", intent.getStringExtra("url"));
		WatchRecordVideoActivity record = start(WatchRecordVideoActivity.class, intent);
		click(record, R.id.watch_video_comment);
		// Two replies, amy's and cat's, with amy's on the first row.
		waitFor(() -> record.replyFragment.getViewListData().size() == 2);
		View reply = row(record.replyFragment.getListView(), 0);
		assertEquals("amy", ((TextView) reply.findViewById(R.id.user_nick_name)).getText().toString());
		assertEquals("好听", ((TextView) reply.findViewById(R.id.whisper_comment_content)).getText().toString());
	}

	@Test
	public void recordShowsCommentsAtTheirSecondAndLiveEndTellsTheViewer() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String amy = newUser("13900000001", "secret1", "amy");
		String id = broadcast(bob, "晚安");
		call("F00.65", bob, "id", id);
		// One comment at second 5 and thirty at second 9, used by the caption and paging checks
		// below.
		call("F00.62", amy, "id", id, "type", "3", "content", "第五秒", "time", "5");
		for (int i = 0; i < 30; i++) {
			call("F00.62", amy, "id", id, "type", "3", "content", "第九秒", "time", "9");
		}

		// a visitor replays it: the caption comes when playback reaches its second; commenting asks to log in
		Intent intent = new Intent().putExtra("id", id).putExtra("userid", "1").putExtra("url", "http://127.0.0.1/record/" + id + ".mp4");
		ActivityController<WatchRecordVideoActivity> replay = Robolectric.buildActivity(WatchRecordVideoActivity.class, intent).setup();
		WatchRecordVideoActivity record = replay.get();
		VideoView player = (VideoView) record.findViewById(R.id.play_view);
		// The shadow player never prepares by itself, so the prepared callback is fired by hand to
		// start playback.
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		ViewGroup line = (ViewGroup) record.findViewById(R.id.line2);
		// With no seek, the line is still empty after 2.5 seconds of waiting.
		long until = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(0, line.getChildCount());
		// Seeking to 6000 ms passes second 5, so that comment's caption appears, while the thirty
		// at second 9 are still ahead.
		player.seekTo(6000);
		waitFor(() -> line.getChildCount() == 1);
		// a caption can be cleared
		((CaptionsItemView) line.getChildAt(0)).clear();
		assertEquals("", ((TextView) line.getChildAt(0)).getText().toString());
		// replies paused before their first page came still load once resumed
		List<WhisperPhotoCommentVo> due = new ArrayList<WhisperPhotoCommentVo>();
		// A separate reply wrap for the same video, with playback fixed at second 5, so only the
		// comment due by then is handed to AddData.
		CaptionsRecordVideoReplyWrap replies = new CaptionsRecordVideoReplyWrap(record, new CaptionsRecordVideoReplyWrap.ReplyAutoAddDateListening() {
			public int getVideoCurTime() {
				return 5;
			}

			public void AddData(WhisperPhotoCommentVo vo) {
				due.add(vo);
			}
		}, id);
		// pause and then resume before the first page has come; the wait shows the page still
		// loads.
		replies.pause();
		replies.resume();
		waitFor(() -> due.size() == 1);
		// Stops the extra wrap before the screen's own paging is counted.
		replies.stop();
		// leaving the screen and coming back plays on from there, and the replies page on
		int[] pages = { 0 };
		// Wraps the back end's reply-page handler so that it counts calls and still answers them.
		BackendServer.Api replyPage = backend.api("F00.64");
		backend.on("F00.64", r -> {
			pages[0]++;
			return replyPage.answer(r);
		});
		// The full cycle off screen and back; playback resumes at the 6000 ms reached before.
		replay.pause().stop().restart().resume();
		assertTrue(player.isPlaying());
		assertEquals(6000, player.getCurrentPosition());
		player.seekTo(10000);
		// Seeking to 10000 ms passes second 9, and the screen fetches exactly one more page.
		waitFor(() -> pages[0] == 1);
		click(record, R.id.watch_video_comment);
		// A visitor's comment tap raises the login dialog with this message.
		assertEquals(record.getString(R.string.user_login_dialog_whisper_comment_msg_1),
				((TextView) dialog().findViewById(R.id.login_dialog_message_main)).getText().toString());

		// a live stream that drops after its end: the viewer is told it is over
		String id2 = broadcast(bob, "再见");
		intent = new Intent().putExtra("id", id2).putExtra("userid", "1").putExtra("url", "rtmp://127.0.0.1/live/" + id2);
		WatchVideoActivity watching = start(WatchVideoActivity.class, intent);
		// The broadcast is ended on the back end before the disconnect event, so the drop ends in
		// the over dialog.
		call("F00.65", bob, "id", id2);
		LiveObs.onEvent(LiveObs.EVENT_RECV_DISCONNECTED);
		// Both the dialog's title view and its showing are awaited, since the dialog comes after
		// the event.
		waitFor(() -> dialog().findViewById(R.id.dialog_title_1) != null && dialog().isShowing());
		assertEquals("直播已经结束了", ((TextView) dialog().findViewById(R.id.dialog_title_1)).getText().toString());
	}

	@Test
	public void liveDropWhileLiveReceivesAgainAndTheShareHintGoes() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String id = broadcast(bob, "晚安");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		Intent intent = new Intent().putExtra("id", id).putExtra("userid", "1").putExtra("url", "rtmp://127.0.0.1/live/" + id);
		WatchVideoActivity watching = start(WatchVideoActivity.class, intent);
		View loading = watching.findViewById(R.id.progress_loading);
		LiveObs.onEvent(LiveObs.EVENT_RECV_DISCONNECTED);
		// Runs the tasks the disconnect event posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// the host is still live: receiving starts again
		waitFor(() -> loading.getVisibility() == View.VISIBLE);

		// the share hint, shown after a minute of watching, is closed: it takes no more taps
		View hint = watching.findViewById(R.id.share_tishi_layout);
		// The hint is shown by hand instead of waiting out the minute.
		hint.setVisibility(View.VISIBLE);
		click(watching, R.id.cancelBtn);
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void recordListOfABloggerOpensARecord() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		String id = broadcast(bob, "晚安");
		call("F00.65", bob, "id", id);
		broadcast(bob, "现在");
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		// nothing in the app starts this screen: it gets the extras it reads
		Intent intent = new Intent().putExtra("userid", "1").putExtra("username", "bob").putExtra("contact", "0");
		VideoRecordListActivity records = start(VideoRecordListActivity.class, intent);
		// Two records: the ended broadcast and the live one.
		waitFor(() -> records.getViewListData().size() == 2);
		assertEquals("bob的直播记录", text(records, R.id.title));
		View item = row(((PullToRefreshListView) ((ViewGroup) records.findViewById(R.id.container_view)).getChildAt(0)).getRefreshableView(), 1);
		// Row 1 is the ended 晚安, its title wrapped in the record prefix and quotes.
		assertEquals("直播过: “晚安”", ((TextView) item.findViewById(R.id.video_record_title)).getText().toString());
		item.performClick();
		Intent record = started(records);
		assertEquals(WatchRecordVideoActivity.class.getName(), record.getComponent().getClassName());
		// the phone is turned while the record plays: the screen comes back
		Robolectric.buildActivity(WatchRecordVideoActivity.class, record).setup().recreate();
	}

	@Test
	public void recordThatExpiredSinceItsListSaysSoOnItsPage() throws Exception {
		String bob = newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		call("F00.65", bob, "id", broadcast(bob, "晚安"));
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		wifi();
		Intent intent = new Intent().putExtra("userid", "1").putExtra("username", "bob").putExtra("contact", "0");
		VideoRecordListActivity records = start(VideoRecordListActivity.class, intent);
		waitFor(() -> records.getViewListData().size() == 1);
		// The video is aged only after the list has loaded, so the list still shows it while its
		// page finds it expired.
		backend.store.table("videos").get(0).addProperty("endtime", "2015-01-01 10:00:00");
		row(((PullToRefreshListView) ((ViewGroup) records.findViewById(R.id.container_view)).getChildAt(0)).getRefreshableView(), 0).performClick();
		VideoRecordCommentListActivity record = start(VideoRecordCommentListActivity.class, started(records));
		// The record page offers to watch; the tap brings an alert, awaited past any progress
		// dialog, and confirming it leaves zero comments and the expiry message.
		assertEquals("点此穿越速看直播", text(record, R.id.video_record_comment));
		click(record, R.id.video_record_comment);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查看0条蜜友评论", text(record, R.id.video_record_comment));
		assertTrue(find(record.getWindow().getDecorView(), "本直播超过24小时保鲜期,已自动删除") != null);
	}

	@Test
	public void bloggerBroadcastsFromTheTabWithACameraCover() throws Exception {
		newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		loginApp("13900000002", "secret2");
		wifi();
		// Registers one camera so that the publish screen has a camera 0 to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		MainActivity activity = start(MainActivity.class);
		tab(activity);
		click(activity, R.id.video_start_direct_broadcast);
		((TextView) dialog().findViewById(R.id.edittext_direct_broadcast_subject)).setText("晚安");
		dialog().findViewById(R.id.btn_direct_broadcast_subject_dialog_go).performClick();
		ActivityController<PublishVideoActivity> controller = Robolectric.buildActivity(PublishVideoActivity.class, started(activity)).setup();
		PublishVideoActivity publish = controller.get();
		// Going through the dialog creates the back end's first video, with the typed title.
		JsonObject video = backend.store.table("videos").get(0);
		assertEquals("晚安", video.get("title").getAsString());

		// the device: its surface comes up, the stream connects, the camera gives a frame for the cover
		SurfaceView surface = (SurfaceView) publish.findViewById(R.id.camera_surfaceview);
		// The fake surface holder has no real surface, so each registered callback is told it was
		// created; the clock reaching 00:01 shows the stream started.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		waitFor(() -> "00:01".equals(text(publish, R.id.video_time)));
		// The camera is reached through two private fields, the screen's camera view and then its
		// camera, to get the shadow that feeds preview frames.
		Camera camera = (Camera) field(CameraView.class, "camera", field(PublishVideoActivity.class, "mCameraView", publish));
		Camera.Size size = camera.getParameters().getPreviewSize();
		Thread.sleep(1000);
		// One frame of the preview size at 1.5 bytes per pixel, as a YUV 4:2:0 frame takes: a
		// 640x480 preview would need 460800 bytes.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		waitFor(() -> video.has("url"));
		// The cover's file name, the URL after its last slash, must be among the back end's stored
		// files.
		assertTrue(backend.store.files.containsKey(video.get("url").getAsString().replaceAll(".*/", "")));

		// a viewer enters and comments: the host's counters and captions follow over the chat host
		ServiceController<NotificationService> service = chat();
		String amy = newUser("13900000001", "secret1", "amy");
		call("F00.61", amy, "id", video.get("id").getAsString(), "join", "1");
		call("F00.62", amy, "id", video.get("id").getAsString(), "type", "3", "content", "晚上好");
		// amy's join and comment raise the host's viewer and comment counters to 1 each.
		waitFor(() -> "1".equals(text(publish, R.id.video_see_num)) && "1".equals(text(publish, R.id.video_comment_num)));
		waitFor(() -> caption(publish, "amy:晚上好"));
		service.destroy();

		// Stopping asks first; the left button confirms, and the back end's end time is awaited
		// after the teardown.
		click(publish, R.id.direct_broadcast_recording);
		dialog().findViewById(R.id.dialog_video_leftbutton).performClick();
		controller.pause().stop().destroy();
		waitFor(() -> video.has("endtime"));
	}

	@Test
	public void othersTryBroadcastingOrApplyToBecomeBloggers() throws Exception {
		newUser("13900000001", "secret1", "amy");
		newUser("13900000002", "secret2", "bob");
		blogger("13900000002");
		loginApp("13900000001", "secret1");
		wifi();
		MainActivity activity = start(MainActivity.class);
		tab(activity);
		// amy is not a blogger, so the video permission saved when the tab loaded is false.
		assertFalse(UserInfoPreUtil.getInstance(activity).getSpUserVideoPermission());

		// a trial: the camera screen without the back end
		click(activity, R.id.video_start_direct_broadcast);
		// For a non-blogger the broadcast button raises a dialog whose left button leads to a
		// trial.
		dialog().findViewById(R.id.dialog_video_leftbutton).performClick();
		((TextView) dialog().findViewById(R.id.edittext_direct_broadcast_subject)).setText("试试");
		dialog().findViewById(R.id.btn_direct_broadcast_subject_dialog_go).performClick();
		Intent trial = nextStarted(activity);
		assertEquals(PublishVideoActivity.class.getName(), trial.getComponent().getClassName());
		// The trial is marked by isexp and creates no video on the back end.
		assertTrue(trial.getBooleanExtra("isexp", false));
		assertTrue(backend.store.table("videos").isEmpty());
		// the trial's clock stops with its screen
		ActivityController<PublishVideoActivity> tried = Robolectric.buildActivity(PublishVideoActivity.class, trial).setup();
		waitFor(() -> "00:01".equals(text(tried.get(), R.id.video_time)));
		tried.pause().stop().destroy();
		// After the teardown the clock's text is kept and compared again 1.5 seconds later: it
		// must not have changed.
		String time = text(tried.get(), R.id.video_time);
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(time, text(tried.get(), R.id.video_time));

		// one trial a day: then only applying is offered, its second card opens the QR code
		UserInfoPreUtil.getInstance(activity).setSpUserVideoExperience(com.mivivik.miyouquan.utils.DateUtil.getNowDateDF());
		click(activity, R.id.video_start_direct_broadcast);
		dialog().findViewById(R.id.dialog_video_button).performClick();
		ApplyPublishVideoActivity apply = start(ApplyPublishVideoActivity.class, nextStarted(activity));
		View cards = apply.findViewById(R.id.horizontalScrollViewApplyVideo);
		long t = SystemClock.uptimeMillis();
		// a drag to the left that starts on the second card turns the page
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 100, 0));
		for (int x = 300; x >= 200; x -= 50) {
			cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 310 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, ((MyScrollView) cards).getCurrentPage());
		t += 1000;
		// A second, shorter press one second later, from 250 to 50 in 100 ms, comes before the tap
		// on the second card's apply view.
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
		click(apply, R.id.activity_video_apply2);
		assertEquals(ApplyPublishVideoQRCodeActivity.class.getName(), nextStarted(apply).getComponent().getClassName());
	}
}
