// A stand-in for the building-automation controller, for runs and tests (not the real controller).
// It speaks the app's wire protocol as the app's own code reads it, on 127.0.0.1 only:
//   port 1503  getsetting;  -> profile.json as-is + end marker (EF BF BD x4)
//   port 1502  control: version, request, login, device commands, scenes, schedules, valuation, log
//   HTTP       map images named by the profile's imageUrl values (generated placeholder floor plans)
//   HTTP :80   the update server: Version.txt (state.txt's update record) and a placeholder apk
// Data: profile.json (sent as-is) and state.txt (accounts, device status, scenes, schedules, values).
// Run from /work/main:  java stubs/controller/Controller.java [dataDir]
package controller;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Controller {
    static final String HOST = "127.0.0.1";
    static final int CONTROL_PORT = 1502, SETTING_PORT = 1503;
    static final String WEEK_DEFAULT = "1@1,2,3,4,5/2@6,7";
    static final int UPDATE_PORT = 80;   // the app's update URLs name no port
    static final String VERSION_PATH = "/APP/IWA_Kit_Shanghai/Version.txt", APK_PATH = "/APP/IWA_Kit_Shanghai/iwa_kit_shanghai.apk";

    final String profile, version;
    final Map<String, String> status = new LinkedHashMap<>();      // deviceId -> values
    final Map<String, Integer> spaceOf = new LinkedHashMap<>();    // deviceId -> map spaceId
    final Map<String, String[]> accounts = new LinkedHashMap<>();  // name -> {password, admin}
    final Map<String, String> quick = new LinkedHashMap<>();       // user|tag -> title|icon|devices
    final Map<String, String> people = new LinkedHashMap<>();      // user|tag -> title|icon|camera|rules
    final Map<String, String> week = new LinkedHashMap<>(), special = new LinkedHashMap<>(), values = new LinkedHashMap<>();
    final Map<String, List<String>> work = new LinkedHashMap<>(), holiday = new LinkedHashMap<>();
    final Map<String, byte[]> images = new LinkedHashMap<>();      // URL path -> PNG
    final int httpPort;
    final List<String> received = new CopyOnWriteArrayList<>(), requested = new CopyOnWriteArrayList<>();
    final List<String[]> actionLog = new CopyOnWriteArrayList<>(); // {kind 101|102, time, action, deviceId}
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    ServerSocket control, setting;
    HttpServer http, update;
    String updateVersion;                                          // Version.txt's number, null: none
    int connCount;

    public Controller(Path dataDir) throws IOException {
        profile = Files.readString(dataDir.resolve("profile.json"), StandardCharsets.UTF_8).trim();
        if (profile.contains(";")) throw new IOException("profile.json must not contain ';'");
        Matcher v = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"").matcher(profile);
        version = v.find() ? v.group(1) : "";
        // Which map (spaceId) each device sits on: a map's spaceId comes before its locations.
        Matcher m = Pattern.compile("\"spaceId\"\\s*:\\s*(\\d+)|\"deviceIDs\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(profile);
        int space = -1;
        while (m.find()) {
            if (m.group(1) != null) space = Integer.parseInt(m.group(1));
            else for (String id : m.group(2).replace("\"", "").split(",")) spaceOf.put(id.trim(), space);
        }
        int port = 8081, n = 0;
        Matcher u = Pattern.compile("\"imageUrl\"\\s*:\\s*\"([^\"]*)\"").matcher(profile);
        while (u.find()) {
            URI uri = URI.create(u.group(1));
            if (uri.getPort() > 0) port = uri.getPort();
            images.put(uri.getPath(), floorPlan(n++));
        }
        httpPort = port;
        for (String line : Files.readAllLines(dataDir.resolve("state.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split(" ", 6);
            String key = f[1].toLowerCase();
            switch (f[0]) {
                case "account": accounts.put(key, new String[]{f[2], f[3]}); break;
                case "status": status.put(f[1], line.trim().split(" ", 3)[2]); break;
                case "quick": quick.put(key + "|" + f[2], f[3] + "|" + f[4] + "|" + f[5]); break;
                case "people": people.put(key + "|" + f[2], f[3] + "|" + f[4] + "|" + f[5].replace(" ", "|")); break;
                case "week": week.put(key, f[2]); break;
                case "special": special.put(key, f[2]); break;
                case "work": work.computeIfAbsent(key, k -> new ArrayList<>()).add(f[2]); break;
                case "holiday": holiday.computeIfAbsent(key, k -> new ArrayList<>()).add(f[2]); break;
                case "value": values.put(key, f[2]); break;
                case "update": updateVersion = f[1]; break;
                default: throw new IOException("state.txt: unknown record " + line);
            }
        }
    }

    /** Binds 1502, 1503 and the HTTP port on 127.0.0.1; returns once all three listen. */
    public void start() throws IOException {
        InetAddress lo = InetAddress.getByName(HOST);
        control = new ServerSocket();
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(lo, CONTROL_PORT));
        setting = new ServerSocket();
        setting.setReuseAddress(true);
        setting.bind(new InetSocketAddress(lo, SETTING_PORT));
        HttpHandler serve = ex -> {
            String path = ex.getRequestURI().getPath();
            requested.add(path);
            byte[] body = path.equals(VERSION_PATH) && updateVersion != null ? updateVersion.getBytes(StandardCharsets.UTF_8)
                    : path.equals(APK_PATH) ? new byte[64 * 1024] : images.get(path);   // the apk: a placeholder
            log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (body == null ? 404 : 200));
            if (body == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
            if (images.containsKey(path)) ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        };
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", serve);
        http.start();
        try {
            update = HttpServer.create(new InetSocketAddress(lo, UPDATE_PORT), 0);
            update.createContext("/", serve);
            update.start();
        } catch (IOException e) {
            log("no update server on :" + UPDATE_PORT + ": " + e);   // port 80 needs root or a free port
        }
        accept(control);
        accept(setting);
        log("listening on " + HOST + ":" + CONTROL_PORT + ", :" + SETTING_PORT + ", http :" + httpPort + " (version " + version + ")");
    }

    public void stop() {
        try { control.close(); } catch (Exception e) { }
        try { setting.close(); } catch (Exception e) { }
        dropConnections();
        if (http != null) http.stop(0);
        if (update != null) update.stop(0);
        log("stopped");
    }

    /** Closes every client connection, as a dropped link does; the ports keep listening. */
    public void dropConnections() { for (Conn c : conns) c.close(); }

    /** Every message received on 1502/1503, in order, each with its ';'. */
    public List<String> received() { return new ArrayList<>(received); }

    /** Every HTTP path asked for (map images, update check, apk download), in order. */
    public List<String> requested() { return new ArrayList<>(requested); }

    /** The kept status of a device (its values field), or null if unknown. */
    public String status(String deviceId) { synchronized (this) { return status.get(deviceId); } }

    /** Sends a record to every open control connection, as a device change would; a status record
     *  {@code x|values|id1,id2} also replaces those devices' kept status. */
    public void push(String record) {
        String r = record.endsWith(";") ? record : record + ";";
        String[] f = r.substring(0, r.length() - 1).split("\\|", -1);
        if (f.length == 3) synchronized (this) {
            for (String id : f[2].split(",")) if (status.containsKey(id)) status.put(id, f[1]);
        }
        pushAll(r);
    }

    public static void main(String[] args) throws Exception {
        Controller c = new Controller(Path.of(args.length > 0 ? args[0] : "stubs/controller"));
        c.start();
        Runtime.getRuntime().addShutdownHook(new Thread(c::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- connections

    class Conn {
        final Socket s;
        final String name;
        long lastWrite;

        Conn(Socket s) { this.s = s; this.name = s.getLocalPort() + "#" + (++connCount); }

        /** One write per reply; replies are spaced a little so the client reads them apart. */
        synchronized void send(String text) { send(text, text.getBytes(StandardCharsets.UTF_8)); }

        synchronized void send(String shown, byte[] bytes) {
            try {
                long wait = lastWrite + 40 - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                s.getOutputStream().write(bytes);
                s.getOutputStream().flush();
                lastWrite = System.currentTimeMillis();
                log("-> " + name + " " + shown);
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            if (conns.remove(this)) log("closed " + name);
            try { s.close(); } catch (IOException e) { }
        }
    }

    void accept(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    log("open " + c.name + " from " + c.s.getRemoteSocketAddress());
                    Thread r = new Thread(() -> read(c), "ctl-" + c.name);
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "ctl-accept-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** Splits the stream on ';' (the client writes ';'-terminated records, no newline). */
    void read(Conn c) {
        try (Reader in = new InputStreamReader(c.s.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder b = new StringBuilder();
            for (int ch; (ch = in.read()) != -1; ) {
                if (ch != ';') { b.append((char) ch); continue; }
                String msg = b.toString();
                b.setLength(0);
                received.add(msg + ";");
                log("<- " + c.name + " " + (msg.startsWith("login|") ? msg.replaceAll(",.*", ",***") : msg) + ";");
                try {
                    if (c.s.getLocalPort() == SETTING_PORT) setting(c, msg); else handle(c, msg);
                } catch (RuntimeException e) {
                    log("!! " + c.name + " cannot handle " + msg + ": " + e);
                }
            }
        } catch (IOException e) {
            // connection dropped
        }
        c.close();
    }

    void setting(Conn c, String msg) {
        if (!msg.equals("getsetting")) return;
        byte[] json = profile.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[json.length + 12];
        System.arraycopy(json, 0, out, 0, json.length);
        for (int i = 0; i < 4; i++) { out[json.length + 3 * i] = (byte) 0xEF; out[json.length + 3 * i + 1] = (byte) 0xBF; out[json.length + 3 * i + 2] = (byte) 0xBD; }
        c.send("<profile.json, " + json.length + " bytes> + EF BF BD x4", out);
    }

    void pushAll(String text) {
        for (Conn c : conns) if (c.s.getLocalPort() == CONTROL_PORT) c.send(text);
    }

    // ---------------------------------------------------------------- control messages (port 1502)

    synchronized void handle(Conn c, String msg) {
        String[] f = msg.split("\\|", -1);
        String u = f.length > 1 ? f[1].toLowerCase() : "";        // most requests: <cmd>|<user>
        String last = f[f.length - 1].toLowerCase();               // schedule writes: <cmd>|<data>|<user>
        switch (f[0]) {
            case "": return;
            case "getversion": c.send("getversion|" + version + ";"); return;
            case "request": {
                StringBuilder r = new StringBuilder("request;");
                status.forEach((id, v) -> r.append("1|").append(v).append('|').append(id).append(';'));
                c.send(r.toString());
                return;
            }
            case "login": {
                String[] ap = f[1].split(",", 2);
                String[] acc = accounts.get(ap[0].toLowerCase());
                boolean ok = acc != null && ap.length == 2 && acc[0].equals(ap[1]);
                c.send(ok ? "login|1," + acc[1] + ";" : "login|0,0;");
                return;
            }
            case "1": case "2": case "3": device(c, f[0], f[1], f[2]); return;
            case "4": scene(c, u, f[2]); return;
            case "100": c.send("100|" + values.getOrDefault(u, "0,0,0,0,0,0,0") + "|" + f[1] + ";"); return;
            case "getactionlog": {
                int space = f.length > 1 && f[1].matches("-?\\d+") ? Integer.parseInt(f[1]) : -1;
                StringBuilder r = new StringBuilder();
                int n = 0;
                for (int i = actionLog.size() - 1; i >= 0 && n < 30; i--) {
                    String[] e = actionLog.get(i);
                    if (space != -1 && spaceOf.getOrDefault(e[3], -1) != space) continue;
                    r.append(String.join("|", e)).append(';');
                    n++;
                }
                c.send(r + "getactionlog;");
                return;
            }
            case "changepassword": {
                String[] p = f[1].split(",", -1);
                String[] acc = p.length == 3 ? accounts.get(p[0].toLowerCase()) : null;
                boolean ok = acc != null && acc[0].equals(p[1]) && !p[2].isEmpty();
                if (ok) acc[0] = p[2];
                c.send("changepassword|" + (ok ? 1 : 0) + ";");
                return;
            }
            case "getallquick": {
                StringBuilder r = new StringBuilder();
                quick.forEach((k, v) -> { if (k.startsWith(u + "|")) { String[] q = v.split("\\|"); r.append("getallquick|").append(k.substring(u.length() + 1)).append('|').append(q[0]).append('|').append(q[1]).append(';'); } });
                c.send(r + "getallquick;");
                return;
            }
            case "getpeople": {
                StringBuilder r = new StringBuilder();
                people.forEach((k, v) -> { if (k.startsWith(u + "|")) { String[] p = v.split("\\|"); r.append("getpeople|").append(k.substring(u.length() + 1)).append('|').append(p[0]).append('|').append(p[1]).append('|').append(p[2]).append(';'); } });
                c.send(r + "getpeople;");
                return;
            }
            case "getquick": {   // getquick|<devices>|<title>|<icon>|U|<tag>
                String[] q = quick.getOrDefault(u + "|" + f[2], "| | ").split("\\|", -1);
                c.send("getquick|" + q[2] + "|" + q[0] + "|" + q[1] + "|" + f[1] + "|" + f[2] + ";");
                return;
            }
            case "addquick":     // addquick|<devices>|<name>|<icon>|U|<tag>; echoed whole when stored
                quick.put(f[4].toLowerCase() + "|" + f[5], f[2] + "|" + f[3] + "|" + f[1]);
                c.send(msg + ";");
                return;
            case "deletequick": quick.remove(u + "|" + f[2]); c.send("deletequick|1;"); return;
            case "deletepeople": people.remove(u + "|" + f[2]); c.send("deletepeople|1;"); return;
            case "setpeople": {  // setpeople|U,<tag>,<name>,<camera>,<icon>|<rule>|<rule>...
                String[] h = f[1].split(",", -1);
                people.put(h[0].toLowerCase() + "|" + h[1], h[2] + "|" + h[4] + "|" + h[3] + "|" + msg.substring(msg.indexOf('|', 10) + 1));
                c.send("setpeople;");
                return;
            }
            case "getpeoplestage": {   // getpeoplestage|<tag>|<rule>|<rule>...
                String p = people.get(u + "|" + f[2]);
                c.send("getpeoplestage|" + f[2] + (p == null ? "" : "|" + p.split("\\|", 4)[3]) + ";");
                return;
            }
            case "resumeschedule": c.send("resumeschedule|1;"); return;
            case "getschedulehassetted": c.send("getschedulehassetted|" + (week.containsKey(u) ? 1 : 0) + ";"); return;
            case "getscheduledefault": c.send("getscheduledefault|" + week.getOrDefault(u, WEEK_DEFAULT) + "|" + f[1] + ";"); return;
            case "setscheduledefault": week.put(last, f[1]); c.send("setscheduledefault|1;"); return;
            case "getholidaydefault": c.send("getholidaydefault|" + WEEK_DEFAULT + ";"); return;
            case "getschedulespecial": c.send("getschedulespecial|" + special.getOrDefault(u, "") + "|" + f[1] + ";"); return;
            case "addschedulespecial": special.put(last, f[1]); c.send("addschedulespecial|1;"); return;
            case "getscheduleforwork": case "addscheduleforwork": case "deletescheduleforwork":
            case "getscheduleforholiday": case "addscheduleforholiday": case "deletescheduleforholiday": {
                List<String> list = (f[0].endsWith("work") ? work : holiday).computeIfAbsent(last, k -> new ArrayList<>());
                if (!f[0].startsWith("get")) {
                    String entry = entry(f[1]);
                    if (f[0].startsWith("add") && !list.contains(entry)) list.add(entry);   // a duplicate is refused
                    if (f[0].startsWith("delete")) list.remove(entry);
                }
                c.send(f[0] + "|" + String.join("/", list) + "|" + f[f.length - 1] + ";");
                return;
            }
            default: c.send(f[0] + ";");   // unknown request: answered, so the client's reply watchdog stays quiet
        }
    }

    /** "<kind>,<tag>@H:M" with the time as HH:MM, so "1,3@7:5" and "1,3@07:05" are the same entry. */
    static String entry(String s) {
        String[] t = s.split("@");
        String[] hm = t[1].split(":");
        return t[0] + "@" + String.format("%02d:%02d", Integer.parseInt(hm[0].trim()), Integer.parseInt(hm[1].trim()));
    }

    /** Device command <code>|<values>|<ids>: 1 sets (merged), 2 reads, 3 is an action that keeps the status. */
    void device(Conn c, String code, String vals, String ids) {
        for (String id : ids.split(",")) {
            String old = status.get(id);
            if (old == null) { c.send("Cannot find device id " + id + ";"); continue; }
            if (code.equals("2")) { c.send("1|" + old + "|" + id + ";"); continue; }
            String now = code.equals("1") ? merge(old, vals) : old;
            status.put(id, now);
            actionLog.add(new String[]{"101", now(), (code.equals("1") ? "set " : "action ") + vals, id});
            pushAll("1|" + now + "|" + id + ";");
        }
    }

    /** As Main_Socket_Send merges scene values: a one-value status takes the new value as it is
     *  (-1 is a humidifier's or heater's off, a curtain's stop); in a several-value status "-1" keeps
     *  the old value there. */
    static String merge(String old, String vals) {
        String[] o = old.split(","), n = vals.split(",");
        if (o.length == 1 || o.length != n.length) return vals;
        for (int i = 0; i < o.length; i++) if (!n[i].equals("-1")) o[i] = n[i];
        return String.join(",", o);
    }

    /** 4|U|<tag>: applies the scene's device values, pushes the new statuses, answers 4|U|<tag>. */
    void scene(Conn c, String u, String tag) {
        String q = quick.get(u + "|" + tag);
        if (q != null) for (String dv : q.split("\\|", 3)[2].split("/")) {
            String[] p = dv.trim().split("@", 2);
            if (p.length != 2 || !status.containsKey(p[0])) continue;
            String now = merge(status.get(p[0]), p[1]);
            status.put(p[0], now);
            actionLog.add(new String[]{"102", now(), "scene " + q.split("\\|")[0], p[0]});
            pushAll("1|" + now + "|" + p[0] + ";");
        }
        c.send("4|" + u + "|" + tag + ";");
    }

    // ---------------------------------------------------------------- helpers

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static void log(String s) { System.out.println("[controller " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + "] " + s); }

    /** A light floor plan: outer wall, corridor and a few solid rooms (layout varies per map). */
    static byte[] floorPlan(int n) throws IOException {
        BufferedImage img = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 1024, 768);
        Color[] room = {new Color(0xDCE8F5), new Color(0xE6F2DF), new Color(0xF7EBD9), new Color(0xEDE3F3)};
        int cols = 3 + n % 2;
        for (int r = 0; r < 2; r++)
            for (int i = 0; i < cols; i++) {
                int w = 984 / cols, x = 20 + i * w, y = r == 0 ? 20 : 448;
                g.setColor(room[(i + r + n) % room.length]);
                g.fillRect(x + 6, y + 6, w - 12, 288);
                g.setColor(new Color(0x9AA5B1));
                g.drawRect(x + 6, y + 6, w - 12, 288);
            }
        g.setColor(new Color(0x5F6B77));
        for (int t = 0; t < 4; t++) g.drawRect(10 + t, 10 + t, 1003 - 2 * t, 747 - 2 * t);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
