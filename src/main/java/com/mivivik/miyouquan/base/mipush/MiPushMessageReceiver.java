/*
 * Receives push messages and command results from the MiPush SDK. Each message's content is parsed
 * from JSON into a PushMessageVo, and its numeric type selects which stored counter in
 * ProjectSettingInfoPreUtl gets the badge value added. After that, a notification is posted
 * through the application only when the app is in the background, and then a MESSAGE_ARRIVED
 * broadcast is sent. A successful "register" result binds the stored access id as an alias,
 * subscribes to a topic and sets Global.isMiPushStart. The nested Handler shows string messages as
 * toasts.
 */
package com.mivivik.miyouquan.base.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mivivik.miyouquan.ObnoVanQuanApplication;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.AppStateUtils;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.push.PushMessageVo;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver
{
  /**
   * Content of the most recent message; it is overwritten on every onReceiveMessage call.
   */
  private String mMessage;
  
  public MiPushMessageReceiver()
  {
  }

  @Override
  public void onReceiveMessage(Context context, MiPushMessage message) //小米推送系统 有新消息时回调函数
  {
    mMessage = message.getContent(); 
    
    Log.v("com.xiaomi.mipushtest", "\r\n\r\n content : "+mMessage); 
    
    //处理有新消息
    if (!StringUtil.isEmpty(mMessage)) //消息不为空时
    {   
      // A null result (content not parsed) ends processing here, so there is no counter update, no
      // notification and no broadcast.
      PushMessageVo pMessageVo =
          InterfaceResultParser.getPushMessageVoFromJson(mMessage);
      
      
      if (pMessageVo!=null) 
      {
        // A missing or non-numeric type stays 0. Type 0 matches none of the counted types, but the
        // message still reaches the background notification and the broadcast.
        int msgType = 0;
        try
        {
          msgType = Integer.parseInt(pMessageVo.getType());
        } 
        catch (Exception e)
        {
          // 类型无法解析时按0处理
        }      
        
        
        // Runs before the notification and the broadcast, so the stored counts are already updated
        // when those happen.
        updateLocalNoticeCount(context,msgType,pMessageVo);       
        
        
        // 程序在后台时推送通知
        if(AppStateUtils.isBackground(context)){              
          ObnoVanQuanApplication.getInstance().pushMessage(pMessageVo, msgType);
        }
        
        // Sent for every parsed message, whatever its type and whether the app is in the
        // foreground or background.
        Intent   msgArrivedIntent =   new    Intent(); 
        msgArrivedIntent.setAction(Global.MESSAGE_ARRIVED);//消息          
        context.sendBroadcast(msgArrivedIntent);
      }      
    } 
  }
  
  //更新本地计数
  private void updateLocalNoticeCount(Context context,int msgType,PushMessageVo pushMessageVo){
    
    ProjectSettingInfoPreUtl spUtl = ProjectSettingInfoPreUtl.getInstance(context);
    
    // Types 6, 7, 9, 15 and 16 share one notice counter. For example, a stored count of 3 and
    // badge "2" store 5. An unparseable badge rewrites the count unchanged.
    if(msgType==6||msgType==7||msgType==9||msgType==15||msgType==16){//通知类消息
      
      int count = spUtl.getSpUserRecevierNoticeNum();
      try
          {
            count+=Integer.parseInt(pushMessageVo.getBadge());
          } catch (Exception e)
          {
            e.printStackTrace();
          }   
      spUtl.setSpUserRecevierNoticeNum(count);
      
    }else if(msgType==12||msgType==13){//12关注人动态|13被关注
      
      
      // Type 12 adds to the dynamic counter and type 13 adds to the focused counter, using the
      // same badge rule.
      if(msgType==12){//12关注人动态
        int count = spUtl.getSpUserRecevierDynamicNum();
        try
        {
          count+=Integer.parseInt(pushMessageVo.getBadge());
        } catch (Exception e)
        {
          e.printStackTrace();
        }
        
        spUtl.setSpUserRecevierDynamicNum(count);
        
      }else{
        int count = spUtl.getSpUserRecevierFocusedNum();
        
        try
        {
          count+=Integer.parseInt(pushMessageVo.getBadge());
        } catch (Exception e)
        {
          e.printStackTrace();
        }
        
        spUtl.setSpUserRecevierFocusedNum(count);
        
      }     
      
      // Only types 12 and 13 get this extra MESSAGE_DYNAMIC broadcast, carrying the type in the
      // "type" extra. The caller still sends MESSAGE_ARRIVED afterwards.
      Intent   msgArrivedIntent =   new    Intent(); 
      msgArrivedIntent.setAction(Global.MESSAGE_DYNAMIC);//消息          
      msgArrivedIntent.putExtra("type", msgType);
      context.sendBroadcast(msgArrivedIntent);
      
    }
         
  }
  
  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message)
  {
    Log.v("com.xiaomi.mipushtest", "\r\nonCommandResult is called. " + message.toString());
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    
    // Null arguments end the method without acting on any command.
    if (arguments == null)
    {
      return;
    }
    
    // A "register" result with exactly one argument is handled here. Alias, topic and accept-time
    // results are matched below but take no action.
    if ("register".equals(command)&&arguments.size() == 1)
    {     
      
      UserInfoPreUtil pUtl = UserInfoPreUtil.getInstance(context);      
      //取出id   uid 作为唯一别名
      String uOpenId = pUtl.getSpUserAccessId();
      
      // With no stored access id, no alias or subscription is made, yet isMiPushStart is still set
      // true below.
      if ( !StringUtil.isEmpty(uOpenId) )
      {
        System.out.println("\r\n receiver setAlias : "+uOpenId); 
        
        //注册成功以后，调这两个方法
        MiPushClient.setAlias(context,uOpenId,null);//给token(也就是userid)添加别名
        MiPushClient.subscribe(context, "miyouquan001", null);//订阅客户端
      }    
      
      Global.isMiPushStart=true;
      
    } 
    else if (("set-alias".equals(command)||"unset-alias".equals(command))&&arguments.size() == 1)
    {
      
    }     
    else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)||MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command))&&arguments.size() == 1)
    {
      
    }
    else if ("accept-time".equals(command)&&arguments.size() == 1)
    {
      
    }
  }
  
  /**
   * Shows msg.obj as a long toast. The obj must be a String, or the cast throws
   * ClassCastException.
   */
  public static class YoYoMessageHandler extends Handler{
    
    private Context context;
    public YoYoMessageHandler(Context context){
      this.context=context;
    }

    @Override
    public void handleMessage(Message msg)
    {
      String msgStr = (String) msg.obj;
      
      Toast.makeText(context, msgStr, Toast.LENGTH_LONG).show();
      
    } 
    
  }
  
  
}
