/*
 * Stand-in for the player SDK's callbacks: end of a file, file index built, and each frame
 * shown.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }

    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] buf, int size, int width, int height, int stamp, int type,
                int reserved);
    }
}
