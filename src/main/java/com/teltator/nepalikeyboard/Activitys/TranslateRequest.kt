/*
 * Mirrors TransliterateRequest in app.database: a GET whose body reaches the listener as a String,
 * with failures going to the error listener.
 */
package com.teltator.nepalikeyboard.Activitys

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest

/**
 * The GET request translateText queues: the reply body is read as UTF-8.
 */
class TranslateRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.GET, url, listener, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        // UTF-8 is used whatever charset the headers name, while caching still follows the
        // response's cache headers.
        return Response.success(String(response.data, Charsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response))
    }
}
