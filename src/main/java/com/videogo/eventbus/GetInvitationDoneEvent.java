/*
 * Event carrying a boolean result, false by default.
 */
package com.videogo.eventbus;

public class GetInvitationDoneEvent {

    public boolean flag = false;

    public GetInvitationDoneEvent() {
    }

    public GetInvitationDoneEvent(boolean flag) {
        this.flag = flag;
    }

}
