/*
 * A plain holder of one chat row. ChatMsgUtils reads and writes every field to a chat_msg column
 * of the same name, so renaming a field means changing both places.
 */
package com.lorvenor.live.bean;

/**
 * One class chat message as the local store keeps it.
 */
public class ChatMsgBean {
    /**
     * Stored as given; no check on insert keeps it unique.
     */
    private String msgId;
    private String userId;
    private String nickname;
    private String role;
    private String avatar;
    private String content;
    /**
     * The sort key for a lesson's history, with the row's _id breaking ties between equal times.
     */
    private long sendTime;
    /**
     * Stored and read back as an int; its values are set by callers.
     */
    private int msgState;
    private String type;
    /**
     * Together with lessionId, this pair selects a lesson's messages in queryMsgByLessonIs.
     */
    private String classId;
    private String className;
    /**
     * The spelling matches the column name "lessionId" in the SQL, which must stay in step.
     */
    private String lessionId;
    private String lessionName;
    /**
     * Kept as an int column rather than a boolean.
     */
    private int isRead;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getMsgState() { return msgState; }
    public void setMsgState(int msgState) { this.msgState = msgState; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getLessionId() { return lessionId; }
    public void setLessionId(String lessionId) { this.lessionId = lessionId; }
    public String getLessionName() { return lessionName; }
    public void setLessionName(String lessionName) { this.lessionName = lessionName; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
}
