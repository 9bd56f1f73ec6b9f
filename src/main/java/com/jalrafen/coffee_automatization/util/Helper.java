package com.jalrafen.coffee_automatization.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.AppConfigData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    private static final String TAG = "coffee_automatization";

    /**
     * Indexes of the venue's schedule "days" (1 is Monday, 7 is Sunday), minus one.
     */
    private static final String[] WEEK_DAYS = {"пн", "вт", "ср", "чт", "пт", "сб", "вс"};

    /**
     * Codes returned by packageToSNCode, in the order of the share info "urls" array. Any other
     * app gets the code after the last one.
     */
    private static final String[] SOCIAL_NETWORKS = {"facebook", "vk", "twitter", "telegram", "whatsapp"};

    /**
     * Filled by hasColors from the colours of the app config.
     */
    public static int baseColor;
    public static int baseTextColor;
    public static int toolbarColor;
    public static int toolbarTextColor;
    public static int additionalTextColor;
    public static int errorColor;
    public static int statusBarColor;
    public static int navigationBarColor;

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logError(String text) {
        Log.e(TAG, String.valueOf(text));
    }

    public static void logVerbose(String text) {
        Log.v(TAG, String.valueOf(text));
    }

    /**
     * Reads the stored config colours into the colour fields. False while any of them is missing
     * or is not a colour.
     */
    public static boolean hasColors(Context context) {
        try {
            baseColor = Color.parseColor(AppConfigData.Colors.getBaseColor(context));
            baseTextColor = Color.parseColor(AppConfigData.Colors.getBaseTextColor(context));
            toolbarColor = Color.parseColor(AppConfigData.Colors.getToolbarColor(context));
            toolbarTextColor = Color.parseColor(AppConfigData.Colors.getToolbarTextColor(context));
            additionalTextColor = Color.parseColor(AppConfigData.Colors.getAdditionalTextColor(context));
            errorColor = Color.parseColor(AppConfigData.Colors.getErrorColor(context));
            statusBarColor = Color.parseColor(AppConfigData.Colors.getStatusBarColor(context));
            navigationBarColor = Color.parseColor(AppConfigData.Colors.getNavigationBarColor(context));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Gives a list inside a scroll view the height of all its rows, so it shows them all.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, boolean withDividers) {
        ListAdapter adapter = listView.getAdapter();
        // Before its first layout the list has no width yet, and the rows get their natural width.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (withDividers && adapter.getCount() > 1) {
            height += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static String dateString(Date date) {
        return new SimpleDateFormat("dd MMM, HH:mm").format(date);
    }

    public static void dialogWebView(Activity activity, String url, LayoutInflater inflater) {
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    public static int packageToSNCode(String packageName) {
        for (int i = 0; i < SOCIAL_NETWORKS.length; i++) {
            if (packageName.contains(SOCIAL_NETWORKS[i])) {
                return i;
            }
        }
        return SOCIAL_NETWORKS.length;
    }

    /**
     * The share image that ShareGetUrlRequest saves.
     */
    public static Uri convertImageToURI(Context context) {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "sharing.jpg"));
    }

    /**
     * Turns the venue's schedule, e.g. [{"days": [1, 2, 3, 4, 5], "hours": "08:00-22:00"},
     * {"days": [6, 7], "hours": "10:00-20:00"}], into {"text": "пн-пт: 08:00-22:00\nсб-вс:
     * 10:00-20:00"}. Runs of following days are joined with a dash.
     */
    public static JSONObject parsingSchedule(Context context, JSONArray schedule) throws JSONException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject item = schedule.getJSONObject(i);
            JSONArray days = item.getJSONArray("days");
            StringBuilder line = new StringBuilder();
            int j = 0;
            while (j < days.length()) {
                int end = j;
                while (end + 1 < days.length() && days.getInt(end + 1) == days.getInt(end) + 1) {
                    end++;
                }
                line.append(line.length() > 0 ? ", " : "").append(WEEK_DAYS[days.getInt(j) - 1]);
                if (end > j) {
                    line.append("-").append(WEEK_DAYS[days.getInt(end) - 1]);
                }
                j = end + 1;
            }
            text.append(text.length() > 0 ? "\n" : "").append(line).append(": ").append(item.getString("hours"));
        }
        return new JSONObject().put("text", text.toString());
    }

    /**
     * Distances are in kilometres: under one kilometre they are shown in metres.
     */
    public static String calculateDistance(double distance, Context context) {
        if (distance < 1) {
            return String.format("%d м", Math.round(distance * 1000));
        }
        return String.format("%.1f км", distance);
    }
}
