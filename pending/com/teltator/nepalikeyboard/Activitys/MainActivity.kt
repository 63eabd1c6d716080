package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Spannable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText
import data.AppState
import data.KeyboardLanguage

import candidates.CandidateAdapter
import candidates.CandidatePopup
import model.Candidate
import app.database.NepaliDbHelper
import adapters.SuggestionAdapter
import yuku.ambilwarna.AmbilWarnaDialog

class MainActivity : AppCompatActivity(), View.OnClickListener,
    AmbilWarnaDialog.OnAmbilWarnaListener {

    lateinit var aboutUs: LinearLayout
    lateinit var contentLayout: LinearLayout
    lateinit var centerPanel: LinearLayout
    lateinit var row1: LinearLayout
    lateinit var row2: LinearLayout
    lateinit var row4: LinearLayout
    lateinit var row5: LinearLayout
    lateinit var row6: LinearLayout

    lateinit var translateImage: ImageView
    lateinit var backgroundIcon: ImageView

    private var keyButton14: Button? =
        null
    private var keyButton15: Button? =
        null
    private var ampersandButton: Button? =
        null
    private var keyButton17: Button? =
        null
    private var closeParenButton: Button? =
        null
    private var keyButton19: Button? =
        null
    private var closeBraceButton: Button? =
        null
    private var exclamationButton: Button? =
        null
    private var quoteButton: Button? =
        null
    private var apostropheButton: Button? =
        null
    private var colonButton: Button? =
        null
    private var semicolonButton: Button? =
        null
    private var degreeButton: Button? =
        null
    private var lessThanButton: Button? =
        null
    private var greaterThanButton: Button? =
        null
    private var underscoreButton: Button? =
        null
    private var slashButton: Button? =
        null
    private var asteriskButton: Button? =
        null
    private var minusButton: Button? =
        null
    private var plusButton: Button? =
        null
    private var divideButton: Button? =
        null
    private var percentButton: Button? =
        null
    private var equalsButton: Button? =
        null
    private var pipeButton: Button? =
        null
    private var dandaButton: Button? =
        null
    private var abcButton: Button? =
        null
    private var commaButton: Button? =
        null
    private var spaceButton: Button? =
        null
    private var emojiButton: Button? =
        null
    private var periodButton: Button? =
        null
    private var digit1Button: Button? =
        null
    private var digit2Button: Button? =
        null
    private var digit3Button: Button? =
        null
    private var digit4Button: Button? =
        null
    private var digit5Button: Button? =
        null
    private var digit6Button: Button? =
        null
    private var digit7Button: Button? =
        null
    private var digit8Button: Button? =
        null
    private var digit9Button: Button? =
        null
    private var digit0Button: Button? =
        null
    private var atButton: Button? =
        null
    private var hashButton: Button? =
        null
    private var dollarButton: Button? =
        null

    /**
     * Values read by the shown code are "Nepali", "Nepali_Shift", "abc", "ABC" and "English_No".
     */
    private var currentLanguage: String? =
        "Nepali"
    var inputConnection: InputConnection? = null
    private var composingText: String? = ""
    private var lastSuggestion: String? =
        ""
    private var databaseHelper: NepaliDbHelper? =
        null
    lateinit var editLayout: LinearLayout
    lateinit var candidateView: LinearLayout
    private var backIcon: ImageView? =
        null
    private var fontSizeButton: ImageView? =
        null
    private var arrowIcon: ImageView? =
        null
    private var selectionStart = 0
    private var selectionEnd = 0
    lateinit var spannableText: Spannable
    lateinit var popupWindow: PopupWindow
    lateinit var adapter: KeyboardLanguage
    private var colorPicker: AmbilWarnaDialog? =
        null
    lateinit var drawerLayout: DrawerLayout
    private var isLetterMode = true
    private var autoShiftPending = true
    private var isKeyboardHidden = true
    lateinit var buttonEmoji: ImageView
    private var statusLabel: String? =
        "Typing"
    private var composingText2: String? =
        ""
    var inputConnection2: InputConnection? = null
    lateinit var keyboardView: CandidatePopup
    lateinit var button21Layout: LinearLayout
    lateinit var letterLayout: LinearLayout
    lateinit var aboutUsLayout: LinearLayout
    lateinit var numberLayout: LinearLayout

    lateinit var buttonEmojiLayout: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var button33Layout: LinearLayout

    lateinit var emojiLayout: LinearLayout
    lateinit var bottomBar: LinearLayout
    lateinit var button21: ImageView
    lateinit var currentWord: String

    lateinit var button36: ImageView
    lateinit var changeKeyboardLag: Switch
    lateinit var deleteButton: ImageView
    lateinit var settingApp: ImageView
    lateinit var keyboardIcon: ImageView
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var suggestionAdapter: SuggestionAdapter
    lateinit var layoutManager: LinearLayoutManager
    private val composingBuffer: StringBuilder =
        StringBuilder()
    private val defaultColumns: Int = 1

    lateinit var speechRecognizer: SpeechRecognizer
    var listeningText: TextView? = null
    private val requestCode: Int = 1
    var statusPrefix: String? =
        "NepaliStatus: "

    private var interstitialAd: InterstitialAd? = null
    lateinit var logoIcon: ImageView
    lateinit var contentLayout2: LinearLayout
    lateinit var adView: AdView

    /**
     * Only the Nepali pair and the "abc"/"ABC" pair pick a word list. Any other value, such as
     * "English_No" set by showSymbolKeyboard, returns early, so showSuggestions is not called and
     * the current suggestions stay as they are.
     */
    private fun updateSuggestions() {
        val words: ArrayList<String>
        if ((currentLanguage == "Nepali") || (currentLanguage == "Nepali_Shift")) {
            words = AppState.nepaliWords
        } else if ((currentLanguage == "abc") || (currentLanguage == "ABC")) {
            words = AppState.englishWords
        } else {
            return
        }
        showSuggestions(words)
    }


    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this, resources.getString(R.string.interstitialAdId), adRequest,
            object : InterstitialAdLoadCallback() {
                // Clearing the field on failure means an ad from an earlier load is never kept
                // once a later load fails.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(statusPrefix, adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(statusPrefix, "Ad was loaded.")
                    // The qualifier is needed because the callback parameter shadows the property
                    // name. Without it, the assignment would target the parameter and the loaded
                    // ad would be lost.
                    this@MainActivity.interstitialAd = interstitialAd


                }
            })
    }


    /**
     * Creates a new recognizer on every call, because onError destroys the current one and it
     * cannot be reused after that.
     */
    private fun startSpeechRecognition() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.applicationContext)

        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_CALLING_PACKAGE,
            packageName
        )
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // "ne-NP" is the BCP 47 tag for Nepali as used in Nepal, so recognition runs in Nepali
        // whatever the device locale is.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ne-NP")
        // Partial results are needed for onPartialResults to fire; without them listeningText only
        // changes on the ready and beginning callbacks.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                listeningText!!.text = "Speak now"
            }

            override fun onBeginningOfSpeech() {
                listeningText!!.text = "Listening..."
            }

            override fun onRmsChanged(rmsdB: Float) {}

            override fun onBufferReceived(bs: ByteArray?) {}

            override fun onEndOfSpeech() {
                suggestionRecyclerView.visibility= View.VISIBLE

                settingApp.visibility= View.VISIBLE
                this@MainActivity.changeKeyboardLag.visibility= View.VISIBLE

                listeningText!!.visibility = View.GONE
            }

            // The message is only logged and is never shown to the user. After the recognizer is
            // destroyed, suggestions are refreshed so the typing area goes back to its usual
            // state.
            override fun onError(errorCode: Int) {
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


                refreshSuggestions()
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}
            override fun onPartialResults(bundle: Bundle) {
                var str: String? = ""
                for (result in bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!) {
                    str += " $result".trimIndent()
                }
                // Shows the last entry of the partial list, so an empty list throws at
                // results.size - 1.
                val results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                val test = results[results.size - 1]
                Log.d("JOHNDOE", test.toString())
                Log.i("TEST", "partial_results: $test")
                listeningText!!.text = test
            }




            // Commits only the first entry of the result list, and inputConnection2 must be set by
            // then. A 1 as the cursor argument leaves the cursor just after the inserted text. A
            // null list returns without committing, but an empty list throws on results[0].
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

        speechRecognizer.startListening(speechRecognizerIntent)
    }

    /**
     * "English_No" is not matched by updateSuggestions, so no suggestions are offered while this
     * layout is up. isLetterMode false records that the keys now carry symbols, not letters.
     */
    private fun showSymbolKeyboard() {
        currentLanguage = "English_No"

        plusButton!!.visibility = View.GONE


        // Uses the white arrow when adapter.name is one of AppState.getLanguageCodes(), and the
        // plain arrow otherwise.
        if (AppState.getLanguageCodes().contains(adapter.name)) {
            this.button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            this.button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }

        this.row1.visibility = View.VISIBLE
        this.slashButton!!.visibility = View.VISIBLE
        this.dandaButton!!.visibility = View.VISIBLE

        isLetterMode = false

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
        keyButton14!!.text = "₹"
        keyButton15!!.text = "?"
        ampersandButton!!.text = "&"
        keyButton17!!.text = "("
        closeParenButton!!.text = ")"
        keyButton19!!.text = "{"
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
        abcButton!!.text = "ABC"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    inner class CommitTextListener :
        CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            // The catch also takes a null inputConnection, so a candidate tap with no connection
            // is printed and does not crash. A null candidate is ignored.
            try {
                if (candidate != null) {

                    inputConnection!!.commitText(candidate.text, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    inner class BackspaceListener :
        CandidatePopup.PopupEventListener {
        override fun onDeleteClick(view: View) {
            // Sends only ACTION_DOWN with zero times, meta state, device and scan code. The
            // soft-keyboard flag marks the event as coming from on-screen keys, and
            // FLAG_KEEP_TOUCH_MODE keeps the view out of keyboard-navigation mode.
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

    companion object {
        /**
         * Companion fields are static, so editText outlives any single MainActivity instance. It
         * must be assigned before any handler below reads it, or access throws
         * UninitializedPropertyAccessException.
         */
        private var anchorRect: Rect? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var editText: MyEditText

        lateinit var toolbar: Toolbar

        /**
         * keyView must be non-null, or the !! throws before the picker opens.
         */
        private fun handleKeyClick(activity: MainActivity, keyView: View?) {
            val rect = getViewRect(keyView)
            activity.showFontPicker(keyView!!)
        }


        /**
         * Stores the selection before the dialog opens, so the range is still known once the
         * dialog has taken focus. colorPicker must already be created, or the !! throws.
         */
        private fun saveSelectionAndPickColor(activity: MainActivity, keyView: View?) {
            activity.selectionStart = editText.selectionStart
            activity.selectionEnd = editText.selectionEnd
            activity.colorPicker!!.show()
        }

        private fun closeDrawerClick(activity: MainActivity, keyView: View?) {
            activity.drawerLayout.closeDrawers()
        }

        private fun openAddKeyboard(activity: MainActivity, keyView: View?) {
            val intent = Intent(activity, AddKeyboard::class.java)
            activity.startActivity(intent)
        }

        private fun openTranslator(activity: MainActivity, keyView: View?) {
            activity.drawerLayout.closeDrawers()
            val translatorIntent = Intent(activity, Translator::class.java)
            activity.startActivity(translatorIntent)
        }

        /**
         * Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls
         * back to the web page, and that second start is not guarded. NO_HISTORY keeps the store
         * off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
         */
        private fun openPlayStoreRating(activity: MainActivity, v: View?) {
            activity.drawerLayout.closeDrawers()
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
            i.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            activity.startActivity(i)
        }

        /**
         * The fullscreen flag is cleared after the drawer closes, so the about-us view shows with
         * the status bar.
         */
        private fun closeDrawerAndReset(activity: MainActivity, view: View?) {
            activity.drawerLayout.closeDrawers()
            activity.showAdThenAboutUs()
            activity.showInterstitialThenAboutUs()
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
