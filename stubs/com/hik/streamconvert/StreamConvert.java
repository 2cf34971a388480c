/*
 * Stand-in for the stream conversion SDK, which turns a device's stream (a header, then data)
 * into a file. Here the file holds the stream as it came: the header, then the data in order.
 * Handles are 0 and up; a failed Create returns -1 and other calls return false.
 */
package com.hik.streamconvert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class StreamConvert {

    private static StreamConvert sInstance;

    private static class Conversion {
        final byte[] header;
        byte[] key;
        OutputStream out;

        Conversion(byte[] header) {
            this.header = header;
        }
    }

    private final Map<Integer, Conversion> mConversions = new HashMap<Integer, Conversion>();
    private int mNextHandle;

    private StreamConvert() {
    }

    public static synchronized StreamConvert getInstance() {
        if (sInstance == null) {
            sInstance = new StreamConvert();
        }
        return sInstance;
    }

    /** Starts a conversion of the stream that has this header; targetType names the file format. */
    public synchronized int Create(byte[] header, int headerLen, int targetType) {
        if (header == null || headerLen <= 0 || headerLen > header.length) {
            return -1;
        }
        byte[] copy = new byte[headerLen];
        System.arraycopy(header, 0, copy, 0, headerLen);
        int handle = mNextHandle++;
        mConversions.put(handle, new Conversion(copy));
        return handle;
    }

    public synchronized boolean SetEncryptKey(int handle, int keyType, byte[] key, int keyBits) {
        Conversion conversion = mConversions.get(handle);
        if (conversion == null || key == null || keyBits != key.length * 8) {
            return false;
        }
        conversion.key = key.clone();
        return true;
    }

    /** Opens the target file; srcFile is null when the data comes through InputData. */
    public synchronized boolean Start(int handle, String srcFile, String dstFile) {
        Conversion conversion = mConversions.get(handle);
        if (conversion == null || conversion.out != null || srcFile != null || dstFile == null) {
            return false;
        }
        try {
            conversion.out = new FileOutputStream(dstFile);
            conversion.out.write(conversion.header);
            return true;
        } catch (IOException e) {
            conversion.out = null;
            return false;
        }
    }

    public synchronized boolean InputData(int handle, int dataType, byte[] data, int len) {
        Conversion conversion = mConversions.get(handle);
        if (conversion == null || conversion.out == null || data == null || len < 0 || len > data.length) {
            return false;
        }
        try {
            conversion.out.write(data, 0, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean Stop(int handle) {
        Conversion conversion = mConversions.get(handle);
        if (conversion == null || conversion.out == null) {
            return false;
        }
        try {
            conversion.out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            conversion.out = null;
        }
    }

    public synchronized boolean Release(int handle) {
        Conversion conversion = mConversions.remove(handle);
        if (conversion == null) {
            return false;
        }
        if (conversion.out != null) {
            try {
                conversion.out.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
