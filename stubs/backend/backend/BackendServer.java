/*
 * Stand-in for the app's own server (not the real service): a small HTTP server on 127.0.0.1 that
 * answers every path network.ApiClient uses, computing each answer from the data in seed.json
 * beside this file and from the request, and keeping what the add, bind, transfer, release,
 * delete and upload calls change (in memory, for the life of the server).
 */
package backend;

import android.content.Context;

import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.utils.tools.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.SplittableRandom;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.zip.GZIPInputStream;

public class BackendServer {
    /** The seed file, relative to the project folder (Maven's working directory). */
    public static final String SEED = "stubs/backend/backend/seed.json";

    private final JsonObject seed;
    private final LocalDate today = LocalDate.now();
    private final List<Stat> stats = new ArrayList<>();
    private final List<JsonObject> businesses = new ArrayList<>();
    private final List<JsonObject> opportunities = new ArrayList<>();
    private final List<JsonObject> vips = new ArrayList<>();
    private final List<JsonObject> uploadedEvents = new ArrayList<>();
    private final Map<String, List<JsonObject>> papers = new HashMap<>();
    private int nextId = 10000;
    private HttpServer server;
    private int port;

    public BackendServer() throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("opportunities")) opportunities.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("vipCustomers")) vips.add(e.getAsJsonObject().deepCopy());
        generateStats();
        generateBusinesses();
    }

    /** Starts on 127.0.0.1 and a free port; returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Points the app's ApiClient at the given server address (the preference ApiClient reads). */
    public static void pointAppAt(Context context, String baseUrl) {
        SpUtils.savePreference(context, ApiClient.PREF_BASE_URL, baseUrl);
    }

    /** Starts a server and points the app at it. */
    public static BackendServer startFor(Context context) throws IOException {
        BackendServer backend = new BackendServer();
        backend.start();
        pointAppAt(context, backend.getBaseUrl());
        return backend;
    }

    /** Analytics events received through log/upload, in arrival order. */
    public synchronized List<JsonObject> getUploadedEvents() {
        return new ArrayList<>(uploadedEvents);
    }

    /** Papers (licence, ID card, other certificate) uploaded for a merchant account, in arrival order. */
    public synchronized List<JsonObject> getPapers(String userName) {
        return new ArrayList<>(papers.getOrDefault(userName, new ArrayList<>()));
    }

    // ---------------------------------------------------------------- HTTP

    /** One answer: status, content type and body. */
    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, String body) {
            this(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
            synchronized (this) {
                a = route(ex.getRequestURI().getPath().substring(1), r);
            }
        } catch (RuntimeException e) {
            a = fail(500, 500, "服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    private Answer route(String path, Req r) {
        switch (path) {
            case "user/login": return login(r);
            case "base/cityList": return cityList(r);
            case "base/categoryList": return categoryList(r);
            case "stat/pv": return pvStats(r);
            case "stat/activeResume": return dailyList(r, s -> s.activeResume, "resumeNum");
            case "stat/deliveryResume": return dailyList(r, s -> s.deliveryResume, "resumeNum");
            case "stat/visitCompare": return visitCompare(r);
            case "stat/sellCompare": return sellCompare(r);
            case "nearby/businesses": return nearby(r);
            case "price/list": return prices(r);
            case "aptitude/companyInfo": return companyInfo(r);
            case "aptitude/businessLicense": return storePapers(r, "papersPic");
            case "aptitude/idCard": return storePapers(r, "positiveImage", "imageWithHand");
            case "aptitude/otherCertificate": return storePapers(r, "papersPic");
            case "aptitude/personInfo": return personInfo(r);
            case "aptitude/creditUser": return creditUser(r);
            case "aptitude/mobileBinding": return mobileBinding(r);
            case "log/upload": return uploadLog(r);
            case "crm/opportunity/list": return opportunityList(r);
            case "crm/opportunity/detail": return opportunityDetail(r);
            case "crm/opportunity/detailMore": return opportunityDetailMore(r);
            case "crm/opportunity/add": return addLibCustomer(r);
            case "crm/opportunity/transfer": return transfer(r);
            case "crm/opportunity/release": return release(r);
            case "crm/opportunity/bind": return bindPublic(r);
            case "crm/opportunity/addUser": return addUser(r);
            case "crm/vip/list": return vipList(r);
            case "crm/vip/detail": return vipDetail(r);
            case "crm/vip/add": return addVip(r);
            case "crm/vip/delete": return deleteVip(r);
            case "crm/vip/bind": return bindVip(r);
            case "crm/vip/bindUser": return bindVipUser(r);
            case "crm/payUrl": return payUrl(r);
            case "pay/cashier": return new Answer(200, "text/html", "<html><body>收款 " + r.get("cityname") + "</body></html>");
            default: return picture(path);
        }
    }

    private static Answer ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "成功");
        if (data != null) o.add("data", data);
        return new Answer(200, "application/json", o.toString());
    }

    /** An answer with a non-zero ret (HTTP 200) that the caller reads itself. */
    private static Answer ret(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return new Answer(200, "application/json", o.toString());
    }

    /** A refused request: an HTTP error status with ret and msg. */
    private static Answer fail(int status, int ret, String msg) {
        Answer a = ret(ret, msg);
        return new Answer(status, a.type, a.body);
    }

    /** A PNG image kept beside the seed (the accounts' pictures), or 404. */
    private static Answer picture(String name) {
        File file = new File(new File(SEED).getParentFile(), name);
        if (!name.endsWith(".png") || !file.isFile()) return fail(404, 404, "没有这个接口: " + name);
        try {
            return new Answer(200, "image/png", Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return fail(500, 500, "服务器错误: " + e);
        }
    }

    /** A plain-text answer, for the calls whose caller shows the answer as a message. */
    private static Answer text(String msg) {
        return new Answer(200, "text/plain", msg);
    }

    // ---------------------------------------------------------------- login, cities, categories

    private Answer login(Req r) {
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            if (acc.get("userName").getAsString().equals(r.get("userName"))) {
                if (!acc.get("password").getAsString().equals(r.get("password"))) return ret(2, "密码错误");
                // a picture named in the seed is served here: the login gives it on this server's address
                JsonObject login = acc.getAsJsonObject("login").deepCopy();
                String pic = login.get("userPic").getAsString();
                if (!pic.isEmpty()) login.addProperty("userPic", getBaseUrl() + pic);
                return ok(login);
            }
        }
        return ret(1, "用户不存在");
    }

    private JsonObject account(String key, String value) {
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject login = e.getAsJsonObject().getAsJsonObject("login");
            if (login.get(key).getAsString().equals(value)) return login;
        }
        return null;
    }

    private Answer cityList(Req r) {
        boolean agencyOnly = "1".equals(r.get("isAgency"));
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (agencyOnly && !c.get("agency").getAsBoolean()) continue;
            JsonObject city = cityNode(c, 1);
            JsonArray subs = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("subcity")) subs.add(cityNode(s.getAsJsonObject(), 2));
            city.add("subcity", subs);
            list.add(city);
        }
        return ok(cacheData(list));
    }

    private static JsonObject cityNode(JsonObject c, int depth) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"cityid", "cityname", "lat", "lon"}) o.addProperty(k, c.get(k).getAsString());
        o.addProperty("depth", String.valueOf(depth));
        return o;
    }

    private Answer categoryList(Req r) {
        JsonArray cates = seed.getAsJsonObject("categories").getAsJsonArray(r.get("productLine"));
        if (cates == null) return ret(9, "该产品线没有类别");
        return ok(cacheData(cateNodes(cates, 1)));
    }

    private static JsonArray cateNodes(JsonArray cates, int depth) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cates) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("cateid", c.get("cateid").getAsString());
            o.addProperty("catename", c.get("catename").getAsString());
            o.addProperty("depth", String.valueOf(depth));
            o.add("subcate", cateNodes(c.has("subcate") ? c.getAsJsonArray("subcate") : new JsonArray(), depth + 1));
            out.add(o);
        }
        return out;
    }

    private JsonObject cacheData(JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("cacheCode", 1);
        data.addProperty("cacheVersion", today.toString());
        data.add("list", list);
        return data;
    }

    /** Leaf paths ("1,11" or "5,51,511") of a product line's category tree, with their names. */
    private Map<String, String> leafCategories(int productLine) {
        Map<String, String> out = new LinkedHashMap<>();
        JsonArray cates = seed.getAsJsonObject("categories").getAsJsonArray(String.valueOf(productLine));
        if (cates != null) collectLeaves(cates, "", out);
        return out;
    }

    private static void collectLeaves(JsonArray cates, String prefix, Map<String, String> out) {
        for (JsonElement e : cates) {
            JsonObject c = e.getAsJsonObject();
            String path = prefix + c.get("cateid").getAsString();
            if (c.has("subcate") && c.getAsJsonArray("subcate").size() > 0) {
                collectLeaves(c.getAsJsonArray("subcate"), path + ",", out);
            } else {
                out.put(path, c.get("catename").getAsString());
            }
        }
    }

    /** Name of a city id in the city tree. */
    private String cityName(String id) {
        String[] found = {id};
        findName(seed.getAsJsonArray("cities"), id, found);
        return found[0];
    }

    /** Name of a category id in the category trees. */
    private String cateName(String id) {
        String[] found = {id};
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("categories").entrySet()) findName(e.getValue().getAsJsonArray(), id, found);
        return found[0];
    }

    private static void findName(JsonArray nodes, String id, String[] found) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            String nid = n.has("cityid") ? n.get("cityid").getAsString() : n.get("cateid").getAsString();
            if (nid.equals(id)) found[0] = (n.has("cityname") ? n.get("cityname") : n.get("catename")).getAsString();
            for (String k : new String[]{"subcity", "subcate"}) if (n.has(k)) findName(n.getAsJsonArray(k), id, found);
        }
    }

    /** City path "1,101" of a sub-city id, or the id itself for a top city. */
    private String cityPathOf(String cityId) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement s : c.getAsJsonArray("subcity")) {
                if (s.getAsJsonObject().get("cityid").getAsString().equals(cityId)) return c.get("cityid").getAsString() + "," + cityId;
            }
        }
        return cityId;
    }

    /** Whether an item's path lies under the requested path; empty and "0" parts ask for everything. */
    private static boolean under(String itemPath, String requested) {
        String[] item = itemPath.split(","), req = requested.split(",");
        for (int i = 0; i < req.length; i++) {
            String part = req[i].trim();
            if (part.isEmpty() || part.equals("0")) break;
            if (i >= item.length || !item[i].equals(part)) return false;
        }
        return true;
    }

    /** Number of leading parts of a requested path that select something. */
    private static int depthOf(String requested) {
        int n = 0;
        for (String part : requested.split(",")) {
            if (part.trim().isEmpty() || part.trim().equals("0")) break;
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- statistics

    /** Daily figures of one sub-city and one leaf category, generated from the seed's rule. */
    private static final class Stat {
        LocalDate date;
        int productLine;
        String cityPath, catePath;
        int mobilePv, pcPv, activeResume, deliveryResume, vipCount, regularCount, vipPv, regularPv, vipResume, regularResume;
    }

    private void generateStats() {
        JsonObject rule = seed.getAsJsonObject("statistics");
        int days = rule.get("days").getAsInt();
        double pv = rule.get("pv").getAsDouble(), mobile = rule.get("mobileShare").getAsDouble();
        double resume = rule.get("resumeRate").getAsDouble(), active = rule.get("activeRate").getAsDouble();
        double vipShare = rule.get("vipShare").getAsDouble(), vipBoost = rule.get("vipBoost").getAsDouble();
        for (String productLine : seed.getAsJsonObject("categories").keySet()) {
            int pl = Integer.parseInt(productLine);
            for (String catePath : leafCategories(pl).keySet()) {
                for (JsonElement c : seed.getAsJsonArray("cities")) {
                    for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcity")) {
                        String cityPath = c.getAsJsonObject().get("cityid").getAsString() + "," + s.getAsJsonObject().get("cityid").getAsString();
                        for (int d = 1; d <= days; d++) {
                            LocalDate date = today.minusDays(d);
                            SplittableRandom rnd = new SplittableRandom(rule.get("seed").getAsLong() * 31 + (cityPath + "|" + catePath + "|" + date).hashCode());
                            // weekends see about a third fewer visits
                            double weekday = date.getDayOfWeek().getValue() >= 6 ? 0.65 : 1.0;
                            Stat st = new Stat();
                            st.date = date;
                            st.productLine = pl;
                            st.cityPath = cityPath;
                            st.catePath = catePath;
                            int total = (int) (pv * weekday * (0.6 + 0.8 * rnd.nextDouble()));
                            st.mobilePv = (int) (total * mobile);
                            st.pcPv = total - st.mobilePv;
                            st.deliveryResume = (int) Math.round(total * resume * (0.5 + rnd.nextDouble()));
                            st.activeResume = (int) Math.round(total * active * (0.5 + rnd.nextDouble()));
                            st.vipCount = 1 + rnd.nextInt(5);
                            st.regularCount = st.vipCount * 4 + rnd.nextInt(10);
                            st.vipPv = (int) (total * vipShare * vipBoost / (1 + vipShare * (vipBoost - 1)));
                            st.regularPv = total - st.vipPv;
                            st.vipResume = (int) Math.round(st.deliveryResume * vipShare * vipBoost / (1 + vipShare * (vipBoost - 1)));
                            st.regularResume = st.deliveryResume - st.vipResume;
                            stats.add(st);
                        }
                    }
                }
            }
        }
    }

    /** The figures the request selects: product line, city and category paths, date range. */
    private List<Stat> select(Req r) {
        LocalDate start = parseDate(r.get("startDate"), today.minusDays(90));
        LocalDate end = parseDate(r.get("endDate"), today.minusDays(1));
        int pl = r.num("productLine", 0);
        List<Stat> out = new ArrayList<>();
        for (Stat s : stats) {
            if (s.productLine == pl && !s.date.isBefore(start) && !s.date.isAfter(end)
                    && under(s.cityPath, r.get("cityPath")) && under(s.catePath, r.get("catePath"))) out.add(s);
        }
        return out;
    }

    private static LocalDate parseDate(String text, LocalDate fallback) {
        try {
            return LocalDate.parse(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The statistics envelope: cacheCode 0 when the caller's cacheVersion is current, else 1 with the data. */
    private Answer statAnswer(Req r, List<Stat> selected, JsonObject data) {
        if (selected.isEmpty()) return ret(9, "暂无数据");
        String version = selected.stream().map(s -> s.date).max(Comparator.naturalOrder()).get().toString();
        JsonObject envelope = new JsonObject();
        if (version.equals(r.get("cacheVersion"))) {
            envelope.addProperty("cacheCode", 0);
        } else {
            envelope.addProperty("cacheCode", 1);
            for (Map.Entry<String, JsonElement> e : data.entrySet()) envelope.add(e.getKey(), e.getValue());
        }
        envelope.addProperty("cacheVersion", version);
        return ok(envelope);
    }

    /** Sums per day of several figures. */
    private static TreeMap<LocalDate, int[]> perDay(List<Stat> selected, List<ToIntFunction<Stat>> figures) {
        TreeMap<LocalDate, int[]> days = new TreeMap<>();
        for (Stat s : selected) {
            int[] sums = days.computeIfAbsent(s.date, d -> new int[figures.size()]);
            for (int i = 0; i < figures.size(); i++) sums[i] += figures.get(i).applyAsInt(s);
        }
        return days;
    }

    private Answer pvStats(Req r) {
        List<Stat> selected = select(r);
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, int[]> d : perDay(selected, Arrays.asList(s -> s.mobilePv, s -> s.pcPv)).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("rptDate", d.getKey().toString());
            o.addProperty("mobilePv", d.getValue()[0]);
            o.addProperty("pcPv", d.getValue()[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        // shares one level below the selection: by sub-city (or city) and by sub-category
        data.add("pv90", shares(selected, s -> s.cityPath, depthOf(r.get("cityPath")), "dispCityId", "dispCityName", this::cityName));
        data.add("sub90", shares(selected, s -> s.catePath, depthOf(r.get("catePath")), "dispCateId", "dispCateName", this::cateName));
        return statAnswer(r, selected, data);
    }

    private JsonArray shares(List<Stat> selected, Function<Stat, String> path, int depth, String idKey, String nameKey, Function<String, String> names) {
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (Stat s : selected) {
            String[] parts = path.apply(s).split(",");
            String id = parts[Math.min(depth, parts.length - 1)];
            int[] sums = groups.computeIfAbsent(id, k -> new int[2]);
            sums[0] += s.mobilePv;
            sums[1] += s.pcPv;
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, g.getKey());
            o.addProperty(nameKey, names.apply(g.getKey()));
            o.addProperty("mobilePv", g.getValue()[0]);
            o.addProperty("pcPv", g.getValue()[1]);
            out.add(o);
        }
        return out;
    }

    private Answer dailyList(Req r, ToIntFunction<Stat> figure, String key) {
        List<Stat> selected = select(r);
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, int[]> d : perDay(selected, Arrays.asList(figure)).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("rptDate", d.getKey().toString());
            o.addProperty(key, d.getValue()[0]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return statAnswer(r, selected, data);
    }

    private Answer visitCompare(Req r) {
        List<Stat> selected = select(r);
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, int[]> d : perDay(selected, Arrays.asList(s -> s.regularPv, s -> s.regularCount, s -> s.vipPv, s -> s.vipCount)).entrySet()) {
            int[] v = d.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("rptDate", d.getKey().toString());
            o.addProperty("regularAverPv", v[1] == 0 ? 0 : v[0] / v[1]);
            o.addProperty("regularCount", v[1]);
            o.addProperty("vipAverPv", v[3] == 0 ? 0 : v[2] / v[3]);
            o.addProperty("vipCount", v[3]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return statAnswer(r, selected, data);
    }

    private Answer sellCompare(Req r) {
        List<Stat> selected = select(r);
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, int[]> d : perDay(selected, Arrays.asList(s -> s.regularResume, s -> s.vipResume)).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("rptDate", d.getKey().toString());
            o.addProperty("regularResumeNum", d.getValue()[0]);
            o.addProperty("vipResumeNum", d.getValue()[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return statAnswer(r, selected, data);
    }

    // ---------------------------------------------------------------- nearby businesses, prices

    /** Businesses placed around each sub-city's centre by the seed's rule. */
    private void generateBusinesses() {
        JsonObject rule = seed.getAsJsonObject("businesses");
        Random rnd = new Random(rule.get("seed").getAsLong());
        double radius = rule.get("radiusKm").getAsDouble();
        JsonArray userTypes = rule.getAsJsonArray("userTypes");
        long id = 50001;
        for (String productLine : seed.getAsJsonObject("categories").keySet()) {
            List<String> leaves = new ArrayList<>(leafCategories(Integer.parseInt(productLine)).keySet());
            for (JsonElement c : seed.getAsJsonArray("cities")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcity")) {
                    JsonObject sub = s.getAsJsonObject();
                    for (int i = 0; i < rule.get("perSubCity").getAsInt(); i++, id++) {
                        double dist = radius * rnd.nextDouble(), angle = 2 * Math.PI * rnd.nextDouble();
                        double lat = sub.get("lat").getAsDouble() + dist * Math.cos(angle) / 111.0;
                        double lon = sub.get("lon").getAsDouble() + dist * Math.sin(angle) / (111.0 * Math.cos(Math.toRadians(lat)));
                        String catePath = leaves.get(rnd.nextInt(leaves.size()));
                        JsonObject b = new JsonObject();
                        b.addProperty("productLine", Integer.parseInt(productLine));
                        b.addProperty("cityPath", c.getAsJsonObject().get("cityid").getAsString() + "," + sub.get("cityid").getAsString());
                        b.addProperty("catePath", catePath);
                        b.addProperty("vip", rnd.nextInt(3) == 0);
                        b.addProperty("latitude", lat);
                        b.addProperty("longitude", lon);
                        b.addProperty("enterpriseId", id);
                        b.addProperty("userId", id + 300000);
                        b.addProperty("userType", userTypes.get(i % userTypes.size()).getAsInt());
                        b.addProperty("userName", sub.get("cityname").getAsString() + cateName(catePath.substring(catePath.lastIndexOf(',') + 1)) + (i + 1) + "号店");
                        businesses.add(b);
                    }
                }
            }
        }
    }

    /** Great-circle distance in kilometres. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private Answer nearby(Req r) {
        double lat, lon;
        try {
            lat = Double.parseDouble(r.get("latitude"));
            lon = Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            return ret(1, "定位信息有误");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return ret(1, "定位信息有误");
        int isVip = r.num("isVip", 0), radius = r.num("radius", 5);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : businesses) {
            boolean vip = b.get("vip").getAsBoolean();
            double km = distanceKm(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
            if (b.get("productLine").getAsInt() == r.num("productLine", 0) && km <= radius
                    && under(b.get("cityPath").getAsString(), r.get("cityPath")) && under(b.get("catePath").getAsString(), r.get("catePath"))
                    && !(isVip == 1 && !vip) && !(isVip == 2 && vip)) {
                JsonObject o = b.deepCopy();
                o.addProperty("distance", Math.round(km * 1000));
                found.add(o);
            }
        }
        if (found.isEmpty()) return ret(9, "附近没有符合条件的商家");
        found.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private Answer prices(Req r) {
        String cityId = r.get("cityId").split(",")[0];
        JsonElement factorEl = seed.getAsJsonObject("cityPriceFactor").get(cityId);
        double factor = factorEl == null ? 1.0 : factorEl.getAsDouble();
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("prices")) {
            JsonObject p = e.getAsJsonObject();
            boolean cateMatches = false;
            for (JsonElement c : p.getAsJsonArray("cates")) cateMatches |= c.getAsString().equals(r.get("cateId"));
            if (p.get("productLine").getAsLong() != r.num("productLine", 0) || !cateMatches) continue;
            JsonObject o = new JsonObject();
            o.addProperty("desc", p.get("desc").getAsString());
            o.addProperty("priceDesc", Math.round(p.get("price").getAsDouble() * factor) + "元");
            int pv = p.get("pv").getAsInt();
            o.addProperty("pvDesc", pv == 0 ? "" : "约" + Math.round(pv * factor) + "次");
            o.addProperty("type", p.get("type").getAsLong());
            list.add(o);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- aptitude

    private JsonObject merchant(String userName) {
        for (JsonElement e : seed.getAsJsonArray("merchants")) {
            if (e.getAsJsonObject().get("userName").getAsString().equals(userName)) return e.getAsJsonObject();
        }
        return null;
    }

    private Answer companyInfo(Req r) {
        String name = r.get("name").trim();
        if (name.length() < 2) return ret(2, "企业名称参数校验失败");
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return ok(e);
        }
        return ret(9, "未查询到企业信息");
    }

    private Answer storePapers(Req r, String... fileKeys) {
        if (merchant(r.get("userName")) == null) return ret(9, "该账号未绑定商家");
        for (String key : fileKeys) {
            byte[] file = r.files.get(key);
            if (file == null || file.length == 0) return ret(1, "缺少图片: " + key);
        }
        // the text fields as sent, and each photo's size in bytes
        JsonObject paper = new JsonObject();
        for (Map.Entry<String, String> e : new TreeMap<>(r.p).entrySet()) paper.addProperty(e.getKey(), e.getValue());
        for (String key : fileKeys) paper.addProperty(key, r.files.get(key).length);
        papers.computeIfAbsent(r.get("userName"), k -> new ArrayList<>()).add(paper);
        return ret(0, "上传成功");
    }

    private Answer personInfo(Req r) {
        JsonObject m = merchant(r.get("userName"));
        if (m == null) return ret(9, "该账号未绑定商家，请先绑定");
        JsonObject data = new JsonObject();
        data.addProperty("name", m.get("name").getAsString());
        data.addProperty("identityCard", m.get("identityCard").getAsString());
        return ok(data);
    }

    private Answer creditUser(Req r) {
        JsonObject m = merchant(r.get("userName"));
        if (m == null) return ret(9, "该账号未绑定商家");
        if (r.get("name").isEmpty() || r.get("identityCard").length() != 18) return ret(2, "身份信息不完整");
        String params = "name=" + r.get("name") + "&identityCard=" + r.get("identityCard") + "&userName=" + r.get("userName");
        JsonObject data = new JsonObject();
        data.addProperty("app_id", m.get("creditAppId").getAsString());
        data.addProperty("params", Base64.getEncoder().encodeToString(params.getBytes(StandardCharsets.UTF_8)));
        data.addProperty("sign", Integer.toHexString(params.hashCode()));
        return ok(data);
    }

    private Answer mobileBinding(Req r) {
        JsonObject m = merchant(r.get("userName"));
        if (m == null) return ret(9, "该账号未绑定商家");
        JsonObject data = new JsonObject();
        data.addProperty("isVerifiedMobile", m.get("verifiedMobile").getAsBoolean());
        return ok(data);
    }

    // ---------------------------------------------------------------- analytics upload

    private Answer uploadLog(Req r) {
        byte[] file = r.files.get("uploadLog");
        if (file == null) return fail(400, 1, "缺少日志文件");
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(file))) {
            JsonArray events = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : events) uploadedEvents.add(e.getAsJsonObject());
            return ret(0, "上传成功，共" + events.size() + "条");
        } catch (IOException | RuntimeException e) {
            return fail(400, 2, "日志文件无法读取");
        }
    }

    // ---------------------------------------------------------------- CRM: opportunities

    private JsonObject opportunity(String id) {
        for (JsonObject o : opportunities) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    /** The opportunity, if the owner may see it (his own, or one in the public pool). */
    private JsonObject visibleOpportunity(Req r) {
        JsonObject o = opportunity(r.get("opportunityId"));
        if (o == null) return null;
        return o.get("pool").getAsInt() == 2 || o.get("owner").getAsString().equals(r.get("ownerId")) ? o : null;
    }

    private String date(JsonObject o, String key, int fallbackDays) {
        return o.has(key) ? o.get(key).getAsString() : today.minusDays(o.get("days").getAsInt() - fallbackDays).toString();
    }

    private String createdOn(JsonObject o) {
        return date(o, "createdOn", 0);
    }

    private String refreshTime(JsonObject o) {
        return date(o, "refreshTime", o.get("days").getAsInt() / 2);
    }

    private String releaseDate(JsonObject o) {
        return LocalDate.parse(refreshTime(o)).plusDays(30).toString();
    }

    private Answer opportunityList(Req r) {
        int pool = r.num("businessType", -1);
        JsonObject owner = account("userCrmId", r.get("ownerId"));
        if (owner == null) return fail(403, 3, "没有这个销售");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : opportunities) {
            if (o.get("pool").getAsInt() != pool || o.get("productLine").getAsInt() != owner.get("productLine").getAsInt()) continue;
            if (pool == 2 || o.get("owner").getAsString().equals(r.get("ownerId"))) found.add(o);
        }
        // businessTimeType: 1 created, 2 updated, 3 to be released (soonest first), 5 followed
        int sort = r.num("businessTimeType", 2);
        Function<JsonObject, String> key = sort == 1 ? this::createdOn : sort == 3 ? this::releaseDate : this::refreshTime;
        found.sort(sort == 3 ? Comparator.comparing(key) : Comparator.comparing(key).reversed());
        int size = Math.max(1, r.num("pageSize", 10)), page = Math.max(1, r.num("pageIndex", 1));
        JsonArray list = new JsonArray();
        for (JsonObject o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", o.get("id").getAsString());
            item.addProperty("customerName", o.get("customerName").getAsString());
            item.addProperty("name", o.get("name").getAsString());
            item.addProperty("stageName", o.get("stage").getAsString());
            item.addProperty("businessTime", key.apply(o));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("releaseTypes", seed.get("releaseTypes"));
        return ok(data);
    }

    private JsonArray users(JsonObject o) {
        if (!o.has("users")) o.add("users", new JsonArray());
        return o.getAsJsonArray("users");
    }

    private Answer opportunityDetail(Req r) {
        JsonObject o = visibleOpportunity(r);
        if (o == null) return fail(404, 4, "商机不存在或无权查看");
        JsonObject detail = new JsonObject();
        detail.addProperty("id", o.get("id").getAsString());
        detail.addProperty("customerName", o.get("customerName").getAsString());
        detail.addProperty("mobilePhone", o.get("phone").getAsString());
        detail.addProperty("contactName", o.get("contact").getAsString());
        detail.addProperty("customerId", "C" + o.get("id").getAsString());
        detail.addProperty("basicLeadId", o.get("id").getAsString());
        detail.add("userlist", users(o));
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return ok(data);
    }

    private Answer opportunityDetailMore(Req r) {
        JsonObject o = visibleOpportunity(r);
        if (o == null) return fail(404, 4, "商机不存在或无权查看");
        JsonObject owner = account("userCrmId", o.get("owner").getAsString());
        String cityName = cityName(o.get("city").getAsString());
        JsonObject base = new JsonObject();
        base.addProperty("ownerName", owner == null ? "" : owner.get("realname").getAsString());
        base.addProperty("libraryTypeName", seed.getAsJsonObject("pools").get(o.get("pool").getAsString()).getAsString());
        base.addProperty("customerTelephone", o.get("phone").getAsString());
        base.addProperty("stageName", o.get("stage").getAsString());
        base.addProperty("productLineName", o.get("productLine").getAsInt() == 100001 ? "黄页" : "招聘");
        base.addProperty("levelName", o.get("level").getAsString());
        base.addProperty("name", o.get("name").getAsString());
        base.addProperty("statusName", o.get("pool").getAsInt() == 2 ? "未分配" : "跟进中");
        base.addProperty("industryName", o.get("industry").getAsString());
        base.addProperty("cityName", cityName);
        base.addProperty("customerName", o.get("customerName").getAsString());
        JsonObject contact = new JsonObject();
        contact.addProperty("fullName", o.get("contact").getAsString());
        contact.addProperty("telephone", o.get("phone").getAsString());
        contact.addProperty("mobilePhone", o.get("phone").getAsString());
        contact.addProperty("emailAddress", "");
        JsonArray contacts = new JsonArray();
        contacts.add(contact);
        JsonArray follows = new JsonArray();
        if (owner != null) {
            JsonObject f = new JsonObject();
            f.addProperty("title", "电话沟通");
            f.addProperty("createdByName", owner.get("realname").getAsString());
            f.addProperty("createdOn", refreshTime(o));
            f.addProperty("createdByBspId", owner.get("userId").getAsString());
            f.addProperty("subject", "商机阶段：" + o.get("stage").getAsString());
            follows.add(f);
        }
        JsonObject other = new JsonObject();
        other.addProperty("releasedNumber", o.has("releasedNumber") ? o.get("releasedNumber").getAsInt() : 0);
        other.addProperty("customerAddress", cityName);
        other.addProperty("dateToBeReleased", o.get("pool").getAsInt() == 2 ? "" : releaseDate(o));
        other.addProperty("createdOn", createdOn(o));
        other.addProperty("currentDataSourceName", o.has("source") ? o.get("source").getAsString() : "系统分配");
        other.addProperty("refreshTime", refreshTime(o));
        JsonObject data = new JsonObject();
        data.add("baseinfo", base);
        data.add("contcatinfo", contacts);
        data.add("followrecordinfo", follows);
        data.add("otherinfo", other);
        return ok(data);
    }

    private JsonObject newOpportunity(int pool, String owner, int productLine, String customerName, String cityId, String contact, String phone, String source) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextId++));
        o.addProperty("pool", pool);
        o.addProperty("owner", owner);
        o.addProperty("productLine", productLine);
        o.addProperty("customerName", customerName);
        o.addProperty("name", customerName + "推广");
        o.addProperty("stage", "初步接洽");
        o.addProperty("level", "C");
        o.addProperty("industry", "");
        o.addProperty("city", cityId);
        o.addProperty("contact", contact);
        o.addProperty("phone", phone);
        o.addProperty("days", 0);
        o.addProperty("source", source);
        opportunities.add(o);
        return o;
    }

    /** Moves an opportunity into a pool for an owner; the refresh date restarts the release clock. */
    private static void move(JsonObject o, int pool, String owner, String today) {
        o.addProperty("pool", pool);
        o.addProperty("owner", owner);
        o.addProperty("refreshTime", today);
    }

    private Answer addLibCustomer(Req r) {
        int pool = r.num("libTypeValue", -1);
        if (pool != 5 && pool != 6) return fail(400, 1, "请选择私有库或临时库");
        if (r.get("custName").trim().isEmpty()) return fail(400, 2, "客户名称不能为空");
        if (account("userCrmId", r.get("ownerId")) == null) return fail(403, 3, "没有这个销售");
        newOpportunity(pool, r.get("ownerId"), r.num("productLineId", 0), r.get("custName").trim(),
                r.get("cityId"), r.get("contactFullName"), r.get("telephone"), "销售录入");
        return text("提交成功");
    }

    private Answer transfer(Req r) {
        JsonObject o = opportunity(r.get("opportunityId"));
        if (o == null || !o.get("owner").getAsString().equals(r.get("ownerId")) || o.get("pool").getAsInt() != 5) {
            return fail(400, 4, "只能转入自己临时库中的商机");
        }
        move(o, 6, r.get("ownerId"), today.toString());
        return text("已转入私有库");
    }

    private Answer release(Req r) {
        JsonObject o = opportunity(r.get("opportunityId"));
        if (o == null || !o.get("owner").getAsString().equals(r.get("ownerId")) || o.get("pool").getAsInt() == 2) {
            return fail(400, 4, "只能释放自己的商机");
        }
        boolean known = false;
        for (JsonElement t : seed.getAsJsonArray("releaseTypes")) known |= t.getAsJsonObject().get("releaseTypesid").getAsString().equals(r.get("reasonNo"));
        if (!known) return fail(400, 5, "请选择释放原因");
        move(o, 2, "", today.toString());
        o.addProperty("releasedNumber", (o.has("releasedNumber") ? o.get("releasedNumber").getAsInt() : 0) + 1);
        o.addProperty("releaseReason", r.get("reasonNo"));
        return text("释放成功");
    }

    private Answer bindPublic(Req r) {
        int pool = r.num("libType", -1);
        JsonObject o = opportunity(r.get("opportunityId"));
        if (pool != 5 && pool != 6) return fail(400, 1, "请选择私有库或临时库");
        if (o == null || o.get("pool").getAsInt() != 2) return fail(400, 4, "该商机已被领取");
        if (account("userCrmId", r.get("ownerId")) == null) return fail(403, 3, "没有这个销售");
        move(o, pool, r.get("ownerId"), today.toString());
        return text("绑定成功");
    }

    private Answer addUser(Req r) {
        JsonObject o = opportunity(r.get("basicLeadId"));
        if (o == null) return ret(4, "商机不存在");
        String name = r.get("userName").trim();
        if (name.isEmpty()) return ret(2, "用户名不能为空");
        JsonArray users = users(o);
        for (JsonElement u : users) if (u.getAsJsonObject().get("name").getAsString().equals(name)) return ret(1, "该用户已添加");
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("user58ye", 0);
        u.addProperty("user58tgye", 0);
        u.add("userOrders", new JsonArray());
        users.add(u);
        return ret(0, "添加成功");
    }

    // ---------------------------------------------------------------- CRM: VIP customers

    private JsonObject vip(Req r) {
        for (JsonObject v : vips) {
            if (String.valueOf(v.get("vipId").getAsLong()).equals(r.get("vipId")) && v.get("userId").getAsString().equals(r.get("userId"))) return v;
        }
        return null;
    }

    private JsonObject vipItem(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"vipId", "userId", "productLineId", "custName", "custTypeId", "contactFullName", "telephone", "custAddress", "cityId"}) {
            o.add(k, v.get(k));
        }
        o.addProperty("productLineName", v.get("productLineId").getAsInt() == 100001 ? "黄页" : "招聘");
        o.addProperty("cityName", cityName(v.get("cityId").getAsString()));
        o.addProperty("addDate", v.has("addDate") ? v.get("addDate").getAsString() : today.minusDays(v.get("days").getAsInt()).toString());
        return o;
    }

    private Answer vipList(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : vips) if (v.get("userId").getAsString().equals(r.get("userId"))) found.add(vipItem(v));
        found.sort(Comparator.comparing((JsonObject o) -> o.get("addDate").getAsString()).reversed());
        int size = Math.max(1, r.num("pageSize", 10)), page = Math.max(1, r.num("pageIndex", 1));
        JsonArray list = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)).forEach(list::add);
        return ok(list);
    }

    private Answer vipDetail(Req r) {
        JsonObject v = vip(r);
        if (v == null) return fail(404, 4, "客户不存在");
        JsonObject o = vipItem(v);
        o.add("bindusers", v.get("bindusers"));
        return ok(o);
    }

    private Answer addVip(Req r) {
        if (r.get("custName").trim().isEmpty()) return fail(400, 2, "客户名称不能为空");
        if (account("userId", r.get("userId")) == null) return fail(403, 3, "没有这个销售");
        JsonObject v = new JsonObject();
        v.addProperty("vipId", (long) nextId++);
        v.addProperty("userId", r.get("userId"));
        v.addProperty("productLineId", r.num("productLineId", 0));
        v.addProperty("custName", r.get("custName").trim());
        v.addProperty("custTypeId", r.num("custTypeId", 0));
        v.addProperty("contactFullName", r.get("contactFullName"));
        v.addProperty("telephone", r.get("telephone"));
        v.addProperty("custAddress", r.get("custAddress"));
        v.addProperty("cityId", r.get("cityId"));
        v.addProperty("addDate", today.toString());
        v.add("bindusers", new JsonArray());
        vips.add(v);
        return text("提交成功");
    }

    private Answer deleteVip(Req r) {
        JsonObject v = vip(r);
        if (v == null) return fail(404, 4, "客户不存在");
        vips.remove(v);
        return text("删除成功");
    }

    private Answer bindVip(Req r) {
        int pool = r.num("libType", -1);
        JsonObject v = vip(r);
        if (pool != 5 && pool != 6) return fail(400, 1, "请选择私有库或临时库");
        if (v == null) return fail(404, 4, "客户不存在");
        if (v.has("opportunityId")) return fail(400, 5, "该客户已绑定商机");
        JsonObject sales = account("userId", r.get("userId"));
        if (sales == null) return fail(403, 3, "没有这个销售");
        String crmId = r.get("crmId").isEmpty() ? sales.get("userCrmId").getAsString() : r.get("crmId");
        JsonObject o = newOpportunity(pool, crmId, v.get("productLineId").getAsInt(), v.get("custName").getAsString(),
                cityPathOf(v.get("cityId").getAsString()).split(",")[0], v.get("contactFullName").getAsString(), v.get("telephone").getAsString(), "重点客户");
        v.addProperty("opportunityId", o.get("id").getAsString());
        return text("绑定成功");
    }

    private Answer bindVipUser(Req r) {
        JsonObject v = vip(r);
        if (v == null) return fail(404, 4, "客户不存在");
        String name = r.get("bindUserName").trim();
        if (name.isEmpty()) return fail(400, 2, "用户名不能为空");
        JsonArray bound = v.getAsJsonArray("bindusers");
        for (JsonElement u : bound) if (u.getAsString().equals(name)) return fail(400, 1, "该用户已绑定");
        bound.add(name);
        return text("绑定成功");
    }

    private Answer payUrl(Req r) {
        if (account("userId", r.get("bspId")) == null) return fail(403, 3, "没有这个销售");
        String query = "bspId=" + r.get("bspId") + "&bspCityId=" + r.get("bspCityId");
        JsonObject data = new JsonObject();
        data.addProperty("payurl", getBaseUrl() + "pay/cashier?" + query);
        data.addProperty("bspData", Base64.getEncoder().encodeToString((query + "&cityname=" + r.get("cityname")).getBytes(StandardCharsets.UTF_8)));
        return ok(data);
    }

    // ---------------------------------------------------------------- request parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data: text parts go to the parameters, parts with a filename to the files. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                r.files.put(name, content);
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
