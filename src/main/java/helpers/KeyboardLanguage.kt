/*
 * Every instance opens the same private file, so a name saved through one is read by all.
 */
package helpers

import android.content.Context

/** The keyboard theme the user picked in ThemesActivity, saved across runs; the panels and LatinKeyboardView read it. */
class KeyboardLanguage(context: Context) {
    private val preferences = context.getSharedPreferences("keyboard_theme", Context.MODE_PRIVATE)

    var themeName: String
        get() = preferences.getString(THEME_NAME, DEFAULT_THEME) ?: DEFAULT_THEME
        set(value) = preferences.edit().putString(THEME_NAME, value).apply()

    private companion object {
        const val THEME_NAME = "theme_name"
        // Read until a theme is saved, so a fresh install shows "white", which AppState lists with
        // black labels and a colour background.
        const val DEFAULT_THEME = "white"
    }
}
