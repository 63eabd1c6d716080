package com.teltator.nepalikeyboard.Keyboard

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import helpers.ImeSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoftKeyboardTest {
    private fun touch(view: View, key: Keyboard.Key, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0))
    }

    @Test
    fun typesNepaliDeletesAndLongPressOnCancelOpensSettings() {
        val service = Robolectric.buildService(SoftKeyboard::class.java).create().get()
        val view = service.onCreateInputView() as LatinKeyboardView
        // An activity's window stands in for the keyboard's window and the editor's app.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(editor)
            addView(view)
        })
        shadowOf(Looper.getMainLooper()).idle()
        val info = EditorInfo()
        (service.onCreateInputMethodInterface() as InputMethod).startInput(editor.onCreateInputConnection(info), info)
        val keys = view.keyboard.keys
        for (code in intArrayOf('क'.code, 'ा'.code, Keyboard.KEYCODE_DELETE, 'ि'.code)) {
            val key = keys.first { it.codes[0] == code }
            touch(view, key, MotionEvent.ACTION_DOWN)
            touch(view, key, MotionEvent.ACTION_UP)
        }
        assertEquals("कि", editor.text.toString())
        editor.setText("बुबा घर")
        editor.setSelection(5, 7)
        service.onKey(Keyboard.KEYCODE_DELETE, null)
        assertEquals("बुबा ", editor.text.toString())

        touch(view, keys.first { it.codes[0] == Keyboard.KEYCODE_CANCEL }, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ImePreferences::class.java.name, started.component!!.className)
    }

    @Test
    fun shiftAndModeSwitchKeyboardsEnterSendsTheActionAndVibrationFollowsTheSetting() {
        val service = Robolectric.buildService(SoftKeyboard::class.java).create().get()
        val view = service.onCreateInputView() as LatinKeyboardView
        val editor = EditText(service)
        var action = 0
        editor.setOnEditorActionListener { _, id, _ -> action = id; true }
        editor.isSingleLine = true
        editor.imeOptions = EditorInfo.IME_ACTION_SEARCH
        val info = EditorInfo()
        val ime = service.onCreateInputMethodInterface() as InputMethod
        ime.startInput(editor.onCreateInputConnection(info), info)
        val nepali = view.keyboard

        service.onKey(Keyboard.KEYCODE_SHIFT, null)
        service.onText(view.keyboard.keys.first { it.label == "क्ष" }.text)
        service.onKey(Keyboard.KEYCODE_MODE_CHANGE, null)
        service.onKey(Keyboard.KEYCODE_SHIFT, null)
        service.onKey(view.keyboard.keys[0].codes[0], null)
        service.onKey(Keyboard.KEYCODE_MODE_CHANGE, null)
        assertEquals("क्ष१", editor.text.toString())
        assertSame(nepali, view.keyboard)
        service.onKey(Keyboard.KEYCODE_DONE, null)
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action)

        val vibrator = shadowOf(service.getSystemService(Vibrator::class.java))
        ImeSettings.save(service, true, false)
        service.onPress('क'.code)
        assertFalse(vibrator.isVibrating)
        ImeSettings.save(service, false, true)
        service.onPress('क'.code)
        assertTrue(vibrator.isVibrating)
    }
}
