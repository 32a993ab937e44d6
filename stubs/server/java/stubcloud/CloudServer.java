// Stand-in for the app's cloud service (HTTP): attendance rules and check-ins, door access records, persons and their device authorisations.
package stubcloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Every call is a POST with a JSON body. /token {sessid} gives {code, auth_token} (HTTP 401 unless the session came from a sign-in);
 * /api {action, auth_token, ...} answers {code, msg, ...}: code 401 for an unknown token, 400 for bad input,
 * 10400 where a device has no attendance rule; GET /{face_url} serves a held photo. Days are "yyyy-MM-dd" in this machine's time zone, times Unix seconds.
 */
public class CloudServer {
    static class Data {
        List<Device> devices = new ArrayList<>();
        List<Person> persons = new ArrayList<>();
        List<Rule> rules = new ArrayList<>();
        List<Rec> checkins = new ArrayList<>();
        List<Rec> access = new ArrayList<>();
    }

    /** A device's face repository (status 0: none) and the persons authorised on its door and for attendance. */
    static class Device {
        String cid;
        int status;
        Set<String> door = new LinkedHashSet<>(), kaoqin = new LinkedHashSet<>();
    }

    static class Person {
        String person_id, person_name, face_url;
        int person_type;
        boolean is_star;
        long create_time;
    }

    static class Rule {
        String cid, name, work_time_am, work_time_pm, persons = "";
        int work_week, timezone;
    }

    /** A check-in or a door access; person_id "" is a stranger. Seeds may give days_ago + at ("HH:mm") instead of time. */
    static class Rec {
        String cid, person_id = "", face_url, at;
        int days_ago;
        long time;
        float temperature;
    }

    /** One person's attendance on one device's work day. */
    static class Day {
        String day;
        long first_time, last_time;
        boolean late, early, absent;
    }

    private final Data data;
    private final Set<String> tokens = new HashSet<>();
    private final ZoneId zone = ZoneId.systemDefault();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ChannelServer channel;

    private CloudServer(int port, Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        List<Rec> all = new ArrayList<>(data.checkins);
        all.addAll(data.access);
        for (Rec r : all) {
            if (r.time == 0) r.time = LocalDate.now(zone).minusDays(r.days_ago).atTime(LocalTime.parse(r.at)).atZone(zone).toEpochSecond();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/token", ex -> serve(ex, true));
        http.createContext("/api", ex -> serve(ex, false));
        http.createContext("/", this::photo);
        http.start();
        channel = ChannelServer.start(port + 1);
    }

    public static CloudServer start(int port) throws IOException {
        return new CloudServer(port, Paths.get(System.getProperty("cloud.data", "stubs/server/cloud-data.json")));
    }

    public void stop() throws IOException {
        http.stop(0);
        channel.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new CloudServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/cloud-data.json"));
        System.out.println("cloud on 127.0.0.1:" + port + ", message channel on " + (port + 1));
    }

    private void serve(HttpExchange ex, boolean token) throws IOException {
        Map<String, Object> out;
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject in = gson.fromJson(r, JsonObject.class);
            synchronized (this) {
                out = token ? token(in) : api(in);
            }
        } catch (RuntimeException e) {
            out = res(400, "invalid request: " + e);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(token && !out.get("code").equals(200) ? 401 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** GET /{face_url}: the photo of a person or record held here, from stubs/server/photos; 404 for any other path. */
    private void photo(HttpExchange ex) throws IOException {
        String url = ex.getRequestURI().getPath().substring(1);
        boolean held = false;
        synchronized (this) {
            for (Person p : data.persons) held |= url.equals(p.face_url);
            for (Rec r : data.checkins) held |= url.equals(r.face_url);
            for (Rec r : data.access) held |= url.equals(r.face_url);
        }
        Path file = Paths.get("stubs/server/photos", url);
        if (held && Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } else {
            ex.sendResponseHeaders(404, -1);
        }
        ex.close();
    }

    private Map<String, Object> token(JsonObject in) {
        String session = str(in, "sessid");
        if (session == null || !channel.hasSession(session)) return res(401, "not signed in");
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return res(200, "ok", "auth_token", token);
    }

    private Map<String, Object> api(JsonObject in) {
        if (!tokens.contains(str(in, "auth_token"))) return res(401, "invalid token");
        String action = str(in, "action"), cid = str(in, "cid");
        Rule rule = rule(cid);
        switch (action) {
            case "GetCheckinRule":
                return rule == null ? res(10400, "no attendance rule") : res(200, "ok", "name", rule.name, "cid", rule.cid,
                        "work_time_am", rule.work_time_am, "work_time_pm", rule.work_time_pm, "work_week", rule.work_week,
                        "persons", rule.persons, "person_count", due(rule).size(), "timezone", rule.timezone);
            case "SetCheckinRule":
            case "EditCheckinRule": {
                boolean set = action.startsWith("Set");
                if (!set && rule == null) return res(10400, "no attendance rule");
                String name = str(in, "name"), am = str(in, "work_time_am"), pm = str(in, "work_time_pm"), persons = str(in, "persons");
                String times = "\\d\\d:\\d\\d-\\d\\d:\\d\\d";
                if (cid == null || cid.isEmpty() || name == null || name.isEmpty() || am == null || !am.matches(times)
                        || pm == null || !pm.matches(times)) return res(400, "the rule needs a device, a name and both times");
                if (rule == null) {
                    rule = new Rule();
                    rule.cid = cid;
                    data.rules.add(rule);
                }
                rule.name = name;
                rule.work_time_am = am;
                rule.work_time_pm = pm;
                rule.work_week = (int) num(in, "work_week", 0);
                if (persons != null && !persons.equals("none")) rule.persons = persons;
                if (set) rule.timezone = (int) num(in, "timezone", 0);
                return res(200, set ? "rule set" : "rule changed");
            }
            case "DelCheckinRule":
                if (rule == null) return res(10400, "no attendance rule");
                data.rules.remove(rule);
                return res(200, "rule deleted");
            case "CheckinGeneralDay": {
                if (rule == null) return res(10400, "no attendance rule");
                int[] n = new int[5];
                for (String p : due(rule)) {
                    Day d = day(rule, p, LocalDate.parse(str(in, "day")));
                    if (d == null) continue;
                    n[0]++;
                    if (d.absent) n[4]++;
                    if (d.late) n[2]++;
                    if (d.early) n[3]++;
                    if (!d.absent && !d.late && !d.early) n[1]++;
                }
                return res(200, "ok", "day", str(in, "day"), "total", n[0], "normal", n[1], "late", n[2], "early", n[3], "absent", n[4]);
            }
            case "CheckinGeneralMonth": {
                YearMonth month = YearMonth.parse(str(in, "month"));
                List<Object> days = new ArrayList<>();
                for (LocalDate date = month.atDay(1); !date.isAfter(month.atEndOfMonth()); date = date.plusDays(1)) {
                    int state = 0;
                    for (Rule r : data.rules) {
                        for (String p : due(r)) {
                            Day d = day(r, p, date);
                            if (d != null) state = Math.max(state, d.late || d.early || d.absent ? 2 : 1);
                        }
                    }
                    days.add(map("day", date.toString(), "state", state));
                }
                return res(200, "ok", "data", days);
            }
            case "CheckinListMonthAll": {
                Set<String> ids = new LinkedHashSet<>();
                for (Person p : persons()) {
                    for (Rule r : data.rules) if (due(r).contains(p.person_id)) ids.add(p.person_id);
                }
                List<Object> rows = new ArrayList<>();
                for (String id : ids) rows.add(month(id, YearMonth.parse(str(in, "month")), null));
                return res(200, "ok", "data", page(rows, in), "count", rows.size());
            }
            case "CheckinListMonthOne": {
                if (person(str(in, "person_id")) == null) return res(400, "no such person");
                List<Day> days = new ArrayList<>();
                Map<String, Object> out = month(str(in, "person_id"), YearMonth.parse(str(in, "month")), days);
                out.put("data", days);
                return out;
            }
            case "CheckinList": {
                long from = sec(str(in, "begin_time"), false), to = sec(str(in, "end_time"), true);
                long status = num(in, "status", 0), temperature = num(in, "temperature_status", 0);
                List<Object> rows = new ArrayList<>();
                for (Rec c : newestFirst(data.checkins)) {
                    Person p = person(c.person_id);
                    int st = status(c), tst = c.temperature >= 37.3f ? 2 : 1;
                    if (p == null || c.time < from || c.time > to || !any(cid, c.cid) || !named(p, str(in, "person_name"))
                            || status > 0 && status != st || temperature > 0 && temperature != tst) continue;
                    rows.add(map("cid", c.cid, "person_id", p.person_id, "person_name", p.person_name, "person_type", p.person_type,
                            "face_url", c.face_url != null ? c.face_url : p.face_url, "time", c.time, "temperature", c.temperature,
                            "temperature_status", tst, "status", st));
                }
                return res(200, "ok", "data", page(rows, in), "count", rows.size());
            }
            case "ListAccessControlMsg": {
                long from = sec(str(in, "begin_time"), false), to = sec(str(in, "end_time"), true);
                String name = str(in, "person_name");
                return access(in, a -> any(cid, a.cid) && a.time >= from && a.time <= to
                        && (name == null || name.isEmpty() || named(person(a.person_id), name)));
            }
            case "ListPersonAccessControlMsg":
                return access(in, a -> any(cid, a.cid) && a.person_id.equals(str(in, "person_id")));
            case "ListPerson": {
                long type = num(in, "person_type", 0);
                int[] counts = new int[4];
                List<Object> rows = new ArrayList<>();
                for (Person p : persons()) {
                    if (!named(p, str(in, "key"))) continue;
                    counts[p.person_type]++;
                    if (type == 0 || p.person_type == type) rows.add(p);
                }
                return res(200, "ok", "data", page(rows, in), "count", counts[1] + counts[2] + counts[3],
                        "vip_count", counts[1], "black_count", counts[2], "white_count", counts[3]);
            }
            case "ListCameraPerson": {
                Set<String> granted = num(in, "auth_type", 1) == 2 ? device(cid).kaoqin : device(cid).door;
                long type = num(in, "person_type", 0), before = num(in, "create_time", 0);
                List<Person> auth = new ArrayList<>(), unauth = new ArrayList<>();
                for (Person p : persons()) {
                    if (type == 0 || p.person_type == type) (granted.contains(p.person_id) ? auth : unauth).add(p);
                }
                List<Object> rows = new ArrayList<>();
                for (Person p : num(in, "access_type", 0) == 2 ? unauth : auth) {
                    if (before <= 0 || p.create_time <= before) rows.add(p);
                }
                in.remove("offset");
                return res(200, "ok", "data", page(rows, in), "authorized_count", auth.size(), "unauthorized_count", unauth.size());
            }
            case "ListDeviceFace": {
                List<Object> rows = new ArrayList<>();
                for (Device d : data.devices) {
                    Set<String> faces = new HashSet<>(d.door);
                    faces.addAll(d.kaoqin);
                    if (any(cid, d.cid)) rows.add(map("cid", d.cid, "status", d.status, "face_used", faces.size()));
                }
                return res(200, "ok", "datas", rows);
            }
            case "DeletePerson": {
                List<String> ids = ids(in);
                for (String id : ids) data.persons.remove(person(id));
                for (Device d : data.devices) {
                    d.door.removeAll(ids);
                    d.kaoqin.removeAll(ids);
                }
                for (Rule r : data.rules) r.persons = String.join(",", due(r));
                return res(200, "deleted");
            }
            case "AuthPerson": {
                List<String> ids = ids(in);
                long op = num(in, "operate_type", 0);
                if (op < 1 || op > 4) return res(400, "operate_type is 1 to 4");
                Set<String> granted = op <= 2 ? device(cid).door : device(cid).kaoqin;
                if (op % 2 == 1) granted.addAll(ids);
                else granted.removeAll(ids);
                return res(200, op % 2 == 1 ? "authorised" : "unauthorised");
            }
            case "EditPerson": {
                Person p = person(str(in, "person_id"));
                String name = str(in, "person_name");
                long type = num(in, "person_type", p == null ? 0 : p.person_type);
                if (p == null || name != null && name.trim().isEmpty() || type < 1 || type > 3) return res(400, "no such person or bad value");
                if (name != null) p.person_name = name;
                if (in.has("is_star")) p.is_star = in.get("is_star").getAsBoolean();
                p.person_type = (int) type;
                return res(200, "changed");
            }
            default:
                return res(400, "unknown action " + action);
        }
    }

    /** A person's attendance over a month on every device whose rule lists them; the due days go into days if given. */
    private Map<String, Object> month(String id, YearMonth month, List<Day> days) {
        int[] n = new int[4];
        for (Rule r : data.rules) {
            if (!due(r).contains(id)) continue;
            for (LocalDate date = month.atDay(1); !date.isAfter(month.atEndOfMonth()); date = date.plusDays(1)) {
                Day d = day(r, id, date);
                if (d == null) continue;
                if (days != null) days.add(d);
                if (d.absent) n[3]++;
                if (d.late) n[1]++;
                if (d.early) n[2]++;
                if (!d.absent && !d.late && !d.early) n[0]++;
            }
        }
        Person p = person(id);
        return res(200, "ok", "person_id", id, "person_name", p.person_name, "face_url", p.face_url,
                "normal", n[0], "late", n[1], "early", n[2], "absent", n[3]);
    }

    /** Null unless the date is a work day of the rule, not after today. */
    private Day day(Rule r, String id, LocalDate date) {
        if (date.isAfter(LocalDate.now(zone)) || (r.work_week >> (7 - date.getDayOfWeek().getValue()) & 1) == 0) return null;
        Day d = new Day();
        d.day = date.toString();
        long[] span = span(r.cid, id, date);
        d.absent = span == null;
        if (span != null) {
            d.first_time = span[0];
            d.last_time = span[1];
            d.late = late(r, span[0]);
            d.early = early(r, span[1]);
        }
        return d;
    }

    /** 2 for a late first check-in of a due person's work day, 3 for an early last one, else 1. */
    private int status(Rec c) {
        Rule r = rule(c.cid);
        Day d = r == null || !due(r).contains(c.person_id) ? null : day(r, c.person_id, Instant.ofEpochSecond(c.time).atZone(zone).toLocalDate());
        if (d != null && c.time == d.first_time && d.late) return 2;
        return d != null && c.time == d.last_time && d.early ? 3 : 1;
    }

    private boolean late(Rule r, long time) {
        return clock(time).isAfter(LocalTime.parse(r.work_time_am.substring(0, 5)));
    }

    private boolean early(Rule r, long time) {
        return clock(time).isBefore(LocalTime.parse(r.work_time_pm.substring(6)));
    }

    private LocalTime clock(long time) {
        return Instant.ofEpochSecond(time).atZone(zone).toLocalTime();
    }

    /** The first and last check-in of a person on a device on a day, or null. */
    private long[] span(String cid, String id, LocalDate date) {
        long from = date.atStartOfDay(zone).toEpochSecond(), to = date.plusDays(1).atStartOfDay(zone).toEpochSecond();
        long[] span = null;
        for (Rec c : data.checkins) {
            if (!c.cid.equals(cid) || !c.person_id.equals(id) || c.time < from || c.time >= to) continue;
            if (span == null) span = new long[]{c.time, c.time};
            span[0] = Math.min(span[0], c.time);
            span[1] = Math.max(span[1], c.time);
        }
        return span;
    }

    private Map<String, Object> access(JsonObject in, Predicate<Rec> filter) {
        List<Object> rows = new ArrayList<>();
        for (Rec a : newestFirst(data.access)) {
            if (!filter.test(a)) continue;
            Person p = person(a.person_id);
            rows.add(map("cid", a.cid, "person_id", a.person_id, "person_name", p == null ? "" : p.person_name,
                    "person_type", p == null ? 0 : p.person_type, "access_type", p != null && device(a.cid).door.contains(a.person_id) ? 1 : 0,
                    "face_url", a.face_url != null || p == null ? a.face_url : p.face_url, "time", a.time));
        }
        return res(200, "ok", "data", page(rows, in), "count", rows.size());
    }

    private Rule rule(String cid) {
        for (Rule r : data.rules) if (r.cid.equals(cid)) return r;
        return null;
    }

    /** The rule's persons that still exist. */
    private List<String> due(Rule r) {
        List<String> ids = new ArrayList<>();
        for (String id : r.persons.split(",")) if (person(id.trim()) != null) ids.add(id.trim());
        return ids;
    }

    private Person person(String id) {
        for (Person p : data.persons) if (p.person_id.equals(id)) return p;
        return null;
    }

    /** Newest first. */
    private List<Person> persons() {
        List<Person> list = new ArrayList<>(data.persons);
        list.sort(Comparator.comparingLong((Person p) -> p.create_time).reversed());
        return list;
    }

    private Device device(String cid) {
        if (cid == null || cid.isEmpty()) throw new IllegalArgumentException("no cid");
        for (Device d : data.devices) if (d.cid.equals(cid)) return d;
        Device d = new Device();
        d.cid = cid;
        data.devices.add(d);
        return d;
    }

    /** The known person ids of the request; throws if one is unknown. */
    private List<String> ids(JsonObject in) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : in.getAsJsonArray("person_ids")) {
            if (person(e.getAsString()) == null) throw new IllegalArgumentException("no person " + e.getAsString());
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static List<Rec> newestFirst(List<Rec> recs) {
        List<Rec> list = new ArrayList<>(recs);
        list.sort(Comparator.comparingLong((Rec r) -> r.time).reversed());
        return list;
    }

    private static boolean any(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static boolean named(Person p, String key) {
        return key == null || key.isEmpty() || p != null && p.person_name.toLowerCase().contains(key.toLowerCase());
    }

    private static List<Object> page(List<Object> rows, JsonObject in) {
        int from = (int) Math.min(num(in, "offset", 0), rows.size());
        return new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), from + num(in, "limit", 20))));
    }

    /** Unix seconds of "yyyy-MM-dd" (the day's start, or its end when end), "yyyy-MM-dd HH:mm:ss" or digits. */
    private long sec(String s, boolean end) {
        if (s == null || s.isEmpty()) return end ? Long.MAX_VALUE : 0;
        if (s.matches("\\d+")) return Long.parseLong(s);
        if (s.length() > 10) return LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone).toEpochSecond();
        LocalDate d = LocalDate.parse(s);
        return end ? d.plusDays(1).atStartOfDay(zone).toEpochSecond() - 1 : d.atStartOfDay(zone).toEpochSecond();
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject in, String key, long def) {
        String s = str(in, key);
        return s == null || s.isEmpty() ? def : Long.parseLong(s);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> res(int code, String msg, Object... kv) {
        Map<String, Object> m = map("code", code, "msg", msg);
        m.putAll(map(kv));
        return m;
    }
}
