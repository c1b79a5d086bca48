/*
 * Smack packet listener that turns incoming XMPP messages into app events. Only Message packets
 * with non-empty bodies are handled, and each body is parsed from JSON into an XmppMessageVo. For
 * type "12" it also raises the stored dynamic count and broadcasts Global.MESSAGE_DYNAMIC with the
 * photo. Every parsed message then goes to XmppMessageHandleUtil together with the user
 * preferences. The XmppManager supplies the context for preferences and broadcasts.
 */
package com.mivivik.miyouquan.xmpp.listener;

import android.content.Intent;

import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.XmppMessageHandleUtil;
import com.mivivik.miyouquan.utils.sharepreferences.ProjectSettingInfoPreUtl;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.push.XmppMessageVo;
import com.mivivik.miyouquan.xmpp.XmppManager;
import com.mivivik.miyouquan.xmpp.config.LogUtil;
import com.obnovan.log.ObnoVanLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener
{
    private final XmppManager xmppManager;

    private static final String LOGTAG = LogUtil.makeLogTag(NotificationPacketListener.class);

    private UserInfoPreUtil prefUtil;

    public NotificationPacketListener(XmppManager xmppManager)
    {
        this.xmppManager = xmppManager;
    }

    @Override
    public void processPacket(Packet packet)
    {
        if (packet instanceof Message)
        {
            Message message = (Message) packet;
            String messageStr = message.getBody();

            ObnoVanLog.i("\r\n\r\nxmppresponse body : ", messageStr);
            if (!StringUtil.isEmpty(messageStr))
            {
                // A null result from the parser skips both steps below.
                XmppMessageVo msgVo = InterfaceResultParser.getXmppMessageVoFromJson(messageStr);
                
                // 类型12：动态消息，累加未读数并广播
                if (msgVo != null && "12".equals(msgVo.getType()))
                {
                    ProjectSettingInfoPreUtl settingPreUtil = ProjectSettingInfoPreUtl.getInstance(xmppManager
                            .getContext());
                    // The count moves from the stored value to one more, for example 4 to 5,
                    // through a separate read and write.
                    int notice = settingPreUtil.getSpUserRecevierDynamicNum();
                    settingPreUtil.setSpUserRecevierDynamicNum(notice + 1);
                    Intent msgArrivedIntent = new Intent();
                    msgArrivedIntent.setAction(Global.MESSAGE_DYNAMIC);
                    msgArrivedIntent.putExtra("photo", msgVo.getPhoto());
                    // The type extra is the int 12, whereas the type compared above is the string
                    // "12".
                    msgArrivedIntent.putExtra("type", 12);
                    xmppManager.getContext().sendBroadcast(msgArrivedIntent);

                }
                
                if (msgVo != null)
                {
                    // The preferences helper is fetched on the first parsed message and reused for
                    // later packets.
                    if (prefUtil == null)
                    {
                        prefUtil = UserInfoPreUtil.getInstance(xmppManager.getContext());
                    }
                    // Type 12 messages also reach this step, after the broadcast above.
                    XmppMessageHandleUtil.handleXmppMessage(msgVo, xmppManager.getContext(), prefUtil);
                }
            }
        }

    }

}
