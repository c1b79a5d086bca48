/*
 * Shared helpers for the whisper tests, built on AppTest's back end and app drivers. whisper seeds
 * the store directly, newest first; fromFeed asks the back end for the real F00.14 page and parses
 * it with the app's own parser into the intent the detail screen expects. shown, row and shownView
 * first run the main looper for half a second so layout and loads finish, then walk the window's
 * view tree; wids turns whisper lists into their ids.
 */
package com.mivivik.miyouquan.activity.whisper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import backend.Json;
import backend.Store;

import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.vo.HomeWhisperVo;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Base of the whisper tests: whispers as the upload leaves them, and what a screen shows. */
public abstract class WhisperTest extends AppTest {

	/** A whisper of this user as the publish upload stores it; answers its wid. */
	protected String whisper(String mobile, String content, String labelid) {
		// Every seeded picture is 30x36, so tests tell it from other pictures by its width.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String url = backend.store.saveFile(jpeg.toByteArray(), ".jpg");
		String wid = backend.store.nextId();
		// Inserting at index 0 keeps the newest whisper first; url and bigUrl name the same stored
		// file.
		backend.store.table("whispers").add(0, Json.obj("wid", wid, "userid", userid(mobile), "url", url, "bigUrl", url,
				"content", content, "labelid", labelid, "createtime", Store.now()));
		return wid;
	}

	/** The intent the feed builds from its F00.14 page when a whisper is tapped (MainWhisperFragment.startShowUserWhisper). */
	protected Intent fromFeed(String token) throws Exception {
		// Parsed with the app's parser so the list holds the same HomeWhisperVo objects the feed
		// would hand over.
		ArrayList<HomeWhisperVo> list = new ArrayList<HomeWhisperVo>(
				InterfaceResultParser.getResponseBodyFromJson("F00.14", call("F00.14", token).toString()).getList());
		// Opens at position 0; callers can overwrite position with another putExtra.
		return new Intent(RuntimeEnvironment.getApplication(), WhisperDetailListCommonActivity.class).putExtra("position", 0)
				.putParcelableArrayListExtra("whisperList", list).putExtra("isStartCommentList", false);
	}

	/** Lets layout and image loads run, then answers the texts shown. */
	protected static List<String> shown(Activity activity) {
		settle();
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	protected static void settle() {
		// Runs the paused main looper's posted tasks and those delayed by up to 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The list row that shows this text. */
	protected static View row(Activity activity, String text) {
		View view = shownView(activity, text);
		// Climbs from the text view until its parent is a list, so the view returned is the row
		// itself; text outside any AbsListView walks up to the root and fails on a null parent.
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The text view that shows this text. */
	protected static View shownView(Activity activity, String text) {
		settle();
		return find(activity.getWindow().getDecorView(), text);
	}

	private static void collect(View view, List<String> texts) {
		// Only visible TextViews with text count, including subclasses such as buttons and edit
		// boxes.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Depth first, in child order, so texts come out in layout-tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The wids of the whisper list an intent hands to a detail screen. */
	protected static List<String> wids(Intent intent) {
		return wids(intent.<HomeWhisperVo> getParcelableArrayListExtra("whisperList"));
	}

	protected static List<String> wids(List<?> list) {
		List<String> wids = new ArrayList<String>();
		for (Object vo : list) {
			wids.add(((HomeWhisperVo) vo).getWid());
		}
		return wids;
	}
}
