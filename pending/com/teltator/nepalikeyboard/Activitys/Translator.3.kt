package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.Context
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.SuggestionAdapter
import com.teltator.nepalikeyboard.R
import utils.AppState
import utils.KeyboardLanguage

/**
 * NewApi lint is suppressed for the whole class, so calls needing a newer API level are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * Layout state key. The handlers match exactly "Nepali", "Nepali_Shift", "abc", "ABC",
     * "Nepali_No" and "English_No", and case matters, so a new state must be added to each of
     * them.
     */
    private var currentMode = "Nepali"
    private var isEnabled = true
    /**
     * Set to true after a shift change or after leaving a number layout, and to false after
     * entering one.
     */
    private var modeChanged = true
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: SuggestionAdapter
    private val textBuffer = StringBuilder()

    lateinit var inputEditText: EditText
    lateinit var inputMethodManager: InputMethodManager
    lateinit var button36Layout: LinearLayout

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
    private var keyQuote: Button? = null
    private var button12: Button? = null
    private var button13: Button? = null
    private var button14: Button? = null
    private var button15: Button? = null
    private var ampersandButton: Button? = null
    private var button17: Button? = null
    private var button18: Button? = null
    private var button19: Button? = null
    private var button20: Button? = null
    private var colonButton: Button? = null
    private var apostropheButton: Button? = null
    private var keyG: Button? = null
    private var degreeButton: Button? = null
    private var keyJ: Button? = null
    private var greaterThanButton: Button? = null
    private var keyL: Button? = null
    private var keySlash: Button? = null
    private var atSignButton: Button? = null
    private var asteriskButton: Button? = null
    private var button23: Button? = null
    private var button25: Button? = null
    private var button26: Button? = null
    private var button27: Button? = null
    private var button28: Button? = null
    private var button29: Button? = null

    private var exclamationButton: Button? = null
    private var button24: Button? = null

    private var abcKey: Button? = null
    private var button31: Button? = null
    private var button32: Button? = null
    private var button33: Button? = null
    private var button35: Button? = null


    /**
     * All layouts reuse the same Button objects, so any key hidden here (row1, keySlash, button29)
     * must be shown again by the layout that follows. showNepaliLayout restores all three.
     */
    private fun showEnglishLowercase() {
        currentMode = "abc"

        changeKeyboardLag.textOff = resources.getString(R.string.nepali)
        // Each layout function repeats this check. The white arrow is used when
        // AppState.getWords() contains the session's language name.
        if (AppState.getWords().contains(sessionManager!!.languageName())) {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        row1.visibility = View.GONE
        row2.visibility = View.VISIBLE
        row3.visibility = View.VISIBLE
        row4Layout.visibility = View.VISIBLE
        button24!!.visibility = View.VISIBLE
        atSignButton!!.text = resources.getString(R.string.q)
        button12!!.text = resources.getString(R.string.w)
        button13!!.text = resources.getString(R.string.e)
        button14!!.text = resources.getString(R.string.r)
        button15!!.text = resources.getString(R.string.t)
        ampersandButton!!.text = resources.getString(R.string.y)
        button17!!.text = resources.getString(R.string.u)
        button18!!.text = resources.getString(R.string.i)
        button19!!.text = resources.getString(R.string.o)
        button20!!.text = resources.getString(R.string.p)
        exclamationButton!!.text = resources.getString(R.string.a)
        keyQuote!!.text = resources.getString(R.string.s)
        apostropheButton!!.text = resources.getString(R.string.d)
        colonButton!!.text = resources.getString(R.string.f)
        keyG!!.text = resources.getString(R.string.g)
        degreeButton!!.text = resources.getString(R.string.h)
        keyJ!!.text = resources.getString(R.string.j)
        greaterThanButton!!.text = resources.getString(R.string.k)
        keyL!!.text = resources.getString(R.string.l)
        keySlash!!.visibility = View.GONE
        asteriskButton!!.text = resources.getString(R.string.z)
        button23!!.text = resources.getString(R.string.x)
        button24!!.text = resources.getString(R.string.c)
        button25!!.text = resources.getString(R.string.v)
        button26!!.text = resources.getString(R.string.b)
        button27!!.text = resources.getString(R.string.n)
        button28!!.text = resources.getString(R.string.m)
        abcKey!!.text = "ABC"
        button29!!.visibility = View.GONE
        button31!!.text = "?123"
        button32!!.text = ","
        button33!!.text = " "
        button35!!.text = "."
    }

    /**
     * Labels are Devanagari code points written as escapes. keyJ and greaterThanButton hold three
     * code points each, so code reading a label must not assume one char per key.
     */
    private fun showNepaliShiftLayout() {
        currentMode = "Nepali_Shift"

        // button24 is hidden in both Nepali layouts. Its label is still set below.
        button24!!.visibility = View.GONE
        if (AppState.getWords().contains(sessionManager!!.languageName())) {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_white)
        } else {
            button21.setImageResource(R.drawable.ic_arrow_up_bold)
        }

        button1!!.text = "\u0906"
        button2!!.text = "\u0908"
        button3!!.text = "\u090a"
        button4!!.text = "\u092d"
        button5!!.text = "\u090b"
        button6!!.text = "\u0918"
        button7!!.text = "\u0927"
        button8!!.text = "\u091d"
        button9!!.text = "\u0922"
        button0!!.text = "\u091e"
        atSignButton!!.text = "\u0911"
        button12!!.text = "\u0905"
        button13!!.text = "\u0907"
        button14!!.text = "\u0909"
        button15!!.text = "\u092b"
        ampersandButton!!.text = "\u0943"
        button17!!.text = "\u0923"
        button18!!.text = "\u091b"
        button19!!.text = "\u0933"
        button20!!.text = "\u0920"
        exclamationButton!!.text = "\u0914"
        keyQuote!!.text = "\u0910"
        apostropheButton!!.text = "\u0913"
        colonButton!!.text = "\u090f"
        keyG!!.text = "\u0904"
        degreeButton!!.text = "\u0901"
        keyJ!!.text = "\u0915\u094d\u0937"
        greaterThanButton!!.text = "\u091c\u094d\u091e"
        keyL!!.text = "\u0950"
        keySlash!!.text = "\u0919"
        asteriskButton!!.text = "\u0945"
        button23!!.text = "\u0944"
        button24!!.text = "\u0962"
        button25!!.text = "\u0963"
        button26!!.text = "\u0931"
        button27!!.text = "\u0960"
        button28!!.text = "\u0961"
        button29!!.text = "\u0934"
        button31!!.text = "?\u0967\u0968\u0969"
        button32!!.text = ","
        button33!!.text = " "
        button35!!.text = "."
    }

    /**
     * This is also the starting layout, since currentMode starts as "Nepali". It makes row1,
     * keySlash and button29 visible again after the Latin layout hid them.
     */
    private fun showNepaliLayout() {
        currentMode = "Nepali"

        changeKeyboardLag.text = resources.getString(R.string.abc)
        button24!!.visibility = View.GONE
        if (AppState.getWords().contains(sessionManager!!.languageName())) {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        row1.visibility = View.VISIBLE
        keySlash!!.visibility = View.VISIBLE
        button29!!.visibility = View.VISIBLE
        button1!!.text = "\u0948"
        button2!!.text = "\u093e"
        button3!!.text = "\u0940"
        button4!!.text = "\u0942"
        button5!!.text = "\u092c"
        button6!!.text = "\u0939"
        button7!!.text = "\u0917"
        button8!!.text = "\u0926"
        button9!!.text = "\u091c"
        button0!!.text = "\u0921"
        atSignButton!!.text = "\u0947"
        button12!!.text = "\u094d"
        button13!!.text = "\u093f"
        button14!!.text = "\u0941"
        button15!!.text = "\u092a"
        ampersandButton!!.text = "\u0930"
        button17!!.text = "\u0915"
        button18!!.text = "\u0924"
        button19!!.text = "\u091a"
        button20!!.text = "\u091f"
        exclamationButton!!.text = "\u094c"
        keyQuote!!.text = "\u094b"
        apostropheButton!!.text = "\u093c"
        colonButton!!.text = "\u0902"
        keyG!!.text = "\u092e"
        degreeButton!!.text = "\u0928"
        keyJ!!.text = "\u0935"
        greaterThanButton!!.text = "\u0932"
        keyL!!.text = "\u0938"
        keySlash!!.text = "\u092f"
        asteriskButton!!.text = "\u0949"
        button23!!.text = "\u0953"
        button24!!.text = "\u0954"
        button25!!.text = "\u0903"
        button26!!.text = "\u0916"
        button27!!.text = "\u0925"
        button28!!.text = "\u0937"
        button29!!.text = "\u0936"
        button31!!.text = "?\u0967\u0968\u0969"
        button32!!.text = ","
        button33!!.text = " "
        button35!!.text = "."

    }

    /**
     * Same action as onSpaceBarClick: both go through clearSuggestionsAndCommitSpace.
     */
    private fun onSpaceKeyClick(view: View) {
        clearSuggestionsAndCommitSpace()
    }

    // Shift key: toggles between the lower and upper layouts of the current language.
    private fun onShiftClick(view: View) {
        // isEnabled ends true after switching to an upper layout ("Nepali_Shift", "ABC") and false
        // after switching to a lower one.
        when (currentMode) {
            "Nepali" -> {
                currentMode = "Nepali_Shift"
                isEnabled = true
                showNepaliShiftLayout()
            }
            "Nepali_Shift" -> {
                currentMode = "Nepali"
                isEnabled = false
                showNepaliLayout()
            }
            "ABC" -> {
                currentMode = "abc"
                isEnabled = false
                showEnglishLowercase()
            }
            "abc" -> {
                currentMode = "ABC"
                isEnabled = true
                showLetters()
            }
            else -> return
        }
        modeChanged = true
    }

    // Number key: switches between the letter and number layouts of the current language.
    private fun onNumberToggleClick(view: View) {
        // Both Nepali states go to the same number layout, so the shift state is lost. Leaving it
        // always returns to unshifted "Nepali", and leaving "English_No" always returns to "abc".
        if (currentMode == "Nepali" || currentMode == "Nepali_Shift") {
            currentMode = "Nepali_No"
            showSymbolLayout()
        } else if (currentMode == "Nepali_No") {
            currentMode = "Nepali"
            isEnabled = false
            modeChanged = true
            showNepaliLayout()
            // Returns early so modeChanged stays true instead of being cleared at the end.
            return
        } else if (currentMode == "abc" || currentMode == "ABC") {
            currentMode = "English_No"
            showSymbols()
        } else {
            if (currentMode == "English_No") {
                currentMode = "abc"
                isEnabled = false
                modeChanged = true
                showEnglishLowercase()
            }
            // Also reached for any unrecognised mode, which leaves the layout and modeChanged
            // untouched.
            return
        }
        // Reached only when entering a number layout.
        modeChanged = false
    }

    private fun onSpaceBarClick(view: View) {
        clearSuggestionsAndCommitSpace()
    }

    /**
     * guj is hidden first. toggleSoftInput flips the current state, so if the system keyboard is
     * already showing, this call hides it.
     */
    private fun onHideLayoutClick(view: View) {
        guj.visibility = View.GONE
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
        (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    companion object

    private var recyclerView: RecyclerView? = null

    private lateinit var dictionaryWords: Array<String>

}
