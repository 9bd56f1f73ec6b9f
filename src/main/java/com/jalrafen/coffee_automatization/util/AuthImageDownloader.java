package com.jalrafen.coffee_automatization.util;

import android.content.Context;

import com.jalrafen.coffee_automatization.network.request.PrettyBaseRequest;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Loads images with the headers the backend's requests carry.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        connection.setRequestProperty(PrettyBaseRequest.USER_AGENT, PrettyBaseRequest.VERSION_USER_AGENT);
        connection.setRequestProperty(PrettyBaseRequest.NAMESPACE, PrettyBaseRequest.NAMESPACE_AGENT);
        connection.setRequestProperty(PrettyBaseRequest.CLIENT_ID, PrettyBaseRequest.CLIENT_ID_VALUE);
        return connection;
    }
}
