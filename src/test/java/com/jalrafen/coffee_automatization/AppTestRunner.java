package com.jalrafen.coffee_automatization;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
import java.net.URISyntaxException;
import java.util.Arrays;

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
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return NewProcess.class;
    }

    /**
     * Each test starts a new application, as a new process would: the cache classes open their
     * preference files again from it (threads of the last test may still be reading), the
     * databases let go of the last test's files, and Parse, which the application's onCreate
     * initialises once per process, is let go after each test.
     */
    public static class NewProcess extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            try {
                for (String folder : new String[] {"cache", "database"}) {
                    File classes = new File(NewProcess.class.getResource("/com/jalrafen/coffee_automatization/" + folder).toURI());
                    for (String name : classes.list()) {
                        reopen(Class.forName("com.jalrafen.coffee_automatization." + folder + "." + name.replace(".class", "")));
                    }
                }
            } catch (ReflectiveOperationException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            super.beforeTest(method);
        }

        private static void reopen(Class<?> type) throws ReflectiveOperationException {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == SharedPreferences.class
                        || field.getType() == SQLiteDatabase.class || SQLiteOpenHelper.class.isAssignableFrom(field.getType()))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            for (Method open : type.getDeclaredMethods()) {
                if (Modifier.isStatic(open.getModifiers()) && open.getReturnType() == SharedPreferences.class
                        && Arrays.equals(open.getParameterTypes(), new Class<?>[] {Context.class})) {
                    open.setAccessible(true);
                    open.invoke(null, RuntimeEnvironment.getApplication());
                }
            }
        }

        @Override
        public void afterTest(Method method) {
            try {
                Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
                reset.setAccessible(true);
                reset.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.afterTest(method);
        }
    }
}
