/*
 * Mutable chat message model with plain getters and setters over msgRec, the type, text, image and
 * voice locations, the sender id, message uuid, send progress, send state, order source and two
 * voice-length fields. Ints default to 0 and strings to null until they are set.
 */
package com.te.iol8.telibrary.bean;

public class IolIMMessage {
    private int msgRec ;
    private int messageType; // 消息类型

    private String messagecontent;

    private String imageName;
    private String imageUrl;
    /**
     * Local paths are kept apart from the remote URLs, so setting one never updates the other.
     */
    private String localImageUrl;
    private String localVoiceUrl;
    private String userId; // 来源用户id
    private String uuid;   // 消息id
    /**
     * The setter has no range check; whatever value the caller passes is stored as is.
     */
    private int sendPicturePercent;   // 图片发送进度值
    private String voiceUrl;
    /**
     * voiceTime and Duration are independent fields with the same label; setting one leaves the
     * other untouched.
     */
    private String voiceTime;//语音时间
    private String orderSource;//订单来源
    /**
     * Duration is capitalised, which is why setDuration can assign it without this.
     */
    private String Duration;//语音时间

    private int sendState;// 发送状态

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getLocalVoiceUrl() {
        return localVoiceUrl;
    }

    public void setLocalVoiceUrl(String localVoiceUrl) {
        this.localVoiceUrl = localVoiceUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getMsgRec() {
        return msgRec;
    }

    public void setMsgRec(int msgRec) {
        this.msgRec = msgRec;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessagecontent() {
        return messagecontent;
    }

    public void setMessagecontent(String messagecontent) {
        this.messagecontent = messagecontent;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getSendPicturePercent() {
        return sendPicturePercent;
    }

    public void setSendPicturePercent(int sendPicturePercent) {
        this.sendPicturePercent = sendPicturePercent;
    }

    @Override
    public String toString() {
        // The string lists every field except orderSource and Duration, so those two never appear
        // in it.
        return "IolIMMessage{" +
                "msgRec=" + msgRec +
                ", messageType=" + messageType +
                ", messagecontent='" + messagecontent + '\'' +
                ", imageName='" + imageName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", localImageUrl='" + localImageUrl + '\'' +
                ", localVoiceUrl='" + localVoiceUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", sendPicturePercent=" + sendPicturePercent +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", sendState=" + sendState +
                '}';
    }
}
