package standin;

import com.alibaba.china.dw.mdsm.util.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the open-API gateway (stubs/), serving /openapi/param2/1/cn.dw/API/KEY from a JSON
 * data file that it reads again on every request (see gateway-data.json). Sign-in is a plain
 * stand-in: accounts come from the file, tokens are random with real expiry times. No member is a
 * VIP (a paid status) unless a test's own call to setVip says so.
 *
 * Run: java -cp target/classes:ANDROID_ALL_JAR standin.GatewayServer PORT DATA_FILE, then point the
 * app at it with -Dmdsm.gateway=http://127.0.0.1:PORT.
 */
public final class GatewayServer {

    static final long ACCESS_TOKEN_MS = 10 * 3600 * 1000L, REFRESH_TOKEN_MS = 30 * 24 * 3600 * 1000L;

    /** Token to {member id, expiry}. */
    private static final Map<String, Object[]> TOKENS = Collections.synchronizedMap(new HashMap<String, Object[]>());

    /** Every feedback received: "memberId <email>: message". */
    public static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<String>());

    private static final Set<String> VIP_MEMBERS = Collections.synchronizedSet(new HashSet<String>());

    /** For tests only: makes a member a VIP or not. */
    public static void setVip(String memberId, boolean vip) {
        if (vip) {
            VIP_MEMBERS.add(memberId);
        } else {
            VIP_MEMBERS.remove(memberId);
        }
    }

    public static HttpServer start(int port, final File dataFile) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/openapi/param2/1/cn.dw/", exchange -> {
            try {
                JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
                String[] path = exchange.getRequestURI().getPath().split("/");
                Map<String, String> form = form(new String(StatsServer.read(exchange.getRequestBody()), "UTF-8"));
                String answer = handle(path[path.length - 2], form, data);
                StatsServer.answer(exchange, answer == null ? 401 : 200, answer == null ? "{\"error\":\"refused\"}" : answer);
            } catch (Exception e) {
                StatsServer.answer(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
        return server;
    }

    /**
     * @return the answer, or null for a refused request
     */
    static String handle(String api, Map<String, String> form, JSONObject data) throws Exception {
        String memberId = form.get("memberId");
        if (api.equals("dw.mdsm.client.version")) {
            return new JSONObject().put("result", data.getJSONObject("version")).toString();
        } else if (api.equals("dw.mdsm.login")) {
            return login(form, data);
        } else if (api.equals("dw.mdsm.token")) {
            Object[] refresh = TOKENS.get("refreshToken:" + form.get("refresh_token"));
            if (refresh == null || (Long) refresh[1] < System.currentTimeMillis()) {
                return null;
            }
            return issue(new JSONObject(), "accessToken", (String) refresh[0], ACCESS_TOKEN_MS).toString();
        } else if (api.equals("dw.mdsm.feedback")) {
            FEEDBACK.add(memberId + " <" + form.get("email") + ">: " + form.get("message"));
            System.out.println("[gateway] feedback from " + FEEDBACK.get(FEEDBACK.size() - 1));
            return "{\"successed\":true}";
        }
        Object[] access = TOKENS.get("accessToken:" + form.get("access_token"));
        if (access == null || !access[0].equals(memberId) || (Long) access[1] < System.currentTimeMillis()) {
            return null;
        }
        if (api.equals("dw.mdsm.permission")) {
            return new JSONObject().put("isVip", VIP_MEMBERS.contains(memberId)).put("hasPermission", true).toString();
        } else if (api.equals("dw.mdsm.daily")) {
            JSONObject daily = find(data, "daily", memberId, form.get("type"));
            return daily == null ? "{\"successed\":false}" : new JSONObject().put("successed", true).put("result", daily).toString();
        } else if (api.startsWith("dw.mdsm.live.")) {
            JSONObject live = find(data, "live", memberId, form.get("type"));
            return live == null ? null : new JSONObject().put("result", live).toString();
        }
        return null;
    }

    /**
     * Checks the request's signature with the file's appSecret, then the account.
     */
    private static String login(Map<String, String> form, JSONObject data) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", form.get("username"));
        params.put("password", form.get("password"));
        String path = RequestSigner.buildRequestUrl("cn.dw", "dw.mdsm.login", "param2", data.getString("appKey"));
        if (!RequestSigner.signRequest(path, params, data.getString("appSecret")).equals(form.get("_aop_signature"))) {
            return null;
        }
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equals(form.get("username")) && account.getString("password").equals(form.get("password"))) {
                String memberId = account.getString("memberId");
                JSONObject session = new JSONObject().put("memberId", memberId).put("aliId", account.getString("aliId"));
                issue(session, "accessToken", memberId, ACCESS_TOKEN_MS);
                return issue(session, "refreshToken", memberId, REFRESH_TOKEN_MS).toString();
            }
        }
        return null;
    }

    /** Puts a new token and its timeout (epoch ms) under name and nameTimeout. */
    private static JSONObject issue(JSONObject answer, String name, String memberId, long validMs) throws Exception {
        String token = UUID.randomUUID().toString();
        long timeout = System.currentTimeMillis() + validMs;
        TOKENS.put(name + ":" + token, new Object[] {memberId, timeout});
        return answer.put(name, token).put(name + "Timeout", timeout);
    }

    private static JSONObject find(JSONObject data, String section, String memberId, String type) {
        JSONObject member = data.optJSONObject(section) == null ? null : data.optJSONObject(section).optJSONObject(memberId);
        return member == null || type == null ? null : member.optJSONObject(type);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("gateway stand-in on http://127.0.0.1:" + args[0]);
    }
}
