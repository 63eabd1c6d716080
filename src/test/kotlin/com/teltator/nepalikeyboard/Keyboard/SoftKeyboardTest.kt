package com.teltator.nepalikeyboard.Keyboard

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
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

        touch(view, keys.first { it.codes[0] == Keyboard.KEYCODE_CANCEL }, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ImePreferences::class.java.name, started.component!!.className)
    }
}
