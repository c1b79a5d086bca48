/*
 * Asks GaoDeLocate for the current position and stores it in user preferences as
 * "latitude,longitude". When the upload flag is set, it also posts that string as request
 * "F00.01". Any non-empty city names in the reply are then saved. The flag is a field, so the
 * callback sees the value from the most recent request call.
 */
package com.mivivik.miyouquan.base.gaode;

import android.content.Context;

import com.mivivik.miyouquan.base.loopj.CommonRequestWrap;
import com.mivivik.miyouquan.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.UploadLBSVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UploadLBSBody;
import com.obnovan.androidgaodelocation.GaoDeLocate;

import java.util.HashMap;

public class GaoDeLocateUtil implements GaoDeLocate.GaoDeLocateCallback{

	private Context context;
	private UserInfoPreUtil prefUtil;
	//是否上传到服务器
	boolean isUpLoad = false;
	
	public GaoDeLocateUtil(Context context){
		this.context = context;
	}
	
	/**
	 * 获取手机当前的坐标信息
	 * @param isupload 是否要上传到服务器
	 */
	public void requestLocationAndIsUpload(boolean isupload){
		// Overwritten on each call, so a newer call changes whether an earlier pending fix gets
		// uploaded.
		isUpLoad = isupload;
		GaoDeLocate gaoDeLocate = new GaoDeLocate(context,this);
		gaoDeLocate.requestLocation();
	}
	
	@Override
	public void getLocationSucess(double latitude, double longitude) {
		StringBuilder lbs = new StringBuilder();
		// Example: latitude 31.23 and longitude 121.47 give "31.23,121.47".
		lbs.append(latitude).append(",").append(longitude);
		// prefUtil is set here, before any upload, so the upload reply handler finds it set.
		prefUtil = UserInfoPreUtil.getInstance(context);
		prefUtil.setSpUserLBS(lbs.toString());
		
		if(isUpLoad){
			uploadLocationToServer(lbs.toString());
		}
	}

	@Override
	public void getLocationFaild() {

	}
	
	private void uploadLocationToServer(String lbs){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("lbs", lbs);
		final CommonRequestWrap commonRequestWrap = new CommonRequestWrap(context, "F00.01", bodyMap, new UserLocationRequestWrapDelegateImpl());
		commonRequestWrap.postCommonRequest();      
	}
	
	/**
	 * 用户坐标数据更新网络请求回调处理类
	 */
	private class UserLocationRequestWrapDelegateImpl extends CommonRequestWrapDelegateAbstractImpl {
		@Override
		public void requestSuccess(final CommonResultBody resultBody) {
			// The cast expects the reply body for this request to be an UploadLBSBody; any other
			// type throws ClassCastException.
			UploadLBSBody uploadLBSBody = (UploadLBSBody)resultBody;
			UploadLBSVo uploadLBSVo = uploadLBSBody.getBody();
			
			if (uploadLBSVo != null && prefUtil != null) {
				// An empty city name is skipped so the stored value is kept.
				if (! StringUtil.isEmpty(uploadLBSVo.getCity1())) {
					prefUtil.setSpUserCity_1(uploadLBSVo.getCity1());
				}
				if (! StringUtil.isEmpty(uploadLBSVo.getCity2())) {
					prefUtil.setSpUserCity_2(uploadLBSVo.getCity2());
				}
			}
		}
	}

}
