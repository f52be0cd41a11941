/*
 * Plain holder of four strings for a contact or account row. Each is null until its setter is
 * called, and the class does no parsing or checking.
 */
package com.lorvilix.fdmail.entity;

/**
 * 邮件联系人 (a row of MailContact_ and MailAccount_: id, pid, user, title)
 */
public class MailContact {
    String id;
    String pid;
    String user;
    String title;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
