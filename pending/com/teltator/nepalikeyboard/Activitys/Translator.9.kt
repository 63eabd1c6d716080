package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.Context
import android.database.SQLException
import android.os.AsyncTask
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import app.database.NepaliDbHelper

import adapters.SuggestionAdapter

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText

import common.AppState
import common.KeyboardLanguage

import candidates.CandidateAdapter
import candidates.CandidatePopup

import models.Candidate

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.HttpParams
import org.apache.http.params.HttpProtocolParams
import org.json.JSONArray

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {
    lateinit var adView: AdView
    private var closeImage: ImageView? = null
    lateinit var tts: TextToSpeech
    private var speakImage2: ImageView? = null
    private var inputConnection2: InputConnection? = null
    lateinit var inputMethodManager: InputMethodManager
    private var backIcon: ImageView? = null
    lateinit var changeKeyboardLag: Switch
    lateinit var speechRecognizer: SpeechRecognizer
    var typedText: String? = null
    lateinit var layoutManager: LinearLayoutManager
    lateinit var SuggestionListAdapter: SuggestionAdapter
    lateinit var guj: LinearLayout
    lateinit var translate_txt: TextView
    lateinit var gujLayout: LinearLayout
    private var clearImage: ImageView? = null
    lateinit var inputEditText: EditText
    private lateinit var statusText: TextView
    var languageNames: Array<String>? = null
    lateinit var sessionManager: KeyboardLanguage
    var keyIndex: Int = 0
    lateinit var candidateLayout: LinearLayout
    lateinit var settingApp: ImageView
    private var copyImage: ImageView? = null
    lateinit var imageButton: Button
    private var copyImage1: ImageView? = null
    private var backspaceIcon: ImageView? = null
    lateinit var row4: LinearLayout
    lateinit var word: String
    lateinit var speakImageView: ImageView
    lateinit var pageLayout: LinearLayout
    var inputConnection: InputConnection? = null
    private val textBuffer = StringBuilder()
    lateinit var translat_img: Button
    private var dbHelper: NepaliDbHelper? = null
    private lateinit var button25: Button
    private lateinit var button29: Button
    lateinit var spinner: Spinner
    lateinit var currentLang: String;
    private var isEnabled = true
    var logTag = "NepaliStatus : "

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Speech output is always set to the US English locale, whatever target language is
            // selected.
            var result = tts!!.setLanguage(Locale.US)

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported")
                Toast.makeText(
                    applicationContext,
                    "This Language Not Supported to Speak ",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                speakImage2!!.isEnabled = true
                backIcon!!.isEnabled = true
            }
        } else {
            Log.e("TTS", "Initilization Failed!")
        }
    }

    @SuppressLint(
        "ClickableViewAccessibility",
        "WrongViewCast"
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_translator)
        title = "Translator"

        sessionManager = KeyboardLanguage( applicationContext)
        inputEditText = findViewById(R.id.guj_edittext)

        translate_txt = findViewById(R.id.translate_txt)
        translat_img = findViewById(R.id.translat_img)
        imageButton = findViewById(R.id.imageView08)
        spinner = findViewById(R.id.spinner)
        candidateLayout = findViewById(R.id.candidate_view)
        pageLayout = findViewById(R.id.translate_layout)
        gujLayout = findViewById(R.id.guj_layout)

        initLanguageTables()
        Log.d(logTag + "be count", AppState.status.toString())

        MobileAds.initialize(this@Translator) { b ->
            ignoreResponse(
                b
            )
        }


        adView = findViewById<View>(R.id.adViewtra) as AdView

        // Create an ad request.
        val adIdView = AdRequest.Builder().build()
        // Start loading the ad.
        adView.loadAd(adIdView)
        initViews()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        loadInterstitialAd()
        bindViews()

        // languageNames must be non-null by now; otherwise the !! makes onCreate throw.
        val strValues = languageNames!!

         val  dataAdapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_item,
            strValues
        )

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        AppState.registerListener(this)
        spinner.adapter = dataAdapter
        // Position 18 must be a valid index into languageNames, or the spinner has no matching
        // entry.
        spinner.setSelection(18)
        guj = findViewById(R.id.guj)
        popup = CandidatePopup(guj, this)
        inputEditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                try {
                    guj.visibility = View.VISIBLE
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    // The system soft keyboard is hidden so that only the in-app panel guj is
                    // shown for typing.
                    imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        inputEditText.setOnTouchListener { view, motionEvent ->
            onTouchHideKeyboard(
                this,
                view,
                motionEvent
            )
        }


        inputEditText.setOnLongClickListener  { view ->
            hideSuggestions(
                this,
                view
            )
        }
        gujLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                // This keeps the system keyboard from reappearing on later focus changes of the
                // custom edit text.
                MyEditText.setShowSoftInput(false)

                guj.visibility = View.VISIBLE
            }
        })
        gujLayout.setOnLongClickListener  { view ->
            hideKeyboard(
                this,
                view
            )
        }

        spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                     lastTranslation = spinner.selectedItem.toString()
                    keyIndex = position
                    Log.d(logTag + "position", keyIndex.toString())

                    Log.d(logTag + "item", lastTranslation.toString())
                    // This must be assigned before TranslateTask starts, because doInBackground
                    // reads typedText for the target language.
                    typedText = languageNames!![position]
                    Log.d(logTag + "abc", typedText!!)
                    guj.visibility = View.GONE
                    word = inputEditText.text.toString().trim()

                    // Input is trimmed first, so whitespace-only text counts as empty and shows
                    // the prompt instead of starting a request.
                    if (word.length > 0) {
                        try {
                            currentLang = URLEncoder.encode(word, "utf-8").toString()
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }


                        // Without a connection nothing is sent and no message is shown, so the
                        // previous translation stays visible.
                        if (AppState.hasInternet(this@Translator)) {
                            refreshKeys(this@Translator)
                            // The untrimmed text is sent, even though the emptiness check above
                            // used the trimmed copy.
                            TranslateTask().execute(inputEditText.text.toString())
                        }
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "Please Enter the text",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

        imageButton.setOnClickListener(View.OnClickListener { v -> toggleKeyboard(this, v) })
        // This restores a previously saved word and its translation, with the cursor at the end of
        // the text. The pending flag is then cleared so the state is not restored again.
        if (AppState.hasSavedWord()) {
            inputEditText.setText(AppState.savedWord())
            inputEditText.setSelection(inputEditText.length())
            translate_txt.text = AppState.savedTranslation()
            spinner.setSelection(18)
            AppState.setPending(false)

        }
        translat_img.setOnClickListener(View.OnClickListener { v -> translateWord(this, v) })
        try {
            dbHelper = NepaliDbHelper(this)
            dbHelper!!.ensureDatabase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If the constructor above threw, dbHelper is still null. The resulting
        // NullPointerException falls into the generic catch, while an SQLException is logged and
        // rethrown, ending onCreate.
        try {
            dbHelper!!.openDatabase()
        } catch (sqle: SQLException) {
            Log.d("Nepali: ", sqle.message.toString())
            throw sqle
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Candidates are committed through this connection to the EditText rather than through a
        // system keyboard. Both fields hold the same connection.
        inputConnection2 = inputEditText.onCreateInputConnection(EditorInfo())
        inputConnection = inputConnection2
        if (inputConnection2 != null) {
            inputConnection2!!.finishComposingText()
        }

        // Initialization completes asynchronously in onInit. Until it reports success with an
        // available language, the speak and back icons are not enabled there.
        tts = TextToSpeech(applicationContext, this)//text to speech
        closeImage!!.setOnClickListener(View.OnClickListener { v -> clearText(this, v) })
        speakImage2!!.setOnClickListener(View.OnClickListener { v -> onSpeakClick(this, v) })
        backIcon!!.setOnClickListener(View.OnClickListener { v -> onTrimmedOutputClick(this, v) })
        clearImage!!.setOnClickListener(View.OnClickListener { v -> onCopyClick(this, v) })
        copyImage1!!.setOnClickListener(View.OnClickListener { v -> copyText(this, v) })
        backspaceIcon!!.setOnClickListener(View.OnClickListener { v -> shareWord(this, v) })
        copyImage!!.setOnClickListener(View.OnClickListener { v -> shareText(this, v) })
        applyTheme();


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // The first back press only hides the typing panel; the default back handling runs only
        // when the panel is already hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && guj.visibility == View.VISIBLE) {
            guj.visibility = View.GONE
            return true
        } else {
            Log.d("Nepali : ", "else")
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPostResume() {
        guj.requestFocus()
        super.onPostResume()
    }

    override fun onRestart() {
        applyTheme()
        super.onRestart()

        guj.requestFocus()

    }

    override fun onResume() {
        super.onResume()
        // The panel starts hidden each time the activity returns to the foreground, and the user
        // must tap the input again to show it.
        guj.visibility = View.GONE

    }

    inner class CommitListener :
        CandidateAdapter.CandidateSelectionListener {

        override fun commitSuggestion(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    // A cursor position of 1 places the cursor just after the committed text, so
                    // repeated picks append in order.
                    inputConnection!!.commitText(candidate.text, 1);
                } catch (e: Exception) {
                    e.printStackTrace();
                }


            }
        }

    }

    inner class PopupListener : CandidatePopup.PopupEventListener {
        override fun onStateChanged(
            state: Int
        ) {
        }

        override fun onDismissed() {
            popup.isShowing()
        }
    }

    inner class PopupClickListener :
        CandidatePopup.PopupTapListener {
        override fun onViewTapped(v: View) {
        }
    }

    /**
     * The HTTP call runs in doInBackground, off the main thread. onPreExecute and onPostExecute
     * run on the UI thread, so they may touch AppState and the views.
     */
    private inner class TranslateTask : AsyncTask<String?, Void?, String>() {
        protected override fun onPreExecute() {
            AppState.onTranslationStarted()
        }

        override fun doInBackground(vararg params: String?): String {
            var httpPost: HttpPost
            var convertedString =""
            val defaultHttpClient =
                DefaultHttpClient()
            val httpParams: HttpParams = defaultHttpClient.params
            // Used as milliseconds for both the connect and the read timeout, so each stage of a
            // request can wait up to 10 seconds.
            val i: Int = 10000

            httpParams.setParameter("http.connection.timeout", i)
            httpParams.setParameter("http.socket.timeout", i)
            httpParams.setParameter("http.protocol.content-charset", "utf-8")

            HttpProtocolParams.setUserAgent(
                httpParams,
                "AndroidTranslate/2.5.3 2.5.3 (gzip)"
            )
            try {
                // Only the query text is URL-encoded. The sl value from AppState.sourceCode() and
                // the tl value from typedText are concatenated as they are, so they must already
                // be URL-safe.
                httpPost = HttpPost(
                    "https://translate.googleapis.com/translate_a/single?client=gtx&ie=UTF-8&oe=UTF-8&sl=" +
                            AppState.sourceCode() + "&tl=" + typedText + "&dt=t&q=" +
                            URLEncoder.encode(
                                params[0],
                                "UTF-8"
                            )
                )



                val httpResponse = defaultHttpClient.execute(httpPost)

                val inputStream = httpResponse.entity.content
                var bufferedReader = BufferedReader(
                    InputStreamReader(inputStream, "utf-8"), 8
                )
                val resp = bufferedReader.readLine()
                Log.d("check response", "==>"+resp)

                // The body is read as a single line and parsed as nested JSON arrays. Any network,
                // encoding or parse failure is caught below, so the task then returns an empty
                // string rather than throwing.
                val jArr =
                    JSONArray(resp).getJSONArray(0)
                        .getJSONArray(0)
                val len = jArr.length()
                for (k in 0..<len) {
                    if (k > 0) {
                        convertedString = jArr.get(0).toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This stays "" unless the parsing succeeds, so a failed request clears translate_txt
            // in onPostExecute instead of keeping the old result.
            return convertedString
        }

        /**
         * onTranslationDone runs before the text is set, so it is called whether the result is a
         * translation or empty.
         */
        override fun onPostExecute(resp: String) {
            Log.d(logTag, "Result  $resp")
            AppState.onTranslationDone()
            translate_txt!!.text = resp
        }
    }

    companion object

}
