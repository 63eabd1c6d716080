package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.R
import c5.SuggestionAdapter
import f5.AppState
import f5.SessionManager
import i2.AnimationHelper
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener,
    TextToSpeech.OnInitListener {

    lateinit var languageSpinner : android.widget.Spinner
    var typedText: String? = null
    var pendingText = ""
    var layoutMode = 0
    private var TAG = "NepaliStatus : "
    private var languageNames: Array<String>? = null
    var dictionaryWords: Array<String>? = null
    lateinit var currentLang: String
    lateinit var languageCode: String
    private var animationHelper: AnimationHelper? = null
    lateinit var tts: TextToSpeech

    lateinit var mAdView: AdView

    lateinit var changeKeyboardLag: Switch
    lateinit var settingApp: ImageView
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var HorizontalLayout: LinearLayoutManager
    lateinit var adapter: SuggestionAdapter
    lateinit var inputMethodManager: InputMethodManager
    var inputConnection: InputConnection? = null
    lateinit var sessionManager: SessionManager
    lateinit var speechRecognizer: SpeechRecognizer
    private lateinit var stateview: TextView
    lateinit var speakImageView: ImageView

    lateinit var mButton21: ImageView
    lateinit var mButton36: ImageView
    lateinit var mButtonDelete: ImageView
    lateinit var buttonEmoji: ImageView

    lateinit var row1: LinearLayout
    lateinit var row2: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var row4: LinearLayout

    lateinit var guj: LinearLayout
    lateinit var pageLayout: LinearLayout
    lateinit var candidate_view: LinearLayout
    lateinit var guj_layout: LinearLayout

    lateinit var popup: CandidatePopup
    var composingText: String = ""

    private lateinit var button33: Button
    lateinit var button_33_layout: LinearLayout
    lateinit var button_36_layout: LinearLayout
    lateinit var button_delete_layout: LinearLayout
    lateinit var buttonEmoji_layout: LinearLayout
    lateinit var counterText: TextView
    lateinit var guj_edittext: EditText
    lateinit var button_21_layout: LinearLayout

    private lateinit var button32: Button
    private lateinit var button34: Button

    lateinit var buttonAbc: Button
    lateinit var imageView8: Button
    private var backIcon: ImageView? = null

    /**
     * Starts as "Nepali", so before any mode change the Nepali suggestion list is the one cleared.
     */
    private var currentMode: String? = "Nepali"
    var mainInputConnection: InputConnection? = null

    companion object

    // Commits the chosen candidate to the input
    inner class CommitListener : CandidateAdapter.CandidateListener {
        override fun commitSuggestion(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    // A null inputConnection throws inside the try and is only printed, so
                    // committing without a connection does not crash.
                    inputConnection!!.commitText(candidate.text, 1)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class PopupListener : CandidatePopup.CandidatePopupListener {
        override fun onDismissed() {
            popup.isShowing
        }

        override fun onStateChanged(isCandidequeActive: Int) {}
    }

    @SuppressLint("WrongConstant")
    fun initViews() {
        changeKeyboardLag = findViewById(R.id.buttonChangeLang)
        suggestionRecyclerView = findViewById(R.id.recyclerviewsug)
        // Horizontal and not reversed, so suggestions read left to right.
        HorizontalLayout = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        suggestionRecyclerView.layoutManager = HorizontalLayout
        settingApp = findViewById(R.id.imagesetting)
        settingApp.setOnClickListener { view: View ->
            openKeyboardSettings(this, view)
        }

        changeKeyboardLag.setOnCheckedChangeListener { button, isChecked ->
            onLanguageToggled(this, button, isChecked)
        }
        stateview = findViewById<View>(R.id.textSpeech) as TextView
        speakImageView = findViewById(R.id.speakImageView)
        speakImageView.setOnClickListener {view: View ->
            onMicClick(this, view)
        }
    }

    /**
     * Empties the suggestion list for the current mode, refreshes the bar, and commits a single
     * space.
     */
    fun clearSuggestionsAndCommitSpace() {

        // Mode names are matched case-sensitively. For any other mode, no list is cleared, but the
        // space is still committed.
        if (currentMode.equals("abc") || currentMode.equals("ABC")) {
            // The list is cleared before it is handed to showSuggestions, so the bar is rebuilt
            // empty.
            AppState.englishSuggestions.clear()
            showSuggestions(AppState.englishSuggestions)
        } else if (currentMode.equals("Nepali") || currentMode.equals("Nepali_Shift")) {
            AppState.nepaliSuggestions.clear()
            showSuggestions(AppState.nepaliSuggestions)
        }

        // Requires mainInputConnection to be set. Unlike the suggestion tap handler, a null here
        // is not caught and throws.
        mainInputConnection!!.commitText(" ", 1)

    }

    /**
     * Maps sessionManager.theme to a background colour, a key drawable, a special-key drawable and
     * an accent colour, then applies them.
     */
    fun applyTheme() {
        // All four values must be assigned in every branch below. The compiler rejects a new theme
        // branch that leaves one unset.
        val backgroundColorRes: Int
        val keyBackgroundRes: Int
        val keyBackgroundSpecialKeyRes: Int
        val colorAccentBackgroundSpecialKeyRes: Int

        // Determine which theme is currently active
        when {
            sessionManager.theme == "white" -> {
                backgroundColorRes = R.color.bg
                keyBackgroundRes = R.drawable.theme_white
                keyBackgroundSpecialKeyRes = R.drawable.key_background_special_key
                colorAccentBackgroundSpecialKeyRes = R.color.specialkeybg
            }

            sessionManager.theme == "black" -> {

                backgroundColorRes = R.color.blackkeyboardbg
                keyBackgroundRes = R.drawable.theme_black
                keyBackgroundSpecialKeyRes = R.drawable.key_normal_black_color_special
                colorAccentBackgroundSpecialKeyRes = R.color.black_keyboard_bg_candidate
            }

            sessionManager.theme == "wild_watermelon" -> {

                backgroundColorRes = R.color.WildWatermelon_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_watermelon
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_watermelon_special
                colorAccentBackgroundSpecialKeyRes = R.color.WildWatermelon
            }

            sessionManager.theme == "west_side" -> {

                backgroundColorRes = R.color.West_Side
                keyBackgroundRes = R.drawable.key_theme_westside
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_westside_special
                colorAccentBackgroundSpecialKeyRes = R.color.West_Side_key_special_bg
            }

            sessionManager.theme == "purple_heart" -> {

                backgroundColorRes = R.color.Purple_Heart
                keyBackgroundRes = R.drawable.key_theme_purpleheart
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_purpleheart_special
                colorAccentBackgroundSpecialKeyRes = R.color.Purple_Heart_key_special_bg
            }

            sessionManager.theme == "malachite" -> {
                backgroundColorRes = R.color.Malachite_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_malachite
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_malachite_special
                colorAccentBackgroundSpecialKeyRes = R.color.Malachite
            }

            sessionManager.theme == "malachite_font" -> {

                backgroundColorRes = R.color.Malachite_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_malachite_font
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_malachite_font_special
                colorAccentBackgroundSpecialKeyRes = R.color.malachite_key_special_bg
            }

            sessionManager.theme == "lipstick" -> {

                backgroundColorRes = R.color.Lipstick
                keyBackgroundRes = R.drawable.key_theme_lipstick
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_lipstick_special
                colorAccentBackgroundSpecialKeyRes = R.color.Lipstick_key_special_bg
            }

            sessionManager.theme == "coral_red" -> {

                backgroundColorRes = R.color.Coral_Red
                keyBackgroundRes = R.drawable.key_theme_coralred
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_coralred_special
                colorAccentBackgroundSpecialKeyRes = R.color.coral_red_key_special_bg
            }

            sessionManager.theme == "back_westside" -> {

                backgroundColorRes = R.color.BLACK
                keyBackgroundRes = R.drawable.key_theme_back_westside
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_back_westside_special
                colorAccentBackgroundSpecialKeyRes = R.color.West_Side_key_special_bg_black
            }

            sessionManager.theme == "caribbean_green" -> {

                backgroundColorRes = R.color.white
                keyBackgroundRes = R.drawable.key_theme_caribbean_green
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_caribbean_green_special
                colorAccentBackgroundSpecialKeyRes = R.color.Caribbean_Green_special_bg
            }
            else -> {
                // Default background and key background
                backgroundColorRes = R.color.transparent
                keyBackgroundRes = R.drawable.key_background_new
                keyBackgroundSpecialKeyRes = R.drawable.key_background_new
                colorAccentBackgroundSpecialKeyRes = R.color.imagekeybg
            }
        }

        // Apply settings
        applyKeyboardTheme(
            resources.getColor(backgroundColorRes),
            keyBackgroundRes,
            keyBackgroundSpecialKeyRes,
            colorAccentBackgroundSpecialKeyRes
        )

        // Image themes use the drawable named after the theme as the "guj" background
        if (AppState.imageThemes.contains(
                sessionManager.theme
            )
        ) {
            // getIdentifier returns 0 when no drawable is named exactly after the theme.
            // setBackgroundResource(0) then clears the background, so each entry in imageThemes
            // needs a matching drawable name.
            guj.setBackgroundResource(
                resources.getIdentifier(
                    sessionManager.theme,
                    "drawable",
                    packageName
                )
            )
            // Image themes put the default key background behind the candidate strip instead of
            // the theme colour, so the strip stays readable over the picture.
            candidate_view.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.key_background_new
                )
            )
        }
    }

    /**
     * Shows the given words in the horizontal suggestion bar.
     */
    fun showSuggestions(suggestions: ArrayList<String>) {
        // A new adapter is built on every call. The click handler reads from the same list object
        // it was given, so clearing that list later also changes what a tap would commit.
        adapter = SuggestionAdapter(this, suggestions) { view: View, position: Int ->
            try {
                // Removes the composing word plus one more character before the cursor, then
                // commits the chosen suggestion in their place. With composingText "ram", four
                // characters are deleted. Any exception, including a null mainInputConnection, is
                // swallowed, so the tap then does nothing.
                mainInputConnection!!.deleteSurroundingText(composingText.length + 1, 0)
                mainInputConnection!!.commitText(suggestions.get(position), 1)
            } catch (e: Exception) {
            }
        }
        suggestionRecyclerView.adapter = adapter
    }
}
