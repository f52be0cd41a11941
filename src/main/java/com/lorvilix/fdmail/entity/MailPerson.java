/*
 * Serializable holder for one person's profile, so it can be passed as an Intent extra. Every
 * field is a String, including the ones that read like numbers or ids, so values are kept exactly
 * as the server sent them and nothing is parsed. Getters and setters pass values through
 * unchanged, and any field never set reads null.
 */
package com.lorvilix.fdmail.entity;

import java.io.Serializable;

/**
 * 人员信息 (a person of the personData / queryPersonFast replies; passed as an Intent extra)
 */
public class MailPerson implements Serializable {
    /**
     * Must stay the same for previously serialized copies to load. Fields added or removed without
     * changing it come back as null rather than failing.
     */
    private static final long serialVersionUID = 1L;
    String id;
    String name;
    String sex;
    String location;
    String workStatus;
    String groups;
    String position;
    /**
     * Kept as text, so any arithmetic or sorting by it needs the caller to parse it first.
     */
    String lengthOfService;
    String level;
    String station;
    String businessDesc;
    /**
     * workPhone, telephone and fax are stored as given, with no formatting or validation.
     */
    String workPhone;
    String telephone;
    String fax;
    /**
     * Nothing here checks that this is a well-formed address.
     */
    String email;
    String note;
    /**
     * Held as a String, so comparing it against other department ids means comparing strings.
     */
    String deptID;
    String suoxie;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getLocation() {
        return location;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public String getGroups() {
        return groups;
    }

    public String getPosition() {
        return position;
    }

    public String getLengthOfService() {
        return lengthOfService;
    }

    public String getLevel() {
        return level;
    }

    public String getStation() {
        return station;
    }

    public String getBusinessDesc() {
        return businessDesc;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getNote() {
        return note;
    }

    public String getDeptID() {
        return deptID;
    }

    public String getSuoxie() {
        return suoxie;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLengthOfService(String lengthOfService) {
        this.lengthOfService = lengthOfService;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setBusinessDesc(String businessDesc) {
        this.businessDesc = businessDesc;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
    }

    public void setSuoxie(String suoxie) {
        this.suoxie = suoxie;
    }
}
