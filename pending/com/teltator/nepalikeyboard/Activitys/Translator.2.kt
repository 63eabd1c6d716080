package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.teltator.nepalikeyboard.R
import f5.AppState
import i2.AnimationHelper

/**
 * The lint check for newer APIs is switched off for the whole class. Only the foreground calls are
 * wrapped in an SDK check, so any other newer-API call added here gets no lint warning.
 */
@SuppressLint("NewApi")
class Translator() : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {

    companion object

    /**
     * Key fields are nullable but are later dereferenced with !!. Every key must be bound before
     * applyKeyboardTheme runs, or it throws a NullPointerException.
     */
    private var button1: Button? = null
    private var button2: Button? = null
    private var button3: Button? = null
    private var button4: Button? = null
    private var button5: Button? = null
    private var button6: Button? = null
    private var button7: Button? = null
    private var button8: Button? = null
    private var button9: Button? = null
    private var button0: Button? = null
    private var atSignButton: Button? = null
    private var button12: Button? = null
    private var button13: Button? = null
    private var button14: Button? = null
    private var button15: Button? = null
    private var ampersandButton: Button? = null
    private var button17: Button? = null
    private var button18: Button? = null
    private var button19: Button? = null
    private var button20: Button? = null
    private var exclamationButton: Button? = null
    private var keyQuote: Button? = null
    private var apostropheButton: Button? = null
    private var colonButton: Button? = null
    private var keyG: Button? = null
    private var degreeButton: Button? = null
    private var keyJ: Button? = null
    private var greaterThanButton: Button? = null
    private var keyL: Button? = null
    private var keySlash: Button? = null
    private var asteriskButton: Button? = null
    private var button23: Button? = null
    private var button24: Button? = null
    private var button25: Button? = null
    private var button26: Button? = null
    private var button27: Button? = null
    private var button28: Button? = null
    private var button29: Button? = null
    private var button31: Button? = null
    private var button32: Button? = null
    private var button33: Button? = null
    private var abcKey: Button? = null
    private var button35: Button? = null
    /**
     * lateinit views must be assigned before first use. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyboardLayout: LinearLayout
    lateinit var keysLayout: LinearLayout
    lateinit var rowLayout: LinearLayout
    lateinit var panelLayout: LinearLayout
    lateinit var inputText: EditText
    private var items: Array<String>? = null
    private var animationHelper: AnimationHelper? = null
    lateinit var inputMethodManager: InputMethodManager
    lateinit var speechRecognizer: SpeechRecognizer
    private var statusText: TextView? = null

    // Applies the selected theme's backgrounds, icons and text colours to the keyboard.
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun applyKeyboardTheme(
        layoutColor: Int,
        buttonBackground: Int,
        accentBackground: Int,
        textColorRes: Int
    ) {
        // Each key fetches its own drawable instead of sharing one instance. A Drawable keeps its
        // own bounds and state, so one object set on many views would be shared between them.
        // Backgrounds are set first and text colours after, so the two never depend on each other.
        button1!!.background = resources.getDrawable(buttonBackground)
        button2!!.background = resources.getDrawable(buttonBackground)
        button3!!.background = resources.getDrawable(buttonBackground)
        button4!!.background = resources.getDrawable(buttonBackground)
        button5!!.background = resources.getDrawable(buttonBackground)
        button6!!.background = resources.getDrawable(buttonBackground)
        button7!!.background = resources.getDrawable(buttonBackground)
        button8!!.background = resources.getDrawable(buttonBackground)
        button9!!.background = resources.getDrawable(buttonBackground)
        button0!!.background = resources.getDrawable(buttonBackground)
        atSignButton!!.background = resources.getDrawable(buttonBackground)
        button12!!.background = resources.getDrawable(buttonBackground)
        button13!!.background = resources.getDrawable(buttonBackground)
        button14!!.background = resources.getDrawable(buttonBackground)
        button15!!.background = resources.getDrawable(buttonBackground)
        ampersandButton!!.background = resources.getDrawable(buttonBackground)
        button17!!.background = resources.getDrawable(buttonBackground)
        button18!!.background = resources.getDrawable(buttonBackground)
        button19!!.background = resources.getDrawable(buttonBackground)
        button20!!.background = resources.getDrawable(buttonBackground)
        exclamationButton!!.background = resources.getDrawable(buttonBackground)
        keyQuote!!.background = resources.getDrawable(buttonBackground)
        apostropheButton!!.background = resources.getDrawable(buttonBackground)
        colonButton!!.background = resources.getDrawable(buttonBackground)
        keyG!!.background = resources.getDrawable(buttonBackground)
        degreeButton!!.background = resources.getDrawable(buttonBackground)
        keyJ!!.background = resources.getDrawable(buttonBackground)
        greaterThanButton!!.background = resources.getDrawable(buttonBackground)
        keyL!!.background = resources.getDrawable(buttonBackground)
        keySlash!!.background = resources.getDrawable(buttonBackground)
        asteriskButton!!.background = resources.getDrawable(buttonBackground)
        button23!!.background = resources.getDrawable(buttonBackground)
        button24!!.background = resources.getDrawable(buttonBackground)
        button25!!.background = resources.getDrawable(buttonBackground)
        button26!!.background = resources.getDrawable(buttonBackground)
        button27!!.background = resources.getDrawable(buttonBackground)
        button28!!.background = resources.getDrawable(buttonBackground)
        button29!!.background = resources.getDrawable(buttonBackground)
        // Modifier and action keys, and the layouts wrapping the shift, delete, emoji and enter
        // keys, take the accent background. The space layout on the next lines uses the normal key
        // background instead.
        button31!!.background = resources.getDrawable(accentBackground)
        button32!!.background = resources.getDrawable(accentBackground)
        abcKey!!.background = resources.getDrawable(accentBackground)
        button35!!.background = resources.getDrawable(accentBackground)
        button21Layout!!.background = resources.getDrawable(accentBackground)
        buttonDeleteLayout!!.background = resources.getDrawable(accentBackground)
        buttonEmojiLayout!!.background = resources.getDrawable(accentBackground)
        // This sets only the space key's wrapper layout. The space key itself gets an icon
        // drawable as its background in the dark or light branch below.
        button33Layout!!.background = resources.getDrawable(buttonBackground)
        button36Layout!!.background = resources.getDrawable(accentBackground)
        // layoutColor is used as a resolved colour int. textColorRes is a colour resource id
        // passed through getColor. Swapping the two arguments would still compile but would paint
        // the wrong colour. This check is separate from the dark and light checks below, so a
        // default theme can also get their text and icon styling.
        if (AppState.default_themes.contains(sessionManager.theme)) {
            guj!!.setBackgroundColor(layoutColor)
            candidateView.setBackgroundColor(resources.getColor(textColorRes))
        }
        // Dark themes get black text and black icons. The dark and light checks are else-if, so a
        // theme listed in both lists is treated as dark. A theme in neither list keeps whatever
        // text colours and icons the keys already had.
        if (AppState.dark_themes.contains(sessionManager!!.theme)) {
            statusText!!.setTextColor(resources.getColor(R.color.BLACK))

            // View.setForeground only exists from API 23 (M). Below that, the settings and speaker
            // icons keep their previous foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_black)
                speakImageView.foreground = resources.getDrawable(R.drawable.ic_speaker_black)
            }
            // The space key's background is replaced by the space icon, so no themed key
            // background shows on it.
            button33!!.background = resources.getDrawable(R.drawable.ic_keyboard_space)
            // These keys are given image resources rather than text, so each dark icon variant has
            // to match a _white variant in the light branch.
            button36!!.setImageResource(R.drawable.ic_keyboard_return)
            button21!!.setImageResource(R.drawable.ic_arrow_up_bold_outline)
            buttonEmoji!!.setImageResource(R.drawable.ic_emoticon_outline)
            buttonDelete!!.setImageResource(R.drawable.ic_backspace)
            // The text colour list includes the space key and the accent keys. A new key must be
            // added to this list, to the white list and to the malachite list, or it keeps a stale
            // colour after a theme switch.
            button1!!.setTextColor(Color.BLACK)
            button2!!.setTextColor(Color.BLACK)
            button3!!.setTextColor(Color.BLACK)
            button4!!.setTextColor(Color.BLACK)
            button5!!.setTextColor(Color.BLACK)
            button6!!.setTextColor(Color.BLACK)
            button7!!.setTextColor(Color.BLACK)
            button8!!.setTextColor(Color.BLACK)
            button9!!.setTextColor(Color.BLACK)
            button0!!.setTextColor(Color.BLACK)
            atSignButton!!.setTextColor(Color.BLACK)
            button12!!.setTextColor(Color.BLACK)
            button13!!.setTextColor(Color.BLACK)
            button14!!.setTextColor(Color.BLACK)
            button15!!.setTextColor(Color.BLACK)
            ampersandButton!!.setTextColor(Color.BLACK)
            button17!!.setTextColor(Color.BLACK)
            button18!!.setTextColor(Color.BLACK)
            button19!!.setTextColor(Color.BLACK)
            button20!!.setTextColor(Color.BLACK)
            exclamationButton!!.setTextColor(Color.BLACK)
            keyQuote!!.setTextColor(Color.BLACK)
            apostropheButton!!.setTextColor(Color.BLACK)
            colonButton!!.setTextColor(Color.BLACK)
            keyG!!.setTextColor(Color.BLACK)
            degreeButton!!.setTextColor(Color.BLACK)
            keyJ!!.setTextColor(Color.BLACK)
            greaterThanButton!!.setTextColor(Color.BLACK)
            keyL!!.setTextColor(Color.BLACK)
            keySlash!!.setTextColor(Color.BLACK)
            asteriskButton!!.setTextColor(Color.BLACK)
            button23!!.setTextColor(Color.BLACK)
            button24!!.setTextColor(Color.BLACK)
            button25!!.setTextColor(Color.BLACK)
            button26!!.setTextColor(Color.BLACK)
            button27!!.setTextColor(Color.BLACK)
            button28!!.setTextColor(Color.BLACK)
            button29!!.setTextColor(Color.BLACK)
            button31!!.setTextColor(Color.BLACK)
            button32!!.setTextColor(Color.BLACK)
            button33!!.setTextColor(Color.BLACK)
            abcKey!!.setTextColor(Color.BLACK)
            button35!!.setTextColor(Color.BLACK)

        } else if (AppState.light_themes.contains(sessionManager!!.theme)) {

            // In light themes the status text is white. The malachite check below may still
            // override it.
            statusText!!.setTextColor(resources.getColor(R.color.white))

            // Same API 23 guard as in the dark branch. Older devices keep their existing
            // foreground icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_white)

                speakImageView.foreground =
                    resources.getDrawable(R.drawable.ic_speaker_white)
            }
            // White variant of the space icon, matching the white text set below.
            button33!!.background =
                resources.getDrawable(R.drawable.ic_keyboard_space_white)
            button36!!.setImageResource(R.drawable.ic_keyboard_return_white)
            button21!!.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
            buttonEmoji!!.setImageResource(R.drawable.ic_emoticon_outline_white)
            buttonDelete!!.setImageResource(R.drawable.ic_backspace_white)
            // Every key is set to white first. The malachite check further down then recolours the
            // same keys, so this white block has to run before it.
            button1!!.setTextColor(Color.WHITE)
            button2!!.setTextColor(Color.WHITE)
            button3!!.setTextColor(Color.WHITE)
            button4!!.setTextColor(Color.WHITE)
            button5!!.setTextColor(Color.WHITE)
            button6!!.setTextColor(Color.WHITE)
            button7!!.setTextColor(Color.WHITE)
            button8!!.setTextColor(Color.WHITE)
            button9!!.setTextColor(Color.WHITE)
            button0!!.setTextColor(Color.WHITE)
            atSignButton!!.setTextColor(Color.WHITE)
            button12!!.setTextColor(Color.WHITE)
            button13!!.setTextColor(Color.WHITE)
            button14!!.setTextColor(Color.WHITE)
            button15!!.setTextColor(Color.WHITE)
            ampersandButton!!.setTextColor(Color.WHITE)
            button17!!.setTextColor(Color.WHITE)
            button18!!.setTextColor(Color.WHITE)
            button19!!.setTextColor(Color.WHITE)
            button20!!.setTextColor(Color.WHITE)
            exclamationButton!!.setTextColor(Color.WHITE)
            keyQuote!!.setTextColor(Color.WHITE)
            apostropheButton!!.setTextColor(Color.WHITE)
            colonButton!!.setTextColor(Color.WHITE)
            keyG!!.setTextColor(Color.WHITE)
            degreeButton!!.setTextColor(Color.WHITE)
            keyJ!!.setTextColor(Color.WHITE)
            greaterThanButton!!.setTextColor(Color.WHITE)
            keyL!!.setTextColor(Color.WHITE)
            keySlash!!.setTextColor(Color.WHITE)
            asteriskButton!!.setTextColor(Color.WHITE)
            button23!!.setTextColor(Color.WHITE)
            button24!!.setTextColor(Color.WHITE)
            button25!!.setTextColor(Color.WHITE)
            button26!!.setTextColor(Color.WHITE)
            button27!!.setTextColor(Color.WHITE)
            button28!!.setTextColor(Color.WHITE)
            button29!!.setTextColor(Color.WHITE)
            button31!!.setTextColor(Color.WHITE)
            button32!!.setTextColor(Color.WHITE)
            button33!!.setTextColor(Color.WHITE)
            abcKey!!.setTextColor(Color.WHITE)
            button35!!.setTextColor(Color.WHITE)

            // Matched by exact string and only reached for themes in light_themes. The white icons
            // stay, while the status text and every key label switch to the Malachite colour.
            // Moving this block above the white assignments would let white win.
            if (sessionManager!!.theme == "malachite_font") {
                statusText!!.setTextColor(resources.getColor(R.color.Malachite))
                button1!!.setTextColor(resources.getColor(R.color.Malachite))
                button2!!.setTextColor(resources.getColor(R.color.Malachite))
                button3!!.setTextColor(resources.getColor(R.color.Malachite))
                button4!!.setTextColor(resources.getColor(R.color.Malachite))
                button5!!.setTextColor(resources.getColor(R.color.Malachite))
                button6!!.setTextColor(resources.getColor(R.color.Malachite))
                button7!!.setTextColor(resources.getColor(R.color.Malachite))
                button8!!.setTextColor(resources.getColor(R.color.Malachite))
                button9!!.setTextColor(resources.getColor(R.color.Malachite))
                button0!!.setTextColor(resources.getColor(R.color.Malachite))
                atSignButton!!.setTextColor(resources.getColor(R.color.Malachite))
                button12!!.setTextColor(resources.getColor(R.color.Malachite))
                button13!!.setTextColor(resources.getColor(R.color.Malachite))
                button14!!.setTextColor(resources.getColor(R.color.Malachite))
                button15!!.setTextColor(resources.getColor(R.color.Malachite))
                ampersandButton!!.setTextColor(resources.getColor(R.color.Malachite))
                button17!!.setTextColor(resources.getColor(R.color.Malachite))
                button18!!.setTextColor(resources.getColor(R.color.Malachite))
                button19!!.setTextColor(resources.getColor(R.color.Malachite))
                button20!!.setTextColor(resources.getColor(R.color.Malachite))
                exclamationButton!!.setTextColor(resources.getColor(R.color.Malachite))
                keyQuote!!.setTextColor(resources.getColor(R.color.Malachite))
                apostropheButton!!.setTextColor(resources.getColor(R.color.Malachite))
                colonButton!!.setTextColor(resources.getColor(R.color.Malachite))
                keyG!!.setTextColor(resources.getColor(R.color.Malachite))
                degreeButton!!.setTextColor(resources.getColor(R.color.Malachite))
                keyJ!!.setTextColor(resources.getColor(R.color.Malachite))
                greaterThanButton!!.setTextColor(resources.getColor(R.color.Malachite))
                keyL!!.setTextColor(resources.getColor(R.color.Malachite))
                keySlash!!.setTextColor(resources.getColor(R.color.Malachite))
                asteriskButton!!.setTextColor(resources.getColor(R.color.Malachite))
                button23!!.setTextColor(resources.getColor(R.color.Malachite))
                button24!!.setTextColor(resources.getColor(R.color.Malachite))
                button25!!.setTextColor(resources.getColor(R.color.Malachite))
                button26!!.setTextColor(resources.getColor(R.color.Malachite))
                button27!!.setTextColor(resources.getColor(R.color.Malachite))
                button28!!.setTextColor(resources.getColor(R.color.Malachite))
                button29!!.setTextColor(resources.getColor(R.color.Malachite))
                button31!!.setTextColor(resources.getColor(R.color.Malachite))
                button32!!.setTextColor(resources.getColor(R.color.Malachite))
                button33!!.setTextColor(resources.getColor(R.color.Malachite))
                abcKey!!.setTextColor(resources.getColor(R.color.Malachite))
                button35!!.setTextColor(resources.getColor(R.color.Malachite))
            }
        }
    }

}
