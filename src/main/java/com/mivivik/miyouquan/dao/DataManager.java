/*
 * Gives business code one place to read and write the current user's friends and chat messages,
 * backed by a per-account DatabaseHelper. getInstance keeps one shared instance and replaces it
 * when the account id in preferences changes, closing the old helper first. Friend writes go to
 * the database first, and a userid-keyed map of friend objects is patched only after the database
 * call reports success. Message methods mostly delegate to the helper, adding steps such as
 * reversing unread lists, marking loaded messages read and writing back send states in bulk.
 */
package com.mivivik.miyouquan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.chat.MessageVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据存取操作类，连接内存和数据文件 是业务逻辑和数据库dn交互的桥梁和中转站,复制与英语的三层的业务逻辑层
 */
public class DataManager
{
  /**
   * Built for one account in the constructor; every read and write in this class goes through it.
   */
  private DatabaseHelper dbHelper;

  /**
   * Keyed by userid. Within this class it is only read, patched in place, removed from or cleared,
   * never filled.
   */
  private Map<String, ChatFriendVo> friendsCache;

  private static UserInfoPreUtil prefUtil;
  
  /**
   * Account id the current shared instance was built for. It is compared against preferences on
   * each getInstance call.
   */
  private static String currUserMobile;

  private static DataManager dataManager; //instance

  /**
   * Synchronized so that two callers cannot build instances at the same time. For example, with an
   * instance built for account A and preferences now reporting B, A's helper is closed and a new
   * instance for B replaces it. Comparison ignores case.
   */
  public static synchronized DataManager getInstance(Context context)
  {

    if(prefUtil==null ){
      prefUtil = UserInfoPreUtil.getInstance(context);
      
    }
    
    String userAccount = prefUtil.getSpUserAccessIdWithDefaultValue(); 
    if(dataManager == null || !userAccount.equalsIgnoreCase(currUserMobile)){
      if(dataManager != null){
        dataManager.close();
        dataManager = null;
        
      
      }
      dataManager = new DataManager(context, userAccount) ;
      currUserMobile = userAccount;
    }
    
    return dataManager;
    
  }
  
  /**
   * Closes the helper only. getInstance drops its reference right after calling this.
   */
  public void close(){
    if(dbHelper != null){
      dbHelper.close();
     
    }
    
  }
  
  public void clearTableData(String tabName)
  {
     // A null table name does nothing. Otherwise every row of that table is deleted, and
     // friendsCache is left as it is.
     if(tabName != null){
      SQLiteDatabase db=dbHelper.getWritableDatabase();
      db.delete(tabName, null, null);
     
      
     }
      
  }

  /**
   * Instances made directly with this constructor are separate from the one getInstance tracks.
   */
  public DataManager(Context context,String currUserMobile)
  {
    dbHelper = new DatabaseHelper(context,currUserMobile);
    friendsCache = new HashMap<String, ChatFriendVo>();
  }
  
  
  /**
   * 把source的属性值赋值给target里的值，（在source不为空的且不为null的情况下）
   * 
   * @param source
   * @param target
   */
  private void setFriendByFriend(ChatFriendVo source, ChatFriendVo target) {
    // Nickname and birth are copied whenever non-null, so an empty nickname still overwrites. Sex,
    // age, cities, avatar and level are copied only when StringUtil.isEmpty is false. The flag and
    // the last message time are copied when non-null.
    if (source.getNickname() != null)
      target.setNickname(source.getNickname());  
    
    if (!StringUtil.isEmpty(source.getSex()))
      target.setSex(source.getSex());
    if (!StringUtil.isEmpty(source.getAge()))
      target.setAge(source.getAge());
    if (!StringUtil.isEmpty(source.getCity1()))
      target.setCity1(source.getCity1());
    if (!StringUtil.isEmpty(source.getCity2()))
      target.setCity2(source.getCity2());
    if (source.getBirth() != null)
      target.setBirth(source.getBirth());
    if (!StringUtil.isEmpty(source.getAvatarUrl()))
      target.setAvatarUrl(source.getAvatarUrl());
    if (!StringUtil.isEmpty(source.getLevel()))
      target.setLevel(source.getLevel());
    if (source.isNewFriend() != null)
      target.setNewFriend(source.isNewFriend());
    if (source.getLastMsgTime() != null){
     
      target.setLastMsgTime(source.getLastMsgTime());
    }
    
  }

  public boolean putOrUpdateFriend(ChatFriendVo newFriend)
  {
    boolean isOk;
    // The cached object is patched only after the database write succeeds. A friend that is not
    // cached is simply skipped, and on failure the cache is left as it is.
    if (dbHelper.putOrUpdateFriend(newFriend)) //更新或插入朋友到数据库，如果更新成功
    {
      ChatFriendVo oldFriend = friendsCache.get(newFriend.getUserid());
      if (oldFriend != null){//数据库更新成功后，如果缓存不为空
        setFriendByFriend(newFriend,oldFriend);
      }
      isOk = true;
    }
    else
      isOk = false;
    return isOk;
  }

  /**
   * 表内更新
   * @param nFriend
   * @return
   */
  public boolean updateFriendIfExist(ChatFriendVo nFriend)
  {
    boolean isOk;
    // Same pattern as putOrUpdateFriend, but the helper method updates only rows that already
    // exist.
    if (dbHelper.updateFriendIfExist(nFriend))
    {
      ChatFriendVo cacheFriend = friendsCache.get(nFriend.getUserid());
      if (cacheFriend != null)
        setFriendByFriend(nFriend, cacheFriend);
      isOk = true;
    }
    else
      isOk = false;
    return isOk;
  }
  
  //更新好友关注范围
  public boolean updateFriendFocusIfExist(String uid,int level){
    boolean isOk;
    // Returns true once the row exists, without checking the result of the focus update. The
    // cached level is stored as text, so 2 becomes "2".
    if(dbHelper.existFriend(uid)){
      ChatFriendVo cacheFriend = friendsCache.get(uid);
      dbHelper.updateFriendFocusTypeIfExist(uid, level);
      if (cacheFriend != null)
      {
        cacheFriend.setLevel(String.valueOf(level));
      }
      isOk = true;
    }else{
      isOk = false;
    }
    
    return isOk;
  }

  /**
   * 根据友情状态level来加载整个表下符合当前筛选的数据，出错时返回null
   * @param level
   * @return
   */
  public ArrayList<ChatFriendVo> loadFriends(String level){
    ArrayList<ChatFriendVo> friends = null;
    
    // Any exception is logged and null is returned, so callers must handle null as well as an
    // empty list.
    try
    {
      friends = dbHelper.loadFriends(level);
    } 
    catch (Exception exp)
    {
      exp.printStackTrace();
    }
    
    return friends;
    
    
  }
  
  /**
   * 根据userId删除一条数据
   * @param userid
   */
  public void removeFriendByUserId(String userid){
     friendsCache.remove(userid);
     dbHelper.removeFriendByUserId(userid);    
  }
  
  /**
    * 删除Frriend中的所有数据
    */
   public void removeAllFriends()
   {
     friendsCache.clear();
     dbHelper.removeAllFriends();
   }
   
   
   //判断朋友是否存在
   public boolean isFriendExit(String  uId){
     return dbHelper.existFriend(uId);    
     
   }
  
  /**
   * 加载未读信息 按friendId，
   * 不设置为已读
   * @param friendId
   * @param offset
   * @return
   */
  public ArrayList<MessageVo> loadUnreadMessagesNotSetReadByFriendId(String friendId, int offset, String userId)
  {

    // Loads unread messages without changing their state, then reverses the helper's order in
    // place.
    ArrayList<MessageVo> messages = dbHelper.loadMessagesByFriendId(friendId, offset, true, -1, userId);
    //注意这里，最后一条信息因该做为最后一条最近的信息显示，使用Reverse更加合理
    if (messages != null)
      Collections.reverse(messages);
    return messages;

  }
  
  /**
   * 加载未读信息 按friendId，
   * 成为已读
   * @param friendId
   * @param offset
   * @return
   */
  public ArrayList<MessageVo> loadUnreadMessagesByFriendId(String friendId, int offset, String userId)
  {

    // Marks each loaded message read in the database before reversing. Reversing afterwards does
    // not change which messages were marked.
    ArrayList<MessageVo> messages = dbHelper.loadMessagesByFriendId(friendId, offset, true, -1, userId) ;
    //注意这里，最后一条信息因该做为最后一条最近的信息显示，使用Reverse更加合理
    if (messages != null){
      setMessagesRead(messages) ;
      Collections.reverse(messages);
    }
    return messages;

  }
  
  /**
   * 按friendId 加载设置的条数(offset)来加载已读信息
   * @param friendId
   * @param offset
   */
  public ArrayList<MessageVo> loadReadMessagesByFriendId(String friendId,int offset,long msgId, String userId ) 
  {
    // Loads read messages starting from msgId and returns them in the helper's order, not
    // reversed.
    return  dbHelper.loadMessagesByFriendId(friendId, offset, false, msgId, userId);
  }

  /**
   * 根据朋友的userId和信息的条数来改变信息的发送状态，4为发送失败
   * @param userId
   * @param unreadMsgCount
   */
  public void changeMessageSendStateByFriendsId(String userId,int unreadMsgCount,String selfUserId){
    ArrayList<MessageVo> messages = dbHelper.loadSendSuccessMessagesByFriendId(userId,selfUserId);

    // Messages at positions from unreadMsgCount onward get send state 4. For example, with 5
    // loaded messages and unreadMsgCount 2, positions 2, 3 and 4 change. A negative count skips
    // the whole update.
    if (messages != null && unreadMsgCount >= 0)
    {
      int i = 0;
      for (MessageVo m : messages)
      {
        if (i >= unreadMsgCount)
        {
          m.setSendState(4);
        }
        i++;
      }
      // Writes back every loaded message, including the ones whose state was not changed.
      setMessageSendState(messages);
    }
  }
  
  /**
   * 添加一条信息，并返回其自增对应的_id
   * @param message
   * @return
   */
  public long putMessage(MessageVo message)
  {
    return dbHelper.putMessage(message);
  }

  public void removeMessageById(long id)
  {
    dbHelper.removeMessageById(id);
  }

  /**
   * 根据朋友的userId删除与之相关的所有消息
   * @param friendUserId
   */
  public void removeAllMessagesOfFriendByUserId(String friendUserId){
    dbHelper.removeAllMessagesOfFriendByUserId(friendUserId);
  }

  /**
   * 删除所有的message中的数据
   */

  public void removeAllMessages()
  {
    dbHelper.removeAllMessages();
  }

  public void setMessageReadById(long id)
  {
    dbHelper.setMessageReadById(id);
  }

  /**
   * 把Messages中的信息设置为已读
   * @param messages
   * @return
   */
  public int setMessagesRead(ArrayList<MessageVo> messages)
  {
    // Counts only the successful updates; a null list returns 0.
    int isOkCount = 0;
    if (messages != null)
      for (MessageVo m : messages)
        if (dbHelper.setMessageReadById(m.getMsgId()))
          isOkCount++;
     return isOkCount;
  }
  
  /**
   * 根据信息的 Sendstate 来改变它的发送信息
   * @param id
   * @param sendState
   */
  public void setMessageSendStateById(long id,int sendState){
    dbHelper.setMessageSendStateById(id, sendState);
  }
  
  /**
   * 根据 信息的sendsatet来改变信息的发送状态
   * @param messages
   * @return
   */
  public int setMessageSendState(ArrayList<MessageVo> messages)
  {
    int isOkCount = 0;

    // There is no null check here, so the list must be non-null or the loop throws
    // NullPointerException.
    for (MessageVo m : messages)
    {
      if (dbHelper.setMessageSendStateById(m.getMsgId(), m.getSendState())) isOkCount++;
    }

    return isOkCount;
  }
  
  /**
   * 获取累计未读信息数
   * @return
   */
  public int getTotalUnreadMsgCount(){
    return dbHelper.getUnreadMsgCountFromMsgTab();
  }

}
