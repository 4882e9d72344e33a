/*
 * Callbacks for call-flow events. Five of them take the raw Smack XMPP Message for order, flow id,
 * calling, voice support and translator info. The rest take no arguments except
 * finishabNormalCall, which gets a ConnectionManager.FinshType.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.telibrary.ConnectionManager;

public interface TipsMessageInterface {
    void orderMsg(org.jivesoftware.smack.packet.Message message);

    void sendFlowIdToTransner(org.jivesoftware.smack.packet.Message message);

    void finishabNormalCall(ConnectionManager.FinshType type);

    void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message);

    void isSupportVoice(org.jivesoftware.smack.packet.Message message);

    void IkillTheApp();

    void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message);

    void builldCallLineError();


    void timeoutStartCancel();

    void Iam30sTimeOut();

    void iHungUpTheCall();

}
