/*
 * Stand-in for the coach app's backend, which can't be had here. The app reaches it under its
 * fixed host names (coach.example, coach-service.example, coach-portal.example, jl.peilian.example,
 * update.example, host.example, coach-api.example, coach.training.example) through the JVM proxy
 * properties that start() sets. It matches on the path whatever the host ("//" counts as "/"), and
 * answers from its own in-memory state, seeded from seed.json beside this file: JSON for the
 * helpers' requests, HTML for the WebView pages, a small file for the update download.
 * Only the JDK HttpServer and Gson, so it also runs alone:
 *   java -cp <classes>:<gson.jar> server.BackendServer [port]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Plays the coach app's backend in memory: start binds an HTTP server on loopback and points the
 * JVM's HTTP proxy at it, so requests to any host land in handle, which merges query and form
 * parameters and routes on the normalised path under one lock. Every reply is built from the JSON
 * state that reset makes from the seed. Tests read and change that same state through state,
 * orders, order and points, and through hits and lastCode; reset restores the seed and shifts its
 * dates to today.
 */
public class BackendServer {
    private static final long DAY = 24L * 3600 * 1000;
    private static final String JSON = "application/json; charset=utf-8";
    private static final Object LOCK = new Object();
    /**
     * Last SMS code per phone: coach/vcode writes it, coach/login checks it, and reset clears it.
     */
    private static final Map<String, String> sCodes = new HashMap<String, String>();
    private static final Map<String, Integer> sHits = new HashMap<String, Integer>();
    private static final Random sRandom = new Random();
    private static HttpServer sServer;
    private static JsonObject sState;
    private static boolean sVerbose;

    /** One reply: status, content type, body, and the first byte of a partial download. */
    private static class Reply {
        int status = 200, from = -1, total;
        String type;
        byte[] body;

        Reply(String type, String body) {
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Starts the server once on a free loopback port and points the JVM's HTTP proxy at it. */
    public static int start() {
        return start(0);
    }

    /**
     * A second call keeps the running server and its port and ignores the requested port, but
     * still sets the proxy properties again.
     */
    private static synchronized int start(int port) {
        if (sServer == null) {
            reset();
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sServer.createContext("/", BackendServer::handle);
            sServer.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }));
            sServer.start();
        }
        int p = sServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
        System.setProperty("http.nonProxyHosts", "");
        return p;
    }

    /** Back to the seed: dates laid out again from today; codes, points and logs cleared. */
    public static void reset() {
        synchronized (LOCK) {
            JsonObject s = JsonParser.parseString(readSeed()).getAsJsonObject();
            long now = System.currentTimeMillis(), today = dayStart(0);
            JsonArray points = new JsonArray();
            s.add("points", points);
            s.add("logs", new JsonArray());
            s.add("feedback", new JsonArray());
            for (JsonObject o : list(s, "orders")) {
                String[] hm = s(o, "time").split(":");
                // Seed orders give a day offset and an HH:mm time; for example, day 1 and "09:30"
                // give tomorrow's midnight plus 570 minutes.
                long begin = today + n(o, "day") * DAY + (Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1])) * 60000;
                set(o, "drivedate", begin, "driveenddate", begin + (long) (d(o, "hours") * 3600000));
                if (n(o, "status") == 30) {
                    set(o, "begindate", begin, "enddate", n(o, "driveenddate"));
                    JsonArray route = o.has("route") ? o.getAsJsonArray("route") : new JsonArray();
                    for (int i = 0; i < route.size(); i++) {
                        JsonArray ll = route.get(i).getAsJsonArray();
                        // Spreads the route points evenly from begin to end; for example, 3 points
                        // on a 2-hour order fall at 0, 60 and 120 minutes.
                        long t = begin + (n(o, "enddate") - begin) * i / Math.max(1, route.size() - 1);
                        points.add(obj("cid", s(o, "coach"), "lat", ll.get(0).getAsDouble(), "lng", ll.get(1).getAsDouble(), "time", t));
                    }
                    // Runs after the route's points are stored, because settle prices an escort
                    // order from them.
                    settle(s, o);
                }
            }
            for (JsonObject a : list(s, "announcements")) set(a, "pubtime", String.valueOf(now - n(a, "daysAgo") * DAY));
            for (JsonObject v : list(s, "vouchers")) set(v, "date_end", today + n(v, "days") * DAY);
            for (JsonObject i : list(s, "income")) set(i, "date", now - n(i, "daysAgo") * DAY);
            for (JsonObject m : list(s, "messages")) {
                set(m, "createtime", fmt("yyyy-MM-dd HH:mm:ss", now - n(m, "minutesAgo") * 60000));
                if (m.has("change")) {
                    JsonObject c = m.getAsJsonObject("change"), o = find(s, "orders", "orderid", s(c, "orderid"));
                    set(m, "text", obj("version", "1", "messageType", s(c, "messageType"), "orderType", n(o, "ordertype"),
                            "otime", fmt("yyyy-MM-dd", today + n(c, "oday") * DAY) + " " + s(c, "otime"),
                            "ntime", fmt("yyyy-MM-dd HH:mm", n(o, "drivedate")), "oaddr", s(c, "oaddr"), "oaddrto", s(c, "oaddrto"),
                            "naddr", s(o, "drivelocation"), "naddrto", s(o, "endlocation")).toString());
                }
            }
            sState = s;
            sCodes.clear();
            sHits.clear();
        }
    }

    /** How many requests reached the path (e.g. "location") since the last reset. */
    public static int hits(String path) {
        synchronized (LOCK) {
            return sHits.getOrDefault(path, 0);
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastCode(String phone) {
        synchronized (LOCK) {
            return sCodes.get(phone);
        }
    }

    /** The live state (coach, students, orders, points, account, app, income, logs, feedback...). */
    public static JsonObject state() {
        return sState;
    }

    public static JsonArray orders() {
        return sState.getAsJsonArray("orders");
    }

    public static JsonObject order(String oid) {
        synchronized (LOCK) {
            return find(sState, "orders", "orderid", oid);
        }
    }

    /** Stored location points: {cid, lat, lng, time}. */
    public static JsonArray points() {
        return sState.getAsJsonArray("points");
    }

    public static void main(String[] args) throws InterruptedException {
        sVerbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[server] backend stand-in on 127.0.0.1:" + port + "; use it as the HTTP proxy");
        Thread.currentThread().join();
    }

    private static String readSeed() {
        try {
            File f = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("seed.json not found (set -Dserver.seed=<path>)");
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI u = ex.getRequestURI();
            // Collapses repeated slashes and trims both ends, so "//order//list/" becomes
            // "order/list" and the bare host becomes "".
            String path = (u.getRawPath() == null ? "" : u.getRawPath()).replaceAll("/+", "/").replaceAll("^/|/$", "");
            // A missing parameter reads as "" rather than null, so the route code can call equals,
            // matches or isEmpty on any parameter.
            Map<String, String> q = new HashMap<String, String>() {
                @Override
                public String get(Object key) {
                    return getOrDefault(key, "");
                }
            };
            params(u.getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // Form fields are merged after the query, so a form field overrides a query field of
            // the same name.
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                params(new String(body, StandardCharsets.UTF_8), q);
            }
            synchronized (LOCK) {
                sHits.merge(path, 1, Integer::sum);
                Object o = route(path, q, ex.getRequestHeaders().getFirst("Range"));
                r = o instanceof Reply ? (Reply) o : new Reply(JSON, o.toString());
            }
            if (sVerbose) System.out.println("[server] " + ex.getRequestMethod() + " " + u + " -> " + r.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply("text/plain", e.toString());
            r.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.from >= 0) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (r.status == 206) ex.getResponseHeaders().set("Content-Range", "bytes " + r.from + "-" + (r.total - 1) + "/" + r.total);
        // An empty body is sent with length -1, which HttpServer treats as no body at all.
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static void params(String raw, Map<String, String> q) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Object route(String path, Map<String, String> q, String range) {
        JsonObject coach = sState.getAsJsonObject("coach"), o;
        String cid = q.get("cid");
        boolean me = s(coach, "cid").equals(cid);
        long now = System.currentTimeMillis();
        switch (path) {
        case "coach/vcode": {
            if (!q.get("phone").matches("1\\d{10}")) return code(1, "手机号格式不正确");
            // A random six-digit code, zero-padded (42 becomes "000042"); it is only printed to
            // stdout and kept for lastCode.
            String c = String.format("%06d", sRandom.nextInt(1000000));
            sCodes.put(q.get("phone"), c);
            System.out.println("[server] SMS to " + q.get("phone") + ": 您的验证码是" + c);
            return code(0, "验证码已发送");
        }
        case "coach/login":
            if (!s(coach, "phone").equals(q.get("phone"))) return code(-4, "手机号未登记");
            if (!q.get("code").equals(sCodes.get(q.get("phone")))) return code(-1, "验证码错误");
            return data(0, "cid", s(coach, "cid"));
        case "coache/info": {
            if (!me) return code(-1, "教练不存在");
            int[] rates = new int[6];
            // Counts only ratings 1, 3 and 5 of finished orders; the array has 6 slots so that
            // each rating is its own index.
            for (JsonObject f : mine(cid, 30)) if (s(f, "rate").matches("[135]")) rates[(int) n(f, "rate")]++;
            JsonObject r = data(0, "coach", obj("name", s(coach, "name"), "coachphoto", s(coach, "photo"), "addrlat", s(coach, "addrlat"),
                    "addrlon", s(coach, "addrlon"), "tel", s(coach, "phone"), "ordertakenum", "" + mine(cid, 20).size(),
                    "ordernum", "" + mine(cid, 30).size()));
            set(r, "cmtel", s(coach, "cmtel"), "rate", obj("fivecount", "" + rates[5], "threecount", "" + rates[3], "onecount", "" + rates[1]));
            return r;
        }
        case "order/take/list": {
            if (!me) return code(1, "教练不存在");
            JsonArray data = new JsonArray();
            for (JsonObject f : sorted(list(sState, "orders"), "drivedate", false)) {
                // Lists open orders (11) from any coach, plus orders this coach took but has not
                // confirmed (23); the && binds first.
                if (n(f, "status") == 11 || n(f, "status") == 23 && s(f, "coach").equals(cid)) data.add(flat(f));
            }
            return data(0, "data", data);
        }
        case "order/take":
            o = find(sState, "orders", "orderid", q.get("oid"));
            if (!me || o == null) return code(1, "订单不存在");
            if (n(o, "status") != 11) return code(1, "订单已被抢");
            set(o, "status", 23, "coach", cid, "isconfirm", 0);
            return code(0, "抢单成功");
        case "order/sure": {
            o = mineOrder(q, 23);
            if (o == null) return code(1, "订单不存在或已处理");
            // Without a code the order is refused, as with "2". "1" and "3" confirm it; any other
            // value refuses it and is kept as the message.
            String c = q.containsKey("code") ? q.get("code") : "2";
            if (c.equals("1") || c.equals("3")) {
                set(o, "status", 20, "isconfirm", 1, "confirmmsg", c.equals("3") ? "联系学员后确认" : "");
                return code(0, "订单已确认");
            }
            set(o, "status", 11, "coach", JsonNull.INSTANCE, "isconfirm", 0, "confirmmsg", c.equals("2") ? "" : c);
            return code(0, "已拒绝订单");
        }
        case "order/take/del":
            o = mineOrder(q, 20, 23);
            if (o == null) return code(1, "订单不存在");
            set(o, "status", 11, "coach", JsonNull.INSTANCE, "isconfirm", 0, "ifarrive", 0);
            return code(0, "订单已取消");
        case "order/locationready":
            o = mineOrder(q, 20);
            if (o == null) return code(1, "订单不存在");
            set(o, "ifarrive", 1);
            return code(0, "已到达");
        case "order/beginserve":
            o = mineOrder(q, 20);
            if (o == null) return code(1, "订单不存在");
            if (n(o, "begindate") > 0) return code(1, "服务已开始");
            set(o, "begindate", time(q.get("time"), now), "ifarrive", 1);
            return code(0, "服务开始");
        case "order/endserve":
            o = mineOrder(q, 20);
            if (o == null) return code(1, "订单不存在");
            if (n(o, "begindate") == 0) return code(1, "服务尚未开始");
            set(o, "enddate", Math.max(n(o, "begindate"), time(q.get("time"), now)));
            settle(sState, o);
            sState.getAsJsonArray("income").add(obj("oid", s(o, "orderid"), "date", now, "amount", n(o, "amount"), "status", 2,
                    "source", (n(o, "ordertype") == 0 ? "陪练订单 " : "陪驾订单 ") + s(student(o), "name")));
            return code(0, "服务结束");
        case "order/submitinsurance":
            o = find(sState, "orders", "orderid", q.get("orderid"));
            if (o == null) return code(1, "订单不存在");
            set(o, "insurance", true, "insurename", q.get("uname"), "insureidcard", q.get("idcard"));
            if (s(student(o), "idcard").isEmpty()) set(student(o), "idcard", q.get("idcard"));
            return code(0, "投保信息已提交");
        case "order/take/contract":
            o = mineOrder(q, 20, 23);
            if (o == null) return code(1, "订单不存在");
            set(o, "contacted", n(o, "contacted") + 1);
            return code(0, "已记录");
        case "order/list":
            return me ? orderList(q, cid) : code(1, "教练不存在");
        case "order/detail":
            o = find(sState, "orders", "orderid", q.get("id"));
            return o == null ? JsonNull.INSTANCE : detail(o);
        case "location": {
            if (!me) return code(1, "教练不存在");
            // Entries are lat-lng-time joined by ";". Splitting with limit 3 keeps dashes inside
            // the time. A lone lat and lng pair gets the current time.
            String loc = q.containsKey("loc") ? q.get("loc") : q.get("lat") + "-" + q.get("lng") + "-" + now;
            long first = Long.MAX_VALUE;
            for (String e : loc.split(";")) {
                String[] p = e.trim().split("-", 3);
                try {
                    if (p.length >= 2) {
                        long time = p.length > 2 ? time(p[2], now) : now;
                        points().add(obj("cid", cid, "lat", Double.parseDouble(p[0]), "lng", Double.parseDouble(p[1]),
                                "time", time));
                        first = Math.min(first, time);
                    }
                } catch (NumberFormatException ignored) {
                    // a broken entry is skipped, the others are stored
                }
            }
            // points of a trip that come after its end (the last upload) count for its price too
            for (JsonObject e : list(sState, "orders")) {
                if (n(e, "status") == 30 && s(e, "coach").equals(cid) && n(e, "enddate") >= first) settle(sState, e);
            }
            return code(0, "");
        }
        case "order/getlocation": {
            o = find(sState, "orders", "orderid", q.get("oid"));
            JsonArray pts = new JsonArray();
            if (o != null && n(o, "begindate") > 0) {
                for (JsonObject p : trip(sState, o, n(o, "enddate") > 0 ? n(o, "enddate") : now)) pts.add(s(p, "lat") + "," + s(p, "lng"));
            }
            return obj("point", pts);
        }
        case "comment":
            o = find(sState, "orders", "orderid", q.get("oid"));
            return o == null ? code(1, "订单不存在") : data(0, "data", comment(o));
        case "call/toUser":
            o = mineOrder(q, 20, 23);
            if (o == null) return code(1, "订单不存在或不属于您");
            set(o, "calls", n(o, "calls") + 1);
            return code(0, "");
        case "order/complete":
            o = find(sState, "orders", "orderid", q.get("oid"));
            if (o == null || n(o, "status") != 20 && n(o, "status") != 30) return code(1, "订单不存在");
            set(o, "priceConfirmed", true, "confirmedEnd", q.get("driveenddate"));
            return code(0, "价格已确认");
        case "vouchers/showcoupcode": {
            o = find(sState, "orders", "orderid", q.get("oid"));
            JsonObject v = find(sState, "vouchers", "code", q.get("vid"));
            if (o != null && n(o, "graycard") > 0) return code(405, "已使用灰色卡");
            if (v == null) return code(404, "该优惠码不存在");
            return data(200, "data", obj("couponcode", s(v, "code"), "money", s(v, "money"), "type", s(v, "type"),
                    "date_end", fmt("yyyy-MM-dd", n(v, "date_end")), "other", s(v, "other"), "state", voucherState(v, now)));
        }
        case "vouchers/usecoupcode": {
            o = mineOrder(q, 20);
            JsonObject v = find(sState, "vouchers", "code", q.get("vid"));
            if (o == null || v == null || !"可用".equals(voucherState(v, now))) return code(1, "代金券不可用");
            if (o.has("voucher") || n(o, "graycard") > 0) return code(1, "订单已使用优惠");
            set(v, "used", s(o, "orderid"));
            set(o, "voucher", s(v, "code"), "discount", n(o, "discount") + n(v, "money"));
            return code(0, "使用成功");
        }
        case "voucherscard/use": {
            o = mineOrder(q, 20);
            JsonObject st = find(sState, "students", "phone", q.get("uphone"));
            if (st == null) st = find(sState, "students", "idcard", q.get("uidcard"));
            int count = q.get("usecount").matches("[12]") ? Integer.parseInt(q.get("usecount")) : 0;
            if (o == null || st == null || count == 0 || o.has("voucher") || n(o, "graycard") > 0 || n(st, "graycards") < count) {
                return new Reply("text/plain; charset=utf-8", "1");
            }
            set(st, "graycards", n(st, "graycards") - count);
            set(o, "graycard", count, "discount", n(o, "discount") + count * n(sState, "grayCardMoney"));
            return new Reply("text/plain; charset=utf-8", "0");
        }
        case "pay/list":
            return me ? payList(q) : code(1, "教练不存在");
        case "": // getPayAccountState: the bare host
        case "account/get":
            if (!me) return code(500, "数据错误");
            return sState.get("account").isJsonNull() ? code(404, "尚未设置收款账户") : data(200, "data", sState.get("account"));
        case "account/save": {
            if (!me || !q.get("banktype").matches("\\d|1[012]")) return code(500, "数据错误");
            JsonObject a = obj("banktype", Integer.parseInt(q.get("banktype")));
            for (String k : new String[]{"alipayname", "alipayaccount", "bankusername", "bankcardnumber"}) set(a, k, q.get(k));
            sState.add("account", a);
            return code(200, "保存成功");
        }
        case "coachcomment/submit":
            if (!me || q.get("comment").trim().isEmpty()) return obj("message", me ? "内容为空" : "教练不存在");
            sState.getAsJsonArray("feedback").add(obj("cid", cid, "msg", q.get("comment").trim(), "time", now));
            return obj("message", "success");
        case "message/list": {
            List<JsonObject> all = sorted(list(sState, "messages"), "minutesAgo", false);
            JsonArray out = new JsonArray();
            int size = num(q.get("pageSize"), all.size()), from = (num(q.get("pageIndex"), 1) - 1) * size;
            for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
                out.add(obj("message", s(all.get(i), "text"), "createtime", s(all.get(i), "createtime")));
            }
            return out;
        }
        case "affiche/list": {
            JsonArray data = new JsonArray();
            for (JsonObject a : sorted(list(sState, "announcements"), "id", true)) data.add(obj("id", n(a, "id"), "title", s(a, "title")));
            return data(200, "data", data);
        }
        case "affiche/lastid": {
            List<JsonObject> all = sorted(list(sState, "announcements"), "id", true);
            return data(200, "data", all.isEmpty() ? 0 : n(all.get(0), "id"));
        }
        case "affiche/detail":
        case "affiche/lastdetail": {
            List<JsonObject> all = sorted(list(sState, "announcements"), "id", true);
            JsonObject a = path.equals("affiche/detail") ? find(sState, "announcements", "id", q.get("id")) : all.isEmpty() ? null : all.get(0);
            if (a == null) return code(404, "暂无公告");
            return data(200, "data", obj("id", n(a, "id"), "title", s(a, "title"), "content", s(a, "content"), "pubtime", s(a, "pubtime")));
        }
        case "logger/comm":
            sState.getAsJsonArray("logs").add(obj("cid", cid, "msg", q.get("msg"), "time", now));
            return code(0, "");
        case "version/update": {
            JsonObject app = sState.getAsJsonObject("app");
            // The reply type is 0 when curver is at least version, 2 when it is below minVersion,
            // and 1 otherwise.
            int type = compare(q.get("curver"), s(app, "version")) >= 0 ? 0 : compare(q.get("curver"), s(app, "minVersion")) < 0 ? 2 : 1;
            return data(0, "data", obj("type", type, "url", type == 0 ? "" : "http://update.example/download/coach-" + s(app, "version") + ".apk"));
        }
        case "coach/shareinfo":
            if (!me) return code(1, "教练不存在");
            return data(0, "data", obj("title", s(coach, "name") + "教练的名片", "content", "找" + s(coach, "name") + "教练练车，已完成"
                    + mine(cid, 30).size() + "单，电话" + s(coach, "phone"),
                    "url", "http://coach.example/coach/businesscard/qrcode?cid=" + cid, "imageurl", s(coach, "photo")));
        case "view/schedulelist": {
            StringBuilder b = new StringBuilder();
            String day = "";
            for (JsonObject f : sorted(list(sState, "orders"), "drivedate", false)) {
                if (!s(f, "coach").equals(cid) || n(f, "status") != 20 && n(f, "status") != 23) continue;
                if (!day.equals(fmt("yyyy-MM-dd E", n(f, "drivedate")))) {
                    day = fmt("yyyy-MM-dd E", n(f, "drivedate"));
                    b.append("<h4>").append(day).append("</h4>");
                }
                b.append("<p><a href=\"javascript:demo.viewOrder(").append(s(f, "orderid")).append(")\">")
                        .append(fmt("HH:mm", n(f, "drivedate"))).append('-').append(fmt("HH:mm", n(f, "driveenddate")))
                        .append(' ').append(s(f, "coursename")).append(' ').append(s(student(f), "name"))
                        .append(n(f, "status") == 23 ? "(待确认)" : "").append("<br>").append(s(f, "drivelocation")).append("</a></p>");
            }
            return page("我的排班", !me ? "教练不存在" : b.length() == 0 ? "暂无排班" : b.toString());
        }
        case "cost/wage": {
            if (!me) return page("我的收益", "教练不存在");
            Map<String, long[]> months = months();
            long[] all = months.remove("");
            StringBuilder b = new StringBuilder("<p>总收入:" + all[0] + "元 已结算:" + all[1] + "元 未结算:" + (all[0] - all[1]) + "元</p>");
            b.append("<table border=\"1\"><tr><th>月份</th><th>收入</th><th>已结算</th><th>未结算</th></tr>");
            for (Map.Entry<String, long[]> e : months.entrySet()) {
                long[] m = e.getValue();
                b.append("<tr><td>").append(e.getKey()).append("</td><td>").append(m[0]).append("</td><td>")
                        .append(m[1]).append("</td><td>").append(m[0] - m[1]).append("</td></tr>");
            }
            return page("我的收益", b.append("</table>").toString());
        }
        case "cost/rule": {
            JsonObject p = sState.getAsJsonObject("prices");
            return page("收益规则", "陪练订单按订单金额计入收益，距离超过" + s(p, "freeKm") + "公里的订单每多1公里补贴油费" + s(p, "oilPerKm")
                    + "元。<br>陪驾订单按时长和里程计费：紧凑型车每小时" + s(p, "compactHour") + "元加每公里" + s(p, "compactKm")
                    + "元，其他车型每小时" + s(p, "hour") + "元加每公里" + s(p, "km") + "元。<br>收益每月结算一次。");
        }
        case "coach/businesscard/qrcode":
            if (!me) return page("我的名片", "教练不存在");
            return page("我的名片", "<img src=\"" + s(coach, "photo") + "\" width=\"96\" height=\"96\"><br>" + s(coach, "name")
                    + "教练 电话:" + s(coach, "phone") + "<br>已完成订单:" + mine(cid, 30).size()
                    + "<br>预约练车: http://coach.example/coach/businesscard/qrcode?cid=" + cid);
        case "img/coach.png":
            return png(0x3F7FBF);
        default:
            if (path.startsWith("download/")) return download(range);
            JsonObject pages = sState.getAsJsonObject("pages");
            if (pages.has(path)) {
                JsonArray p = pages.getAsJsonArray(path);
                return page(p.get(0).getAsString(), p.get(1).getAsString().replace("{tel}", s(sState, "servicePhone")));
            }
            Reply nf = new Reply(JSON, code(404, "not found").toString());
            nf.status = 404;
            return nf;
        }
    }

    /** order/list: the coach's orders in one state, paged; pending ones by day with dateCount (the state's "days", else 4). */
    private static Object orderList(Map<String, String> q, String cid) {
        // pageno counts from 1; for example, pageno 2 with pagesize 15 starts at index 15.
        int state = num(q.get("state"), 20), size = num(q.get("pagesize"), 15), from = (num(q.get("pageno"), 1) - 1) * size;
        String select = q.get("dateSelect");
        // Selecting the fourth day (today plus 3) also takes every later day, matching the
        // open-ended last bucket of dateCount.
        boolean last = select.equals(fmt("yyyy-MM-dd", dayStart(3)));
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject f : sorted(mine(cid, state), "drivedate", state == 30)) {
            String day = fmt("yyyy-MM-dd", n(f, "drivedate"));
            if (select.isEmpty() || day.equals(select) || last && day.compareTo(select) > 0) all.add(f);
        }
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
            data.add(obj("order", flat(all.get(i)), "comment", comment(all.get(i))));
        }
        JsonObject r = data(0, "data", data.size() == 0 ? "" : data);
        if (state == 20) {
            JsonArray days = new JsonArray();
            for (int d = 0; d < (sState.has("days") ? n(sState, "days") : 4); d++) {
                int count = 0;
                for (JsonObject f : mine(cid, 20)) {
                    if (n(f, "drivedate") >= dayStart(d) && (d == 3 || n(f, "drivedate") < dayStart(d + 1))) count++;
                }
                days.add(obj("day", fmt("yyyy-MM-dd", dayStart(d)), "count", "" + count));
            }
            set(r, "dateCount", days);
        }
        return r;
    }

    /** pay/list: sums over all income, the page of one status grouped by month. */
    private static Object payList(Map<String, String> q) {
        Map<String, long[]> months = months();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject i : sorted(list(sState, "income"), "date", true)) if (s(i, "status").equals(q.get("type"))) rows.add(i);
        int size = num(q.get("pagesize"), 15), from = (num(q.get("pageno"), 1) - 1) * size;
        JsonArray data = new JsonArray();
        JsonObject group = null;
        for (int k = Math.max(0, from); k < Math.min(rows.size(), from + size); k++) {
            JsonObject i = rows.get(k);
            String month = fmt("yyyy-MM", n(i, "date"));
            if (group == null || !s(group, "month").equals(month)) {
                // months covers every income entry, so this lookup always finds the month.
                group = obj("month", month, "monthTotal", "" + months.get(month)[0], "monthPay", "" + months.get(month)[1], "item", new JsonArray());
                data.add(group);
            }
            group.getAsJsonArray("item").add(obj("amount", s(i, "amount"), "source", s(i, "source"), "status", s(i, "status"),
                    "day", fmt("yyyy-MM-dd", n(i, "date"))));
        }
        JsonObject r = data(0, "data", data.size() == 0 ? "" : data);
        set(r, "total", months.get("")[0], "pay", months.get("")[1]);
        return r;
    }

    /** Income by month, newest first: month -> {total, settled}; the key "" holds the sums. */
    private static Map<String, long[]> months() {
        Map<String, long[]> m = new LinkedHashMap<String, long[]>();
        m.put("", new long[2]);
        for (JsonObject i : sorted(list(sState, "income"), "date", true)) {
            for (String k : new String[]{"", fmt("yyyy-MM", n(i, "date"))}) {
                long[] v = m.computeIfAbsent(k, x -> new long[2]);
                v[0] += n(i, "amount");
                if (n(i, "status") == 3) v[1] += n(i, "amount");
            }
        }
        return m;
    }

    /** An order as the list parsers read it: every key as text or number, dates as objects; its own distance, if any. */
    private static JsonObject flat(JsonObject o) {
        JsonObject st = student(o), c = sState.getAsJsonObject("coach");
        int done = 0;
        for (JsonObject f : list(sState, "orders")) if (n(f, "status") == 30 && s(f, "student").equals(s(o, "student"))) done++;
        JsonObject r = obj("orderid", n(o, "orderid"), "ordertype", n(o, "ordertype"), "status", s(o, "status"),
                "username", s(st, "name"), "userphone", s(st, "phone"), "useridcard", s(st, "idcard"),
                "drivedate", dateObj(n(o, "drivedate")), "driveenddate", dateObj(n(o, "driveenddate")),
                "begindate", n(o, "begindate") > 0 ? dateObj(n(o, "begindate")) : JsonNull.INSTANCE,
                "distance", o.has("distance") ? o.get("distance")
                        : String.format(Locale.US, "%.1fkm", km(d(c, "addrlat"), d(c, "addrlon"), d(o, "userlat"), d(o, "userlon"))),
                "amount", s(o, "amount"), "vouchers", "" + n(o, "discount"), "hasPay", s(o, "hasPay"), "mustPay", "" + mustPay(o),
                "orderNum", "" + done);
        for (String k : new String[]{"drivelocation", "endlocation", "coursename", "transmission", "cartypename", "orderremark",
                "confirmmsg", "comment", "rate"}) {
            set(r, k, s(o, k));
        }
        for (String k : new String[]{"userlat", "userlon", "userendlat", "userendlon", "drivedistance", "drivetotalprice"}) set(r, k, d(o, k));
        for (String k : new String[]{"isconfirm", "ifarrive", "timelength"}) set(r, k, n(o, k));
        return r;
    }

    /** The bare OrderDetailBean: money as text, the order with dates as epoch ms. */
    private static JsonObject detail(JsonObject o) {
        JsonObject st = student(o), od = obj("username", s(st, "name"), "userphone", s(st, "phone"), "useridcard", s(st, "idcard"),
                "insurance", o.has("insurance"), "couponcode", s(o, "voucher"));
        for (String k : new String[]{"orderid", "ordertype", "status", "drivedate", "driveenddate", "begindate", "timelength", "ifarrive",
                "isconfirm"}) {
            set(od, k, n(o, k));
        }
        for (String k : new String[]{"userlat", "userlon", "userendlat", "userendlon", "drivedistance", "drivetotalprice"}) set(od, k, d(o, k));
        // a practice order's price is its amount; an escort order's comes from its trip
        if (n(o, "ordertype") != 1) set(od, "drivetotalprice", d(o, "amount"));
        for (String k : new String[]{"drivelocation", "endlocation", "coursename", "transmission", "cartypename", "comment", "orderremark"}) {
            set(od, k, s(o, k));
        }
        return obj("amount", s(o, "amount"), "comment", s(o, "comment"), "hasPay", s(o, "hasPay"), "mustPay", "" + mustPay(o),
                "vouchers", "" + n(o, "discount"), "order", od);
    }

    /** Ends an order: finished; an escort order gets its time, distance and price from the route. */
    private static void settle(JsonObject state, JsonObject o) {
        set(o, "status", 30);
        if (n(o, "ordertype") != 1) return;
        JsonObject prev = null, p = state.getAsJsonObject("prices");
        double km = 0;
        for (JsonObject pt : trip(state, o, n(o, "enddate"))) {
            if (prev != null) km += km(d(prev, "lat"), d(prev, "lng"), d(pt, "lat"), d(pt, "lng"));
            prev = pt;
        }
        km = Math.round(km * 10) / 10.0;
        long minutes = (n(o, "enddate") - n(o, "begindate")) / 60000;
        boolean compact = "紧凑型车".equals(s(o, "cartypename"));
        // For example, 90 minutes and 12.3 km at 60 per hour and 2 per km give 90 + 24.6 = 114.6,
        // and amount 115.
        double price = Math.round((minutes / 60.0 * d(p, compact ? "compactHour" : "hour") + km * d(p, compact ? "compactKm" : "km"))
                * 100) / 100.0;
        set(o, "timelength", minutes, "drivedistance", km, "drivetotalprice", price, "amount", Math.round(price));
        for (JsonObject i : list(state, "income")) {
            if (s(i, "oid").equals(s(o, "orderid"))) set(i, "amount", n(o, "amount"));
        }
    }

    /** The order coach's points from the start of the service to the given time, in the order of their time. */
    private static List<JsonObject> trip(JsonObject state, JsonObject o, long to) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : list(state, "points")) {
            if (s(p, "cid").equals(s(o, "coach")) && n(p, "time") >= n(o, "begindate") && n(p, "time") <= to) out.add(p);
        }
        return sorted(out, "time", false);
    }

    private static JsonElement comment(JsonObject o) {
        return s(o, "comment").isEmpty() ? new JsonPrimitive("") : obj("comment", s(o, "comment"), "rate", s(o, "rate"));
    }

    private static String voucherState(JsonObject v, long now) {
        // A voucher stays usable through its end day: date_end is that day's midnight, so it
        // expires only a full day later.
        return v.has("used") ? "已使用" : n(v, "date_end") + DAY <= now ? "已过期" : "可用";
    }

    private static long mustPay(JsonObject o) {
        return Math.max(0, n(o, "amount") - n(o, "discount") - n(o, "hasPay"));
    }

    private static JsonObject student(JsonObject o) {
        JsonObject st = find(sState, "students", "id", s(o, "student"));
        return st == null ? new JsonObject() : st;
    }

    /** The coach's orders in a state; none for another cid. */
    private static List<JsonObject> mine(String cid, int status) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list(sState, "orders")) if (s(o, "coach").equals(cid) && n(o, "status") == status) out.add(o);
        return out;
    }

    /** The order q.oid when it is the calling coach's and in one of the states, else null. */
    private static JsonObject mineOrder(Map<String, String> q, int... states) {
        JsonObject o = find(sState, "orders", "orderid", q.get("oid"));
        if (o == null || q.get("cid").isEmpty() || !s(o, "coach").equals(q.get("cid"))) return null;
        for (int st : states) if (n(o, "status") == st) return o;
        return null;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String k, boolean newestFirst) {
        list.sort((a, b) -> newestFirst ? Long.compare(n(b, k), n(a, k)) : Long.compare(n(a, k), n(b, k)));
        return list;
    }

    private static List<JsonObject> list(JsonObject state, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : state.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonObject state, String key, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list(state, key)) if (s(o, field).equals(value)) return o;
        return null;
    }

    /** A JSON object from key, value pairs (JSON elements, numbers, booleans, else text). */
    private static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    private static JsonObject set(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject code(int code, String msg) {
        return obj("code", code, "codeMsg", msg, "message", msg);
    }

    private static JsonObject data(int code, String key, Object value) {
        return set(code(code, ""), key, value);
    }

    private static JsonObject dateObj(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return obj("year", c.get(Calendar.YEAR), "month", c.get(Calendar.MONTH), "day", c.get(Calendar.DAY_OF_MONTH),
                "hours", c.get(Calendar.HOUR_OF_DAY), "minutes", c.get(Calendar.MINUTE));
    }

    private static Reply page(String title, String body) {
        return new Reply("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3><div>" + body + "</div></body></html>");
    }

    /** The update file: app.size bytes, from the Range start when one is asked. */
    private static Reply download(String range) {
        int size = (int) n(sState.getAsJsonObject("app"), "size"), from = 0;
        // Only the start of a Range is used: "bytes=100-" on a 1000-byte file returns bytes 100 to
        // 999 with status 206. A start past the end is clamped to the size, which gives an empty
        // body.
        if (range != null && range.matches("bytes=\\d+-.*")) from = Math.min(size, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
        byte[] all = new byte[size];
        // Filler bytes computed from their index, so a resumed download joins up exactly with its
        // first part.
        for (int i = 0; i < size; i++) all[i] = (byte) (i * 31 + 7);
        Reply r = new Reply("application/vnd.android.package-archive", "");
        r.body = Arrays.copyOfRange(all, from, size);
        r.from = from;
        r.total = size;
        if (range != null) r.status = 206;
        return r;
    }

    /** The coach's photo: a solid square. */
    private static Reply png(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[96 * 96];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, 96, 96, px, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Reply r = new Reply("image/png", "");
        r.body = out.toByteArray();
        return r;
    }

    /** A time parameter as epoch ms: ms or s since the epoch, yyyyMMddHHmmss, or yyyy-MM-dd HH:mm:ss. */
    private static long time(String t, long fallback) {
        try {
            // The order of checks matters: fourteen digits are tried first, then ten or fewer
            // digits count as seconds and longer runs as milliseconds. Unparsable text gives the
            // fallback.
            if (t.matches("\\d{14}")) return new SimpleDateFormat("yyyyMMddHHmmss").parse(t).getTime();
            if (t.matches("\\d{1,10}")) return Long.parseLong(t) * 1000;
            if (t.matches("\\d+")) return Long.parseLong(t);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.trim()).getTime();
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long dayStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    private static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(ms);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or non-numeric parts count as 0, so a shorter version equals the same
            // version with trailing zeros.
            int c = Integer.compare(num(i < x.length ? x[i] : "0", 0), num(i < y.length ? y[i] : "0", 0));
            if (c != 0) return c;
        }
        return 0;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        // Haversine distance in km on a sphere of radius 6371 km.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static int num(String v, int fallback) {
        return v != null && v.trim().matches("\\d{1,9}") ? Integer.parseInt(v.trim()) : fallback;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // A missing or JSON-null value reads as "", so d and n give 0 for it.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static long n(JsonObject o, String k) {
        return Math.round(d(o, k));
    }
}
