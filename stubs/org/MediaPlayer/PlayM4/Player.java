/*
 * Stand-in for the player SDK (decoder and renderer of device streams and recorded files). It
 * decodes and draws nothing: a port plays a file or a stream by the clock, at a fixed byte rate
 * and frame rate, reports its first frame (1280 x 720) to the display callback and the end of a
 * file to the end callback, keeps the region of the picture that a window shows (zoom), and
 * answers times, frames and sizes from that. Calls return false (or -1) on failure and leave the
 * port's error code for getLastError.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.File;
import java.util.Calendar;

/**
 * Each port is a slot in a fixed table of 16, handed out by getPort and emptied by freePort, and
 * port state is read and changed under the singleton's lock. Callbacks are fetched under that lock
 * and called outside it. The played position comes from the wall clock since play or the last
 * resume, capped at the file's length or the stream data fed in. At 64000 bytes a second, a
 * 640000-byte file lasts 10 seconds, and 32000 bytes of stream allow 500 ms. A daemon thread
 * started by play watches a file for its end.
 */
public class Player {

    public static class MPInteger {
        public int value;
    }

    /** A region of the picture, in its pixels. */
    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    private static final int MAX_PORTS = 16;
    /** Stream rate a recording plays at. */
    private static final int BYTES_PER_SECOND = 64000;
    private static final int FRAME_RATE = 25;
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private static final int ERR_ORDER = 2;
    private static final int ERR_PARA = 3;
    private static final int ERR_OPEN_FILE = 6;
    private static final int ERR_BUF_OVER = 11;

    private static Player sInstance;

    private static class Port {
        int error;
        String file;
        long fileBytes;
        boolean stream;
        long streamBytes;
        int bufSize;
        long openedAt;
        boolean playing;
        boolean paused;
        long positionMs;
        long resumedAt;
        boolean displayed;
        boolean ended;
        SurfaceHolder holder;
        /** Region of the picture shown in the window; null shows the whole picture. */
        MPRect region;
        byte[] secretKey;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerDisplayCB displayCB;
    }

    private final Port[] mPorts = new Port[MAX_PORTS];
    private int mSoundPort = -1;

    private Player() {
    }

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port();
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        stop(port);
        mPorts[port] = null;
        return true;
    }

    public synchronized int getLastError(int port) {
        Port p = port(port);
        return p == null ? ERR_PARA : p.error;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p != null) {
            p.endCB = callBack;
        }
        return p != null;
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callBack) {
        Port p = port(port);
        if (p != null) {
            p.fileRefCB = callBack;
        }
        return p != null;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        Port p = port(port);
        if (p != null) {
            p.displayCB = callBack;
        }
        return p != null;
    }

    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyBits != key.length * 8) {
            return fail(p, ERR_PARA);
        }
        p.secretKey = key.clone();
        return true;
    }

    public synchronized boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file != null || p.stream) {
            return fail(p, ERR_ORDER);
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            return fail(p, ERR_OPEN_FILE);
        }
        p.file = path;
        p.fileBytes = file.length();
        // The first frame was recorded as long before the file's last write as the file lasts.
        p.openedAt = file.lastModified() - durationMs(p);
        return true;
    }

    public synchronized boolean closeFile(int port) {
        Port p = port(port);
        if (p == null || p.file == null) {
            return p != null && fail(p, ERR_ORDER);
        }
        stop(port);
        p.file = null;
        return true;
    }

    /** mode 0: live stream, 1: stream of a file. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        return mode == 0 || mode == 1 || fail(p, ERR_PARA);
    }

    public synchronized boolean openStream(int port, byte[] header, int headerLen, int bufSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file != null || p.stream) {
            return fail(p, ERR_ORDER);
        }
        if (header == null || headerLen <= 0 || headerLen > header.length || bufSize <= 0) {
            return fail(p, ERR_PARA);
        }
        p.stream = true;
        p.streamBytes = 0;
        p.bufSize = bufSize;
        p.openedAt = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null || !p.stream) {
            return p != null && fail(p, ERR_ORDER);
        }
        stop(port);
        p.stream = false;
        return true;
    }

    /** Takes stream data; false while the port's buffer is full. */
    public boolean inputData(int port, byte[] data, int len) {
        PlayerCallBack.PlayerDisplayCB displayCB = null;
        long stamp;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.stream) {
                return fail(p, ERR_ORDER);
            }
            if (data == null || len <= 0 || len > data.length) {
                return fail(p, ERR_PARA);
            }
            if (p.streamBytes - playedBytes(p) + len > p.bufSize) {
                return fail(p, ERR_BUF_OVER);
            }
            p.streamBytes += len;
            stamp = positionMs(p);
            if (p.playing && !p.displayed) {
                p.displayed = true;
                displayCB = p.displayCB;
            }
        }
        if (displayCB != null) {
            // The real player hands the decoded frame to this callback; this stub passes an empty
            // array of length 0, so only the width, height and time stamp mean anything to the
            // receiver.
            displayCB.onDisplay(port, new byte[0], 0, WIDTH, HEIGHT, (int) stamp, 0, 0);
        }
        return true;
    }

    public synchronized boolean play(final int port, SurfaceHolder holder) {
        final Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file == null && !p.stream) {
            return fail(p, ERR_ORDER);
        }
        if (p.playing) {
            return true;
        }
        p.holder = holder;
        p.playing = true;
        p.paused = false;
        p.positionMs = 0;
        p.resumedAt = System.currentTimeMillis();
        p.displayed = false;
        p.ended = false;
        if (p.file != null) {
            Thread clock = new Thread("Player-" + port) {
                @Override
                public void run() {
                    runFile(port, p);
                }
            };
            clock.setDaemon(true);
            clock.start();
        }
        return true;
    }

    /** Plays a file by the clock: file index built, first frame, then the end. */
    private void runFile(int port, Port p) {
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerDisplayCB displayCB;
        synchronized (this) {
            fileRefCB = p.fileRefCB;
            displayCB = p.displayCB;
            p.displayed = true;
        }
        if (fileRefCB != null) {
            fileRefCB.onFileRefDone(port);
        }
        if (displayCB != null) {
            // As for streams, the frame data is an empty array here rather than a decoded picture,
            // and the stamp is 0.
            displayCB.onDisplay(port, new byte[0], 0, WIDTH, HEIGHT, 0, 0, 0);
        }
        while (true) {
            PlayerCallBack.PlayerPlayEndCB endCB = null;
            synchronized (this) {
                if (mPorts[port] != p || !p.playing || p.file == null) {
                    return;
                }
                if (positionMs(p) >= durationMs(p) && !p.ended) {
                    p.ended = true;
                    endCB = p.endCB;
                }
            }
            if (endCB != null) {
                endCB.onPlayEnd(port);
                return;
            }
            try {
                Thread.sleep(1000 / FRAME_RATE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        p.paused = false;
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        return true;
    }

    /** pause 1 pauses, 0 goes on. */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        if (pause == 1 && !p.paused) {
            p.positionMs = positionMs(p);
            p.paused = true;
        } else if (pause == 0 && p.paused) {
            p.paused = false;
            p.resumedAt = System.currentTimeMillis();
        }
        return true;
    }

    /** Sound plays from one port at a time. */
    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        mSoundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        Port p = port(port);
        if (p != null) {
            p.holder = holder;
        }
        return p != null;
    }

    /**
     * enable 1 shows only the region of the picture (in its pixels) in the window, enable 0 the
     * whole picture again. The region must lie in the picture of a port that plays.
     */
    public synchronized boolean setDisplayRegion(int port, int regionNum, MPRect srcRect, SurfaceHolder holder,
            int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, ERR_ORDER);
        }
        if (enable == 0) {
            p.region = null;
            return true;
        }
        if (enable != 1 || regionNum != 0 || srcRect == null || srcRect.left < 0 || srcRect.top < 0
                || srcRect.right > WIDTH || srcRect.bottom > HEIGHT || srcRect.left >= srcRect.right
                || srcRect.top >= srcRect.bottom) {
            return fail(p, ERR_PARA);
        }
        p.region = new MPRect();
        p.region.left = srcRect.left;
        p.region.top = srcRect.top;
        p.region.right = srcRect.right;
        p.region.bottom = srcRect.bottom;
        return true;
    }

    /** Length of the open file in seconds. */
    public synchronized long getFileTime(int port) {
        Port p = port(port);
        if (p == null || p.file == null) {
            return failed(p, ERR_ORDER);
        }
        return durationMs(p) / 1000;
    }

    /** Seconds played. */
    public synchronized int getPlayedTime(int port) {
        Port p = port(port);
        return p == null ? -1 : (int) (positionMs(p) / 1000);
    }

    public synchronized int getFileTotalFrames(int port) {
        Port p = port(port);
        if (p == null || p.file == null) {
            return failed(p, ERR_ORDER);
        }
        return (int) (durationMs(p) * FRAME_RATE / 1000);
    }

    /** Jumps to frame n (1 is the first). */
    public synchronized boolean setCurrentFrameNum(int port, int frame) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file == null || !p.playing) {
            return fail(p, ERR_ORDER);
        }
        if (frame < 1 || frame > getFileTotalFrames(port) + 1) {
            return fail(p, ERR_PARA);
        }
        p.positionMs = Math.min((frame - 1) * 1000L / FRAME_RATE, durationMs(p));
        p.resumedAt = System.currentTimeMillis();
        p.ended = false;
        return true;
    }

    /** Time of the frame being shown, as recorded on it. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if ((p.file == null && !p.stream) || time == null) {
            return fail(p, time == null ? ERR_PARA : ERR_ORDER);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p.openedAt + positionMs(p));
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.min = calendar.get(Calendar.MINUTE);
        time.sec = calendar.get(Calendar.SECOND);
        time.ms = calendar.get(Calendar.MILLISECOND);
        return true;
    }

    /** Bytes of stream data taken in and not yet played. */
    public synchronized int getSourceBufferRemain(int port) {
        Port p = port(port);
        if (p == null || !p.stream) {
            return failed(p, ERR_ORDER);
        }
        return (int) (p.streamBytes - playedBytes(p));
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.displayed) {
            return fail(p, ERR_ORDER);
        }
        width.value = WIDTH;
        height.value = HEIGHT;
        return true;
    }

    /** The frame on display as a JPEG: nothing is drawn here, so a plain grey picture. */
    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.displayed) {
            return fail(p, ERR_ORDER);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(WIDTH / 8, HEIGHT / 8,
                android.graphics.Bitmap.Config.RGB_565);
        bitmap.eraseColor(android.graphics.Color.GRAY);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        byte[] jpeg = out.toByteArray();
        if (buffer == null || jpegSize == null || jpeg.length > Math.min(bufferSize, buffer.length)) {
            return fail(p, ERR_BUF_OVER);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        jpegSize.value = jpeg.length;
        return true;
    }

    private Port port(int port) {
        return port >= 0 && port < MAX_PORTS ? mPorts[port] : null;
    }

    private static boolean fail(Port p, int error) {
        p.error = error;
        return false;
    }

    /** -1, leaving the error on the port when there is one. */
    private static int failed(Port p, int error) {
        if (p != null) {
            p.error = error;
        }
        return -1;
    }

    private static long durationMs(Port p) {
        return p.fileBytes * 1000 / BYTES_PER_SECOND;
    }

    /** Milliseconds played: by the clock, up to the end of the file or of the data taken in. */
    private static long positionMs(Port p) {
        long position = p.positionMs;
        if (p.playing && !p.paused) {
            position += System.currentTimeMillis() - p.resumedAt;
        }
        long end = p.stream ? p.streamBytes * 1000 / BYTES_PER_SECOND : durationMs(p);
        return Math.min(position, end);
    }

    private static long playedBytes(Port p) {
        return positionMs(p) * BYTES_PER_SECOND / 1000;
    }
}
