package com.jalrafen.coffee_automatization;

import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.parse.Parse;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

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
        return Lifecycle.class;
    }

    /**
     * Each test gets a new application, as a new process would. What a process sets up once is
     * taken down after every test: the request queue, Parse (ApplicationClass sets it up), the
     * preferences the cache classes keep from the first context they saw and the client id the
     * requests keep.
     */
    public static class Lifecycle extends DefaultTestLifecycle {

        @Override
        public void afterTest(Method method) {
            Waits.newQueue();
            ClassLoader loader = Parse.class.getClassLoader();
            ReflectionHelpers.callStaticMethod(loader, "com.parse.ParsePlugins", "reset");
            for (String cache : new String[] {"ActivitiesCommunicationData", "AppConfigData", "CompanyData",
                    "GiftsData", "LoadedData", "ModulesData", "OrderData", "PaymentTypesData", "PromoData", "ProxyData",
                    "PushesData", "SocialNetworksData", "UserData", "UserData$DeliveryData"}) {
                ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
                        "com.jalrafen.coffee_automatization.cache." + cache), "mSettings", null);
            }
            PrettyBaseRequest.CLIENT_ID_VALUE = null;
            super.afterTest(method);
        }
    }
}
