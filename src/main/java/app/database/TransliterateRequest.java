/*
 * Sends a GET to the given URL and hands the body to the listener as a String; network and HTTP
 * failures go to the error listener.
 */
package app.database;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/** A GET request for the transliteration service whose reply is read as UTF-8, whatever its headers say. */
public class TransliterateRequest extends StringRequest {
    public TransliterateRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // UTF-8 is used whatever charset Content-Type names, so Devanagari text is not misread;
        // caching still follows the response's cache headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }
}
