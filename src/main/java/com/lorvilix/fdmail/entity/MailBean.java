/*
 * Holder for one page of a mail listing: the reply's status, its paging numbers and the mails
 * themselves. Getters and setters pass values straight through, and nothing here computes or
 * checks them.
 */
package com.lorvilix.fdmail.entity;

import java.util.List;

/**
 * 邮件列表 (one page of a folder: a row of MailBean_ and its mails)
 */
public class MailBean {
    boolean success;
    String message;
    String type;
    int start;
    int limit;
    /**
     * Stored as given; nothing here derives it from start and limit.
     */
    int pageCount;
    /**
     * Null until setResult is called, so a reader must check before iterating.
     */
    List<MailEntity> result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<MailEntity> getResult() {
        return result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setResult(List<MailEntity> result) {
        this.result = result;
    }
}
