package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText

import f5.AppState
import f5.Preferences
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {
    //region Fields
    private var inputConnection: InputConnection? = null
    private var dataHelper: i2.a_2? = null
    lateinit var speechRecognizer: SpeechRecognizer
    lateinit var word: String
    private lateinit var button24: Button
    private lateinit var button26: Button
    private lateinit var button27: Button
    private lateinit var button28: Button
    private lateinit var button32: Button
    lateinit var button36Layout: LinearLayout
    lateinit var candidateLayout: LinearLayout
    private var currentMode = "Nepali"
    private var currentKey = ""
    private var englishComposed = ""
    private var composingText = ""
    private  var asteriskButton: Button? = null
    private var pendingText = ""
    private val textBuffer = StringBuilder()
    private lateinit var suggestionRecyclerView: RecyclerView
    private var clearImage: ImageView? = null
    private var button31: Button? = null
    private var mainInputConnection: InputConnection? = null
    lateinit var encodedWord: String
    lateinit var inputEditText: EditText
    private var statusText: TextView? = null
    lateinit var adView: AdView


    //endregion
    private fun copyText(view: View) {
        // Trimming means whitespace-only text counts as empty.
        val textToCopy = getTranslateText().text.toString().trim()
        if (textToCopy.isNotEmpty()) {
            copyToClipboard(textToCopy)
            Toast.makeText(applicationContext, "Copy", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(applicationContext, "Oops write Something", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareWord(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/html"
        // This shares the typed input. shareText shares the translation instead.
        share.putExtra(Intent.EXTRA_TEXT, "Word :- " + getGujEdittext().text.toString().trim())
        startActivity(Intent.createChooser(share, "Share using"))
    }

    private fun translateWord(view: View) {
        getGuj().visibility = View.GONE
        val userInput = getGujEdittext().text.toString().trim()
        word = userInput
        if (word.isNotEmpty()) {
            try {
                // When encoding throws, encodedWord keeps whatever value it had before.
                val encodeWord = URLEncoder.encode(word, "utf-8")
                encodedWord = encodeWord
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
            if (AppState.hasConnection(this)) {
                maybeShowAd()
                // The task gets the untrimmed editor text, not word or encodedWord. When there is
                // no connection, nothing runs and no message is shown.
                TranslateTask().execute(getGujEdittext().text.toString())
            }
        } else {
            Toast.makeText(applicationContext, "Please Enter the text", Toast.LENGTH_SHORT).show()
        }
    }

    private fun clearText(view: View) {
        getGujEdittext().setText("")
        getTranslateText().text = ""

        // Resetting the composition state and both word lists means the next keystroke starts a
        // new word instead of extending the old one.
        currentKey = ""
        englishComposed = ""
        composingText = ""
        AppState.getEnglishWords().clear()
        AppState.getNepaliWords().clear()

    }

    private fun refreshSuggestions() {
        // For modes other than these four, the current suggestions are left as they are.
        val suggestions = when (currentMode) {
            "Nepali", "Nepali_Shift" -> AppState.getNepaliWords()
            "abc", "ABC" -> AppState.getEnglishWords()
            else -> return
        }
    showSuggestions(suggestions)
    }

    private fun shareText(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/html"
        share.putExtra(Intent.EXTRA_TEXT, "Word :- " + getTranslateText().text.toString().trim())
        startActivity(Intent.createChooser(share, "Share using"))

    }

    private fun speak2(text: String) {
        println("String value from text view:- $text")
        // Only API 23 and above take the four-argument speak(); API 22 and below fall back to the
        // three-argument overload. QUEUE_FLUSH drops any utterance still queued.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            getTextToSpeech().speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            getTextToSpeech().speak(text, TextToSpeech.QUEUE_FLUSH, null)
        }
        getTextToSpeech().setPitch(0.6f)
    }

    private fun onSpeakClick(view: View) {

        val toSpeak =getGujEdittext().text.toString().trim()
        speak2(toSpeak)

    }

    fun setInputConnection(inputConnection: InputConnection?) {
        this.inputConnection = inputConnection
    }

    private  fun hideSuggestions( view: View): Boolean {
        this.getGuj().visibility = View.GONE
        return false
    }

    fun setLastTranslation(s: String) {
        this.pendingText = s
    }

    private  fun toggleKeyboard(view: View) {
        try {
            // If no popup is set, this throws, and the catch below swallows the error, so the
            // toggle does nothing.
            if (getPopup()!!.isShowing) {
                getPopup()!!.dismiss()
            }

            // The shared isShown flag flips on every tap. When it was false, the candidate panel
            // is hidden and the flag becomes true, and the other way round.
            val state = MyEditText.Companion
            if (!state.isShown) {
                this.getGuj().visibility = View.GONE
                state.isShown = true
            } else if (state.isShown) {
                this.getGuj().visibility = View.VISIBLE
                state.isShown = false
            }

            // The panel and the system keyboard alternate: a visible panel hides the soft input,
            // and a hidden panel forces it open.
            if (this.getGuj().visibility == View.VISIBLE) {
                this.getGuj().visibility = View.VISIBLE
                (this.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0
                )
            } else {
                this.getGuj().visibility = View.GONE
                val inputMethodManager = this.getSystemService("input_method")
                (inputMethodManager as InputMethodManager).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private  fun hideKeyboard(view: View): Boolean {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // This throws when no view in the activity has focus.
        val activityToken = currentFocus!!
        inputMethodManager.hideSoftInputFromWindow(activityToken.windowToken, 0)
        MyEditText.isShown = false
        return false
    }


    private fun onLanguageToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Both word lists are emptied before showSuggestions, so the bar shown after a toggle
        // starts empty.
        AppState.getEnglishWords().clear()
        AppState.getNepaliWords().clear()
        updateCurrentWord()
        composingText = ""
        textBuffer.setLength(0)
        Log.d("isChecked", "     " + isChecked)
        // A checked toggle pairs the Nepali word list with the English lowercase layout. An
        // unchecked toggle pairs the English list with the Nepali layout.
        if (isChecked) {
            showSuggestions(AppState.getNepaliWords());
            showEnglishLowercase();

        } else {
            showSuggestions(AppState.getEnglishWords());

            showNepaliLayout();
        }


    }

    private fun onMicClick(view: View) {
        suggestionRecyclerView.visibility = View.GONE
        getSettingApp().visibility = View.GONE
        getChangeKeyboardLag().visibility = View.GONE
        // The status text takes the place of the suggestion bar and its buttons while listening.
        // onEndOfSpeech restores them.
        statusText!!.visibility = View.VISIBLE
        startSpeechRecognition()


    }

    private fun openKeyboardSettings(view: View) {
        val keyboardSetting = Intent(applicationContext, com.teltator.nepalikeyboard.Activitys.KeyboardSetting::class.java)
        // The flag is recorded before the settings screen is launched.
        Preferences.setKeyboardSettingsShown(true)
        keyboardSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(keyboardSetting)

    }

    fun getStatusTextView(): TextView? {
        return statusText

    }

    private fun startSpeechRecognition() {
        // A new recognizer is created on every start. onError destroys it, so no instance is
        // reused across sessions.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(applicationContext)
        val intentRecognise = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intentRecognise.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,packageName)
        intentRecognise.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // This is the BCP-47 tag for Nepali as spoken in Nepal.
        intentRecognise.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ne-NP")
        // Partial results are what drive onPartialResults, which keeps the status text updated
        // while the user speaks.
        intentRecognise.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        speechRecognizer.setRecognitionListener(object : RecognitionListener {

            override fun onReadyForSpeech(bundle: Bundle?) {
                getStatusTextView()!!.text = "Speak now"
            }


            override fun onBeginningOfSpeech() {
                getStatusTextView()!!.text = "Listening..."


            }


            override fun onEndOfSpeech() {
                // This undoes the hiding done in onMicClick once the user stops speaking.
                suggestionRecyclerView.visibility = View.VISIBLE
                getSettingApp().visibility = View.VISIBLE
                getChangeKeyboardLag().visibility = View.VISIBLE
                getStatusTextView()!!.visibility = View.GONE


            }
            override fun onError(i: Int) {
                var message: String = "unknown!!"
                message = when (i) {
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
                Log.d("SpeechStatus", message)
                // This releases the recognizer after any error, whether or not its code is listed
                // above. Unlisted codes log "unknown!!".
                speechRecognizer.destroy()
                reloadInputState();
            }

            override fun onResults(bundle: Bundle) {

                val data: List<String>? = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (data != null) {
                    // data[0] is the top-ranked hypothesis, and an empty list would throw here.
                    // CURSOR_UPDATE_IMMEDIATE equals 1, so as newCursorPosition it leaves the
                    // cursor just after the committed text.
                    getMainInputConnection()!!.commitText(data[0], InputConnection.CURSOR_UPDATE_IMMEDIATE)
                }

            }

            override fun onPartialResults(bundle: Bundle) {
                var transcribe_text = ""

                for (str in bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!) {
                    transcribe_text += s5.d_2.e(" $str")
                }
                val data: List<String> = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                // The status line shows the last entry of the partial list, not the first.
                var partial_results = data[data.size- 1]
                Log.d("JOHNDOE", partial_results.toString() + "")

                Log.i("TEST", "partial_results: $partial_results")
                getStatusTextView()!!.text = partial_results
            }

            override fun onEvent(i: Int, bundle: Bundle?) {}

            override fun onBufferReceived(bytes: ByteArray?) {}

            override fun onRmsChanged(v: Float) {}
        })

        speechRecognizer.startListening(intentRecognise)


    }
    private fun loadInterstitialAd2() {
        // Create the adRequest.
        val adRequest: y1.f_2 = y1.f_2.a_2().c()

        // Load an interstitial ad.
        i2.a_2.a(this, getResources().getString(R.string.interstitialAdId), adRequest, object : i2.b_2() {
            // On a failed load the ad reference is cleared, so a stale ad is never kept.
            override fun a(adError: y1.l_2) {
                Log.d(getLogTag(), adError.c())
                dataHelper = null
            }

            override fun b(interstitialAd: i2.a_2) {
                Log.d(getLogTag(), "Ad was loaded.")
                // Only a successfully loaded ad is stored here.
                dataHelper = interstitialAd
            } })}

    private fun setupPopup() {

        // The popup is anchored to the getGuj() view. Listeners are set only after init and
        // attach.
        setPopup(CandidatePopup(this.getGuj(), this))
        this.getPopup().init()
        this.getPopup().attach()
        this.getPopup().setCommitListener(CommitListener())
        this.getPopup().setClickListener(PopupClickListener())
        this.getPopup().setPopupListener(PopupListener())
    }

    inner class CommitListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitSuggestion(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    val inputConnection = this@Translator.getInputConnection()!!
                    // A newCursorPosition of 1 places the cursor after the inserted candidate. A
                    // missing input connection throws and is caught below.
                    inputConnection.commitText(candidate.text(), 1)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }


        }
    }

    inner class PopupListener : CandidatePopup.PopupEventListener {


        override fun onDismissed() {
            getPopup().isShowing
        }

        override fun onStateChanged(state: Int) {
        }
    }

    inner class PopupClickListener : CandidatePopup.ViewTapListener {
        override fun onViewTapped(v: View) {
        }
    }


    companion object
}
