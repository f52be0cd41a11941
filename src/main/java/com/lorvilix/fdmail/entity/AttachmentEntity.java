/*
 * Holder for one attachment: the local file before upload, the server's reply fields after it, and
 * flags for voice recordings and progress. Fields are package-private, so classes in this package
 * can set them directly as well as through the setters. Nothing here fills in or checks a value;
 * unset strings read null, numbers 0 and booleans false.
 */
package com.lorvilix.fdmail.entity;

/**
 * 附件 (a local file and, once uploaded, the directUp reply: adjunctName, adjunctSize, fileName,
 * filePath, message, success)
 */
public class AttachmentEntity {
    String filePath; // 本地文件
    String fileName;
    String path; // 服务器上的路径
    String adjunctName;
    /**
     * A long, so sizes past 2 GB fit without overflow.
     */
    long adjunctSize;
    String message;
    int tapeTime; // 录音秒数
    boolean voice;
    /**
     * Stays false, with message null, until a caller stores the reply's values.
     */
    boolean success;
    boolean done;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public String getAdjunctName() {
        return adjunctName;
    }

    public long getAdjunctSize() {
        return adjunctSize;
    }

    public String getMessage() {
        return message;
    }

    public int getTapeTime() {
        return tapeTime;
    }

    public boolean isVoice() {
        return voice;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isDone() {
        return done;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAdjunctName(String adjunctName) {
        this.adjunctName = adjunctName;
    }

    public void setAdjunctSize(long adjunctSize) {
        this.adjunctSize = adjunctSize;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTapeTime(int tapeTime) {
        this.tapeTime = tapeTime;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
