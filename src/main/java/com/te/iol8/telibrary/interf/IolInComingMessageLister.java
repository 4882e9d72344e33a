/*
 * Callback that receives an incoming Smack XMPP Message through onEvent.
 */
package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Message;

public interface IolInComingMessageLister {
    void onEvent(Message messageText);
}
