package com.lorvidor.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose body is read by Gson into clazz, which may be an array class such as
 * DataList[].class. A body that does not parse, or an empty one, goes to the error listener as a
 * ParseError. The listener may be a RequestFuture.
 */
public class GsonRequest<T> extends Request<T> {

    /** JSON is UTF-8 unless the server names another charset. */
    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final Gson mGson = new Gson();

    private final Class<T> mClazz;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    /**
     * @param params form parameters for the body, or null for none
     */
    public GsonRequest (int method, String url, Class<T> clazz, Map<String, String> params,
                        Map<String, String> headers, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mParams = params;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders () throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams () throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse (NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
            T result = mGson.fromJson(json, mClazz);
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse (T response) {
        mListener.onResponse(response);
    }
}
