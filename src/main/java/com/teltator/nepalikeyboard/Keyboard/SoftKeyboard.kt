/*
 * Builds the three layouts and the view in onCreateInputView, then routes every key through onKey.
 * onKey switches layouts by comparing the view's keyboard with the three instances, edits the
 * input connection, hides the keyboard or opens ImePreferences. The only layout state is what the
 * view shows.
 */
package com.teltator.nepalikeyboard.Keyboard

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.inputmethod.InputMethodSubtype

import com.teltator.nepalikeyboard.R

import helpers.AppState
import helpers.ImeSettings
import keyboards.LatinKeyboard

/**
 * The input method the system starts: shows LatinKeyboardView with the Nepali keyboards and
 * sends the keys to the current input connection.
 */
class SoftKeyboard : InputMethodService(), KeyboardView.OnKeyboardActionListener {
    /**
     * Null until onCreateInputView runs, and onKey ignores keys while it is null.
     */
    private var inputView: LatinKeyboardView? = null
    private lateinit var nepaliKeyboard: LatinKeyboard
    private lateinit var shiftKeyboard: LatinKeyboard
    private lateinit var symbolsKeyboard: LatinKeyboard

    /**
     * The system may call this again; each call makes fresh layouts and starts on unshifted
     * Nepali.
     */
    override fun onCreateInputView(): View {
        nepaliKeyboard = LatinKeyboard(this, R.xml.nepali)
        shiftKeyboard = LatinKeyboard(this, R.xml.nepali_shift)
        symbolsKeyboard = LatinKeyboard(this, R.xml.symbols)
        val view = layoutInflater.inflate(R.layout.input, null) as LatinKeyboardView
        view.setOnKeyboardActionListener(this)
        view.keyboard = nepaliKeyboard
        inputView = view
        return view
    }

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
        inputView?.setSubtypeOnSpaceKey(subtype)
    }

    /**
     * Codes with no case are committed as one UTF-16 unit with the cursor after it: 2325 (0x915)
     * becomes क. Nothing runs without a view or an input connection.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val view = inputView ?: return
        val ic = currentInputConnection ?: return
        when (primaryCode) {
            // The selection, or the one character before the cursor, as the app's panel deletes.
            Keyboard.KEYCODE_DELETE ->
                if (ic.getSelectedText(0).isNullOrEmpty()) ic.deleteSurroundingText(1, 0) else ic.commitText("", 1)
            // The editor's action, or Enter where the editor has none.
            Keyboard.KEYCODE_DONE -> sendKeyChar('\n')
            // Shift toggles the Nepali letters; in digits/symbols it does nothing, as in the app's panel.
            Keyboard.KEYCODE_SHIFT -> view.keyboard = when (view.keyboard) {
                nepaliKeyboard -> shiftKeyboard
                shiftKeyboard -> nepaliKeyboard
                else -> symbolsKeyboard
            }
            // From the shifted layout this also goes to symbols, and coming back lands on
            // unshifted Nepali, so shift is lost.
            Keyboard.KEYCODE_MODE_CHANGE ->
                view.keyboard = if (view.keyboard == symbolsKeyboard) nepaliKeyboard else symbolsKeyboard
            Keyboard.KEYCODE_CANCEL -> requestHideSelf(0)
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            LatinKeyboardView.longPressKeyCode ->
                startActivity(Intent(this, ImePreferences::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> ic.commitText(primaryCode.toChar().toString(), 1)
        }
    }

    /**
     * Keys with an output text send it here instead of to onKey, and the whole string is committed
     * at once.
     */
    override fun onText(text: CharSequence) {
        currentInputConnection?.commitText(text, 1)
    }

    /**
     * Runs on key down, before onKey, so even keys that do nothing give feedback; both switches
     * are read on every press.
     */
    override fun onPress(primaryCode: Int) {
        if (ImeSettings.isSoundOn(this)) AppState.playClickSound(this)
        if (ImeSettings.isVibrateOn(this)) AppState.vibrate(this)
    }

    override fun onRelease(primaryCode: Int) {}
    override fun swipeLeft() {}
    override fun swipeRight() {}
    override fun swipeDown() {}
    override fun swipeUp() {}
}
