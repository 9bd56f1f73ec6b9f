package backend;

import com.google.gson.Gson;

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

    /** What the stand-in keeps of an order, as JSON. */
    public static String order(String id) {
        return new Gson().toJson(SERVER.shop.orders.get(id));
    }
}
