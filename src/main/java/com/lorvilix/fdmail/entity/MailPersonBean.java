/*
 * Holder for one page of person results: status, paging numbers and the persons. Only result has a
 * setter, so the other fields can be filled only by direct access from this package or by
 * reflection.
 */
package com.lorvilix.fdmail.entity;

import java.util.List;

/**
 * 人员查询结果 (personData reply: success, pageCount, start, result)
 */
public class MailPersonBean {
    boolean success;
    int pageCount;
    int start;
    List<MailPerson> result;

    public boolean isSuccess() {
        return success;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getStart() {
        return start;
    }

    public List<MailPerson> getResult() {
        return result;
    }

    public void setResult(List<MailPerson> result) {
        this.result = result;
    }
}
