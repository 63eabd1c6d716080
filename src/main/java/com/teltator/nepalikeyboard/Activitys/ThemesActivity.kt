/*
 * One list screen: a tap saves the row's name and closes the screen.
 */
package com.teltator.nepalikeyboard.Activitys

import android.app.Activity
import android.os.Bundle
import android.widget.ListView

import com.teltator.nepalikeyboard.R

import helpers.KeyboardLanguage

/** Lists the keyboard themes; the picked name is saved for KeyboardLanguage. */
class ThemesActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes)
        // The adapter item is cast to String, so entries must be Strings spelled as in AppState's
        // theme sets, or the cast throws.
        findViewById<ListView>(R.id.themes).setOnItemClickListener { parent, _, position, _ ->
            KeyboardLanguage(this).themeName = parent.getItemAtPosition(position) as String
            finish()
        }
    }
}
