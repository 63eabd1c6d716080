/*
 * Both switches read true until save first runs. save writes them as a pair, so a caller changing
 * one passes the other's current value.
 */
package helpers

import android.content.Context

/**
 * The keyboard's sound and vibration switches, saved together. They live in their own file, apart from the checkboxes'
 * own preference values, so ImePreferences can read the old value when a checkbox is clicked.
 */
object ImeSettings {
    private fun preferences(context: Context) = context.getSharedPreferences("ime_settings", Context.MODE_PRIVATE)

    fun isSoundOn(context: Context): Boolean = preferences(context).getBoolean("sound_on", true)

    fun isVibrateOn(context: Context): Boolean = preferences(context).getBoolean("vibrate_on", true)

    fun save(context: Context, soundOn: Boolean, vibrateOn: Boolean) {
        // apply updates the values in memory at once and writes to disk in the background, so the
        // next onPress already sees them.
        preferences(context).edit().putBoolean("sound_on", soundOn).putBoolean("vibrate_on", vibrateOn).apply()
    }
}
