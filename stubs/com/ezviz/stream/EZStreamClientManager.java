/*
 * Stand-in for the stream SDK's client manager. It holds the stream tokens the cloud issued;
 * each stream that opens uses one up.
 */
package com.ezviz.stream;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class EZStreamClientManager {

    private static EZStreamClientManager sInstance;

    private final Deque<String> mTokens = new ArrayDeque<String>();

    private EZStreamClientManager() {
    }

    public static synchronized EZStreamClientManager getInstanse() {
        if (sInstance == null) {
            sInstance = new EZStreamClientManager();
        }
        return sInstance;
    }

    public synchronized void setTokens(String[] tokens) {
        mTokens.addAll(Arrays.asList(tokens));
    }

    public synchronized void clearTokens() {
        mTokens.clear();
    }

    /** One token for a stream that opens; null when none is left. */
    public synchronized String takeToken() {
        return mTokens.poll();
    }
}
