package com.jalrafen.coffee_automatization;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.TestBackend;

/**
 * Starts the backend stand-in before the app's classes load, so Finals.BASE_URL points at it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final String CACHE = "com.jalrafen.coffee_automatization.cache.";

    /**
     * What a process keeps in static fields: Parse's set-up, the caches' preference files, the
     * client id and the card payment manager.
     */
    private static final String[] PROCESS_STATE = {"com.parse.ParsePlugins.instance",
            CACHE + "AppConfigData.mSettings", CACHE + "ActivitiesCommunicationData.mSettings",
            CACHE + "CompanyData.mSettings", CACHE + "GiftsData.mSettings", CACHE + "LoadedData.mSettings",
            CACHE + "ModulesData.mSettings", CACHE + "OrderData.mSettings", CACHE + "PaymentTypesData.mSettings",
            CACHE + "PromoData.mSettings", CACHE + "ProxyData.mSettings", CACHE + "PushesData.mSettings",
            CACHE + "SocialNetworksData.mSettings", CACHE + "UserData.mSettings", CACHE + "UserData$DeliveryData.mSettings",
            "com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest.CLIENT_ID_VALUE",
            "com.jalrafen.alfabankpayment.PaymentManager.manager"};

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
        return ProcessEnd.class;
    }

    /**
     * The app's classes outlive a test: each test ends as its process would, so the next one starts
     * without the state the last one left in static fields.
     */
    public static class ProcessEnd extends DefaultTestLifecycle {

        @Override
        public void afterTest(Method method) {
            try {
                for (String name : PROCESS_STATE) {
                    int dot = name.lastIndexOf('.');
                    Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
