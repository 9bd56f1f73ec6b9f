// Stands in for the app's backend (for running and testing the app here): HTTP on 127.0.0.1.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String SEED_FILE = "stubs/backend/seed.json";

    private HttpServer server;
    Shop shop;
    private volatile boolean down;

    static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, List<String>> headers = new HashMap<>();

        String p(String key) {
            String v = form.get(key);
            return v != null ? v : query.get(key);
        }

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase());
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> headerAll(String name) {
            List<String> v = headers.get(name.toLowerCase());
            return v == null ? new ArrayList<String>() : v;
        }
    }

    static class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String location;

        static Res json(int status, JsonElement body) {
            Res r = new Res();
            r.status = status;
            r.body = body.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Res html(int status, String title, String body) {
            Res r = new Res();
            r.status = status;
            r.type = "text/html; charset=utf-8";
            r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer();
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            b.shop = new Shop(loadSeed(b.getUrl()), b.getUrl());
            final BackendServer self = b;
            b.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    self.serve(ex);
                }
            });
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** While down, every request is answered with HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: the referral data a client registered with. */
    public String shareData(String clientId) {
        synchronized (shop) {
            Shop.Client c = shop.clients.get(clientId);
            return c == null ? null : c.shareData;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.getUrl());
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed(String url) throws IOException {
        String text;
        File f = new File(SEED_FILE);
        if (f.isFile()) {
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IOException("seed not found: " + f.getAbsolutePath());
            }
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text.replace("{base}", url)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parse(ex.getRequestURI().getRawQuery(), r.query);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.form);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue());
            }
            res = down ? Res.json(503, new JsonObject()) : route(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("description", "Внутренняя ошибка сервера");
            res = Res.json(500, err);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null) {
            ex.getResponseHeaders().set("Location", res.location);
        }
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    /** A 64 px square in a colour of its own for each picture name. */
    static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.6f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Res route(Req r) {
        String path = r.path;
        if (path.startsWith("/img/")) {
            Res res = new Res();
            res.type = "image/png";
            res.body = picture(path);
            return res;
        }
        if (path.startsWith("/docs/")) {
            JsonObject doc = Shop.obj(Shop.obj(shop.seed, "docs"), path.substring(6).replace(".html", ""));
            if (doc == null) {
                return Res.html(404, "Страница не найдена", "");
            }
            return Res.html(200, Shop.s(doc, "title"), Shop.s(doc, "body"));
        }
        if (!path.startsWith("/api/") && !path.startsWith("/bank/")) {
            return Res.html(404, "Страница не найдена", "");
        }
        synchronized (shop) {
            return path.startsWith("/bank/") ? shop.bankPage(r) : shop.api(r);
        }
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement i : items) {
            a.add(i);
        }
        return a;
    }
}
