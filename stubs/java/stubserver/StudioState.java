/*
 * Replacement of the studio's REST server for this app's tests and start -- NOT the real server.
 * StudioState: the in-memory state (brand, stores, teachers, courses, this week's schedules, members with their
 * tickets, pass cards, bookings, gifts, messages, visits) seeded from stubs/seed.json, and the rules that change it
 * (log in, codes sent by "SMS", booking, cancelling, check-in, entry and exit, gifts). Every method is called with
 * the state locked (StudioServer synchronizes on it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StudioState {

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    public static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    // pointType of a booking: 0 online payment, 1 ticket, 2 pass card
    public static final int PAY_ONLINE = 0, PAY_TICKET = 1, PAY_PASSCARD = 2;
    // payStatus of an order: 1 paid, -2 waiting for the online payment
    public static final int PAID = 1, UNPAID = -2;

    /** A refusal: the HTTP status and the ErrorResponse the app reads. */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status, errorCode;
        public final String title, content;
        public final JsonArray buttons = new JsonArray();

        public Refusal(int status, int errorCode, String title, String content) {
            super(title + ": " + content);
            this.status = status;
            this.errorCode = errorCode;
            this.title = title;
            this.content = content;
        }

        /** A dialog button: its androidAction (e.g. "GOTO", "DETAILS", "CALL", "ForcedBooking") and target. */
        public Refusal button(String title, String action, String target) {
            JsonObject b = new JsonObject();
            b.addProperty("title", title);
            b.addProperty("action", action);
            b.addProperty("androidAction", action);
            b.addProperty("targetView", target);
            b.addProperty("androidTargetView", target);
            buttons.add(b);
            return this;
        }
    }

    static Refusal refuse(int errorCode, String title, String content) {
        return new Refusal(400, errorCode, title, content);
    }

    // ---------------------------------------------------------------- model

    public static class Store {
        public String storeId, name, description, address, phone, openTime, checkInCode;
        public String fbUrl, igUrl, lineUrl, youtubeUrl, webUrl;
        public List<String> photos = new ArrayList<>(), gates = new ArrayList<>();
        public Map<DayOfWeek, String> openHours = new LinkedHashMap<>();
        public int capacityLimit, orangeThreshold, redThreshold, othersPresent, entryPoints = 1;
        public boolean hasInvoice;
    }

    public static class Teacher {
        public String teacherId, name, description, photo;
        public List<String> photos = new ArrayList<>(), types = new ArrayList<>(), stores = new ArrayList<>();
    }

    public static class Course {
        public String courseId, name, type, typeName, description, photo;
        public List<String> photos = new ArrayList<>(), payments = new ArrayList<>();
        public int ticketCost = 1, points = 1, price, maxPerOrder = 1, cancelBeforeMinutes;
    }

    /** One class on one date (a seed slot put on a date of this week). */
    public static class Schedule {
        public String scheduleId, slotId, courseId, teacherId, storeId, classroom;
        public LocalDateTime start, end;
        public int capacity, takenByOthers;
        public final Set<String> seatWatchers = new LinkedHashSet<>();
    }

    public static class Partner {
        public String partnerId, name, birthday, gender;
    }

    public static class Ticket {
        public String pointId, title, orderNo, purchaseWay;
        public int total, remaining, price, payStatus;
        public List<String> courses = new ArrayList<>();
        public LocalDateTime purchased;
        public LocalDate expires;
    }

    public static class PassCard {
        public String cardId, title, style, orderNo, purchaseWay;
        public int passType, cardType, count, initialCount, price;
        public List<String> stores = new ArrayList<>();
        public LocalDateTime purchased;
        public LocalDate expires;
    }

    public static class Gift {
        public String giftMemberId, title, description;
        public LocalDate endDate;
        public boolean taken, popupRead;
        public JsonObject ticket;
    }

    public static class Member {
        public String userId, phone, passwordHash, name, birthday, email, city, address;
        public String emergContactName, emergContactPhone, mobileCarrier, photo, pnId, deviceId;
        public int sex = -1;
        public boolean emailVerified;
        public LocalDate joined;
        public final List<Partner> partners = new ArrayList<>();
        public final List<Ticket> tickets = new ArrayList<>();
        public final List<PassCard> passCards = new ArrayList<>();
        public final List<Gift> gifts = new ArrayList<>();

        /** "886" + the phone without its leading 0: the account the e-mail verification and deletion use. */
        public String account() {
            return "886" + phone.substring(1);
        }
    }

    public static class Booking {
        public String bookingId, name, partnerId;
        public String status = "booked"; // booked, cancelled
        public LocalDateTime checkedIn;
    }

    public static class Order {
        public String orderId, orderNo, scheduleId, memberId, custPointId, pointName;
        public int pointType, unitCost, amount, payStatus;
        public boolean invoice;
        public LocalDateTime created;
        public final List<Booking> bookings = new ArrayList<>();

        public List<Booking> active() {
            List<Booking> list = new ArrayList<>();
            for (Booking b : bookings) if ("booked".equals(b.status)) list.add(b);
            return list;
        }
    }

    public static class Visit {
        public String visitId, memberId, storeId, gateId, passcardId;
        public int count;
        public LocalDateTime entry, exit;
    }

    /** A change of a ticket ("ticket") or a pass card ("passcard"). */
    public static class Ledger {
        public String memberId, kind, refId, title;
        public int delta, balance;
        public LocalDateTime time;
    }

    public static class Message {
        public int id;
        public String kind, memberId, content; // kind: personal, repaas (system), brand
        public LocalDateTime time;
    }

    /** A text message the real server would send; here it is logged. */
    public static class Sms {
        public String phone, purpose, code, text;
        public LocalDateTime time;
    }

    public static class Mail {
        public String to, memberId, text;
        public LocalDateTime time;
    }

    static class Code {
        String code;
        boolean confirmed;
        LocalDateTime sent;
    }

    // ---------------------------------------------------------------- state

    public JsonObject seed;
    public String brandId, brandName, servicePhone;
    public final Map<String, Store> stores = new LinkedHashMap<>();
    public final Map<String, Teacher> teachers = new LinkedHashMap<>();
    public final Map<String, Course> courses = new LinkedHashMap<>();
    public final Map<String, Schedule> schedules = new LinkedHashMap<>();
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Visit> visits = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Sms> smsLog = new ArrayList<>();
    public final List<Mail> mailLog = new ArrayList<>();
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final Map<String, String> qrTokens = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** Moves the server's clock (e.g. to reach a cancel deadline in a test). */
    public Duration clockOffset = Duration.ZERO;
    public LocalDate today;
    private final SecureRandom random = new SecureRandom();
    private int sequence = 5000;

    public LocalDateTime now() {
        return LocalDateTime.now().plus(clockOffset);
    }

    String next(String prefix) {
        return prefix + (++sequence);
    }

    // ---------------------------------------------------------------- seed

    /** Reads the seed; every "{base}" in its texts becomes baseUrl (image addresses served by this server). */
    public static StudioState load(Path seedFile, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        StudioState state = new StudioState();
        state.read(JsonParser.parseString(text).getAsJsonObject());
        return state;
    }

    private void read(JsonObject s) {
        seed = s;
        today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now();
        JsonObject brand = s.getAsJsonObject("brand");
        brandId = str(brand, "brandId", "yolofit");
        brandName = str(brand, "name", brandId);
        servicePhone = str(brand, "servicePhone", "");

        for (JsonElement e : s.getAsJsonArray("stores")) {
            JsonObject o = e.getAsJsonObject();
            Store st = new Store();
            st.storeId = str(o, "storeId", null);
            st.name = str(o, "name", "");
            st.description = str(o, "description", "");
            st.address = str(o, "address", "");
            st.phone = str(o, "phone", "");
            st.openTime = str(o, "openTime", "");
            st.checkInCode = str(o, "checkInCode", "");
            st.fbUrl = str(o, "fbUrl", "");
            st.igUrl = str(o, "igUrl", "");
            st.lineUrl = str(o, "lineUrl", "");
            st.youtubeUrl = str(o, "youtubeUrl", "");
            st.webUrl = str(o, "webUrl", "");
            st.photos = strings(o, "photos");
            st.gates = strings(o, "gates");
            if (o.has("openHours")) {
                for (Map.Entry<String, JsonElement> h : o.getAsJsonObject("openHours").entrySet()) {
                    st.openHours.put(weekday(h.getKey()), h.getValue().getAsString());
                }
            }
            st.capacityLimit = num(o, "capacityLimit", 0);
            st.orangeThreshold = num(o, "orangeThreshold", 0);
            st.redThreshold = num(o, "redThreshold", 0);
            st.othersPresent = num(o, "othersPresent", 0);
            st.entryPoints = num(o, "entryPoints", 1);
            st.hasInvoice = bool(o, "hasInvoice", false);
            stores.put(st.storeId, st);
        }
        for (JsonElement e : s.getAsJsonArray("teachers")) {
            JsonObject o = e.getAsJsonObject();
            Teacher t = new Teacher();
            t.teacherId = str(o, "teacherId", null);
            t.name = str(o, "name", "");
            t.description = str(o, "description", "");
            t.photo = str(o, "photo", "");
            t.photos = strings(o, "photos");
            t.types = strings(o, "types");
            t.stores = strings(o, "stores");
            teachers.put(t.teacherId, t);
        }
        for (JsonElement e : s.getAsJsonArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            Course c = new Course();
            c.courseId = str(o, "courseId", null);
            c.name = str(o, "name", "");
            c.type = str(o, "type", "GroupCourse");
            c.typeName = str(o, "typeName", "");
            c.description = str(o, "description", "");
            c.photo = str(o, "photo", "");
            c.photos = strings(o, "photos");
            c.payments = strings(o, "payments");
            c.ticketCost = num(o, "ticketCost", 1);
            c.points = num(o, "points", 1);
            c.price = num(o, "price", 0);
            c.maxPerOrder = num(o, "maxPerOrder", 1);
            c.cancelBeforeMinutes = num(o, "cancelBeforeMinutes", 0);
            courses.put(c.courseId, c);
        }
        // the slots go on every date from a week ago to a week ahead that falls on one of their weekdays
        for (JsonElement e : s.getAsJsonArray("slots")) {
            JsonObject o = e.getAsJsonObject();
            List<DayOfWeek> days = new ArrayList<>();
            for (String d : strings(o, "weekdays")) days.add(weekday(d));
            for (int offset = -7; offset <= 7; offset++) {
                LocalDate date = today.plusDays(offset);
                if (!days.contains(date.getDayOfWeek())) continue;
                Schedule sc = new Schedule();
                sc.slotId = str(o, "slotId", null);
                sc.scheduleId = sc.slotId + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE);
                sc.courseId = str(o, "courseId", null);
                sc.teacherId = str(o, "teacherId", null);
                sc.storeId = str(o, "storeId", null);
                sc.classroom = str(o, "classroom", "");
                sc.start = date.atTime(LocalTime.parse(str(o, "start", "09:00")));
                sc.end = date.atTime(LocalTime.parse(str(o, "end", "10:00")));
                sc.capacity = num(o, "capacity", 10);
                sc.takenByOthers = num(o, "takenByOthers", 0);
                schedules.put(sc.scheduleId, sc);
            }
        }
        List<Schedule> sorted = new ArrayList<>(schedules.values());
        sorted.sort((a, b) -> a.start.compareTo(b.start));
        schedules.clear();
        for (Schedule sc : sorted) schedules.put(sc.scheduleId, sc);

        for (JsonElement e : s.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.userId = str(o, "userId", null);
            m.phone = str(o, "phone", null);
            String password = str(o, "password", null);
            m.passwordHash = password == null ? null : sha256(password);
            m.name = str(o, "name", "");
            m.sex = num(o, "sex", -1);
            m.birthday = str(o, "birthday", "");
            m.email = str(o, "email", "");
            m.emailVerified = bool(o, "emailVerified", false);
            m.city = str(o, "city", "");
            m.address = str(o, "address", "");
            m.emergContactName = str(o, "emergContactName", "");
            m.emergContactPhone = str(o, "emergContactPhone", "");
            m.mobileCarrier = str(o, "mobileCarrier", "");
            m.photo = str(o, "photo", "");
            m.joined = today.minusDays(num(o, "joinedDaysAgo", 0));
            for (JsonElement p : array(o, "partners")) {
                JsonObject po = p.getAsJsonObject();
                Partner partner = new Partner();
                partner.partnerId = str(po, "partnerId", null);
                partner.name = str(po, "name", "");
                partner.birthday = str(po, "birthday", "");
                partner.gender = str(po, "gender", "");
                m.partners.add(partner);
            }
            members.put(m.userId, m);
            for (JsonElement t : array(o, "tickets")) {
                Ticket ticket = ticket(t.getAsJsonObject(), now);
                m.tickets.add(ticket);
                record(m.userId, "ticket", ticket.pointId, "Bought", ticket.total, ticket.total, ticket.purchased);
            }
            for (JsonElement c : array(o, "passCards")) {
                JsonObject co = c.getAsJsonObject();
                PassCard card = new PassCard();
                card.cardId = str(co, "cardId", null);
                card.title = str(co, "title", "");
                card.passType = num(co, "passType", 2);
                card.cardType = num(co, "cardType", 2);
                card.count = num(co, "count", 0);
                card.initialCount = num(co, "initialCount", card.count);
                card.price = num(co, "price", 0);
                card.style = str(co, "style", "A");
                card.orderNo = str(co, "orderNo", "");
                card.purchaseWay = str(co, "purchaseWay", "Store counter");
                card.stores = strings(co, "stores");
                card.purchased = now.minusDays(num(co, "purchasedDaysAgo", 0)).withSecond(0).withNano(0);
                card.expires = card.purchased.toLocalDate().plusDays(num(co, "validDays", 365));
                m.passCards.add(card);
                record(m.userId, "passcard", card.cardId, "Bought", card.initialCount, card.initialCount, card.purchased);
            }
            for (JsonElement g : array(o, "gifts")) {
                JsonObject go = g.getAsJsonObject();
                Gift gift = new Gift();
                gift.giftMemberId = str(go, "giftMemberId", null);
                gift.title = str(go, "title", "");
                gift.description = str(go, "description", "");
                gift.endDate = today.plusDays(num(go, "validDays", 30));
                gift.taken = bool(go, "taken", false);
                gift.ticket = go.getAsJsonObject("ticket");
                m.gifts.add(gift);
            }
            for (JsonElement b : array(o, "bookings")) {
                seedBooking(m, b.getAsJsonObject());
            }
            for (Ticket t : m.tickets) balance(m, "ticket", t.pointId, t.remaining, t.purchased);
            for (PassCard c : m.passCards) if (c.passType != 3) balance(m, "passcard", c.cardId, c.count, c.purchased);
        }

        List<JsonObject> seedMessages = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("messages")) seedMessages.add(e.getAsJsonObject());
        seedMessages.sort((a, b) -> Integer.compare(num(b, "minutesAgo", 0), num(a, "minutesAgo", 0)));
        for (JsonObject o : seedMessages) {
            addMessage(str(o, "kind", "brand"), str(o, "memberId", null), str(o, "content", ""),
                    now.minusMinutes(num(o, "minutesAgo", 0)));
        }
    }

    private Ticket ticket(JsonObject t, LocalDateTime now) {
        Ticket ticket = new Ticket();
        ticket.pointId = str(t, "pointId", null);
        if (ticket.pointId == null) ticket.pointId = next("PT");
        ticket.title = str(t, "title", "");
        ticket.total = num(t, "total", 1);
        ticket.remaining = num(t, "remaining", ticket.total);
        ticket.price = num(t, "price", 0);
        ticket.payStatus = num(t, "payStatus", 0);
        ticket.orderNo = str(t, "orderNo", "");
        ticket.purchaseWay = str(t, "purchaseWay", "Store counter");
        ticket.courses = strings(t, "courses");
        ticket.purchased = now.minusDays(num(t, "purchasedDaysAgo", 0)).withSecond(0).withNano(0);
        ticket.expires = ticket.purchased.toLocalDate().plusDays(num(t, "validDays", 365));
        return ticket;
    }

    /** A seed booking: "slot" with "when" = "upcoming" (the next date after today) or "past" (the last before). */
    private void seedBooking(Member m, JsonObject b) {
        String slot = str(b, "slot", null);
        boolean upcoming = !"past".equals(str(b, "when", "upcoming"));
        Schedule found = null;
        for (Schedule sc : schedules.values()) {
            if (!sc.slotId.equals(slot)) continue;
            LocalDate d = sc.start.toLocalDate();
            if (upcoming && d.isAfter(today) && found == null) found = sc;
            if (!upcoming && d.isBefore(today)) found = sc;
        }
        if (found == null) throw new IllegalStateException("seed booking: no " + (upcoming ? "upcoming" : "past") + " date for slot " + slot);
        Course course = courses.get(found.courseId);
        int count = num(b, "count", 1);
        int pointType = num(b, "pointType", PAY_TICKET);
        Order order = newOrder(str(b, "orderId", null), m, found, pointType, str(b, "custPointId", null), count,
                strings(b, "partnerIds"), PAID, pointType == PAY_ONLINE ? course.price * count : 0);
        order.created = found.start.minusDays(2);
        if (bool(b, "attended", false)) for (Booking booking : order.bookings) booking.checkedIn = found.start.minusMinutes(10);
        String title = "Booked " + course.name + " " + found.start.format(DAY_TIME);
        if (order.pointType == PAY_TICKET) {
            Ticket t = ticket(m, order.custPointId);
            record(m.userId, "ticket", t.pointId, title, -order.unitCost * count, t.remaining, order.created);
        } else if (order.pointType == PAY_PASSCARD) {
            PassCard c = card(m, order.custPointId);
            record(m.userId, "passcard", c.cardId, title, -order.unitCost * count, c.count, order.created);
        }
    }

    /** Puts the seed records of a ticket / card in time order with running balances ending at its seed balance. */
    private void balance(Member m, String kind, String refId, int finalBalance, LocalDateTime purchased) {
        List<Ledger> entries = new ArrayList<>();
        int sum = 0;
        for (Ledger l : ledger) {
            if (l.memberId.equals(m.userId) && l.refId.equals(refId)) {
                entries.add(l);
                sum += l.delta;
            }
        }
        if (sum != finalBalance) record(m.userId, kind, refId, finalBalance < sum ? "Used before" : "Added before", finalBalance - sum, 0, purchased.plusHours(1));
        entries.clear();
        for (Ledger l : ledger) if (l.memberId.equals(m.userId) && l.refId.equals(refId)) entries.add(l);
        entries.sort((a, b) -> a.time.compareTo(b.time));
        int running = 0;
        for (Ledger l : entries) {
            running += l.delta;
            l.balance = running;
        }
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    static int num(JsonObject o, String key, int def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : def;
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsString());
        return list;
    }

    static DayOfWeek weekday(String text) {
        for (DayOfWeek d : DayOfWeek.values()) {
            if (d.name().startsWith(text.toUpperCase(Locale.ROOT))) return d;
        }
        throw new IllegalArgumentException("weekday " + text);
    }

    public static String weekdayName(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /** SHA-256 hex, as the app's HashUtil sends passwords and the e-mail verification code. */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0912345678 stays; 886912345678 (the e-mail / deletion account form) becomes 0912345678. */
    public static String phoneOf(String account) {
        if (account == null) return null;
        account = account.trim();
        if (account.startsWith("886") && account.length() == 12) return "0" + account.substring(3);
        if (account.startsWith("+886") && account.length() == 13) return "0" + account.substring(4);
        return account;
    }

    public Member memberByPhone(String account) {
        String phone = phoneOf(account);
        for (Member m : members.values()) if (m.phone.equals(phone)) return m;
        return null;
    }

    public Member memberForSession(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : members.get(userId);
    }

    Ticket ticket(Member m, String pointId) {
        for (Ticket t : m.tickets) if (t.pointId.equals(pointId)) return t;
        return null;
    }

    PassCard card(Member m, String cardId) {
        for (PassCard c : m.passCards) if (c.cardId.equals(cardId)) return c;
        return null;
    }

    public boolean ticketUsable(Ticket t) {
        return !t.expires.isBefore(now().toLocalDate()) && t.remaining > 0;
    }

    public boolean cardUsable(PassCard c) {
        return !c.expires.isBefore(now().toLocalDate()) && (c.passType == 3 || c.count > 0);
    }

    public int taken(Schedule sc) {
        int n = sc.takenByOthers;
        for (Order o : orders.values()) if (o.scheduleId.equals(sc.scheduleId)) n += o.active().size();
        return n;
    }

    public int freeSeats(Schedule sc) {
        return Math.max(0, sc.capacity - taken(sc));
    }

    public boolean started(Schedule sc) {
        return !now().isBefore(sc.start);
    }

    public List<Order> ordersOf(Member m, Schedule sc) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.memberId.equals(m.userId) && (sc == null || o.scheduleId.equals(sc.scheduleId))) list.add(o);
        }
        return list;
    }

    void record(String memberId, String kind, String refId, String title, int delta, int balance, LocalDateTime time) {
        Ledger l = new Ledger();
        l.memberId = memberId;
        l.kind = kind;
        l.refId = refId;
        l.title = title;
        l.delta = delta;
        l.balance = balance;
        l.time = time;
        ledger.add(l);
    }

    public Message addMessage(String kind, String memberId, String content, LocalDateTime time) {
        Message msg = new Message();
        msg.id = messages.size() + 1;
        msg.kind = kind;
        msg.memberId = memberId;
        msg.content = content;
        msg.time = time;
        messages.add(msg);
        return msg;
    }

    /** Newest first: the first page (startFrom null) or the page after the message with id startFrom. */
    public List<Message> messagePage(String kind, Member m, Integer startFrom, int size) {
        List<Message> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < size; i--) {
            Message msg = messages.get(i);
            if (!msg.kind.equals(kind)) continue;
            if ("personal".equals(kind) && (m == null || !m.userId.equals(msg.memberId))) continue;
            if (startFrom != null && msg.id >= startFrom) continue;
            page.add(msg);
        }
        return page;
    }

    // ---------------------------------------------------------------- account

    public String[] login(String account, String passwordHash, String pnId, String deviceId) {
        Member m = memberByPhone(account);
        if (m == null) {
            throw refuse(-1001, "Account not found", "No member uses " + account + ". Please register first.");
        }
        if (m.passwordHash == null) {
            throw refuse(-1002, "Membership not activated", "Your membership was made at the studio. Please verify your phone to set a password.")
                    .button("Verify", "GOTO", "BACK_VERIFY");
        }
        if (!m.passwordHash.equalsIgnoreCase(passwordHash == null ? "" : passwordHash)) {
            throw refuse(-1003, "Wrong password", "The password does not match this account.");
        }
        if (pnId != null && !pnId.isEmpty()) m.pnId = pnId;
        m.deviceId = deviceId;
        String sessionId = "s-" + UUID.randomUUID();
        sessions.put(sessionId, m.userId);
        return new String[]{m.userId, sessionId, "a-" + UUID.randomUUID(), "r-" + UUID.randomUUID()};
    }

    static void checkPhone(String phone) {
        if (phone == null || !phone.matches("09\\d{8}")) {
            throw refuse(-1010, "Invalid phone number", "Please enter a mobile number like 0912345678.");
        }
    }

    /**
     * Sends a verification code: purpose "register" (a new phone), "verify" (a member made at the studio that has no
     * password yet) or "forget" (a member with a password).
     */
    public Sms sendCode(String purpose, String phone) {
        checkPhone(phone);
        Member m = memberByPhone(phone);
        if ("register".equals(purpose) && m != null) {
            if (m.passwordHash == null) {
                throw refuse(-1011, "Already a member", "This phone belongs to a membership made at the studio. Please verify it instead.")
                        .button("Verify", "GOTO", "BACK_VERIFY");
            }
            throw refuse(-1012, "Already registered", "This phone is already registered. Please log in.")
                    .button("Log in", "DETAILS", "LOGIN");
        }
        if ("verify".equals(purpose)) {
            if (m == null) throw refuse(-1013, "Membership not found", "No membership uses this phone. Please register.");
            if (m.passwordHash != null) throw refuse(-1014, "Already activated", "This membership already has a password. Please log in.");
        }
        if ("forget".equals(purpose) && (m == null || m.passwordHash == null)) {
            throw refuse(-1015, "Account not found", "No account with a password uses this phone.");
        }
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sent = now();
        codes.put(purpose + ":" + phone, c);
        Sms sms = new Sms();
        sms.phone = phone;
        sms.purpose = purpose;
        sms.code = c.code;
        sms.text = "[" + brandName + "] Your verification code is " + c.code + " (valid 10 minutes).";
        sms.time = c.sent;
        smsLog.add(sms);
        System.out.println("[studio] SMS to " + phone + ": " + sms.text);
        return sms;
    }

    private Code checkCode(String purpose, String phone, String code) {
        Code c = codes.get(purpose + ":" + phone);
        if (c == null) throw refuse(-1020, "No code sent", "Please ask for a verification code first.");
        if (Duration.between(c.sent, now()).toMinutes() >= 10) throw refuse(-1021, "Code expired", "The code has expired. Please ask for a new one.");
        if (!c.code.equals(code)) throw refuse(-1022, "Wrong code", "The verification code does not match.");
        return c;
    }

    public void confirmCode(String purpose, String phone, String code) {
        checkPhone(phone);
        checkCode(purpose, phone, code).confirmed = true;
    }

    /** The last step of register / verify / forgotten password: the code again and the new password (hashed). */
    public Member setPassword(String purpose, String phone, String passwordHash, String code) {
        checkPhone(phone);
        Code c = checkCode(purpose, phone, code);
        if (!c.confirmed) throw refuse(-1023, "Code not confirmed", "Please confirm the verification code first.");
        if (passwordHash == null || passwordHash.isEmpty()) throw refuse(-1024, "No password", "Please enter a password.");
        Member m = memberByPhone(phone);
        if ("register".equals(purpose)) {
            if (m != null) throw refuse(-1012, "Already registered", "This phone is already registered. Please log in.");
            m = new Member();
            int max = 1000;
            for (String id : members.keySet()) max = Math.max(max, Integer.parseInt(id));
            m.userId = String.valueOf(max + 1);
            m.phone = phone;
            m.name = "";
            m.birthday = m.email = m.city = m.address = m.emergContactName = m.emergContactPhone = m.mobileCarrier = m.photo = "";
            m.joined = now().toLocalDate();
            members.put(m.userId, m);
            addMessage("personal", m.userId, "Welcome to " + brandName + "! Your account is ready.", now());
        }
        m.passwordHash = passwordHash.toLowerCase(Locale.ROOT);
        codes.remove(purpose + ":" + phone);
        return m;
    }

    public void changePassword(Member m, String oldHash, String newHash) {
        if (oldHash == null || !oldHash.equalsIgnoreCase(m.passwordHash)) {
            throw refuse(-1030, "Wrong password", "The current password does not match.");
        }
        if (newHash == null || newHash.isEmpty()) throw refuse(-1024, "No password", "Please enter a new password.");
        m.passwordHash = newHash.toLowerCase(Locale.ROOT);
    }

    /** The problems of a member form (MemberUpdateRequest), required fields as userInfoConstraints says. */
    public List<String> formProblems(JsonObject f) {
        List<String> problems = new ArrayList<>();
        JsonObject rules = seed.getAsJsonObject("userInfoConstraints");
        String[][] required = {{"isNameRequired", "name", "Name"}, {"isBirthRequired", "birthday", "Birthday"},
                {"isEmailRequired", "email", "E-mail"}, {"isAddressRequired", "address", "Address"},
                {"isEmergContactNameRequired", "emergContactName", "Emergency contact"},
                {"isEmergContactPhoneRequired", "emergContactPhone", "Emergency contact phone"}};
        for (String[] r : required) {
            if (bool(rules, r[0], false) && str(f, r[1], "").trim().isEmpty()) problems.add(r[2] + " is required.");
        }
        if (bool(rules, "isSexRequired", false) && num(f, "sex", -1) < 0) problems.add("Gender is required.");
        String email = str(f, "email", "");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) problems.add("The e-mail address is not valid.");
        String birthday = str(f, "birthday", "");
        if (!birthday.isEmpty()) {
            try {
                LocalDate.parse(birthday, DAY); // the app sends yyyy-MM-dd
            } catch (Exception e) {
                problems.add("The birthday must look like 1990-01-31.");
            }
        }
        String emergPhone = str(f, "emergContactPhone", "");
        if (!emergPhone.isEmpty() && !emergPhone.matches("\\d{8,10}")) problems.add("The emergency contact phone is not valid.");
        String carrier = str(f, "mobileCarrier", "");
        if (!carrier.isEmpty() && !carrier.matches("/[0-9A-Z.+-]{7}")) problems.add("The mobile carrier must look like /ABC1234.");
        return problems;
    }

    public void updateMember(Member m, JsonObject f) {
        List<String> problems = formProblems(f);
        if (!problems.isEmpty()) throw refuse(-1040, "Please check your details", String.join("\n", problems));
        String email = str(f, "email", "");
        if (!email.equalsIgnoreCase(m.email)) m.emailVerified = false;
        m.name = str(f, "name", m.name);
        m.sex = num(f, "sex", m.sex);
        m.birthday = str(f, "birthday", "").replace('-', '/'); // shown as yyyy/MM/dd
        m.email = email;
        m.city = str(f, "city", "");
        m.address = str(f, "address", "");
        m.emergContactName = str(f, "emergContactName", "");
        m.emergContactPhone = str(f, "emergContactPhone", "");
        m.mobileCarrier = str(f, "mobileCarrier", "");
    }

    /** The verification e-mail: authCode must be sha256(brandId + "_" + account + "_" + the member's e-mail). */
    public Mail sendVerifyEmail(String authCode, String account) {
        Member m = memberByPhone(account);
        if (m == null) throw refuse(-1050, "Account not found", "No member uses this account.");
        if (m.email == null || m.email.isEmpty()) throw refuse(-1051, "No e-mail", "Please fill in your e-mail address first.");
        String expected = sha256(brandId + "_" + m.account() + "_" + m.email);
        if (!expected.equalsIgnoreCase(authCode)) throw refuse(-1052, "Invalid request", "The verification request does not match your e-mail address.");
        Mail mail = new Mail();
        mail.to = m.email;
        mail.memberId = m.userId;
        mail.text = "Please confirm " + m.email + " for your " + brandName + " account.";
        mail.time = now();
        mailLog.add(mail);
        System.out.println("[studio] e-mail to " + m.email + ": " + mail.text);
        return mail;
    }

    public void deleteAccount(Member m, String account) {
        if (!m.phone.equals(phoneOf(account))) throw new Refusal(403, -1060, "Not your account", "You can only delete your own account.");
        for (Order o : ordersOf(m, null)) {
            Schedule sc = schedules.get(o.scheduleId);
            if (!started(sc)) for (Booking b : o.active()) b.status = "cancelled";
        }
        members.remove(m.userId);
        sessions.values().removeAll(Collections.singleton(m.userId));
        qrTokens.values().removeAll(Collections.singleton(m.userId));
    }

    // ---------------------------------------------------------------- booking

    /** The cost of one seat with the chosen payment: classes of a ticket, points or entries of a pass card. */
    int unitCost(Member m, Course c, int pointType, String custPointId) {
        if (pointType == PAY_TICKET) return c.ticketCost;
        if (pointType == PAY_PASSCARD) {
            PassCard card = card(m, custPointId);
            if (card == null || card.passType == 3) return 0;
            return card.passType == 1 ? c.points : 1;
        }
        return c.price;
    }

    String pointName(Member m, int pointType, String custPointId) {
        if (pointType == PAY_TICKET) {
            Ticket t = ticket(m, custPointId);
            return t == null ? "Ticket" : t.title;
        }
        if (pointType == PAY_PASSCARD) {
            PassCard c = card(m, custPointId);
            return c == null ? "Pass card" : c.title;
        }
        return "Online payment";
    }

    public Schedule schedule(String scheduleId) {
        Schedule sc = schedules.get(scheduleId);
        if (sc == null) throw new Refusal(404, -2000, "Class not found", "This class is not on the schedule.");
        return sc;
    }

    /** Why this member can't book n seats now (or nothing). */
    void checkBookable(Member m, Schedule sc, int count, List<String> partnerIds, boolean force) {
        Course course = courses.get(sc.courseId);
        if (started(sc)) throw refuse(-2001, "Booking closed", "This class has already started.");
        if (count < 1 || count > course.maxPerOrder) {
            throw refuse(-2002, "Invalid number of seats", "You can book 1 to " + course.maxPerOrder + " seat(s) of " + course.name + ".");
        }
        int free = freeSeats(sc);
        if (free == 0) {
            throw refuse(-2003, "Class full", course.name + " on " + sc.start.format(DAY_TIME) + " is full. You can ask to be told when a seat is free.");
        }
        if (free < count) throw refuse(-2004, "Not enough seats", "Only " + free + " seat(s) left in " + course.name + ".");
        if (partnerIds != null) {
            if (partnerIds.size() > count) throw refuse(-2005, "Too many partners", "Choose at most " + count + " partner(s).");
            for (String id : partnerIds) {
                boolean known = false;
                for (Partner p : m.partners) known |= p.partnerId.equals(id);
                if (!known) throw refuse(-2006, "Unknown partner", "Partner " + id + " is not on your member details.");
            }
        }
        if (!force) {
            for (Order o : ordersOf(m, null)) {
                if (o.active().isEmpty()) continue;
                Schedule other = schedules.get(o.scheduleId);
                if (other.start.isBefore(sc.end) && sc.start.isBefore(other.end)) {
                    String what = other == sc ? "You have already booked this class." :
                            "You have booked " + courses.get(other.courseId).name + " at " + other.start.format(HM) + "-" + other.end.format(HM) + " on the same time.";
                    throw refuse(-2007, "Booking conflict", what + " Book anyway?")
                            .button("Book anyway", "ForcedBooking", "")
                            .button("Cancel", "", "");
                }
            }
        }
    }

    /** Books with a ticket (pointType 1) or a pass card (pointType 2): takes the seats and the classes / points. */
    public Order reserve(Member m, String scheduleId, int pointType, String custPointId, int count, List<String> partnerIds, boolean force) {
        Schedule sc = schedule(scheduleId);
        Course course = courses.get(sc.courseId);
        checkBookable(m, sc, count, partnerIds, force);
        LocalDate date = sc.start.toLocalDate();
        int cost;
        if (pointType == PAY_TICKET) {
            if (!course.payments.contains("ticket")) throw refuse(-2010, "Payment not accepted", course.name + " can't be paid with a ticket.");
            Ticket t = custPointId == null || custPointId.isEmpty() ? firstTicket(m, course, count) : ticket(m, custPointId);
            if (t == null) throw refuse(-2011, "No ticket", "You have no ticket for " + course.name + ".");
            if (!t.courses.isEmpty() && !t.courses.contains(course.courseId)) throw refuse(-2012, "Ticket not valid", t.title + " can't be used for " + course.name + ".");
            if (t.payStatus == UNPAID) throw refuse(-2013, "Ticket unpaid", t.title + " is not paid yet. Please pay at the store first.");
            if (t.expires.isBefore(date)) throw refuse(-2014, "Ticket expired", t.title + " expires on " + t.expires.format(SHOWN) + ".");
            cost = course.ticketCost * count;
            if (t.remaining < cost) {
                throw refuse(-2015, "Not enough classes", t.title + " has " + t.remaining + " class(es) left; " + count + " seat(s) of " + course.name + " need " + cost + ".");
            }
            t.remaining -= cost;
            custPointId = t.pointId;
        } else if (pointType == PAY_PASSCARD) {
            if (!course.payments.contains("passcard")) throw refuse(-2010, "Payment not accepted", course.name + " can't be paid with a pass card.");
            PassCard c = card(m, custPointId);
            if (c == null) throw refuse(-2016, "No pass card", "This pass card is not yours.");
            if (!c.stores.isEmpty() && !c.stores.contains(sc.storeId)) throw refuse(-2017, "Pass card not valid here", c.title + " can't be used at " + stores.get(sc.storeId).name + ".");
            if (c.expires.isBefore(date)) throw refuse(-2014, "Pass card expired", c.title + " expires on " + c.expires.format(SHOWN) + ".");
            cost = unitCost(m, course, pointType, custPointId) * count;
            if (c.passType != 3 && c.count < cost) {
                throw refuse(-2018, "Not enough on the pass card", c.title + " has " + c.count + " left; " + count + " seat(s) of " + course.name + " need " + cost + ".");
            }
            if (c.passType != 3) c.count -= cost;
        } else {
            throw refuse(-2019, "Pay online", "Online payment goes through the online checkout.");
        }
        Order o = newOrder(null, m, sc, pointType, custPointId, count, partnerIds, PAID, 0);
        if (pointType == PAY_TICKET) {
            record(m.userId, "ticket", custPointId, "Booked " + course.name + " " + sc.start.format(DAY_TIME), -cost, ticket(m, custPointId).remaining, o.created);
        } else {
            record(m.userId, "passcard", custPointId, "Booked " + course.name + " " + sc.start.format(DAY_TIME), -cost, card(m, custPointId).count, o.created);
        }
        addMessage("personal", m.userId, "Booking confirmed: " + course.name + " on " + sc.start.format(DAY_TIME) + " (" + count + " seat(s), " + o.pointName + ").", o.created);
        return o;
    }

    private Ticket firstTicket(Member m, Course course, int count) {
        for (Ticket t : m.tickets) {
            if (t.payStatus != UNPAID && ticketUsable(t) && (t.courses.isEmpty() || t.courses.contains(course.courseId)) && t.remaining >= course.ticketCost * count) return t;
        }
        return null;
    }

    /** Books for online payment: the seats are held and the order waits unpaid until markPaid. */
    public Order bookOnline(Member m, String scheduleId, int count, Integer amount, List<String> partnerIds, boolean invoice, boolean force) {
        Schedule sc = schedule(scheduleId);
        Course course = courses.get(sc.courseId);
        if (!course.payments.contains("online") || course.price <= 0) throw refuse(-2010, "Payment not accepted", course.name + " can't be paid online.");
        checkBookable(m, sc, count, partnerIds, force);
        int total = course.price * count;
        if (amount != null && amount != total) throw refuse(-2020, "Amount changed", count + " seat(s) of " + course.name + " cost NT$" + total + ", not NT$" + amount + ".");
        Order o = newOrder(null, m, sc, PAY_ONLINE, null, count, partnerIds, UNPAID, total);
        o.invoice = invoice;
        addMessage("personal", m.userId, "Booking " + o.orderId + " for " + course.name + " on " + sc.start.format(DAY_TIME) + " waits for your payment of NT$" + total + ".", o.created);
        return o;
    }

    private Order newOrder(String orderId, Member m, Schedule sc, int pointType, String custPointId, int count, List<String> partnerIds, int payStatus, int amount) {
        Order o = new Order();
        o.orderId = orderId == null ? next("BO") : orderId;
        o.orderNo = "YF" + o.orderId;
        o.scheduleId = sc.scheduleId;
        o.memberId = m.userId;
        o.pointType = pointType;
        o.custPointId = custPointId;
        o.pointName = pointName(m, pointType, custPointId);
        o.unitCost = unitCost(m, courses.get(sc.courseId), pointType, custPointId);
        o.payStatus = payStatus;
        o.amount = amount;
        o.created = now();
        List<String> partners = partnerIds == null ? new ArrayList<>() : partnerIds;
        for (int i = 0; i < count; i++) {
            Booking b = new Booking();
            b.bookingId = o.orderId + "-" + (i + 1);
            int p = i - (count - partners.size());
            if (p >= 0) {
                for (Partner partner : m.partners) {
                    if (partner.partnerId.equals(partners.get(p))) {
                        b.partnerId = partner.partnerId;
                        b.name = partner.name;
                    }
                }
            } else {
                b.name = m.name;
            }
            o.bookings.add(b);
        }
        orders.put(o.orderId, o);
        sc.seatWatchers.remove(m.userId);
        return o;
    }

    public Order order(Member m, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.memberId.equals(m.userId)) throw new Refusal(404, -2030, "Booking not found", "This booking is not in your records.");
        return o;
    }

    /** Whether (and until when) the member may still cancel online. */
    public boolean cancellable(Order o) {
        Schedule sc = schedules.get(o.scheduleId);
        Course c = courses.get(sc.courseId);
        return !o.active().isEmpty() && now().isBefore(sc.start.minusMinutes(c.cancelBeforeMinutes))
                && !(o.pointType == PAY_ONLINE && o.payStatus == PAID);
    }

    /** Cancels the given bookings (or cancelCount of them, partners' first) and gives the classes / points back. */
    public String cancel(Member m, String orderId, Integer cancelCount, List<String> bookingIds) {
        Order o = order(m, orderId);
        Schedule sc = schedules.get(o.scheduleId);
        Course course = courses.get(sc.courseId);
        Store store = stores.get(sc.storeId);
        List<Booking> active = o.active();
        if (active.isEmpty()) throw refuse(-2031, "Already cancelled", "This booking has been cancelled already.");
        if (started(sc)) throw refuse(-2032, "Class started", "A class that has started can't be cancelled.");
        if (!now().isBefore(sc.start.minusMinutes(course.cancelBeforeMinutes))) {
            throw refuse(-2033, "Too late to cancel", course.name + " can be cancelled online until " + course.cancelBeforeMinutes
                    + " minutes before it starts. Please call the store.").button("Call the store", "CALL", store.phone);
        }
        if (o.pointType == PAY_ONLINE && o.payStatus == PAID) {
            throw refuse(-2034, "Paid online", "A booking paid online is refunded by the store. Please call the store.").button("Call the store", "CALL", store.phone);
        }
        List<Booking> chosen = new ArrayList<>();
        if (bookingIds != null && !bookingIds.isEmpty()) {
            for (String id : bookingIds) {
                Booking found = null;
                for (Booking b : active) if (b.bookingId.equals(id)) found = b;
                if (found == null) throw refuse(-2035, "Unknown booking", "Booking " + id + " is not an active seat of this order.");
                chosen.add(found);
            }
        } else {
            int n = cancelCount == null ? 1 : cancelCount;
            if (n < 1 || n > active.size()) throw refuse(-2036, "Invalid number", "You can cancel 1 to " + active.size() + " seat(s).");
            List<Booking> order = new ArrayList<>(active);
            order.sort((a, b) -> Boolean.compare(a.partnerId == null, b.partnerId == null));
            chosen.addAll(order.subList(0, n));
        }
        for (Booking b : chosen) {
            if (b.checkedIn != null) throw refuse(-2037, "Already checked in", "A seat that has checked in can't be cancelled.");
        }
        for (Booking b : chosen) b.status = "cancelled";
        int back = o.unitCost * chosen.size();
        String refund;
        if (o.pointType == PAY_TICKET) {
            Ticket t = ticket(m, o.custPointId);
            t.remaining += back;
            record(m.userId, "ticket", t.pointId, "Cancelled " + course.name + " " + sc.start.format(DAY_TIME), back, t.remaining, now());
            refund = back + " class(es) back on " + t.title + " (" + t.remaining + " left).";
        } else if (o.pointType == PAY_PASSCARD) {
            PassCard c = card(m, o.custPointId);
            if (c.passType != 3) c.count += back;
            if (back > 0) record(m.userId, "passcard", c.cardId, "Cancelled " + course.name + " " + sc.start.format(DAY_TIME), back, c.count, now());
            refund = c.passType == 3 ? c.title + " is unchanged." : back + " back on " + c.title + " (" + c.count + " left).";
        } else {
            o.amount = course.price * o.active().size();
            refund = "Nothing was paid yet; the payment due is now NT$" + o.amount + ".";
        }
        String text = chosen.size() + " seat(s) of " + course.name + " on " + sc.start.format(DAY_TIME) + " cancelled. " + refund;
        addMessage("personal", m.userId, "Booking cancelled: " + text, now());
        for (String watcher : new ArrayList<>(sc.seatWatchers)) {
            addMessage("personal", watcher, "A seat is free: " + course.name + " on " + sc.start.format(DAY_TIME) + " at " + store.name + ". Book it now!", now());
        }
        sc.seatWatchers.clear();
        return text;
    }

    /** The billing service's confirmation (only tests call this). */
    public Order markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.pointType != PAY_ONLINE) throw new IllegalArgumentException(orderId + " is not an online payment");
        o.payStatus = PAID;
        addMessage("personal", o.memberId, "Payment of NT$" + o.amount + " received for booking " + o.orderId + ".", now());
        return o;
    }

    public void watchSeat(Member m, String scheduleId, boolean watch) {
        Schedule sc = schedule(scheduleId);
        if (watch) {
            if (started(sc)) throw refuse(-2001, "Booking closed", "This class has already started.");
            if (freeSeats(sc) > 0) throw refuse(-2040, "Seats available", "This class still has free seats. Book now!");
            sc.seatWatchers.add(m.userId);
        } else if (!sc.seatWatchers.remove(m.userId)) {
            throw refuse(-2041, "No notification", "You had not asked to be told about a free seat in this class.");
        }
    }

    // ---------------------------------------------------------------- store visits

    public Store storeOfGate(String gateId) {
        for (Store s : stores.values()) if (s.gates.contains(gateId)) return s;
        return null;
    }

    public int present(Store s) {
        int n = s.othersPresent;
        for (Visit v : visits) if (v.storeId.equals(s.storeId) && v.exit == null) n += v.count;
        return n;
    }

    public Visit openVisit(Member m) {
        for (Visit v : visits) if (v.memberId.equals(m.userId) && v.exit == null) return v;
        return null;
    }

    /** Entry through a gate with a pass card: records the visit and takes the entries / points. */
    public Visit entry(Member m, String gateId, String cardId, int count) {
        Store store = storeOfGate(gateId);
        if (store == null) throw refuse(-3001, "Unknown QR code", "This QR code is not a gate of " + brandName + ".");
        Visit open = openVisit(m);
        if (open != null) throw refuse(-3002, "Already inside", "You entered " + stores.get(open.storeId).name + " at " + open.entry.format(HM) + ". Please check out first.");
        PassCard c = card(m, cardId);
        if (c == null) throw refuse(-3003, "No pass card", "Please choose one of your pass cards.");
        if (c.cardType != 2) throw refuse(-3004, "Not an entry card", c.title + " is for booking classes only.");
        if (c.expires.isBefore(now().toLocalDate())) throw refuse(-3005, "Pass card expired", c.title + " expired on " + c.expires.format(SHOWN) + ".");
        if (!c.stores.isEmpty() && !c.stores.contains(store.storeId)) throw refuse(-3006, "Not valid here", c.title + " can't be used at " + store.name + ".");
        int n = Math.max(1, count);
        int cost = c.passType == 3 ? 0 : (c.passType == 1 ? store.entryPoints : 1) * n;
        if (c.count < cost) throw refuse(-3007, "Not enough on the pass card", c.title + " has " + c.count + " left; entry needs " + cost + ".");
        if (store.capacityLimit > 0 && present(store) + n > store.capacityLimit) {
            throw refuse(-3008, "Store full", store.name + " is full right now (" + present(store) + "/" + store.capacityLimit + "). Please try again later.");
        }
        c.count -= cost;
        Visit v = new Visit();
        v.visitId = next("V");
        v.memberId = m.userId;
        v.storeId = store.storeId;
        v.gateId = gateId;
        v.passcardId = c.cardId;
        v.count = n;
        v.entry = now();
        visits.add(v);
        if (cost > 0) record(m.userId, "passcard", c.cardId, "Entry " + store.name, -cost, c.count, v.entry);
        return v;
    }

    public Visit exit(Member m, String gateId) {
        Store store = storeOfGate(gateId);
        if (store == null) throw refuse(-3001, "Unknown QR code", "This QR code is not a gate of " + brandName + ".");
        Visit v = openVisit(m);
        if (v == null || !v.storeId.equals(store.storeId)) throw refuse(-3010, "No entry found", "You have not entered " + store.name + ".");
        v.exit = now();
        return v;
    }

    /** Check-in for today's booked classes at the store whose check-in QR code this is. */
    public List<Order> checkIn(Member m, String code, List<String> ids) {
        Store store = null;
        for (Store s : stores.values()) if (s.checkInCode.equals(code)) store = s;
        if (store == null) throw refuse(-3020, "Unknown QR code", "This QR code is not a check-in code of " + brandName + ".");
        LocalDateTime now = now();
        List<Order> done = new ArrayList<>();
        for (Order o : ordersOf(m, null)) {
            Schedule sc = schedules.get(o.scheduleId);
            if (!sc.storeId.equals(store.storeId) || o.active().isEmpty()) continue;
            if (now.isBefore(sc.start.minusMinutes(60)) || now.isAfter(sc.end)) continue;
            if (ids != null && !ids.isEmpty()) {
                boolean listed = ids.contains(o.orderId);
                for (Booking b : o.bookings) listed |= ids.contains(b.bookingId);
                if (!listed) continue;
            }
            if (o.pointType == PAY_ONLINE && o.payStatus != PAID) {
                throw refuse(-3021, "Unpaid booking", "Booking " + o.orderId + " is not paid yet.");
            }
            for (Booking b : o.active()) {
                if (b.checkedIn == null && (ids == null || ids.isEmpty() || ids.contains(o.orderId) || ids.contains(b.bookingId))) b.checkedIn = now;
            }
            done.add(o);
        }
        if (done.isEmpty()) throw refuse(-3022, "Nothing to check in", "You have no class to check in at " + store.name + " now (from 60 minutes before it starts until it ends).");
        return done;
    }

    // ---------------------------------------------------------------- gifts

    public Gift takeGift(Member m, String giftMemberId) {
        Gift gift = null;
        for (Gift g : m.gifts) if (g.giftMemberId.equals(giftMemberId)) gift = g;
        if (gift == null) throw new Refusal(404, -4001, "Gift not found", "This gift is not in your gift box.");
        if (gift.taken) throw refuse(-4002, "Already taken", gift.title + " was taken already.");
        if (gift.endDate.isBefore(now().toLocalDate())) throw refuse(-4003, "Gift expired", gift.title + " expired on " + gift.endDate.format(SHOWN) + ".");
        gift.taken = true;
        gift.popupRead = true;
        Ticket t = ticket(gift.ticket == null ? new JsonObject() : gift.ticket, now());
        t.purchaseWay = "Gift";
        m.tickets.add(t);
        record(m.userId, "ticket", t.pointId, "Gift: " + gift.title, t.total, t.remaining, now());
        addMessage("personal", m.userId, "Gift taken: " + t.title + " is in your wallet.", now());
        return gift;
    }

    public String qrToken(Member m) {
        String token = "qr-" + UUID.randomUUID();
        qrTokens.put(token, m.userId);
        return token;
    }
}
