/*
 * Event carrying the defence mode selected for a group.
 */
package com.videogo.eventbus;

public class GroupDefenceModeSeletedEvent {
    public int mode;

    public GroupDefenceModeSeletedEvent(int mode) {
        this.mode = mode;
    }
}
