/*
 * State and endpoints of the stand-in API server (see ApiServer): users and tokens, collections,
 * watch history, unlocked episodes, lucky-draw counts, orders, refunds and feedback, kept in memory
 * and seeded from stubserver/seed.json. Each endpoint answers the data object of the app's model
 * bean (mvp.model) for that call, or refuses with a status and a message.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

final class Store {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** expireTime of a forever membership (2100-01-01). */
    private static final long FOREVER = 4102444800000L;

    /** A refusal: the app gets {"status": status, "msg": message}. */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final class User {
        final String token;
        final String mobile;
        final String idcode;
        long expireTime;
        boolean forever;
        Order renewal;
        int adsWatched;
        /** Prizes the user has drawn and not yet paid for. */
        final Set<String> prizes = new HashSet<>();
        final Set<Integer> collected = new LinkedHashSet<>();
        final Set<Integer> history = new LinkedHashSet<>();
        final Map<Integer, Integer> unlocked = new HashMap<>();

        User(String token, String mobile, String idcode) {
            this.token = token;
            this.mobile = mobile;
            this.idcode = idcode;
        }

        boolean isVip() {
            return forever || expireTime > System.currentTimeMillis();
        }
    }

    static final class Order {
        final String tid;
        final User user;
        final JsonObject product;
        final String payChannel;
        boolean paid;
        long payTime;

        Order(String tid, User user, JsonObject product, String payChannel) {
            this.tid = tid;
            this.user = user;
            this.product = product;
            this.payChannel = payChannel;
        }
    }

    private final JsonObject seed;
    private final String base;
    private final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, BiFunction<User, JsonObject, Object>> routes = new HashMap<>();
    private final User guest = new User("", "", "100000");
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> refunds = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private final Set<String> devices = new LinkedHashSet<>();

    /** base is the server's URL; the seed's relative media paths resolve against it. */
    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json not on the class path", e);
        }
        for (JsonElement v : seed.getAsJsonArray("videos")) {
            videos.put(v.getAsJsonObject().get("vedioId").getAsInt(), v.getAsJsonObject());
        }
        byToken.put("", guest);

        // Lists and users
        routes.put("api/vedio/autoList", (u, r) -> videoList(u, seed.getAsJsonArray("autoList"), r));
        routes.put("api/vedio/orders", (u, r) -> videoList(u, seed.getAsJsonArray("ranking"), r));
        routes.put("api/vedio/vedio4List", (u, r) -> videoList(u, seed.getAsJsonArray("vedio4"), r));
        routes.put("api/vedio/vedio4Msg", (u, r) -> recommendList(u, r));
        routes.put("api/vedio/listByType", (u, r) -> videoList(u, typeIds(str(r, "type")), r));
        routes.put("api/vedio/collectList", (u, r) -> videoList(u, ids(u.collected), r));
        routes.put("api/vedio/history", (u, r) -> videoList(u, ids(reversed(u.history)), r));
        routes.put("api/vedio/topTabs/v0821", (u, r) -> banners(u));
        routes.put("api/vedio/types", (u, r) -> types());
        routes.put("api/vedio/showVedio4", (u, r) -> obj("isShow", seed.get("showVedio4")));
        routes.put("api/user/baseMsg", (u, r) -> userBean(u));
        routes.put("api/user/visitorlogin", (u, r) -> visitorLogin(r));
        routes.put("api/user/sendMobileCode", (u, r) -> sendCode(r));
        routes.put("api/user/mobilelogin", (u, r) -> mobileLogin(r));
        routes.put("api/user/saveTerminalInfo", (u, r) -> record(reports, u, r));
        routes.put("appNa/checkUpgrade", (u, r) -> resolved(seed.getAsJsonObject("version"), "url"));

        // Episodes, unlocks, collections
        routes.put("api/vedio/firstVedio", (u, r) -> indexList(u, videos.get(seed.get("firstVedio").getAsInt()), null));
        routes.put("api/vedio/getIndexList", (u, r) -> watch(u, findVideo(r)));
        routes.put("api/vedio/unlock", (u, r) -> unlock(u, findVideo(r), num(r, "num", 0)));
        routes.put("api/vedio/collect", (u, r) -> collect(u, findVideo(r), true));
        routes.put("api/vedio/cancelCollect", (u, r) -> collect(u, findVideo(r), false));

        // Lucky draw
        routes.put("api/vedio/getTurnConfig", (u, r) -> turnConfig());
        routes.put("api/vedio/showTurn", (u, r) -> showTurn(u));
        routes.put("api/vedio/reportIndex", (u, r) -> reportAd(u, r));
        routes.put("api/vedio/toTurn", (u, r) -> draw(u));

        // VIP, orders, refunds, feedback
        routes.put("api/vip/getVipProducts", (u, r) -> vipProducts());
        routes.put("api/vip/getVipPayParams", (u, r) -> payParams(u, r));
        routes.put("api/vip/queryVipOrder", (u, r) -> queryOrder(u, str(r, "tid")));
        routes.put("api/vip/getOrderList", (u, r) -> orderList(u));
        routes.put("api/vip/payError", (u, r) -> record(reports, u, r));
        routes.put("api/vip/unSign", (u, r) -> unSign(u));
        routes.put("api/vip/reqfundV1", (u, r) -> refund(u, r));
        routes.put("api/vedio/feedback", (u, r) -> sendFeedback(u, r));
    }

    boolean serves(String path) {
        return routes.containsKey(path);
    }

    /** The user of a token: "" is the guest, an unknown token null. */
    synchronized User user(String token) {
        return byToken.get(token);
    }

    synchronized Object call(String path, User user, JsonObject request) {
        return routes.get(path).apply(user, request);
    }

    /** registerBefore: the device is known from now on; a plain answer, not an envelope. */
    synchronized Map<String, Object> register(JsonObject request) {
        devices.add(str(request, "deviceId"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("registered", true);
        answer.put("deviceId", str(request, "deviceId"));
        return answer;
    }

    synchronized boolean markPaid(String tid) {
        Order order = orders.get(tid);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        order.payTime = System.currentTimeMillis();
        User user = order.user;
        user.prizes.remove(order.product.get("pid").getAsString());
        int days = order.product.get("days").getAsInt();
        if (days <= 0) {
            user.forever = true;
            user.expireTime = FOREVER;
        } else {
            user.expireTime = Math.max(user.expireTime, order.payTime) + days * DAY;
        }
        if (order.product.has("autoRenew") && order.product.get("autoRenew").getAsBoolean()) {
            user.renewal = order;
        }
        return true;
    }

    synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized List<Map<String, String>> refunds() {
        return new ArrayList<>(refunds);
    }

    synchronized List<String> orders() {
        List<String> list = new ArrayList<>();
        for (Order order : orders.values()) {
            list.add(order.tid + " " + order.product.get("pid").getAsString() + " " + order.payChannel);
        }
        return list;
    }

    // ---- users

    private JsonObject userBean(User user) {
        JsonObject bean = seed.getAsJsonObject("user").deepCopy();
        bean.addProperty("idcode", user.idcode);
        bean.addProperty("mobile", user.mobile);
        bean.addProperty("token", user.token);
        bean.addProperty("expireTime", user.expireTime);
        bean.addProperty("isForever", user.forever);
        return bean;
    }

    /** The guest, for a device registerBefore has registered; it carries no token. */
    private JsonObject visitorLogin(JsonObject request) {
        if (!devices.contains(str(request, "deviceId"))) {
            throw new Refused(400, "设备未注册");
        }
        return userBean(guest);
    }

    private Object sendCode(JsonObject request) {
        String mobile = str(request, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused(400, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        // Stands in for the text message.
        System.out.println("stubserver: code " + code + " for " + mobile);
        return new JsonObject();
    }

    /** The code sendMobileCode gave signs the mobile in; the same mobile keeps its account and token. */
    private Object mobileLogin(JsonObject request) {
        String mobile = str(request, "mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(str(request, "code"))) {
            throw new Refused(400, "验证码错误");
        }
        codes.remove(mobile);
        User user = byMobile.get(mobile);
        if (user == null) {
            user = new User(UUID.randomUUID().toString().replace("-", ""), mobile, String.valueOf(100001 + byMobile.size()));
            byMobile.put(mobile, user);
            byToken.put(user.token, user);
        }
        return userBean(user);
    }

    // ---- videos

    private JsonObject findVideo(JsonObject request) {
        String id = plain(str(request, "vedioId"));
        String thirdId = str(request, "thirdId");
        for (JsonObject video : videos.values()) {
            String third = video.has("thirdId") ? video.get("thirdId").getAsString() : null;
            if (!id.isEmpty() && (id.equals(video.get("vedioId").getAsString()) || id.equals(third))
                    || !thirdId.isEmpty() && thirdId.equals(third)) {
                return video;
            }
        }
        throw new Refused(404, "视频不存在");
    }

    private int unlockIndex(User user, JsonObject video) {
        int total = video.get("vedioTotal").getAsInt();
        if (user.isVip()) {
            return total;
        }
        int id = video.get("vedioId").getAsInt();
        return Math.max(video.get("freeIndex").getAsInt(), user.unlocked.getOrDefault(id, 0));
    }

    /** The video as this user sees it (unlocked episodes, followed or not). */
    private JsonObject videoBean(User user, JsonObject video) {
        JsonObject bean = resolved(video, "coverImage");
        bean.addProperty("unlockIndex", unlockIndex(user, video));
        bean.addProperty("seeIndex", 1);
        bean.addProperty("collect", user.collected.contains(video.get("vedioId").getAsInt()) ? 1 : 0);
        return bean;
    }

    /** A BannerList page: page (1-based) and pageSize, all of them without pageSize. */
    private JsonObject videoList(User user, JsonArray ids, JsonObject request) {
        int size = num(request, "pageSize", ids.size());
        int from = (Math.max(num(request, "page", 1), 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, ids.size()); i++) {
            list.add(videoBean(user, videos.get(ids.get(i).getAsInt())));
        }
        return obj("list", list);
    }

    private JsonObject recommendList(User user, JsonObject request) {
        JsonObject page = videoList(user, seed.getAsJsonArray("recommend"), request);
        for (JsonElement bean : page.getAsJsonArray("list")) {
            bean.getAsJsonObject().addProperty("recommendVedio", true);
        }
        return page;
    }

    private JsonArray typeIds(String type) {
        for (JsonElement t : seed.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("type").getAsString().equals(type)) {
                return t.getAsJsonObject().getAsJsonArray("vedioIds");
            }
        }
        throw new Refused(404, "分类不存在");
    }

    private JsonObject types() {
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("types")) {
            list.add(obj("type", t.getAsJsonObject().get("type")));
        }
        return obj("list", list);
    }

    /** Banners: a video with its banner title and image, or the lucky-draw entry (createType 4). */
    private JsonObject banners(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banners")) {
            JsonObject banner = resolved(b.getAsJsonObject(), "typeImg");
            JsonObject bean = banner.has("vedioId") ? videoBean(user, videos.get(banner.get("vedioId").getAsInt())) : new JsonObject();
            banner.entrySet().forEach(e -> bean.add(e.getKey(), e.getValue()));
            list.add(bean);
        }
        return obj("list", list);
    }

    /** IndexList: the video, its playable episodes (from first on, or all unlocked) and the tips. */
    private JsonObject indexList(User user, JsonObject video, Integer first) {
        int id = video.get("vedioId").getAsInt();
        JsonArray episodes = new JsonArray();
        for (int i = first == null ? 1 : first; i <= unlockIndex(user, video); i++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("vedioIndex", i);
            episode.addProperty("vedioUrl", base + "media/" + id + "/" + i + ".mp4");
            episodes.add(episode);
        }
        JsonObject index = obj("list", episodes);
        index.add("tip", seed.get("tips"));
        index.add("vedioMsg", videoBean(user, video));
        return index;
    }

    private JsonObject watch(User user, JsonObject video) {
        int id = video.get("vedioId").getAsInt();
        user.history.remove(id);
        user.history.add(id);
        return indexList(user, video, null);
    }

    /**
     * One rewarded ad unlocks the video's adGiveVedioNum next episodes, or up to episode num when
     * that is further; the answer lists only the newly unlocked episodes.
     */
    private JsonObject unlock(User user, JsonObject video, int num) {
        int before = unlockIndex(user, video);
        int after = Math.min(Math.max(before + video.get("adGiveVedioNum").getAsInt(), num), video.get("vedioTotal").getAsInt());
        user.unlocked.put(video.get("vedioId").getAsInt(), after);
        return indexList(user, video, before + 1);
    }

    private JsonObject collect(User user, JsonObject video, boolean on) {
        int id = video.get("vedioId").getAsInt();
        if (on) {
            user.collected.add(id);
        } else {
            user.collected.remove(id);
        }
        return obj("collect", new JsonPrimitive(on ? 1 : 0));
    }

    // ---- lucky draw

    private JsonObject lucky() {
        return seed.getAsJsonObject("lucky");
    }

    private JsonObject turnConfig() {
        JsonArray list = new JsonArray();
        for (JsonElement p : lucky().getAsJsonArray("prizes")) {
            list.add(nineBean(p.getAsJsonObject()));
        }
        JsonObject config = obj("list", list);
        config.add("rule", lucky().get("rule"));
        return config;
    }

    private static JsonObject nineBean(JsonObject prize) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"pid", "title", "type"}) {
            bean.add(key, prize.get(key));
        }
        return bean;
    }

    private JsonObject showTurn(User user) {
        JsonObject show = new JsonObject();
        show.add("isShow", lucky().get("show"));
        show.addProperty("complete", user.adsWatched);
        show.addProperty("need", lucky().get("need").getAsInt());
        return show;
    }

    /** A watched ad counts towards the next draw, up to the number needed. */
    private JsonObject reportAd(User user, JsonObject request) {
        record(reports, user, request);
        user.adsWatched = Math.min(user.adsWatched + 1, lucky().get("need").getAsInt());
        return showTurn(user);
    }

    /** A draw spends the needed ads and lands on a random prize. */
    private JsonObject draw(User user) {
        int need = lucky().get("need").getAsInt();
        if (user.adsWatched < need) {
            throw new Refused(400, "再看" + (need - user.adsWatched) + "次广告即可抽奖");
        }
        user.adsWatched -= need;
        JsonArray prizes = lucky().getAsJsonArray("prizes");
        JsonObject prize = prizes.get(random.nextInt(prizes.size())).getAsJsonObject();
        user.prizes.add(prize.get("pid").getAsString());
        return nineBean(prize);
    }

    // ---- VIP and orders

    private JsonObject vipProducts() {
        JsonObject vip = seed.getAsJsonObject("vip").deepCopy();
        for (JsonElement plan : vip.getAsJsonArray("list")) {
            plan.getAsJsonObject().remove("days");
            plan.getAsJsonObject().remove("autoRenew");
        }
        return vip;
    }

    /** A VIP plan, or a lucky prize this user has drawn. */
    private JsonObject product(User user, String pid) {
        for (JsonElement p : seed.getAsJsonObject("vip").getAsJsonArray("list")) {
            if (p.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                return p.getAsJsonObject();
            }
        }
        for (JsonElement p : lucky().getAsJsonArray("prizes")) {
            if (p.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                if (!user.prizes.contains(pid)) {
                    throw new Refused(403, "未抽中该奖品");
                }
                return p.getAsJsonObject();
            }
        }
        throw new Refused(404, "商品不存在");
    }

    /**
     * Creates an unpaid order and its pay parameters: WeChat prepay fields, or for Alipay the order
     * string (the app) or the H5 pay page (isSign, when the Alipay app is not installed).
     */
    private JsonObject payParams(User user, JsonObject request) {
        JsonObject product = product(user, str(request, "pid"));
        boolean weixin = "WEIXIN".equals(str(request, "payChannel"));
        String tid = "T" + (10001 + orders.size());
        orders.put(tid, new Order(tid, user, product, weixin ? "WEIXIN_PAY" : "ALIPAY"));
        JsonObject params = new JsonObject();
        if (weixin) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            params.addProperty("timestamp", timestamp);
            params.addProperty("prepayid", "wx" + tid);
            // The partner id is a fixed value, and the sign is only the upper-case MD5 of tid,
            // nonce and timestamp. WeChat Pay's APP sign is an MD5 over the sorted key=value
            // fields plus the merchant key, so WeChat would reject these parameters as a real
            // prepay order.
            params.addProperty("partnerid", "1900000000");
            params.addProperty("noncestr", nonce);
            params.addProperty("package", "Sign=WXPay");
            params.addProperty("sign", ApiServer.md5(tid + nonce + timestamp).toUpperCase());
        } else if (request.has("alipayInstalled") && !request.get("alipayInstalled").getAsBoolean()) {
            params.addProperty("isSign", true);
            params.addProperty("params", base + "pay/" + tid);
        } else {
            params.addProperty("isSign", false);
            // This order string is unsigned and has only three fields. Alipay's app-pay order
            // string carries app_id, method, biz_content and a sign, which the Alipay client
            // checks, so it would not take this string to a real payment.
            params.addProperty("params", "out_trade_no=" + tid + "&subject=" + product.get("title").getAsString()
                    + "&total_amount=" + product.get("price").getAsString());
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("tid", tid);
        bean.add("params", params);
        return bean;
    }

    /** Status 200 only for a paid order of this user. */
    private JsonObject queryOrder(User user, String tid) {
        Order order = orders.get(tid);
        if (order == null || order.user != user) {
            throw new Refused(404, "订单不存在");
        }
        if (!order.paid) {
            throw new Refused(402, "订单未支付");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("tid", tid);
        answer.addProperty("paid", true);
        return answer;
    }

    /** The user's paid orders, and the auto-renewal agreement while one is signed. */
    private JsonObject orderList(User user) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.user == user && order.paid) {
                JsonObject row = new JsonObject();
                row.addProperty("tid", order.tid);
                row.add("title", order.product.get("title"));
                row.add("price", order.product.get("price"));
                row.addProperty("payTime", format.format(new Date(order.payTime)));
                row.addProperty("payChannel", order.payChannel);
                list.add(row);
            }
        }
        JsonObject bean = obj("list", list);
        if (user.renewal != null) {
            JsonObject agreement = new JsonObject();
            agreement.addProperty("nextDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.expireTime)));
            agreement.addProperty("balance", user.renewal.product.get("price").getAsString() + "元");
            agreement.addProperty("payChannel", "WEIXIN_PAY".equals(user.renewal.payChannel) ? "微信支付" : "支付宝");
            agreement.addProperty("topText", user.renewal.product.get("title").getAsString() + "，到期前自动续费");
            bean.add("agreement", agreement);
        }
        return bean;
    }

    private JsonObject unSign(User user) {
        if (user.renewal == null) {
            throw new Refused(400, "未开通自动续费");
        }
        user.renewal = null;
        return new JsonObject();
    }

    private JsonObject refund(User user, JsonObject request) {
        if (str(request, "contact").isEmpty() || str(request, "reason").isEmpty()) {
            throw new Refused(400, "联系方式和退款原因不能为空");
        }
        record(refunds, user, request);
        return obj("id", new JsonPrimitive(refunds.size()));
    }

    private JsonObject sendFeedback(User user, JsonObject request) {
        if (str(request, "content").trim().isEmpty()) {
            throw new Refused(400, "反馈内容不能为空");
        }
        return record(feedback, user, request);
    }

    // ---- helpers

    /** Keeps a request's fields as text, with the user's id code. */
    private static JsonObject record(List<Map<String, String>> into, User user, JsonObject request) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("idcode", user.idcode);
        request.entrySet().forEach(e -> row.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        into.add(row);
        return new JsonObject();
    }

    /** A copy of the object with its relative path field turned into a URL on this server. */
    private JsonObject resolved(JsonObject source, String field) {
        JsonObject copy = source.deepCopy();
        if (copy.has(field) && !copy.get(field).getAsString().contains("://")) {
            copy.addProperty(field, base + copy.get(field).getAsString());
        }
        return copy;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray ids(Iterable<Integer> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    private static List<Integer> reversed(Set<Integer> set) {
        List<Integer> list = new ArrayList<>(set);
        Collections.reverse(list);
        return list;
    }

    private static String str(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An id sent as 101, 101.0 or "101" reads "101"; other text stays as it is. */
    private static String plain(String id) {
        try {
            return new BigDecimal(id).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return id;
        }
    }

    /** A number sent as a number or as text ("5", 5, 5.0). */
    private static int num(JsonObject request, String key, int fallback) {
        String value = str(request, key);
        return value.isEmpty() ? fallback : new BigDecimal(value).intValue();
    }
}
