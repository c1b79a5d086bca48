/*
 * Walks the talk-subject screens: the postcard hint on the list, opening a subject, and publishing
 * a reply with a picture through WhisperThemePublishActivity. It then covers the address dialog
 * that follows, the used-postcard count and the refusal once it is spent, and the second page's
 * postcard photo upload. It also checks the visitor view, the header closed for the day, and an
 * image that loads after the list is destroyed. openSubject, startSubject, publishReply and
 * pickPicture chain these steps, handing each screen's result back with receiveResult so every
 * screen gets what the activity stack would deliver.
 */
package com.mivivik.miyouquan.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Json;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.myself.EdirMailAddressActivity;
import com.mivivik.miyouquan.utils.postcard_subject.PublishThemeSucceedHasAdressDialogWrap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperFeedBackPublishActivity;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.WhisperThemePublishActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Talk subjects as the feed's header opens them; a reply with a photo; the postcard address. */
public class TalkSubjectListActivityTest extends AppTest {

	@Test
	public void replyWithPhotoShowsInSubjectAndAsksForAddress() throws Exception {
		newUser("13900000001", "secret1", "amy");
		loginApp("13900000001", "secret1");
		TalkSubjectListActivity list = start(TalkSubjectListActivity.class);
		waitFor(() -> find(list.getWindow().getDecorView(), "晒晒你的城市") != null);
		// A new user logged in for one day has one postcard and has used none.
		assertEquals("你已登录1天 共赠1张(已用0张)", text(list, R.id.postcard_hint_text));
		Intent open = openSubject(list, "晒晒你的城市");
		SubjectActivity subject = startSubject(open);
		assertEquals("0", text(subject, R.id.subject_item_head_person_in));

		publishReply(subject, "我的城市");
		// The reply lands under subjectid "102" with the typed words as content, and the subject's
		// list now holds it.
		JsonObject reply = backend.store.first("whispers", "subjectid", "102");
		assertEquals("我的城市", Json.str(reply, "content"));
		assertEquals(1, subject.getViewListData().size());
		// no saved address: the dialog opens the address screen for this reply's postcard
		ShadowDialog.getLatestDialog().findViewById(R.id.publish_theme_subject_OK).performClick();
		EdirMailAddressActivity address = start(EdirMailAddressActivity.class, nextStarted(subject));
		type(address, R.id.mail_addressee, "Amy Li");
		type(address, R.id.mail_phonenumber, "13912345678");
		type(address, R.id.mail_address, "Beijing Road 1");
		click(address, R.id.btn_next);
		waitFor(address::isFinishing);
		assertEquals("Amy Li", Json.str(backend.store.first("addresses", "wid", Json.str(reply, "wid")), "username"));

		// back on the list the used count follows; the subject shows the reply from the server
		subject.finish();
		shadowOf(list).receiveResult(open, shadowOf(subject).getResultCode(), shadowOf(subject).getResultIntent());
		assertEquals("你已登录1天 共赠1张(已用1张)", text(list, R.id.postcard_hint_text));
		SubjectActivity again = startSubject(open);
		assertEquals("1", text(again, R.id.subject_item_head_person_in));
		waitFor(() -> find(again.getWindow().getDecorView(), "amy") != null);
		View photo = again.findViewById(R.id.subject_item_big_img_load_progress);
		waitFor(() -> photo.getVisibility() == View.GONE);

		// a comment on the reply (F00.22, type 3)
		click(again, R.id.sunbject_item_reply);
		type(again, R.id.widgets_input_bar_edit, "好看");
		click(again, R.id.widgets_input_bar_send_btn);
		waitFor(() -> "评论成功".equals(lastToast()));
		assertEquals("好看", Json.str(backend.store.first("comments", "wid", Json.str(reply, "wid")), "content"));
	}

	@Test
	public void savedAddressIsConfirmedThenPostcardCanBeShown() throws Exception {
		String token = newUser("13900000002", "secret2", "bob");
		// F00.58 saves an address before login, so after the reply the dialog shows the saved name
		// and phone joined by three spaces.
		call("F00.58", token, "username", "Bob", "mobile", "13800000000", "address", "Harbour St 9");
		loginApp("13900000002", "secret2");
		TalkSubjectListActivity list = start(TalkSubjectListActivity.class);
		waitFor(() -> find(list.getWindow().getDecorView(), "我的2015") != null);
		SubjectActivity subject = startSubject(openSubject(list, "我的2015"));
		publishReply(subject, "难忘");

		// the saved address is shown; confirming it orders the postcard for this reply
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Bob   13800000000", ((TextView) dialog.findViewById(R.id.publish_theme_subject_dialog_name_phone)).getText().toString());
		// Confirming the saved address stores an address for the new reply's wid under subjectid
		// "101".
		dialog.findViewById(R.id.publish_theme_subject_commint).performClick();
		String wid = Json.str(backend.store.first("whispers", "subjectid", "101"), "wid");
		waitFor(() -> backend.store.first("addresses", "wid", wid) != null);
		// shown again with another address, the dialog shows the address it would send
		PublishThemeSucceedHasAdressDialogWrap wrap = new PublishThemeSucceedHasAdressDialogWrap(subject);
		wrap.showDialog("Bob", "13800000000", "Harbour St 9", null);
		wrap.showDialog("Bo", "13800000001", "Bay Rd 2", null);
		assertEquals("Bo   13800000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.publish_theme_subject_dialog_name_phone)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// the one postcard is used: another reply is refused with the notice
		click(subject, R.id.btn_next);
		assertEquals(subject.getString(R.string.dialog_no_postCard_notice),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a postcard on its way: the second page lets bob show the photo of it
		((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
		waitFor(() -> list.findViewById(R.id.feedback_head_1).isShown() && "1".equals(text(list, R.id.feedback_head_2)));
		click(list, R.id.feedback_uploading_photo);
		Intent upload = pickPicture(list);
		assertEquals(WhisperFeedBackPublishActivity.class.getName(), upload.getComponent().getClassName());
		Activity publish = start(WhisperFeedBackPublishActivity.class, upload);
		click(publish, R.id.whisper_publish_submit);
		waitFor(publish::isFinishing);
		assertEquals(Json.str(backend.store.userByMobile("13900000002"), "userid"),
				Json.str(backend.store.first("whispers", "reccard", "1"), "userid"));
	}

	@Test
	@Config(qualifiers = "h1200dp") // all the subjects on one screen
	public void visitorNoCountsClosedSubjectAndHeaderClosedToday() throws Exception {
		// With no one logged in, the hint is GONE and the subject's post button is disabled.
		TalkSubjectListActivity list = start(TalkSubjectListActivity.class);
		waitFor(() -> find(list.getWindow().getDecorView(), "童年的味道") != null);
		assertEquals(View.GONE, list.findViewById(R.id.postcard_hint_text).getVisibility());
		SubjectActivity subject = startSubject(openSubject(list, "童年的味道"));
		assertFalse(subject.findViewById(R.id.btn_next).isEnabled());

		// the header closed today stays away when the list opens again
		click(list, R.id.close_postcard_head);
		TalkSubjectListActivity later = start(TalkSubjectListActivity.class);
		waitFor(() -> find(later.getWindow().getDecorView(), "童年的味道") != null);
		assertNull(later.findViewById(R.id.postcard_hint_text));
	}

	@Test
	public void leavingWhileASubjectPictureLoads() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The 37-pixel size makes this bitmap recognisable when the ImageView is checked at the
		// end.
		Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		backend.store.data.getAsJsonArray("subjects").get(0).getAsJsonObject().addProperty("surl", backend.store.saveFile(jpeg.toByteArray(), ".jpg"));
		// Pausing ImageLoader holds the picture load until the list has been destroyed; after
		// resume the ImageView still receives the 37-pixel bitmap.
		ImageLoader.getInstance().pause();
		ActivityController<TalkSubjectListActivity> list = Robolectric.buildActivity(TalkSubjectListActivity.class).setup();
		waitFor(() -> find(list.get().getWindow().getDecorView(), "晒晒你的城市") != null);
		ImageView picture = (ImageView) list.get().findViewById(R.id.postcard_image);
		list.pause().stop().destroy();
		ImageLoader.getInstance().resume();
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 37);
	}

	/** Taps the subject's row on the postcard page; answers the intent it started. */
	private static Intent openSubject(TalkSubjectListActivity list, String name) {
		// Titles sit inside clickable rows, so the search climbs parents until a view with a click
		// listener is found.
		View row = find(list.getWindow().getDecorView(), name);
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		return nextStarted(list);
	}

	private SubjectActivity startSubject(Intent intent) throws Exception {
		SubjectActivity subject = start(SubjectActivity.class, intent);
		// The participant count being filled is the sign that the subject's data has loaded.
		waitFor(() -> !text(subject, R.id.subject_item_head_person_in).isEmpty());
		return subject;
	}

	/** The post button, a picture from the album, words on it, publish; the result goes back to the subject. */
	private void publishReply(SubjectActivity subject, String words) throws Exception {
		click(subject, R.id.btn_next);
		Intent intent = pickPicture(subject);
		assertEquals(WhisperThemePublishActivity.class.getName(), intent.getComponent().getClassName());
		WhisperThemePublishActivity publish = start(WhisperThemePublishActivity.class, intent);
		type(publish, R.id.whisper_publish_cover_edit, words);
		click(publish, R.id.whisper_publish_submit);
		waitFor(publish::isFinishing);
		// The publish screen's result goes back to the subject with the same intent it was started
		// with, as onActivityResult would get it.
		shadowOf(subject).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
	}

	/** Chooses "album" in the app's picture dialog and answers with a picture; the next intent. */
	private static Intent pickPicture(Activity host) throws Exception {
		// After choosing the album, a second of looper time lets the gallery intent start; it is
		// answered with RESULT_OK and a 64 by 64 picture, and the screen the app then starts is
		// returned.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(host).receiveResult(nextStarted(host), Activity.RESULT_OK, new Intent().setData(galleryPicture(host, 64, 64)));
		return nextStarted(host);
	}
}
