/*
 * Holds the single Volley queue, made on the first added request, and moves service URLs onto an
 * optional base.
 */
package com.teltator.nepalikeyboard.Utils

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** The application: holds the one Volley request queue that the screens and NepaliDbHelper send through. */
class AppController : Application() {

    /**
     * Built from the application context, so it outlives any activity, and lazy makes it at most
     * once.
     */
    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        // Set only here, so reading instance before Application.onCreate throws.
        instance = this
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        lateinit var instance: AppController

        /**
         * The setting that says where the translation and transliteration services are: a base address such as
         * "http://127.0.0.1:8080" replaces the scheme and host of the Google URLs; unset, the URLs stay as written.
         * A run sets it with -Dnepali.services=http://127.0.0.1:PORT.
         */
        var serviceBase: String? = System.getProperty("nepali.services")

        fun serviceUrl(url: String): String =
            serviceBase?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
    }
}
