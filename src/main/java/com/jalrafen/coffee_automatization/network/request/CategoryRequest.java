package com.jalrafen.coffee_automatization.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bluelinelabs.logansquare.LoganSquare;
import com.jalrafen.coffee_automatization.Constants;
import com.jalrafen.coffee_automatization.model.Category;
import com.jalrafen.coffee_automatization.model.Menu;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a single category by id; the response wraps it in a "category" object.
 */
public class CategoryRequest extends PrettyBaseRequest<Category> {

    public CategoryRequest(Context mContext, String id, Response.Listener<Category> responseListener, Response.ErrorListener errorListener) {
        super(mContext, Method.GET, String.format(Constants.CATEGORY_URL, id), responseListener, errorListener);
    }

    @Override
    protected Response<Category> parseNetworkResponse(NetworkResponse response) {
        Response<Category> result;
        try {
            // Only the "category" object is passed to LoganSquare, re-serialised as a string.
            Category parse = LoganSquare.parse(new JSONObject(
                    new String(response.data)).optJSONObject("category").toString(), Category.class);
            // Default group modifiers are applied before delivery, so listeners always get the
            // adjusted category.
            Menu.setDefaultGroupModifier(parse);
            result = Response.success(parse, null);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
