/*
 * Serializable holder for a push message's msgType, trType, flowId, linkType and tips text;
 * toString prints all five fields in quotes.
 */
package com.te.iol8.telibrary.bean;

import java.io.Serializable;

public class PushMessage implements Serializable{
    public String msgType;
    public String trType;
    public String flowId;
    public String linkType;
	public String tips;

    @Override
	public String toString() {
		return "PushMessage{" +
				"msgType='" + msgType + '\'' +
				", trType='" + trType + '\'' +
				", flowId='" + flowId + '\'' +
				", linkType='" + linkType + '\'' +
				", tips='" + tips + '\'' +
				'}';
	}
}
