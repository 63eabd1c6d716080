/*
 * Clicks the ImePreferences list by position: the first two rows are checkboxes whose state is
 * read back from ImeSettings and from the static ImePreferences fields, and the third opens
 * ThemesActivity. Sound and vibrate start on, and each click must turn off only its own setting.
 */
package com.teltator.nepalikeyboard.Keyboard

import android.widget.ListView
import com.teltator.nepalikeyboard.Activitys.ThemesActivity
import helpers.ImeSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImePreferencesTest {
    @Test
    fun checkboxesSaveThroughImeSettingsAndThemeItemOpensThemes() {
        val activity = Robolectric.buildActivity(ImePreferences::class.java).setup().get()
        // The activity hosts a single fragment, and its android.R.id.list view holds the rows
        // clicked below by position.
        val list = activity.fragmentManager.fragments.single().view!!.findViewById<ListView>(android.R.id.list)
        assertTrue(ImeSettings.isSoundOn(activity) && ImePreferences.soundPreference.isChecked)

        list.performItemClick(null, 0, 0)
        assertFalse(ImeSettings.isSoundOn(activity) || ImePreferences.soundPreference.isChecked)
        assertTrue(ImeSettings.isVibrateOn(activity))
        list.performItemClick(null, 1, 0)
        assertFalse(ImeSettings.isVibrateOn(activity) || ImePreferences.vibratePreference.isChecked)
        assertFalse(ImeSettings.isSoundOn(activity))

        list.performItemClick(null, 2, 0)
        assertEquals(ThemesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
