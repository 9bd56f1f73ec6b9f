package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The one backend stand-in of a test run. Its package is kept out of Robolectric's sandbox, so
 * the runner and the tests see the same server.
 */
public class TestBackend {

    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("backend.url", SERVER.getUrl());
    }

    /** What the stand-in keeps of a client, as JSON: shows what the app sent. */
    public static String client(String id) {
        return new Gson().toJson(SERVER.shop.clients.get(id));
    }

    /** Gives a product of the stand-in's menu a new title; returns the old one. */
    public static String rename(String productId, String title) {
        JsonObject product = SERVER.shop.products.get(productId);
        String old = product.get("title").getAsString();
        product.addProperty("title", title);
        return old;
    }

    /** What the stand-in keeps of an order, as JSON. */
    public static String order(String id) {
        return new Gson().toJson(SERVER.shop.orders.get(id));
    }
}
