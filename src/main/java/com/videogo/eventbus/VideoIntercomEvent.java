/*
 * Event carrying an integer type for video intercom handling.
 */
package com.videogo.eventbus;

public class VideoIntercomEvent {
    public VideoIntercomEvent(int type) {
        this.type = type;
    }

    public int type;
}
