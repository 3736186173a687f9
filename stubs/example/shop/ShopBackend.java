/*
 * Stand-in for the shop's backend (https://m.shop.example/application/...), a server that can't be
 * had: a small HTTPS server on this machine that answers the two requests the app sends and does
 * their work. /application/token issues a token and its time to a signed telephoneId;
 * /application/subscribeAndroid checks the signature and the issued token, then prints
 * the subscription. Its certificate comes from the javax.net.ssl.keyStore settings; the app's JVM
 * points m.shop.example at this machine (see README).
 */
package example.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import pkg.market.MMarket;
import pkg.support.hash.HashHelper;

public class ShopBackend {
    /** The key TokenGetter signs its token request with. */
    private static final String TOKEN_REQUEST_KEY = "SIGNATURE_KEY_PLACEHOLDER";

    /** telephoneId -> the token and time issued to it */
    private final Map<String, String> issued = new ConcurrentHashMap<>();

    public ShopBackend(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/application/token", this::token);
        server.createContext("/application/subscribeAndroid", this::subscribe);
        server.start();
        System.out.println("shop backend listening on https://m.shop.example:" + port + " (this machine)");
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String id = query.get("telephoneId");
        if (!signed(query, TOKEN_REQUEST_KEY)) {
            answer(exchange, 403, "forbidden");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        issued.put(id, token + "/" + time);
        answer(exchange, 200, "{\"token\":\"" + token + "\",\"time\":\"" + time + "\"}");
    }

    private void subscribe(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String id = query.get("telephoneId");
        if (!signed(query, MMarket.PUBLIC_KEY)
                || !(query.get("token") + "/" + query.get("time")).equals(issued.get(id))
                || query.get("gcmId") == null) {
            answer(exchange, 403, "forbidden");
            return;
        }
        Map<String, String> subscription = new LinkedHashMap<>();
        for (String key : new String[]{"telephoneId", "gcmId", "versionCode", "versionName"}) {
            subscription.put(key, query.get(key));
        }
        System.out.println("subscription: " + subscription);
        answer(exchange, 200, "OK");
    }

    private static boolean signed(Map<String, String> query, String key) {
        String id = query.get("telephoneId");
        return id != null && HashHelper.sha256(key + id).equals(query.get("signature"));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        new ShopBackend(443);
    }
}
