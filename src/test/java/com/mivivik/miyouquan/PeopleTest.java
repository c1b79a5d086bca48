/*
 * Helpers for tests with several accounts: user() gives each account the password "pw" plus its
 * mobile, which the one-argument loginApp relies on, and whispers go straight into the back end's
 * store. The row helpers bind adapter views directly, without scrolling or layout.
 */
package com.mivivik.miyouquan;

import android.app.Activity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivivik.miyouquan.fragment.base.ListBaseFragment;

import backend.Json;
import backend.Store;

/** Base of the people tests: users, whispers, and the other areas' codes as other phones call them. */
public abstract class PeopleTest extends AppTest {

	/** A new account with this nickname; answers its user id. */
	protected String user(String mobile, String nickname) throws Exception {
		newUser(mobile, "pw" + mobile, nickname);
		return userid(mobile);
	}

	protected void loginApp(String mobile) throws Exception {
		// Works only for accounts made by user(), or ones given the same password rule.
		loginApp(mobile, "pw" + mobile);
	}

	/** The account's token now (each login makes a new one). */
	protected String token(String mobile) {
		return backend.store.userByMobile(mobile).get("token").getAsString();
	}

	/** A whisper as a publish makes it; answers its wid. */
	protected String whisper(String userid, String content) {
		String wid = backend.store.nextId();
		// Index 0 puts the newest whisper first in the table; labelid is always "1".
		backend.store.table("whispers").add(0, Json.obj("wid", wid, "userid", userid, "url", "", "bigUrl", "",
				"content", content, "createtime", Store.now(), "labelid", "1"));
		return wid;
	}

	/** Page i of a two-tab screen (BaseFragmentActivity). */
	protected static ListBaseFragment page(Activity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		return (ListBaseFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
	}

	protected static View row(ListBaseFragment fragment, int position) {
		// A null convertView makes the adapter build a new row from the current data on each call.
		return fragment.getListAdapter().getView(position, null, fragment.getListView());
	}

	protected static String rowText(ListBaseFragment fragment, int position, int id) {
		return ((TextView) row(fragment, position).findViewById(id)).getText().toString();
	}
}
