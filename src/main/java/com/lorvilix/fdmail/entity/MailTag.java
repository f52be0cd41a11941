/*
 * Mutable bean for one mail tag record: owner, sender and receiver strings, a tag name and color,
 * a guid, a creation Date, deleted and agent flags, and a termCn string. Every field starts as
 * null or false and is read and written only through the plain accessors, with no checks.
 */
package com.lorvilix.fdmail.entity;

import java.util.Date;

public class MailTag {
    String owner;
    String sender;
    String receiver;
    String tagName;
    String tagColor;
    String guid;
    /**
     * The Date is stored and returned as the same object, so changing the object returned by
     * getCreateTime also changes this tag's creation time.
     */
    Date createTime;
    boolean deleted;
    boolean agent;
    String termCn;

    public Date getCreateTime() {
        return createTime;
    }

    public String getGuid() {
        return guid;
    }

    public String getOwner() {
        return owner;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTermCn() {
        return termCn;
    }

    public boolean isAgent() {
        return agent;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTermCn(String termCn) {
        this.termCn = termCn;
    }

}
