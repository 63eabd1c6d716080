/*
 * Hosts a rich-text editor with its own on-screen keyboard for Devanagari Nepali and English, plus
 * translation, speech input, theming and interstitial ads. The active key set is a mode string in
 * currentLanguage ("Nepali", "Nepali_Shift", "Nepali_No", "abc", "ABC", "English_No"). The
 * show*Layout methods relabel the shared Button fields for a mode, and onClick looks up the
 * character to type in the matching AppState map, keyed by view id. Text goes through an
 * InputConnection taken from the static editText, and the suggestion bar is refilled from
 * NepaliDbHelper for Nepali or from network or offline JSON lookups for English. onCreate must
 * bind editText, keyboardLayout, the database and the connection before setupViews fills the key
 * maps and applyTheme colors the bound views.
 */
package com.teltator.nepalikeyboard.Activitys

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Spannable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.kobakei.ratethisapp.RateThisApp
import com.teltator.nepalikeyboard.Keyboard.ImePreferences
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.nepalikeyboard.Utils.MyEditText
import helpers.AnimationHelper
import helpers.AppSettings
import helpers.AppState
import helpers.ImeSettings
import helpers.KeyboardLanguage
import helpers.LaunchState

import candidates.CandidateAdapter
import candidates.CandidatePopup
import models.Candidate
import app.database.NepaliDbHelper
import adapters.SuggestionAdapter
import yuku.ambilwarna.AmbilWarnaDialog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale

import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.HttpProtocolParams
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the shared View.OnClickListener for most character keys, so one onClick handles typing
 * in every mode. It is also the AmbilWarnaDialog listener, so the color picker built in onCreate
 * reports back through onOk and onCancel. Keys with their own behavior (shift, the symbol switch,
 * space, the system-keyboard key and delete's long press) get separate listeners in setupViews.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener,
    AmbilWarnaDialog.OnAmbilWarnaListener {

    lateinit var aboutUs: LinearLayout
    lateinit var contentLayout: LinearLayout
    lateinit var centerPanel: LinearLayout
    lateinit var row5: LinearLayout
    lateinit var row6: LinearLayout

    lateinit var translateImage: ImageView
    lateinit var backgroundIcon: ImageView

    /**
     * The key fields are named after their labels in the symbol layout, but each show*Layout
     * method rewrites the labels. For example, atButton reads "@" in both symbol modes, "q" or "Q"
     * in English and "े" in Nepali. The character a tap commits does not come from the label:
     * onClick reads it from an AppState map by view id, so a label change needs the matching map
     * entry in setupViews changed too.
     */
    private lateinit var rupeeButton: Button
    private lateinit var questionButton: Button
    private lateinit var ampersandButton: Button
    private lateinit var openParenButton: Button
    private lateinit var closeParenButton: Button
    private lateinit var openBraceButton: Button
    private lateinit var closeBraceButton: Button
    private lateinit var exclamationButton: Button
    private lateinit var quoteButton: Button
    private lateinit var apostropheButton: Button
    private lateinit var colonButton: Button
    private lateinit var semicolonButton: Button
    private lateinit var degreeButton: Button
    private lateinit var lessThanButton: Button
    private lateinit var greaterThanButton: Button
    private lateinit var underscoreButton: Button
    private lateinit var slashButton: Button
    private lateinit var asteriskButton: Button
    private lateinit var minusButton: Button
    private lateinit var plusButton: Button
    private lateinit var divideButton: Button
    private lateinit var percentButton: Button
    private lateinit var equalsButton: Button
    private lateinit var pipeButton: Button
    private lateinit var dandaButton: Button
    private lateinit var abcButton: Button
    private lateinit var commaButton: Button
    private lateinit var spaceButton: Button
    private lateinit var systemKeyboardButton: Button
    private lateinit var periodButton: Button
    private lateinit var digit1Button: Button
    private lateinit var digit2Button: Button
    private lateinit var digit3Button: Button
    private lateinit var digit4Button: Button
    private lateinit var digit5Button: Button
    private lateinit var digit6Button: Button
    private lateinit var digit7Button: Button
    private lateinit var digit8Button: Button
    private lateinit var digit9Button: Button
    private lateinit var digit0Button: Button
    private lateinit var atButton: Button
    private lateinit var hashButton: Button
    private lateinit var dollarButton: Button

    /**
     * Holds the mode name that picks the lookup map in onClick, the suggestion list in
     * updateSuggestions and the next state in onShiftClick and onSymbolClick. It starts as
     * "Nepali", so taps made before any switch are looked up in AppState.nepaliKeys. Any string
     * other than the six handled names makes onClick commit nothing, because no branch sets
     * composingText and the last one stays.
     */
    private var currentLanguage: String? =
        "Nepali"
    /**
     * Set in onCreate from editText.onCreateInputConnection and shared with inputConnection2, so
     * both fields point at the same connection. All commits, deletes and key events from the
     * keyboard, the suggestion bar and the candidate popup go through it. onClick returns early
     * while it is null. Other callers use !!, which throws if it is null.
     */
    var inputConnection: InputConnection? = null
    /**
     * Holds the string for the key just tapped, as read from the active AppState map. A view id
     * missing from that map gives null. handleSuggestionResponse and the offline English path
     * compare it with " " to tell a space from a letter.
     */
    private var composingText: String? = ""
    /**
     * In English modes onClick first appends each typed key to this value. A lookup then
     * overwrites it with englishSuggestions[1], the first real suggestion, because index 0 holds
     * the raw composingBuffer. The value is committed and then reset to "".
     */
    private var lastSuggestion: String? =
        ""
    /**
     * Built in onCreate by ensureDatabase and openDatabase. If construction fails the field stays
     * null, and the later !! calls in onClick throw. It serves Nepali prefix queries and offline
     * English suggestions.
     */
    private var databaseHelper: NepaliDbHelper? =
        null
    lateinit var editLayout: LinearLayout
    lateinit var candidateView: LinearLayout
    private lateinit var textColorButton: ImageView
    private lateinit var fontSizeButton: ImageView
    private lateinit var fontStyleButton: ImageView
    /**
     * selectionStart and selectionEnd save the edit text's selection when the color button is
     * pressed or the text is long-pressed. onOk later applies the chosen color to exactly this
     * range, even though the dialog has taken focus since then.
     */
    private var selectionStart = 0
    private var selectionEnd = 0
    lateinit var spannableText: Spannable
    lateinit var popupWindow: PopupWindow
    lateinit var keyboardLanguage: KeyboardLanguage
    private var colorPicker: AmbilWarnaDialog? =
        null
    lateinit var drawerLayout: DrawerLayout
    private var isLetterMode = true
    private var autoShiftPending = true
    /**
     * True while the in-app keyboard is meant to be hidden. onKeyboardToggleClick flips it and
     * shows or hides keyboardLayout to match. showKeyboard, onEditTextFocus and
     * onEditTextLongClick set it to false.
     */
    private var isKeyboardHidden = true
    lateinit var buttonEmoji: ImageView
    private var statusLabel: String? =
        "Typing"
    /**
     * The text between the last space and the cursor, recomputed by updateLastWord before each
     * use. It is the prefix for suggestion queries. Its length tells handleSuggestionResponse and
     * the suggestion bar how many characters to delete before a suggestion is committed in its
     * place.
     */
    private var lastWord: String =
        ""
    /**
     * The same InputConnection as inputConnection. onResults commits recognized speech through
     * this field.
     */
    var inputConnection2: InputConnection? = null
    lateinit var candidatePopup: CandidatePopup
    lateinit var shiftLayout: LinearLayout
    lateinit var letterLayout: LinearLayout
    lateinit var aboutUsLayout: LinearLayout
    lateinit var numberLayout: LinearLayout

    lateinit var buttonEmojiLayout: LinearLayout
    lateinit var spaceLayout: LinearLayout

    lateinit var emojiLayout: LinearLayout
    lateinit var bottomBar: LinearLayout
    lateinit var shiftButton: ImageView
    lateinit var currentWord: String

    lateinit var enterButton: ImageView
    lateinit var changeKeyboardLang: Switch
    lateinit var deleteButton: ImageView
    lateinit var settingApp: ImageView
    lateinit var keyboardIcon: ImageView
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var suggestionAdapter: SuggestionAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Collects the English letters of the current word. onClick clears it when the word before the
     * cursor is blank, then appends each letter. It becomes the text parameter of the online
     * transliteration request and the first entry of englishSuggestions. A space commit, a
     * language switch or handleSuggestionResponse's space branch empties it.
     */
    private val composingBuffer: StringBuilder =
        StringBuilder()
    private val defaultColumns: Int = 1

    lateinit var speechRecognizer: SpeechRecognizer
    lateinit var listeningText: TextView
    private val requestCode: Int = 1
    /**
     * Serves as a log tag and as the prefix of several composed tags, such as statusPrefix +
     * "response".
     */
    var statusPrefix: String? =
        "NepaliStatus: "

    /**
     * Null until loadInterstitialAd succeeds. It is set back to null when a load fails or an ad is
     * shown, so a loaded ad is shown at most once. The showInterstitialThen* methods test it to
     * choose between showing the ad and navigating at once.
     */
    private var interstitialAd: InterstitialAd? = null
    lateinit var logoIcon: ImageView
    lateinit var contentLayout2: LinearLayout
    lateinit var adView: AdView

    /**
     * Refreshes the suggestion bar for the current mode: Nepali modes show AppState.wordNames and
     * English letter modes show AppState.englishSuggestions. In both symbol modes it returns
     * without touching the bar, so whatever list was showing stays. It runs after every typed key
     * and after a speech error.
     */
    private fun updateSuggestions() {
        val words: ArrayList<String>
        if ((currentLanguage == "Nepali") || (currentLanguage == "Nepali_Shift")) {
            words = AppState.wordNames
        } else if ((currentLanguage == "abc") || (currentLanguage == "ABC")) {
            words = AppState.englishSuggestions
        } else {
            return
        }
        showSuggestions(words)
    }


    /**
     * Starts an asynchronous ad load with the ad unit id from resources. The result arrives later
     * in one of the callbacks, which writes interstitialAd. A new load begins right after each
     * showAdThen* call, so an ad can be ready for the next navigation.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this, resources.getString(R.string.interstitialAdId), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(statusPrefix, adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(statusPrefix, "Ad was loaded.")
                    this@MainActivity.interstitialAd = interstitialAd


                }
            })
    }


    /**
     * Creates a new recognizer on every call, because onError destroys the current one and it
     * cannot be reused after that; the one before is destroyed first, whether or not it failed.
     */
    private fun startSpeechRecognition() {
        if (::speechRecognizer.isInitialized) speechRecognizer.destroy()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.applicationContext)

        // The intent asks for Nepali ("ne-NP") free-form dictation and requests partial results,
        // so onPartialResults can show text while the user is still speaking. The calling package
        // extra carries this app's package name.
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_CALLING_PACKAGE,
            packageName
        )
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ne-NP")
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        // The listener drives the status bar around speech input. onSpeakClick hides the
        // suggestions, settings icon and language switch and shows listeningText, and
        // onEndOfSpeech reverses that. Only onResults writes text into the editor.
        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                listeningText!!.text = "Speak now"
            }

            override fun onBeginningOfSpeech() {
                listeningText!!.text = "Listening..."
            }

            override fun onRmsChanged(rmsdB: Float) {}

            override fun onBufferReceived(bs: ByteArray?) {}

            // Brings back the three views onSpeakClick hid and hides the listening text again.
            // onError calls it too, so the bar is restored after a failure.
            override fun onEndOfSpeech() {
                suggestionRecyclerView.visibility= View.VISIBLE

                settingApp.visibility= View.VISIBLE
                this@MainActivity.changeKeyboardLang.visibility= View.VISIBLE

                listeningText!!.visibility = View.GONE
            }

            override fun onError(errorCode: Int) {
                // Maps the recognizer's error code to a readable message used only for the log.
                // Codes not listed log "unknown!!". The recognizer is then destroyed, and
                // startSpeechRecognition builds a new one on the next tap.
                val errorMessage: String? =
                    when (errorCode) {
                        SpeechRecognizer.ERROR_AUDIO -> "Audio recording error."
                        SpeechRecognizer.ERROR_CLIENT -> " Other client side errors."
                        SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
                        SpeechRecognizer.ERROR_NETWORK -> "Other network related errors."
                        SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network operation timed out."
                        SpeechRecognizer.ERROR_NO_MATCH -> "No recognition result matched."
                        SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy."
                        SpeechRecognizer.ERROR_SERVER -> "Server sends error status"
                        SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
                        else -> "unknown!!"
                    }
                Log.d("SpeechStatus", errorMessage)
                speechRecognizer.destroy()
                // The bar comes back as after the end of speech.
                onEndOfSpeech()

                // The suggestion list was hidden while listening, so it is refilled for the
                // current mode after onEndOfSpeech has made it visible again.
                updateSuggestions()
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
            override fun onPartialResults(bundle: Bundle) {
                var transcribedText: String? = ""
                for (result in bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!) {
                    transcribedText += " $result".trimIndent()
                }
                // Shows the last hypothesis in the list as live feedback. With three partial
                // results, size - 1 is 2, so the third string is displayed. Nothing is committed
                // from partial results.
                val results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                val partialResult = results[results.size - 1]
                Log.d("JOHNDOE", partialResult.toString())
                Log.i("TEST", "partial_results: $partialResult")
                listeningText!!.text = partialResult
            }




            // Commits only the first hypothesis, results[0], at the cursor, with the cursor placed
            // after it (newCursorPosition 1). A null result list returns before anything is
            // written.
            override fun onResults(bundle: Bundle) {
                val results =
                    bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        ?: return  // Guard against null
                inputConnection2!!.commitText(
                    results[0],
                    1
                )
            }
        })

        // Recording needs RECORD_AUDIO. onCreate asks for it when it is missing, and without it
        // the listener receives ERROR_INSUFFICIENT_PERMISSIONS.
        speechRecognizer.startListening(speechRecognizerIntent)
    }

    /**
     * Switches to English digits and symbols. letterLayout, slashButton and dandaButton are made
     * visible again because the English letter layouts hide them. plusButton is hidden. The labels
     * set here match AppState.englishSymbolKeys, which onClick uses while the mode is
     * "English_No".
     */
    private fun showSymbolKeyboard() {
        currentLanguage = "English_No"

        plusButton!!.visibility = View.GONE


        // Uses the white arrow when keyboardLanguage.themeName is one of AppState.lightTextThemes, and the
        // plain arrow otherwise.
        if (AppState.lightTextThemes.contains(keyboardLanguage.themeName)) {
            this.shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            this.shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }

        this.letterLayout.visibility = View.VISIBLE
        this.slashButton!!.visibility = View.VISIBLE
        this.dandaButton!!.visibility = View.VISIBLE

        isLetterMode = false

        // The digit row, button_1 to button_0, lives in letterLayout (row1). It shows Latin digits
        // here and Devanagari digits in setNumberLayout, and carries vowel signs and letters in
        // the Nepali layouts.
        digit1Button!!.text = "1"
        digit2Button!!.text = "2"
        digit3Button!!.text = "3"
        digit4Button!!.text = "4"
        digit5Button!!.text = "5"
        digit6Button!!.text = "6"
        digit7Button!!.text = "7"
        digit8Button!!.text = "8"
        digit9Button!!.text = "9"
        digit0Button!!.text = "0"
        atButton!!.text = "@"
        hashButton!!.text = "#"
        dollarButton!!.text = "$"
        rupeeButton!!.text = "₹"
        questionButton!!.text = "?"
        ampersandButton!!.text = "&"
        openParenButton!!.text = "("
        closeParenButton!!.text = ")"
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
        // abcButton's label names the mode the next tap returns to. onSymbolClick moves from
        // "English_No" back to lowercase English.
        abcButton!!.text = "ABC"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Bridges CandidatePopup selections into the editor by committing the candidate's text at the
     * cursor. A null candidate is ignored. Any exception, including the one !! throws when
     * inputConnection is null, is printed and swallowed.
     */
    inner class CommitTextListener :
        CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            try {
                if (candidate != null) {

                    inputConnection!!.commitText(candidate.text, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Sends a single ACTION_DOWN DEL key event with zero timestamps through the connection, which
     * deletes one character before the cursor. The flags mark the event as coming from a soft
     * keyboard and keep touch mode.
     */
    inner class BackspaceListener :
        CandidatePopup.OnDeleteClickListener {
        override fun onDeleteClick(view: View) {
            inputConnection!!.sendKeyEvent(
                KeyEvent(
                    0L,
                    0L,
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL,
                    0,
                    0,
                    0,
                    0,
                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                )
            )
        }
    }


    /**
     * Shows the shifted Nepali set: independent vowels, aspirated consonants and conjuncts. Each
     * label matches the AppState.nepaliShiftKeys entry for the same id, for example button_1 →
     * "आ". Row visibility is left alone, so the rows shown by the previous Nepali layout stay as
     * they were.
     */
    private fun showNepaliShiftLayout() {
        currentLanguage = "Nepali_Shift"

        plusButton!!.visibility = View.GONE

        // The white arrow is used when the theme name is one of AppState.lightTextThemes. The
        // filled arrow marks shift or uppercase; lowercase uses the outline variant.
        if (AppState.lightTextThemes.contains(
                keyboardLanguage.themeName
            )
        ) shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_white) else shiftButton.setImageResource(
            R.drawable.ic_arrow_up_bold
        )

        digit1Button!!.text = "आ"
        digit2Button!!.text = "ई"
        digit3Button!!.text = "ऊ"
        digit4Button!!.text = "भ"
        digit5Button!!.text = "ऋ"
        digit6Button!!.text = "घ"
        digit7Button!!.text = "ध"
        digit8Button!!.text = "झ"
        digit9Button!!.text = "ढ"
        digit0Button!!.text = "ञ"

        atButton!!.text = "ऑ"
        hashButton!!.text = "अ"
        dollarButton!!.text = "इ"
        rupeeButton!!.text = "उ"
        questionButton!!.text = "फ"
        ampersandButton!!.text = "ृ"
        openParenButton!!.text = "ण"
        closeParenButton!!.text = "छ"
        openBraceButton!!.text = "ळ"
        closeBraceButton!!.text = "ठ"
        exclamationButton!!.text = "औ"
        quoteButton!!.text = "ऐ"
        apostropheButton!!.text = "ओ"

        colonButton!!.text = "ए"
        semicolonButton!!.text = "ऄ"
        degreeButton!!.text = "ँ"
        lessThanButton!!.text = "क्ष"
        greaterThanButton!!.text = "ज्ञ"
        underscoreButton!!.text = "ॐ"

        slashButton!!.text = "ङ"
        asteriskButton!!.text = "ॅ"
        minusButton!!.text = "ॄ"
        plusButton!!.text = "ॢ"
        divideButton!!.text = "ॣ"
        percentButton!!.text = "ऱ"

        equalsButton!!.text = "ॠ"
        pipeButton!!.text = "ॡ"
        dandaButton!!.text = "ऴ"

        // "?१२३" marks the switch to Nepali digits. onSymbolClick maps both Nepali modes to
        // "Nepali_No".
        abcButton!!.text = "?१२३"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Logs the Volley error message with the first frame of its stack trace. It serves as the
     * error listener of translateText.
     */
    private fun logError(error: VolleyError) {
        Log.d(AppState.TAG + "error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }


    /**
     * Logs the translation response from translateText. Nothing is parsed or shown, so the text
     * the user sees comes from TranslateTask.
     */
    private fun logResponse(response: String) {
        Log.d(statusPrefix + "response", "" + response)
        try {
            response.length
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows uppercase English letters. letterLayout, which holds the digit row, is hidden and rows
     * 2–4 are shown. slashButton and dandaButton are hidden, leaving 10 + 9 + 7 letter keys.
     * plusButton is made visible because it carries "C". The labels come from string resources and
     * match AppState.englishShiftKeys.
     */
    private fun showUppercaseLayout() {
        currentLanguage = "ABC"

        plusButton!!.visibility = View.VISIBLE

        if (AppState.lightTextThemes.contains(
                keyboardLanguage.themeName
            )
        ) shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_white) else shiftButton.setImageResource(
            R.drawable.ic_arrow_up_bold
        )


        letterLayout.visibility = View.GONE
        numberLayout.visibility = View.VISIBLE
        symbolLayout.visibility = View.VISIBLE
        emojiLayout.visibility = View.VISIBLE


        // Row 2 holds Q to P and row 3 holds A to L. The Z to M keys follow on button_22 to
        // button_28 with slashButton hidden between them, so the grid matches a QWERTY layout.
        atButton!!.text = resources.getString(R.string.Q)
        hashButton!!.text = resources.getString(R.string.W)
        dollarButton!!.text = resources.getString(R.string.E)
        rupeeButton!!.text = resources.getString(R.string.R)
        questionButton!!.text = resources.getString(R.string.T)
        ampersandButton!!.text = resources.getString(R.string.Y)
        openParenButton!!.text = resources.getString(R.string.U)
        closeParenButton!!.text = resources.getString(R.string.I)
        openBraceButton!!.text = resources.getString(R.string.O)
        closeBraceButton!!.text = resources.getString(R.string.P)
        exclamationButton!!.text = resources.getString(R.string.A)
        quoteButton!!.text = resources.getString(R.string.S)
        apostropheButton!!.text = resources.getString(R.string.D)

        colonButton!!.text = resources.getString(R.string.F)
        semicolonButton!!.text = resources.getString(R.string.G)
        degreeButton!!.text = resources.getString(R.string.H)
        lessThanButton!!.text = resources.getString(R.string.J)
        greaterThanButton!!.text = resources.getString(R.string.K)
        underscoreButton!!.text = resources.getString(R.string.L)

        slashButton!!.visibility = View.GONE
        asteriskButton!!.text = resources.getString(R.string.Z)
        minusButton!!.text = resources.getString(R.string.X)
        plusButton!!.text = resources.getString(R.string.C)
        divideButton!!.text = resources.getString(R.string.V)
        percentButton!!.text = resources.getString(R.string.B)

        equalsButton!!.text = resources.getString(R.string.N)
        pipeButton!!.text = resources.getString(R.string.M)
        dandaButton!!.visibility = View.GONE

        abcButton!!.text = "?123"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Shows lowercase English. It uses the same row visibility as showUppercaseLayout, with labels
     * from the lowercase string resources that match AppState.englishKeys. It also sets the
     * language switch's unchecked caption to the Nepali string, the caption the switch shows when
     * turned off.
     */
    private fun showLowercaseLayout() {
        currentLanguage = "abc"

        changeKeyboardLang.textOff = resources.getString(R.string.nepali)

        plusButton!!.visibility = View.VISIBLE

        // The outline arrow marks the unshifted state. The white or dark choice follows the same
        // lightTextThemes test as the other layouts.
        if (AppState.lightTextThemes.contains(
                keyboardLanguage.themeName
            )
        ) shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white) else shiftButton.setImageResource(
            R.drawable.ic_arrow_up_bold_outline
        )

        letterLayout.visibility = View.GONE
        numberLayout.visibility = View.VISIBLE
        symbolLayout.visibility = View.VISIBLE
        emojiLayout.visibility = View.VISIBLE

        atButton!!.text = resources.getString(R.string.q)
        hashButton!!.text = resources.getString(R.string.w)
        dollarButton!!.text = resources.getString(R.string.e)
        rupeeButton!!.text = resources.getString(R.string.r)
        questionButton!!.text = resources.getString(R.string.t)
        ampersandButton!!.text = resources.getString(R.string.y)
        openParenButton!!.text = resources.getString(R.string.u)
        closeParenButton!!.text = resources.getString(R.string.i)
        openBraceButton!!.text = resources.getString(R.string.o)
        closeBraceButton!!.text = resources.getString(R.string.p)
        exclamationButton!!.text = resources.getString(R.string.a)
        quoteButton!!.text = resources.getString(R.string.s)
        apostropheButton!!.text = resources.getString(R.string.d)

        colonButton!!.text = resources.getString(R.string.f)
        semicolonButton!!.text = resources.getString(R.string.g)
        degreeButton!!.text = resources.getString(R.string.h)
        lessThanButton!!.text = resources.getString(R.string.j)
        greaterThanButton!!.text = resources.getString(R.string.k)
        underscoreButton!!.text = resources.getString(R.string.l)

        slashButton!!.visibility = View.GONE
        asteriskButton!!.text = resources.getString(R.string.z)
        minusButton!!.text = resources.getString(R.string.x)
        plusButton!!.text = resources.getString(R.string.c)
        divideButton!!.text = resources.getString(R.string.v)
        percentButton!!.text = resources.getString(R.string.b)

        equalsButton!!.text = resources.getString(R.string.n)
        pipeButton!!.text = resources.getString(R.string.m)
        // Only this layout relabels systemKeyboardButton. The other two leave its text as they find it.
        systemKeyboardButton!!.text = "ABC"
        dandaButton!!.visibility = View.GONE

        abcButton!!.text = "?123"

        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Restores the base Nepali layout. letterLayout, slashButton and dandaButton become visible
     * and plusButton is hidden. Every label matches AppState.nepaliKeys, for example button_5 →
     * "ब". It sets the switch's checked caption to the abc string, the counterpart of
     * showLowercaseLayout's textOff.
     */
    private fun showNepaliLayout() {
        currentLanguage = "Nepali"
        changeKeyboardLang.textOn = resources.getString(R.string.abc)
        if (AppState.lightTextThemes.contains(keyboardLanguage.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        letterLayout.visibility = View.VISIBLE
        slashButton!!.visibility = View.VISIBLE
        dandaButton!!.visibility = View.VISIBLE
        slashButton!!.visibility = View.VISIBLE
        plusButton!!.visibility = View.GONE
        digit1Button!!.text = "ै"
        digit2Button!!.text = "ा"
        digit3Button!!.text = "ी"
        digit4Button!!.text = "ू"
        digit5Button!!.text = "ब"
        digit6Button!!.text = "ह"
        digit7Button!!.text = "ग"
        digit8Button!!.text = "द"
        digit9Button!!.text = "ज"
        digit0Button!!.text = "ड"
        atButton!!.text = "े"
        hashButton!!.text = "्"
        dollarButton!!.text = "ि"
        rupeeButton!!.text = "ु"
        questionButton!!.text = "प"
        ampersandButton!!.text = "र"
        openParenButton!!.text = "क"
        closeParenButton!!.text = "त"
        openBraceButton!!.text = "च"
        closeBraceButton!!.text = "ट"
        exclamationButton!!.text = "ौ"
        quoteButton!!.text = "ो"
        apostropheButton!!.text = "\u093c"
        colonButton!!.text = "ं"
        semicolonButton!!.text = "म"
        degreeButton!!.text = "न"
        lessThanButton!!.text = "व"
        greaterThanButton!!.text = "ल"
        underscoreButton!!.text = "स"
        slashButton!!.text = "य"
        asteriskButton!!.text = "\u0949"
        minusButton!!.text = "\u0953"
        plusButton!!.text = "\u0954"
        divideButton!!.text = "ः"
        percentButton!!.text = "ख"
        equalsButton!!.text = "थ"
        pipeButton!!.text = "ष"
        dandaButton!!.text = "श"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
        abcButton!!.text = "?१२३"
    }


    /**
     * Only installs callbacks on the loaded ad; showInterstitialThenAboutUs shows it. openAboutUs
     * calls the two in that order. Dismissal or a failure to show opens AboutUS. Showing clears
     * interstitialAd so the same ad is not shown twice. A new load is started straight away.
     */
    private fun showAdThenAboutUs() {
        val ad = interstitialAd
        if (ad != null) {
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(statusPrefix, "Ad was dismissed.")
                    startActivity(Intent(this@MainActivity, AboutUS::class.java))
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(statusPrefix, "Ad failed to show.")
                    startActivity(Intent(this@MainActivity, AboutUS::class.java))
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(statusPrefix, "Ad showed fullscreen content.")
                    interstitialAd = null
                }
            })
        }
        loadInterstitialAd()
    }

    /**
     * Same flow as showAdThenAboutUs, but for Translator. After the ad is dismissed this activity
     * also finishes, while after a failure to show it stays on the back stack. TranslateTask's
     * init calls this method before showInterstitialThenTranslator.
     */
    private fun showAdThenTranslator() {
        val ad = interstitialAd
        if (ad != null) {
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(statusPrefix, "Ad was dismissed.")
                    startActivity(Intent(this@MainActivity, Translator::class.java))
                    finish()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(statusPrefix, "Ad failed to show.")
                    startActivity(Intent(this@MainActivity, Translator::class.java))
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(statusPrefix, "Ad showed fullscreen content.")
                    interstitialAd = null
                }
            })
        }
        loadInterstitialAd()
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val audioPermissionRequestCode = 0
    /**
     * Runtime permission prompts exist from API 23. On older versions RECORD_AUDIO is granted at
     * install, so nothing is asked.
     */
    private fun requestAudioPermission() {
        // Check if the build version is Marshmallow or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request audio recording permission
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                audioPermissionRequestCode
            )
        }
    }


    /**
     * With a loaded ad, this shows it, and navigation to AboutUS then happens in the callbacks set
     * by showAdThenAboutUs. With no ad, it opens AboutUS directly.
     */
    private fun showInterstitialThenAboutUs() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            startActivity(Intent(this, AboutUS::class.java))
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

    /**
     * Same choice as showInterstitialThenAboutUs, for Translator. When an ad is shown, the
     * callbacks installed by showAdThenTranslator do the navigation.
     */
    private fun showInterstitialThenTranslator() {
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            startActivity(Intent(this, Translator::class.java))
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

    /**
     * Builds a new CandidatePopup anchored on keyboardLayout each time the emoji button is tapped,
     * replacing the instance made in onCreate. Picked candidates commit through
     * CommitTextListener, delete sends a DEL through BackspaceListener, and PopupStateListener
     * receives popup state changes.
     */
    private fun setupPopup() {
        candidatePopup = CandidatePopup(keyboardLayout, this)
        candidatePopup.initViews()
        candidatePopup.initKeys()
        candidatePopup.setCandidateSelectionListener(CommitTextListener())
        candidatePopup.setDeleteClickListener(BackspaceListener())
        candidatePopup.setPopupEventListener(PopupStateListener())
    }
    private var extraButton: Button? = null
    lateinit var defaultKeyboard: LinearLayout
    lateinit var  keyboardLayout: LinearLayout
    /**
     * Set by onTranslateClick to the URL-encoded saved text. Because it is lateinit, reading it
     * before the first translation throws.
     */
    lateinit var encodedText: String

    /**
     * Receives the popup's offset and dismiss callbacks. Neither one changes this activity's
     * state.
     */
    inner class PopupStateListener : CandidatePopup.CandidatePopupListener {
        override fun onOffsetChanged(offset: Int) {

        }

        override fun onDismissed() {
            candidatePopup.isShowing
        }
    }

    lateinit var iconImage: ImageView

    /**
     * Styles every key. keyBackground goes to character keys, actionBackground to function keys,
     * color to keyboardLayout, and the color resource colorRes to candidateView. Text and icon
     * colors then depend on whether the theme is in AppState.darkTextThemes or lightTextThemes.
     * applyTheme chooses all four arguments from the theme name.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun applyKeyboardTheme(
        color: Int,
        keyBackground: Int,
        actionBackground: Int,
        colorRes: Int
    ) {
        // Backgrounds
        digit1Button.background = resources.getDrawable(keyBackground)
        digit2Button.background = resources.getDrawable(keyBackground)
        digit3Button.background = resources.getDrawable(keyBackground)
        digit4Button.background = resources.getDrawable(keyBackground)
        digit5Button.background = resources.getDrawable(keyBackground)
        digit6Button.background = resources.getDrawable(keyBackground)
        digit7Button.background = resources.getDrawable(keyBackground)
        digit8Button.background = resources.getDrawable(keyBackground)
        digit9Button.background = resources.getDrawable(keyBackground)
        digit0Button.background = resources.getDrawable(keyBackground)

        atButton.background = resources.getDrawable(keyBackground)
        hashButton.background = resources.getDrawable(keyBackground)
        dollarButton.background = resources.getDrawable(keyBackground)
        rupeeButton.background = resources.getDrawable(keyBackground)
        questionButton.background = resources.getDrawable(keyBackground)
        ampersandButton.background = resources.getDrawable(keyBackground)
        openParenButton.background = resources.getDrawable(keyBackground)
        closeParenButton.background = resources.getDrawable(keyBackground)
        openBraceButton.background = resources.getDrawable(keyBackground)
        closeBraceButton.background = resources.getDrawable(keyBackground)
        exclamationButton.background = resources.getDrawable(keyBackground)
        quoteButton.background = resources.getDrawable(keyBackground)
        apostropheButton.background = resources.getDrawable(keyBackground)
        colonButton.background = resources.getDrawable(keyBackground)
        semicolonButton.background = resources.getDrawable(keyBackground)
        degreeButton.background = resources.getDrawable(keyBackground)
        lessThanButton.background = resources.getDrawable(keyBackground)
        greaterThanButton.background = resources.getDrawable(keyBackground)
        underscoreButton.background = resources.getDrawable(keyBackground)
        slashButton.background = resources.getDrawable(keyBackground)
        asteriskButton.background = resources.getDrawable(keyBackground)
        minusButton.background = resources.getDrawable(keyBackground)
        plusButton.background = resources.getDrawable(keyBackground)
        divideButton.background = resources.getDrawable(keyBackground)
        percentButton.background = resources.getDrawable(keyBackground)
        equalsButton.background = resources.getDrawable(keyBackground)
        pipeButton.background = resources.getDrawable(keyBackground)
        dandaButton.background = resources.getDrawable(keyBackground)

        abcButton.background = resources.getDrawable(actionBackground)
        commaButton.background = resources.getDrawable(actionBackground)
        systemKeyboardButton.background = resources.getDrawable(actionBackground)

        periodButton.background = resources.getDrawable(actionBackground)
        shiftLayout.background = resources.getDrawable(actionBackground)
        buttonDeleteLayout.background = resources.getDrawable(actionBackground)
        buttonEmojiLayout.background = resources.getDrawable(actionBackground)
        // Unlike the other layouts here, spaceLayout takes the character-key background, not
        // the action one.
        spaceLayout.background = resources.getDrawable(keyBackground)
        enterLayout.background = resources.getDrawable(actionBackground)

        // Specific keyboard background handling
        if (AppState.colorBackgroundThemes.any { s -> s == keyboardLanguage.themeName }) {
            // Only themes in colorBackgroundThemes paint the keyboard and candidate bar here. For
            // other themes the previous backgrounds stay, and applyTheme sets an image background
            // afterwards for image themes.
            keyboardLayout.setBackgroundColor(color)
            candidateView.setBackgroundColor(resources.getColor(colorRes))
        }

        when {
            // The branches are tried in order, so a theme in both lists gets the dark text. A
            // theme in neither list keeps its current text colors and icons.
            AppState.darkTextThemes.any { s -> s == keyboardLanguage.themeName } -> {
                listeningText.setTextColor(resources.getColor(R.color.BLACK))
                // View.setForeground for plain views exists from API 23. On older devices the
                // settings and speaker icons keep their layout defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_black)
                    speakImageView.foreground = resources.getDrawable(R.drawable.ic_speaker_black)
                }

                // Replaces the character-key background given to spaceButton above with a
                // space-bar drawable. The shift, enter, emoji and delete icons switch to dark
                // variants, with shift reset to the outline (unshifted) arrow whatever mode is
                // active.
                spaceButton.background = resources.getDrawable(R.drawable.ic_keyboard_space)
                enterButton.setImageResource(R.drawable.ic_keyboard_return)
                shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
                buttonEmoji.setImageResource(R.drawable.ic_emoticon_outline)
                deleteButton.setImageResource(R.drawable.ic_backspace)
                digit1Button.setTextColor(Color.BLACK)
                digit2Button.setTextColor(Color.BLACK)
                digit3Button.setTextColor(Color.BLACK)
                digit4Button.setTextColor(Color.BLACK)
                digit5Button.setTextColor(Color.BLACK)
                digit6Button.setTextColor(Color.BLACK)
                digit7Button.setTextColor(Color.BLACK)
                digit8Button.setTextColor(Color.BLACK)
                digit9Button.setTextColor(Color.BLACK)
                digit0Button.setTextColor(Color.BLACK)

                atButton.setTextColor(Color.BLACK)
                hashButton.setTextColor(Color.BLACK)
                dollarButton.setTextColor(Color.BLACK)
                rupeeButton.setTextColor(Color.BLACK)
                questionButton.setTextColor(Color.BLACK)
                ampersandButton.setTextColor(Color.BLACK)
                openParenButton.setTextColor(Color.BLACK)
                closeParenButton.setTextColor(Color.BLACK)
                openBraceButton.setTextColor(Color.BLACK)
                closeBraceButton.setTextColor(Color.BLACK)
                exclamationButton.setTextColor(Color.BLACK)
                quoteButton.setTextColor(Color.BLACK)
                apostropheButton.setTextColor(Color.BLACK)
                colonButton.setTextColor(Color.BLACK)
                semicolonButton.setTextColor(Color.BLACK)
                degreeButton.setTextColor(Color.BLACK)
                lessThanButton.setTextColor(Color.BLACK)
                greaterThanButton.setTextColor(Color.BLACK)
                underscoreButton.setTextColor(Color.BLACK)
                slashButton.setTextColor(Color.BLACK)
                asteriskButton.setTextColor(Color.BLACK)
                minusButton.setTextColor(Color.BLACK)
                plusButton.setTextColor(Color.BLACK)
                divideButton.setTextColor(Color.BLACK)
                percentButton.setTextColor(Color.BLACK)
                equalsButton.setTextColor(Color.BLACK)
                pipeButton.setTextColor(Color.BLACK)
                dandaButton.setTextColor(Color.BLACK)
                abcButton.setTextColor(Color.BLACK)
                commaButton.setTextColor(Color.BLACK)
                spaceButton.setTextColor(Color.BLACK)
                systemKeyboardButton.setTextColor(Color.BLACK)


                periodButton.setTextColor(Color.BLACK)

            }
            AppState.lightTextThemes.any { s -> s == keyboardLanguage.themeName } -> {

                listeningText.setTextColor(resources.getColor(R.color.white))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_white)
                    speakImageView.foreground = resources.getDrawable(R.drawable.ic_speaker_white)
                }

                // Light-text themes use the white icon variants. The show*Layout methods test the
                // same lightTextThemes list so the shift arrow keeps a matching color when they
                // swap it later.
                spaceButton.background = resources.getDrawable(R.drawable.ic_keyboard_space_white)
                enterButton.setImageResource(R.drawable.ic_keyboard_return_white)
                shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
                buttonEmoji.setImageResource(R.drawable.ic_emoticon_outline_white)
                deleteButton.setImageResource(R.drawable.ic_backspace_white)
                digit1Button.setTextColor(Color.WHITE)
                digit2Button.setTextColor(Color.WHITE)
                digit3Button.setTextColor(Color.WHITE)
                digit4Button.setTextColor(Color.WHITE)
                digit5Button.setTextColor(Color.WHITE)
                digit6Button.setTextColor(Color.WHITE)
                digit7Button.setTextColor(Color.WHITE)
                digit8Button.setTextColor(Color.WHITE)
                digit9Button.setTextColor(Color.WHITE)
                digit0Button.setTextColor(Color.WHITE)

                atButton.setTextColor(Color.WHITE)
                hashButton.setTextColor(Color.WHITE)
                dollarButton.setTextColor(Color.WHITE)
                rupeeButton.setTextColor(Color.WHITE)
                questionButton.setTextColor(Color.WHITE)
                ampersandButton.setTextColor(Color.WHITE)
                openParenButton.setTextColor(Color.WHITE)
                closeParenButton.setTextColor(Color.WHITE)
                openBraceButton.setTextColor(Color.WHITE)
                closeBraceButton.setTextColor(Color.WHITE)
                exclamationButton.setTextColor(Color.WHITE)
                quoteButton.setTextColor(Color.WHITE)
                apostropheButton.setTextColor(Color.WHITE)
                colonButton.setTextColor(Color.WHITE)
                semicolonButton.setTextColor(Color.WHITE)
                degreeButton.setTextColor(Color.WHITE)
                lessThanButton.setTextColor(Color.WHITE)
                greaterThanButton.setTextColor(Color.WHITE)
                underscoreButton.setTextColor(Color.WHITE)
                slashButton.setTextColor(Color.WHITE)
                asteriskButton.setTextColor(Color.WHITE)
                minusButton.setTextColor(Color.WHITE)
                plusButton.setTextColor(Color.WHITE)
                divideButton.setTextColor(Color.WHITE)
                percentButton.setTextColor(Color.WHITE)
                equalsButton.setTextColor(Color.WHITE)
                pipeButton.setTextColor(Color.WHITE)
                dandaButton.setTextColor(Color.WHITE)
                abcButton.setTextColor(Color.WHITE)
                commaButton.setTextColor(Color.WHITE)
                spaceButton.setTextColor(Color.WHITE)
                systemKeyboardButton.setTextColor(Color.WHITE)


                periodButton.setTextColor(Color.WHITE)

                // "malachite_font" repaints the text in the Malachite color after the white pass
                // above. The override therefore takes effect only while that name is also in
                // lightTextThemes.
                when (keyboardLanguage.themeName) {
                    "malachite_font" -> {
                        listeningText.setTextColor(resources.getColor(R.color.Malachite))
                        digit1Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit2Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit3Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit4Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit5Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit6Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit7Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit8Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit9Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit0Button.setTextColor(resources.getColor(R.color.Malachite))

                        atButton.setTextColor(resources.getColor(R.color.Malachite))
                        hashButton.setTextColor(resources.getColor(R.color.Malachite))
                        dollarButton.setTextColor(resources.getColor(R.color.Malachite))
                        rupeeButton.setTextColor(resources.getColor(R.color.Malachite))
                        questionButton.setTextColor(resources.getColor(R.color.Malachite))
                        ampersandButton.setTextColor(resources.getColor(R.color.Malachite))
                        openParenButton.setTextColor(resources.getColor(R.color.Malachite))
                        closeParenButton.setTextColor(resources.getColor(R.color.Malachite))
                        openBraceButton.setTextColor(resources.getColor(R.color.Malachite))
                        closeBraceButton.setTextColor(resources.getColor(R.color.Malachite))
                        exclamationButton.setTextColor(resources.getColor(R.color.Malachite))
                        quoteButton.setTextColor(resources.getColor(R.color.Malachite))
                        apostropheButton.setTextColor(resources.getColor(R.color.Malachite))
                        colonButton.setTextColor(resources.getColor(R.color.Malachite))
                        semicolonButton.setTextColor(resources.getColor(R.color.Malachite))
                        degreeButton.setTextColor(resources.getColor(R.color.Malachite))
                        lessThanButton.setTextColor(resources.getColor(R.color.Malachite))
                        greaterThanButton.setTextColor(resources.getColor(R.color.Malachite))
                        underscoreButton.setTextColor(resources.getColor(R.color.Malachite))
                        slashButton.setTextColor(resources.getColor(R.color.Malachite))
                        asteriskButton.setTextColor(resources.getColor(R.color.Malachite))
                        minusButton.setTextColor(resources.getColor(R.color.Malachite))
                        plusButton.setTextColor(resources.getColor(R.color.Malachite))
                        divideButton.setTextColor(resources.getColor(R.color.Malachite))
                        percentButton.setTextColor(resources.getColor(R.color.Malachite))
                        equalsButton.setTextColor(resources.getColor(R.color.Malachite))
                        pipeButton.setTextColor(resources.getColor(R.color.Malachite))
                        dandaButton.setTextColor(resources.getColor(R.color.Malachite))
                        abcButton.setTextColor(resources.getColor(R.color.Malachite))
                        commaButton.setTextColor(resources.getColor(R.color.Malachite))
                        spaceButton.setTextColor(resources.getColor(R.color.Malachite))
                        systemKeyboardButton.setTextColor(resources.getColor(R.color.Malachite))


                        periodButton.setTextColor(resources.getColor(R.color.Malachite))

                    }
                }


            }
        }
    }

    lateinit var openKeyboard: ImageView
    lateinit var moreApp: LinearLayout
    lateinit var second: LinearLayout
    lateinit var third: LinearLayout
    lateinit var selectedView: View

    // Switches the key labels to Nepali digits and symbols.
    private fun setNumberLayout(){
        // Sets the labels to match AppState.nepaliSymbolKeys. Only the digit row differs from the
        // English symbol set, showing Devanagari digits १ to ०. abcButton reads "क" because
        // onSymbolClick returns from this mode to base Nepali.
        currentLanguage = "Nepali_No"
        if(keyboardLanguage.themeName in AppState.lightTextThemes) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white);
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline);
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
        rupeeButton!!.text = "₹"
        questionButton!!.text = "?"
        ampersandButton!!.text = "&"
        openParenButton!!.text = "("
        closeParenButton!!.text = ")"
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
    private fun onAdsInitialized(status: InitializationStatus) {

    }

    /**
     * Error listener for the backspace-triggered English lookup. It only logs the message and the
     * first stack frame.
     */
    private fun handleError(error: VolleyError) {
        Log.d("${statusPrefix}error", error.localizedMessage +"   ..  "+ error.stackTrace[0])
    }

    /**
     * Parses the backspace lookup response as a JSON array of objects and keeps the "hws" array of
     * the last element. It appends each string to englishSuggestions, which onClick has already
     * cleared, then shows the list. For [{"hws":["a","b"]}] the list becomes ["a","b"]. An empty
     * top-level array leaves jsonArray null, so the !! throws; that exception, any bad cast and
     * any parse failure are printed and the bar is left as it was.
     */
    private fun handleResponse(response: String) {
        Log.d("${statusPrefix}response", response + "")
        Log.d("${statusPrefix}response",  "Enter2")
        try {
            if (response.length > 0) {
                var jsonArray: JSONArray? = null
                val responseArray = JSONArray(response)
                for (i in 0 until responseArray.length()) {
                    val jsonObject = responseArray.getJSONObject(i)
                    jsonArray = jsonObject.getJSONArray("hws")
                    Log.d("${statusPrefix}  name hws", "" + jsonArray.toString())
                }
                for (i in 0 until jsonArray!!.length()) {
                    Log.d("${statusPrefix}response", "   " + i + "    " + AppState.englishSuggestions)
                    AppState.englishSuggestions.add(jsonArray.get(i) as String)
                }
                showSuggestions(AppState.englishSuggestions)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets englishSuggestions to the raw composingBuffer followed by each "hws" string. With
     * buffer "ka" and hws ["का","क"] the list is ["ka","का","क"], and lastSuggestion becomes "का".
     * If hws is empty, reading index 1 throws and the catch prints the error before anything in
     * the editor changes.
     */
    private fun handleSuggestionResponse(response: String) {
        Log.d("${statusPrefix}response",  response + "")
        Log.d("${statusPrefix}response",  "Enter2")

        AppState.englishSuggestions.clear()
        AppState.englishSuggestions.add(composingBuffer.toString())
        try {
            if (response.length > 0) {
                var jsonArray: JSONArray? = null
                val responseArray = JSONArray(response)
                for (i in 0 until responseArray.length()) {
                    val jsonObject = responseArray.getJSONObject(i)
                    jsonArray = jsonObject.getJSONArray("hws")
                }
                for (i in 0 until jsonArray!!.length()) {

                    Log.d("${statusPrefix}  name $i", jsonArray.get(i) as String)
                    AppState.englishSuggestions.add(jsonArray.get(i) as String)
                    Log.d("${statusPrefix}response", "   " + i + "    " + AppState.englishSuggestions)
                }
                lastSuggestion = AppState.englishSuggestions[1]
                // For a letter, the characters of lastWord (measured in onClick before the
                // request) are deleted and the suggestion is committed in their place. For a
                // space, the space itself is committed and the buffer and list are emptied, which
                // ends the word.
                if(!composingText.equals(" ")) {

                    // The text typed so far is removed by the length of lastWord before the
                    // suggestion is committed in its place.
                    inputConnection!!.deleteSurroundingText(lastWord.length, 0)
                    inputConnection!!.commitText(lastSuggestion, 1);
                    lastSuggestion = ""
                    showSuggestions(AppState.englishSuggestions)
                }else{
                    inputConnection!!.commitText(composingText, 1)
                    composingBuffer.setLength(0);
                    composingBuffer.clear()
                    AppState.englishSuggestions.clear()
                    showSuggestions(AppState.englishSuggestions)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Error listener for the per-keystroke English transliteration request; it only logs.
     */
    private fun handleSuggestionError(error: VolleyError) {
        Log.d("${statusPrefix}error", error.localizedMessage +"   ..  "+ error.stackTrace[0])
    }

    /**
     * Closes the drawer before opening ImePreferences, so the drawer is shut on return.
     */
    private fun openKeyboardSettings(view: View) {
        drawerLayout.closeDrawers()
        startActivity(Intent(this, ImePreferences::class.java))
    }

    private fun openGuide(view: View) {
        drawerLayout.closeDrawers()
        startActivity(Intent(this, GuideActivity::class.java))
    }

    /**
     * The event is passed to the view's own onTouchEvent first. Returning true stops the framework
     * from calling it again, but cursor placement, selection and click detection still run through
     * the manual call. The in-app keyboard is then shown on every touch event, not only on
     * release.
     */
    private fun onEditTextTouch(view: View, event: MotionEvent): Boolean {
        view.onTouchEvent(event)
        showKeyboard(view)
        if (event.action == MotionEvent.ACTION_UP) {
            Log.d("Gujarati : ",if (editText.didTouchFocusSelect()) "selectedup if" else "selectedup else" )
        }
        if(keyboardLayout.visibility == View.GONE){}
        Log.d("devuser", "editText setOnTouchListener")
        return true
    }

    /**
     * A tap on the area around the editor hides the system input method and shows the in-app
     * keyboard instead.
     */
    private fun onEditTextFocus(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        isKeyboardHidden = false
        keyboardLayout.visibility = View.VISIBLE
    }

    private fun onFontSizeClick(view: View) {
        selectedView = view
        showFontSizeDialog(view)
    }

    /**
     * Applies the chosen size to the whole editText, not to a selection. The value is in sp
     * because setTextSize(float) uses sp by default. Choosing the third item, index 2, sets 22f.
     */
    private fun showFontSizeDialog(view: View) {
        val sizes = arrayOf("14", "18", "22", "26", "30")
        AlertDialog.Builder(this).setTitle("Font Size")
            .setItems(sizes) { _, which -> editText.setTextSize(sizes[which].toFloat()) }.show()
    }

    /**
     * styles and faces are parallel arrays, so the list index picks the typeface: index 1,
     * "Serif", sets Typeface.SERIF on the whole editor.
     */
    private fun showFontPicker(view: View) {
        val styles = arrayOf("Normal", "Serif", "Monospace")
        val faces = arrayOf(Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE)
        AlertDialog.Builder(this).setTitle("Font Style")
            .setItems(styles) { _, which -> editText.typeface = faces[which] }.show()
    }

    /**
     * Hides the system input method on a long press of the editor area. It returns false so the
     * long click is not marked as handled.
     */
    private fun onEditTextLongClick(view: View): Boolean {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        isKeyboardHidden = false
        return false
    }

    /**
     * Before committing " ", this empties the current language's suggestion list and refreshes the
     * bar. Symbol modes commit without clearing. composingBuffer is left as is: the next English
     * letter sees a blank lastWord after the space and resets the buffer itself.
     */
    fun commitSpace() {
        if (currentLanguage == "abc" || currentLanguage == "ABC") {
                AppState.englishSuggestions.clear()
                showSuggestions(AppState.englishSuggestions)
        } else if (currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") {
                AppState.wordNames.clear()
                showSuggestions(AppState.wordNames)

        }
        inputConnection!!.commitText(" ", 1)
    }

    lateinit var headerLayout: LinearLayout
    private var retryCount = 0
    lateinit var menuLayout: LinearLayout
    lateinit var optionsLayout: LinearLayout
    lateinit var footerLayout: LinearLayout
    lateinit var speakImageView: ImageView
    lateinit var translator : LinearLayout
    lateinit var drawerContent: LinearLayout
    /**
     * Looked up again on each access, so it holds no reference of its own.
     */
    val contentView: View
        get() = findViewById<View>(android.R.id.content)

    /**
     * Maps the theme name to key drawables and colors for applyKeyboardTheme. Names not listed
     * fall back to a transparent keyboard with key_background_new on every key. onCreate calls it
     * after setupViews and onRestart calls it again, because it touches the bound key views.
     */
    fun applyTheme() {
        if (keyboardLanguage.themeName == "white") {
            applyKeyboardTheme(
                resources.getColor(R.color.bg),
                R.drawable.theme_white,
                R.drawable.key_background_special_key,
                R.color.specialkeybg
            )
        }
        else if (keyboardLanguage.themeName == "black") {
            applyKeyboardTheme(
                resources.getColor(R.color.blackkeyboardbg),
                R.drawable.theme_black,
                R.drawable.key_normal_black_color_special,
                R.color.black_keyboard_bg_candidate
                )
        }
        else if (keyboardLanguage.themeName == "wild_watermelon"){
            applyKeyboardTheme(
                resources.getColor(R.color.WildWatermelon_keyboard_bg),
                R.drawable.key_theme_watermelon,
                R.drawable.key_theme_watermelon_special,
                R.color.WildWatermelon
            )

        }else if (keyboardLanguage.themeName == "west_side"){
            applyKeyboardTheme(
                resources.getColor(R.color.West_Side),
                R.drawable.key_theme_westside,
                R.drawable.key_theme_westside_special,
                R.color.West_Side_key_special_bg
            )

        }else if (keyboardLanguage.themeName == "purple_heart"){
            applyKeyboardTheme(
                resources.getColor(R.color.Purple_Heart),
                R.drawable.key_theme_purpleheart,
                R.drawable.key_theme_purpleheart_special,
                R.color.Purple_Heart_key_special_bg
            )

        }else if(keyboardLanguage.themeName == "malachite"){
            applyKeyboardTheme(
                resources.getColor(R.color.Malachite_keyboard_bg),
                R.drawable.key_theme_malachite,
                R.drawable.key_theme_malachite_special,
                R.color.Malachite
            )

        }else if(keyboardLanguage.themeName == "malachite_font"){
            applyKeyboardTheme(
                resources.getColor(R.color.Malachite_keyboard_bg),
                R.drawable.key_theme_malachite_font,
                R.drawable.key_theme_malachite_font_special,
                R.color.malachite_key_special_bg
            )

        }else if(keyboardLanguage.themeName == "lipstick"){
            applyKeyboardTheme(
                resources.getColor(R.color.Lipstick),
                R.drawable.key_theme_lipstick,
                R.drawable.key_theme_lipstick_special,
                R.color.Lipstick_key_special_bg
            )

        }else if(keyboardLanguage.themeName == "coral_red"){
            applyKeyboardTheme(
                resources.getColor(R.color.Coral_Red),
                R.drawable.key_theme_coralred,
                R.drawable.key_theme_coralred_special,
                R.color.coral_red_key_special_bg
            )

        }else if(keyboardLanguage.themeName == "back_westside"){
            applyKeyboardTheme(
                resources.getColor(R.color.BLACK),
                R.drawable.key_theme_back_westside,
                R.drawable.key_theme_back_westside_special,
                R.color.West_Side_key_special_bg_black
            )

        }else if(keyboardLanguage.themeName == "caribbean_green"){
            applyKeyboardTheme(
                resources.getColor(R.color.white),
                R.drawable.key_theme_caribbean_green,
                R.drawable.key_theme_caribbean_green_special,
                R.color.Caribbean_Green_special_bg
            )
        }
        else {
            applyKeyboardTheme(
                resources.getColor(R.color.transparent),
                R.drawable.key_background_new,
                R.drawable.key_background_new,
                R.color.imagekeybg
            )
        }

        // Image themes use the drawable named after the theme as keyboard background
        if (AppState.imageThemes.contains(keyboardLanguage.themeName)) {
            // getIdentifier looks up a drawable whose resource name equals the theme name and
            // returns 0 if there is none. setBackgroundResource(0) then removes the background.
            keyboardLayout.setBackgroundResource(
                resources.getIdentifier(keyboardLanguage.themeName, "drawable", packageName)
            )
            candidateView.setBackgroundDrawable(resources.getDrawable(R.drawable.key_background_new))
        }
    }
    /**
     * Builds a new adapter bound to the given list object itself, usually a shared AppState list,
     * so clearing it later also empties that list. A tap deletes getLastWord().length + 1
     * characters before the cursor (three for lastWord "ka"), commits the chosen word and clears
     * the list. Any exception in that path is swallowed.
     */
    fun showSuggestions(array: ArrayList<String>) {
        suggestionAdapter =
            SuggestionAdapter(this, array, object : SuggestionAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    try {
                        getComposingConnection()!!.deleteSurroundingText(
                            getLastWord().length + 1, 0
                        )
                        getComposingConnection()!!.commitText(
                            array[position], 1
                        )
                        array.clear()
                        suggestionAdapter.refresh()
                    } catch (ignored: Exception) {
                    }
                }
            })
        suggestionRecyclerView.adapter = suggestionAdapter
    }
    /**
     * Runs only while AppState.isOnline is true. It builds a translation query with
     * AppState.languageCode as source, English as target and the URL-encoded text, then queues it
     * on AppController's Volley queue. The success listener only logs, and AppState.wordBuffer is
     * cleared as soon as the request is queued.
     */
    fun translateText(text: String) {
        if (AppState.isOnline(this)){
            val url =
                (AppController.serviceUrl("https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl=")+AppState.languageCode+"&tl=en&ie=UTF-8&oe=UTF-8&text="+ URLEncoder.encode(text,"utf-8"))
            val successListener: Response.Listener<String> =
                Response.Listener<String> { response ->
                    logResponse(response)
                }
            val errorListener =
                Response.ErrorListener { error -> logError(error) }
            val stringRequest = TranslateRequest(
                url,
                successListener, errorListener
            )
            Log.d(AppState.TAG + "Request", "" + stringRequest.toString())
            AppController.instance.addToRequestQueue(stringRequest)
            AppState.wordBuffer.clear()
        }
    }


    /**
     * Binds the top bar: language switch, horizontal suggestion list, settings icon and speech
     * views. onCreate calls it before applyTheme, which colors listeningText, settingApp and
     * speakImageView, and before any onSpeakClick.
     */
    @SuppressLint("WrongConstant")
    fun initViews() {

        changeKeyboardLang = findViewById(R.id.buttonChangeLang)
        suggestionRecyclerView = findViewById(R.id.recyclerviewsug)
        layoutManager =
            LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false
            )
        suggestionRecyclerView.layoutManager = layoutManager
        settingApp = findViewById(R.id.imagesetting)

        settingApp.setOnClickListener { view -> onSettingsClick(this, view) }

        // Checked means English: onLanguageSwitchChanged shows lowercase English when isChecked is
        // true and Nepali otherwise.
        changeKeyboardLang.setOnCheckedChangeListener { compoundButton, z ->
            onLanguageSwitchChanged(
                this,
                compoundButton,
                z
            )
        }
        listeningText = findViewById(R.id.textSpeech)
        speakImageView = findViewById(R.id.speakImageView)
        // The speak icon's click is routed to onSpeakClick.
        speakImageView.setOnClickListener { view -> onSpeakClick(this, view) }
    }

    private var animationHelper: AnimationHelper? = null
    lateinit var mainLayout: LinearLayout
    lateinit var panelLayout: LinearLayout
    lateinit var containerLayout: LinearLayout
    lateinit var topLayout: LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var headerIcon: ImageView
    lateinit var footerIcon: ImageView
    private var inputText: String = ""
    private var outputText: String = ""
    private var iconView: ImageView? = null
    private var previewImage: ImageView? = null
    private var statusIcon: ImageView? = null
    private var keyColor: Int = 0
    private var textColor: Int = 0
    private var soundEnabled: Boolean = true
    private var vibrationEnabled: Boolean = true
    private var popupEnabled: Boolean = true
    lateinit var selectedText: String
    lateinit var symbolLayout: LinearLayout
    lateinit var buttonDeleteLayout: LinearLayout
    lateinit var enterLayout: LinearLayout

    /**
     * Binds all key views, routes clicks and fills the five AppState maps onClick reads. Most keys
     * go to this activity's onClick. Shift, the ?123 key, space, the system-keyboard key, emoji
     * and the keyboard toggle have dedicated companion handlers. onCreate must call it before
     * applyTheme and before the first key tap.
     */
    fun setupViews() {
        translateImage = findViewById(R.id.transalate_img)
        clearImg = findViewById(R.id.clear_img)
        translateImage.setOnClickListener { onTranslateClick(this, it) }
        clearImg.setOnClickListener { onDeleteClick(this, it) }
        letterLayout = findViewById(R.id.row1)
        numberLayout = findViewById(R.id.row2)
        symbolLayout = findViewById(R.id.row3)
        emojiLayout = findViewById(R.id.row4)

        digit1Button = findViewById(R.id.button_1)
        digit2Button = findViewById(R.id.button_2)
        digit3Button = findViewById(R.id.button_3)
        digit4Button = findViewById(R.id.button_4)
        digit5Button = findViewById(R.id.button_5)
        digit6Button = findViewById(R.id.button_6)
        digit7Button = findViewById(R.id.button_7)
        digit8Button = findViewById(R.id.button_8)
        digit9Button = findViewById(R.id.button_9)
        digit0Button = findViewById(R.id.button_0)

        atButton = findViewById(R.id.button_11)
        hashButton = findViewById(R.id.button_12)
        dollarButton = findViewById(R.id.button_13)
        rupeeButton = findViewById(R.id.button_14)
        questionButton = findViewById(R.id.button_15)
        ampersandButton = findViewById(R.id.button_16)
        openParenButton = findViewById(R.id.button_17)
        closeParenButton = findViewById(R.id.button_18)
        openBraceButton = findViewById(R.id.button_19)
        closeBraceButton = findViewById(R.id.button_20)

        exclamationButton = findViewById(R.id.mbutton_11)
        quoteButton = findViewById(R.id.mbutton_12)
        apostropheButton = findViewById(R.id.mbutton_13)
        colonButton = findViewById(R.id.mbutton_14)
        semicolonButton = findViewById(R.id.mbutton_15)
        degreeButton = findViewById(R.id.mbutton_16)
        lessThanButton = findViewById(R.id.mbutton_17)
        greaterThanButton = findViewById(R.id.mbutton_18)
        underscoreButton = findViewById(R.id.mbutton_19)
        slashButton = findViewById(R.id.mbutton_20)
        // shiftButton is not nullable like its neighbours, so it gets its own click lambda below and
        // is not routed through the shared handler.
        shiftButton = findViewById(R.id.button_21)
        asteriskButton = findViewById(R.id.button_22)
        minusButton = findViewById(R.id.button_23)
        plusButton = findViewById(R.id.button_24)
        divideButton = findViewById(R.id.button_25)
        percentButton = findViewById(R.id.button_26)
        equalsButton = findViewById(R.id.button_27)
        pipeButton = findViewById(R.id.button_28)
        dandaButton = findViewById(R.id.button_29)
        abcButton = findViewById(R.id.button_31)
        commaButton = findViewById(R.id.button_32)
        spaceButton = findViewById(R.id.button_33)
        // The space key sends its click to onSpaceClick, not the shared handler. Its table entry
        // of " " is reached only by code that looks up button_33 directly.
        spaceButton!!.setOnClickListener { onSpaceClick(this, it) }
        systemKeyboardButton = findViewById(R.id.button_34)
        periodButton = findViewById(R.id.button_35)


        enterButton = findViewById(R.id.button_36)
        deleteButton = findViewById(R.id.button_delete)
        openKeyboard = findViewById(R.id.open_keyboard)
        buttonEmoji = findViewById(R.id.buttonEmoji)
        shiftLayout = findViewById(R.id.button_21_layout)
        buttonDeleteLayout = findViewById(R.id.button_delete_layout)
        buttonEmojiLayout = findViewById(R.id.buttonEmoji_layout)
        spaceLayout = findViewById(R.id.button_33_layout)
        // The space key's wrapper layout also commits a space, so a tap anywhere on the wider area
        // types one.
        spaceLayout.setOnClickListener { onSpaceLayoutClick(this, it) }
        enterLayout = findViewById(R.id.button_36_layout)
        buttonEmoji.setOnClickListener { onPopupButtonClick(this, it) }
        openKeyboard.setOnClickListener { onKeyboardToggleClick(this, it) }
        digit1Button!!.setOnClickListener(this)
        digit2Button!!.setOnClickListener(this)
        digit3Button!!.setOnClickListener(this)
        digit4Button!!.setOnClickListener(this)
        digit5Button!!.setOnClickListener(this)
        digit6Button!!.setOnClickListener(this)
        digit7Button!!.setOnClickListener(this)
        digit8Button!!.setOnClickListener(this)
        digit9Button!!.setOnClickListener(this)
        digit0Button!!.setOnClickListener(this)
        atButton!!.setOnClickListener(this)
        hashButton!!.setOnClickListener(this)
        dollarButton!!.setOnClickListener(this)
        rupeeButton!!.setOnClickListener(this)
        questionButton!!.setOnClickListener(this)
        ampersandButton!!.setOnClickListener(this)
        openParenButton!!.setOnClickListener(this)
        closeParenButton!!.setOnClickListener(this)
        openBraceButton!!.setOnClickListener(this)
        closeBraceButton!!.setOnClickListener(this)
        exclamationButton!!.setOnClickListener(this)
        quoteButton!!.setOnClickListener(this)
        apostropheButton!!.setOnClickListener(this)
        colonButton!!.setOnClickListener(this)
        semicolonButton!!.setOnClickListener(this)
        degreeButton!!.setOnClickListener(this)
        lessThanButton!!.setOnClickListener(this)
        greaterThanButton!!.setOnClickListener(this)
        underscoreButton!!.setOnClickListener(this)
        slashButton!!.setOnClickListener(this)
        shiftButton.setOnClickListener { onShiftClick(this, it) }
        asteriskButton!!.setOnClickListener(this)
        minusButton!!.setOnClickListener(this)
        plusButton!!.setOnClickListener(this)
        divideButton!!.setOnClickListener(this)
        percentButton!!.setOnClickListener(this)
        equalsButton!!.setOnClickListener(this)
        pipeButton!!.setOnClickListener(this)
        dandaButton!!.setOnClickListener(this)
        // abcButton cycles between letters and symbols through onSymbolClick instead of typing, so
        // none of the maps has an entry for button_31.
        abcButton!!.setOnClickListener { onSymbolClick(this, it) }
        commaButton!!.setOnClickListener(this)

        // button_34 hands input over to the system input method instead of typing a character.
        systemKeyboardButton!!.setOnClickListener { onHideKeyboardClick(this, it) }

        periodButton!!.setOnClickListener(this)
        enterButton.setOnClickListener(this)

        // A long press deletes one character and returns true, so it counts as handled and no
        // click follows. A short tap goes through onClick's delete branch, which also refreshes
        // suggestions.
        deleteButton.setOnLongClickListener { onDeleteLongClick(it) }
        deleteButton.setOnClickListener(this)

        // Nepali letters
        AppState.nepaliKeys[R.id.button_1] = "ै"
        AppState.nepaliKeys[R.id.button_2] = "ा"
        AppState.nepaliKeys[R.id.button_3] = "ी"
        AppState.nepaliKeys[R.id.button_4] = "ू"
        AppState.nepaliKeys[R.id.button_5] = "ब"
        AppState.nepaliKeys[R.id.button_6] = "ह"
        AppState.nepaliKeys[R.id.button_7] = "ग"
        AppState.nepaliKeys[R.id.button_8] = "द"
        AppState.nepaliKeys[R.id.button_9] = "ज"
        AppState.nepaliKeys[R.id.button_0] = "ड"

        AppState.nepaliKeys[R.id.button_11] = "े"
        AppState.nepaliKeys[R.id.button_12] = "्"
        AppState.nepaliKeys[R.id.button_13] = "ि"
        AppState.nepaliKeys[R.id.button_14] = "ु"
        AppState.nepaliKeys[R.id.button_15] = "प"
        AppState.nepaliKeys[R.id.button_16] = "र"
        AppState.nepaliKeys[R.id.button_17] = "क"
        AppState.nepaliKeys[R.id.button_18] = "त"
        AppState.nepaliKeys[R.id.button_19] = "च"
        AppState.nepaliKeys[R.id.button_20] = "ट"

        AppState.nepaliKeys[R.id.mbutton_11] = "ौ"
        AppState.nepaliKeys[R.id.mbutton_12] = "ो"
        AppState.nepaliKeys[R.id.mbutton_13] = "\u093c"
        AppState.nepaliKeys[R.id.mbutton_14] = "ं"
        AppState.nepaliKeys[R.id.mbutton_15] = "म"
        AppState.nepaliKeys[R.id.mbutton_16] = "न"
        AppState.nepaliKeys[R.id.mbutton_17] = "व"
        AppState.nepaliKeys[R.id.mbutton_18] = "ल"
        AppState.nepaliKeys[R.id.mbutton_19] = "स"
        AppState.nepaliKeys[R.id.mbutton_20] = "य"

        AppState.nepaliKeys[R.id.button_22] = "\u0949"
        AppState.nepaliKeys[R.id.button_23] = "\u0953"
        AppState.nepaliKeys[R.id.button_24] = "\u0954"
        AppState.nepaliKeys[R.id.button_25] = "ः"
        AppState.nepaliKeys[R.id.button_26] = "ख"
        AppState.nepaliKeys[R.id.button_27] = "थ"
        AppState.nepaliKeys[R.id.button_28] = "ष"
        AppState.nepaliKeys[R.id.button_29] = "श"

        // Comma, space, period and enter (button_36, which is enterButton) share the same entries
        // in all five maps, so enter commits "\n" through onClick in every mode.
        AppState.nepaliKeys[R.id.button_32] = ","
        AppState.nepaliKeys[R.id.button_33] = " "
        AppState.nepaliKeys[R.id.button_35] = "."
        AppState.nepaliKeys[R.id.button_36] = "\n"


        // Nepali letters with shift
        AppState.nepaliShiftKeys[R.id.button_1] = "आ"
        AppState.nepaliShiftKeys[R.id.button_2] = "ई"
        AppState.nepaliShiftKeys[R.id.button_3] = "ऊ"
        AppState.nepaliShiftKeys[R.id.button_4] = "भ"
        AppState.nepaliShiftKeys[R.id.button_5] = "ऋ"
        AppState.nepaliShiftKeys[R.id.button_6] = "घ"
        AppState.nepaliShiftKeys[R.id.button_7] = "ध"
        AppState.nepaliShiftKeys[R.id.button_8] = "झ"
        AppState.nepaliShiftKeys[R.id.button_9] = "ढ"
        AppState.nepaliShiftKeys[R.id.button_0] = "ञ"

        AppState.nepaliShiftKeys[R.id.button_11] = "ऑ"
        AppState.nepaliShiftKeys[R.id.button_12] = "अ"
        AppState.nepaliShiftKeys[R.id.button_13] = "इ"
        AppState.nepaliShiftKeys[R.id.button_14] = "उ"
        AppState.nepaliShiftKeys[R.id.button_15] = "फ"
        AppState.nepaliShiftKeys[R.id.button_16] = "ृ"
        AppState.nepaliShiftKeys[R.id.button_17] = "ण"
        AppState.nepaliShiftKeys[R.id.button_18] = "छ"
        AppState.nepaliShiftKeys[R.id.button_19] = "ळ"
        AppState.nepaliShiftKeys[R.id.button_20] = "ठ"

        AppState.nepaliShiftKeys[R.id.mbutton_11] = "औ"
        AppState.nepaliShiftKeys[R.id.mbutton_12] = "ऐ"
        AppState.nepaliShiftKeys[R.id.mbutton_13] = "ओ"
        AppState.nepaliShiftKeys[R.id.mbutton_14] = "ए"
        AppState.nepaliShiftKeys[R.id.mbutton_15] = "\u0904"
        AppState.nepaliShiftKeys[R.id.mbutton_16] = "ँ"
        AppState.nepaliShiftKeys[R.id.mbutton_17] = "क्ष"
        AppState.nepaliShiftKeys[R.id.mbutton_18] = "ज्ञ"
        AppState.nepaliShiftKeys[R.id.mbutton_19] = "ॐ"
        AppState.nepaliShiftKeys[R.id.mbutton_20] = "ङ"

        AppState.nepaliShiftKeys[R.id.button_22] = "\u0945"
        AppState.nepaliShiftKeys[R.id.button_23] = "\u0944"
        AppState.nepaliShiftKeys[R.id.button_24] = "\u0962"
        AppState.nepaliShiftKeys[R.id.button_25] = "\u0963"
        AppState.nepaliShiftKeys[R.id.button_26] = "ऱ"
        AppState.nepaliShiftKeys[R.id.button_27] = "ॠ"
        AppState.nepaliShiftKeys[R.id.button_28] = "ॡ"
        AppState.nepaliShiftKeys[R.id.button_29] = "ऴ"

        AppState.nepaliShiftKeys[R.id.button_32] = ","
        AppState.nepaliShiftKeys[R.id.button_33] = " "
        AppState.nepaliShiftKeys[R.id.button_35] = "."
        AppState.nepaliShiftKeys[R.id.button_36] = "\n"

        // Devanagari digits and symbols
        AppState.nepaliSymbolKeys[R.id.button_1] = "१"
        AppState.nepaliSymbolKeys[R.id.button_2] = "२"
        AppState.nepaliSymbolKeys[R.id.button_3] = "३"
        AppState.nepaliSymbolKeys[R.id.button_4] = "४"
        AppState.nepaliSymbolKeys[R.id.button_5] = "५"
        AppState.nepaliSymbolKeys[R.id.button_6] = "६"
        AppState.nepaliSymbolKeys[R.id.button_7] = "७"
        AppState.nepaliSymbolKeys[R.id.button_8] = "८"
        AppState.nepaliSymbolKeys[R.id.button_9] = "९"
        AppState.nepaliSymbolKeys[R.id.button_0] = "०"

        AppState.nepaliSymbolKeys[R.id.button_11] = "@"
        AppState.nepaliSymbolKeys[R.id.button_12] = "#"
        AppState.nepaliSymbolKeys[R.id.button_13] = "$"
        AppState.nepaliSymbolKeys[R.id.button_14] = "₹"
        AppState.nepaliSymbolKeys[R.id.button_15] = "?"
        AppState.nepaliSymbolKeys[R.id.button_16] = "&"
        AppState.nepaliSymbolKeys[R.id.button_17] = "("
        AppState.nepaliSymbolKeys[R.id.button_18] = ")"
        AppState.nepaliSymbolKeys[R.id.button_19] = "{"
        AppState.nepaliSymbolKeys[R.id.button_20] = "}"

        AppState.nepaliSymbolKeys[R.id.mbutton_11] = "!"
        AppState.nepaliSymbolKeys[R.id.mbutton_12] = "\""
        AppState.nepaliSymbolKeys[R.id.mbutton_13] = "\'"
        AppState.nepaliSymbolKeys[R.id.mbutton_14] = ":"
        AppState.nepaliSymbolKeys[R.id.mbutton_15] = ";"
        AppState.nepaliSymbolKeys[R.id.mbutton_16] = "°"
        AppState.nepaliSymbolKeys[R.id.mbutton_17] = "<"
        AppState.nepaliSymbolKeys[R.id.mbutton_18] = ">"
        AppState.nepaliSymbolKeys[R.id.mbutton_19] = "_"
        AppState.nepaliSymbolKeys[R.id.mbutton_20] = "/"

        AppState.nepaliSymbolKeys[R.id.button_22] = "*"
        AppState.nepaliSymbolKeys[R.id.button_23] = "-"
        AppState.nepaliSymbolKeys[R.id.button_24] = "+"
        AppState.nepaliSymbolKeys[R.id.button_25] = "÷"
        AppState.nepaliSymbolKeys[R.id.button_26] = "%"
        AppState.nepaliSymbolKeys[R.id.button_27] = "="
        AppState.nepaliSymbolKeys[R.id.button_28] = "|"
        AppState.nepaliSymbolKeys[R.id.button_29] = "।।"

        AppState.nepaliSymbolKeys[R.id.button_32] = ","
        AppState.nepaliSymbolKeys[R.id.button_33] = " "
        AppState.nepaliSymbolKeys[R.id.button_35] = "."
        AppState.nepaliSymbolKeys[R.id.button_36] = "\n"

        // Latin digits and symbols
        AppState.englishSymbolKeys[R.id.button_1] = "1"
        AppState.englishSymbolKeys[R.id.button_2] = "2"
        AppState.englishSymbolKeys[R.id.button_3] = "3"
        AppState.englishSymbolKeys[R.id.button_4] = "4"
        AppState.englishSymbolKeys[R.id.button_5] = "5"
        AppState.englishSymbolKeys[R.id.button_6] = "6"
        AppState.englishSymbolKeys[R.id.button_7] = "7"
        AppState.englishSymbolKeys[R.id.button_8] = "8"
        AppState.englishSymbolKeys[R.id.button_9] = "9"
        AppState.englishSymbolKeys[R.id.button_0] = "0"

        AppState.englishSymbolKeys[R.id.button_11] = "@"
        AppState.englishSymbolKeys[R.id.button_12] = "#"
        AppState.englishSymbolKeys[R.id.button_13] = "$"
        AppState.englishSymbolKeys[R.id.button_14] = "₹"
        AppState.englishSymbolKeys[R.id.button_15] = "?"
        AppState.englishSymbolKeys[R.id.button_16] = "&"
        AppState.englishSymbolKeys[R.id.button_17] = "("
        AppState.englishSymbolKeys[R.id.button_18] = ")"
        AppState.englishSymbolKeys[R.id.button_19] = "{"
        AppState.englishSymbolKeys[R.id.button_20] = "}"

        AppState.englishSymbolKeys[R.id.mbutton_11] = "!"
        AppState.englishSymbolKeys[R.id.mbutton_12] = "\""
        AppState.englishSymbolKeys[R.id.mbutton_13] = "\'"
        AppState.englishSymbolKeys[R.id.mbutton_14] = ":"
        AppState.englishSymbolKeys[R.id.mbutton_15] = ";"
        AppState.englishSymbolKeys[R.id.mbutton_16] = "°"
        AppState.englishSymbolKeys[R.id.mbutton_17] = "<"
        AppState.englishSymbolKeys[R.id.mbutton_18] = ">"
        AppState.englishSymbolKeys[R.id.mbutton_19] = "_"
        AppState.englishSymbolKeys[R.id.mbutton_20] = "/"

        AppState.englishSymbolKeys[R.id.button_22] = "*"
        AppState.englishSymbolKeys[R.id.button_23] = "-"
        AppState.englishSymbolKeys[R.id.button_24] = "+"
        AppState.englishSymbolKeys[R.id.button_25] = "÷"
        AppState.englishSymbolKeys[R.id.button_26] = "%"
        AppState.englishSymbolKeys[R.id.button_27] = "="
        AppState.englishSymbolKeys[R.id.button_28] = "|"
        AppState.englishSymbolKeys[R.id.button_29] = "।।"

        AppState.englishSymbolKeys[R.id.button_32] = ","
        AppState.englishSymbolKeys[R.id.button_33] = " "
        AppState.englishSymbolKeys[R.id.button_35] = "."
        AppState.englishSymbolKeys[R.id.button_36] = "\n"

        // English lowercase letters
        AppState.englishKeys[R.id.button_11] = getResources().getString(R.string.q)
        AppState.englishKeys[R.id.button_12] = getResources().getString(R.string.w)
        AppState.englishKeys[R.id.button_13] = getResources().getString(R.string.e)
        AppState.englishKeys[R.id.button_14] = getResources().getString(R.string.r)
        AppState.englishKeys[R.id.button_15] = getResources().getString(R.string.t)
        AppState.englishKeys[R.id.button_16] = getResources().getString(R.string.y)
        AppState.englishKeys[R.id.button_17] = getResources().getString(R.string.u)
        AppState.englishKeys[R.id.button_18] = getResources().getString(R.string.i)
        AppState.englishKeys[R.id.button_19] = getResources().getString(R.string.o)
        AppState.englishKeys[R.id.button_20] = getResources().getString(R.string.p)

        AppState.englishKeys[R.id.mbutton_11] = getResources().getString(R.string.a)
        AppState.englishKeys[R.id.mbutton_12] = getResources().getString(R.string.s)
        AppState.englishKeys[R.id.mbutton_13] = getResources().getString(R.string.d)
        AppState.englishKeys[R.id.mbutton_14] = getResources().getString(R.string.f)
        AppState.englishKeys[R.id.mbutton_15] = getResources().getString(R.string.g)
        AppState.englishKeys[R.id.mbutton_16] = getResources().getString(R.string.h)
        AppState.englishKeys[R.id.mbutton_17] = getResources().getString(R.string.j)
        AppState.englishKeys[R.id.mbutton_18] = getResources().getString(R.string.k)
        AppState.englishKeys[R.id.mbutton_19] = getResources().getString(R.string.l)

        AppState.englishKeys[R.id.button_22] = getResources().getString(R.string.z)
        AppState.englishKeys[R.id.button_23] = getResources().getString(R.string.x)
        AppState.englishKeys[R.id.button_24] = getResources().getString(R.string.c)
        AppState.englishKeys[R.id.button_25] = getResources().getString(R.string.v)
        AppState.englishKeys[R.id.button_26] = getResources().getString(R.string.b)
        AppState.englishKeys[R.id.button_27] = getResources().getString(R.string.n)
        AppState.englishKeys[R.id.button_28] = getResources().getString(R.string.m)

        AppState.englishKeys[R.id.button_32] = ","
        AppState.englishKeys[R.id.button_33] = " "
        AppState.englishKeys[R.id.button_35] = "."
        AppState.englishKeys[R.id.button_36] = "\n"


        // English uppercase letters
        AppState.englishShiftKeys[R.id.button_11] = getResources().getString(R.string.Q)
        AppState.englishShiftKeys[R.id.button_12] = getResources().getString(R.string.W)
        AppState.englishShiftKeys[R.id.button_13] = getResources().getString(R.string.E)
        AppState.englishShiftKeys[R.id.button_14] = getResources().getString(R.string.R)
        AppState.englishShiftKeys[R.id.button_15] = getResources().getString(R.string.T)
        AppState.englishShiftKeys[R.id.button_16] = getResources().getString(R.string.Y)
        AppState.englishShiftKeys[R.id.button_17] = getResources().getString(R.string.U)
        AppState.englishShiftKeys[R.id.button_18] = getResources().getString(R.string.I)
        AppState.englishShiftKeys[R.id.button_19] = getResources().getString(R.string.O)
        AppState.englishShiftKeys[R.id.button_20] = getResources().getString(R.string.P)

        AppState.englishShiftKeys[R.id.mbutton_11] = getResources().getString(R.string.A)
        AppState.englishShiftKeys[R.id.mbutton_12] = getResources().getString(R.string.S)
        AppState.englishShiftKeys[R.id.mbutton_13] = getResources().getString(R.string.D)
        AppState.englishShiftKeys[R.id.mbutton_14] = getResources().getString(R.string.F)
        AppState.englishShiftKeys[R.id.mbutton_15] = getResources().getString(R.string.G)
        AppState.englishShiftKeys[R.id.mbutton_16] = getResources().getString(R.string.H)
        AppState.englishShiftKeys[R.id.mbutton_17] = getResources().getString(R.string.J)
        AppState.englishShiftKeys[R.id.mbutton_18] = getResources().getString(R.string.K)
        AppState.englishShiftKeys[R.id.mbutton_19] = getResources().getString(R.string.L)

        AppState.englishShiftKeys[R.id.button_22] = getResources().getString(R.string.Z)
        AppState.englishShiftKeys[R.id.button_23] = getResources().getString(R.string.X)
        AppState.englishShiftKeys[R.id.button_24] = getResources().getString(R.string.C)
        AppState.englishShiftKeys[R.id.button_25] = getResources().getString(R.string.V)
        AppState.englishShiftKeys[R.id.button_26] = getResources().getString(R.string.B)
        AppState.englishShiftKeys[R.id.button_27] = getResources().getString(R.string.N)
        AppState.englishShiftKeys[R.id.button_28] = getResources().getString(R.string.M)

        AppState.englishShiftKeys[R.id.button_32] = ","
        AppState.englishShiftKeys[R.id.button_33] = " "
        AppState.englishShiftKeys[R.id.button_35] = "."
        AppState.englishShiftKeys[R.id.button_36] = "\n"

    }

    /**
     * Deletes a single character before the cursor, without refreshing suggestions, unlike a short
     * tap.
     */
    private fun onDeleteLongClick(view: View): Boolean {
        inputConnection!!.deleteSurroundingText(1, 0)
        return true
    }

    lateinit var bottomPanel: LinearLayout
    private var selectedColor = 0
    lateinit var layoutID: String
    lateinit var button33: ImageView

  /**
   * Entry point for most key taps. It plays the configured sound and vibration, empties both
   * suggestion lists when the editor holds only whitespace, then either deletes or types. Typing
   * looks up composingText in the mode's map. Nepali refreshes suggestions from the database
   * before committing the character, and English hands the word to a transliteration lookup that
   * commits the result itself.
   */
  override fun onClick(view: View) {
    val soundOn = ImeSettings.isSoundOn(this)
    val vibrateOn = ImeSettings.isVibrateOn(this)

    if (soundOn) {
      AppState.playClickSound(applicationContext)
    }

    if (vibrateOn) {
      AppState.vibrate(applicationContext)
    }



    // Trims characters ≤ ' ' from both ends by hand. For "  ab " the start stops at index 2 and
    // the end at index 3, giving "ab". For text of only spaces the start index passes the end
    // index, and the subSequence is empty.
    val editorText = editText.text.toString()
    var firstIndex = 0
    var lastIndex = editorText.length - 1
    var firstMoved = false

    while (firstIndex <= lastIndex) {
      val index = if (!firstMoved) firstIndex else lastIndex
      val match = editorText[index] <= ' '

      if (!firstMoved) {
        if (!match) {
          firstMoved = true
        } else {
          firstIndex++
        }
      } else {
        if (match) {
          lastIndex--
        } else {
          break
        }
      }
    }
    val trimmedText = editorText.subSequence(firstIndex, lastIndex + 1).toString()
    // This only empties the lists. The bar is redrawn later by whichever branch runs.
    if (trimmedText.length == 0) {
      AppState.wordNames.clear()
      AppState.englishSuggestions.clear()
    }


    if (inputConnection == null) {
      return
    }
    else if (view.id == R.id.button_delete) {
      val remainingComposingChars: Int
      statusLabel = "Delete"
      if (composingBuffer.length > 0) {
        //入力途中の文字あり
        remainingComposingChars = composingBuffer.length - 1
      } else {
        remainingComposingChars = 0
      }

      // Without a selection, exactly one character before the cursor is removed. lastWord is
      // recomputed afterwards because updateLastWord reads editText, so the suggestions follow the
      // shortened word.
      if (TextUtils.isEmpty(inputConnection!!.getSelectedText(0))) {
        inputConnection!!.deleteSurroundingText(1, 0)
        updateLastWord()


        if (currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") {

          // A non-blank Nepali word is passed to queryWordPrefix, and the bar then shows
          // AppState.wordNames. A word containing an apostrophe returns before the bar is
          // refreshed. A blank word empties the list.
          if ((lastWord != " " && lastWord.length > 0) && lastWord != "") {

            if (lastWord.contains("'")) {
              return
            }
            val found = databaseHelper!!.queryWordPrefix(lastWord) //Check the database
            Log.d(statusPrefix, "found delete$found")
            Log.d(statusPrefix, "lastWord delete$lastWord")
          } else {
            AppState.wordNames.clear()
          }
          showSuggestions(AppState.wordNames) //update ui candidate list

        } else if (currentLanguage == "abc" || currentLanguage == "ABC") {
          AppState.englishSuggestions.clear()

          // A blank English word shows AppState.suggestionList, a separate list from the one just
          // cleared. Otherwise an online device asks the transliteration service for the
          // lowercased word, and handleResponse appends the answer. Offline, englishSuggestions is
          // replaced with the database's suggestions for lastWord.
          if ((lastWord == " " || lastWord.length <= 0) || lastWord == " ") {
            AppState.englishSuggestions.clear()
            showSuggestions(AppState.suggestionList) //update ui candidate list

          } else {
            if (!lastWord.contains("'")) {
              if (AppState.isOnline(this)) {
                val lowercaseWord = lastWord.lowercase(Locale.getDefault())
                val baseUrl = AppController.serviceUrl("https://www.google.com/transliterate/indic?tlqt=1&langpair=en%7C") + AppState.languageCode + "&text=" + lowercaseWord + "%252C"


                val stringRequest = object : StringRequest(Request.Method.GET, baseUrl, Response.Listener { response ->

                  handleResponse(response)


                }, Response.ErrorListener { error ->
                  handleError(error)
                }) {

                  // Decodes the body as UTF-8 no matter what charset the response headers name, so
                  // Devanagari text in the reply is read correctly. The cache headers are kept for
                  // Volley.
                  override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                    var strUTF8: String? = null
                    try {
                      strUTF8 = String(response.data, Charset.forName("UTF-8"))
                      Log.d("${statusPrefix}strUTF8", "$strUTF8"); // UTF-8
                    } catch (e: UnsupportedEncodingException) {
                      e.printStackTrace()
                    }

                    return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response))
                  }
                }
                Log.d("${statusPrefix}Request", "$stringRequest");
                AppController.instance.addToRequestQueue(stringRequest)
              } else {
                AppState.englishSuggestions = databaseHelper!!.getSuggestions(lastWord)
                showSuggestions(AppState.englishSuggestions) //update ui candidate list
              }
              Log.d(statusPrefix, "lastWord delete$lastWord")

            }
          }
        }




      } else {
        // With a selection, committing an empty string replaces the selected text, which deletes
        // it.
        inputConnection!!.commitText("", 1)
      }

      return
    } else {
      statusLabel = "Typing"
      // Each mode reads the tapped view's id from its own map. A key without an entry for the mode
      // gives null.
      if (currentLanguage == "Nepali") {
        Log.d(statusPrefix + " type; ", currentLanguage)
        composingText = AppState.nepaliKeys.get(view.id)
      } else if (currentLanguage == "Nepali_Shift") {
        composingText = AppState.nepaliShiftKeys.get(view.id)
        Log.d(statusPrefix + "type; ", currentLanguage)
      } else if (currentLanguage == "Nepali_No") {
        composingText = AppState.nepaliSymbolKeys.get(view.id)
        Log.d(statusPrefix + " type; ", currentLanguage)
      } else if (currentLanguage == "English_No") {
        composingText = AppState.englishSymbolKeys.get(view.id)
        Log.d(statusPrefix + " type; ", currentLanguage)
      } else if (currentLanguage == "abc" || currentLanguage == "ABC") {
        updateLastWord()

        // The buffer is reset when the word before the cursor is blank, so it holds only the
        // current word. After "hi " a tap on k sees lastWord "", clears the buffer and then holds
        // "k". The uppercase or lowercase map is chosen by mode.
        if (lastWord.trim().toString().length == 0) {
          composingBuffer.setLength(0)
            composingBuffer.clear()
        }
        if (currentLanguage == "abc") {
          composingText = AppState.englishKeys.get(view.id)
          composingBuffer.append(composingText)
        }
        if (currentLanguage == "ABC") {
          composingText = AppState.englishShiftKeys.get(view.id)
          composingBuffer.append(composingText)
        }
        lastSuggestion += composingText
          Log.d(statusPrefix + "search value         ", "" + composingText)
          Log.d(statusPrefix + " type; ", currentLanguage)
      }


      updateLastWord()
      // The character has not been committed yet (that happens at the end of onClick), so the
      // query uses lastWord + composingText. With "न" before the cursor and "म" tapped, the prefix
      // is "नम". A space empties the list instead, and words containing an apostrophe skip the
      // update.
      if ((currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") && !(lastWord + composingText).contains("'")) {
        if (!composingText.equals(" ")) {

          updateLastWord()
          val found = databaseHelper!!.queryWordPrefix(lastWord + composingText)//Check words with a certain prefix
          Log.d(statusPrefix, "found $found")
          Log.d(statusPrefix, "lastWord $lastWord")
        } else {
          AppState.wordNames.clear()
        }
        showSuggestions(AppState.wordNames) //update ui candidate list

      }


      if (currentLanguage == "abc" || currentLanguage == "ABC") {
        Log.d(statusPrefix, "value       " + composingText)
        Log.d(statusPrefix, "lastWord      " + lastWord)

        updateLastWord()


        // Online, the whole composingBuffer goes to the transliteration service. Nothing is
        // committed here: handleSuggestionResponse deletes the typed word and commits the first
        // suggestion when the reply arrives.
        if (AppState.isOnline(this)) {
          AppState.englishSuggestions.clear()
          val baseUrl = AppController.serviceUrl("https://www.google.com/transliterate/indic?tlqt=1&langpair=en|ne&text=$composingBuffer")

          val stringRequest = object : StringRequest(Request.Method.GET, baseUrl, Response.Listener { response ->

            handleSuggestionResponse(response)

          }, Response.ErrorListener { error ->
            handleSuggestionError(error)
          }) {

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
              var strUTF8: String? = null
              try {
                strUTF8 = String(response.data, Charset.forName("UTF-8"))
                Log.d("${statusPrefix}strUTF8", "$strUTF8"); // UTF-8
              } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
              }

              return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response))
            }
          }
          Log.d("${statusPrefix}Request", "$stringRequest");
          AppController.instance.addToRequestQueue(stringRequest)
        } else {

          // Offline, AppState.suggestionsJson is read under the key for the single letter just
          // typed. The list becomes [buffer, entries…] and index 1 is committed. If the key is
          // absent, the JSONException leaves lastSuggestion holding the value built by the +=
          // above, so "" + "q" commits "q".
          try {
            AppState.englishSuggestions.clear()
            AppState.englishSuggestions.add(composingBuffer.toString())
            val key = composingText
            val jsonObject = JSONObject(AppState.suggestionsJson)
            val jsonArray = jsonObject.getJSONArray(key)
            Log.d(statusPrefix, "jsonarray" + jsonArray.length())
            for (i in 0..jsonArray.length() - 1) {
              AppState.englishSuggestions.add(jsonArray.get(i).toString())
              Log.d(statusPrefix + " ", AppState.englishSuggestions.get(i))
            }
            lastSuggestion = AppState.englishSuggestions[1]
            showSuggestions(AppState.englishSuggestions) //update ui candidate list
          } catch (e: JSONException) {
            e.printStackTrace()
          }

          // A space commits itself and ends the word by emptying the buffer and the list. Any
          // other key commits lastSuggestion and resets it.
          if (!composingText.equals(" ")) {
            inputConnection!!.commitText(lastSuggestion, 1)
            lastSuggestion = ""
          } else {

            inputConnection!!.commitText(composingText, 1)
            composingBuffer.setLength(0)
            composingBuffer.clear()
            AppState.englishSuggestions.clear()
          }
          showSuggestions(AppState.englishSuggestions) //update ui candidate list

        }
      }

      Log.d(statusPrefix + " Before  keypress; ", composingText)

      // Shows the current mode's list. For English online this can happen before the reply
      // arrives, so the bar may briefly show the list just cleared.
      updateSuggestions()

      // Nepali and symbol modes commit the looked-up character here. English modes commit only
      // through the suggestion paths above.
      if (currentLanguage != "abc" && currentLanguage != "ABC") {
        inputConnection!!.commitText(composingText, 1)

      }


      return
    }
  }

  // The word before the cursor: only spaces split words, so text ending in a space gives "".
  private fun updateLastWord() {
    val cursorPos = editText.selectionEnd
    // A negative selectionEnd (no cursor) uses the whole text. For "hello wor|ld" with the cursor
    // after "wor", the text before the cursor is "hello wor" and lastWord is "wor".
    val content = editText.text.toString().let { if (cursorPos >= 0) it.substring(0, cursorPos) else it }
    val lastSpaceIndex = content.lastIndexOf(" ")
    lastWord = if (lastSpaceIndex != -1) content.substring(lastSpaceIndex + 1) else content
  }

  override fun onBackPressed() {
    // An open drawer is closed first. Only a back press with the drawer shut reaches the default
    // behavior.
    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START)
    } else {
      super.onBackPressed()
    }
  }

    lateinit var guide: LinearLayout
    lateinit var homeLayout: LinearLayout
    lateinit var settingLayout: LinearLayout
    lateinit var clearImg: ImageView
    lateinit var rateUs: LinearLayout

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup order matters: initViews before applyTheme, editText before the connection and
        // listeners, the database before any key tap, and setupViews before applyTheme because the
        // theme styles the bound keys.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)



        toolbar = findViewById(R.id.toolbar)
        title = "Nepali"
        setSupportActionBar(toolbar)


        try {
            // Ad initialization, the banner load and the microphone permission check share one try
            // block, so an exception in any of them is printed and the rest of onCreate still
            // runs.
            MobileAds.initialize(applicationContext) { status -> onAdsInitialized(status) }
            adView = findViewById(R.id.adViewMain)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)


            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestAudioPermission()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        initViews()
        keyboardLanguage = KeyboardLanguage(applicationContext)
        drawerLayout = findViewById(R.id.drawer_layout)

        // The toggle ties the toolbar's drawer icon to drawerLayout. syncState draws the icon for
        // the current drawer state, and the drawer starts closed.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.setDrawerListener(toggle)
        toggle.syncState()
        drawerLayout.closeDrawers()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)


        //rate dialog
        RateThisApp.onCreate(this)
        val ratingDialog = RateThisApp.Config()
        ratingDialog.setTitle(R.string.app_name)
        ratingDialog.setMessage(R.string.my_own_message)
        RateThisApp.init(ratingDialog)
        RateThisApp.setCallback(object : RateThisApp.Callback {
            override fun onNoClicked() {
                onBackPressed()
            }

            override fun onCancelClicked() {
            }

            override fun onYesClicked() {
                AppSettings.setRated(this@MainActivity, true)
                onBackPressed()
            }
        })

        //find view by ids
        editText = findViewById(R.id.editText)
        //initialize the color picker
        colorPicker = AmbilWarnaDialog(this, Color.BLACK, this)

        val btnBold = findViewById<ToggleButton>(R.id.btnBold)

        val btnItalics = findViewById<ToggleButton>(R.id.btnItalics)

        val btnUnderline = findViewById<ToggleButton>(R.id.btnUnderline)

        textColorButton = findViewById(R.id.btnChangeTextColor)

        fontSizeButton = findViewById(R.id.btnChangeTextFontSize)

        fontStyleButton = findViewById(R.id.btnChangeTextFontStyles)

        fontSizeButton.setOnClickListener { view -> onFontSizeClick(view) }
        fontStyleButton.setOnClickListener { view -> onFontStyleClick(this@MainActivity, view) }
        editText.setTextSize(18.0f)
        // The current selection is saved before the picker opens, so onOk colors the range that
        // was selected when the button was pressed.
        textColorButton.setOnClickListener { view -> saveSelectionAndPickColor(this@MainActivity, view) }

        homeLayout = findViewById(R.id.home)
        defaultKeyboard = findViewById(R.id.defaultNepali)
        homeLayout.setOnClickListener { view -> closeDrawerClick(this@MainActivity, view) }

        defaultKeyboard.setOnClickListener { view -> openAddKeyboard(this@MainActivity, view) }

        translator = findViewById(R.id.translator)
        translator.setOnClickListener { view -> openTranslator(this@MainActivity, view) }
        rateUs = findViewById(R.id.rate_us)
        rateUs.setOnClickListener { view -> openPlayStoreRating(this@MainActivity, view) }

        moreApp = findViewById(R.id.moreapp)
        moreApp.setOnClickListener { view -> openDeveloperPage(this@MainActivity, view) }

        aboutUs = findViewById(R.id.aboutus)
        aboutUs.setOnClickListener { view -> openAboutUs(this@MainActivity, view) }

        settingLayout = findViewById(R.id.setting)
        settingLayout.setOnClickListener { view -> openKeyboardSettings(view) }

        guide = findViewById(R.id.guide)
        guide.setOnClickListener { view -> openGuide(view) }

        // The editor starts with AppState.savedText, which onTranslateClick sets to the last
        // trimmed text sent for translation.
        editText.setText(AppState.savedText)
        editText.setBoldToggleButton(btnBold)
        editText.setItalicsToggleButton(btnItalics)
        // A ClassFormatError while wiring the underline toggle is caught and ignored, so the
        // screen still loads without that toggle.
        try {
            editText.setUnderlineToggleButton(btnUnderline)
        } catch (error: ClassFormatError) {
        }

        editText.setText(AppState.savedText)

        editLayout = findViewById(R.id.edit_layout)
        candidateView = findViewById(R.id.candidate_view)


        // keyboardLayout (R.id.guj) holds the in-app keyboard. It starts hidden and appears when
        // the editor is touched or clicked.
        keyboardLayout = findViewById(R.id.guj)
        candidatePopup = CandidatePopup(keyboardLayout, this)
        keyboardLayout.setVisibility(View.GONE)

        // A long press hides the in-app keyboard and saves the selection for later coloring.
        // Returning true marks the long press as handled.
        editText.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                keyboardLayout.setVisibility(View.GONE)
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                return true
            }
        })

        editText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showKeyboard(view!!)
            }
        })

        editText.setOnTouchListener { view, motionEvent -> onEditTextTouch(view, motionEvent) }

        editLayout.setOnClickListener { view -> onEditTextFocus(view) }

        editLayout.setOnLongClickListener { view -> onEditTextLongClick(view) }
        Log.d("Nepali : pakegename", applicationContext.packageName)
        Log.d("Nepali : path", applicationContext.packageCodePath)

        try {

            databaseHelper = NepaliDbHelper(this)

            // If construction or ensureDatabase fails, the error is only printed. An SQLException
            // from openDatabase is logged and rethrown, so onCreate ends with it. Other
            // exceptions, such as the one !! raises when the helper is null, are printed.
            databaseHelper!!.ensureDatabase()
        } catch (ioe: Exception) {
            ioe.printStackTrace()
        }

        try {
            databaseHelper!!.openDatabase()
        } catch (sqle: SQLException) {
            Log.d("Nepali: ", sqle.message.toString())
            throw sqle
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The connection is made with a blank EditorInfo and stored in both connection fields.
        // finishComposingText ensures no composing span is active before the first key tap.
        inputConnection2 = editText.onCreateInputConnection(android.view.inputmethod.EditorInfo())
        this.inputConnection = inputConnection2
        inputConnection2?.finishComposingText()

        setupViews()
        applyTheme()
        // With the drawer open at this point, the cursor is moved to the start of the text.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            editText.setSelection(0) //Explicitly Move the Cursor of editText to 0
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.d("keyboard", "$keyCode" + "odile")
        Log.d("keyboard", "$keyCode" + "onKeyDown")
        // Back first hides the in-app keyboard and consumes the event. Only when the keyboard is
        // already hidden does the key reach the rating prompt and the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.keyboardLayout.getVisibility() == View.VISIBLE) {
            this.keyboardLayout.setVisibility(View.GONE)
            return true
        }
        // Runs on every key that gets past the check above, but only while the rated flag is
        // unset; onYesClicked in onCreate sets it, which stops this call on later presses.
        if (!AppSettings.isRated(this)) {
            RateThisApp.showRateDialog(this, R.style.MyAlertDialogStyle2)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shares the trimmed editor text through a chooser. Whitespace-only text shows a toast
     * instead. The settings item opens ImePreferences and then falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            intent.putExtra(Intent.EXTRA_TEXT,
                    editText.text.toString().trim { it <= ' ' })
            if (editText.text.toString().trim { it <= ' ' }.length > 0) {
                startActivity(
                        Intent.createChooser(
                                intent,
                                resources.getString(R.string.share_using)
                        )
                )
            } else {
                Toast.makeText(
                        applicationContext,
                        "Please Write Something",
                        Toast.LENGTH_SHORT
                )
                        .show()
            }
            return true
        }
        if (item.itemId == R.id.action_setting) {
            startActivity(Intent(this, ImePreferences::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostResume() {
        Log.d("StatusActivity", "        onPostResume")
        // Moves focus to the clear icon each time the activity finishes resuming.
        clearImg.requestFocus()

        super.onPostResume()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant produces feedback. A denial is silent, and speech then fails with the
        // recognizer's permission error.
        if (requestCode == audioPermissionRequestCode) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRestart() {
        Log.d("StatusActivity", "        onRestart")

        // Reapplies the key colors from keyboardLanguage.themeName when the user comes back to
        // this screen.
        applyTheme()

        super.onRestart()
        clearImg.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts with the in-app keyboard hidden, even if it was open before leaving.
        this.keyboardLayout.setVisibility(View.GONE)
    }


    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        // Applies the chosen color to the range saved when the picker was opened, not to the
        // current selection.
        editText.applyColor(color, selectionStart, selectionEnd)
        // textColorButton's background shows the last color applied.
        textColorButton.setBackgroundColor(color)
    }

    /**
     * Hides the system input method for the tapped view's window and shows the in-app keyboard.
     * Failures are printed.
     */
    fun showKeyboard(v: View) {
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            keyboardLayout.setVisibility(View.VISIBLE)
            isKeyboardHidden = false

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        Log.d("tamsin", "editText setOnClickListener")
    }

  lateinit var noIcon: ImageView

  override fun onCancel(dialog: AmbilWarnaDialog) {

  }

  /**
   * getComposingConnection and getLastWord expose the connection and lastWord to the suggestion
   * adapter's click handler.
   */
  fun getComposingConnection(): InputConnection? {
    return inputConnection
  }


  fun getLastWord(): String {
    return lastWord
  }

  @SuppressLint("StaticFieldLeak")
  private inner class TranslateTask : AsyncTask<String, Void, String>() {
    init {
      // Every fifth translation goes through the ad flow instead of opening the translator directly
      if (AppState.translationCount % 5 == 0) {
        showAdThenTranslator()
        showInterstitialThenTranslator()
      } else {
        startActivity(Intent(this@MainActivity, Translator::class.java))
      }
    }

    override fun onPreExecute() {
      // Registers this activity with AppState and marks a translation as started before the
      // background work runs.
      AppState.attachActivity(this@MainActivity)
      AppState.onTranslationStarted()
    }

    /**
     * Posts the text to the translation service with 10-second connection and socket timeouts and
     * reads only the first line of the reply. The line is parsed as a JSON object.
     * "sentences[*].trans" pieces are joined, and the first dictionary term is appended after a
     * blank line. Any failure outside the inner catches returns what englishMeaning held, which is
     * "" if nothing was built.
     */
    override fun doInBackground(vararg params: String): String {
      var nepali: String? = null
      var english: String? = null
      var englishMeaning = ""
      try {
        val client = DefaultHttpClient()
        val httpParams = client.params
        httpParams.setParameter("http.connection.timeout", 10000)
        httpParams.setParameter("http.socket.timeout", 10000)
        httpParams.setParameter("http.protocol.content-charset", "utf-8")
        HttpProtocolParams.setUserAgent(
          httpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)"
        )

        var responseLine: String? = null
        try {
          val query = AppController.serviceUrl("https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl=") +
              AppState.languageCode +
              "&tl=en&ie=UTF-8&oe=UTF-8&text=" +
              URLEncoder.encode(params[0], "UTF-8")

          val post = HttpPost(query)
          val entity = client.execute(post).entity

          // A buffer of 8 characters is enough because readLine keeps reading until the end of the
          // first line.
          val reader = BufferedReader(
            InputStreamReader(
              entity.content, "utf-8"
            ), 8
          )

          responseLine = reader.readLine()
        }catch (e:IOException){
          e.printStackTrace()
        }

        // When the read failed, responseLine is null and parsing cannot succeed. If a
        // JSONException is caught, json stays null, the !! below throws, and the outer catch
        // returns "".
        var json: JSONObject? = null
        try {
          json = JSONObject(responseLine)

        }catch (e:JSONException){
          e.printStackTrace()
        }
        // The loop runs once per top-level key, but only indices 0 and 1 do work. A reply with one
        // key builds only the sentence text. With two or more keys, case 1 also appends the second
        // dictionary entry.
        for (i in 0 until json!!.length()) {

          when (i) {
            0 -> {
              try {
                val jsonArray: JSONArray = json.getJSONArray("sentences")
                val paragraph = StringBuilder()
                for (p in 0 until jsonArray.length()){
                  val obj = jsonArray.getJSONObject(p)
                  paragraph.append(obj.getString("trans"))
                }
                nepali = paragraph.toString()
                if (json.has("dict")) {
                  english = json.getJSONArray("dict").getJSONObject(0)
                    .getJSONArray("terms").getString(0)
                  englishMeaning = nepali.toString() + "\n\n" + english
                } else {
                  englishMeaning = nepali.toString()
                }

                println(nepali)
              }catch (ex:Exception){
                // Retry without the last sentence entry
                try {
                  val jsonArray: JSONArray = json.getJSONArray("sentences")

                  val paragraph = StringBuilder()
                  var i =0
                  while (i<jsonArray.length()-1){
                    val obj = jsonArray.getJSONObject(i)
                    paragraph.append(obj.getString("trans"))
                    i++
                  }
                  nepali = paragraph.toString()
                  if (json.has("dict")) {
                    english = json.getJSONArray("dict").getJSONObject(0)
                      .getJSONArray("terms").getString(0)
                    englishMeaning = nepali.toString() + "\n\n" + english
                  } else {
                    englishMeaning = nepali.toString()
                  }
                }catch (e:Exception){
                  e.printStackTrace()

                  try {
                    Handler(applicationContext.mainLooper).post {
                    }
                  } catch (e: Exception) {
                    e.printStackTrace()
                  }
                  // Here only english is cleared; englishMeaning keeps whatever it held before.
                  english = ""
                }
              }
            }

            1 -> try {
              // Appends each term of the second dictionary entry on its own line. The result is
              // the sentence text, a blank line, the first term, then the list. If this block
              // throws, englishMeaning keeps what case 0 built.
              val jArray = json.getJSONArray("dict").getJSONObject(1)
                .getJSONArray("terms")
              val text = StringBuilder()
              for (j in 0 until jArray.length()) {
                text.append("${jArray.getString(j)}\n")
              }
              englishMeaning = "${nepali.toString()}\n\n$english\n$text"
            } catch (e: Exception) {
              e.printStackTrace()
            }
          }
        }
        return englishMeaning




      } catch (e: Exception) {
        e.printStackTrace()
      }
      return englishMeaning
    }

    /**
     * Saves the result in AppState.savedTranslation, marks the translation finished and increments
     * translationCount, which the next task's init uses to decide the ad path.
     */
    override fun onPostExecute(result: String) {
      Log.d(statusPrefix, "Result  $result")
      AppState.onTranslationFinished()
      AppState.savedTranslation = result
      AppState.translationCount = AppState.translationCount + 1

    }
  }
    /**
     * Static state and handlers shared by all instances: editText, toolbar and the last measured
     * view rectangle live here. Click handlers take the activity explicitly so they can reach its
     * private fields.
     */
    companion object {
        private var keyboardRect: Rect? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var editText: MyEditText

        lateinit var toolbar: Toolbar


        /**
         * Records the font-style button's screen rectangle in keyboardRect, then opens the
         * typeface list. A null view makes the !! throw.
         */
        private fun onFontStyleClick(activity: MainActivity, keyView: View?) {
            getViewRect(keyView)
            activity.showFontPicker(keyView!!)
        }


        /**
         * Saves the static editText's selection into the activity before showing the picker,
         * because onOk colors that saved range.
         */
        private fun saveSelectionAndPickColor(activity: MainActivity, keyView: View?) {
            activity.selectionStart = editText.selectionStart
            activity.selectionEnd = editText.selectionEnd
            activity.colorPicker!!.show()
        }

        private fun closeDrawerClick(activity: MainActivity, keyView: View?) {
            activity.drawerLayout.closeDrawers()
        }

        /**
         * Opens AddKeyboard without closing the drawer, unlike the other drawer entries.
         */
        private fun openAddKeyboard(activity: MainActivity, keyView: View?) {
            val intent = Intent(activity, AddKeyboard::class.java)
            activity.startActivity(intent)
        }

        private fun openTranslator(activity: MainActivity, keyView: View?) {
            activity.drawerLayout.closeDrawers()
            val translatorIntent = Intent(activity, Translator::class.java)
            activity.startActivity(translatorIntent)
        }

        private fun openPlayStoreRating(activity: MainActivity, v: View?) {
            activity.drawerLayout.closeDrawers()
            // Tries the store app's own URI scheme first. If no app handles it,
            // ActivityNotFoundException falls back to the web page for the same package. The flags
            // keep the store page out of this app's history and let it open as its own document.
            val uri = "market://details?id=" + activity.applicationContext.packageName
            val goToMarket = Intent(Intent.ACTION_VIEW, uri.toUri())
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            try {
                activity.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        ("http://play.google.com/store/apps/details?id=" + activity.applicationContext.packageName).toUri()
                    )
                )
            }
        }

        private fun openDeveloperPage(activity: MainActivity, v: View?) {
            activity.drawerLayout.closeDrawers()
            val i = Intent(
                Intent.ACTION_VIEW,
                "https://play.google.com/store/apps/developer?id=Example+Apps".toUri()
            )
            // The flags keep the developer page out of this task's history and open it as a
            // separate document.
            i.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            activity.startActivity(i)
        }

        private fun openAboutUs(activity: MainActivity, view: View?) {
            // Callbacks are installed before the ad is shown, so dismissal or a failure to show
            // opens AboutUS. With no ad loaded, AboutUS opens at once. The fullscreen window flag
            // is cleared afterwards.
            activity.drawerLayout.closeDrawers()
            activity.showAdThenAboutUs()
            activity.showInterstitialThenAboutUs()
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        /**
         * getKeyboardRect returns the rectangle last stored by getViewRect or setKeyboardRect,
         * which may be null.
         */
        fun getKeyboardRect(): Rect? = keyboardRect
        fun setKeyboardRect(rect: Rect?) {
            keyboardRect = rect
        }

        private fun onTranslateClick(instance: MainActivity, view: View) {
            // The text is trimmed of characters ≤ ' ' and written back to both the editor and
            // AppState.savedText. Empty text only shows a toast. Online, the same text is sent
            // twice: through translateText, whose reply is only logged, and through TranslateTask,
            // whose result is saved. hasSavedWord is set whenever the text is non-empty, online or
            // not.
            val rawInput = editText.text.toString()
            val trimmedText = rawInput.trim { it <= ' ' }
            AppState.savedText = trimmedText
            editText.setText(AppState.savedText)
            if (AppState.savedText.length > 0) {
                try {
                    // If encoding throws, encodedText keeps its earlier value.
                    instance.encodedText = URLEncoder.encode(AppState.savedText, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                if (AppState.isOnline(instance)) {
                    instance.translateText(editText.text.toString())
                    instance.TranslateTask().execute(editText.text.toString())
                }
                AppState.hasSavedWord = true
            } else {
                Toast.makeText(
                    instance.applicationContext,
                    "Please Enter the text",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        /**
         * Sets LaunchState.keyboardSettingsShown before opening ImePreferences in a new task.
         */
        private fun onSettingsClick(instance: MainActivity, view: View) {
            val intent = Intent(instance, ImePreferences::class.java)
            LaunchState.keyboardSettingsShown = true
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            instance.startActivity(intent)
        }



        private fun onDeleteClick(instance: MainActivity, view: View) {
            // Asks for confirmation before clearing the editor, and an empty editor gets a toast
            // instead. Both suggestion lists are cleared right away, whatever the answer.
            if (editText.text!!.length > 0) {
                val builder = AlertDialog.Builder(instance)
                builder.setMessage("Are you sure you want to Delete?").setCancelable(false)
                    .setPositiveButton("Yes") { dialog, which -> onConfirmDelete(dialog, which) }
                    .setNegativeButton("No") { dialog, which -> onCancelDelete(dialog, which) }
                val alertDialog = builder.create()
                alertDialog.show()
            } else {
                Toast.makeText(
                    instance.applicationContext,
                    "Please write something!",
                    Toast.LENGTH_LONG
                ).show()
            }
            AppState.englishSuggestions.clear()
            AppState.wordNames.clear()
        }
        private fun onConfirmDelete(dialog: DialogInterface, which: Int) {
            editText.setText("")
        }
        private fun onCancelDelete(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
        /**
         * onSpaceClick and onSpaceLayoutClick both go through commitSpace, so the key and its
         * wrapper behave the same.
         */
        private fun onSpaceClick(instance: MainActivity, view: View) {
            instance.commitSpace()
        }
        private fun onSpaceLayoutClick(instance: MainActivity, view: View) {
            instance.commitSpace()
        }
        private fun onPopupButtonClick(instance: MainActivity, view: View) {
            instance.setupPopup()
        }
        /**
         * Dismisses an open candidate popup, then flips between the in-app keyboard and the system
         * one. When the in-app keyboard ends up visible, the system input method is hidden; when
         * it ends up hidden, the system one is forced to show.
         */
        private fun onKeyboardToggleClick(instance: MainActivity, view: View) {
            try {
                if (instance.candidatePopup.isShowing) {
                    instance.candidatePopup.dismiss()
                }
                if (!instance.isKeyboardHidden) {
                    instance.keyboardLayout.visibility = View.GONE
                    instance.isKeyboardHidden = true
                } else if (instance.isKeyboardHidden) {
                    instance.keyboardLayout.visibility = View.VISIBLE
                    instance.isKeyboardHidden = false
                }
                if (instance.keyboardLayout.visibility == View.VISIBLE) {
                    instance.keyboardLayout.visibility = View.VISIBLE
                    (instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, 0)
                } else {
                    instance.keyboardLayout.visibility = View.GONE
                    (instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Toggles case inside a language: "Nepali" ↔ "Nepali_Shift" and "ABC" ↔ "abc". In symbol
         * modes it returns without any change. The show*Layout methods set currentLanguage again,
         * to the same value assigned here.
         */
        private fun onShiftClick(instance: MainActivity, view: View) {
            if (instance.currentLanguage == "Nepali") {
                instance.currentLanguage = "Nepali_Shift"
                instance.isLetterMode = true
                instance.showNepaliShiftLayout()
            } else if (instance.currentLanguage == "Nepali_Shift") {
                instance.currentLanguage = "Nepali"
                instance.isLetterMode = false
                instance.showNepaliLayout()
            } else if (instance.currentLanguage == "ABC") {
                instance.currentLanguage = "abc"
                instance.isLetterMode = false
                instance.showLowercaseLayout()
            } else if (instance.currentLanguage == "abc") {
                instance.currentLanguage = "ABC"
                instance.isLetterMode = true
                instance.showUppercaseLayout()
            } else {
                return
            }
            instance.autoShiftPending = true
        }
        private fun onSymbolClick(instance: MainActivity, view: View) {
            // Cycles between letters and symbols. Both Nepali letter modes go to "Nepali_No",
            // which returns to base Nepali, so shift is lost. "abc" and "ABC" go to "English_No",
            // which returns to lowercase.
            if (instance.currentLanguage == "Nepali" || instance.currentLanguage == "Nepali_Shift") {
                instance.currentLanguage = "Nepali_No"
                instance.setNumberLayout()
            } else if (instance.currentLanguage == "Nepali_No") {
                instance.currentLanguage = "Nepali"
                instance.isLetterMode = false
                instance.autoShiftPending = true
                instance.showNepaliLayout()
                return
            } else if (instance.currentLanguage == "abc" || instance.currentLanguage == "ABC") {
                instance.currentLanguage = "English_No"
                instance.showSymbolKeyboard()
            } else {
                if (instance.currentLanguage == "English_No") {
                    instance.currentLanguage = "abc"
                    instance.isLetterMode = false
                    instance.autoShiftPending = true
                    instance.showLowercaseLayout()
                }
                return
            }
            instance.autoShiftPending = false
        }
        /**
         * Hides the in-app keyboard and forces the system input method to toggle, handing typing
         * over to it.
         */
        private fun onHideKeyboardClick(instance: MainActivity, view: View) {
            try {
                instance.keyboardLayout.visibility = View.GONE
                (instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        0
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Switching language discards the word in progress: both suggestion lists, composingText
         * and composingBuffer are reset before the new layout and its empty list are shown.
         */
        private fun onLanguageSwitchChanged(instance: MainActivity, button: CompoundButton, isChecked: Boolean) {
            AppState.wordNames.clear()
            AppState.englishSuggestions.clear()
            instance.updateLastWord()
            instance.composingText = ""
            instance.composingBuffer.setLength(0)
            Log.d("isChecked", "     $isChecked")
            if (isChecked) {
                instance.showSuggestions(AppState.englishSuggestions)
                instance.showLowercaseLayout()
            } else {
                instance.showSuggestions(AppState.wordNames)
                instance.showNepaliLayout()
            }
        }

        /**
         * Hides the suggestion bar, settings icon and language switch and shows the listening text
         * before starting recognition. onEndOfSpeech restores them.
         */
        private fun onSpeakClick(instance: MainActivity, view: View) {
            instance.suggestionRecyclerView.visibility = View.GONE
            instance.settingApp.visibility = View.GONE
            instance.changeKeyboardLang.visibility = View.GONE
            instance.listeningText!!.visibility = View.VISIBLE
            instance.startSpeechRecognition()
        }

    /**
     * Returns the view's bounds in screen coordinates and stores them in keyboardRect as a side
     * effect. For a 100×60 view at (40, 900) the result is left 40, top 900, right 140, bottom
     * 960. A null view returns null and leaves keyboardRect unchanged.
     */
    fun getViewRect(view: View?): Rect? {
      val location = IntArray(2)
      if (view == null) return null
      try {
        view.getLocationOnScreen(location)
      } catch (e: NullPointerException) {
        return null
      }
      keyboardRect = Rect()
      keyboardRect!!.left= location[0]

      keyboardRect!!.top = location[1]

      keyboardRect!!.right= keyboardRect!!.left+view.width
      keyboardRect!!.bottom = keyboardRect!!.top+view.height



      return keyboardRect
    }
    }
}
