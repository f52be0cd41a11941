// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.speech.SpeechError, which no registry
// serves: the error a speech task ends with, only the constructors the app's code calls.
package com.iflytek.speech;

public class SpeechError extends Exception {

    private final int errorType;
    private final int errorCode;

    /** An error of the given kind and code. */
    public SpeechError(int errorType, int errorCode) {
        super("speech error " + errorType + ":" + errorCode);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    /** An error that wraps an unexpected exception. */
    public SpeechError(Throwable cause) {
        super(cause);
        this.errorType = 0;
        this.errorCode = 0;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
