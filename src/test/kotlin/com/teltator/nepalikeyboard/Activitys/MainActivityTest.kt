package com.teltator.nepalikeyboard.Activitys

import android.view.View
import com.teltator.nepalikeyboard.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun m1StartsIntoTheEditorWithThePanelHidden() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val panel = activity.findViewById<View>(R.id.guj)
        assertEquals(View.GONE, panel.visibility)
        MainActivity.editText.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
    }
}
