package com.mivivik.miyouquan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 字符判断
 *
 */
public class StringUtil {
	public static boolean isEmpty(String str) {
		// The literal text "null" counts as empty, as well as null and "".
		return str == null || "".equals(str) || "null".equals(str);
	}
	
	/**
	 * 过滤发送的字符串（把表情替换为/IMG***）
	 * @param demo
	 * @return
	 */
	public static String FilterSendHtml(String demo){
		// The steps run in order. All tags except br and img are stripped, then each emoticon tag
		// loses its prefix and closing quote, e.g. hi<img src="e010"> becomes hi/IMG010.
		demo=demo.replaceAll("<(?!br|img)[^>]+>","").trim().replaceAll("<img src=\"e", "/IMG").replaceAll("\">", "");
		return demo;
	}
	
	/**
	 * @param demo
	 * @return str  约定传回的都为处理过的全数字或者已经处理过的中文加表情
	 */
	public static String FilterGetHtml(String demo){
		// builder stays null when there is no /IMG marker, so the input is returned unchanged.
		StringBuffer builder=null;
		//过滤的内容包含/IMG
		if(demo.contains("/IMG")){
			// This reverses FilterSendHtml. Chunk 0 is the text before the first marker and is kept
			// as it is; later chunks start with an emoticon code. A chunk of at most three chars
			// with a leading digit is wrapped whole. Other chunks go to subString.
			String [] chunks=demo.split("/IMG");
			builder=new StringBuffer();
			for (int i = 0; i < chunks.length; i++) {
				String chunk = chunks[i];
				boolean numeric =isNumeric(chunk);//后台拿取的都为中文加表情/IMG010 或者是 字符串口令
				//处理 。。。  ---> <img src="e000"> 
				if(i==0){
					// 第一个标记之前的文字原样保留
				}else if(numeric){
					chunk="<img src=\"e"+chunk.trim()+"\">";
				}else{
					chunk=subString(chunk);
				}
				builder.append(chunk);
			}
		}
		return builder!=null?builder.toString():demo;
	}
	
	
	/**
	 * 该字符串只能为：字符串口令+字符串口令   或  字符串口令+纯字符串（全为数字的情况） 
	 * @param &字符创&
	 * @return
	 */
	public static String subString(String arg){
		// Only a leading digit triggers wrapping. The first three chars of arg itself are cut, not
		// the trimmed copy, e.g. "010abc" becomes <img src="e010">abc.
		String compare=arg.toString().trim();
		if(compare.length()>0){
			boolean startsWithDigit =Character.isDigit(compare.charAt(0));
			if(startsWithDigit){
				if(arg!=null&&arg.length()>3)
				{
					String code=arg.substring(0, 3);
					String src="<img src=\"e"+code.trim()+"\">";
					String other=arg.substring(3, arg.length());
					return src+other;
				}else if(arg!=null&&arg.length()>0&&arg.length()<4){
					String code=arg.substring(0, 3);
					String src="<img src=\"e"+code.trim()+"\">";
					return src;
				}
				
			}
		}
		return arg;
	}
	
	/**
	 * 判断接受到的字符串前面三个数字是否为数字
	 * @return boolean
	 */
	public static boolean isNumeric(String arg){
		// True when the trimmed text starts with a digit and is at most three chars long, e.g.
		// "010" or " 12 ", but not "010ab". Only the first char is tested, so "0ab" is also true.
		boolean numeric=false;
		if(arg!=null&&arg.length()>0){
			 String compare=arg.toString().trim();
		     numeric =Character.isDigit(compare.charAt(0));
			 if(numeric&&compare.length()>3){
				String other=compare.substring(3, compare.length());
				if(other.toString().length()>0){
					numeric=false;
				}
			 }	
		}
		return numeric;
	}
	
	
	public static Html.ImageGetter getImageGetter(final Context context,final int width,final int height){
		return new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // Here the img src is read as a numeric resource id. If the drawable fails to
                // load, null is returned.
                int id = Integer.parseInt(source);
                try {
                    drawable = context.getResources().getDrawable(id);
                    drawable.setBounds(0, 0,width ,height);
                } catch (Exception e) {
                }
                return drawable;
            }
        };
	}
	
	public static Html.ImageGetter getImageGetterStr(final Context context,final int width,final int height){
		return new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // Here src is a drawable name looked up in the com.mivivik.miyouquan package, e.g.
                // "e010". An unknown name gives id 0, getDrawable then throws, and null is
                // returned.
                int id = context.getResources().getIdentifier(source, "drawable","com.mivivik.miyouquan");
                try {
                    drawable = context.getResources().getDrawable(id);
                    drawable.setBounds(0, 0,width ,height);
                } catch (Exception e) {
                }
                return drawable;
            }
        };
	}
	
	
	/**
	 * 字符是否包含数字型表情
	 * @param content
	 * @return  true包含   false不包含
	 */
	public static boolean isContainDigitEmoction(String content){
		  boolean tag=false;
		  if(content!=null&&content.contains("src=")&&content.contains("<img")){
			  int srcIndex=content.indexOf("src");
			  // Reads the four chars right after src=", i.e. the start of the src value. A digit
			  // there marks a numeric emoticon.
			  String srcStart=content.substring(srcIndex+5, srcIndex+9);
			   tag=Character.isDigit(srcStart.charAt(0));
		  }
         return tag;
	}
	
	
	/**
	 * @return 返回apk\'s版本
	 */
	public static String getVersionName(Context context) {
		String version;
		try {
			// Falls back to "0" when the package info can't be found.
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "0";
		}
		return version;
	}
}
