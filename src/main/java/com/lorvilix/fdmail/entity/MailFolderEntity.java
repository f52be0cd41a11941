/*
 * Serializable holder for a folder or tag row, so it can travel between screens in an Intent or
 * Bundle. Values go in and come out unchanged.
 */
package com.lorvilix.fdmail.entity;

import java.io.Serializable;

/**
 * 邮件文件夹 (a folder or tag row; type is the folder code the service asks the list for)
 */
public class MailFolderEntity implements Serializable {
    /**
     * Kept fixed so that serialized copies still load; if fields change without a new value, the
     * missing ones come back as defaults.
     */
    private static final long serialVersionUID = 1L;
    String title;
    String type;
    String owner;
    /**
     * A drawable resource id; UnreadBadgeItem passes it straight to setImageResource.
     */
    int icon;
    /**
     * UnreadBadgeItem shows this as a badge only when it is above 0.
     */
    int num;
    boolean agent;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getOwner() {
        return owner;
    }

    public int getIcon() {
        return icon;
    }

    public int getNum() {
        return num;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }
}
