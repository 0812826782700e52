/*
 * Replacement of the studio's REST server for this app's tests and start -- NOT the real server.
 * StudioServer: a small HTTP server (JDK HttpServer + Gson) answering the API_command calls the app makes
 * (paths, methods, parameters and JSON as the app's API_command and model classes declare them), computed from the
 * in-memory StudioState seeded from stubs/seed.json. Errors come back as HTTP 4xx with the ErrorResponse body
 * {"errorCode", "message": {"title", "content", "type", "buttons"}}. Member-only calls need
 * "Authorization: Bearer <sessionId from the login>" (else 401). Online payment is an outside billing service: an
 * online booking stays unpaid until a test calls markPaid(orderId). SMS codes are written to the log (smsCodes()).
 *
 * Tests: StudioServer server = StudioServer.start(0); ApiClient.setBaseUrl(server.baseUrl()); ... server.stop();
 * Standalone: java stubserver.StudioServer [port, default 8080]   (run from the project root: reads stubs/seed.json)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StudioState.Booking;
import stubserver.StudioState.Course;
import stubserver.StudioState.Gift;
import stubserver.StudioState.Ledger;
import stubserver.StudioState.Mail;
import stubserver.StudioState.Member;
import stubserver.StudioState.Message;
import stubserver.StudioState.Order;
import stubserver.StudioState.PassCard;
import stubserver.StudioState.Refusal;
import stubserver.StudioState.Schedule;
import stubserver.StudioState.Sms;
import stubserver.StudioState.Store;
import stubserver.StudioState.Teacher;
import stubserver.StudioState.Ticket;
import stubserver.StudioState.Visit;

import static stubserver.StudioState.DAY;
import static stubserver.StudioState.DAY_TIME;
import static stubserver.StudioState.HM;
import static stubserver.StudioState.PAID;
import static stubserver.StudioState.PAY_ONLINE;
import static stubserver.StudioState.PAY_PASSCARD;
import static stubserver.StudioState.PAY_TICKET;
import static stubserver.StudioState.SHOWN;
import static stubserver.StudioState.SHOWN_TIME;
import static stubserver.StudioState.STAMP;
import static stubserver.StudioState.UNPAID;
import static stubserver.StudioState.bool;
import static stubserver.StudioState.num;
import static stubserver.StudioState.str;
import static stubserver.StudioState.strings;

public class StudioServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 10;
    private static final String THEME = "#FF7A45", GREY = "#9E9E9E", RED = "#F44336", GREEN = "#4CAF50";

    private final HttpServer http;
    private final ExecutorService executor;
    private final StudioState state;
    private final String baseUrl;
    /** The seed's folder, whose images/ holds the studio's pictures: one plain shape each, in its own colour. */
    private final Path folder;
    private final List<Route> routes = new ArrayList<>();
    /** Prints each request (the standalone server does). */
    public boolean verbose;

    // ---------------------------------------------------------------- lifecycle and test API

    /** Starts on 127.0.0.1:port (0 = a free port) with stubs/seed.json of the working directory. */
    public static StudioServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "seed.json"));
    }

    public static StudioServer start(int port, Path seed) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        return new StudioServer(http, seed);
    }

    private StudioServer(HttpServer http, Path seed) throws IOException {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.state = StudioState.load(seed, baseUrl);
        this.folder = seed.toAbsolutePath().getParent();
        addRoutes();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "studio-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StudioServer server = start(port);
        server.verbose = true;
        System.out.println("[studio] replacement studio server for brand " + server.state.brandId + " at " + server.baseUrl());
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The state itself; lock it (synchronized (server.state())) while reading it from a test. */
    public StudioState state() {
        return state;
    }

    public List<Sms> smsCodes() {
        synchronized (state) {
            return new ArrayList<>(state.smsLog);
        }
    }

    /** The last code sent to this phone, or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            for (int i = state.smsLog.size() - 1; i >= 0; i--) {
                if (state.smsLog.get(i).phone.equals(phone)) return state.smsLog.get(i).code;
            }
            return null;
        }
    }

    public List<Mail> mails() {
        synchronized (state) {
            return new ArrayList<>(state.mailLog);
        }
    }

    /** The billing service confirms the online payment of this booking order. */
    public Order markPaid(String orderId) {
        synchronized (state) {
            return state.markPaid(orderId);
        }
    }

    /** The member confirmed the verification e-mail (the link in it). */
    public void markEmailVerified(String userId) {
        synchronized (state) {
            state.members.get(userId).emailVerified = true;
        }
    }

    /** Booking orders (each with its seats, Order.bookings). */
    public List<Order> bookings() {
        synchronized (state) {
            return new ArrayList<>(state.orders.values());
        }
    }

    public List<Visit> visits() {
        synchronized (state) {
            return new ArrayList<>(state.visits);
        }
    }

    public List<Member> members() {
        synchronized (state) {
            return new ArrayList<>(state.members.values());
        }
    }

    public Member member(String phone) {
        synchronized (state) {
            return state.memberByPhone(phone);
        }
    }

    public List<Message> messages() {
        synchronized (state) {
            return new ArrayList<>(state.messages);
        }
    }

    public int freeSeats(String scheduleId) {
        synchronized (state) {
            return state.freeSeats(state.schedule(scheduleId));
        }
    }

    /** People in the store now (the crowd level the app shows). */
    public int present(String storeId) {
        synchronized (state) {
            return state.present(state.stores.get(storeId));
        }
    }

    // ---------------------------------------------------------------- HTTP

    interface Handler {
        JsonElement handle(Req r);
    }

    static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    class Req {
        String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        String sessionId;

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String b(String name) {
            return str(body, name, null);
        }

        List<String> list(String name) {
            return body.has(name) && body.get(name).isJsonArray() ? strings(body, name) : null;
        }

        /** The logged-in member or null. */
        Member member() {
            return state.memberForSession(sessionId);
        }

        /** The logged-in member, else 401. */
        Member me() {
            Member m = member();
            if (m == null) throw new Refusal(401, -401, "Please log in", "Your session has ended. Please log in again.");
            return m;
        }

        /** The logged-in member, who must be the one of path parameter {name}, else 401 / 403. */
        Member meFor(String name) {
            Member m = me();
            if (!m.userId.equals(p(name))) throw new Refusal(403, -403, "Not your account", "This information belongs to another member.");
            return m;
        }
    }

    private void route(String method, String template, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = template.split("/");
        r.handler = handler;
        routes.add(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        String path = ex.getRequestURI().getRawPath();
        try {
            Path image = folder.resolve(path.substring(1));
            if (path.startsWith("/images/") && Files.isRegularFile(image)) {
                byte[] png = Files.readAllBytes(image);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(png);
                }
                return;
            }
            if (path.startsWith("/web/")) {
                // the brand's web pages (shop, terms) the app opens in a web view: a plain page naming the path
                String page = "<html><head><title>" + state.brandName + "</title></head><body><h3>" + state.brandName
                        + "</h3><p>" + path.substring(5) + "</p></body></html>";
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, html.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(html);
                }
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    req.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) req.sessionId = auth.substring(7).trim();
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) req.body = parsed.getAsJsonObject();
            }
            Route found = match(req, path);
            if (found == null) throw new Refusal(404, -404, "Not found", req.method + " " + path + " is not served.");
            String brand = req.p("brandId");
            if (brand != null && !brand.equals(state.brandId)) throw new Refusal(404, -404, "Unknown brand", "Brand " + brand + " is not served here.");
            synchronized (state) {
                answer = found.handler.handle(req);
            }
        } catch (Refusal r) {
            status = r.status;
            answer = error(r.errorCode, r.title, r.content, r.buttons, 1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = error(-500, "Server error", String.valueOf(e), null, 1);
        }
        byte[] bytes = GSON.toJson(answer == null ? new JsonObject() : answer).getBytes(StandardCharsets.UTF_8);
        if (verbose) System.out.println("[studio] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route match(Req req, String path) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        boolean pathKnown = false;
        for (Route r : routes) {
            if (r.parts.length != parts.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String t = r.parts[i];
                if (t.startsWith("{")) params.put(t.substring(1, t.length() - 1), decode(parts[i]));
                else ok = t.equals(parts[i]);
            }
            if (!ok) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            req.params.putAll(params);
            return r;
        }
        if (pathKnown) throw new Refusal(405, -405, "Method not allowed", req.method + " " + path + " is not served.");
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v);
    }

    /** The ErrorResponse body (also the 200 answer of calls typed ErrorResponse: type 0 = toast, 1 = dialog). */
    static JsonObject error(int errorCode, String title, String content, JsonArray buttons, int type) {
        return obj("errorCode", errorCode, "message", obj("title", title, "content", content, "type", type,
                "buttons", buttons == null ? new JsonArray() : buttons));
    }

    static JsonObject done(String title, String content) {
        return error(0, title, content, null, 0);
    }

    static JsonObject status(String message) {
        return obj("status", "success", "message", message);
    }

    static JsonObject photo(String url, String title) {
        return obj("url", url == null ? "" : url, "title", title, "badge", "");
    }

    static JsonArray photos(List<String> urls, String title) {
        JsonArray a = new JsonArray();
        for (String u : urls) a.add(photo(u, title));
        return a;
    }

    static JsonObject button(String title, String action, String target) {
        return obj("title", title, "action", action, "androidAction", action, "targetView", target, "androidTargetView", target);
    }

    private JsonObject seed(String key) {
        return state.seed.getAsJsonObject(key).deepCopy();
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        String b = "api/v2/app/brands/{brandId}/";
        String[] codePaths = {"user", "user/verify", "user/forgetPassword"};
        String[] purposes = {"register", "verify", "forget"};

        // start, settings, theme
        route("GET", b + "checkVersion", this::checkVersion);
        route("GET", b + "home/baseSettings", r -> baseSettings());
        route("GET", b + "home/baseSettingsImmediate", r -> seed("studioConfig"));
        route("GET", b + "home/appOutlook/data", r -> seed("theme"));
        route("GET", b + "home/userInfoConstraints", r -> seed("userInfoConstraints"));
        route("GET", b + "home/banner", r -> seed("banners"));
        route("GET", "api/v3/webUser/brand/{brandId}/public/promoteSetting/setting/index", r -> promotes());

        // account
        route("POST", b + "login", r -> {
            String[] s = state.login(r.b("account"), r.b("password"), r.b("pnId"), r.b("deviceId"));
            return obj("userId", s[0], "sessionId", s[1], "accessToken", s[2], "refreshToken", s[3]);
        });
        for (int i = 0; i < codePaths.length; i++) {
            final String purpose = purposes[i];
            route("POST", b + codePaths[i], r -> {
                Sms sms = state.sendCode(purpose, r.b("phone"));
                return status("A verification code was sent to " + sms.phone + ".");
            });
        }
        route("POST", b + "user/confirm", r -> {
            state.confirmCode("register", r.b("phone"), r.b("verifyCode"));
            return obj("phone", r.b("phone"));
        });
        route("POST", b + "user/verify/confirm", r -> {
            state.confirmCode("verify", r.b("phone"), r.b("verifyCode"));
            return status("The code is correct.");
        });
        route("POST", b + "user/forgetPassword/confirm", r -> {
            state.confirmCode("forget", r.b("phone"), r.b("verifyCode"));
            return status("The code is correct.");
        });
        route("POST", b + "user/password", r -> {
            Member m = state.setPassword("register", r.b("phone"), r.b("password"), r.b("verifyCode"));
            return obj("status", "success", "message", "Your account is ready.", "userId", m.userId);
        });
        route("POST", b + "user/verify/setPassword", r -> {
            state.setPassword("verify", r.b("phone"), r.b("password"), r.b("verifyCode"));
            return status("Your membership is activated.");
        });
        route("POST", b + "user/forgetPassword/setPassword", r -> {
            state.setPassword("forget", r.b("phone"), r.b("password"), r.b("verifyCode"));
            return status("Your password is changed.");
        });
        route("POST", b + "user/changePassword", r -> {
            state.changePassword(r.me(), r.b("oldPassword"), r.b("newPassword"));
            return done("Password changed", "Please use the new password next time you log in.");
        });
        route("POST", b + "userInfo/pnId", r -> {
            Member m = r.me();
            m.pnId = r.b("pnId");
            return obj("message", "Notifications will be sent to this device.");
        });
        route("GET", b + "userInfo/{userId}", r -> profile(r.meFor("userId")));
        route("POST", b + "userInfo/{userId}", r -> {
            Member m = r.meFor("userId");
            state.updateMember(m, r.body);
            return obj("name", m.name, "sex", m.sex, "birthday", m.birthday, "email", m.email, "city", m.city, "address", m.address);
        });
        route("POST", b + "userInfoApp/checkFormat", r -> {
            List<String> problems = state.formProblems(r.body);
            if (!problems.isEmpty()) throw StudioState.refuse(-1040, "Please check your details", String.join("\n", problems));
            return done("OK", "");
        });
        route("DELETE", "api/v3/app/brand/{brandId}/user/{account}", r -> {
            state.deleteAccount(r.me(), r.p("account"));
            return status("Your account is deleted.");
        });
        route("POST", "api/v3/common/brand/{brandId}/public/emailVerify/user/send", r -> {
            Mail mail = state.sendVerifyEmail(r.b("authCode"), r.b("userAccount"));
            return status("A verification e-mail was sent to " + mail.to + ".");
        });

        // home
        route("GET", b + "home/homeAfterLogin", r -> homeAfterLogin(r.me()));
        route("GET", b + "user/{userId}/coverRemind", r -> coverRemind(r.meFor("userId")));
        route("GET", b + "gift/popup", r -> giftPopup(r.me()));
        route("POST", b + "gift/popup/markAsRead", r -> {
            for (Gift g : r.me().gifts) g.popupRead = true;
            return status("Read.");
        });
        route("GET", b + "gift/list", r -> giftList(r.me()));
        route("POST", b + "gift/take/{giftMemberId}", r -> {
            Gift g = state.takeGift(r.me(), r.p("giftMemberId"));
            return done(g.title + " taken", "It is in your wallet now.");
        });

        // stores, crowd level, entry, exit, check-in
        route("GET", b + "stores", r -> {
            JsonArray a = new JsonArray();
            for (Store s : state.stores.values()) a.add(store(s));
            return a;
        });
        route("GET", b + "store", r -> store(state.stores.values().iterator().next()));
        route("GET", b + "stores/{storeId}", r -> store(storeOf(r.p("storeId"))));
        route("GET", b + "capacity/admission", r -> seed("storeNotice"));
        route("GET", b + "capacity/currentCount", r -> population());
        route("GET", b + "capacity/{gateId}/currentStore", r -> {
            Store s = state.storeOfGate(r.p("gateId"));
            if (s == null) throw new Refusal(404, -3001, "Unknown gate", "Gate " + r.p("gateId") + " is not a gate of " + state.brandName + ".");
            return obj("storeId", s.storeId);
        });
        route("POST", b + "passcard/{userId}/entry", r -> {
            Member m = r.meFor("userId");
            Integer count = intOrNull(r.body, "count");
            Visit v = state.entry(m, r.b("code"), r.b("passcardId"), count == null ? 1 : count);
            PassCard c = state.card(m, v.passcardId);
            String left = c.passType == 3 ? "valid until " + c.expires.format(SHOWN) : c.count + " left";
            return error(0, "Welcome to " + state.stores.get(v.storeId).name, "Entered at " + v.entry.format(HM) + " with " + c.title + " (" + left + ").", null, 1);
        });
        route("POST", b + "passcard/{userId}/exit", r -> {
            Visit v = state.exit(r.meFor("userId"), r.b("code"));
            long minutes = Duration.between(v.entry, v.exit).toMinutes();
            return error(0, "See you soon", "Left " + state.stores.get(v.storeId).name + " at " + v.exit.format(HM) + " after " + minutes + " minutes.", null, 1);
        });
        route("PUT", b + "bookingOrder/qrcodeCheckIn", r -> {
            List<Order> done = state.checkIn(r.me(), r.b("code"), r.list("bookingIds"));
            List<String> names = new ArrayList<>();
            for (Order o : done) {
                Schedule sc = state.schedules.get(o.scheduleId);
                names.add(state.courses.get(sc.courseId).name + " " + sc.start.format(HM));
            }
            return error(0, "Checked in", String.join(", ", names) + ". Enjoy your class!", null, 1);
        });
        route("GET", b + "passcard/{userId}/token", r -> obj("token", state.qrToken(r.meFor("userId"))));

        // teachers and courses
        route("GET", b + "teachers", r -> teachers(intOf(r.q("teacherType"), 2), r.q("teacherId")));
        route("GET", b + "teacher/{teacherId}", r -> teacher(r.p("teacherId")));
        route("GET", b + "term/course/get", r -> {
            int limit = intOf(r.q("offset"), Integer.MAX_VALUE);
            JsonArray a = new JsonArray();
            for (Course c : state.courses.values()) {
                if (a.size() >= limit) break;
                a.add(obj("courseId", c.courseId, "name", c.name, "photo", photo(c.photo, c.name), "courseTypeList", List.of(c.type)));
            }
            return a;
        });
        route("GET", b + "course/{courseId}", r -> course(r.p("courseId")));

        // schedules and booking
        route("GET", b + "home/searchFilter", r -> searchFilter(r.q("storeId")));
        route("GET", b + "schedule", r -> week(r.member(), r.q("storeId"), r.q("courseId"), r.q("teacherId"), r.q("startTime"), r.q("endTime")));
        route("GET", b + "scheduleWithoutDateMap", r -> week(r.member(), r.q("storeId"), null, null, null, null));
        route("GET", b + "schedule/{scheduleId}", r -> scheduleInfo(state.schedule(r.p("scheduleId")), r.member()));
        route("GET", b + "schedule/{scheduleId}/availablePayment", r -> payMethods(r.me(), state.schedule(r.p("scheduleId"))));
        route("POST", b + "course/{courseId}/user/{memberId}/availablePayment/check", r -> checkPayment(r.meFor("memberId"), r));
        for (String method : new String[]{"POST", "PATCH"}) {
            final boolean force = method.equals("PATCH");
            route(method, b + "schedule/{scheduleId}/addBooking", r -> {
                Integer pointType = intOrNull(r.body, "pointType");
                Integer count = intOrNull(r.body, "bookingCount");
                Order o = state.reserve(r.me(), r.p("scheduleId"), pointType == null ? PAY_TICKET : pointType, r.b("custPointId"),
                        count == null ? 1 : count, r.list("partnerIds"), force);
                Schedule sc = state.schedules.get(o.scheduleId);
                return obj("bookingOrderId", o.orderId, "message", "Booked " + state.courses.get(sc.courseId).name + " on "
                        + sc.start.format(DAY_TIME) + " (" + o.bookings.size() + " seat(s), " + o.pointName + ")");
            });
            route(method, b + "schedule/{scheduleId}/depositAndBooking2", r -> {
                Integer count = intOrNull(r.body, "bookingCount");
                Order o = state.bookOnline(r.me(), r.p("scheduleId"), count == null ? 1 : count, intOrNull(r.body, "amount"),
                        r.list("partnerIds"), bool(r.body, "invoice", false), force);
                return obj("bookingId", o.orderId, "html", paymentPage(o));
            });
        }
        route("GET", b + "schedule/{scheduleId}/startTimeConfirm", r -> onlinePaymentNotice(r.me(), state.schedule(r.p("scheduleId"))));
        route("POST", b + "schedule/{scheduleId}/setFreeSeatNotification", r -> {
            state.watchSeat(r.me(), r.p("scheduleId"), true);
            return done("We'll tell you when a seat is free", "You'll get a message when someone cancels.");
        });
        route("POST", b + "schedule/{scheduleId}/cancelFreeSeatNotification", r -> {
            state.watchSeat(r.me(), r.p("scheduleId"), false);
            return done("Seat notification cancelled", "");
        });
        route("GET", b + "bookingOrderWithoutDateMap", r -> bookingOrders(r.me()));
        route("GET", b + "bookingOrder/{bookingOrderId}", r -> bookingOrder(state.order(r.me(), r.p("bookingOrderId"))));
        route("POST", b + "bookingOrder/{bookingOrderId}/cancelBooking", r -> {
            String text = state.cancel(r.me(), r.p("bookingOrderId"), intOrNull(r.body, "cancelCount"), r.list("bookingIds"));
            return done("Booking cancelled", text);
        });

        // wallet: tickets and pass cards
        route("GET", b + "wallet/{userId}/new", r -> accountInfo(r.meFor("userId")));
        route("GET", b + "passcard/{userId}/passcards", r -> {
            Member m = r.meFor("userId");
            return obj("passCardinfoList", cards(m), "passCardNotice", "", "passCardHint", "");
        });
        route("GET", b + "wallet/{userId}/history", r -> history(r.meFor("userId"), "ticket"));
        route("GET", b + "passcard/{userId}/history/range", r -> history(r.meFor("userId"), "passcard"));
        route("GET", b + "wallet/{userId}/invalid", r -> invalidTickets(r.meFor("userId")));
        route("GET", b + "wallet/{userId}/points/{pointId}", r -> ticketProgram(r.meFor("userId"), r.p("pointId")));
        route("GET", b + "wallet/{userId}/passcards/{passcardId}", r -> cardProgram(r.meFor("userId"), r.p("passcardId")));

        // messages: personal (the member's), repaas (system) and brand
        for (String kind : new String[]{"personal", "repaas", "brand"}) {
            route("GET", b + "notificationCenter/pullToRefresh/" + kind, r -> messagePage(kind, r, null));
            route("GET", b + "notificationCenter/loadMore/" + kind, r -> messagePage(kind, r, intOf(r.q("startFrom"), Integer.MAX_VALUE)));
        }
    }

    // ---------------------------------------------------------------- start and home

    private JsonElement checkVersion(Req r) {
        JsonObject app = state.seed.getAsJsonObject("app").getAsJsonObject(r.q("os") == null ? "android" : r.q("os"));
        if (app == null) throw StudioState.refuse(-10, "Unknown system", "The app is not published for " + r.q("os") + ".");
        String version = r.q("version") == null ? "0" : r.q("version");
        return obj("latestVersion", compareVersions(version, str(app, "latestVersion", "0")) >= 0,
                "forceUpdate", compareVersions(version, str(app, "minVersion", "0")) < 0);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOf(x[i], 0) : 0, i < y.length ? intOf(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private JsonElement baseSettings() {
        JsonObject o = seed("baseSettings");
        o.addProperty("isMultiStore", state.stores.size() > 1);
        o.addProperty("maxStoreNumber", state.stores.size());
        o.addProperty("currentStoreNumber", state.stores.size());
        return o;
    }

    private JsonElement promotes() {
        JsonArray a = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("promotes")) {
            JsonObject p = e.getAsJsonObject();
            String type = str(p, "promoteType", "");
            String id = str(p, "targetId", "");
            JsonObject o = obj("targetId", id, "targetName", str(p, "targetName", ""), "targetDesc", str(p, "targetDesc", ""),
                    "targetImageUrl", str(p, "targetImageUrl", ""), "orderNum", num(p, "orderNum", 0), "activeCount", "0",
                    "planAvailable", String.valueOf(bool(p, "planAvailable", true)), "promoteType", type);
            if (type.equals("course") || type.equals("teacher")) {
                int active = 0;
                for (Schedule sc : weekSchedules()) {
                    if (!state.started(sc) && id.equals(type.equals("course") ? sc.courseId : sc.teacherId)) active++;
                }
                o.addProperty("activeCount", String.valueOf(active));
                if (type.equals("course")) {
                    Course c = state.courses.get(id);
                    o.addProperty("targetName", c.name);
                    o.addProperty("targetDesc", c.typeName);
                    o.addProperty("targetImageUrl", c.photo);
                } else {
                    Teacher t = state.teachers.get(id);
                    o.addProperty("targetName", t.name);
                    o.addProperty("targetDesc", "Teacher");
                    o.addProperty("targetImageUrl", t.photo);
                }
            }
            a.add(o);
        }
        return a;
    }

    private JsonElement homeAfterLogin(Member m) {
        JsonArray upcoming = new JsonArray();
        for (Order o : sortedOrders(m)) {
            Schedule sc = state.schedules.get(o.scheduleId);
            if (o.active().isEmpty() || !sc.start.isAfter(state.now())) continue;
            upcoming.add(obj("bookingOrderId", o.orderId, "courseName", state.courses.get(sc.courseId).name,
                    "teacherName", state.teachers.get(sc.teacherId).name, "startTime", sc.start.format(DAY_TIME)));
        }
        boolean emailRequired = bool(state.seed.getAsJsonObject("userInfoConstraints"), "isEmailRequired", false) && m.email.isEmpty();
        return obj("photo", photo(m.photo, m.name), "days", ChronoUnit.DAYS.between(m.joined, state.now().toLocalDate()),
                "isEmailRequiredForUserInfo", emailRequired, "email", m.email, "bookingOrderList", upcoming);
    }

    private JsonElement coverRemind(Member m) {
        for (Ticket t : m.tickets) {
            if (t.payStatus == UNPAID && !t.expires.isBefore(state.now().toLocalDate())) {
                return obj("shouldShow", true, "deductType", "ticket", "programId", t.pointId, "goToMyPage", true, "passCard", false, "term", false);
            }
        }
        return obj("shouldShow", false, "deductType", "", "programId", "", "goToMyPage", false, "passCard", false, "term", false);
    }

    private JsonElement giftPopup(Member m) {
        JsonArray list = new JsonArray();
        for (Gift g : m.gifts) {
            if (!g.taken && !g.popupRead && !g.endDate.isBefore(state.now().toLocalDate())) {
                list.add(obj("title", g.title, "description", g.description, "endTime", "Until " + g.endDate.format(SHOWN)));
            }
        }
        return obj("hasNew", list.size() > 0, "hasNewString", list.size() > 0 ? "You have " + list.size() + " new gift(s)!" : "", "giftList", list);
    }

    private JsonElement giftList(Member m) {
        JsonArray list = new JsonArray();
        for (Gift g : m.gifts) {
            boolean expired = g.endDate.isBefore(state.now().toLocalDate());
            String label = g.taken ? "Taken" : expired ? "Expired" : "Take";
            list.add(obj("title", g.title, "description", g.description, "endTime", "Until " + g.endDate.format(SHOWN),
                    "button", obj("title", label, "isEnabled", !g.taken && !expired), "giftMemberId", g.giftMemberId));
        }
        return obj("title", "Gift box", "hasGift", list.size() > 0, "emptyString", "No gifts yet.", "giftList", list);
    }

    private JsonElement messagePage(String kind, Req r, Integer startFrom) {
        Member m = kind.equals("personal") ? r.me() : r.member();
        JsonArray a = new JsonArray();
        for (Message msg : state.messagePage(kind, m, startFrom, PAGE)) {
            a.add(obj("id", msg.id, "content", msg.content, "timestamp", msg.time.format(STAMP)));
        }
        return a;
    }

    // ---------------------------------------------------------------- stores, teachers, courses

    private Store storeOf(String storeId) {
        Store s = state.stores.get(storeId);
        if (s == null) throw new Refusal(404, -3030, "Store not found", "Store " + storeId + " is not a store of " + state.brandName + ".");
        return s;
    }

    private JsonElement store(Store s) {
        JsonArray hours = new JsonArray();
        for (DayOfWeek d : DayOfWeek.values()) {
            String h = s.openHours.get(d);
            hours.add(obj("dayOfWeek", d.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH),
                    "openTimeDesc", h == null ? "Closed" : h, "color", d == state.now().getDayOfWeek() ? THEME : ""));
        }
        return obj("storeId", s.storeId, "name", s.name, "name2", s.name, "description", s.description,
                "address", obj("text", s.address), "phone", obj("text", s.phone), "openTime", obj("text", s.openTime),
                "openTimeDetail", hours, "photoList", photos(s.photos, s.name), "fbUrl", s.fbUrl, "igUrl", s.igUrl,
                "lineUrl", s.lineUrl, "youtuberUrl", s.youtubeUrl, "webUrl", s.webUrl);
    }

    private JsonElement population() {
        JsonArray a = new JsonArray();
        for (Store s : state.stores.values()) {
            a.add(obj("storeId", s.storeId, "storeName", s.name, "total", state.present(s), "capacityLimit", s.capacityLimit,
                    "orangeThreshold", s.orangeThreshold, "redThreshold", s.redThreshold, "focus", s.capacityLimit > 0));
        }
        return a;
    }

    private boolean teacherOfType(Teacher t, int type) {
        return type == 2 || t.types.contains(type == 1 ? "PrivateTeacher" : "GroupTeacher");
    }

    /** teacherType 2 = all, 1 = private, 0 = group; a page of PAGE teachers after teacherId (when given). */
    private JsonElement teachers(int type, String afterId) {
        List<Teacher> matching = new ArrayList<>();
        for (Teacher t : state.teachers.values()) if (teacherOfType(t, type)) matching.add(t);
        int from = 0;
        if (afterId != null) {
            for (int i = 0; i < matching.size(); i++) if (matching.get(i).teacherId.equals(afterId)) from = i + 1;
        }
        JsonArray list = new JsonArray();
        for (Teacher t : matching.subList(from, Math.min(matching.size(), from + PAGE))) {
            list.add(obj("teacherId", t.teacherId, "name", t.name, "photo", photo(t.photo, t.name)));
        }
        return obj("count", matching.size(), "list", list);
    }

    private List<String> storeNames(Collection<String> storeIds) {
        List<String> names = new ArrayList<>();
        for (String id : storeIds) names.add(state.stores.get(id).name);
        return names;
    }

    private JsonElement teacher(String teacherId) {
        Teacher t = state.teachers.get(teacherId);
        if (t == null) throw new Refusal(404, -3040, "Teacher not found", "No teacher " + teacherId + ".");
        return obj("teacherId", t.teacherId, "name", t.name, "description", t.description, "photo", photo(t.photo, t.name),
                "storeList", storeNames(t.stores), "photoList", photos(t.photos, t.name), "teacherTypeList", t.types);
    }

    private JsonElement course(String courseId) {
        Course c = state.courses.get(courseId);
        if (c == null) throw new Refusal(404, -3041, "Course not found", "No course " + courseId + ".");
        Set<String> storeIds = new LinkedHashSet<>();
        for (Schedule sc : state.schedules.values()) if (sc.courseId.equals(courseId)) storeIds.add(sc.storeId);
        return obj("courseId", c.courseId, "name", c.name, "description", c.description, "photo", photo(c.photo, c.name),
                "storeList", storeNames(storeIds), "photoList", photos(c.photos, c.name), "courseTypeList", List.of(c.type));
    }

    // ---------------------------------------------------------------- schedules

    /** The classes from today to 6 days ahead. */
    private List<Schedule> weekSchedules() {
        List<Schedule> list = new ArrayList<>();
        LocalDate today = state.now().toLocalDate();
        for (Schedule sc : state.schedules.values()) {
            LocalDate d = sc.start.toLocalDate();
            if (!d.isBefore(today) && d.isBefore(today.plusDays(7))) list.add(sc);
        }
        return list;
    }

    private static List<String> paymentTags(Course c) {
        List<String> tags = new ArrayList<>();
        if (c.payments.contains("ticket")) tags.add("Ticket");
        if (c.payments.contains("passcard")) tags.add("Pass card");
        if (c.payments.contains("online") && c.price > 0) tags.add("NT$" + c.price + " online");
        return tags;
    }

    private boolean booked(Member m, Schedule sc) {
        if (m == null) return false;
        for (Order o : state.ordersOf(m, sc)) if (!o.active().isEmpty()) return true;
        return false;
    }

    private JsonObject scheduleItem(Schedule sc, Member m) {
        Course c = state.courses.get(sc.courseId);
        int free = state.freeSeats(sc);
        String tag = booked(m, sc) ? "Booked" : !state.now().isBefore(sc.end) ? "Ended" : state.started(sc) ? "Started"
                : free == 0 ? "Full" : free <= 3 ? free + " left" : "";
        return obj("courseId", c.courseId,
                "courseInfo", obj("name", c.typeName, "visible", !c.typeName.isEmpty(), "ecCourse", false, "url", ""),
                "scheduleId", sc.scheduleId, "startTime", sc.start.format(HM), "endTime", sc.end.format(HM),
                "photo", photo(c.photo, c.name), "tag", tag, "courseName", c.name,
                "duration", Duration.between(sc.start, sc.end).toMinutes() + " min",
                "description", sc.classroom + ", " + free + " of " + sc.capacity + " seats free",
                "storeName", state.stores.get(sc.storeId).name, "teacherName", state.teachers.get(sc.teacherId).name,
                "storeId", sc.storeId, "teacherId", sc.teacherId, "paymentInfoList", paymentTags(c));
    }

    private static LocalTime time(String hhmm, LocalTime def) {
        try {
            return hhmm == null ? def : LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm);
        } catch (Exception e) {
            return def;
        }
    }

    /** The week's classes (EveryWeekCourseResponse), by store, course, teacher and time of day when given. */
    private JsonElement week(Member m, String storeId, String courseId, String teacherId, String startTime, String endTime) {
        LocalTime from = time(startTime, LocalTime.MIN), to = time(endTime, LocalTime.MAX);
        Map<String, String> courseFilter = new LinkedHashMap<>(), teacherFilter = new LinkedHashMap<>();
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        LocalDate today = state.now().toLocalDate();
        for (int i = 0; i < 7; i++) byDate.put(today.plusDays(i).format(DAY), new JsonArray());
        for (Schedule sc : weekSchedules()) {
            if (storeId != null && !storeId.equals(sc.storeId)) continue;
            courseFilter.put(sc.courseId, state.courses.get(sc.courseId).name);
            teacherFilter.put(sc.teacherId, state.teachers.get(sc.teacherId).name);
            if (courseId != null && !courseId.equals(sc.courseId)) continue;
            if (teacherId != null && !teacherId.equals(sc.teacherId)) continue;
            if (sc.start.toLocalTime().isBefore(from) || sc.end.toLocalTime().isAfter(to)) continue;
            byDate.get(sc.start.format(DAY)).add(scheduleItem(sc, m));
        }
        Set<String> bookingDates = new java.util.TreeSet<>();
        if (m != null) {
            for (Order o : state.ordersOf(m, null)) {
                if (!o.active().isEmpty()) bookingDates.add(state.schedules.get(o.scheduleId).start.format(DAY));
            }
        }
        List<String> dates = new ArrayList<>();
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey(), DAY);
            dates.add(e.getKey());
            data.add(obj("date", e.getKey(), "header", StudioState.weekdayName(d) + " " + d.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd")),
                    "scheduleList", e.getValue()));
        }
        return obj("bookingDateList", new ArrayList<>(bookingDates), "courseFilter", idNames(courseFilter, "courseId"),
                "teacherFilter", idNames(teacherFilter, "teacherId"), "dateList", dates, "dataByList", data);
    }

    private static JsonArray idNames(Map<String, String> map, String idKey) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : map.entrySet()) a.add(obj(idKey, e.getKey(), "name", e.getValue()));
        return a;
    }

    private JsonElement searchFilter(String storeId) {
        JsonArray storeFilters = new JsonArray();
        for (Store s : state.stores.values()) storeFilters.add(obj("storeID", s.storeId, "name", s.name));
        Map<String, String> courses = new LinkedHashMap<>(), teachers = new LinkedHashMap<>();
        for (Schedule sc : weekSchedules()) {
            if (storeId != null && !storeId.equals(sc.storeId)) continue;
            courses.put(sc.courseId, state.courses.get(sc.courseId).name);
            teachers.put(sc.teacherId, state.teachers.get(sc.teacherId).name);
        }
        return obj("storeFilters", storeFilters, "courseFilters", idNames(courses, "courseId"), "teacherFilters", idNames(teachers, "teacherId"));
    }

    private JsonArray bookingInfos(Order o, Member m) {
        JsonArray a = new JsonArray();
        for (Booking b : o.active()) {
            a.add(obj("userId", o.memberId, "bookingOrderId", o.orderId, "bookingId", b.bookingId, "name", m.name,
                    "partnerId", b.partnerId, "partnerName", b.partnerId == null ? null : b.name));
        }
        return a;
    }

    private static boolean withPartner(Order o) {
        for (Booking b : o.active()) if (b.partnerId != null) return true;
        return false;
    }

    private JsonElement scheduleInfo(Schedule sc, Member m) {
        Course c = state.courses.get(sc.courseId);
        Store s = state.stores.get(sc.storeId);
        Teacher t = state.teachers.get(sc.teacherId);
        int free = state.freeSeats(sc);
        String date = sc.start.format(DAY) + " (" + StudioState.weekdayName(sc.start.toLocalDate()) + ")";
        String hours = sc.start.format(HM) + " - " + sc.end.format(HM);
        JsonObject button;
        if (state.started(sc)) {
            button = obj("isEnabled", false, "title", "Booking closed", "action", null, "targetView", null);
        } else if (free == 0 && m != null && sc.seatWatchers.contains(m.userId)) {
            button = obj("isEnabled", true, "title", "Cancel seat notification", "action", null, "targetView", "cancelFreeSeatNotification");
        } else if (free == 0) {
            button = obj("isEnabled", true, "title", "Tell me when a seat is free", "action", null, "targetView", "FreeSeatNotificationAlertView");
        } else {
            button = obj("isEnabled", true, "title", booked(m, sc) ? "Book more seats" : "Book", "action", null, "targetView", null);
        }
        JsonArray bookings = new JsonArray();
        if (m != null) {
            for (Order o : state.ordersOf(m, sc)) {
                int active = o.active().size();
                if (active == 0) continue;
                bookings.add(obj("left", active + " seat(s) booked", "right", o.pointName, "bookingTime", o.created.format(STAMP),
                        "bookingCount", active, "bookingOrderId", o.orderId, "maxCancel", state.cancellable(o) ? active : 0,
                        "pointCost", o.unitCost, "pointType", o.pointType, "partnerList", bookingInfos(o, m), "hasBookingWithPartner", withPartner(o)));
            }
        }
        List<String> infoTags = new ArrayList<>();
        if (!c.typeName.isEmpty()) infoTags.add(c.typeName);
        infoTags.add(c.type.equals("PrivateCourse") ? "Private" : "Group class");
        return obj("title", c.name, "scheduleDate", date, "scheduleTime", hours, "teacherName", t.name, "teacherId", t.teacherId,
                "description", c.description, "freeSeat", free + " / " + sc.capacity, "storeId", s.storeId, "storeName", s.name,
                "storePhone", s.phone, "storeHasInvoice", s.hasInvoice ? 1 : 0, "pageButton", button, "courseId", c.courseId,
                "contractContent", str(state.seed.getAsJsonObject("brand"), "contract", ""), "classroom", sc.classroom,
                "openTime", List.of(date, hours), "paymentTagList", paymentTags(c), "infoTagList", infoTags,
                "bookingList", bookings, "photoList", photos(c.photos.isEmpty() ? List.of(c.photo) : c.photos, c.name));
    }

    /** The ways this member can pay 1..max seats of this class (ChoosePayMethodResponse). */
    private JsonElement payMethods(Member m, Schedule sc) {
        Course c = state.courses.get(sc.courseId);
        if (state.started(sc)) throw StudioState.refuse(-2001, "Booking closed", "This class has already started.");
        int free = state.freeSeats(sc);
        if (free == 0) throw StudioState.refuse(-2003, "Class full", c.name + " on " + sc.start.format(DAY_TIME) + " is full.");
        int max = Math.min(c.maxPerOrder, free);
        LocalDate date = sc.start.toLocalDate();
        JsonArray list = new JsonArray();
        JsonObject byCount = new JsonObject();
        for (int n = 1; n <= max; n++) {
            JsonArray points = new JsonArray(), custom = new JsonArray();
            if (c.payments.contains("online") && c.price > 0) {
                int total = c.price * n;
                JsonArray buttons = new JsonArray();
                buttons.add(button("Cancel", "", ""));
                buttons.add(button("Continue", "", ""));
                points.add(obj("pointCost", "NT$" + total, "pointName", "Online payment", "hasEnoughPoint", true, "pointType", PAY_ONLINE,
                        "descriptionFirstButTotal", "", "description", "Pay NT$" + total + " online", "descriptionAll", String.valueOf(total),
                        "alertDialog", error(0, "Online payment", n + " seat(s) of " + c.name + " cost NT$" + total
                                + ". The seats are held until the payment is confirmed.", buttons, 1),
                        "payStatus", 0, "custPointId", null));
            }
            if (c.payments.contains("ticket")) {
                for (Ticket t : m.tickets) {
                    if (!state.ticketUsable(t) || t.expires.isBefore(date)) continue;
                    if (!t.courses.isEmpty() && !t.courses.contains(c.courseId)) continue;
                    int cost = c.ticketCost * n;
                    custom.add(obj("pointCost", cost + " class(es)", "pointName", t.title,
                            "hasEnoughPoint", t.remaining >= cost && t.payStatus != UNPAID, "pointType", PAY_TICKET,
                            "descriptionFirstButTotal", "", "description", t.remaining + " left, valid until " + t.expires.format(SHOWN)
                                    + (t.payStatus == UNPAID ? " (unpaid)" : ""),
                            "descriptionAll", String.valueOf(t.remaining), "alertDialog", null,
                            "payStatus", t.payStatus == UNPAID ? UNPAID : 0, "custPointId", t.pointId));
                }
            }
            if (c.payments.contains("passcard")) {
                for (PassCard card : m.passCards) {
                    if (!state.cardUsable(card) || card.expires.isBefore(date)) continue;
                    if (!card.stores.isEmpty() && !card.stores.contains(sc.storeId)) continue;
                    int cost = state.unitCost(m, c, PAY_PASSCARD, card.cardId) * n;
                    custom.add(obj("pointCost", card.passType == 3 ? "Included" : cost + (card.passType == 1 ? " point(s)" : " time(s)"),
                            "pointName", card.title, "hasEnoughPoint", card.passType == 3 || card.count >= cost, "pointType", PAY_PASSCARD,
                            "descriptionFirstButTotal", "", "description", (card.passType == 3 ? "" : card.count + " left, ")
                                    + "valid until " + card.expires.format(SHOWN),
                            "descriptionAll", String.valueOf(card.count), "alertDialog", null, "payStatus", 0, "custPointId", card.cardId));
                }
            }
            list.add(obj("bookingCount", n, "customPointList", custom, "pointList", points));
            if (n <= 2) {
                JsonArray all = new JsonArray();
                all.addAll(points);
                all.addAll(custom);
                byCount.add(String.valueOf(n), all);
            }
        }
        JsonArray partners = new JsonArray();
        for (StudioState.Partner p : m.partners) partners.add(obj("partnerId", p.partnerId, "name", p.name));
        return obj("canMultiBooking", max > 1, "exceedBookingMessage", "You can book at most " + c.maxPerOrder + " seat(s) at a time.",
                "maxBooking", max, "minBooking", 1, "minBookingNotice", "", "bookingCountToPoint", byCount,
                "bookingCountToPointList", list, "appFreeSeat", free, "partnerList", partners, "canPayMax", max);
    }

    private JsonElement checkPayment(Member m, Req r) {
        Integer pointType = intOrNull(r.body, "pointType");
        String id = r.b("custPointId");
        Schedule sc = state.schedule(r.b("scheduleId"));
        if (!sc.courseId.equals(r.p("courseId"))) throw StudioState.refuse(-2050, "Wrong course", "This class is not of course " + r.p("courseId") + ".");
        int payStatus = 0;
        if (pointType != null && pointType == PAY_TICKET && id != null) {
            Ticket t = state.ticket(m, id);
            if (t == null) throw StudioState.refuse(-2011, "No ticket", "This ticket is not yours.");
            payStatus = t.payStatus == UNPAID ? UNPAID : 0;
        } else if (pointType != null && pointType == PAY_PASSCARD && state.card(m, id) == null) {
            throw StudioState.refuse(-2016, "No pass card", "This pass card is not yours.");
        }
        JsonArray a = new JsonArray();
        a.add(obj("pointId", id == null ? "" : id, "payStatus", payStatus, "isMakeUp", false));
        return a;
    }

    private JsonElement onlinePaymentNotice(Member m, Schedule sc) {
        Course c = state.courses.get(sc.courseId);
        if (!c.payments.contains("online") || c.price <= 0) throw StudioState.refuse(-2010, "Payment not accepted", c.name + " can't be paid online.");
        if (state.started(sc)) throw StudioState.refuse(-2001, "Booking closed", "This class has already started.");
        if (state.freeSeats(sc) == 0) throw StudioState.refuse(-2003, "Class full", c.name + " on " + sc.start.format(DAY_TIME) + " is full.");
        JsonArray buttons = new JsonArray();
        buttons.add(button("Pay online", "GOTO", "OnlinePayment"));
        buttons.add(button("Cancel", "", ""));
        return error(0, "Online payment", c.name + " on " + sc.start.format(DAY_TIME) + " costs NT$" + c.price
                + " a seat. Your booking stays unpaid until the payment service confirms the payment.", buttons, 1);
    }

    private String paymentPage(Order o) {
        Schedule sc = state.schedules.get(o.scheduleId);
        return "<html><body><h3>" + state.brandName + " online payment</h3><p>Booking " + o.orderId + ": "
                + state.courses.get(sc.courseId).name + " on " + sc.start.format(DAY_TIME) + ", " + o.bookings.size()
                + " seat(s).</p><p>Amount due: NT$" + o.amount + "</p><p>Status: waiting for the payment service.</p></body></html>";
    }

    // ---------------------------------------------------------------- booking records

    private List<Order> sortedOrders(Member m) {
        List<Order> list = state.ordersOf(m, null);
        list.sort((a, b) -> state.schedules.get(a.scheduleId).start.compareTo(state.schedules.get(b.scheduleId).start));
        return list;
    }

    /** The status text and colour of a booking order. */
    private String[] orderStatus(Order o) {
        Schedule sc = state.schedules.get(o.scheduleId);
        List<Booking> active = o.active();
        if (active.isEmpty()) return new String[]{"Cancelled", GREY};
        for (Booking b : active) if (b.checkedIn != null) return new String[]{"Checked in", GREEN};
        if (o.pointType == PAY_ONLINE && o.payStatus != PAID) return new String[]{"Unpaid", RED};
        if (!state.now().isBefore(sc.end)) return new String[]{"Finished", GREY};
        return new String[]{"Booked", THEME};
    }

    private JsonElement bookingOrders(Member m) {
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (Order o : sortedOrders(m)) {
            Schedule sc = state.schedules.get(o.scheduleId);
            Course c = state.courses.get(sc.courseId);
            String[] status = orderStatus(o);
            JsonArray lines = new JsonArray();
            lines.add(obj("left", state.teachers.get(sc.teacherId).name, "right", Duration.between(sc.start, sc.end).toMinutes() + " min"));
            lines.add(obj("left", sc.classroom, "right", o.pointName));
            lines.add(obj("left", c.type, "right", state.stores.get(sc.storeId).name));
            byDate.computeIfAbsent(sc.start.format(DAY), k -> new JsonArray()).add(obj("bookingOrderId", o.orderId,
                    "scheduleId", sc.scheduleId, "title", c.name, "startTime", sc.start.format(HM), "rRule", "", "tag", status[0],
                    "tagColor", status[1], "bookingConflict", "", "showCalendar", true, "showTag", true, "photo", photo(c.photo, c.name),
                    "newlines", lines));
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) data.add(obj("date", e.getKey(), "bookingList", e.getValue()));
        return obj("dateList", new ArrayList<>(byDate.keySet()), "dataByList", data);
    }

    private JsonElement bookingOrder(Order o) {
        Member m = state.members.get(o.memberId);
        Schedule sc = state.schedules.get(o.scheduleId);
        Course c = state.courses.get(sc.courseId);
        Store s = state.stores.get(sc.storeId);
        String[] status = orderStatus(o);
        int active = o.active().size();
        boolean cancellable = state.cancellable(o);
        LocalDateTime now = state.now();
        boolean checkedIn = false;
        for (Booking b : o.active()) checkedIn |= b.checkedIn != null;
        boolean signIn = active > 0 && !checkedIn && !now.isBefore(sc.start.minusMinutes(60)) && now.isBefore(sc.end);
        String paid = o.pointType == PAY_ONLINE ? "NT$" + o.amount + (o.payStatus == PAID ? " paid online" : " unpaid")
                : o.pointName + " x " + active;
        return obj("pageButton", obj("action", null, "isEnabled", cancellable, "targetView", null, "title", "Cancel booking"),
                "isUseScheduleLink", false, "scheduleOutterTitle", "", "scheduleOutterLink", "", "termCourse", null,
                "courseType", c.type, "isEcSrc", false, "scheduleId", sc.scheduleId, "title", c.name,
                "attendStatusColor", status[1], "bookingConflict", "", "photo", photo(c.photo, c.name),
                "dateTime", obj("left", sc.start.format(DAY) + " (" + StudioState.weekdayName(sc.start.toLocalDate()) + ")",
                        "right", sc.start.format(HM) + " - " + sc.end.format(HM)),
                "storeName", s.name, "storePhone", s.phone, "teacher", state.teachers.get(sc.teacherId).name,
                "trainingRecord", "", "classroom", sc.classroom, "bookingLogSectionTitle", "Booking", "attendStatus", status[0],
                "description", c.description, "bookingCount", active, "maxCancel", cancellable ? active : 0, "maxSignInCount", active,
                "compensateTicketInfo", null, "signInButton", signIn, "pointId", o.custPointId == null ? "" : o.custPointId,
                "pointType", String.valueOf(o.pointType), "payStatus", o.payStatus, "orderNo", o.orderNo,
                "purchaseTime", o.created.format(SHOWN_TIME), "payUser", m == null ? "" : m.name,
                "bookingInfo", obj("left", o.pointType == PAY_ONLINE ? "Online payment" : "Paid with", "right", paid),
                "notice", "You can cancel online until " + sc.start.minusMinutes(c.cancelBeforeMinutes).format(DAY_TIME) + ".",
                "partnerList", m == null ? new JsonArray() : bookingInfos(o, m), "hasBookingWithPartner", withPartner(o));
    }

    // ---------------------------------------------------------------- member and wallet

    private JsonElement profile(Member m) {
        JsonArray partners = new JsonArray();
        for (StudioState.Partner p : m.partners) partners.add(obj("birthday", p.birthday, "gender", p.gender, "name", p.name));
        return obj("account", m.phone, "address", m.address, "birthday", m.birthday, "city", m.city, "email", m.email,
                "emergContactName", m.emergContactName, "emergContactPhone", m.emergContactPhone, "isVerifyEmail", m.emailVerified,
                "mobileCarrier", m.mobileCarrier, "name", m.name, "photo", photo(m.photo, m.name), "sex", m.sex, "partnerList", partners);
    }

    private static final String[][] CARD_COLOURS = {{"A", "#FF7A45"}, {"B", "#3F51B5"}, {"C", "#009688"}};

    private JsonObject card(PassCard c) {
        String background = CARD_COLOURS[0][1];
        for (String[] colour : CARD_COLOURS) if (colour[0].equals(c.style)) background = colour[1];
        String unit = c.passType == 1 ? "pts" : c.passType == 2 ? "times" : "days";
        long daysLeft = Math.max(0, ChronoUnit.DAYS.between(state.now().toLocalDate(), c.expires));
        return obj("cardId", c.cardId, "passType", c.passType, "cardType", c.cardType, "title", c.title, "imageUrl", "",
                "startTime", c.passType == 3 ? c.expires.atTime(23, 59, 59).format(STAMP) : null,
                "content", "Valid until " + c.expires.format(SHOWN), "count", c.passType == 3 ? (int) daysLeft : c.count,
                "suffix", unit, "info", c.passType == 3 ? "Days left" : "Left",
                "extraText", c.stores.isEmpty() ? "All stores" : String.join(", ", storeNames(c.stores)),
                "detailText", "", "styleName", c.style, "beacon", obj("unit", c.passType == 3 ? String.valueOf(daysLeft) : unit), "titleColor", "#FFFFFF",
                "subtitleColor", "#FFFFFF", "contentColor", "#FFFFFF", "infoColor", THEME, "tagColor", "#FFFFFF",
                "backgroundColor", background);
    }

    private JsonArray cards(Member m) {
        JsonArray a = new JsonArray();
        for (PassCard c : m.passCards) if (state.cardUsable(c)) a.add(card(c));
        return a;
    }

    private JsonElement accountInfo(Member m) {
        JsonArray tickets = new JsonArray();
        for (Ticket t : m.tickets) {
            if (!state.ticketUsable(t) && !(t.payStatus == UNPAID && !t.expires.isBefore(state.now().toLocalDate()))) continue;
            boolean unpaid = t.payStatus == UNPAID;
            tickets.add(obj("available", !unpaid, "availableDesc", unpaid ? "Unpaid" : "Valid",
                    "bottomline", "Valid until " + t.expires.format(SHOWN), "payStatus", unpaid ? UNPAID : 0, "pointId", t.pointId,
                    "title", t.title, "upline", t.remaining + " of " + t.total + " class(es) left"));
        }
        // the last entry without a pointId opens the voided tickets
        tickets.add(obj("available", false, "availableDesc", "", "bottomline", "", "payStatus", 0, "pointId", "",
                "title", "Voided tickets", "upline", ""));
        return obj("name", m.name, "notice", "", "passCardNotice", "", "passCardHint", "",
                "welcome", "Welcome back" + (m.name.isEmpty() ? "" : ", " + m.name) + "!", "memberOutterLink", "",
                "memberOutterTitle", "", "isUseMemberLink", false,
                "userInfo", obj("userAccount", m.account(), "userEmail", m.email, "userId", Integer.parseInt(m.userId),
                        "userVerifyEmail", m.emailVerified),
                "passCardinfoList", cards(m), "ticketList", tickets);
    }

    private JsonElement invalidTickets(Member m) {
        JsonArray expired = new JsonArray(), usedUp = new JsonArray();
        LocalDate today = state.now().toLocalDate();
        for (Ticket t : m.tickets) {
            boolean isExpired = t.expires.isBefore(today);
            if (!isExpired && t.remaining > 0) continue;
            JsonObject item = obj("title", t.title, "subtitle", "Order " + t.orderNo, "tag", isExpired ? "Expired" : "Used up",
                    "ecTicketUrl", "", "lines", List.of("Bought " + t.purchased.format(SHOWN), "Valid until " + t.expires.format(SHOWN),
                            "Used " + (t.total - t.remaining) + " of " + t.total));
            (isExpired ? expired : usedUp).add(item);
        }
        JsonArray a = new JsonArray();
        if (expired.size() > 0) a.add(obj("sectionTitle", "Expired", "dataList", expired));
        if (usedUp.size() > 0) a.add(obj("sectionTitle", "Used up", "dataList", usedUp));
        return a;
    }

    /** The records of the member's tickets or pass cards (ChangeRecords): added and used, by month, newest first. */
    private JsonElement history(Member m, String kind) {
        Map<String, JsonArray> add = new TreeMap<>(java.util.Collections.reverseOrder()), sub = new TreeMap<>(java.util.Collections.reverseOrder());
        List<Ledger> entries = new ArrayList<>();
        for (Ledger l : state.ledger) if (l.memberId.equals(m.userId) && l.kind.equals(kind)) entries.add(l);
        entries.sort((a, b) -> b.time.compareTo(a.time));
        for (Ledger l : entries) {
            String name = kind.equals("ticket") ? ticketTitle(m, l.refId) : cardTitle(m, l.refId);
            JsonObject item = obj("categoryType", kind.equals("ticket") ? 1 : 2, "title", l.title + " (" + name + ")",
                    "startTime", l.time.format(SHOWN_TIME), "endTime", (l.delta > 0 ? "+" : "") + l.delta + ", " + l.balance + " left");
            (l.delta >= 0 ? add : sub).computeIfAbsent(l.time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM")), k -> new JsonArray()).add(item);
        }
        return obj("add", sections(add), "sub", sections(sub), "hasData", !entries.isEmpty());
    }

    private static JsonArray sections(Map<String, JsonArray> byMonth) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) a.add(obj("sectionTitle", e.getKey(), "data", e.getValue()));
        return a;
    }

    private String ticketTitle(Member m, String id) {
        Ticket t = state.ticket(m, id);
        return t == null ? id : t.title;
    }

    private String cardTitle(Member m, String id) {
        PassCard c = state.card(m, id);
        return c == null ? id : c.title;
    }

    private JsonElement ticketProgram(Member m, String pointId) {
        Ticket t = state.ticket(m, pointId);
        if (t == null) throw new Refusal(404, -2060, "Ticket not found", "This ticket is not in your wallet.");
        boolean unpaid = t.payStatus == UNPAID;
        JsonObject o = orderInfo(t.title, t.orderNo, t.purchaseWay, t.purchased, t.price, t.expires, unpaid);
        o.addProperty("payDueTimeText", unpaid ? "Please pay at the store before booking with it." : "");
        o.addProperty("custPointName", t.title);
        o.addProperty("quota", String.valueOf(t.total));
        o.addProperty("totalBookingCount", String.valueOf(t.total - t.remaining));
        o.addProperty("isMakeUp", false);
        o.addProperty("isNewposStore", false);
        o.addProperty("currentPeriord", "");
        o.addProperty("remainingClasses", String.valueOf(t.remaining));
        return o;
    }

    private JsonElement cardProgram(Member m, String cardId) {
        PassCard c = state.card(m, cardId);
        if (c == null) throw new Refusal(404, -2061, "Pass card not found", "This pass card is not in your wallet.");
        JsonObject o = orderInfo(c.title, c.orderNo, c.purchaseWay, c.purchased, c.price, c.expires, false);
        o.addProperty("stores", c.stores.isEmpty() ? "All stores" : String.join(", ", storeNames(c.stores)));
        o.addProperty("isNewposStore", false);
        return o;
    }

    private static JsonObject orderInfo(String name, String orderNo, String way, LocalDateTime purchased, int price, LocalDate expires, boolean unpaid) {
        return obj("projectName", name, "orderNumber", orderNo, "purchaseWay", way, "nextPayTime", "",
                "purchaseTime", purchased.format(SHOWN_TIME), "price", "NT$" + price,
                "duration", purchased.format(SHOWN) + " - " + expires.format(SHOWN), "period", "", "failPeriod", "",
                "payDueTimeText", "", "payUrl", "", "compensateNotice", "", "changeCardNumber", "", "termFailPointId", "",
                "termfailPayment", "", "unpaid", unpaid ? 1 : 0, "changeCardPay", false, "payStatus", unpaid ? 1 : 0,
                "onlinePaymentUnpaid", 0);
    }
}
