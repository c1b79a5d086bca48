/*
 * Builds the push service's alias and subscription name, each given a "test" prefix in debug
 * builds.
 */
package com.mivivik.miyouquan.utils;

import android.content.Context;

import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.obnovan.buildconfig.BuildConfigObnoVan;
import com.obnovan.network.androidnetwork.util.StringUtil;

public class AliasUtils {
	/**
	 *  推送系统需要一个别名。
	 *  这里的别名是，个人中心有access——id，就取access——id的值。
	 *  如果没有，则取手机设备号。
	 *  调试版本会加上"test"前缀。
	 * @return 别名
	 */
	public static String getAlias(Context context) {

		String userId = UserInfoPreUtil.getInstance(context).getSpUserAccessId();
		
		// An empty access id falls back to the device IMEI; if that is empty too, it is returned
		// as is, without a prefix.
		if(StringUtil.isEmpty(userId))
			userId = DeviceInfoUtil.getIMEI(context);
		if (BuildConfigObnoVan.DEBUG) {
			if(!StringUtil.isEmpty(userId)){
				userId = "test"+userId;
			}
		}
		return userId;
	}
	
	/**
	 *  推送系统需要一个订阅名称。
	 *  这里的订阅名称是，固定不变的。
	 * @return 订阅名称
	 */
	public static String getSubscribe() {

		if (BuildConfigObnoVan.DEBUG) {
			return "testmiyouquan001";
		} else {
			return "miyouquan001";
		}

	}
	
}
