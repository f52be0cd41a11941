/*
 * Serializable bean that carries one mail's header, body, attachment, tag and flag data, mostly as
 * String fields. Every String field starts as an empty string rather than null, except mailSource,
 * which has a preset label, and opType, which starts as "0", so the String getters return non-null
 * values until a setter stores null. The numeric and boolean fields start at Java defaults (0, 0f,
 * false) and adjList starts null. Accessors copy values in and out without validation, and the
 * group accessors are the one place where a single name maps to two fields.
 */
package com.lorvilix.fdmail.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件实体信息对象
 */

public class MailEntity implements Serializable {
    /**
     * Fixed serialization id: objects written by Java serialization can be read back only while
     * this value stays the same, so change it only when older serialized objects should fail to
     * load.
     */
    private static final long serialVersionUID = -3329183185560672220L;
    String receiver = ""; // 收件人

    String receiverName = ""; // 收件人姓名

    String receiverGroup = ""; // 收件人组

    String sender = ""; // 发件人

    String senderName = ""; // 发件人姓名

    String senderGroup = ""; // 发件人组

    String sendTime = ""; // 发送时间

    String readTime = ""; // 阅读时间

    String subject = ""; // 主题

    String receiveCustom = "";

    String adjunct = ""; // 附件

    String adjSize = ""; // 附件大小

    String type = ""; // 邮件类型

    String level = ""; // 邮件等级

    String note = "";

    String senderMark = ""; // 发件人标签

    String senderColor = ""; // 发件人标签颜色

    String receiverMark = ""; // 收件人标签

    String receiverColor = ""; // 收件人标签颜色

    String proxyID = ""; // 邮件代理ID

    /**
     * Default source label kept until setMailSource replaces it; it is the only String field with
     * non-empty text from the start.
     */
    String mailSource = "[来自EAP Android邮件]"; // 邮件来源

    String content = ""; // 邮件内容

    String location = ""; // 地理位置

    String otherReadTime = ""; // 其他阅读时间

    String contentID = "";

    String ccPsn = ""; // 抄送

    String mediaAdjunct = ""; // 媒体附件

    String mailType = ""; // 邮件类型

    /**
     * Starts as "0" rather than empty, unlike the other String fields, so a fresh object already
     * reports an operation type.
     */
    String opType = "0"; // 操作类型

    String receiveCustomCN = "";

    float smsTip;

    float keepDay; // 保留天数

    int iconState; // 图标状态

    /**
     * Mail id held as a long; a fresh object reports 0 until setId is called.
     */
    long id; // 邮件ID

    String rarname = "";

    /**
     * Integer group value, reached through setGroup(int) and getGroup(), and kept apart from the
     * boolean group flag below.
     */
    int groupTag; // 分组标签

    String adjunctHandle = "";

    /**
     * Boolean flag reached through setGroup(boolean) and isGroup(); setting groupTag never changes
     * it.
     */
    boolean group; // 标识：真实分组

    boolean proxy; // 标识：是代理邮件

    int reply; // 回复标识
    /**
     * Each entry is a String array; the list is stored and returned as the same reference and
     * stays null until setAdjList is called. Because the field is not transient, serializing this
     * object needs the list passed in to be serializable too.
     */
    List<String[]> adjList;


    public List<String[]> getAdjList() {
        return adjList;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setAdjList(List<String[]> adjList) {
        this.adjList = adjList;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    /**
     * The overload is chosen by argument type: an int writes groupTag, while a boolean goes to the
     * overload below and writes group, so setGroup(1) leaves isGroup() unchanged.
     */
    public void setGroup(int i) {
        this.groupTag = i;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * Reply marker stored as a plain int with no range check; it is 0 until setReply is called.
     */
    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getAdjSize() {
        return adjSize;
    }

    public String getAdjunct() {
        return adjunct;
    }

    public String getAdjunctHandle() {
        return adjunctHandle;
    }

    public String getCcPsn() {
        return ccPsn;
    }

    public String getContent() {
        return content;
    }

    public String getContentID() {
        return contentID;
    }

    /**
     * Returns groupTag, the value written by setGroup(int), not the boolean read by isGroup().
     */
    public int getGroup() {
        return groupTag;
    }

    public int getIconState() {
        return iconState;
    }

    public long getId() {
        return id;
    }

    /**
     * keepDay is a float, so a fractional count such as 1.5 is kept as given.
     */
    public float getKeepDay() {
        return keepDay;
    }

    public String getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getMailSource() {
        return mailSource;
    }

    public String getMailType() {
        return mailType;
    }

    public String getMediaAdjunct() {
        return mediaAdjunct;
    }

    public String getNote() {
        return note;
    }

    public String getOpType() {
        return opType;
    }

    public String getOtherReadTime() {
        return otherReadTime;
    }

    public String getProxyID() {
        return proxyID;
    }

    public String getRarname() {
        return rarname;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getReceiveCustom() {
        return receiveCustom;
    }

    public String getReceiveCustomCN() {
        return receiveCustomCN;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverColor() {
        return receiverColor;
    }

    public String getReceiverGroup() {
        return receiverGroup;
    }

    public String getReceiverMark() {
        return receiverMark;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderColor() {
        return senderColor;
    }

    public String getSenderGroup() {
        return senderGroup;
    }

    public String getSenderMark() {
        return senderMark;
    }

    public String getSenderName() {
        return senderName;
    }

    public float getSmsTip() {
        return smsTip;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public void setAdjSize(String adjSize) {

        this.adjSize = adjSize;
    }

    public void setAdjunct(String adjunct) {

        this.adjunct = adjunct;
    }

    public void setAdjunctHandle(String adjunctHandle) {

        this.adjunctHandle = adjunctHandle;
    }

    public void setCcPsn(String ccPsn) {

        this.ccPsn = ccPsn;
    }

    public void setContent(String content) {

        this.content = content;
    }

    public void setContentID(String contentID) {

        this.contentID = contentID;
    }

    public void setIconState(int iconState) {

        this.iconState = iconState;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeepDay(float keepDay) {
        this.keepDay = keepDay;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Passing null or an empty string removes the preset source label, and nothing in this class
     * restores it.
     */
    public void setMailSource(String mailSource) {
        this.mailSource = mailSource;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public void setMediaAdjunct(String mediaAdjunct) {
        this.mediaAdjunct = mediaAdjunct;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOtherReadTime(String otherReadTime) {
        this.otherReadTime = otherReadTime;
    }

    public void setProxyID(String proxyID) {
        this.proxyID = proxyID;
    }

    public void setRarname(String rarname) {
        this.rarname = rarname;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setReceiveCustom(String receiveCustom) {
        this.receiveCustom = receiveCustom;
    }

    public void setReceiveCustomCN(String receiveCustomCN) {
        this.receiveCustomCN = receiveCustomCN;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverColor(String receiverColor) {
        this.receiverColor = receiverColor;
    }

    public void setReceiverGroup(String receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    public void setReceiverMark(String receiverMark) {
        this.receiverMark = receiverMark;
    }

    /**
     * Despite the parameter name, this sets only receiverName; the receiver itself is set by
     * setReceiver.
     */
    public void setReceiverName(String name) {
        this.receiverName = name;
    }


    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderColor(String senderColor) {
        this.senderColor = senderColor;
    }

    public void setSenderGroup(String senderGroup) {
        this.senderGroup = senderGroup;
    }

    public void setSenderMark(String senderMark) {
        this.senderMark = senderMark;
    }

    /**
     * Sets only senderName; the sender itself is set separately by setSender.
     */
    public void setSenderName(String name) {
        this.senderName = name;
    }


    public void setSmsTip(float smsTip) {
        this.smsTip = smsTip;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

}
