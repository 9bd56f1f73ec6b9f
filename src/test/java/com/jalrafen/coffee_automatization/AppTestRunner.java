package com.jalrafen.coffee_automatization;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.jalrafen.coffee_automatization.network.VolleyRequestQueue;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/**
 * Starts the backend stand-in before the app's classes load, so Finals.BASE_URL points at it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestBackend.SERVER.getUrl();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                // card.io's classes come without stack map frames: instrumenting them adds the frames.
                .addInstrumentedPackage("io.card.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Each test runs on a device with its own ANDROID_ID (Robolectric's has none). The app's
     * classes live on between the tests of a run: after each test the static state a new process
     * would not have is dropped (Parse, preference and database handles, request queues once their
     * requests are through, singletons, first-run flags, the cached client id).
     */
    public static class Lifecycle extends DefaultTestLifecycle {

        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        }

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
                reset.setAccessible(true);
                reset.invoke(null);
                List<Field> fields = new ArrayList<>();
                for (String name : appClasses(new File("target/classes"), "com/jalrafen", new ArrayList<String>())) {
                    Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                    for (Field f : c.getDeclaredFields()) {
                        Class<?> t = f.getType();
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                                && (t == c || t == SharedPreferences.class || t == SQLiteDatabase.class
                                || t == VolleyRequestQueue.class || t == Boolean.class || f.getName().equals("CLIENT_ID_VALUE"))) {
                            f.setAccessible(true);
                            fields.add(f);
                            if (t == VolleyRequestQueue.class && f.get(null) != null) {
                                Waits.stop(((VolleyRequestQueue) f.get(null)).getQueue());
                            }
                        }
                    }
                }
                for (Field f : fields) {
                    f.set(null, f.getType() == Boolean.class ? Boolean.FALSE : null);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static List<String> appClasses(File dir, String path, List<String> into) {
            for (File f : new File(dir, path).listFiles()) {
                if (f.isDirectory()) {
                    appClasses(dir, path + "/" + f.getName(), into);
                } else if (f.getName().endsWith(".class")) {
                    into.add((path + "/" + f.getName()).replace(".class", "").replace('/', '.'));
                }
            }
            return into;
        }
    }
}
