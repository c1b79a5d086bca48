/*
 * Static helpers that write a logged-in user's profile, credentials and chat server settings into
 * UserInfoPreUtil and remove them on logout. They also bind and unbind the user id as a
 * MiPushClient alias.
 */
package com.mivivik.miyouquan.utils.user;

import android.content.Context;

import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UserVo;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserLoginInfoSaveUtil {

	
	public static void saveUserLoginInfo(UserVo userVo, String telNo, String psd,UserInfoPreUtil prefUtil,Context cxt){
		// The login flag is set first, then each UserVo field is copied into its own preference
		// slot.
		prefUtil.setIsLogin(true);
			prefUtil.setSpUserAccessToken(userVo.getToken());
			prefUtil.setSpUserAccessId(userVo.getUserid());
			prefUtil.setSpUserPhotoUrl(userVo.getPhoto());
			prefUtil.setSpUserShakeTimes(userVo.getTimes());
			prefUtil.setSpUserName(userVo.getNickname());
			prefUtil.setSpUserSex(userVo.getSex());
			prefUtil.setSpUserAge(userVo.getBirthday());
			prefUtil.setSpUserCity_1(userVo.getCity1());
			prefUtil.setSpUserCity_2(userVo.getCity2());
			prefUtil.setSpUserRegsitTime(userVo.getRegtime());
			prefUtil.setSpXmppHost(userVo.getHost());
			prefUtil.setSpXmppPort(userVo.getPort());
			prefUtil.setSpDomain(userVo.getDomain());
			// These enable flags tell the discover, myself and stats views to refresh their data.
			prefUtil.enableUpdateDiscoverFocusTrends();
			
			prefUtil.enableUpdateMyselfView();
			
			// The alias and topic are registered only when Global.isMiPushStart is set. The alias
			// is the user id, so pushes can target this user.
			if(Global.isMiPushStart){
				MiPushClient.setAlias(cxt, userVo.getUserid(), null);
				MiPushClient.subscribe(cxt, "miyouquan001", null);
			}
			
			// Phone number and password are stored exactly as passed in, not taken from userVo.
			prefUtil.setSpUserPhoneNumber(telNo);
			prefUtil.setSpUserLoginPwd(psd);
			prefUtil.setSpUserSignature(userVo.getRemark());
			
			prefUtil.enableUpdateUserStatCount();
	}
	
	public static void clearUserLoginInfo(UserInfoPreUtil prefUtil,Context cxt){
		// The user id is read before clearSpUserInfo runs, because clearing would discard it. An
		// empty id skips the unsetAlias call.
		String userId=prefUtil.getSpUserAccessId();
		if(!StringUtil.isEmpty(userId)){
			MiPushClient.unsetAlias(cxt, userId, null);
		}
		prefUtil.clearSpUserInfo();
		prefUtil.disableUpdateDiscoverFocusTrends();
		prefUtil.disableUpdateMyselfView();
	}
}
