/*
 * Checks the mailing-address form in its two modes. Started with no extras, it loads the saved
 * address from the backend, and on submit it saves the edit and finishes. Started with extras, it
 * fills the fields from them and stores the given wid with the address. Before any request it
 * validates the phone number and the address, showing a toast for each problem.
 */
package com.mivivik.miyouquan.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The mailing address, opened from the settings row (no extras) or a postcard dialog (with them). */
public class EdirMailAddressActivityTest extends PeopleTest {

	@Test
	public void savedAddressIsReadEditedAndSavedAgain() throws Exception {
		user("13900000081", "amy");
		// Saves an address on the backend first, so the screen must load it rather than start
		// empty.
		call("F00.58", token("13900000081"), "username", "Amy Li", "mobile", "13900000081", "address", "1 Road");
		loginApp("13900000081");
		EdirMailAddressActivity activity = start(EdirMailAddressActivity.class);
		waitFor(() -> "Amy Li".equals(text(activity, R.id.mail_addressee)));
		assertEquals("13900000081", text(activity, R.id.mail_phonenumber));
		assertEquals("1 Road", text(activity, R.id.mail_address));

		type(activity, R.id.mail_address, "2 Street");
		click(activity, R.id.btn_next);
		waitFor(() -> activity.isFinishing());
		assertEquals("提交成功", lastToast());
		// Reads the address back from the backend to confirm the edit was stored there.
		assertEquals("2 Street", call("F00.57", token("13900000081")).getAsJsonObject("body").get("address").getAsString());
	}

	@Test
	public void fieldsAreCheckedAndAPostcardsAddressKeepsItsWhisper() throws Exception {
		user("13900000081", "amy");
		loginApp("13900000081");
		EdirMailAddressActivity empty = start(EdirMailAddressActivity.class);
		type(empty, R.id.mail_addressee, "Amy");
		// Five digits fail the phone check before the address is even looked at.
		type(empty, R.id.mail_phonenumber, "12345");
		click(empty, R.id.btn_next);
		assertEquals("请输入正确手机号", lastToast());
		type(empty, R.id.mail_phonenumber, "13900000081");
		click(empty, R.id.btn_next);
		assertEquals("详细地址不能为空", lastToast());
		// Neither failed submit stored anything.
		assertTrue(backend.store.table("addresses").isEmpty());

		// These extras prefill every field, so submitting needs no typing and saves the wid with
		// the address.
		Intent postcard = new Intent(RuntimeEnvironment.getApplication(), EdirMailAddressActivity.class)
				.putExtra("username", "Amy").putExtra("phonenumber", "13900000081").putExtra("address", "3 Lane")
				.putExtra("wid", "7");
		EdirMailAddressActivity activity = start(EdirMailAddressActivity.class, postcard);
		assertEquals("3 Lane", text(activity, R.id.mail_address));
		click(activity, R.id.btn_next);
		waitFor(() -> activity.isFinishing());
		assertEquals("7", backend.store.table("addresses").get(0).get("wid").getAsString());
	}
}
