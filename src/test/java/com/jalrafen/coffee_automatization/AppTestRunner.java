package com.jalrafen.coffee_automatization;

import android.content.SharedPreferences;

import com.jalrafen.coffee_automatization.cache.ActivitiesCommunicationData;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.GiftsData;
import com.jalrafen.coffee_automatization.cache.LoadedData;
import com.jalrafen.coffee_automatization.cache.ModulesData;
import com.jalrafen.coffee_automatization.cache.OrderData;
import com.jalrafen.coffee_automatization.cache.PaymentTypesData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.cache.ProxyData;
import com.jalrafen.coffee_automatization.cache.PushesData;
import com.jalrafen.coffee_automatization.cache.SocialNetworksData;
import com.jalrafen.coffee_automatization.cache.UserData;
import com.jalrafen.coffee_automatization.fragment.OrderFragment;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProcessLifecycle.class;
    }

    /**
     * Each test runs as a process of its own: after it, the statics a process would lose are
     * cleared (the cache classes' preferences, Parse's setup, the order screen's first-run check).
     */
    public static class ProcessLifecycle extends DefaultTestLifecycle {

        private static final Class<?>[] CACHES = {ActivitiesCommunicationData.class, AppConfigData.class,
                CompanyData.class, GiftsData.class, LoadedData.class, ModulesData.class, OrderData.class,
                PaymentTypesData.class, PromoData.class, ProxyData.class, PushesData.class,
                SocialNetworksData.class, UserData.class};

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                for (Class<?> cache : CACHES) {
                    forget(cache);
                }
                Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
                reset.setAccessible(true);
                reset.invoke(null);
                Field first = OrderFragment.class.getDeclaredField("first");
                first.setAccessible(true);
                first.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void forget(Class<?> cache) throws ReflectiveOperationException {
            for (Field field : cache.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == SharedPreferences.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            for (Class<?> inner : cache.getDeclaredClasses()) {
                forget(inner);
            }
        }
    }
}
