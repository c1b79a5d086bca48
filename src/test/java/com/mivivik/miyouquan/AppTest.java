package com.mivivik.miyouquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserLoginInfoSaveUtil;
import com.mivivik.miyouquan.vo.UserVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnovan.network.androidnetwork.requestwrap.RequestClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stand-in back end runs in-process on a free port and the app's
 * URLs point at it; singletons kept from an earlier test are cleared.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	private static final String[] SINGLETONS = { "com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil",
			"com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl",
			"com.mivivik.miyouquan.base.loopj.ResponseCachePolicy", "com.mivivik.miyouquan.dao.DataManager",
			"com.mivivik.miyouquan.xmpp.ServiceManager", "com.mivivik.miyouquan.base.MessageEventHandle",
			"com.mivivik.miyouquan.imagecache.ImageLoader" };

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		backend = new BackendServer(0);
		System.setProperty("miyouquan.data.url", backend.dataUrl());
		System.setProperty("miyouquan.img.url", backend.imgUrl());
		System.setProperty("miyouquan.share.url", "http://127.0.0.1:" + backend.getPort());
	}

	/** Nothing of this test may post into the next one: requests, image loads and the app's timers end here. */
	@After
	@SuppressWarnings("removal")
	public void stopBackend() {
		// the screens' windows go, so no layout of theirs runs in the next test
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		RequestClientFactory.getInstance().cancelAllRequests(true);
		ImageLoader.getInstance().stop();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.mivivik.")) {
				thread.stop();
			}
		}
		backend.stop();
	}

	/** Posts one request to the back end as another phone would, answering its JSON. */
	protected JsonObject call(String reqtype, String token, String... bodyKeyValues) throws Exception {
		JsonObject header = new JsonObject();
		header.addProperty("reqtype", reqtype);
		if (token != null) {
			header.addProperty("token", token);
		}
		JsonObject body = new JsonObject();
		for (int i = 0; i + 1 < bodyKeyValues.length; i += 2) {
			body.addProperty(bodyKeyValues[i], bodyKeyValues[i + 1]);
		}
		JsonObject request = new JsonObject();
		request.add("header", header);
		request.add("body", body);
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.dataUrl()).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		connection.getInputStream().transferTo(reply);
		return JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
	}

	/** Registers an account through the back end (code, register) without its base info; answers its token. */
	protected String register(String mobile, String password) throws Exception {
		call("F00.08", null, "mobile", mobile);
		return call("F00.09", null, "mobile", mobile, "passwd", password, "code", backend.store.smsCodes.get(mobile))
				.getAsJsonObject("body").get("token").getAsString();
	}

	/** Registers an account with its base info and logs it in through the back end; answers its token. */
	protected String newUser(String mobile, String password, String nickname) throws Exception {
		call("F00.27", register(mobile, password), "nickname", nickname, "birthday", "1990-01-01", "sex", "1");
		backend.store.userByMobile(mobile).addProperty("photo", "http://127.0.0.1:" + backend.getPort() + "/files/none.jpg");
		return login(mobile, password).get("token").getAsString();
	}

	protected String userid(String mobile) {
		return backend.store.userByMobile(mobile).get("userid").getAsString();
	}

	/** Posts a square JPEG of this size to the image URL with these URL parameters, as the app's uploads do. */
	protected JsonObject upload(String params, int size) throws Exception {
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.imgUrl() + "?" + params).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		OutputStream out = connection.getOutputStream();
		out.write("--XX\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(picture.toByteArray());
		out.write("\r\n--XX--\r\n".getBytes("UTF-8"));
		out.close();
		return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	protected JsonObject login(String mobile, String password) throws Exception {
		return call("F00.13", null, "mobile", mobile, "passwd", password).getAsJsonObject("body");
	}

	/** Logs the app in as this account the way the login screen saves it. */
	protected UserVo loginApp(String mobile, String password) throws Exception {
		UserVo user = new Gson().fromJson(login(mobile, password), UserVo.class);
		UserLoginInfoSaveUtil.saveUserLoginInfo(user, mobile, password,
				UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
		return user;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		Waits.until(condition);
	}

	/** The intent of the next activity the app started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the app to start an activity from this one; answers its intent. */
	protected static Intent started(Activity activity) throws Exception {
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = nextStarted(activity)) != null);
		return intent[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			throw new AssertionError("no click listener on " + activity.getResources().getResourceEntryName(id));
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A view of the popup window shown last. */
	protected static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A JPEG of this size put in the phone's gallery; answers its content URI, as a picker answers it. */
	protected static Uri galleryPicture(Activity host, int width, int height) throws Exception {
		Uri uri = host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Cursor cursor = host.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return uri;
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A private field's value. */
	protected static Object field(Class<?> cls, String name, Object of) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text view under view that shows this text, or null. */
	protected static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Row i of a list's items (after its headers), as its adapter builds it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

}
