/*
 * One boolean in a private preferences file: unset reads false, and after setRated later reads see
 * the value at once while apply writes to disk in the background.
 */
package helpers

import android.content.Context

/** Whether the user has rated the app; once set, the rate dialog no longer shows. */
object AppSettings {
    private fun preferences(context: Context) = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun isRated(context: Context): Boolean = preferences(context).getBoolean("rated", false)

    fun setRated(context: Context, rated: Boolean) {
        preferences(context).edit().putBoolean("rated", rated).apply()
    }
}
