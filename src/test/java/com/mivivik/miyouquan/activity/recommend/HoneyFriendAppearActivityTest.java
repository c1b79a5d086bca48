/*
 * Seeds four users, gives one a remark and two of them locations, logs in the first and checks
 * both pages of HoneyFriendAppearActivity. The first page lists the three others with a follow
 * button; the second lists nearby users by distance. The last check shows that opening the screen
 * stored the phone's position as the logged-in user's lbs.
 */
package com.mivivik.miyouquan.activity.recommend;

import static org.junit.Assert.assertEquals;

import com.mivivik.miyouquan.PeopleTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.fragment.base.ListBaseFragment;
import com.mivivik.miyouquan.fragment.honeyfriendappear.NearByFragment;
import com.mivivik.miyouquan.vo.honeyfriend.HomeHoneyFriendVo;

import org.junit.Test;

/** Honey friends and nearby users, opened from the feed header's honey friend entry. */
public class HoneyFriendAppearActivityTest extends PeopleTest {

	@Test
	public void honeyFriendsFollowAndNearbyUsersComeNearestFirst() throws Exception {
		user("13900000061", "amy");
		String bob = user("13900000062", "bob");
		user("13900000063", "cat");
		user("13900000064", "dan");
		call("F00.27", token("13900000063"), "remark", "hello there");
		// the location stand-in puts this phone at 39.908692,116.397477
		call("F00.01", token("13900000062"), "lbs", "39.9,116.4");
		call("F00.01", token("13900000063"), "lbs", "31.23,121.47");
		loginApp("13900000061");

		HoneyFriendAppearActivity activity = start(HoneyFriendAppearActivity.class);
		ListBaseFragment friends = page(activity, 0);
		// The three others arrive in reverse order of creation: dan, then cat with her remark,
		// then bob.
		waitFor(() -> friends.getViewListData().size() == 3);
		assertEquals("dan", rowText(friends, 0, R.id.honeyfriend_nickname));
		assertEquals("hello there", rowText(friends, 1, R.id.honeyfriend_remark));
		// The row object is taken before the click; following from that row must write a follows
		// row for bob and set this same object's contact to "1".
		HomeHoneyFriendVo bobRow = (HomeHoneyFriendVo) friends.getViewListData().get(2);
		row(friends, 2).findViewById(R.id.honeyfriend_focus).performClick();
		waitFor(() -> !backend.store.table("follows").isEmpty());
		assertEquals(bob, backend.store.table("follows").get(0).get("fuid").getAsString());
		assertEquals("1", bobRow.getContact());

		click(activity, R.id.fragment_activity_title2);
		NearByFragment nearby = (NearByFragment) page(activity, 1);
		// Only bob and cat have an lbs, so nearby holds two. Bob at 39.9,116.4 is 0.008692° of
		// latitude (about 967 m) and 0.002523° of longitude (about 215 m at this latitude) from
		// 39.908692,116.397477, about 990 m, so he comes first.
		waitFor(() -> nearby.voList.size() == 2);
		assertEquals("bob", rowText(nearby, 0, R.id.person_nickname));
		assertEquals("990m", rowText(nearby, 0, R.id.person_distance));
		assertEquals("cat", rowText(nearby, 1, R.id.person_nickname));
		assertEquals("39.908692,116.397477", backend.store.userByMobile("13900000061").get("lbs").getAsString());
	}
}
