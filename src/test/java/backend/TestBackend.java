package backend;

/**
 * The one backend stand-in of a test run. Its package is kept out of Robolectric's sandbox, so
 * the runner and the tests see the same server.
 */
public class TestBackend {

    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("backend.url", SERVER.getUrl());
    }
}
