/*
 * Fetches share content and caches it while parsing, because both listeners do nothing.
 * parseNetworkResponse stores the whole JSON reply in CompanyData, configures the shared
 * ImageLoader and starts loading the image found at the image field. When the image has loaded,
 * the code records its URI in PromoData and writes the bitmap as sharing.jpg at the root of
 * external storage. The value delivered is the reply's text field, or "" when it is absent.
 */
package com.jalrafen.coffee_automatization.network.request;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.cache.PromoData;
import com.jalrafen.coffee_automatization.util.AuthImageDownloader;
import com.jalrafen.coffee_automatization.util.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGetUrlRequest extends PrettyBaseRequest<String> {
    public ShareGetUrlRequest(final Context mContext) {
        // Callers get no callback; they see the result only through CompanyData, PromoData and
        // sharing.jpg.
        super(mContext, Request.Method.GET, Constants.SHARE_GET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // This runs on Volley's network thread rather than the main thread, and saving the
            // share info here is the only way the reply is kept.
            JSONObject object = new JSONObject(new String(response.data));
            Log.e("reason", "was here");
            CompanyData.setShareInfo(mContext, object.toString());
            final ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .build();
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(mContext);
            configBuilder.imageDownloader(new AuthImageDownloader(mContext, 1000, 1000));
            configBuilder.defaultDisplayImageOptions(defaultOptions);
            ImageLoaderConfiguration config = configBuilder.build();
            // Universal Image Loader ignores init on an ImageLoader that is already initialized,
            // so only the first configuration applied in the process takes effect.
            imageLoader.init(config);
            // On API 21 and above the download starts only when
            // PermissionManager.checkSelfPermission returns false for WRITE_EXTERNAL_STORAGE;
            // otherwise nothing is loaded and any existing file stays. Below API 21 the image is
            // always loaded.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (!PermissionManager.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // loadImage is asynchronous, so the success response at the end of this method
                    // is returned before the image is saved.
                    imageLoader.loadImage(object.optString("image"), new ImageLoadingListener() {
                         @Override
                         public void onLoadingStarted(String imageUri, View view) {
                             Log.e("reason", "was in on loading started");
                         }

                         @Override
                         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                             Log.e("reason", "was in on loading failed: " + failReason.getType().name());
                         }

                         @Override
                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                             Log.e("reason", "was in on loading complete");
                             // Recorded before the file is written, so the URI is kept even if
                             // writing fails.
                             PromoData.setImageLoadedUri(mContext, imageUri);
                             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                             // JPEG at quality 100, buffered fully in memory before it is written
                             // to the file.
                             loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                             File f = new File(Environment.getExternalStorageDirectory()
                                     + File.separator + "sharing.jpg");
                             // Deleting first means each completed load replaces the previous
                             // sharing.jpg.
                             if (f.exists())
                                 f.delete();

                             //write the bytes in file
                             try {
                                 f.createNewFile();
                                 FileOutputStream fo = new FileOutputStream(f);
                                 fo.write(bytes.toByteArray());
                                 fo.close();
                             } catch (IOException e) {
                                 // IO errors are only logged and do not change the request result.
                                 Log.e("reason","was here : "+e.getMessage());
                                 e.printStackTrace();
                             }
                         }

                         @Override
                         public void onLoadingCancelled(String imageUri, View view) {
                             Log.e("reason", "was in on loading cancelled");
                         }
                     }
                    );
                }
            }
            else{
                // Same handling as the API 21 and above branch, but without the permission check.
                imageLoader.loadImage(object.optString("image"), new ImageLoadingListener() {
                     @Override
                     public void onLoadingStarted(String imageUri, View view) {
                         Log.e("reason", "was in on loading started");
                     }

                     @Override
                     public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                         Log.e("reason", "was in on loading failed: "+failReason.getType().name());
                     }

                     @Override
                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         Log.e("reason", "was in on loading complete");
                         PromoData.setImageLoadedUri(mContext, imageUri);
                         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                         loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                         File f = new File(Environment.getExternalStorageDirectory()
                                 + File.separator + "sharing.jpg");
                         if(f.exists())
                             f.delete();

                         //write the bytes in file
                         try {
                             f.createNewFile();
                             FileOutputStream fo = new FileOutputStream(f);
                             fo.write(bytes.toByteArray());
                             fo.close();
                         } catch (IOException e) {
                             Log.e("reason","was here : "+e.getMessage());
                             e.printStackTrace();
                         }
                     }

                     @Override
                     public void onLoadingCancelled(String imageUri, View view) {
                         Log.e("reason", "was in on loading cancelled");
                     }
                 }
                );
            }

            // optString returns "" when text is missing, so a success is delivered even without
            // it.
            return Response.success(object.optString("text"), null);

        } catch (JSONException e) {
            // Only malformed JSON reaches here; nothing is stored, and the empty error listener
            // receives the ParseError.
            Log.e("reason","get reason");
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }
}
