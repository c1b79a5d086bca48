/*
 * Picks the user's phone number from the device or from saved preferences, strips a China country
 * prefix, and checks whether a number looks like a mobile number. The two getters differ only in
 * which source they try first, falling back to the other when StringUtil.isEmpty holds.
 */
package com.mivivik.miyouquan.utils;

import android.content.Context;

import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;

public class UserMobileUtil {
	
	
	/**
	 * Device number first, saved number as fallback; getTelNo below uses the reverse order.
	 */
	public static String getRegistTelNo(Context cxt, UserInfoPreUtil prefUtil) {
        String telNo = DeviceInfoUtil.getTelNumber(cxt);
        if (StringUtil.isEmpty(telNo)) {
             telNo = prefUtil.getSpUserPhoneNumber();
        }

        return telNo;
    }
	
	
    public static String getTelNo(Context cxt, UserInfoPreUtil prefUtil) {
    	String telNo = prefUtil.getSpUserPhoneNumber();
        if (StringUtil.isEmpty(telNo)) {
    		telNo = DeviceInfoUtil.getTelNumber(cxt);
        }
        
        return telNo;
    }

    public static String strRemovePrefix(String telNo) {
         // Removes at most one prefix, e.g. "8613912345678" gives "13912345678", and "+86139…"
         // gives "139…". A null telNo throws.
         if (telNo.startsWith("86")) {
             telNo = telNo.substring("86".length());
         } else if (telNo.startsWith("0086")) {
             telNo = telNo.substring("0086".length());
         } else if(telNo.startsWith("+86")) {
             telNo = telNo.substring("+86".length());
         }

         return telNo;
    }
    
    
    /**
     * 验证手机号是否正确
     * 13、14、15、17、18
     * @return Boolean 
     */
	public static boolean isValidMobile(String mobileNo) {
		 // 手机号码
	    String[] telPrefixFirst = {"13", "14", "15", "18", "17"};
	    
		// Null, "" and "null" are all rejected here.
		if (StringUtil.isEmpty(mobileNo)) {
			return false;
		} else {
			mobileNo = mobileNo.trim();

			// After trimming, only 11-character numbers starting with 13, 14, 15, 17 or 18 pass.
			// For example, " 13912345678" passes and "12912345678" fails.
			if (mobileNo.length() == 11) {
				for (String prefix : telPrefixFirst) {
					if (mobileNo.startsWith(prefix)) {
						return true;
					}
				}
			}
			// These two fixed numbers are accepted whatever their length or prefix.
			if(mobileNo.equals("23800300064") || mobileNo.equals("10010")){
				return true;
			}
		}
		return false;
	}
    
}
