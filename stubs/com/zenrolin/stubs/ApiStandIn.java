/*
 * Stand-in for two web APIs that can't be had here: Baidu's text translation
 * (https://fanyi-api.baidu.com/api/trans/vip/translate) and table OCR
 * (https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/request and .../get_request_result,
 * then the Excel download). An HTTPS server on 127.0.0.1:443 only. The app keeps its URLs: the JVM
 * reaches this server through a hosts file (-Djdk.net.hosts.file mapping both host names to
 * 127.0.0.1) and trusts it through -Djavax.net.ssl.trustStore / trustStorePassword, the same
 * PKCS12 file that holds this server's key pair (made with the JDK's keytool when missing).
 *
 * Translate checks the sign as the API does (md5(appid + q + salt + key)) and answers in the API's
 * JSON; the translation is the text marked with the target language ("[en] 你好"). Table OCR
 * answers a request id, then the job's percent, which reaches 100 (at once unless setTableMillis
 * gives the job a working time) with a result_data URL of an .xls (an HTML table naming the
 * uploaded picture's size) that it serves.
 */
package com.zenrolin.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs one HTTPS server whose four handlers answer the translate call, the table job request, the
 * job poll and the sheet download. Its key pair is loaded from the trust store file, which
 * sslContext first creates through keytool when the file is absent. Each JSON handler reads its
 * parameters from the URL query and the form body, merged by params, and builds an ordered map
 * through json or error; answer then writes that map as one closed response. tableRequest stores
 * the sheet and its start time under a new id from the shared counter, which also issues the
 * log_id values. tableResult compares that start time against tableMillis, and download serves the
 * stored bytes by the id in the path.
 */
public final class ApiStandIn {
    static final String TRANSLATE_HOST = "fanyi-api.baidu.com";
    static final String TABLE_HOST = "aip.baidubce.com";

    private final HttpsServer server;
    private final String appId;
    private final String secretKey;
    private final Map<String, byte[]> sheets = new ConcurrentHashMap<>();
    private final Map<String, Long> requested = new ConcurrentHashMap<>();
    private volatile long tableMillis;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** Serves both APIs; appId and secretKey are the translate account the sign is checked against. */
    public static ApiStandIn start(String appId, String secretKey) throws Exception {
        return new ApiStandIn(appId, secretKey);
    }

    private ApiStandIn(String appId, String secretKey) throws Exception {
        this.appId = appId;
        this.secretKey = secretKey;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/api/trans/vip/translate", ex -> answer(ex, translate(params(ex))));
        server.createContext("/rest/2.0/solution/v1/form_ocr/request", ex -> answer(ex, tableRequest(params(ex))));
        server.createContext("/rest/2.0/solution/v1/form_ocr/get_request_result", ex -> answer(ex, tableResult(params(ex))));
        server.createContext("/form_ocr/result/", this::download);
        server.start();
    }

    /** How long each table job takes from its request until its result is ready. */
    public void setTableMillis(long millis) {
        tableMillis = millis;
    }

    public void stop() {
        server.stop(0);
    }

    /** java -Djavax.net.ssl.trustStore=… -Djavax.net.ssl.trustStorePassword=… ApiStandIn appId secretKey */
    public static void main(String[] args) throws Exception {
        start(args[0], args[1]);
        System.out.println("serving " + TRANSLATE_HOST + " and " + TABLE_HOST + " on 127.0.0.1:443");
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        if (!new File(path).isFile()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + TRANSLATE_HOST, "-ext", "SAN=dns:" + TRANSLATE_HOST + ",dns:" + TABLE_HOST,
                    "-storetype", "PKCS12", "-keystore", path, "-storepass", new String(password))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private Map<String, Object> translate(Map<String, String> p) {
        String q = p.get("q");
        String from = p.get("from");
        String to = p.get("to");
        if (!appId.equals(p.get("appid"))) return error("52003", "UNAUTHORIZED USER");
        if (isEmpty(q) || isEmpty(from) || isEmpty(to)) return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        if (!md5(appId + q + p.get("salt") + secretKey).equals(p.get("sign"))) return error("54001", "Invalid Sign");
        if (from.equals("auto")) {
            // Auto detection here only ever gives zh, when the text holds a Han character, or en
            // otherwise, whereas the real API detects many more languages.
            from = q.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (String line : q.split("\n")) {
            results.add(json("src", line, "dst", "[" + to + "] " + line));
        }
        return json("from", from, "to", to, "trans_result", results);
    }

    private Map<String, Object> tableRequest(Map<String, String> p) {
        // Any non-empty access_token is accepted here, whereas the real service rejects tokens it
        // did not issue or that have expired.
        if (isEmpty(p.get("access_token"))) return error(110, "Access token invalid or no longer valid");
        BufferedImage image;
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(p.get("image"));
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            image = null;
            bytes = null;
        }
        if (image == null) return error(216201, "image format error");
        String id = String.valueOf(ids.incrementAndGet());
        String sheet = "<html><head><meta charset=\"UTF-8\"></head><body><table border=\"1\">"
                + "<tr><td>request_id</td><td>width</td><td>height</td><td>bytes</td></tr>"
                + "<tr><td>" + id + "</td><td>" + image.getWidth() + "</td><td>" + image.getHeight()
                + "</td><td>" + bytes.length + "</td></tr></table></body></html>";
        sheets.put(id, sheet.getBytes(StandardCharsets.UTF_8));
        requested.put(id, System.currentTimeMillis());
        List<Map<String, Object>> result = new ArrayList<>();
        result.add(json("request_id", id));
        return json("log_id", ids.incrementAndGet(), "result", result);
    }

    private Map<String, Object> tableResult(Map<String, String> p) {
        if (isEmpty(p.get("access_token"))) return error(110, "Access token invalid or no longer valid");
        String id = p.get("request_id");
        if (id == null || !sheets.containsKey(id)) return error(216100, "invalid param");
        long elapsed = System.currentTimeMillis() - requested.get(id);
        if (elapsed < tableMillis) {
            return json("log_id", ids.incrementAndGet(), "result", json("request_id", id,
                    "percent", (int) (elapsed * 100 / tableMillis), "ret_code", 2, "ret_msg", "进行中", "result_data", ""));
        }
        return json("log_id", ids.incrementAndGet(), "result", json("request_id", id, "percent", 100,
                "ret_code", 3, "ret_msg", "已完成", "result_data", "https://" + TABLE_HOST + "/form_ocr/result/" + id + ".xls"));
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/form_ocr/result/".length());
        byte[] sheet = sheets.get(name.replace(".xls", ""));
        ex.getResponseHeaders().set("Connection", "close");
        if (sheet == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.ms-excel");
            send(ex, sheet);
        }
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange ex, Map<String, Object> json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        send(ex, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        ex.close();
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> error(Object code, String message) {
        return json("error_code", code, "error_msg", message);
    }

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
