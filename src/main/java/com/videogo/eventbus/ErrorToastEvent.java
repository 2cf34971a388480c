/*
 * Event holding what an error toast shows: a resource id, an error code and an optional
 * description.
 */
package com.videogo.eventbus;

public class ErrorToastEvent {
    public int errorCode;
    /**
     * Holds the int passed as errorRes, not a string.
     */
    public int errorStr;
    public String resultDes;

    public ErrorToastEvent() {  
    } 

    public ErrorToastEvent(int errorRes, int errorCode, String resultDes) {
        this.errorCode = errorCode;
        errorStr = errorRes;
        this.resultDes = resultDes;
    }
    
    public ErrorToastEvent(int errorRes, int errorCode) {
        this.errorCode = errorCode;
        errorStr = errorRes;
        // Without a description, resultDes stays null.
        this.resultDes = null;
    }
}
