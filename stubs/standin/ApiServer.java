// Stand-in for the shop's backend API (not the real server): keeps one shop's state in memory and answers the app's endpoints (see README). Seed facts: see seed().
// JDK only (com.sun.net.httpserver). Every answer is computed from the in-memory state and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final String OK = "0000", FAIL = "0001";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Object lock = new Object();
    private final List<Map<String, Object>> stores = new ArrayList<>(), orders = new ArrayList<>(),
            notices = new ArrayList<>(), cates = new ArrayList<>(), goods = new ArrayList<>(),
            parcels = new ArrayList<>(), withdrawals = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private String lastCode;
    private HttpServer server;

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        s.seed();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        }));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("API stand-in listening on " + s.url());
        Thread.currentThread().join();
    }

    // ---- accessors for tests (live records; picture fields hold the path "/pic/x.png") ----
    public String lastCode() { synchronized (lock) { return lastCode; } }

    public Map<String, Object> order(String orderNo) { synchronized (lock) { return find(orders, "order_no", orderNo); } }

    public Map<String, Object> goods(String id) { synchronized (lock) { return find(goods, "id", id); } }

    public Map<String, Object> store() { synchronized (lock) { return stores.get(0); } }

    public List<Map<String, Object>> goodsList() { synchronized (lock) { return new ArrayList<>(goods); } }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pic/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
                return;
            }
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
            String host = ex.getRequestHeaders().getFirst("Host");
            String picBase = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            String body;
            int status = 200;
            synchronized (lock) {
                Object[] r = route(path, q);
                if (r == null) {
                    status = 404;
                    r = new Object[]{"0404", "not found"};
                }
                body = Json.write(obj("code", r[0], "data", r[1]), picBase);
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"code\":\"0500\",\"data\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses "a=1&b=2" (URL-encoded UTF-8) into q; later values win. */
    private static void parse(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A 48x48 solid PNG whose colour comes from the name's hash. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- endpoints: answer {code, data}; null = unknown path. storeid/sphone are accepted but there is one shop. ----
    private Object[] route(String path, Map<String, String> q) {
        Map<String, Object> st = stores.get(0), g;
        switch (path) {
            case "/api/store/login": {
                Map<String, Object> s = find(stores, "phone", p(q, "phone"));
                if (s == null || !s.get("password").equals(p(q, "password"))) return r(FAIL, "帐号或密码错误");
                if ("3".equals(s.get("state"))) return r("0002", "限制营业");
                Map<String, Object> o = new LinkedHashMap<>();
                for (String k : new String[]{"address", "name", "contacts", "state", "phone", "id", "photo",
                        "islock_stock", "open_time", "close_time", "limit", "fare", "IM"}) o.put(k, s.get(k));
                return r(OK, o);
            }
            case "/api/store/storeorder": {
                List<Map<String, Object>> l = filter(orders, "state", p(q, "state"));
                Collections.reverse(l); // newest (highest order_no) first
                return r(OK, obj("count", str(l.size()), "list", page(l, num(q, "page", 1), 10)));
            }
            case "/api/store/orderstate": {
                Map<String, Object> o = find(orders, "order_no", p(q, "order"));
                if (o == null || p(q, "state").isEmpty()) return no();
                o.put("state", p(q, "state"));
                if ("3".equals(p(q, "state"))) o.put("last_time", now());
                return yes();
            }
            case "/api/store/RefuseSingle": {
                Map<String, Object> o = find(orders, "order_no", p(q, "order"));
                if (o == null) return no();
                o.put("state", "4");
                o.put("reason", p(q, "reason"));
                return yes();
            }
            case "/api/sysnotify/get":
                return r(OK, obj("count", str(notices.size()), "list", page(notices, num(q, "page", 1), num(q, "size", 10))));
            case "/api/store/turnover": {
                String today = day(0), weekStart = day(6);
                long todayMoney = 0, week = 0;
                int count = 0;
                for (Map<String, Object> o : completed()) {
                    long c = cents(o.get("real_money"));
                    String d = date(o);
                    if (d.equals(today)) { todayMoney += c; count++; }
                    if (d.compareTo(weekStart) >= 0 && d.compareTo(today) <= 0) week += c;
                }
                return r(OK, obj("money", money(todayMoney), "count", str(count), "week_money", money(week),
                        "balance", money(balance()), "all_money", money(allIncome())));
            }
            case "/api/store/billtx": {
                long c = cents(p(q, "money"));
                if (c <= 0 || c > balance()) return no();
                withdrawals.add(obj("id", str(withdrawals.size() + 1), "money", money(c), "date", now(), "state", "审核中"));
                return yes();
            }
            case "/api/store/txrecording": {
                List<Map<String, Object>> l = new ArrayList<>(withdrawals);
                Collections.reverse(l);
                return r(OK, l);
            }
            case "/api/store/orderprofit": {
                TreeMap<String, long[]> byDay = new TreeMap<>(Collections.<String>reverseOrder());
                for (Map<String, Object> o : completed()) {
                    long[] t = byDay.get(date(o));
                    if (t == null) byDay.put(date(o), t = new long[1]);
                    t[0] += cents(o.get("price"));
                }
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, long[]> e : byDay.entrySet()) {
                    long total = e.getValue()[0], cost = Math.round(total * 0.7); // cost estimated as 70% of price
                    l.add(obj("date", e.getKey(), "total_money", money(total), "old_money", money(cost),
                            "order_profit", money(total - cost)));
                }
                return r(OK, l);
            }
            case "/api/store/bill": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> o : completed())
                    l.add(obj("date", o.get("last_time"), "money", "+" + o.get("real_money"), "content", "订单 " + o.get("order_no")));
                for (Map<String, Object> w : withdrawals)
                    l.add(obj("date", w.get("date"), "money", "-" + w.get("money"), "content", "提现"));
                Collections.sort(l, (a, b) -> ((String) b.get("date")).compareTo((String) a.get("date")));
                return r(OK, l);
            }
            case "/api/store/category": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : cates) l.add(obj("id", c.get("id"), "name", c.get("name")));
                return r(OK, l);
            }
            case "/api/store/typegoods": {
                String state = p(q, "state"), type = p(q, "type");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> x : goods)
                    if ((state.isEmpty() || state.equals("0") || state.equals(x.get("state")))
                            && (type.isEmpty() || type.equals("0") || type.equals(x.get("cate")))) l.add(x);
                return r(OK, obj("count", str(l.size()), "list", page(l, num(q, "page", 1), num(q, "size", 60))));
            }
            case "/api/store/goodsname": {
                String name = p(q, "name");
                List<Map<String, Object>> l = new ArrayList<>();
                if (!name.isEmpty()) for (Map<String, Object> x : goods) if (((String) x.get("goods_name")).contains(name)) l.add(x);
                return r(OK, l);
            }
            case "/api/goods/modifybyself": {
                g = find(goods, "id", p(q, "goods_id"));
                String stock = p(q, "stock"), price = p(q, "price"), old = p(q, "old_price");
                if (g == null || !stock.matches("\\d{1,9}") || (!price.isEmpty() && cents(price) < 0)
                        || (!old.isEmpty() && cents(old) < 0)) return no();
                g.put("stock", str(Integer.parseInt(stock)));
                if (!price.isEmpty()) g.put("price", money(cents(price)));
                if (!old.isEmpty()) g.put("old_price", money(cents(old)));
                return yes();
            }
            case "/api/goods/setoffer": {
                g = find(goods, "id", p(q, "id"));
                String price = p(q, "price");
                if (g == null || (!price.isEmpty() && cents(price) < 0)) return no();
                g.put("is_offer", flag(p(q, "isoffer")));
                if (!price.isEmpty()) g.put("price", money(cents(price)));
                return yes();
            }
            case "/api/goods/setpropose":
                return setField(p(q, "id"), "is_propose", flag(p(q, "ispropose")));
            case "/api/goods/sethot":
                return setField(p(q, "id"), "is_hot", flag(p(q, "ishot")));
            case "/api/goods/setstate": {
                String s = p(q, "state");
                return s.equals("1") || s.equals("2") ? setField(p(q, "id"), "state", s) : no();
            }
            case "/api/goods/addbyliberty": {
                Map<String, Object> c = find(cates, "id", p(q, "cate"));
                @SuppressWarnings("unchecked")
                Map<String, Object> c1 = c == null ? null : find((List<Map<String, Object>>) c.get("cate1"), "id", p(q, "cate1"));
                long price = cents(p(q, "price"));
                if (p(q, "name").trim().isEmpty() || price < 0 || c1 == null) return no();
                int id = 0;
                for (Map<String, Object> x : goods) id = Math.max(id, Integer.parseInt((String) x.get("id")));
                addGoods(id + 1, p(q, "name").trim(), c, c1, "", price, price, 99, 0, "1");
                return yes();
            }
            case "/api/stock/category":
                return r(OK, cates);
            case "/api/stock/setbarcode":
                g = find(goods, "goods_id", p(q, "id"));
                if (g == null) return no();
                g.put("barcode", p(q, "barcode"));
                return yes();
            case "/api/store/setlockstock":
                st.put("islock_stock", flag(p(q, "islock")));
                return yes();
            case "/api/user/sendcode": {
                String phone = p(q, "phone");
                if (phone.isEmpty()) return no();
                lastCode = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, lastCode);
                System.out.println("[sms] code for " + phone + ": " + lastCode);
                return yes();
            }
            case "/api/store/setpassword": {
                String phone = p(q, "phone"), code = codes.get(phone);
                Map<String, Object> s = find(stores, "phone", phone);
                if (s == null || code == null || !code.equals(p(q, "code")) || !s.get("password").equals(p(q, "oldpwd"))
                        || p(q, "newpwd").isEmpty()) return no();
                s.put("password", p(q, "newpwd"));
                codes.remove(phone);
                return yes();
            }
            case "/api/express/storeget":
                return r(OK, parcels);
            case "/api/express/setssddate": {
                Map<String, Object> pc = find(parcels, "id", p(q, "id"));
                if (pc == null) return no();
                pc.put("ssd_date", now());
                return yes();
            }
            default:
                return null;
        }
    }

    private Object[] setField(String id, String key, String value) {
        Map<String, Object> g = find(goods, "id", id);
        if (g == null) return no();
        g.put(key, value);
        return yes();
    }

    // ---- money: income = store.income_base (earlier income) + real_money of every state-"3" order;
    //      balance = income - all withdrawals (including those still "审核中"). ----
    private List<Map<String, Object>> completed() { return filter(orders, "state", "3"); }

    private long allIncome() {
        long sum = cents(stores.get(0).get("income_base"));
        for (Map<String, Object> o : completed()) sum += cents(o.get("real_money"));
        return sum;
    }

    private long balance() {
        long b = allIncome();
        for (Map<String, Object> w : withdrawals) b -= cents(w.get("money"));
        return b;
    }

    // ---- small helpers ----
    private static Object[] r(String code, Object data) { return new Object[]{code, data}; }

    private static Object[] yes() { return r(OK, "True"); }

    private static Object[] no() { return r(FAIL, "False"); }

    private static String p(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> q, String k, int def) {
        try {
            int n = Integer.parseInt(p(q, k).trim());
            return n < 1 ? def : n;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String flag(String oneOrZero) { return "1".equals(oneOrZero) ? "True" : "False"; }

    private static String str(long n) { return String.valueOf(n); }

    /** Cents of a decimal string, or -1 when it is not a non-negative number. */
    private static long cents(Object o) {
        try {
            long c = new BigDecimal(String.valueOf(o).trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
            return c < 0 ? -1 : c;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(long c) {
        return (c < 0 ? "-" : "") + Math.abs(c) / 100 + "." + String.format("%02d", Math.abs(c) % 100);
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String day(int daysAgo) { return LocalDate.now().minusDays(daysAgo).toString(); }

    private static String date(Map<String, Object> o) { return ((String) o.get("last_time")).substring(0, 10); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
        for (Map<String, Object> m : l) if (m.get(key).equals(value)) return m;
        return null;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> l, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) if (m.get(key).equals(value)) out.add(m);
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    // ---- seed (deterministic; dates relative to today) ----
    private void seed() {
        stores.add(obj("id", "1", "phone", "13800138000", "password", "123456", "name", "小二便利店", "contacts", "王店长",
                "address", "幸福路88号", "state", "1", "photo", "/pic/store1.png", "islock_stock", "False",
                "open_time", "08:00", "close_time", "22:00", "limit", "20", "fare", "5",
                "IM", obj("loginToken", "token-13800138000"), "income_base", "800.00"));
        stores.add(obj("id", "2", "phone", "13900139000", "password", "123456", "name", "小三杂货铺", "contacts", "李店长",
                "address", "平安街6号", "state", "3", "photo", "/pic/store2.png", "islock_stock", "False",
                "open_time", "09:00", "close_time", "21:00", "limit", "30", "fare", "6",
                "IM", obj("loginToken", "token-13900139000"), "income_base", "0.00"));

        String[][] cat = {{"1", "饮料", "11", "碳酸饮料", "12", "果汁", "13", "饮用水"},
                {"2", "零食", "21", "饼干", "22", "膨化食品", "23", "糖果", "24", "坚果"},
                {"3", "日用品", "31", "纸品", "32", "清洁用品"},
                {"4", "水果", "41", "时令水果", "42", "进口水果"}};
        for (String[] c : cat) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (int i = 2; i < c.length; i += 2) subs.add(obj("id", c[i], "name", c[i + 1]));
            cates.add(obj("id", c[0], "name", c[1], "cate1", subs));
        }

        // goods 1..65: drinks (13 kinds x 5 sizes), all on sale; 66..80 other categories, 78..80 off shelf
        String[] drinks = {"可乐:11", "雪碧:11", "芬达:11", "苏打水:11", "柠檬汽水:11", "橙汁:12", "苹果汁:12",
                "葡萄汁:12", "椰汁:12", "矿泉水:13", "纯净水:13", "山泉水:13", "天然苏打水:13"};
        String[] sizes = {"250ml", "330ml", "500ml", "1L", "2L"};
        String[] others = {"苏打饼干:21:100g", "巧克力饼干:21:100g", "薯片:22:70g", "奶糖:23:250g", "开心果:24:150g",
                "抽纸:31:3包", "卷纸:31:10卷", "洗洁精:32:500g", "洗衣液:32:2kg", "湿巾:31:80片",
                "苹果:41:500g", "香蕉:41:500g", "橙子:41:500g", "车厘子:42:250g", "猕猴桃:42:500g"};
        for (int id = 1; id <= 80; id++) {
            String[] d = id <= 65 ? (drinks[(id - 1) / 5] + ":" + sizes[(id - 1) % 5]).split(":") : others[id - 66].split(":");
            String name = id <= 65 ? d[0] + " " + d[2] : d[0];
            Map<String, Object> c = find(cates, "id", d[1].substring(0, 1));
            @SuppressWarnings("unchecked")
            Map<String, Object> c1 = find((List<Map<String, Object>>) c.get("cate1"), "id", d[1]);
            long price = 200 + (id * 37 % 13) * 50; // 2.00 .. 8.00
            int stock = id == 5 || id == 20 || id == 70 ? 0 : id * 13 % 60 + 10;
            Map<String, Object> g = addGoods(id, name, c, c1, d[2], price, Math.round(price * 0.7), stock, id * 29 % 300, id >= 78 ? "2" : "1");
            if (id == 1 || id == 2 || id == 66) g.put("is_hot", "True");
            if (id == 3 || id == 5 || id == 10 || id == 67) g.put("is_offer", "True");
            if (id == 4 || id == 8 || id == 71) g.put("is_propose", "True");
        }

        // orders 1..33: state 1 x23, 2 x3, 7 x2, 3 x3 (29, 30 rated), 4 x2 (with reasons)
        String[] names = {"张三", "李四", "王五", "赵六", "孙七", "周八", "吴九", "郑十"};
        String[] remarks = {"", "请放门口", "尽快送达", "", "需要塑料袋"};
        for (int n = 1; n <= 33; n++) {
            String state = n <= 23 ? "1" : n <= 26 ? "2" : n <= 28 ? "7" : n <= 31 ? "3" : "4";
            LocalDateTime ot = n <= 28 ? LocalDateTime.now().minusMinutes((29 - n) * 12) // open orders: the last hours
                    : LocalDate.now().minusDays(n == 30 || n >= 32 ? 1 : n == 31 ? 3 : 0).atTime(7, 0).plusMinutes(n * 15);
            LocalDateTime lt = state.equals("3") || state.equals("4") ? ot.plusMinutes(40) : ot;
            if (n == 29) { lt = LocalDateTime.now(); ot = lt.minusMinutes(45); } // completed today
            List<Object> details = new ArrayList<>();
            long sum = 0;
            for (int k = 0; k <= n % 3; k++) {
                Map<String, Object> g = goods.get((n * 7 + k * 11) % 80);
                int num = 1 + (n + k) % 3;
                sum += num * cents(g.get("price"));
                details.add(obj("goods_name", g.get("goods_name"), "goods_num", str(num), "goods_price", g.get("price"),
                        "goods_pic", g.get("pic"), "goods_spec", g.get("spec")));
            }
            long price = sum + 500;
            Map<String, Object> o = obj("order_no", "20261217" + String.format("%05d", n), "order_time", ot.format(TIME),
                    "picking_type", n % 3 == 0 ? (10 + n % 8) + ":30前送达" : "立即送达", "last_time", lt.format(TIME),
                    "remark", remarks[n % 5], "price", money(price), "real_money", money(price - 100 - n % 3 * 50),
                    "picking_price", "5", "user_name", names[n % 8], "user_phone", "1590000" + String.format("%04d", n),
                    "phone", "1370000000" + n % 10, "address", "幸福小区" + (n % 6 + 1) + "栋" + (100 + n) + "室",
                    "state", state, "reason", n == 32 ? "商品缺货" : n == 33 ? "超出配送范围" : "", "details", details);
            if (n == 29) o.put("assess", obj("service", 5, "speed", 4, "content", "送货很快，态度很好"));
            if (n == 30) o.put("assess", obj("service", 4, "speed", 5, "content", "水果新鲜，下次还来"));
            orders.add(o);
        }

        for (int i = 35; i >= 1; i--) // newest first
            notices.add(obj("id", str(i), "content", "平台公告第" + i + "期：请及时处理新订单，保持商品库存准确。",
                    "date", LocalDate.now().minusDays(35 - i).atTime(9, 0).format(TIME)));

        String[] egs = {"顺丰速运", "中通快递", "圆通速递"};
        for (int i = 1; i <= 3; i++)
            parcels.add(obj("id", str(i), "eorder", "YT20261217000" + i, "egs", egs[i - 1],
                    "ssh_date", LocalDate.now().minusDays(4 - i).atTime(10, 20).format(TIME), "uphone", "1590000111" + i,
                    "uaddress", "幸福小区" + i + "栋" + (200 + i) + "室",
                    "ush_date", LocalDate.now().minusDays(4 - i).atTime(11, 0).format(TIME),
                    "ssd_date", i == 3 ? LocalDate.now().minusDays(1).atTime(18, 30).format(TIME) : ""));

        withdrawals.add(obj("id", "1", "money", "100.00", "date", LocalDate.now().minusDays(10).atTime(10, 0).format(TIME), "state", "已到账"));
        withdrawals.add(obj("id", "2", "money", "100.00", "date", LocalDate.now().minusDays(5).atTime(15, 30).format(TIME), "state", "已到账"));
    }

    private Map<String, Object> addGoods(int id, String name, Map<String, Object> c, Map<String, Object> c1, String spec,
                                         long price, long oldPrice, int stock, int sales, String state) {
        Map<String, Object> g = obj("id", str(id), "goods_id", str(1000 + id), "goods_name", name, "dalei", c.get("name"),
                "xiaolei", c1.get("name"), "cate", c.get("id"), "cate1", c1.get("id"), "spec", spec, "price", money(price),
                "old_price", money(oldPrice), "stock", str(stock), "sales", str(sales), "pic", "/pic/g" + id + ".png",
                "is_hot", "False", "is_offer", "False", "is_propose", "False", "state", state, "barcode", "");
        goods.add(g);
        return g;
    }
}
