/*
 * Stand-in for an FTP server (the cloud's firmware server, or the FTP server of a storage box on
 * the LAN): a small FTP server on loopback that keeps its files in memory, by path. It logs in the
 * user it was started with (anyone, for a server started without one) and refuses others with 530,
 * and serves what the app's FTP client (commons-net) asks: directories, listing, size, resume,
 * download, upload and delete, over active (PORT) or passive (PASV) data connections.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FtpServer {

    private final ServerSocket control;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Set<String> dirs = new LinkedHashSet<>();
    /** The one user and password that log in; null: anyone does. */
    private final String user;
    private final String password;

    private FtpServer(String user, String password) throws IOException {
        control = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        dirs.add("/");
        this.user = user;
        this.password = password;
    }

    /** Starts a server on a free loopback port that logs anyone in. */
    public static FtpServer start() throws IOException {
        return start(null, null);
    }

    /** Starts a server on a free loopback port that logs in only this user with this password. */
    public static FtpServer start(String user, String password) throws IOException {
        FtpServer server = new FtpServer(user, password);
        Thread accept = new Thread(server::accept, "ftp-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int port() {
        return control.getLocalPort();
    }

    /** The address the server is bound to. */
    public String host() {
        return control.getInetAddress().getHostAddress();
    }

    /** Puts a file at an absolute path, and its directories. */
    public synchronized void put(String path, byte[] data) {
        files.put(path, data.clone());
        for (String dir = parent(path); !dirs.contains(dir); dir = parent(dir)) {
            dirs.add(dir);
        }
    }

    /** Makes a directory at an absolute path, and its parents. */
    public synchronized void mkdirs(String dir) {
        for (String d = dir; !dirs.contains(d); d = parent(d)) {
            dirs.add(d);
        }
    }

    /** The file at an absolute path, or null. */
    public synchronized byte[] get(String path) {
        byte[] data = files.get(path);
        return data == null ? null : data.clone();
    }

    /** The paths of the files below a directory, at any depth. */
    public synchronized List<String> filesUnder(String dir) {
        List<String> list = new ArrayList<>();
        for (String path : files.keySet()) {
            if (path.startsWith(dir.endsWith("/") ? dir : dir + "/")) {
                list.add(path);
            }
        }
        return list;
    }

    private void accept() {
        while (!control.isClosed()) {
            try {
                Socket socket = control.accept();
                Thread session = new Thread(() -> serve(socket), "ftp-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private static String resolve(String cwd, String name) {
        String path = name.startsWith("/") ? name : (cwd.endsWith("/") ? cwd : cwd + "/") + name;
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        return "/" + String.join("/", parts);
    }

    /** One client: its working directory, data connection and restart offset. */
    private void serve(Socket socket) {
        String cwd = "/";
        String activeHost = null;
        int activePort = -1;
        ServerSocket passive = null;
        long restart = 0;
        String name = null;
        boolean loggedIn = false;
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            reply(out, "220 ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String command = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1);
                if (!loggedIn && !command.equals("USER") && !command.equals("PASS") && !command.equals("QUIT")) {
                    reply(out, "530 not logged in");
                    continue;
                }
                switch (command) {
                    case "USER":
                        name = arg;
                        loggedIn = false;
                        reply(out, "331 password please");
                        break;
                    case "PASS":
                        // With no configured user, PASS succeeds even without a prior USER,
                        // whereas standard FTP expects PASS to follow USER.
                        loggedIn = user == null || user.equals(name) && password.equals(arg);
                        reply(out, loggedIn ? "230 logged in" : "530 login incorrect");
                        break;
                    case "SYST":
                        reply(out, "215 UNIX Type: L8");
                        break;
                    case "TYPE":
                    case "MODE":
                    case "STRU":
                    case "NOOP":
                        reply(out, "200 ok");
                        break;
                    case "PWD":
                        reply(out, "257 \"" + cwd + "\"");
                        break;
                    case "CWD": {
                        String dir = resolve(cwd, arg);
                        synchronized (this) {
                            if (dirs.contains(dir)) {
                                cwd = dir;
                                reply(out, "250 ok");
                            } else {
                                reply(out, "550 no such directory");
                            }
                        }
                        break;
                    }
                    case "MKD": {
                        String dir = resolve(cwd, arg);
                        synchronized (this) {
                            if (dirs.contains(dir) || !dirs.contains(parent(dir))) {
                                reply(out, "550 cannot create");
                            } else {
                                dirs.add(dir);
                                reply(out, "257 \"" + dir + "\" created");
                            }
                        }
                        break;
                    }
                    case "PORT": {
                        String[] n = arg.split(",");
                        activeHost = n[0] + "." + n[1] + "." + n[2] + "." + n[3];
                        activePort = Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]);
                        if (passive != null) {
                            passive.close();
                            passive = null;
                        }
                        reply(out, "200 ok");
                        break;
                    }
                    case "PASV": {
                        if (passive != null) {
                            passive.close();
                        }
                        passive = new ServerSocket(0, 1, control.getInetAddress());
                        int p = passive.getLocalPort();
                        reply(out, "227 Entering Passive Mode (" + host().replace('.', ',') + "," + (p / 256) + "," + (p % 256) + ")");
                        break;
                    }
                    // Only RETR applies this offset and only RETR clears it. STOR always stores
                    // the whole upload from byte zero and leaves the offset set, whereas in FTP a
                    // REST also marks where the next upload resumes.
                    case "REST":
                        restart = Long.parseLong(arg.trim());
                        reply(out, "350 restarting at " + restart);
                        break;
                    case "SIZE": {
                        byte[] data = get(resolve(cwd, arg));
                        reply(out, data == null ? "550 no such file" : "213 " + data.length);
                        break;
                    }
                    // LIST and NLST report only stored files whose parent is the target, never
                    // subdirectories. LIST also gives every file the same fixed permissions, owner
                    // and date. A standard FTP server lists directories as entries too and shows
                    // their real attributes.
                    case "LIST":
                    case "NLST": {
                        String target = resolve(cwd, arg.startsWith("-") ? "" : arg);
                        StringBuilder listing = new StringBuilder();
                        synchronized (this) {
                            if (files.containsKey(target)) {
                                listing.append(entry(command, target, files.get(target).length));
                            } else {
                                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                                    if (parent(f.getKey()).equals(target)) {
                                        listing.append(entry(command, f.getKey(), f.getValue().length));
                                    }
                                }
                            }
                        }
                        reply(out, "150 listing");
                        try (Socket data = open(activeHost, activePort, passive)) {
                            data.getOutputStream().write(listing.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        passive = null;
                        reply(out, "226 done");
                        break;
                    }
                    case "RETR": {
                        byte[] file = get(resolve(cwd, arg));
                        if (file == null) {
                            reply(out, "550 no such file");
                            break;
                        }
                        reply(out, "150 sending");
                        try (Socket data = open(activeHost, activePort, passive)) {
                            int from = (int) Math.min(restart, file.length);
                            data.getOutputStream().write(file, from, file.length - from);
                        }
                        passive = null;
                        restart = 0;
                        reply(out, "226 done");
                        break;
                    }
                    case "STOR": {
                        String path = resolve(cwd, arg);
                        boolean dirExists;
                        synchronized (this) {
                            dirExists = dirs.contains(parent(path));
                        }
                        if (!dirExists) {
                            reply(out, "550 no such directory");
                            break;
                        }
                        reply(out, "150 receiving");
                        ByteArrayOutputStream received = new ByteArrayOutputStream();
                        try (Socket data = open(activeHost, activePort, passive)) {
                            InputStream stream = data.getInputStream();
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = stream.read(buffer)) > 0) {
                                received.write(buffer, 0, n);
                            }
                        }
                        passive = null;
                        synchronized (this) {
                            files.put(path, received.toByteArray());
                        }
                        reply(out, "226 stored");
                        break;
                    }
                    case "DELE": {
                        boolean removed;
                        synchronized (this) {
                            removed = files.remove(resolve(cwd, arg)) != null;
                        }
                        reply(out, removed ? "250 deleted" : "550 no such file");
                        break;
                    }
                    case "QUIT":
                        reply(out, "221 bye");
                        return;
                    // Commands outside this switch, such as APPE, RMD, RNFR and RNTO, get 502, so
                    // appending, removing directories and renaming are not available as they are
                    // on a full FTP server.
                    default:
                        reply(out, "502 not implemented");
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        } finally {
            if (passive != null) {
                try {
                    passive.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
    }

    private static String entry(String command, String path, int size) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (command.equals("NLST")) {
            return name + "\r\n";
        }
        return "-rw-r--r--   1 ftp      ftp      " + size + " Jan 01 00:00 " + name + "\r\n";
    }

    private static Socket open(String activeHost, int activePort, ServerSocket passive) throws IOException {
        if (passive != null) {
            try (ServerSocket listen = passive) {
                return listen.accept();
            }
        }
        if (activeHost == null) {
            throw new IOException("no data connection");
        }
        return new Socket(activeHost, activePort);
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
