/*
 * Shows the keyboard's sound, vibration and theme settings. It always opens straight on
 * ImePreferenceFragment, with no header list and with a toolbar inserted above the list. The
 * fragment loads the preference XML and publishes the two checkboxes through the companion object.
 * It sets their checked state from ImeSettings and writes both flags back through ImeSettings.save
 * on each click. The theme entry opens ThemesActivity.
 */
package com.teltator.nepalikeyboard.Keyboard

import android.content.Intent
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.teltator.nepalikeyboard.Activitys.ThemesActivity
import com.teltator.nepalikeyboard.R

import fragments.BasePreferenceFragment
import helpers.AppState
import helpers.ImeSettings

class ImePreferences : PreferenceActivity() {
    /**
     * Every intent read through this override asks PreferenceActivity to show only
     * ImePreferenceFragment without headers, so isValidFragment below must accept the same class
     * name.
     */
    override fun getIntent(): Intent {
        val modIntent = Intent(super.getIntent())
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ImePreferenceFragment::class.java.name)
        modIntent.putExtra(EXTRA_NO_HEADERS, true)
        return modIntent
    }

    /**
     * Only the fragment class named in getIntent is accepted; every other fragment name is
     * refused.
     */
    override fun isValidFragment(fragmentName: String): Boolean {
        return ImePreferenceFragment::class.java.name == fragmentName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Assumes the list's third parent is a LinearLayout; a different layout hierarchy makes
        // this cast throw.
        val root = findViewById<View>(android.R.id.list).parent.parent.parent as LinearLayout
        val bar = LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false) as Toolbar
        // Index 0 places the toolbar above the list; tapping its navigation icon closes the
        // activity.
        root.addView(bar, 0)
        bar.setNavigationOnClickListener { finish() }
    }

    companion object {
        /**
         * Assigned in the fragment's onCreate; reading either property before then throws because
         * they are lateinit.
         */
        lateinit var soundPreference: CheckBoxPreference
        lateinit var vibratePreference: CheckBoxPreference
    }

    class ImePreferenceFragment : BasePreferenceFragment() {
        private var soundEnabled = false
        private var vibrateEnabled = false


        override fun onCreate(icicle: Bundle?) {
            super.onCreate(icicle)
            addPreferencesFromResource(R.xml.ime_preferences)
            // The keys must match those in ime_preferences; a missing preference makes the cast to
            // a non-null type throw.
            soundPreference = findPreference("IS_SOUND_ON") as CheckBoxPreference
            vibratePreference =
                    findPreference("IS_VIBRATE_ON") as CheckBoxPreference
            val themePreference = findPreference("ThemeChange")
            AppState.attachActivity(activity)
            themePreference.setOnPreferenceClickListener({ preference: Preference? ->
                startActivity(Intent(activity, ThemesActivity::class.java))
                return@setOnPreferenceClickListener true // Return true to consume the click event. In most cases, this should be true.
            })

            // Cached so each click listener can pass the other flag unchanged, since ImeSettings.save
            // always takes both flags together.
            soundEnabled = ImeSettings.isSoundOn(activity)
            vibrateEnabled = ImeSettings.isVibrateOn(activity)

            // The checkbox reflects the stored flag when the screen is created.
            if (ImeSettings.isSoundOn(activity)) {
                soundPreference.isChecked = true
            } else {
                soundPreference.isChecked = false

            }

            if (ImeSettings.isVibrateOn(activity)) {
                vibratePreference.isChecked = true
            } else {
                vibratePreference.isChecked = false
            }

            soundPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
                Log.d("tester", "Sound click" + soundPreference.isChecked)
                // The new value is the inverse of what ImeSettings.isSoundOn reports at click time, not of
                // the checkbox state.
                soundEnabled = if (ImeSettings.isSoundOn(activity)) {
                    false
                } else {
                    true
                }
                // Saves the toggled sound flag with the cached vibrate flag. For example, stored
                // sound on and vibrate off: a click saves sound false and vibrate false.
                ImeSettings.save(activity, soundEnabled, vibrateEnabled)
                true
            }

            // Mirrors the sound listener; soundEnabled keeps the last value loaded or saved by
            // this fragment.
            vibratePreference.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference? ->
                vibrateEnabled = if (ImeSettings.isVibrateOn(activity)) {
                    false
                } else {
                    true
                }
                ImeSettings.save(activity, soundEnabled, vibrateEnabled)
                true
            }


        }
    }
}
