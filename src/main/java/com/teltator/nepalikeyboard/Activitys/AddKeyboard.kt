/*
 * Two buttons send the user to system screens in the order setup needs: first enabling the
 * keyboard, then picking it as the current input method.
 */
package com.teltator.nepalikeyboard.Activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.teltator.nepalikeyboard.R

/**
 * Opens the system's input method settings, to enable the keyboard, and its picker, to choose it.
 */
class AddKeyboard : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_keyboard)
        findViewById<Button>(R.id.enable_keyboard).setOnClickListener {
            // The keyboard shows in the picker only once it is enabled here, so this step comes
            // first.
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        }
        // The system shows its own picker dialog, and this screen is not told which input method
        // was chosen.
        findViewById<Button>(R.id.choose_keyboard).setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
    }
}
