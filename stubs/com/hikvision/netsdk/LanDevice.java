/*
 * The LAN of the device stand-ins: the simulated cameras, recorders and storage boxes that the
 * stand-ins of the device SDKs (NetSDK here, SADP discovery and activation, the CAS stream
 * client, the stream player) reach, keyed by serial number and by IP address. A test or a try
 * places a device here; what the SDKs tell a device (activation password, Wi-Fi, switches) is
 * kept on it and read back by the next call, and the stand-in cloud reads what it reports. A reset
 * device learns its Wi-Fi from a phone's one-step packets.
 */
package com.hikvision.netsdk;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LanDevice {

    /** A Wi-Fi network within the device's reach. security: 0 open, 1 WEP, 2 to 4 WPA/WPA2. */
    public static class AccessPoint {
        public final String ssid;
        public final int security;
        public final String key;
        public final int signalStrength;

        public AccessPoint(String ssid, int security, String key, int signalStrength) {
            this.ssid = ssid;
            this.security = security;
            this.key = key;
            this.signalStrength = signalStrength;
        }
    }

    /** A recording on the device's storage card. */
    public static class Record {
        public final int channel;
        public final Date start;
        public final Date stop;
        public final int type;
        public final int size;
        public final String fileName;

        public Record(int channel, Date start, Date stop, int type, int size, String fileName) {
            this.channel = channel;
            this.start = start;
            this.stop = stop;
            this.type = type;
            this.size = size;
            this.fileName = fileName;
        }
    }

    /** A storage medium; status 0 fine, 1 faulty, 2 not formatted, 3 formatting. */
    public static class Storage {
        public static final int FORMATTING = 3;
        /** How long a format takes. */
        private static final long FORMAT_MILLIS = 30000;

        public final int index;
        public int status;
        /** When the running format began. */
        public long formatStart;

        public Storage(int index, int status) {
            this.index = index;
            this.status = status;
        }

        /** Percent done of the running format, 100 once it has run its time; 0 when none runs. */
        public int formatRate() {
            return status != FORMATTING ? 0
                    : (int) Math.min((System.currentTimeMillis() - formatStart) * 100 / FORMAT_MILLIS, 100);
        }

        /** The status now: a format that has run its time has left the medium fine. */
        public int status() {
            if (formatRate() == 100) {
                status = 0;
            }
            return status;
        }
    }

    private static final Map<String, LanDevice> DEVICES = new LinkedHashMap<String, LanDevice>();

    public final String serial;
    public String ip;
    public int cmdPort = 8000;
    public int channels = 1;
    /** False while the device is cut off from the cloud; it still answers on the LAN. */
    public boolean online = true;

    /** A device fresh from the factory has no password and is not activated. */
    public boolean activated;
    public String userName = "admin";
    public String password;
    /** Key of the video encryption (the verify code printed on the device). */
    public String verifyCode;

    public final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
    /** The Wi-Fi the device was told to join, and the key it was given. */
    public String wifiSsid;
    public String wifiKey;
    /** True while the device, reset, is on no network: it answers no LAN search until a phone's one-step set-up gives it one. */
    public volatile boolean awaitingWifi;

    public final List<Record> records = new ArrayList<Record>();
    /** False for a device that only answers searches by time span, not by month. */
    public boolean monthSearch = true;
    /** JPEG the device returns for a picture taken on the LAN; null gives a plain grey picture. */
    public byte[] picture;

    /** FTP server of a storage box; null for a device without one. */
    public String ftpIp;
    public int ftpPort = 21;
    public String ftpUserName;
    public String ftpPassword;

    /** Storage cards and disks; a device comes with one healthy card. */
    public final List<Storage> storages = new ArrayList<Storage>();
    /** Detectors linked to the device: serial to type. */
    public final Map<String, String> detectors = new LinkedHashMap<String, String>();
    /**
     * Settings made through the cloud: "switch channel/type", "defence channel/type",
     * "alarmSound channel" to their value, "ptz channel" to the last command.
     */
    public final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    /** Set when the cloud asked the device to upgrade itself, or a NetSDK upgrade finished. */
    public boolean upgraded;

    /** Operation code and key the cloud handed out for this device; null until asked. */
    private String mOperationCode;
    private String mOperationKey;

    public LanDevice(String serial, String ip) {
        this.serial = serial;
        this.ip = ip;
        storages.add(new Storage(1, 0));
    }

    /** Puts the device on the LAN, replacing one with the same serial. */
    public static void place(LanDevice device) {
        synchronized (DEVICES) {
            DEVICES.put(device.serial, device);
        }
    }

    public static void remove(String serial) {
        synchronized (DEVICES) {
            DEVICES.remove(serial);
        }
    }

    public static void clear() {
        synchronized (DEVICES) {
            DEVICES.clear();
        }
    }

    public static LanDevice bySerial(String serial) {
        synchronized (DEVICES) {
            return serial == null ? null : DEVICES.get(serial);
        }
    }

    public static LanDevice byIp(String ip) {
        synchronized (DEVICES) {
            for (LanDevice device : DEVICES.values()) {
                if (device.ip != null && device.ip.equals(ip)) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * Resets the device's network: it leaves its Wi-Fi and listens at the address and port given
     * (a phone's Wi-Fi broadcast address and the one-step port) for a phone's one-step set-up,
     * whose packet lengths carry a network's name and key: a lead-in ending with 0x13, the two
     * lengths (0x100 + n), then for each byte its index (0x20 + i) and its value (0x100 + b). It
     * joins the network they name; it stops listening after a minute.
     */
    public void resetWifi(InetAddress address, int port) throws IOException {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setSoTimeout(60000);
        socket.bind(new InetSocketAddress(address, port));
        synchronized (this) {
            wifiSsid = null;
            wifiKey = null;
            awaitingWifi = true;
        }
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[0x200];
                int[] lengths = new int[2];
                int lengthsRead = 2;
                int index = -1;
                int[] bytes = null;
                try {
                    while (awaitingWifi) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        int n = packet.getLength();
                        if (n == 0x13) {
                            lengthsRead = 0;
                        } else if (n >= 0x100 && lengthsRead < 2) {
                            lengths[lengthsRead++] = n - 0x100;
                            bytes = new int[lengthsRead == 2 ? lengths[0] + lengths[1] : 0];
                            Arrays.fill(bytes, -1);
                        } else if (n >= 0x20 && n < 0x100) {
                            index = n - 0x20;
                        } else if (n >= 0x100 && bytes != null && index >= 0 && index < bytes.length) {
                            bytes[index] = n - 0x100;
                            index = -1;
                            joinWhenComplete(bytes, lengths[0]);
                        }
                    }
                } catch (IOException e) {
                    // no phone sent a network in time
                } finally {
                    socket.close();
                }
            }
        }, "one-step " + serial);
        listener.setDaemon(true);
        listener.start();
    }

    private synchronized void joinWhenComplete(int[] bytes, int ssidLength) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                return;
            }
            data[i] = (byte) bytes[i];
        }
        wifiSsid = new String(data, 0, ssidLength, StandardCharsets.UTF_8);
        wifiKey = new String(data, ssidLength, data.length - ssidLength, StandardCharsets.UTF_8);
        awaitingWifi = false;
    }

    /** The access point in reach that has the name of the Wi-Fi the device was told to join, or null. */
    public synchronized AccessPoint accessPoint() {
        for (AccessPoint ap : accessPoints) {
            if (ap.ssid.equals(wifiSsid)) {
                return ap;
            }
        }
        return null;
    }

    public static List<LanDevice> all() {
        synchronized (DEVICES) {
            return new ArrayList<LanDevice>(DEVICES.values());
        }
    }

    /** The operation code the cloud gives out for this device, made on first request. */
    public synchronized String operationCode() {
        if (mOperationCode == null) {
            mOperationCode = Long.toHexString(Double.doubleToLongBits(Math.random()));
            mOperationKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
        }
        return mOperationCode;
    }

    public synchronized String operationKey() {
        operationCode();
        return mOperationKey;
    }
}
