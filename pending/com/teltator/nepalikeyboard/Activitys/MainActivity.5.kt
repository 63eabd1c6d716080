package com.teltator.nepalikeyboard.Activitys

import android.content.Intent
import android.speech.SpeechRecognizer
import android.text.Spannable
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import c5.SuggestionAdapter
import com.teltator.nepalikeyboard.R
import e2.b_2
import f5.AppState
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate
import org.json.JSONArray
import t1.r_2
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * Drives the in-app Nepali keyboard. It relabels its keys by mode and commits text and suggestions
 * through an InputConnection.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {

    private var isKeyboardHidden = true
    private var currentLanguage = "Nepali"
    private var isLetterMode = true
    private var composingText = ""
    private var composingText2 = ""
    private var lastSuggestion = ""
    private var statusPrefix:String ="NepaliStatus: "
    private var connection: InputConnection? = null
    private val defaultColumns: Int

    private var digit1Button: Button? = null
    private var digit2Button: Button? = null
    private var digit3Button: Button? = null
    private var digit4Button: Button? = null
    private var digit5Button: Button? = null
    private var digit6Button: Button? = null
    private var digit7Button: Button? = null
    private var digit8Button: Button? = null
    private var digit9Button: Button? = null
    private var digit0Button: Button? = null

    private var hashButton: Button? = null
    private var atButton: Button? = null
    private var dollarButton: Button? = null
    private var plusButton: Button? = null
    private var minusButton: Button? = null
    private var asteriskButton: Button? = null
    private var slashButton: Button? = null
    private var equalsButton: Button? = null
    private var percentButton: Button? = null
    private var ampersandButton: Button? = null
    private var underscoreButton: Button? = null
    private var digit14: Button? = null
    private var digit15: Button? = null
    private var digit17: Button? = null
    private var digit19: Button? = null
    private var openBraceButton: Button? = null
    private var closeBraceButton: Button? = null
    private var exclamationButton: Button? = null
    private var quoteButton: Button? = null
    private var apostropheButton: Button? = null
    private var colonButton: Button? = null
    private var semicolonButton: Button? = null
    private var commaButton: Button? = null
    private var periodButton: Button? = null
    private var degreeButton: Button? = null
    private var lessThanButton: Button? = null
    private var greaterThanButton: Button? = null
    private var pipeButton: Button? = null
    private var dandaButton: Button? = null
    private var divideButton: Button? = null
    private var abcButton: Button? = null
    private var spaceButton: Button? = null

    lateinit var mButton21: ImageView
    lateinit var mButton36: ImageView
    lateinit var mButtonDelete: ImageView
    lateinit var open_keyboard: ImageView
    lateinit var logoImageView: ImageView
    lateinit var moreApp: LinearLayout
    lateinit var second: LinearLayout
    lateinit var third: LinearLayout
    lateinit var popup: CandidatePopup
    lateinit var layoutManager: LinearLayoutManager
    lateinit var suggestionAdapter: SuggestionAdapter
    lateinit var speechRecognizer: SpeechRecognizer
    lateinit var spannable: Spannable

    /**
     * Holds the word being typed. handleSuggestionResponse copies it to index 0 of the suggestion
     * list.
     */
    private val composingBuffer: StringBuilder = StringBuilder()

    // Switches the key labels to Nepali digits and symbols.
    private fun setNumberLayout(){
        // This mode name is not one that commitSpace checks, so spaces typed here leave the
        // suggestions as they are.
        currentLanguage = "Nepali_No"
        // The white arrow icon is used for dark themes so that it stays visible.
        if(sessionManager!!.theme in AppState.darkThemes) {
            mButton21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white);
        } else {
            mButton21.setImageResource(R.drawable.ic_arrow_up_bold_outline);
        }
        plusButton!!.visibility = View.GONE
        isLetterMode = false
        digit1Button!!.text = "१"
        digit2Button!!.text = "२"
        digit3Button!!.text = "३"
        digit4Button!!.text = "४"
        digit5Button!!.text = "५"
        digit6Button!!.text = "६"
        digit7Button!!.text = "७"
        digit8Button!!.text = "८"
        digit9Button!!.text = "९"
        digit0Button!!.text = "०"
        atButton!!.text = "@"
        hashButton!!.text = "#"
        dollarButton!!.text = "$"
        digit14!!.text = "₹"
        digit15!!.text = "?"
        ampersandButton!!.text = "&"
        digit17!!.text = "("
        digit19!!.text = ")"
        openBraceButton!!.text = "{"
        closeBraceButton!!.text = "}"
        exclamationButton!!.text = "!"
        quoteButton!!.text = "\""
        apostropheButton!!.text = "'"
        colonButton!!.text = ":"
        semicolonButton!!.text = ";"
        degreeButton!!.text = "°"
        lessThanButton!!.text = "<"
        greaterThanButton!!.text = ">"
        underscoreButton!!.text = "_"
        slashButton!!.text = "/"
        asteriskButton!!.text = "*"
        minusButton!!.text = "-"
        plusButton!!.text = "+"
        divideButton!!.text = "÷"
        percentButton!!.text = "%"
        equalsButton!!.text = "="
        pipeButton!!.text = "|"
        dandaButton!!.text = "।।"
        abcButton!!.text = "क"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    // Intentionally empty.
    private fun ignoreEvent(status: b_2) {

    }

    private fun handleError(error: r_2) {
        Log.d("${statusPrefix}error", error.localizedMessage +"   ..  "+ error.stackTrace[0])
    }

    private fun handleResponse(response: String) {
        Log.d("${statusPrefix}response", response + "")
        Log.d("${statusPrefix}response",  "Enter2")
        try {
            // The list is not cleared first, so the words from each response are added to those
            // already held.
            if (response.length > 0) {
                var jsonArray: JSONArray? = null
                val jsonArray1 = JSONArray(response)
                for (i in 0 until jsonArray1.length()) {
                    val jsonObject = jsonArray1.getJSONObject(i)
                    jsonArray = jsonObject.getJSONArray("hws")
                    Log.d("${statusPrefix}  name hws", "" + jsonArray.toString())
                }
                // An outer array with no objects leaves jsonArray null, and the !! throws into the
                // catch below.
                for (i in 0 until jsonArray!!.length()) {
                    Log.d("${statusPrefix}response", "   " + i + "    " + AppState.englishSuggetion)
                    AppState.englishSuggetion.add(jsonArray.get(i) as String)
                }
                showSuggestions(AppState.englishSuggetion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleSuggestionResponse(response: String) {
        Log.d("${statusPrefix}response",  response + "")
        Log.d("${statusPrefix}response",  "Enter2")

        AppState.englishSuggetion.clear()
        // The typed word goes in first, so it stays at index 0 ahead of every suggestion from the
        // response.
        AppState.englishSuggetion.add(composingBuffer.toString())
        try {
            if (response.length > 0) {
                var jsonArray: JSONArray? = null
                val jsonArray1 = JSONArray(response)
                // Each pass overwrites jsonArray, so only the "hws" array of the last object is
                // used. If the outer array is empty, jsonArray stays null and the !! below throws
                // into the catch.
                for (i in 0 until jsonArray1.length()) {
                    val jsonObject = jsonArray1.getJSONObject(i)
                    jsonArray = jsonObject.getJSONArray("hws")
                }
                for (i in 0 until jsonArray!!.length()) {

                    Log.d("${statusPrefix}  name $i", jsonArray.get(i) as String)
                    AppState.englishSuggetion.add(jsonArray.get(i) as String)
                    Log.d("${statusPrefix}response", "   " + i + "    " + AppState.englishSuggetion)
                }
                // Index 0 holds the typed word, so index 1 is the first returned suggestion. If
                // "hws" is empty this throws, and the catch below swallows it, leaving the list as
                // just the typed word.
                lastSuggestion = AppState.englishSuggetion[1]
                if(!composingText.equals(" ")) {

                    // The text typed so far is removed by the length of composingText2 before the
                    // suggestion is committed in its place.
                    connection!!.deleteSurroundingText(composingText2.length, 0)
                    connection!!.commitText(lastSuggestion, 0);
                    lastSuggestion = ""
                    showSuggestions(AppState.englishSuggetion)
                }else{
                    connection!!.commitText(composingText, 1)
                    composingBuffer.setLength(0);
                    composingBuffer.clear()
                    AppState.englishSuggetion.clear()
                    showSuggestions(AppState.englishSuggetion)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleSuggestionError(error: r_2) {
        Log.d("${statusPrefix}error", error.localizedMessage +"   ..  "+ error.stackTrace[0])
    }

    private fun openKeyboardSettings(view: View) {
        drawer.h()
        startActivity(Intent(this, KeyboardSetting::class.java))
    }

    private fun openGuide(view: View) {
        drawer.h()
        startActivity(Intent(this, GuideActivity::class.java))
    }

    private fun onEditTextTouch(view: View, event: MotionEvent): Boolean {
        // The event is passed to the view itself so that cursor placement and selection still
        // happen. Returning true then keeps any other handler from also acting on it.
        view.onTouchEvent(event)
        showKeyboard(view)
        if (event.action == MotionEvent.ACTION_UP) {
            Log.d("Gujarati : ",if (editText.didTouchFocusSelect()) "selectedup if" else "selectedup else" )
        }
        if(guj.visibility == View.GONE){}
        Log.d("devuser", "editText setOnTouchListener")
        return true
    }

    private fun onEditTextFocus(view: View) {
        val inputMethodManager = getSystemService("input_method") as InputMethodManager
        // The system soft keyboard is hidden so that only the in-app keyboard panel shows.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        isKeyboardHidden = false
        guj.visibility = View.VISIBLE
    }

    private fun onViewClick(view: View) {
        selectedView = view
        showFontSizeDialog(view)
    }

    private fun onEditTextLongClick(view: View): Boolean {
        (getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        isKeyboardHidden = false
        // Returning false lets the default long-click handling, such as text selection, still run.
        return false
    }

    fun commitSpace() {
        // Suggestions are cleared only in these four modes. In "Nepali_No" they stay on screen.
        if (currentLanguage == "abc" || currentLanguage == "ABC") {
                AppState.englishSuggetion.clear()
                showSuggestions(AppState.englishSuggetion)
        } else if (currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") {
                AppState.nepaliSuggestion.clear()
                showSuggestions(AppState.nepaliSuggestion)

        }
        // A cursor position of 1 places the cursor after the committed space.
        connection!!.commitText(" ", 1)
    }

    inner class BackspaceListener : CandidatePopup.PopupEventListener {
        // Sends a soft-keyboard backspace to the editor.
        override fun onDeleteClick(view: View) {
            // Only an ACTION_DOWN event is sent; no matching ACTION_UP follows.
            inputConnection!!.sendKeyEvent(
                KeyEvent(
                    0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                )
            )
        }

    }

    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            // A null candidate is ignored. Commit failures are caught so that a selection cannot
            // crash the activity.
            if (candidate != null) {
                try {
                    inputConnection!!.commitText(candidate.text, 1);
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
