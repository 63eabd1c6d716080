package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.teltator.nepalikeyboard.BuildConfig
import com.teltator.nepalikeyboard.R
import helpers.AnimationHelper

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * Nullable and filled in onCreate; every later use goes through !!, so nothing here may run
     * before onCreate.
     */
    private var presage: Presage? = null
    private var typeWriter: Typewriter? = null

    private lateinit var translator: EditText

    private var closeImage: ImageView? = null
    private var speakImage: ImageView? = null
    private var speakImage1: ImageView? = null
    private var copyImage: ImageView? = null
    private var copyImage1: ImageView? = null
    private var shareImage: ImageView? = null
    private var shareImage1: ImageView? = null

    private lateinit var dataHelper: AnimationHelper
    private lateinit var textToSpeech: TextToSpeech
    lateinit var currentLang: String

    private lateinit var dictionaryWords: Array<String>
    private lateinit var language: Array<String>
    private lateinit var languageReposcon: Array<String>

    private var sentenceBuilder = StringBuilder()

    lateinit var row1: LinearLayout
    lateinit var row2: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var row4: LinearLayout
    lateinit var button33Layout: LinearLayout
    lateinit var button21Layout: LinearLayout
    lateinit var button36Layout: LinearLayout
    lateinit var buttonDeleteLayout: LinearLayout
    lateinit var buttonEmojiLayout: LinearLayout

    private var isBigAlphabets = false
    private var isLanguage = false
    private var isSymbols = false

    companion object {
        /**
         * Shared by every instance of this activity and kept across recreation. It holds the typed
         * text with whitespace removed, and each delete path trims its last character too.
         */
        var stringBuilder = StringBuilder()
    }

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
    private var button34: Button? = null
    private var button35: Button? = null
    lateinit var button21: ImageView
    lateinit var button36: ImageView
    lateinit var buttonDelete: ImageView
    lateinit var buttonEmoji: ImageView

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translator1)
        bindViews()

        // Header takes the full parent width and only the height its content needs.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<View>(R.id.customHeaderView).layoutParams = layoutParams
        translator = findViewById(R.id.tv_translate)
        textToSpeech = TextToSpeech(this, this);

        // Same view as translator, reached through its Typewriter type, so edits through either
        // one change the same field.
        typeWriter = findViewById(R.id.tv_translate)
        presage = Presage.getInstance(this)
        presage!!.isConfigChanged
        presage!!.config = BuildConfig.presageConfig

        val imeBroadcastReceiver = object : ImeBroadcastReceiver() {

            override fun selectionChanged(
                start: Int, end: Int, newStart: Int, newEnd: Int, committedLength: Int
            ) {
                super.selectionChanged(start, end, newStart, newEnd, committedLength)
            }
        }
        imeBroadcastReceiver.register(this)
        val predictionCallback = object : PredictionCallback {
            override fun predictionChanged(predictions: Array<String>) {
            }
        }
        presage!!.setPredictionCallback(predictionCallback)
        // Sorted copies are kept, so lookups see alphabetical order rather than resource order.
        dictionaryWords = resources.getStringArray(R.array.A_to_Z).sortedArray()
        // Must come after bindViews, because button17 is only assigned there and would otherwise
        // be passed as null.
        dataHelper = AnimationHelper(this, button17)
        dataHelper.clicked()
        dataHelper.setAdapter()
        language = resources.getStringArray(R.array.Language).sortedArray()
        languageReposcon = resources.getStringArray(R.array.languageCode).sortedArray()

        presage!!.setPrefixForSuffix("ko")

        // Repeats deletion while the backspace key is held down
        buttonDelete.setOnTouchListener { _, event ->
            when (event.action) {
                // The first repeat fires 100 ms after the press; holding for one second removes up
                // to about ten characters.
                MotionEvent.ACTION_DOWN -> handler.postDelayed(repeatRunnable, repeatInterval)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(repeatRunnable)
                    // Releasing the key empties the whole sentence, not just what the repeats
                    // removed.
                    sentenceBuilder.clear()
                    translator.setText(sentenceBuilder.toString())
                }
            }
            true
        }
    }

    /**
     * Needs setContentView first, because every findViewById here would return null and the casts
     * would throw.
     */
    fun bindViews() {
        closeImage = findViewById<View>(R.id.iv_close_translate) as ImageView
        speakImage = findViewById<View>(R.id.iv_speak_translate) as ImageView
        speakImage1 = findViewById<View>(R.id.iv_speak_translate1) as ImageView
        copyImage = findViewById<View>(R.id.iv_copy_translate) as ImageView
        copyImage1 = findViewById<View>(R.id.iv_copy_translate1) as ImageView
        shareImage = findViewById<View>(R.id.iv_Share_translate) as ImageView
        shareImage1 = findViewById<View>(R.id.iv_share_translate1) as ImageView
        row1 = findViewById<View>(R.id.row1) as LinearLayout
        row2 = findViewById<View>(R.id.row2) as LinearLayout
        row3 = findViewById<View>(R.id.row3) as LinearLayout
        row4 = findViewById<View>(R.id.row4) as LinearLayout
        buttonEmoji = findViewById<View>(R.id.buttonEmoji) as ImageView
        button1 = findViewById<View>(R.id.button_1) as Button
        button2 = findViewById<View>(R.id.button_2) as Button
        button3 = findViewById<View>(R.id.button_3) as Button
        button4 = findViewById<View>(R.id.button_4) as Button
        button5 = findViewById<View>(R.id.button_5) as Button
        button6 = findViewById<View>(R.id.button_6) as Button
        button7 = findViewById<View>(R.id.button_7) as Button
        button8 = findViewById<View>(R.id.button_8) as Button
        button9 = findViewById<View>(R.id.button_9) as Button
        button0 = findViewById<View>(R.id.button_0) as Button
        atSignButton = findViewById<View>(R.id.button_11) as Button
        button12 = findViewById<View>(R.id.button_12) as Button
        button13 = findViewById<View>(R.id.button_13) as Button
        button14 = findViewById<View>(R.id.button_14) as Button
        button15 = findViewById<View>(R.id.button_15) as Button
        ampersandButton = findViewById<View>(R.id.button_16) as Button
        button17 = findViewById<View>(R.id.button_17) as Button
        button18 = findViewById<View>(R.id.button_18) as Button
        button19 = findViewById<View>(R.id.button_19) as Button
        button20 = findViewById<View>(R.id.button_20) as Button
        exclamationButton = findViewById<View>(R.id.mbutton_11) as Button
        keyQuote = findViewById<View>(R.id.mbutton_12) as Button
        apostropheButton = findViewById<View>(R.id.mbutton_13) as Button
        colonButton = findViewById<View>(R.id.mbutton_14) as Button
        keyG = findViewById<View>(R.id.mbutton_15) as Button
        degreeButton = findViewById<View>(R.id.mbutton_16) as Button
        keyJ = findViewById<View>(R.id.mbutton_17) as Button
        greaterThanButton = findViewById<View>(R.id.mbutton_18) as Button
        keyL = findViewById<View>(R.id.mbutton_19) as Button
        keySlash = findViewById<View>(R.id.mbutton_20) as Button
        button21 = findViewById<View>(R.id.button_21) as ImageView
        asteriskButton = findViewById<View>(R.id.button_22) as Button
        button23 = findViewById<View>(R.id.button_23) as Button
        button24 = findViewById<View>(R.id.button_24) as Button
        button25 = findViewById<View>(R.id.button_25) as Button
        button26 = findViewById<View>(R.id.button_26) as Button
        button27 = findViewById<View>(R.id.button_27) as Button
        button28 = findViewById<View>(R.id.button_28) as Button
        button29 = findViewById<View>(R.id.button_29) as Button
        button31 = findViewById<View>(R.id.button_31) as Button
        button32 = findViewById<View>(R.id.button_32) as Button
        button33 = findViewById<View>(R.id.button_33) as Button
        button34 = findViewById<View>(R.id.button_34) as Button
        button35 = findViewById<View>(R.id.button_35) as Button
        button36 = findViewById<View>(R.id.button_36) as ImageView
        buttonDelete = findViewById<View>(R.id.button_delete) as ImageView
        button21Layout = findViewById<View>(R.id.button_21_layout) as LinearLayout
        buttonDeleteLayout = findViewById<View>(R.id.button_delete_layout) as LinearLayout
        buttonEmojiLayout = findViewById<View>(R.id.buttonEmoji_layout) as LinearLayout
        button33Layout = findViewById<View>(R.id.button_33_layout) as LinearLayout
        // Taps anywhere on the wider layout act as taps on the space key itself.
        button33Layout.setOnClickListener { button33!!.performClick() }
        button36Layout = findViewById<View>(R.id.button_36_layout) as LinearLayout
        button1!!.setOnClickListener(this)
        button2!!.setOnClickListener(this)
        button3!!.setOnClickListener(this)
        button4!!.setOnClickListener(this)
        button5!!.setOnClickListener(this)
        button6!!.setOnClickListener(this)
        button7!!.setOnClickListener(this)
        button8!!.setOnClickListener(this)
        button9!!.setOnClickListener(this)
        button0!!.setOnClickListener(this)
        atSignButton!!.setOnClickListener(this)
        button12!!.setOnClickListener(this)
        button13!!.setOnClickListener(this)
        button14!!.setOnClickListener(this)
        button15!!.setOnClickListener(this)
        ampersandButton!!.setOnClickListener(this)
        button17!!.setOnClickListener(this)
        button18!!.setOnClickListener(this)
        button19!!.setOnClickListener(this)
        button20!!.setOnClickListener(this)
        exclamationButton!!.setOnClickListener(this)
        keyQuote!!.setOnClickListener(this)
        apostropheButton!!.setOnClickListener(this)
        colonButton!!.setOnClickListener(this)
        keyG!!.setOnClickListener(this)
        degreeButton!!.setOnClickListener(this)
        keyJ!!.setOnClickListener(this)
        greaterThanButton!!.setOnClickListener(this)
        keyL!!.setOnClickListener(this)
        keySlash!!.setOnClickListener(this)
        // These keys only flip mode flags and type nothing, so they bypass onClick.
        button21.setOnClickListener { isBigAlphabets = !isBigAlphabets }
        asteriskButton!!.setOnClickListener(this)
        button23!!.setOnClickListener(this)
        button24!!.setOnClickListener(this)
        button25!!.setOnClickListener(this)
        button26!!.setOnClickListener(this)
        button27!!.setOnClickListener(this)
        button28!!.setOnClickListener(this)
        button29!!.setOnClickListener(this)
        button31!!.setOnClickListener { isSymbols = !isSymbols }
        button32!!.setOnClickListener(this)
        // Space goes at the end and the caret follows it, whatever the caret position was.
        button33!!.setOnClickListener {
            sentenceBuilder.append(" ")
            translator.setText(sentenceBuilder.toString())
            translator.setSelection(sentenceBuilder.length)
        }
        button34!!.setOnClickListener { isLanguage = !isLanguage }
        button35!!.setOnClickListener(this)
        button36.setOnClickListener(this)
        buttonDelete.setOnLongClickListener {
            sentenceBuilder.clear()
            stringBuilder.clear()
            translator.setText(sentenceBuilder.toString())
            true
        }
        // Leaves isLanguage as it is; only the symbol and capital modes are reset.
        buttonEmoji.setOnClickListener {
            isSymbols = false
            isBigAlphabets = false
        }
        buttonDelete.setOnClickListener(this)
    }

    /**
     * Created during construction, so it runs on the thread that built the activity, which here is
     * the main thread.
     */
    private val handler = android.os.Handler()
    private val repeatInterval: Long = 100
    /**
     * Reposts itself every repeatInterval until removed on key release, on cancel or in onPause.
     */
    private val repeatRunnable = object : Runnable {
        override fun run() {
            // Stops the cycle once the field is empty, because it returns before reposting.
            if (typeWriter!!.text.isEmpty()) return
            // The guard keeps deleteCharAt from being called with index -1 when the builder is
            // already empty.
            if (sentenceBuilder.isNotEmpty()) sentenceBuilder.deleteCharAt(sentenceBuilder.length - 1)
            translator.setText(sentenceBuilder.toString())
            if (stringBuilder.isNotEmpty()) stringBuilder.deleteCharAt(stringBuilder.length - 1)
            handler.postDelayed(this, repeatInterval)
            typeWriter!!.composingText = sentenceBuilder.toString()
            typeWriter!!.commitText(sentenceBuilder)
            predict(typeWriter!!.value)
        }
    }

    /**
     * Every view routed here other than button_delete must be a Button, because the else branch
     * casts to it.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.button_delete) {
            val oldStr = translator.text.toString()
            // A null field or text shorter than two characters becomes empty. For example "ab"
            // becomes "a" and "a" becomes "".
            val str: CharSequence? =
                if (translator.text == null || oldStr.length < 2) "" else oldStr.substring(
                    0, oldStr.length - 1
                )
            sentenceBuilder = StringBuilder(str.toString())
            translator.setText(sentenceBuilder.toString())
            // The field ends up showing the typewriter value minus its last character, replacing
            // the text set just above.
            typeWriter!!.value = typeWriter!!.value.dropLast(1)
            translator.setText(typeWriter!!.value)
            // Caret goes to the sentence length, so that length must not exceed the text now in
            // the field.
            translator.setSelection(sentenceBuilder.length)
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            typeWriter!!.composingText = translator.text.toString()
            typeWriter!!.commitText(translator.text.toString())
            predict(typeWriter!!.value)
        } else {
            val key = (view as Button).text.toString()

            // Treats a null field as empty so the key can still be appended.
            val currentText = translator.text ?: ""
            val updatedText = currentText.toString() + (view as Button).text.toString()
            sentenceBuilder = StringBuilder(updatedText)
            translator.setText(sentenceBuilder.toString())
            translator.text.insert(translator.selectionStart, key)
            // Runs of whitespace are dropped, so "a b  c" is stored as "abc".
            stringBuilder = StringBuilder(updatedText.replace(Regex("\\s+"), ""))

            // Only the pressed key is passed as composing and committed text, not the whole
            // sentence.
            typeWriter!!.composingText = key
            typeWriter!!.commitText(key)
            predict(typeWriter!!.value)
        }
    }

    override fun onInit(status: Int) {
        // Success needs no action; only failure to start speech is reported.
        if (status != TextToSpeech.SUCCESS) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops a held-delete repeat so it cannot keep deleting while the activity is not in
        // front.
        handler.removeCallbacks(repeatRunnable)
    }
}
