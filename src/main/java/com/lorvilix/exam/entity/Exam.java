/*
 * Serializable data holder for one exam record: string fields filled through the setters, an
 * integer state, and a downloaded flag. ExamUtils reads the begin and end times, the state, the
 * result and the FCONTESTIDS value to schedule alarms and upload results, and ExamDownloadTask
 * uses FCONTESTIDS as the exam id and sets the flag.
 */
package com.lorvilix.exam.entity;

import java.io.Serializable;

public class Exam implements Serializable {
	
	/**
	 * A fixed serial version keeps existing serialized instances readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These are plain mutable statics, not constants, and FState is compared against them.
	 */
	public static int FSTATE_NONE = 0;
	public static int FSTATE_SUCCESS = 1;
	public static int FSTATE_FAILURE = 2;
	public static int FSTATE_UNHANDIN = 3;
	
	public static String RANDOM = "0";
	
	/**
	 * FBeginTime and FEndtime must match "yyyy-MM-dd HH:mm" for alarm scheduling. FCONTESTIDS
	 * serves as the exam id in requests and as the paper's file name.
	 */
	String FAnswerRandom, FBeginTime, FCONTESTIDS, FEndtime,
			FExamMessage, FExamResult, FQuestionRandom, FTITLE,
			FTestCount, FTestTime, FUnitID, Fversion;
	
	/**
	 * Defaults to 0, equal to FSTATE_NONE, so a fresh record with a begin time is eligible for
	 * alarms.
	 */
	int FState = 0;
	
	/**
	 * False until a download attempt sets it.
	 */
	boolean isDownloaded;
	
	public String getFAnswerRandom() {
		return FAnswerRandom;
	}
	public String getFBeginTime() {
		return FBeginTime;
	}
	public String getFCONTESTIDS() {
		return FCONTESTIDS;
	}
	public String getFEndtime() {
		return FEndtime;
	}
	public String getFExamMessage() {
		return FExamMessage;
	}
	public String getFExamResult() {
		return FExamResult;
	}
	public String getFQuestionRandom() {
		return FQuestionRandom;
	}
	public int getFState() {
		return FState;
	}
	public String getFTITLE() {
		return FTITLE;
	}
	public String getFTestCount() {
		return FTestCount;
	}
	public String getFTestTime() {
		return FTestTime;
	}
	public String getFUnitID() {
		return FUnitID;
	}
	public String getFversion() {
		return Fversion;
	}
	
	public boolean isDownloaded() {
		return isDownloaded;
	}
	
	public void setFAnswerRandom(String fAnswerRandom) {
		FAnswerRandom = fAnswerRandom;
	}
	public void setFBeginTime(String fBeginTime) {
		FBeginTime = fBeginTime;
	}
	public void setFCONTESTIDS(String fCONTESTIDS) {
		FCONTESTIDS = fCONTESTIDS;
	}
	public void setFEndtime(String fEndtime) {
		FEndtime = fEndtime;
	}
	public void setFExamMessage(String fExamMessage) {
		FExamMessage = fExamMessage;
	}
	public void setFExamResult(String fExamResult) {
		FExamResult = fExamResult;
	}
	public void setFQuestionRandom(String fQuestionRandom) {
		FQuestionRandom = fQuestionRandom;
	}
	public void setFState(int fState) {
		FState = fState;
	}
	public void setFTITLE(String fTITLE) {
		FTITLE = fTITLE;
	}
	public void setFTestCount(String fTestCount) {
		FTestCount = fTestCount;
	}
	public void setFTestTime(String fTestTime) {
		FTestTime = fTestTime;
	}
	public void setFUnitID(String fUnitID) {
		FUnitID = fUnitID;
	}
	public void setFversion(String fversion) {
		Fversion = fversion;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	
}
