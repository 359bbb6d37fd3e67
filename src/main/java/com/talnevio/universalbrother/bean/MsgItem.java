/*
 * Mutable message record whose fields are all strings, including the read flag, so state checks
 * compare text rather than booleans.
 */
package com.talnevio.universalbrother.bean;

/**
 * 消息列表的一条消息，isRead 为 "0" 表示未读。
 */
public class MsgItem {
    private String id;
    private String title;
    private String content;
    private String sendTime;
    /**
     * Because this is a String, an unset flag is null. A comparison written as "0".equals(isRead)
     * still works on null, while isRead.equals("0") would throw.
     */
    private String isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
