/*
 * A generic Volley request that decodes the response body into a class the caller names, using
 * Gson on Volley's network thread, and passes the object to a success listener. Headers and form
 * params are optional maps, and either may be null.
 */
package com.calnotro.haltermanstoyota.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A Volley request whose JSON answer Gson turns into clazz; params are sent as form fields.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson serves every request; Gson is thread-safe, and parsing runs on Volley's network
     * threads.
     */
    private static final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley adds every returned header to the connection, so a null map becomes an empty one
        // instead of being returned.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null means no form body; Volley encodes params only for methods that carry a body, such
        // as POST.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, so the listener may update views.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            // The cache entry comes from the response headers, so Volley may answer a repeated GET
            // of the same URL from its cache.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught; Volley passes the ParseError to the error listener
            // instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }
}
