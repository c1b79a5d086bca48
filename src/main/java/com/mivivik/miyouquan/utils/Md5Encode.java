/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes and returns them as
 * lowercase hex. Both getMD5 overloads hash with MessageDigest and hand the raw digest to
 * byteToHexStringSingle; if anything fails they print the stack trace and return null.
 */
package com.mivivik.miyouquan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密
 */
public class Md5Encode {
	
	/**
	 * 获取单个文件的MD5值！(文件)
	 * @param file
	 * @return
	 */
	public static String getMD5(File file) {
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[2048];
		int len;
		String md5Str=null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 2048-byte chunks, so memory use stays the same for any file
			// size.
			while ((len = in.read(buffer)) != -1) {
				// Only the first len bytes are hashed, because the last read usually fills the
				// buffer only partly and the leftover bytes would change the digest.
				digest.update(buffer, 0, len);
			}
			md5Str=byteToHexStringSingle(digest.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// in is still null if the open failed, so it is checked before closing; close runs
				// in finally so the handle is released even when reading throws.
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return md5Str;
	}
	
	
	/**
	 *  md5加密字符串
	 * @param info  待加密
	 * @return  加密
	 */
	public static String getMD5(String info){
		  String md5Str=null;
		 try {  
		     MessageDigest md5 = MessageDigest.getInstance("MD5");
		     // A fixed UTF-8 encoding gives the same hash whatever the platform charset is. A null
		     // info throws NullPointerException, which these catches do not handle.
		     md5Str=byteToHexStringSingle(md5.digest(info.getBytes("utf-8")));
		  } catch (NoSuchAlgorithmException e) {  
		     e.printStackTrace();  
		  } catch (UnsupportedEncodingException e) {  
		     e.printStackTrace();  
		  }
		 return md5Str;
	}
	
	/**
	 * 字节数组转16进制字符串
	 * @param byteArray
	 * @return
	 */
	public static String byteToHexStringSingle(byte[] byteArray) {
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {  
		    // 0xFF & maps the signed byte to 0–255. Values below 16 give a single hex digit, so a
		    // 0 is added in front, e.g. byte 10 gives "0a", and every byte becomes two characters.
		    if (Integer.toHexString(0xFF & byteArray[i]).length() == 1){
		        md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
		    }
		    else{
		        md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		    }
		} 
		return md5StrBuff.toString();
	}
	
	public static void main(String[] args) {
		
	}

}
