/*
 * Stand-in for the stream client SDK's session callback: messages (opt 30 with 101 to 103 is a
 * cloud transfer failure), stream data (type 1 header, 2 data, 200 all sent) and P2P state.
 */
package com.hik.CASClient;

public interface CASClientCallback {

    void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3);

    void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len);

    void onP2PStatus(int sessionHandle, int status);
}
