/*
 * Checks a theme choice from both ends: ThemesActivity saves the picked name through
 * KeyboardLanguage and finishes, then a newly created SoftKeyboard service builds its input view.
 * That view is drawn into a bitmap under native graphics, so key background colours can be read as
 * pixels.
 */
package com.teltator.nepalikeyboard.Activitys

import android.graphics.Bitmap
import android.graphics.Canvas
import android.inputmethodservice.Keyboard
import android.view.View
import android.widget.ListView
import com.teltator.nepalikeyboard.Keyboard.LatinKeyboardView
import com.teltator.nepalikeyboard.Keyboard.SoftKeyboard
import com.teltator.nepalikeyboard.R
import helpers.KeyboardLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemesActivityTest {
    @Test
    fun pickedThemeIsSavedAndTheKeyboardDrawsItsKeyBackgrounds() {
        val activity = Robolectric.buildActivity(ThemesActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.themes)
        // The position is found by item value, so the test does not depend on the order of the
        // list.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == "black" }, 0)
        assertEquals("black", KeyboardLanguage(activity).themeName)
        assertTrue(activity.isFinishing)

        val service = Robolectric.buildService(SoftKeyboard::class.java).create().get()
        val view = service.onCreateInputView() as LatinKeyboardView
        // Exactly 1080 px wide with an unspecified height, so the keyboard view chooses its own
        // height before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val keys = view.keyboard.keys
        // Reads one pixel 4 px in from the left edge of the first key with that primary code, at
        // half the key's height; code 32 is the space character.
        fun colourOf(code: Int) = keys.first { it.codes[0] == code }.let { bitmap.getPixel(it.x + 4, it.y + it.height / 2) }
        // theme_black for the space key, key_normal_black_color_special for the other icon keys
        assertEquals(0xFF3A3A3A.toInt(), colourOf(32))
        assertEquals(0xFF1C1C1C.toInt(), colourOf(Keyboard.KEYCODE_DELETE))
    }
}
