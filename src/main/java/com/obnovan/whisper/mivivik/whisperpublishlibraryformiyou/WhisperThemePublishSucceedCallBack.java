/*
 * Holds one shared listener to be told when a theme publish succeeds. getInstance creates the
 * shared object on first use, and others set or read its listener.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou;

public class WhisperThemePublishSucceedCallBack {


	public static WhisperThemePublishSucceedCallBack instance ;

	public static WhisperThemePublishSucceedCallBack getInstance(){
		if(instance == null){
			instance = new WhisperThemePublishSucceedCallBack() ;
		}
		return instance ;
	}
	/**
	 * Stays null until setPublishSucceedCallBack is called, so callers of the getter must allow
	 * for null.
	 */
	ThemePublishSucceedCallBack publishSucceedCallBack ;

	public ThemePublishSucceedCallBack getPublishSucceedCallBack() {
		return publishSucceedCallBack;
	}

	public void setPublishSucceedCallBack(ThemePublishSucceedCallBack publishSucceedCallBack) {
		this.publishSucceedCallBack = publishSucceedCallBack;
	}

	public interface ThemePublishSucceedCallBack{
		public void publishSucceed() ;
	}
}
