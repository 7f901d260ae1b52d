/*
 * Stand-in for the game's server, which is not to be had here: a small HTTP server on 127.0.0.1
 * at the port that the manifest's KENG_URL names. It answers by "action" from the plain data
 * files beside it (parameters, audit switch by channel, redeem codes, recommends, self ad,
 * regions by IP). A redeem code is used up by "exchange" for as long as the server runs.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements HttpHandler {

    private static final File DATA = new File("stubs/gameserver");

    private final HttpServer mServer;
    private final Set<String> mUsedCodes = Collections.synchronizedSet(new HashSet<String>());

    private GameServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> pQuery = query(exchange.getRequestURI().getRawQuery());
        String pAction = String.valueOf(pQuery.get("action"));
        try {
            switch (pAction) {
                case "getIP":
                    send(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
                    break;
                case "getProvince":
                    String pRegion = data("provinces.json").optString(String.valueOf(pQuery.get("ip")), null);
                    send(exchange, 200, new JSONObject().put("data",
                            pRegion == null ? new JSONObject() : new JSONObject().put("region", pRegion)).toString());
                    break;
                case "getParameters":
                case "getRecommends":
                case "getCustomAd":
                    send(exchange, 200, data(pAction + ".json").toString());
                    break;
                case "getAuditSwitch":
                    int pReview = data("getAuditSwitch.json").optInt(String.valueOf(pQuery.get("channel")), 1);
                    send(exchange, 200, new JSONObject().put("data", new JSONObject().put("isInReviewing", pReview)).toString());
                    break;
                case "getProducts":
                    Object pProducts = products(pQuery.get("code"));
                    send(exchange, 200, new JSONObject().put("data", pProducts == null ? JSONObject.NULL : pProducts).toString());
                    break;
                case "exchange":
                    boolean pDone = products(pQuery.get("code")) != null && mUsedCodes.add(pQuery.get("code"));
                    send(exchange, pDone ? 200 : 404, new JSONObject().put("data", pDone).toString());
                    break;
                default:
                    send(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            send(exchange, 500, "{}");
        }
    }

    /** The products that a code still redeems, null when it is unknown or used up. */
    private Object products(String code) throws IOException, JSONException {
        return code == null || mUsedCodes.contains(code) ? null : data("getProducts.json").opt(code);
    }

    private static JSONObject data(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> pQuery = new HashMap<String, String>();
        for (String pPair : raw == null ? new String[0] : raw.split("&")) {
            int pEq = pPair.indexOf('=');
            if (pEq > 0) {
                pQuery.put(pPair.substring(0, pEq), URLDecoder.decode(pPair.substring(pEq + 1), "UTF-8"));
            }
        }
        return pQuery;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] pBytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, pBytes.length);
        OutputStream pOutput = exchange.getResponseBody();
        pOutput.write(pBytes);
        pOutput.close();
    }
}
