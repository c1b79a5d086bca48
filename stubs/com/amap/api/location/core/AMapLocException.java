// Stand-in for the AMap (Gaode) location SDK's AMapLocException: the error code of a location
// result (0 when the location is valid).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int ERROR_CODE_NONE = 0;
	public static final int ERROR_CODE_UNKNOWN = 33;

	private int errorCode;

	public AMapLocException() {
		this(ERROR_CODE_NONE, "success");
	}

	public AMapLocException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
