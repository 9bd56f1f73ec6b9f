package com.jalrafen.coffee_automatization;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import backend.TestBackend;

/**
 * Starts the backend stand-in before the app's classes load, so Finals.BASE_URL points at it.
 * Each test starts as a new process would: Parse not yet initialized, the app's static
 * preference handles, databases and request queues not yet opened.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final String[] STATICS = {"cache.ActivitiesCommunicationData", "cache.AppConfigData",
            "cache.CompanyData", "cache.GiftsData", "cache.LoadedData", "cache.ModulesData", "cache.OrderData",
            "cache.PaymentTypesData", "cache.PromoData", "cache.ProxyData", "cache.PushesData",
            "cache.SocialNetworksData", "cache.UserData", "cache.UserData$DeliveryData",
            "database.ModifiersChoiceDataBase", "database.OrdersHistoryDataBase", "database.SuggestionsDatabase",
            "util.MenuStoring", "fragment.MenuPageFragment", "fragment.CategoriesPageFragment"};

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
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Method reset = loader.loadClass("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        for (String name : STATICS) {
            for (Field field : loader.loadClass("com.jalrafen.coffee_automatization." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
