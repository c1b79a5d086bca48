/*
 * Turns server JSON replies into typed objects with Gson, choosing the target class from an
 * interface code such as "F00.14". getResponseBodyFromJson handles list-style replies that extend
 * ResponseBodyBase. getResultBodyFromJson handles replies that extend CommonResultBody, and the
 * remaining parsers each read one fixed class. Most parsers then pass the reply header through the
 * inherited processResult, which keeps the raw result code in resultID and puts a display message
 * from ResultCodeUtil in result. The photo-upload, push and XMPP parsers skip that step, and
 * getCompleteUserInfoBodyMap goes the other way, turning a UserVo into request parameters.
 */
package com.mivivik.miyouquan.base.jsonparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.UploadUserPhotoResultVo;
import com.mivivik.miyouquan.vo.UserVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.AdressBody;
import com.mivivik.miyouquan.vo.body.CompleteUserInfoResultBody;
import com.mivivik.miyouquan.vo.body.FocusPersonBody;
import com.mivivik.miyouquan.vo.body.HeartBeatBody;
import com.mivivik.miyouquan.vo.body.HomeWhisperBody;
import com.mivivik.miyouquan.vo.body.MsgNotificationSetBody;
import com.mivivik.miyouquan.vo.body.MyBlackBody;
import com.mivivik.miyouquan.vo.body.OtherUserBody;
import com.mivivik.miyouquan.vo.body.RegistResultBody;
import com.mivivik.miyouquan.vo.body.ShakingResultBody;
import com.mivivik.miyouquan.vo.body.SoftVoBody;
import com.mivivik.miyouquan.vo.body.UpdatePasswordBody;
import com.mivivik.miyouquan.vo.body.UploadLBSBody;
import com.mivivik.miyouquan.vo.body.UserBody;
import com.mivivik.miyouquan.vo.body.UserChatFriendListBody;
import com.mivivik.miyouquan.vo.body.UserStatBody;
import com.mivivik.miyouquan.vo.body.VisitPersonBody;
import com.mivivik.miyouquan.vo.chat.FriendStatusBody;
import com.mivivik.miyouquan.vo.focusvo.FocusActionBody;
import com.mivivik.miyouquan.vo.honeyfriend.HomeHoneyFriendBody;
import com.mivivik.miyouquan.vo.nearby.HomeNearByBody;
import com.mivivik.miyouquan.vo.notice.DynamicBody;
import com.mivivik.miyouquan.vo.notice.MyFocusedDynamicPhotoBody;
import com.mivivik.miyouquan.vo.notice.WhisperNoticeBody;
import com.mivivik.miyouquan.vo.push.PushMessageVo;
import com.mivivik.miyouquan.vo.push.XmppMessageVo;
import com.mivivik.miyouquan.vo.search.RecommendTagBody;
import com.mivivik.miyouquan.vo.subject.SubjectItemBody;
import com.mivivik.miyouquan.vo.subject.SubjectTypeBody;
import com.mivivik.miyouquan.vo.video.VideoBlogsBody;
import com.mivivik.miyouquan.vo.video.VideoBody;
import com.mivivik.miyouquan.vo.video.VideoRecordBody;
import com.mivivik.miyouquan.vo.video.VideoSaveTitleBody;
import com.mivivik.miyouquan.vo.video.WatchVideoEnterBody;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentBody;
import com.mivivik.miyouquan.vo.whisper.WhisperCommentReplyBody;
import com.mivivik.miyouquan.vo.whisper.WhisperPhotoCommentBody;
import com.obnovan.paging.vo.ResponseBodyBase;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Holds only static methods; it extends InterfaceResultParserBase so that it can reach the
 * protected processResult.
 */
public class InterfaceResultParser extends InterfaceResultParserBase {

	// 列表类结果，按接口编号选择解析类型
    public static ResponseBodyBase getResponseBodyFromJson (String api ,String resultJson)  {
		
		// Returns null for empty input, for an api code with no branch below, or when Gson yields
		// null. Malformed JSON makes Gson throw instead of returning null. Every type picked here
		// must be a ResponseBodyBase subtype, or the assignment below fails.
		ResponseBodyBase result = null;
		if(StringUtil.isEmpty(resultJson)){
			return null;
		}
		// A new Gson is built on each call, so no parser state carries over between calls.
		Gson gson = new Gson();
		// t stays null when no branch matches. That is how an unknown code, or a null api, ends as
		// a null result without parsing: each test calls equals on the literal, so a null api
		// throws nothing.
		Type t = null;
		//订阅发表的微语列表
		if("F00.14".equals(api)){
			// Codes are tested in order and the first equal one wins. Several codes, such as
			// F00.14, F00.19 and F00.28, share HomeWhisperBody, so the class alone does not show
			// which call produced it. F00.14 also appears in getResultBodyFromJson with a
			// different class, so the same code parses differently depending on which method is
			// called.
			t = new TypeToken<HomeWhisperBody>() {}.getType();	
		}
		//雷达附近的人 对于我参加的:最新热门
        else if("F00.19".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//评论列表 （时间倒叙和热度正序  一起的）
        else if("F00.17".equals(api)){
			t = new TypeToken<WhisperPhotoCommentBody>() {}.getType();
		}
		//获取别人对我的评论列表 
        else if("F00.28".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//举报微语 帖子
        else if("F00.30".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//推荐话题标签
        else if("F00.45".equals(api)){
			t = new TypeToken<RecommendTagBody>() {}.getType();
		}
		//获取好友微语列表
        else if("F00.31".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//我的点赞列表
        else if("F00.46".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//获取黑名单列表
        else if("F00.39".equals(api)){
			t = new TypeToken<MyBlackBody>() {}.getType();
		}
		//获取通知列表
        else if("F00.47".equals(api)){
			t = new TypeToken<WhisperNoticeBody>() {}.getType();
		}
		//微语主页
        else if("F00.29".equals(api)){
			t = new TypeToken<FocusPersonBody>() {}.getType();
		}
		// 蜜友APP 蜜友列表
        else if("F00.02".equals(api)){
			t = new TypeToken<HomeHoneyFriendBody>() {}.getType();
		}
        // 获取好友列表
        else if("F00.35".equals(api)){
			t = new TypeToken<UserChatFriendListBody>() {}.getType();
		} 
		// 蜜友APP 附近的蜜友
        else if("F00.04".equals(api)){
			t  = new TypeToken<HomeNearByBody>() {}.getType();
		}
        //获取关注的人的蜜语
        else if("F00.53".equals(api)){
			t = new TypeToken<FocusPersonBody>() {}.getType();
		}
        //获取第一条或者最新获赞的单条微语
		else if("F00.20".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		// 主题列表
        else if("F00.06".equals(api)){
			t = new TypeToken<SubjectTypeBody>() {}.getType();
		}
		// 主题通知列表
        else if("F00.07".equals(api)){
			t = new TypeToken<SubjectItemBody>() {}.getType();
		}
		// 主题详情
        else if("F00.15".equals(api)){
			t = new TypeToken<SubjectItemBody>() {}.getType();
		}
        //获取发表主题 列表
        else if("F00.55".equals(api)){
			t = new TypeToken<SubjectTypeBody>() {}.getType();
		}
        //主题详情的 发表的微语列表
        else if("F00.56".equals(api)){
			t = new TypeToken<HomeWhisperBody>() {}.getType();
		}
		//动态
        else if("F00.25".equals(api)){
			t = new TypeToken<DynamicBody>() {}.getType();
		}
		// 视频列表、直播记录
        else if("F00.59".equals(api) || "F00.63".equals(api)){
			// F00.59 and F00.63 both map to VideoBody; this is the only branch in this method that
			// matches two codes.
			t = new TypeToken<VideoBody>() {}.getType();
		}
		// 视频的评论
        else if("F00.64".equals(api)){
			// getViedeoReplyListFromJson parses this same class directly, without needing an api
			// code.
			t = new TypeToken<VideoRecordBody>() {}.getType();
		}
		// 星播客
        else if("F00.69".equals(api)){
			t = new TypeToken<VideoBlogsBody>() {}.getType();
		}

		
		if(t != null){
			// Gson fills only the fields whose names match JSON keys. Missing keys leave fields at
			// their defaults, and extra keys are ignored.
			result =  gson.fromJson(resultJson, t);
			if(result != null){
				// The header is rewritten in place: afterwards getResult() holds "1" or a display
				// message, and the server's original code sits in resultID. A null header stays
				// null.
				result.setHeader(processResult(result.getHeader()));
			}
		}
		
		return result;
	}
	
    
    // 结果统一用CommonResultBody的方式，只是结果里的body可自己定义
    public static CommonResultBody getResultBodyFromJson (String api ,String resultJson)  {
		
    	// Follows the same flow as getResponseBodyFromJson, but every chosen type is
    	// CommonResultBody or a subclass of it. Empty input, an unmatched or null api, and a null
    	// Gson result all return null.
    	CommonResultBody result = null;
		if(StringUtil.isEmpty(resultJson)){
			return null;
		}
		Gson gson = new Gson();
		Type t = null;
		
		//发帖 和onlineEdit一起
		if("F00.14".equals(api)){
			// Many action calls, for example F00.14, F00.10, F00.08 and F00.42, map to plain
			// CommonResultBody rather than to a subclass.
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
		//别人详情
        else if("F00.18".equals(api)){
			t = new TypeToken<OtherUserBody>() {}.getType();
		}
		//获取微语评论（回复的列表）
        else if("F00.22".equals(api)){
			t = new TypeToken<WhisperCommentBody>() {}.getType();
		}
		//  获取微语评论（回复的 回复的列表）
        else if("F00.23".equals(api)){
			t = new TypeToken<WhisperCommentReplyBody>() {}.getType();
		}
		//  获取用户个人信息
        else if("F00.13".equals(api)){
			t = new TypeToken<UserBody>() {}.getType();	
		}
        // 注册
        else if("F00.09".equals(api)){
			// Registration (F00.09) and phone login (F00.11) are parsed into the same
			// RegistResultBody class.
			t = new TypeToken<RegistResultBody>() {}.getType();	
		}
        // 手机登录
        else if("F00.11".equals(api)){
			t = new TypeToken<RegistResultBody>() {}.getType();	
		}
        // 注册页面，讯时确保手机号注册是否存在
        else if("F00.10".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 发送验证码
        else if("F00.08".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 获取爱蜜币的交易记录
        else if("F00.26".equals(api)){
			t = new TypeToken<UserStatBody>() {}.getType();	
		}
        // 完善个人资料
        else if("F00.27".equals(api)){
			t = new TypeToken<CompleteUserInfoResultBody>() {}.getType();	
		}
        // 解除封号
        else if("F00.42".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        //上传获取头像
        else if("F00.33".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 获取版本号
        else if("F00.50".equals(api)){
			t = new TypeToken<SoftVoBody>() {}.getType();	
		}
        
        // 修改密码
        else if("F00.12".equals(api)){
			t = new TypeToken<UpdatePasswordBody>() {}.getType();	
		}
        
        // 设置隐私
        else if("F00.40".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 屏蔽删帖
        else if("F00.41".equals(api)){
			t = new TypeToken<MsgNotificationSetBody>() {}.getType();	
		}
        // 举报
        else if("F00.38".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 拉黑
        else if("F00.48".equals(api)){
			t = new TypeToken<CommonResultBody>() {}.getType();	
		}
        // 上传LBS(经纬度)信息和昵称头像
        else if("F00.01".equals(api)){
			t = new TypeToken<UploadLBSBody>() {}.getType();	
		}
        // 点赞
       else if("F00.21".equals(api)){
			t = new TypeToken<FocusActionBody>() {}.getType();	
		}
        // 添加好友，返回好友状态
       else if("F00.44".equals(api)){
			t = new TypeToken<FriendStatusBody>() {}.getType();	
		}
       // 蜜友APP 摇一摇		
       else if("F00.03".equals(api)){
			t  = new TypeToken<ShakingResultBody>() {}.getType();
		}
       //永久删除微语
       else if("F00.54".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       	// 隐藏微语
       	else if("F00.36".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       	// 标注为垃圾信息
       	else if("F00.43".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       	// 一键删除微语
       	else if("F00.37".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       	// 获取点赞数及访问数
       	else if("F00.49".equals(api)){
			t  = new TypeToken<MyFocusedDynamicPhotoBody>() {}.getType();
		}
       	// 完成任务
       	else if("F00.58".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       //检测版本更新
       	else if("F00.57".equals(api)){
			t  = new TypeToken<AdressBody>() {}.getType();
		}
       	// 发起直播
       	else if("F00.60".equals(api)){
			t  = new TypeToken<VideoSaveTitleBody>() {}.getType();
		}
       	// 进入退出视频、点赞评论
       	else if("F00.61".equals(api) || "F00.62".equals(api)){
			// F00.61 and F00.62 both yield WatchVideoEnterBody; this is the only branch in this
			// method that matches two codes.
			t  = new TypeToken<WatchVideoEnterBody>() {}.getType();
		}
       	// 结束直播
       	else if("F00.65".equals(api)){
			t  = new TypeToken<CommonResultBody>() {}.getType();
		}
       	// 直播心跳
       	else if("F00.66".equals(api)){
			t  = new TypeToken<HeartBeatBody>() {}.getType();
		}

       		
		if(t!=null){
			// fromJson's generic return type is inferred from result, so the TypeToken picked
			// above must describe a CommonResultBody subtype.
			result =   gson.fromJson(resultJson, t);
			if(result != null){
				// Applies the same header rewrite as the list parser, so result becomes "1" or a
				// message, and resultID keeps the code.
				result.setHeader(processResult(result.getHeader()));
			}
		}
		
		return result;
	}
    
    /**
     * Builds request parameters for profile fields. birthday, nickname, remark and sex are each
     * added only when StringUtil.isEmpty reports them as non-empty, so a user with all four empty
     * gives an empty map. user must not be null, because its getters are called directly.
     */
    public static HashMap<String,String> getCompleteUserInfoBodyMap(UserVo user){
    	HashMap<String,String> map = new HashMap<String,String>();
    	if(!StringUtil.isEmpty(user.getBirthday())){
    		map.put("birthday", user.getBirthday());
    	}
    	if(!StringUtil.isEmpty(user.getNickname())){
    		map.put("nickname", user.getNickname());
    	}
    	if(!StringUtil.isEmpty(user.getRemark())){
    		map.put("remark", user.getRemark());
    	}
    	if(!StringUtil.isEmpty(user.getSex())){
    		map.put("sex", user.getSex());
    	}
    	return map;
    }
    
    /**
     * Parses the photo-upload reply with no processResult step, so any result code it holds stays
     * as the server sent it. Empty input returns null.
     */
    public static UploadUserPhotoResultVo getUploadUserPhotoResultFromJson (String resultJson){
    	UploadUserPhotoResultVo resultVo = null;
    	if(!StringUtil.isEmpty(resultJson)){
    		Gson gson = new Gson();
			Type type = new TypeToken<UploadUserPhotoResultVo>() {}.getType();
			resultVo =  gson.fromJson(resultJson, type);
    	}
    	return resultVo;
    }
    
    /**
     * Runs the header through processResult in the same way as the list parsers. It returns null
     * for empty input or when Gson yields null.
     */
    public static VisitPersonBody getVisitPersonListFromJson(String json){
    	if(!StringUtil.isEmpty(json)){
			Gson gson = new Gson();
			Type type = new TypeToken<VisitPersonBody>() {}.getType();
			VisitPersonBody body = gson.fromJson(json, type);
			if (body != null) {
				body.setHeader(processResult(body.getHeader()));
				return body;
			} 
		} 
		return null;
    }
    /**
     * 视频回放的评论列表，与 getVisitPersonListFromJson 相同的处理
     */
    public static VideoRecordBody getViedeoReplyListFromJson(String json){
    	if(!StringUtil.isEmpty(json)){
			// Passing the class instead of a TypeToken behaves the same here, because the type
			// carries no type arguments.
			VideoRecordBody body = new Gson().fromJson(json, VideoRecordBody.class);
			if (body != null) {
				body.setHeader(processResult(body.getHeader()));
				return body;
			}
		}
		return null;
    }

    /**
     * Push payloads are returned exactly as Gson builds them, with no header processing. Empty
     * input returns null.
     */
    public static PushMessageVo getPushMessageVoFromJson(String json){
		if(!StringUtil.isEmpty(json)){
			Gson gson = new Gson();
			Type type = new TypeToken<PushMessageVo>() {}.getType();
			return gson.fromJson(json, type);
		}
		return null;
	}
    
	/**
	 * Works the same way as getPushMessageVoFromJson, but for XmppMessageVo.
	 */
	public static XmppMessageVo getXmppMessageVoFromJson(String json){
		if(!StringUtil.isEmpty(json)){
			Gson gson = new Gson();
			Type type = new TypeToken<XmppMessageVo>() {}.getType();
			return gson.fromJson(json, type);
		}
		return null;
	}

}
