/*
 * Backend replacement (the real server can't be had here): a small in-memory HTTP server on
 * 127.0.0.1:8080, seeded from seed.json beside this file. stubs/hosts points the app's hosts
 * (app.example, service.example) at it. Answers are JSON {result, code, message, body}; a call
 * that needs a token and has none that is known answers HTTP 401.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class Backend {
    public static final int PORT = 8080;
    private static final String TOKEN_HEADER = "accessToken";
    private static final File DIR = new File(System.getProperty("backend.dir", "stubs/backend"));
    private static Backend running;

    private HttpServer server;
    private JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextStaff;

    /** Starts the server once, and (re)loads the seed, so each caller begins from it. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            running.server.setExecutor(Executors.newCachedThreadPool());
            running.server.createContext("/", running::handle);
            running.server.start();
        }
        running.seed();
        return running;
    }

    private synchronized void seed() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        smsCodes.clear();
        nextStaff = 0;
    }

    /** The code the last SMS to this phone carried (the SMS itself is printed). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    public synchronized JsonObject staff(String userId) {
        return find("staff", "userId", userId);
    }

    public synchronized JsonObject ticket(String ticketId) {
        return find("tickets", "ticketId", ticketId);
    }

    /** The prizes this user has won, exchanged or not. */
    public synchronized List<JsonObject> prizes(String userId) {
        List<JsonObject> prizes = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("prizes")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                prizes.add(e.getAsJsonObject());
            }
        }
        return prizes;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR, "image.png").toPath()));
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json") && body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else {
                params.putAll(parseForm(body));
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(path, params, user("token", exchange.getRequestHeaders().getFirst(TOKEN_HEADER)));
            }
            send(exchange, answer == null ? 401 : 200, answer == null ? reply("fail", "401", "登录已过期，请重新登录") : answer);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one call; null when the call needs a known token and has none. */
    private JsonObject route(String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/api/SMSVerification/sendSMS":
                return sendSms(p.get("phoneNumber"));
            case "/api/user/forgotPassword":
                return forgotPassword(p);
        }
        if (me == null) {
            return null;
        }
        switch (path) {
            case "/server/prize/exchangePrizeList":
                return prizeList(me);
            case "/server/prize/exchangePrize":
                return exchangePrize(me, p);
            case "/ticket/detail":
                return ticketDetail(me, ticket(p.get("ticketId")));
            case "/engineer/info":
                JsonObject user = user(p.get("userId"));
                return user == null ? fail("-1", "用户不存在") : success(user.get("profile"));
            case "/ticket/signUp":
                return signUp(me, ticket(p.get("ticketId")), false);
            case "/ticket/enterprise/signUp":
                return signUp(me, ticket(p.get("ticketId")), true);
            case "/server/shareTicket/generateOrderTemplet":
                JsonObject shared = find("tickets", "ticketNo", p.get("ticketNo"));
                return shared == null ? fail("-1", "订单不存在")
                        : success(new Gson().toJsonTree("http://portal.example/share/order.html?ticketNo=" + str(shared, "ticketNo")));
            case "/ticket/myDetail":
            case "/ticket/enterprise/myDetail":
                return myDetail(me, ticket(p.get("ticketId")), path.contains("enterprise") ? p.get("employeeId") : null);
            case "/server/engineer/engineerPersonalCenter":
                return personalCenter(p.get("userId"));
            case "/server/customerService/allotCustomerService":
                return allotCustomerService(me, p.get("userId"));
            case "/server/user/userInfoList":
                return userInfoList(p.get("userIdArray"));
        }
        return fail("-404", "没有这个接口");
    }

    private JsonObject sendSms(String phone) {
        if (user("phoneNumber", phone) == null) {
            return fail("-2", "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
        return reply("success", "0", "验证码已发送");
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        JsonObject user = user("phoneNumber", phone);
        String password = p.get("resetPassword");
        if (!"ENGINEER".equals(p.get("userType"))) {
            return fail("-4", "该账号不是工程师账号");
        } else if (user == null) {
            return fail("-2", "该手机号未注册");
        } else if (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) {
            return fail("-1", "验证码错误");
        } else if (password == null || password.equals(str(user, "password"))) {
            return fail("-3", "新密码与原密码相同");
        }
        user.addProperty("password", password);
        smsCodes.remove(phone);
        return reply("success", "0", "密码已重置");
    }

    private JsonObject prizeList(JsonObject me) {
        StringBuilder ids = new StringBuilder();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("prizes")) {
            JsonObject prize = e.getAsJsonObject();
            if (str(prize, "userId").equals(str(me, "userId")) && !prize.has("exchange")) {
                ids.append(ids.length() == 0 ? "" : ",").append(str(prize, "luckDrawId"));
                JsonObject item = new JsonObject();
                item.addProperty("prizeName", str(prize, "prizeName"));
                item.addProperty("prizeImageUrl", str(prize, "prizeImageUrl"));
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("luckDrawIdArray", ids.toString());
        body.add("prizeList", list);
        return success(body);
    }

    private JsonObject exchangePrize(JsonObject me, Map<String, String> p) {
        String ids = p.get("luckDrawIdArray");
        if (ids == null || ids.isEmpty()) {
            return fail("-1", "没有可兑换的奖品");
        }
        for (String id : ids.split(",")) {
            JsonObject prize = find("prizes", "luckDrawId", id);
            if (prize == null || !str(prize, "userId").equals(str(me, "userId")) || prize.has("exchange")) {
                return fail("-1", "奖品不存在或已兑换");
            }
        }
        JsonObject exchange = new JsonObject();
        for (String key : new String[]{"contacts", "contactInformation", "email", "address"}) {
            exchange.addProperty(key, p.get(key));
        }
        for (String id : ids.split(",")) {
            find("prizes", "luckDrawId", id).add("exchange", exchange);
        }
        return reply("success", "0", "提交成功");
    }

    private JsonObject ticketDetail(JsonObject me, JsonObject ticket) {
        if (ticket == null) {
            return fail("-1", "订单不存在");
        }
        JsonObject body = ticket.deepCopy();
        body.remove("signedUp");
        body.addProperty("isSignedForMe", ticket.getAsJsonArray("signedUp").contains(me.get("userId")) ? "1" : "0");
        return success(body);
    }

    private JsonObject signUp(JsonObject me, JsonObject ticket, boolean enterprise) {
        if (ticket == null) {
            return fail("-1", "订单不存在");
        }
        boolean own = str(ticket, "publisher").equals(str(me, "userId"));
        JsonObject profile = me.getAsJsonObject("profile");
        boolean open = "报名中".equals(str(ticket, "ticketStatus")) && !ticket.getAsJsonArray("signedUp").contains(me.get("userId"));
        if (enterprise) {
            if (!"1001".equals(str(me, "role"))) {
                return fail("-6", "只有服务商可以以公司报名");
            } else if (own) {
                return fail("-5", "您不能报名自己提交的订单");
            } else if (!"1".equals(str(me, "companyVerified"))) {
                return fail("-5", "您的公司尚未通过身份认证审核,请审核后再报名");
            } else if (!open) {
                return fail("-6", "此订单不能报名");
            }
        } else {
            if (own) {
                return fail("-2", "您不能报名自己提交的订单");
            } else if (profile == null || !"1".equals(str(profile, "isRealname"))) {
                return fail("-3", "您尚未通过实名认证");
            }
            for (String key : new String[]{"fullName", "workLife", "nickName", "introduction", "headPortrait", "sex"}) {
                if (str(profile, key).isEmpty()) {
                    return fail("-4", "请完善个人信息");
                }
            }
            if (!open) {
                return fail("-1", "此订单不能报名");
            }
        }
        ticket.getAsJsonArray("signedUp").add(str(me, "userId"));
        return reply("success", "0", "报名成功");
    }

    private JsonObject myDetail(JsonObject me, JsonObject ticket, String employeeId) {
        if (ticket == null || (employeeId != null && !employeeId.equals(str(me, "employeeId")))) {
            return fail("-1", "订单不存在");
        }
        JsonObject body = new JsonObject();
        body.addProperty("serviceType", str(ticket, "serviceName"));
        body.addProperty("ticketStatus", str(ticket, "ticketStatus"));
        return success(body);
    }

    private JsonObject personalCenter(String userId) {
        JsonObject user = user(userId);
        if (user == null) {
            return fail("-1", "用户不存在");
        }
        double income = 0;
        int orders = 0;
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject ticket = e.getAsJsonObject();
            if (userId.equals(str(ticket, "engineer"))) {
                orders++;
                if ("完成".equals(str(ticket, "ticketStatus"))) {
                    income += ticket.get("totalprice").getAsDouble();
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalIncome", String.format("%.2f", income));
        body.add("headPortrait", user.getAsJsonObject("profile").get("headPortrait"));
        body.addProperty("collectNum", str(user, "collectNum"));
        body.addProperty("accessOrderNum", String.valueOf(orders));
        return success(body);
    }

    private JsonObject allotCustomerService(JsonObject me, String userId) {
        if (userId == null || !(userId.equals(str(me, "userId")) || userId.equals(str(me, "employeeId")))) {
            return fail("-1", "用户信息有误，无法分配客服");
        }
        JsonArray staff = data.getAsJsonArray("staff");
        JsonObject member = staff.get(nextStaff++ % staff.size()).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("staffName", str(member, "userId"));
        body.addProperty("staffname", str(member, "appellation"));
        body.addProperty("message", str(member, "message"));
        body.addProperty("status", str(member, "status"));
        body.addProperty("remind", str(member, "remind"));
        return success(body);
    }

    private JsonObject userInfoList(String ids) {
        JsonArray body = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject person = find("staff", "userId", id);
            if (person == null && user(id) != null) {
                person = user(id).getAsJsonObject("profile").deepCopy();
                person.addProperty("userId", id);
                person.addProperty("appellation", str(person, "nickName"));
            }
            if (person != null) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"userId", "headPortrait", "appellation"}) {
                    item.addProperty(key, str(person, key));
                }
                body.add(item);
            }
        }
        return success(body);
    }

    private JsonObject user(String key, String value) {
        return find("users", key, value);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(JsonElement body) {
        JsonObject answer = reply("success", "0", "");
        answer.add("body", body);
        return answer;
    }

    private static JsonObject fail(String code, String message) {
        return reply("fail", code, message);
    }

    private static JsonObject reply(String result, String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : ";charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
