package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText
import f5.AppState
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate
import org.json.JSONArray

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {

    private var isEnabled = true
    private var composingText: String = ""
    private var statusTag = "NepaliStatus : "
    private var currentKey: String = ""
    private var englishComposed: String = ""
    private val textBuffer = StringBuilder()
    lateinit var inputEditText: EditText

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
    private var button12: Button? = null
    private var button13: Button? = null
    private var button14: Button? = null
    private var button15: Button? = null
    private var button17: Button? = null
    private var button18: Button? = null
    private var button19: Button? = null
    private var button20: Button? = null
    private var keyQuote: Button? = null
    private var keyG: Button? = null
    private var keyJ: Button? = null
    private var keyL: Button? = null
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
    private var button35: Button? = null

    private var atSignButton: Button? = null
    private var asteriskButton: Button? = null

    private var exclamationButton: Button? = null
    private var keySlash: Button? = null
    private var apostropheButton: Button? = null
    private var ampersandButton: Button? = null
    private var colonButton: Button? = null
    private var degreeButton: Button? = null
    private var greaterThanButton: Button? = null

    private lateinit var languageNames: Array<String>
    private lateinit var dictionaryWords: Array<String>

    lateinit var languageSpinner: Spinner
    lateinit var selectedLanguage: String

    private var dataHelper: i2.a_2? = null

    private var currentMode: String = "Nepali"
    private var inputConnection2: InputConnection? = null
    private var editorConnection: InputConnection? = null
    lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    lateinit var inputMethodManager: InputMethodManager

    companion object

    private fun loadInterstitialAd() {
        dataHelper?.b(object : y1.k_2() {
            override fun b() {
                // Called when fullscreen content is dismissed.
                Log.d(logTag, "Ad was dismissed.")
            }

            override fun c(adError: y1.a_2) {
                // Called when fullscreen content failed to show.
                Log.d(logTag, "Ad failed to show.")
            }

            override fun e() {
                // Called when fullscreen content is shown.
                Log.d(logTag, "Ad showed fullscreen content.")
                // Clearing the helper after the ad shows means a later due call logs "not ready"
                // instead of showing the same ad again.
                dataHelper = null
            }
        })
        loadInterstitialAd2()
    }

    private fun initLanguageTables() {
        languageNames = arrayOf(
                "Afrikaans", "Albanian", "Armenian", "Arabic", "Amharic", "Azerbaijani", "Basque",
                "Bengali", "Belarusian", "Bosnian", "Bulgarian", "Catalan", "Chinese Simplified",
                "Chinese Traditional", "Croatian", "Czech", "Danish", "Dutch", "English", "Esperanto",
                "Estonian", "Filipino", "Finnish", "French", "Galician", "Georgian", "German",
                "Greek", "Gujarati", "Haitian Creole", "Hebrew", "Hindi", "Hungarian", "Icelandic",
                "Indonesian", "Irish", "Italian", "Japanese", "Kannada", "Korean", "Latin", "Latvian",
                "Lithuanian", "Macedonian", "Malay", "Maltese", "Malayalam", "Maori", "Marathi",
                "Mongolian", "Norwegian", "Nepali", "Persian", "Polish", "Portuguese", "Punjabi",
                "Romanian", "Russian", "Serbian", "Slovak", "Slovenian", "Spanish", "Swahili",
                "Swedish", "Tamil", "Telugu", "Thai", "Turkish", "Ukrainian", "Urdu", "Vietnamese",
                "Welsh", "Yiddish")
        // Index-aligned with languageNames, so both arrays must keep the same order and length.
        // For example, index 18 is "English" and "en", and index 51 is "Nepali" and "ne".
        dictionaryWords = arrayOf(
                "af", "sq", "hy", "ar", "am", "az", "eu", "bn", "be", "bs", "bg", "ca", "zh-CN",
                "zh-TW", "hr", "cs", "da", "nl", "en", "eo", "et", "tl", "fi", "fr", "gl", "ka", "de",
                "el", "gu", "ht", "iw", "hi", "hu", "is", "id", "ga", "it", "ja", "kn", "ko", "la",
                "lv", "lt", "mk", "ms", "mt", "ml", "mi", "mr", "mn", "no", "ne", "fa", "pl", "pt",
                "pa", "ro", "ru", "sr", "sk", "sl", "es", "sw", "sv", "ta", "te", "th", "tr", "uk", "ur", "vi", "cy", "yi")
    }

    private fun copyToClipboard(text: String) {
        println("String value from text view:- $text")
        val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text))
    }

    private fun updateCurrentWord() {
        // With no selection the end is -1, so the whole text is used.
        val cursorPos = gujEdittext.selectionEnd
        val content = gujEdittext.text.toString().let {
            if (cursorPos >= 0) it.substring(0, cursorPos) else it
        }
        // Only spaces split words. For "ram sh" with the cursor at the end the word is "sh", and
        // text ending in a space gives an empty word.
        val lastSpaceIndex = content.lastIndexOf(" ")
        val currentWord = if (lastSpaceIndex != -1) content.substring(lastSpaceIndex + 1) else content
        composingText = currentWord
    }

    // Shows the interstitial ad on every fifth call.
    private fun showInterstitialIfDue() {
        // The check runs before the increment, so the ad shows when the counter reads 5, 10, 15
        // and so on, never at 0. With the counter starting at 0, the first showing is on the sixth
        // call.
        if (AppState.adCounter % 5 == 0 && AppState.adCounter != 0) {
            if (dataHelper != null) {
                dataHelper?.d(this)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
        AppState.adCounter = AppState.adCounter + 1
        MyEditText.isEditing = false
    }

    inner class PopupClickListener : CandidatePopup.PopupEventListener {
        override fun onViewTapped(view: View) {}
    }

    private fun onBackspaceLongClick(view: View): Boolean {
        // Each long-press event deletes just one character before the cursor.
        inputConnection2!!.deleteSurroundingText(1, 0)
        Log.d("Translator : long press", "true")
        return true
    }

    private fun onShowPopupClick(view: View) {
        setupPopup()
    }

    private fun handleWordSuggestions(response: String?) {
        // A null response throws here, outside the try block.
        Log.d(statusTag + "response", "" + response!!)
        Log.d(statusTag + "response", "Enter2")
        AppState.englishSuggetion.clear()
        // Slot 0 always holds the raw typed buffer, so server suggestions start at index 1.
        AppState.englishSuggetion.add(textBuffer.toString())
        try {
            val jsonarray: JSONArray
            if (response.length > 0) {
                jsonarray = JSONArray(response)
                var rootJsonObject: JSONArray? = null
                // Only the "hws" array of the last object survives this loop. An empty response
                // array leaves it null, which throws at the next loop and is caught.
                for (i in 0 until jsonarray.length()) {
                    val jsonobject = jsonarray.getJSONObject(i)
                    rootJsonObject  = jsonobject.getJSONArray("hws")
                }

                for (i in 0 until rootJsonObject!!.length()) {
                    Log.d("$statusTag  name $i", rootJsonObject[i] as String)
                    AppState.englishSuggetion.add(rootJsonObject[i] as String)
                    Log.d("${this.statusTag}response", "   $i    ${AppState.englishSuggetion}")
                }
                // If "hws" is empty there is no index 1. The exception is caught below, and the
                // list keeps only the raw buffer.
                englishComposed = AppState.englishSuggetion[1]
                if (currentKey != " ") {
                    // Deleting before committing replaces the word being composed in place. For
                    // "nam" that deletes 3 characters, then inserts the first suggestion.
                    inputConnection2!!.deleteSurroundingText(composingText.length, 0)
                    // A cursor position of 0 leaves the cursor just before the inserted word, not
                    // after it.
                    inputConnection2!!.commitText("$englishComposed", 0)
                    englishComposed = ""
                    this.showSuggestions(AppState.englishSuggetion)
                } else {
                    inputConnection2!!.commitText(currentKey, 1)
                    textBuffer.setLength(0)
                    textBuffer.clear()
                    AppState.englishSuggetion.clear()
                    this.showSuggestions(AppState.englishSuggetion)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSuggestionsResponse(response: String?) {
        Log.d(statusTag + "response", "" + response!!)
        Log.d(statusTag+ "response", "Enter2")
        try {
            val jsnobject: JSONArray?
            if (response.length>0) {
                jsnobject = JSONArray(response)

                var jsonarray: JSONArray? = null
                for (i in 0 until jsnobject.length()) {
                    jsonarray  = jsnobject.getJSONObject(i).getJSONArray("hws")
                    Log.d(statusTag+"  name hws" ,jsonarray!!.toString())
                }

                // This list is never cleared here, so these entries are appended after whatever is
                // already in the shared suggestion list.
                for (i in 0 until jsonarray!!.length()) {
                    Log.d("$statusTag" + "response", "   $i    ${AppState.englishSuggetion}")
                    AppState.englishSuggetion.add(jsonarray[i] as String)
                }
                this.showSuggestions(AppState.englishSuggetion)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onErrorResponse(error: t1.r_2) {
        Log.d(statusTag+"error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }

    private fun onSuggestionError(error: t1.r_2) {
        Log.d(statusTag+"error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }

    private fun onAdsInitialized(status: e2.b_2) {}

    private fun onKeyboardTouch(view: View, event: MotionEvent): Boolean {
        // The touch is forwarded before hiding the system soft keyboard, so the view still reacts
        // while only the guj view stays on screen. Returning true consumes the event.
        view.onTouchEvent(event)
        try {
            guj.visibility = View.VISIBLE
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun onSpeakClick(view: View) {
        speak2(translateText.text.toString().trim())
    }

    private fun onCopyClick(view: View) {
        // Whitespace-only text is refused, and the copied text is trimmed at both ends.
        if (gujEdittext.text.toString().trim().length > 0) {
            copyToClipboard(gujEdittext.text.toString().trim())
            Toast.makeText(applicationContext, "Copy", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(applicationContext, "Oops write Something", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showSymbolLayout() {
        currentMode = "Nepali_No"
        // Dark themes get the white arrow so it stays visible against the background.
        if (AppState.darkThemes.contains(sessionManager!!.themeName)) {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }

        // button24 is hidden even though it still gets "+" below.
        button24!!.visibility = View.GONE
        isEnabled = false
        // The digit row switches to Devanagari digits, with U+0966 (zero) on button0 to match the
        // last key position.
        button1!!.setText("\u0967")
        button2!!.setText("\u0968")
        button3!!.setText("\u0969")
        button4!!.setText("\u096A")
        button5!!.setText("\u096B")
        button6!!.setText("\u096C")
        button7!!.setText("\u096D")
        button8!!.setText("\u096E")
        button9!!.setText("\u096F")
        button0!!.setText("\u0966")

        atSignButton!!.setText("@")
        button12!!.setText("#")
        button13!!.setText("$")
        button14!!.setText("\u20B9")
        button15!!.setText("?")
        ampersandButton!!.setText("&")
        button17!!.setText("(")
        button18!!.setText(")")
        button19!!.setText("{")
        button20!!.setText("}")
        exclamationButton!!.setText("!")
        keyQuote!!.setText("\"")
        apostropheButton!!.setText("'")
        colonButton!!.setText(":")
        keyG!!.setText(";")
        degreeButton!!.setText("\u00B0")
        keyJ!!.setText("<")
        greaterThanButton!!.setText(">")
        keyL!!.setText("_")
        keySlash!!.setText("/")
        asteriskButton!!.setText("*")
        button23!!.setText("-")
        button24!!.setText("+")
        button25!!.setText("\u00F7")
        button26!!.setText("%")
        button27!!.setText("=")
        button28!!.setText("|")
        button29!!.setText("\u0964\u0964")
        button31!!.setText("\u0915")
        button32!!.setText(",")
        button33!!.setText(" ")
        button35!!.setText(".")

    }

    inner class CommitListener : CandidateAdapter.CandidateSelectionListener {

        override fun commitSuggestion(candidate: Candidate?) {
            try {
                // A null candidate commits nothing. A cursor position of 1 leaves the cursor after
                // the committed word.
                candidate?.let { inputConnection!!.commitText(it.word, 1) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
