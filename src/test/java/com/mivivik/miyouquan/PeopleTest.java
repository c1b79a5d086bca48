package com.mivivik.miyouquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Json;
import backend.Store;

import org.robolectric.shadows.ShadowAlertDialog;

/** Base of the people job tests: users, whispers, and the other areas' codes as other phones call them. */
public abstract class PeopleTest extends AppTest {

	/** A new account with this nickname; answers its user id. */
	protected String user(String mobile, String nickname) throws Exception {
		newUser(mobile, "pw" + mobile, nickname);
		return backend.store.userByMobile(mobile).get("userid").getAsString();
	}

	protected void loginApp(String mobile) throws Exception {
		loginApp(mobile, "pw" + mobile);
	}

	/** The account's token now (each login makes a new one). */
	protected String token(String mobile) {
		return backend.store.userByMobile(mobile).get("token").getAsString();
	}

	/** A whisper as a publish makes it; answers its wid. */
	protected String whisper(String userid, String content) {
		String wid = backend.store.nextId();
		backend.store.table("whispers").add(0, Json.obj("wid", wid, "userid", userid, "url", "", "bigUrl", "",
				"content", content, "createtime", Store.now(), "labelid", "1"));
		return wid;
	}

	/** Uploads a picture as this account's photo the way the photo screens do; answers its URL. */
	protected String uploadPhoto(String mobile) throws Exception {
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.imgUrl() + "?method=photo&token="
				+ token(mobile)).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		OutputStream out = connection.getOutputStream();
		out.write("--XX\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(picture.toByteArray());
		out.write("\r\n--XX--\r\n".getBytes("UTF-8"));
		out.close();
		return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), "UTF-8"))
				.getAsJsonObject().get("url").getAsString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Page i of a two-tab screen (BaseFragmentActivity). */
	protected static ListBaseFragment page(Activity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		return (ListBaseFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
	}

	protected static View row(ListBaseFragment fragment, int position) {
		return fragment.getListAdapter().getView(position, null, fragment.getListView());
	}

	protected static String rowText(ListBaseFragment fragment, int position, int id) {
		return ((TextView) row(fragment, position).findViewById(id)).getText().toString();
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
