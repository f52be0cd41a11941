/*
 * Plain holder for one mail change record: a mail type, an operation type, the changed value and
 * an integer mail id, all read and written through the getters and setters below with no checks.
 */
package com.lorvilix.fdmail.entity;

/**
 * 邮件同步实体类对象
 */

public class MailAsync {
    String mailType;
    String changedValue;
    String opType;
    int mailID;
    public String getChangedValue() {
        return changedValue;
    }


    public int getMailID() {
        return mailID;
    }

    public String getMailType() {
        return mailType;
    }

    public String getOpType() {
        return opType;
    }


    public void setChangedValue(String changedValue) {
        this.changedValue = changedValue;
    }

    public void setMailID(int mailID) {
        this.mailID = mailID;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

}
