/*
 * Checks the user-details screen and the signature screen it opens. The photo is tested through
 * the gallery path: the test writes the clipped picture where the clip step would leave it, then
 * answers that step's result. One upload is refused and one succeeds, switched by a system
 * property. The signature is edited in its own screen, and its result is handed back to the
 * details screen. Nickname, sex and birthday are then saved together; the store, the device
 * preferences and the returned result are each checked.
 */
package com.mivivik.miyouquan.activity.myself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UploadUserPhotoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My details and my signature, opened from the main menu's user header. */
public class MyDetailInfoActivityTest extends PeopleTest {

	@Test
	public void editPhotoSignatureNicknameSexAndBirthdaySavesThemOnTheBackend() throws Exception {
		user("13900000071", "amy");
		loginApp("13900000071");
		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication());
		MyDetailInfoActivity activity = start(MyDetailInfoActivity.class);
		assertEquals("amy", text(activity, R.id.user_nick_name));
		// A newly created user starts with this birthday.
		assertEquals("1990-01-01", text(activity, R.id.user_birthday));
		JsonObject user = backend.store.userByMobile("13900000071");

		// the photo row opens the gallery; the clip screen leaves the clipped picture and answers OK
		click(activity, R.id.user_photo_container);
		assertTrue(popupView(R.id.tv_album).performClick());
		File clipped = new File(ObnoVanQuanApplication.getInstance().getObnoVanQuanLocalStorageUtil()
				.getUploadUserPhotoHandledFilePath());
		clipped.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(clipped);
		// Writes a 200x200 JPEG at the path where the clip step's output is expected.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// an upload the server refuses leaves the old photo showing
		System.setProperty("miyouquan.img.url", backend.dataUrl());
		// Answers the clip step's OK result directly instead of running that screen.
		activity.onActivityResult(UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FINISH, Activity.RESULT_OK, new Intent());
		waitFor(() -> activity.getString(R.string.activity_get_user_photo_upload_failure).equals(lastToast()));
		// After the failure the progress view hides again and the old photo stays visible.
		waitFor(() -> activity.findViewById(R.id.user_photo_load_progress).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_photo).getVisibility());
		System.setProperty("miyouquan.img.url", backend.imgUrl());
		activity.onActivityResult(UploadUserPhotoUtil.REQUEST_CODE_PICK_PHOTO_FINISH, Activity.RESULT_OK, new Intent());
		// The backend stores the 100x100 url, while the device keeps the same name with 300x300.
		waitFor(() -> user.get("photo").getAsString().endsWith("_100x100.jpg"));
		waitFor(() -> activity.findViewById(R.id.user_photo).getVisibility() == View.VISIBLE);
		assertEquals(user.get("photo").getAsString().replace("100x100", "300x300"), prefs.getSpUserPhotoUrl());
		// the big size's url keeps the clipped file as it is
		assertArrayEquals(Files.readAllBytes(clipped.toPath()),
				Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(prefs.getSpUserPhotoUrl()).toPath()));

		click(activity, R.id.user_signature);
		// Signature editing is started for a result, and that same intent is used to hand the
		// result back.
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		MyselfSignatureSubmitActivity signature = start(MyselfSignatureSubmitActivity.class, edit);
		// The surrounding spaces must be trimmed before the signature is stored.
		type(signature, R.id.edit_user_signature, "  hello all  ");
		click(signature, R.id.btn_next);
		waitFor(() -> signature.isFinishing());
		assertEquals("hello all", user.get("remark").getAsString());
		// Delivers the signature screen's result to the details screen, which then shows the new
		// text.
		shadowOf(activity).receiveResult(edit, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
		assertEquals("hello all", text(activity, R.id.user_signature));

		type(activity, R.id.user_nick_name, "amelia");
		click(activity, R.id.user_sex);
		assertTrue(popupView(R.id.user_set_sex_man).performClick());
		click(activity, R.id.user_birthday);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_picker)).updateDate(1995, 5, 15);
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_date_slider_ok).performClick();
		click(activity, R.id.btn_next);
		waitFor(() -> activity.isFinishing());
		assertEquals("amelia", user.get("nickname").getAsString());
		// Choosing man stores sex as 2.
		assertEquals("2", user.get("sex").getAsString());
		assertEquals("1995-06-15", user.get("birthday").getAsString());
		assertEquals("amelia", prefs.getSpUserName());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isNeedUpdate", false));
	}

	@Test
	public void emptyNicknameAndOverlongSignatureAreNotSent() throws Exception {
		user("13900000071", "amy");
		loginApp("13900000071");
		MyDetailInfoActivity activity = start(MyDetailInfoActivity.class);
		type(activity, R.id.user_nick_name, "  ");
		click(activity, R.id.btn_next);
		assertEquals("昵称不能为空", lastToast());

		MyselfSignatureSubmitActivity signature = start(MyselfSignatureSubmitActivity.class);
		// Forty-one characters, one more than the limit, so the signature is rejected.
		type(signature, R.id.edit_user_signature, "0123456789012345678901234567890123456789x");
		click(signature, R.id.btn_next);
		assertEquals("签名不能超过40个字", lastToast());
		assertFalse(activity.isFinishing() || signature.isFinishing());
		// The backend nickname is unchanged, so the blank nickname was never sent.
		assertEquals("amy", backend.store.userByMobile("13900000071").get("nickname").getAsString());
	}
}
