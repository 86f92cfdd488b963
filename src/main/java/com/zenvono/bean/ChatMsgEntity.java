/*
 * Holds one chat message for display: its text and date, who sent it, its unread state, and media
 * details such as the picture address, local file and download progress. All state is private and
 * is reached through plain getters and setters, with no checks or logic between them.
 */
package com.zenvono.bean;

public class ChatMsgEntity {

    private String date;
    private String text;
    /**
     * Ints serve as flags here and below. Only 1 and 0 carry the meanings given, and the setters
     * accept any int.
     */
    private int isMe = 0; //是否是自己发送的数据：1为自己，0为别人
    private int id = 0;//区别是哪个用户
    private int isNewMessage = 0;//是否有新消息：1有，0没有
    private int tvnum = 0;//新消息计数
    /**
     * Most strings start as "", so their getters return empty text instead of null until set; date
     * and text start as null.
     */
    private String HeadUrl = "";
    private String chatMsgEntity = "";//以后扩展备用
    private String url = "";//图片路径，或者音频路径都存这的到时候判断是为空还是其他
    private int chatType = 0;//气泡类型，比如红包的气泡，默认为0
    private int isPic = 0;//是否是图片 1为是，0为否
    private String picUrl = "";//图片的服务器地址URL
    /**
     * No range is enforced; the setter stores any int as given.
     */
    private int progress = 0;//下载进度
    private String picLocal = "";//文件是否存在手机中，为空不存在，其他存在

    public String getChatMsgEntity() {
        return chatMsgEntity;
    }

    public void setChatMsgEntity(String chatMsgEntity) {
        this.chatMsgEntity = chatMsgEntity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIsPic() {
        return isPic;
    }

    public void setIsPic(int isPic) {
        this.isPic = isPic;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getTvnum() {
        return tvnum;
    }

    public void setTvnum(int tvnum) {
        this.tvnum = tvnum;
    }

    public int getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(int isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    /**
     * The field keeps a capital H while the parameter does not; both name the same stored value.
     */
    public void setHeadUrl(String headUrl) {
        this.HeadUrl = headUrl;
    }

    public void setText(String text) {
        this.text = text;
    }
}
