/*
 * Event carrying a boolean flag, false by default.
 */
package com.videogo.eventbus;

public class GetInvitationEvent {

    public boolean flag = false;

    public GetInvitationEvent() {
    }

    public GetInvitationEvent(boolean flag) {
        this.flag = flag;
    }

}
