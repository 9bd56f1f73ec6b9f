package com.jalrafen.coffee_automatization;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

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
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Each test has a new application, preference files and databases, while Parse and the app's
     * caches and databases keep the old ones in statics: these are let go after each test.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            ClassLoader loader = getClass().getClassLoader();
            ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(loader, "com.parse.ParsePlugins"), "reset");
            for (String folder : new String[]{"cache", "database"}) {
                for (String file : new File("target/classes/com/jalrafen/coffee_automatization/" + folder).list()) {
                    Class<?> owner = ReflectionHelpers.loadClass(loader,
                            "com.jalrafen.coffee_automatization." + folder + "." + file.replace(".class", ""));
                    for (Field field : owner.getDeclaredFields()) {
                        Class<?> type = field.getType();
                        if (Modifier.isStatic(field.getModifiers()) && (SharedPreferences.class.isAssignableFrom(type)
                                || SQLiteOpenHelper.class.isAssignableFrom(type) || type == SQLiteDatabase.class)) {
                            ReflectionHelpers.setStaticField(field, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .build();
    }
}
