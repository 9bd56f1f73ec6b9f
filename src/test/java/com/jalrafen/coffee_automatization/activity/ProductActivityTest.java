package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrafen.coffee_automatization.AppTestRunner;
import com.jalrafen.coffee_automatization.TestApp;
import com.jalrafen.coffee_automatization.Waits;
import com.jalrafen.coffee_automatization.cache.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ProductActivityTest {

    @Test
    public void referralGoesWithRegistrationAndProductLinkOpensTheProduct() throws Exception {
        final Context c = RuntimeEnvironment.getApplication();
        String referral = "{\"~channel\":\"sms\",\"invite\":\"FRIEND101\"}";
        UserData.setBranchInfo(c, referral);
        TestApp.chosen("1", "candycoff");
        TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Waits.until(new Waits.Check() {
            @Override
            public boolean done() {
                return !UserData.getClientID(c).isEmpty();
            }
        });
        assertEquals(referral, TestBackend.SERVER.shareData(UserData.getClientID(c)));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/products/p2"));
        link.setPackage(c.getPackageName());
        assertEquals(ProductActivity.class.getName(), c.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, link).setup().get();
        List<String> shown = TestApp.texts(product.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("Капучино", "Эспрессо и взбитое молоко.")));

        Intent gone = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/products/p99"));
        assertTrue(Robolectric.buildActivity(ProductActivity.class, gone).setup().get().isFinishing());
    }
}
