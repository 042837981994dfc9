/*
 * Answers the app's HTTP calls from memory. handle sends placeholder images and APKs directly;
 * everything else goes to answer. Open routes (switches, update, SMS, sign-in, task and spec
 * lists) run before the token header is looked up, so every other route needs a token from signIn.
 * signIn consumes the smsLsh that sendSms stored, creates the user on first use, and credits the
 * invite reward to the pid's user. Claims pass through addGold, which also pays two upline levels;
 * exchange turns gold into balance, and withdraw takes balance. handle is synchronized, so
 * requests run one at a time over this shared state.
 */
package stubserver;

import static stubserver.StubServers.body;
import static stubserver.StubServers.file;
import static stubserver.StubServers.number;
import static stubserver.StubServers.params;
import static stubserver.StubServers.picture;
import static stubserver.StubServers.rows;
import static stubserver.StubServers.send;
import static stubserver.StubServers.slice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app server (https://app-server.example:8099, :8089 for appSwitch/appUpdate, agreement pages on
 * :8090), written from SealHttpAction's calls. Keeps users, gold, claims, exchanges, withdrawals, team, messages and
 * feedback in memory; the data and config come from app-server.json. /user/sendSms is a stand-in for SMS sign-in:
 * it prints the code on the console instead of texting it.
 */
public class AppServer implements HttpHandler {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    /** the APKs are blank placeholders: an empty zip archive */
    private static final byte[] EMPTY_ZIP = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** app-server.json: tasks, tiers, activities, rates, switches, latest version (tests may change it). */
    public final JSONObject config;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> smsSent = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Random random = new Random();
    private int nextUserCode = 100001;
    private int nextId = 1;

    public static class User {
        public int userCode;
        public int pId;
        public String userPhone;
        public String userName;
        public String userPlat;
        public String openId;
        public int userGold;
        public int userBalance;
        public long createTime;
        public final List<JSONObject> claims = new ArrayList<>();
        public final List<JSONObject> exchanges = new ArrayList<>();
        public final List<JSONObject> withdrawals = new ArrayList<>();
        public final List<JSONObject> rewards = new ArrayList<>();
        public final List<JSONObject> news = new ArrayList<>();
        public final List<String> feedback = new ArrayList<>();
        /** gold each team member has brought this user */
        final Map<Integer, Integer> teamGold = new HashMap<>();
        /** each team share this user got: {time, gold} */
        final List<long[]> teamShares = new ArrayList<>();
    }

    public AppServer() throws IOException, JSONException {
        config = new JSONObject(file("app-server.json"));
    }

    /** The latest code made for this phone (what the SMS would have said). */
    public synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", picture(path));
            return;
        }
        if (path.startsWith("/apk/")) {
            send(exchange, 200, "application/vnd.android.package-archive", EMPTY_ZIP);
            return;
        }
        String answer;
        try {
            JSONObject json = answer(path, params(exchange.getRequestURI().getRawQuery()),
                    body(exchange), exchange.getRequestHeaders().getFirst("token"));
            answer = json == null ? null : json.toString();
        } catch (Exception e) {
            answer = "{\"code\":400,\"message\":\"参数错误\",\"data\":null}";
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The agreement pages on port 8090: /agreement/{id}/1 */
    void agreement(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JSONArray page = parts.length == 4 ? config.optJSONObject("agreements").optJSONArray(parts[2]) : null;
        String html = page == null ? "<html><body><p>页面不存在</p></body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + page.optString(0) + "</title></head><body><h3>"
                + page.optString(0) + "</h3><p>" + page.optString(1) + "</p></body></html>";
        send(exchange, page == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> query, String body, String token) throws Exception {
        switch (path) {
            case "/task/appSwitch": {
                String key = query.get("switchKey");
                String status = config.getJSONObject("switches").optString(key, null);
                if (status == null) {
                    return fail(404, "开关不存在");
                }
                return ok(new JSONArray().put(new JSONObject().put("switchKey", key).put("switchStatus", status)));
            }
            case "/task/appUpdate":
                return ok(new JSONArray().put(config.getJSONObject("appUpdate")));
            case "/user/sendSms":
                return sendSms(aes(query).optString("userPhone"));
            case "/user/register": {
                JSONObject in = new JSONObject(body);
                return signIn(in.optString("userPhone"), in.optString("code"), in.optString("smsLsh"),
                        in.optString("pid"), in.optString("userName"), in.optString("userPlat"), in.optString("openId"));
            }
            case "/user/phoneLogin": {
                Map<String, String> form = params(body);
                return signIn(form.get("userPhone"), form.get("code"), form.get("smsLsh"), "", "", "", "");
            }
            case "/task/getHomeTaskTypeList":
                return ok(new JSONObject().put("headList", config.getJSONArray("headList"))
                        .put("bottomList", config.getJSONArray("bottomList"))
                        .put("msgList", config.getJSONArray("msgList")));
            case "/task/getDownloadTaskList": {
                List<JSONObject> apps = rows(config.getJSONArray("downloadList"));
                int size = number(query.get("pageSize"), apps.size());
                return ok(new JSONArray(slice(apps, (number(query.get("pageNum"), 1) - 1) * size, size, false)));
            }
            case "/own/getGoldSpecs":
                return ok(config.getJSONArray("goldSpecs"));
            case "/own/getWithdrawalSpecs":
                return ok(config.getJSONArray("withdrawalSpecs"));
        }
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            return path.startsWith("/own/") || path.startsWith("/task/") || path.startsWith("/user/")
                    ? fail(401, "请先登录") : null;
        }
        switch (path) {
            case "/user/getUserData":
                return ok(new JSONObject().put("userCode", user.userCode).put("userPhone", user.userPhone)
                        .put("userName", user.userName).put("userPlat", user.userPlat).put("openId", user.openId)
                        .put("pId", user.pId).put("userGold", user.userGold).put("userBalance", user.userBalance)
                        .put("userPushNo", ""));
            case "/task/getVeryDayData":
                return everyDayData(user, query.get("type"));
            case "/task/getReceiveGold":
                return receiveGold(user, aes(query));
            case "/task/goldDoubling":
                return goldDoubling(user, aes(query).optString("receiveId"));
            case "/own/getRecommendTaskList":
                return ok(page(user.claims, query));
            case "/own/goldSpecsExchange":
                return exchange(user, query.get("specsId"));
            case "/own/getGoldSpecsExchangeList":
                return ok(page(user.exchanges, query));
            case "/own/withdrawalApply":
                return withdraw(user, new JSONObject(body));
            case "/own/getWithdrawalList":
                return ok(page(user.withdrawals, query));
            case "/own/getMyTeam":
                return ok(page(team(user), query));
            case "/own/getRecommendRewardList":
                return ok(page(user.rewards, query));
            case "/task/getTeamProfitList":
                return teamProfit(user);
            case "/own/getUserNewsList":
                return ok(page(user.news, query));
            case "/own/submitOpinionFeedback": {
                String content = new JSONObject(body).optString("opinionContent").trim();
                if (content.isEmpty()) {
                    return fail(500, "反馈内容不能为空");
                }
                user.feedback.add(content);
                return ok(JSONObject.NULL);
            }
        }
        return null;
    }

    private JSONObject sendSms(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) {
            return fail(500, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String smsLsh = UUID.randomUUID().toString().replace("-", "");
        smsSent.put(smsLsh, new String[]{phone, code});
        lastCode.put(phone, code);
        System.out.println("[短信] " + phone + " 的验证码：" + code);
        return ok(smsLsh);
    }

    private JSONObject signIn(String phone, String code, String smsLsh, String pid, String name, String plat,
                              String openId) throws JSONException {
        String[] sent = smsSent.get(smsLsh);
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            return fail(500, "验证码错误");
        }
        // Removing the serial makes each SMS code good for one sign-in only, so a second attempt
        // with the same smsLsh fails as a wrong code.
        smsSent.remove(smsLsh);
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.userCode = nextUserCode++;
            user.userPhone = phone;
            user.userName = name.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : name;
            user.userPlat = plat.isEmpty() ? "1" : plat;
            user.openId = openId;
            user.createTime = System.currentTimeMillis();
            User parent = byCode(number(pid, 0));
            if (parent != null) {
                user.pId = parent.userCode;
                int money = config.getInt("inviteReward");
                parent.userBalance += money;
                parent.rewards.add(0, new JSONObject().put("recommendLsh", id()).put("fatherId", parent.userCode)
                        .put("createTime", user.createTime).put("recommendMoney", money));
                news(parent, "邀请奖励", "好友" + user.userName + "通过您的邀请注册，奖励" + yuan(money) + "元已到账");
            }
            users.put(phone, user);
            news(user, "欢迎加入", "欢迎来到兼职赚钱，完成任务即可领取金币");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return ok(new JSONObject().put("token", token).put("userCode", user.userCode));
    }

    private JSONObject everyDayData(User user, String type) throws JSONException {
        if ("3".equals(type)) {
            return ok(new JSONObject().put("activityList", config.getJSONArray("runActivityList")));
        }
        if (!"1".equals(type)) {
            return fail(500, "类型错误");
        }
        JSONArray tasks = new JSONArray();
        for (JSONObject task : tasks()) {
            int completed = 0;
            for (JSONObject claim : user.claims) {
                if (claim.getString("taskId").equals(task.getString("taskId")) && claim.getInt("receiveType") == 1
                        && today(claim.getLong("receiveTime"))) {
                    completed++;
                }
            }
            JSONObject item = new JSONObject().put("taskCompleted", completed);
            for (String key : new String[]{"taskId", "taskName", "taskLogo", "taskDesc", "createTime"}) {
                item.put(key, task.getString(key));
            }
            for (String key : new String[]{"taskType", "taskShowType", "isEnable", "taskCount", "taskGoldCount",
                    "taskGoldTotal"}) {
                item.put(key, task.getInt(key));
            }
            tasks.put(item);
        }
        return ok(new JSONObject().put("taskList", tasks)
                .put("activityList", config.getJSONArray("dailyActivityList")));
    }

    private JSONObject receiveGold(User user, JSONObject in) throws JSONException {
        int gold = in.optInt("receiveGold", 0);
        if (gold <= 0 || !in.has("receiveType")) {
            return fail(500, "领取参数错误");
        }
        String taskId = in.optString("taskId");
        String taskType = "";
        for (JSONObject task : tasks()) {
            if (task.getString("taskId").equals(taskId)) {
                taskType = task.getString("taskType");
            }
        }
        String receiveId = id();
        user.claims.add(0, new JSONObject().put("receiveId", receiveId).put("receiveTime", System.currentTimeMillis())
                .put("receiveGold", gold).put("isTurn", 0).put("receiveType", in.getInt("receiveType"))
                .put("taskType", taskType).put("taskId", taskId));
        addGold(user, gold);
        return ok(receiveId);
    }

    private JSONObject goldDoubling(User user, String receiveId) throws JSONException {
        for (JSONObject claim : user.claims) {
            if (claim.getString("receiveId").equals(receiveId)) {
                if (claim.getInt("isTurn") == 1) {
                    return fail(500, "该奖励已经翻倍过了");
                }
                claim.put("isTurn", 1);
                addGold(user, claim.getInt("receiveGold"));
                return ok(receiveId);
            }
        }
        return fail(500, "领取记录不存在");
    }

    /** Gold to the user, and the team rates' share to the inviter (level 1) and the inviter's inviter (level 2). */
    private void addGold(User user, int gold) throws JSONException {
        user.userGold += gold;
        User parent = byCode(user.pId);
        for (int level = 1; level <= 2 && parent != null; level++) {
            // Integer division rounds each share down. With a level rate of 10, a claim of 55 gold
            // gives the parent 5, and the grandparent its own rate of the same 55, not of the
            // parent's share.
            int share = gold * config.getJSONObject("teamProfit").getInt(String.valueOf(level)) / 100;
            parent.userGold += share;
            parent.teamGold.merge(user.userCode, share, Integer::sum);
            parent.teamShares.add(new long[]{System.currentTimeMillis(), share});
            parent = byCode(parent.pId);
        }
    }

    private JSONObject exchange(User user, String specsId) throws JSONException {
        JSONObject spec = find(config.getJSONArray("goldSpecs"), specsId);
        if (spec == null) {
            return fail(500, "兑换档位不存在");
        }
        int gold = spec.getInt("specsGold");
        int money = spec.getInt("specsMoney");
        if (user.userGold < gold) {
            return fail(500, "金币不足");
        }
        user.userGold -= gold;
        user.userBalance += money;
        String convertId = id();
        user.exchanges.add(0, new JSONObject().put("convertId", convertId).put("convertGold", gold)
                .put("convertMoney", money).put("convertTime", System.currentTimeMillis()));
        news(user, "金币兑换", "您已用" + gold + "金币兑换" + yuan(money) + "元");
        return ok(convertId);
    }

    private JSONObject withdraw(User user, JSONObject in) throws JSONException {
        for (String key : new String[]{"specsId", "withdrawalType", "accountNumber", "accountName"}) {
            if (in.optString(key).trim().isEmpty()) {
                return fail(500, "请填写完整的提现信息");
            }
        }
        JSONObject spec = find(config.getJSONArray("withdrawalSpecs"), in.getString("specsId"));
        String type = in.getString("withdrawalType");
        if (spec == null || !type.matches("[12]")) {
            return fail(500, "提现档位或方式不存在");
        }
        int money = spec.getInt("specsMoney");
        if (user.userBalance < money) {
            return fail(500, "余额不足");
        }
        user.userBalance -= money;
        String withdrawaId = id();
        user.withdrawals.add(0, new JSONObject().put("withdrawaId", withdrawaId).put("withdrawaMoney", money)
                .put("withdrawaTime", System.currentTimeMillis()).put("userCode", user.userCode)
                .put("withdralStatus", 1)
                .put("withdralRemark", "").put("withdralDealTime", "").put("withdralPayTime", "")
                .put("withdralPayWay", Integer.parseInt(type)).put("withdralPayName", in.getString("accountName"))
                .put("withdralPayAccount", in.getString("accountNumber")));
        news(user, "提现申请", "您申请提现" + yuan(money) + "元，等待审核");
        return ok(withdrawaId);
    }

    /** Users the caller invited (level 1), then the ones they invited (level 2). */
    private List<JSONObject> team(User user) throws JSONException {
        List<JSONObject> team = new ArrayList<>();
        List<Integer> sons = new ArrayList<>();
        for (int level = 1; level <= 2; level++) {
            for (User member : users.values()) {
                if (level == 1 ? member.pId == user.userCode : sons.contains(member.pId)) {
                    if (level == 1) {
                        sons.add(member.userCode);
                    }
                    team.add(new JSONObject().put("userCode", String.valueOf(member.userCode))
                            .put("sonOrGrandsonGold", user.teamGold.getOrDefault(member.userCode, 0))
                            .put("userPhone", member.userPhone).put("userName", member.userName).put("levels", level));
                }
            }
        }
        return team;
    }

    private JSONObject teamProfit(User user) throws JSONException {
        JSONArray rates = new JSONArray();
        for (String level : new String[]{"1", "2"}) {
            rates.put(new JSONObject().put("teamType", level)
                    .put("teamProfit", config.getJSONObject("teamProfit").getString(level)));
        }
        // income in gold, as the invite tab reads it (100 gold = 1 fen): invite rewards and team shares
        long goldToday = 0, gold = 0;
        int sonsToday = 0, sons = 0;
        List<long[]> income = new ArrayList<>(user.teamShares);
        for (JSONObject reward : user.rewards) {
            // Invite rewards are kept in fen, so multiplying by 100 puts them in the same gold
            // unit as the team shares before the totals are summed.
            income.add(new long[]{reward.getLong("createTime"), reward.getInt("recommendMoney") * 100L});
        }
        for (long[] item : income) {
            gold += item[1];
            goldToday += today(item[0]) ? item[1] : 0;
        }
        for (User member : users.values()) {
            if (member.pId == user.userCode) {
                sons++;
                sonsToday += today(member.createTime) ? 1 : 0;
            }
        }
        return ok(new JSONObject().put("list", rates)
                .put("profitData", new JSONObject().put("dayTotal", String.valueOf(goldToday))
                        .put("total", String.valueOf(gold)))
                .put("pupilData", new JSONObject().put("dayTotal", String.valueOf(sonsToday))
                        .put("total", String.valueOf(sons))));
    }

    // ---- helpers ----

    /** {list: rows of page pageNum (from 1) of pageSize}; without pageNum the whole list. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> query) throws JSONException {
        int size = number(query.get("pageSize"), 10);
        List<JSONObject> page = query.containsKey("pageNum")
                ? slice(rows, (number(query.get("pageNum"), 1) - 1) * size, size, false) : rows;
        return new JSONObject().put("list", new JSONArray(page));
    }

    private static JSONObject aes(Map<String, String> query) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] json = cipher.doFinal(Base64.getDecoder().decode(query.get("data")));
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("message", "成功").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", JSONObject.NULL);
    }

    private List<JSONObject> tasks() throws JSONException {
        List<JSONObject> tasks = rows(config.getJSONArray("headList"));
        tasks.addAll(rows(config.getJSONArray("bottomList")));
        return tasks;
    }

    private static JSONObject find(JSONArray specs, String specsId) throws JSONException {
        for (JSONObject spec : rows(specs)) {
            if (spec.getString("specsId").equals(specsId)) {
                return spec;
            }
        }
        return null;
    }

    private User byCode(int userCode) {
        for (User user : users.values()) {
            if (user.userCode == userCode) {
                return user;
            }
        }
        return null;
    }

    private void news(User user, String name, String content) throws JSONException {
        user.news.add(0, new JSONObject().put("newId", id()).put("newName", name).put("newContent", content)
                .put("createTime", System.currentTimeMillis()).put("newType", 1));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static boolean today(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    private static String yuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }
}
