package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController

import keyboard.AppState
import keyboard.ImeSettings

import suggestions.CandidateAdapter
import suggestions.CandidatePopup
import models.Candidate
import app.database.NepaliDbHelper
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest

// This file holds part of the Translator activity: the key-press and delete handling
// and the suggestion requests. The members it relies on are declared with the rest of the activity:
//   private fun updateCurrentWord()
//   private fun onSuggestionsResponse(translator: Translator, s: String)
//   private fun onErrorResponse(translator: Translator, error: VolleyError)
//   private fun handleWordSuggestions(translator: Translator, s: String)
//   private fun onSuggestionError(translator: Translator, error: VolleyError)
//   private fun refreshSuggestions()
//   fun getGujEdittext(): EditText
//   fun getInputConnection(): InputConnection?
//   fun showSuggestions(list: ArrayList<String>)
//   fun getPopup(): CandidatePopup
//   fun getLogTag(): String
@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener,
    TextToSpeech.OnInitListener {

    companion object

    private val textBuffer = StringBuilder()
    lateinit var layoutManager: LinearLayoutManager
    private var lastAction = "Typing"

    lateinit var gujLayout: LinearLayout
    lateinit var guj: LinearLayout
    lateinit var rowLayout: LinearLayout
    lateinit var currentLanguage: String

    lateinit var tts: TextToSpeech
    lateinit var languageSwitch: Switch

    private var currentMode = "Nepali"
    private var currentKey = ""
    private var composingText = ""
    private var englishComposed = ""
    private var logTag = "NepaliStatus : "

    private var backspaceIcon: ImageView? = null
    private var backIcon: ImageView? = null

    private var statusText: TextView? = null

    private var dbHelper: NepaliDbHelper? = null

    private var inputConnection2: InputConnection? = null
    private var primaryInputConnection: InputConnection? = null

    // Commits a tapped suggestion to the current input.
    inner class CandidateClickHandler : CandidateAdapter.OnCandidateClickListener {
        override fun onCandidateClick(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    // A null connection throws inside the try and is only printed, so a tap with
                    // no connection commits nothing.
                    val connection = this@Translator.getInputConnection()!!
                    connection.commitText(candidate.text, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class PopupItemClickHandler : CandidatePopup.OnItemClickListener {
        override fun onItemClick(v: View) {
        }
    }

    inner class PopupStateHandler : CandidatePopup.OnPopupListener {
        override fun onItemSelected(position: Int) {
        }

        override fun onDismissed() {
            this@Translator.getPopup().isShowing
        }
    }

    override fun onClick(view: View) {
        // Enabled and selected state are recorded in AppState on every key press, before any input
        // connection check.
        val isEnabled = ImeSettings.isEnabled(this)
        val isSelected = ImeSettings.isSelected(this)
        if (isEnabled) {
            AppState.markEnabled(applicationContext)
        }
        if (isSelected) {
            AppState.markSelected(applicationContext)
        }
        // Both suggestion lists are dropped once the editor holds only whitespace.
        val text = getGujEdittext().text.toString()
        // The trim treats every character up to U+0020, control characters included, as
        // whitespace.
        if (text.trim { it <= ' ' }.length == 0) {
            AppState.nepaliSuggestions().clear()
            AppState.englishSuggetion.clear()
        }
        // The early return comes after the whitespace check, so an empty editor clears both
        // suggestion lists even when no input connection is held.
        if (this.inputConnection2 == null) {
            return
        }
        val inputConnection: InputConnection?
        val isEmpty: Boolean
        if (view.id == R.id.button_delete) {
            lastAction = "Delete"
            if (textBuffer.isNotEmpty()) {
                textBuffer.length
            }
            inputConnection = this.inputConnection2
            // With nothing selected, delete removes one character before the cursor; with a
            // selection, committing an empty string replaces the selection instead.
            if (TextUtils.isEmpty(inputConnection!!.getSelectedText(0))) {
                inputConnection!!.deleteSurroundingText(1, 0)
                this.updateCurrentWord()
                if (currentMode == "Nepali" || currentMode == "Nepali_Shift") {
                    isEmpty = (composingText == " " || composingText.isEmpty() || composingText == "")
                    if (!isEmpty) {
                        // A composing word with an apostrophe returns here, so the suggestion
                        // strip is not refreshed for this delete.
                        if (!composingText.contains("'")) {
                            val lookupWord = dbHelper!!.queryWordPrefix(composingText)
                            Log.d(logTag, "found delete$lookupWord")
                            Log.d(logTag, "lastWord delete$composingText")
                        } else {
                            return
                        }
                    } else {
                        AppState.nepaliSuggestions().clear()
                    }
                    // This runs after any prefix lookup, so it shows whatever the lookup left in
                    // the shared Nepali list.
                    showSuggestions(AppState.nepaliSuggestions())
                } else if (currentMode == "abc" || currentMode == "ABC") {
                    AppState.englishSuggetion.clear()
                    isEmpty = (composingText == " " || composingText.isEmpty() || composingText == " ")
                    if (!isEmpty) {
                        if (!composingText.contains("'")) {
                            // Online: ask the transliteration service; offline: use the local word list.
                            if (AppState.isOnline(this)) {
                                // The composing word is lowercased with the device locale and put
                                // into the query unencoded. The language code comes from AppState.
                                val url = ("https://www.google.com/transliterate/indic?tlqt=1&langpair=en%7C"
                                        + AppState.languageCode()
                                        + "&text="
                                        + composingText.lowercase(Locale.getDefault())
                                        + "%252C")
                                val activity: Translator = this
                                val s: Response.Listener<String> =
                                    Response.Listener<String> { s ->
                                        onSuggestionsResponse(activity, s)
                                    }
                                val errorListener = Response.ErrorListener { error ->
                                    onErrorResponse(
                                        activity,
                                        error
                                    )
                                }
                                val stringRequest: Request<String> =
                                    object : StringRequest(Request.Method.GET, url, s, errorListener) {
                                        // The body is decoded as UTF-8 whatever charset the
                                        // response headers declare. Cache headers are still taken
                                        // from the response.
                                        override fun parseNetworkResponse(response: NetworkResponse): Response<String?> {
                                            var utF8String: String? = null
                                            try {
                                                utF8String =
                                                    String(response.data, Charset.forName("UTF-8"))
                                                Log.d(this@Translator.getLogTag() + "strUTF8", "" + utF8String)
                                            } catch (e: UnsupportedEncodingException) {
                                                e.printStackTrace()
                                            }
                                            var result: Response<String?> =

                                                Response.success(utF8String, HttpHeaderParser.parseCacheHeaders(response))

                                            return result
                                        }
                                    }
                                Log.d("${logTag}Request", stringRequest.toString() + "")
                                // The request is queued and returns at once. Suggestions arrive
                                // later through the listener, so nothing is shown here in the
                                // online path.
                                AppController.getInstance().addToRequestQueue(stringRequest)
                            } else {
                                // Offline, the local database supplies the suggestions, and the
                                // English list is then displayed.
                                AppState.setSuggestions(
                                    dbHelper!!
                                        .getSuggestions(composingText)
                                )
                                showSuggestions(AppState.englishSuggetion)
                            }
                            Log.d(logTag, "lastWord delete$composingText")
                        } else {
                            return
                        }
                    } else {
                        AppState.englishSuggetion.clear()
                        showSuggestions(AppState.nepaliSuggestions())
                    }
                }
            } else {
                inputConnection!!.commitText("", 1)
            }
        } else {
            lastAction = "Typing"
            if (currentMode == "Nepali") {
                Log.d(logTag + " type; ", currentMode)
                // The pressed view's id must have an entry in the map for this mode. The cast of a
                // missing entry to String throws.
                currentKey = AppState.keyValues.get(view.id) as String
            } else if (currentMode == "Nepali_Shift") {
                currentKey = AppState.keyValues_shift.get(view.id) as String
                Log.d(logTag + "type; ", currentMode)
            } else if (currentMode == "Nepali_No") {
                currentKey = AppState.keyValues_No.get(view.id) as String
                Log.d(logTag + " type; ", currentMode)
            } else if (currentMode == "English_No") {
                currentKey = AppState.keyValues_No_Eng.get(view.id) as String
                Log.d(logTag + " type; ", currentMode)
            } else if (currentMode == "abc" || currentMode == "ABC") {
                updateCurrentWord()
                // The English buffer is reset at the start of each word, so it holds only the
                // letters of the current word.
                if (composingText.trim().length == 0) {
                    textBuffer.setLength(0)
                    textBuffer.clear()
                }

                if (currentMode == "abc") {
                    currentKey = AppState.keyValuesEnglish.get(view.id) as String
                    textBuffer.append(currentKey)
                }

                if (currentMode == "ABC") {

                    currentKey = AppState.keyValuesEnglishShift.get(view.id) as String
                    textBuffer.append(currentKey)
                }
                // englishComposed collects keys until the offline path below commits it.
                englishComposed = englishComposed + currentKey
            }
            // Nepali words containing an apostrophe are not looked up.
            if ((currentMode == "Nepali" || currentMode == "Nepali_Shift") &&
                !(composingText + currentKey).contains("'")
            ) {
                // Here isEmpty means the Nepali prefix lookup should run: Nepali or Nepali_Shift
                // mode and no apostrophe in the word.
                isEmpty = true
            } else {
                isEmpty = false
            }
            if (isEmpty) {
                if (currentKey != " ") {
                    updateCurrentWord()
                    // The key is not committed until the end of this method, so it is appended to
                    // the prefix by hand.
                    val lookupWord = dbHelper!!.queryWordPrefix(composingText + currentKey)
                    Log.d(logTag, "found " + lookupWord)
                    Log.d(logTag, "lastWord " + composingText)
                } else {
                    // A space ends the word, so the Nepali list is emptied instead of looked up.
                    AppState.nepaliSuggestions().clear()
                }
                showSuggestions(AppState.nepaliSuggestions())
            }
            if (currentMode == "abc" || currentMode == "ABC") {
                Log.d(logTag, "value       " + currentKey)
                Log.d(logTag, "lastWord      " + composingText)
                updateCurrentWord()
                if (AppState.isOnline(this)) {
                    AppState.englishSuggetion.clear()
                    // This query sends the whole current word from textBuffer with a fixed
                    // language pair. No text is committed here on this path.
                    val url = ("https://www.google.com/transliterate/indic?tlqt=1&langpair=en|mr&text="
                            + textBuffer.toString())
                    val activity: Translator = this
                    val s: Response.Listener<String> =
                        Response.Listener<String> { s ->
                            handleWordSuggestions(activity, s)
                        }
                    val errorListener = Response.ErrorListener { error ->
                        onSuggestionError(
                            activity,
                            error
                        )
                    }
                    val stringRequest: Request<String> =
                        object : StringRequest(Request.Method.GET, url, s, errorListener) {
                            override fun parseNetworkResponse(response: NetworkResponse): Response<String?> {
                                var utF8String: String? = null
                                try {
                                    utF8String = String(response.data, Charset.forName("UTF-8"))
                                    Log.d(this@Translator.getLogTag() + "strUTF8", "" + utF8String)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                                val result: Response<String?> =
                                    Response.success(utF8String, HttpHeaderParser.parseCacheHeaders(response))

                                return result
                            }
                        }
                    Log.d("${logTag}Request", stringRequest.toString() + "")
                    AppController.getInstance().addToRequestQueue(stringRequest)
                } else {
                    try {
                        AppState.englishSuggetion.clear()
                        // Index 0 holds the typed buffer, and the JSON entries for the key follow
                        // it. Example: buffer "ka", key "a", array ["x","y"] gives [ka, x, y].
                        AppState.englishSuggetion.add(textBuffer.toString())
                        val jsonObject = JSONObject(AppState.jsonSuggestions())
                        // A key with no array throws JSONException. The catch then skips the list
                        // update, and englishComposed keeps the raw keys.
                        val jsonArray = jsonObject.getJSONArray(currentKey)
                        Log.d(logTag, "jsonarray${jsonArray.length()}")
                        for (i in 0..<jsonArray.length()) {
                            AppState.englishSuggetion.add(jsonArray.get(i).toString())
                            Log.d(logTag + " ", AppState.englishSuggetion.get(i) as String)
                        }
                        // Index 1 is the first JSON suggestion. In the example above, "x" becomes
                        // the text to commit.
                        englishComposed = AppState.englishSuggetion.get(1) as String
                        showSuggestions(AppState.englishSuggetion)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // A non-space key commits the composed text and starts a new composition. A
                    // space commits itself and resets the buffer and list for the next word.
                    if (currentKey != " ") {
                        this.inputConnection2!!.commitText(englishComposed, 1)
                        englishComposed = ""
                    } else {
                        this.inputConnection2!!.commitText(currentKey, 1)
                        textBuffer.setLength(0)
                        textBuffer.clear()
                        AppState.englishSuggetion.clear()
                    }
                    showSuggestions(AppState.englishSuggetion)
                }
            }
            // Suggestions are refreshed before the key is committed, for every mode.
            refreshSuggestions()
            // English modes commit their text in the offline branch above. Only the Nepali and
            // number modes commit the raw key here.
            if (currentMode == "abc" || currentMode == "ABC") {
            } else {
                this.inputConnection2!!.commitText(currentKey, 1)
            }
        }
    }

}
