/*
 * Serializable value object holding one schedule: subject, dates and times as strings, plus flags,
 * ids and display values as ints. It has a no-argument constructor that keeps the field defaults
 * and a full constructor that sets every field; the accessors do no checks. Sync, save and delete
 * code read and fill it.
 */
package lorvilix.esion.calendar;

import java.io.Serializable;
import java.util.TimeZone;

public class ScheduleVO implements Serializable {    
	/**
	 * A fixed value keeps previously serialized objects readable as long as the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The remote id; -1 until SaveScheduleTask sets it from getLastId or ScheduleSyncTask sets it
	 * from the event's "id". RemoteScheduleDeleteTask deletes by this value.
	 */
	private int id = -1;
    /**
     * A separate number from id; the shown sync and save paths never set it.
     */
    private int scheduleID;
    private int scheduleTypeID = 0;
    private int scheduleRemindID = 0;
    private String scheduleSubject = null;
    /**
     * Dates use the unpadded "yyyy-M-d" form written by ScheduleSyncTask, e.g. "2012-3-5";
     * SaveScheduleTask joins each date to its time with a space.
     */
    private String scheduleStartDate = null;
    /**
     * Times use "HH:mm", e.g. "09:30".
     */
    private String scheduleStartTime = null;
    private String scheduleEndDate = null;
    private String scheduleEndTime = null;
    private String scheduleLocation = null;
    private String scheduleDescription = null;
    /**
     * A null account makes ScheduleDeleteConfirmListener skip the remote delete.
     */
    private String account = null;
    private int scheduleAllDayEvent = 0; //0 false 1 true
    /**
     * Empty rather than null, so an object that never gets attendees still returns a non-null
     * string.
     */
    private String attendees = "";
    private int masterId = 0;
    private int remindMode = 0;
    /**
     * The raw offset in milliseconds divided by 3600000 gives whole hours without daylight saving:
     * UTC+8 gives 28800000 / 3600000 = 8, and integer division drops half hours, so +5:30 gives 5.
     */
    private int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
    /**
     * -1 until set; ScheduleSyncTask fills it from the event's "category".
     */
    private int colorValue = -1;  
    
    public ScheduleVO() {
		super();
	}

	/**
	 * Assigns all 18 fields, and the timeZone argument replaces the computed default.
	 */
	public ScheduleVO(int scheduleID, String scheduleSubject, String scheduleStartDate,             
             String scheduleStartTime, String scheduleEndDate, String scheduleEndTime, 
             int scheduleAllDayEvent, int scheduleTypeID, int scheduleRemindID, 
             String scheduleLocation, String scheduleDescription, 
			 int id, String account, String attendees, int masterId,
			 int remindMode, int timeZone, int colorValue) { 
        this.scheduleID = scheduleID; 
        this.scheduleSubject = scheduleSubject; 
        this.scheduleStartDate = scheduleStartDate; 
        this.scheduleStartTime = scheduleStartTime; 
        this.scheduleEndDate = scheduleEndDate; 
        this.scheduleEndTime = scheduleEndTime; 
        this.scheduleAllDayEvent = scheduleAllDayEvent; 
        this.scheduleTypeID = scheduleTypeID; 
        this.scheduleRemindID = scheduleRemindID; 
        this.scheduleLocation = scheduleLocation; 
        this.scheduleDescription = scheduleDescription;     
        
        this.id = id;
        this.account = account;
        this.attendees = attendees;
        this.masterId = masterId;
        this.remindMode = remindMode;
        this.timeZone = timeZone;
        this.colorValue = colorValue;
    }

	public String getAccount() {
		return account;
	}

	/**
	 * Backed by scheduleAllDayEvent; SaveScheduleTask sends it as "0" or "1".
	 */
	public int getAllDayEvent() {
		return scheduleAllDayEvent;
	}

	public String getAttendees() {
		return attendees;
	}

	public int getColorValue() {
		return colorValue;
	}

	public int getId() {
		return id;
	}

	public int getMasterId() {
		return masterId;
	}

	/**
	 * Backed by scheduleRemindID; ScheduleSyncTask always sets it to 3.
	 */
	public int getRemindID() {
		return scheduleRemindID;
	}

	public int getRemindMode() {
		return remindMode;
	}

	public String getScheduleDescription() {
		return scheduleDescription;
	}

	public String getScheduleEndDate() {
		return scheduleEndDate;
	}

	public String getScheduleEndTime() {
		return scheduleEndTime;
	}

	public int getScheduleID() {
		return scheduleID;
	}

	public String getScheduleLocation() {
		return scheduleLocation;
	}

	public String getScheduleStartDate() {
		return scheduleStartDate;
	}

	public String getScheduleStartTime() {
		return scheduleStartTime;
	}

	public String getScheduleSubject() {
		return scheduleSubject;
	}

	public int getScheduleTypeID() {
		return scheduleTypeID;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Takes 0 or 1, the same values the getter returns.
	 */
	public void setAllDayEvent(int scheduleAllDayEvent) {
		this.scheduleAllDayEvent = scheduleAllDayEvent;
	}

	public void setAttendees(String attendees) {
		this.attendees = attendees;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	/**
	 * Writes scheduleRemindID, which getRemindID reads.
	 */
	public void setRemindID(int scheduleRemindID) {
		this.scheduleRemindID = scheduleRemindID;
	}

	public void setRemindMode(int remindMode) {
		this.remindMode = remindMode;
	}

	public void setScheduleDescription(String scheduleDescription) {
		this.scheduleDescription = scheduleDescription;
	}

	public void setScheduleEndDate(String scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public void setScheduleEndTime(String scheduleEndTime) {
		this.scheduleEndTime = scheduleEndTime;
	}

	public void setScheduleID(int scheduleID) {
		this.scheduleID = scheduleID;
	}

	public void setScheduleLocation(String scheduleLocation) {
		this.scheduleLocation = scheduleLocation;
	}

	public void setScheduleStartDate(String scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}

	public void setScheduleStartTime(String scheduleStartTime) {
		this.scheduleStartTime = scheduleStartTime;
	}

	public void setScheduleSubject(String scheduleSubject) {
		this.scheduleSubject = scheduleSubject;
	}

	public void setScheduleTypeID(int scheduleTypeID) {
		this.scheduleTypeID = scheduleTypeID;
	}

	/**
	 * Whole hours, as in the default computed from the raw offset.
	 */
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}
}
