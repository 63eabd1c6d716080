package com.teltator.nepalikeyboard.Activitys

import adapters.SuggestionAdapter
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import helpers.AnimationHelper
import candidates.CandidateAdapter
import candidates.CandidatePopup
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
import com.teltator.nepalikeyboard.Keyboard.ImePreferences
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.nepalikeyboard.Utils.MyEditText
import app.database.NepaliDbHelper
import helpers.AppState
import helpers.ImeSettings
import helpers.KeyboardLanguage
import helpers.LaunchState
import models.Candidate
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.HttpParams
import org.apache.http.params.HttpProtocolParams
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * NewApi is suppressed for the whole class, so lint does not check API levels here; the calls that
 * need newer APIs are guarded by hand, as with View.setForeground in applyKeyboardTheme and the
 * four-argument speak in speakText.
 */
@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * The icon fields below get their click handlers at the end of onCreate; speakImage and
     * speakOutputImage are enabled by onInit once text-to-speech reports an available language.
     */
    private lateinit var closeImage:ImageView
    private lateinit var speakOutputImage:ImageView
    private lateinit var swapImage:ImageView
    private lateinit var copyImage:ImageView
    private lateinit var shareImage:ImageView
    /**
     * Its item positions index languageNames and languageCodes together, so a selected position
     * gives both the shown name and the request code.
     */
    lateinit var languageSpinner: Spinner
    private lateinit var speakImage:ImageView
    lateinit var globeIcon: ImageView
    /**
     * Latin letters typed for the current word in the "abc" and "ABC" modes. onClick appends each
     * key and sends the whole buffer for transliteration. The buffer is emptied when the word
     * before the cursor is blank, when a space goes through the English commit paths, and on a
     * language toggle.
     */
    private val textBuffer=StringBuilder()
    /**
     * String of the most recent character key, looked up by view id in the AppState key map for
     * currentMode. A value of " " makes the English commit paths insert a space and reset the
     * buffer instead of committing a suggestion.
     */
    private var currentKey:String=""
    /**
     * Display name of the spinner selection, set through setSelectedLanguageName; in this class it
     * is only logged.
     */
    private var selectedLanguageName:String=""
    private var savedText:String=""

    /**
     * Created in onCreate with this activity as its OnInitListener; onInit sets its language once
     * the engine reports back.
     */
    lateinit var textToSpeech: TextToSpeech
    /**
     * Its checked state selects the lowercase Latin layout and its unchecked state the Nepali
     * layout, as handled in onLanguageToggled; onMicClick hides it while speech is being taken.
     */
    lateinit var changeKeyboardLang: Switch
    lateinit var inputMethodManager: InputMethodManager

    /**
     * Parallel to languageNames: both hold 73 entries, and the same index gives a language and its
     * code, so position 18 is "English" and "en". Both arrays must keep the same length and order,
     * because the spinner position indexes languageCodes directly.
     */
    private lateinit var languageCodes: Array<String>
    private lateinit var suggestionWords: Array<String>

    /**
     * Created first in onCreate. Every layout and theme function reads its themeName, so it must
     * exist before applyTheme or any key press.
     */
    lateinit var keyboardLanguage: KeyboardLanguage

    /**
     * Horizontal strip that showSuggestions feeds; onMicClick hides it and onEndOfSpeech shows it
     * again.
     */
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: SuggestionAdapter
    /**
     * The in-app keyboard panel. Editor taps and touches and gujLayout taps show it; the back key,
     * onResume, a translation, a spinner choice, the system-keyboard key and a long press on the
     * editor hide it, and toggleKeyboard flips it.
     */
    lateinit var guj:LinearLayout
    lateinit var keyboardLayout: LinearLayout

  /**
   * Prefix for this class's log tags; several calls append a word to it, giving tags such as
   * "NepaliStatus : response".
   */
  private  var  logTag: String = "NepaliStatus : "

    /**
     * Created and opened in onCreate. The key handlers dereference it with !!, so it must be
     * non-null before any Nepali lookup or offline English suggestion runs.
     */
    private var dbHelper: NepaliDbHelper? = null


    // Put the mode to default one
    private var currentMode:String="Nepali"


    /**
     * The layout functions and the shift and number keys set this flag.
     */
    private  var isLetterMode : Boolean = true

    // Input connection
    private var inputConnection2: InputConnection? = null

    /**
     * Set true by onShiftClick and when the number key returns to a letter layout, and set false
     * after the number key opens a number layout.
     */
    private var autoShiftPending : Boolean = true


    lateinit var adView:AdView

    private val version:Int=1
    private var animationHelper: AnimationHelper? = null

    /**
     * Text to commit in the English modes. onClick appends each key to it; the offline path and
     * handleWordSuggestions replace it with the first suggestion (list index 1), commit it and
     * reset it to empty.
     */
    private var  englishComposed:String=""

    /**
     * Created in onCreate and rebuilt by setupPopup on each emoji tap; toggleKeyboard dismisses it
     * if it is showing.
     */
    lateinit var popup: CandidatePopup




    /**
     * The word before the cursor as found by updateCurrentWord, from the last space up to the
     * cursor. Its length tells the delete-and-replace calls in showSuggestions and
     * handleWordSuggestions how many characters to remove.
     */
    private var composingText:String=""


   lateinit var statusText:TextView

    /**
     * Set to "Delete" or "Typing" by onClick for the last key it handled.
     */
    private var lastAction:String="Typing"

    lateinit var lastText:String
    lateinit var resultText:String
    /**
     * Spinner position of the last selected language, stored next to targetLanguage.
     */
    var languagePosition = 0



    /**
     * Replaced on each start by startSpeechRecognition; onError destroys the current instance.
     */
    lateinit var speechRecognizer: SpeechRecognizer

    //  Arrow Image button 21
    lateinit var  shiftButton:ImageView
    // Row 0
    lateinit var shiftLayout: LinearLayout
    private lateinit var digit1Button:Button
    private lateinit var digit2Button:Button
    private lateinit var digit3Button:Button
    private lateinit var digit4Button:Button
    private lateinit var digit5Button:Button
    private lateinit var digit6Button:Button
    private lateinit var digit7Button:Button
    private lateinit var digit8Button:Button
    private lateinit var digit9Button:Button
    private lateinit var digit0Button:Button
    private lateinit var atButton:Button
    private lateinit var hashButton:Button
    private lateinit var dollarButton:Button
    private lateinit var rupeeButton:Button
    private lateinit var questionButton:Button
    private lateinit var ampersandButton:Button
    private lateinit var openParenButton:Button
    private lateinit var closeParenButton:Button
    private lateinit var openBraceButton:Button
    private lateinit var closeBraceButton:Button
    // Row1
    lateinit var letterRow1: LinearLayout
    private lateinit var exclamationButton:Button
    private lateinit var quoteButton:Button
    private lateinit var apostropheButton:Button
    private lateinit var colonButton:Button
    private lateinit var semicolonButton:Button
    private lateinit var degreeButton:Button
    private lateinit var lessThanButton:Button
    private lateinit var greaterThanButton:Button
    private lateinit var underscoreButton:Button
    // Row2
    lateinit var letterRow2: LinearLayout
    private lateinit var slashButton:Button
    private lateinit var asteriskButton:Button
    private lateinit var minusButton:Button
    private lateinit var plusButton:Button
    private lateinit var divideButton:Button
    // Row 3
    lateinit var buttonDeleteLayout: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var buttonEmojiLayout: LinearLayout
    private lateinit var percentButton:Button
    private lateinit var equalsButton:Button
    private lateinit var pipeButton:Button
    private lateinit var dandaButton:Button
    // Row 4
    lateinit var spaceLayout: LinearLayout
    lateinit var  row4Layout: LinearLayout
    lateinit var  arrowIcon: ImageView
    lateinit var deleteButton: ImageView
    lateinit var enterLayout:LinearLayout
    private lateinit var abcButton:Button
    private lateinit var commaButton:Button
    private lateinit var spaceButton:Button
    lateinit var keyboardToggleButton: Button
    lateinit var systemKeyboardButton: Button
    private lateinit var periodButton:Button
     lateinit var enterButton: ImageView
    private lateinit var counterText:TextView

    /**
     * The editor the in-app keyboard types into. onCreate builds inputConnection2 from it
     * directly, so key presses reach it without the system input method.
     */
    lateinit var inputEditText: EditText

    //Row 5
    lateinit var pageLayout:LinearLayout
    lateinit var gujLayout:LinearLayout

    /**
     * Points to the same connection as inputConnection2 after onCreate. Suggestion taps, speech
     * results, the space key and popup candidates write through this field, while onClick writes
     * through inputConnection2, so setInputConnection redirects only the former.
     */
    private var inputConnection: InputConnection? = null

    private var items: Array<String>? = null
    lateinit var keysLayout: LinearLayout
    lateinit var rowLayout: LinearLayout
    lateinit var panelLayout: LinearLayout
    private var interstitialAd: InterstitialAd? = null
    private lateinit var languageNames: Array<String>
    /**
     * Trimmed editor text, checked for emptiness before a translation starts.
     */
    lateinit var word: String
    lateinit var encodedWord: String
    lateinit var candidateLayout: LinearLayout
    private var copyOutputImage: ImageView? = null
    private var shareOutputImage: ImageView? = null
    lateinit var buttonEmoji: ImageView
    /**
     * Code from languageCodes for the spinner selection; TranslateTask puts it into the tl
     * parameter of its request. It stays null until the spinner listener first runs.
     */
    var targetLanguage: String? = null
    var layoutMode = 0
    lateinit var languageCode: String
    lateinit var settingApp: ImageView
    lateinit var speakImageView: ImageView
    lateinit var currentLanguage: String
    lateinit var translateText: TextView
    lateinit var translateButton: Button

    /*
                      -------------------------------------------------------------------------------------
                       MAIN IMPLEMENTATION FOR THE  Translator BASE
                      -------------------------------------------------------------------------------------
                      */
    @SuppressLint("SetTextI18n")
    private fun showSymbolKeyboard()
    {
       // Symbol mode sets currentMode to "English_No" and isLetterMode to false. showUppercaseLayout sets
       // currentMode to "ABC" but does not set isLetterMode back, so it stays false after a return to
       // letters.
       currentMode="English_No"
        // plusButton is hidden in symbol mode, so its "+" label below is not shown. showUppercaseLayout
        // makes it visible before giving it the "C" label.
        plusButton.visibility= View.GONE
        // The white arrow icon is used when the session theme is in AppState.lightTextThemes.
        // showUppercaseLayout makes the same choice between its two filled arrow icons.
        if(AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)){
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        }
        else{
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        // Row 1 is shown only in symbol mode, and showUppercaseLayout hides it again. Rows 2 to 4 are left
        // as they are here, and showUppercaseLayout makes them visible.
        letterRow1.visibility=View.VISIBLE
        // slashButton and dandaButton are used only in symbol mode. showUppercaseLayout sets both to GONE, so
        // they must be made visible again each time symbols are shown.
        slashButton.visibility=View.VISIBLE
        dandaButton.visibility=View.VISIBLE
        isLetterMode=false

        // Row 0
        digit1Button.text="1"

        // These labels are only what the user sees. In this mode onClick takes the inserted string
        // from AppState.englishSymbolKeys by view id, so changing a label here without the map
        // leaves a key showing one symbol and typing another.
        digit2Button.text="2"
            digit3Button.text="3"
         digit4Button.text="4"
         digit5Button.text="5"
         digit6Button.text="6"
         digit7Button.text="7"
         digit8Button.text="8"
         digit9Button.text="9"
         digit0Button.text="0"


        // Row 1
        atButton.text="@"
        hashButton.text="#"
        dollarButton.text="$"
         rupeeButton.text="₹"
        questionButton.text="?"
        ampersandButton.text="&"
        openParenButton.text="("
        closeParenButton.text=")"
        openBraceButton.text="{"
        closeBraceButton.text="}"

        // Row 2
        exclamationButton.text="!"
        quoteButton.text="\""
        apostropheButton.text="'"
        colonButton.text=":"
        semicolonButton.text=";"
        degreeButton.text="°"
        lessThanButton.text="<"
        greaterThanButton.text=">"
        underscoreButton.text="_"


        // Row 3
        slashButton.text="/"
        asteriskButton.text="*"
        minusButton.text="-"
        plusButton.text="+"
        divideButton.text="÷"

        // Row 4
        percentButton.text="%"
        equalsButton.text="="
        pipeButton.text="|"
        // dandaButton shows two characters here, but what a press inserts still comes from the
        // symbol key map and not from this label.
        dandaButton.text="।।"

        // Row 5
        abcButton.text="ABC"
        commaButton.text=","
        // spaceButton is the space key in both modes, and commaButton and periodButton keep "," and "." in
        // both.
        spaceButton.text=" "
        periodButton.text="."

    }


       // Show letter method
    @SuppressLint("SetTextI18n")
    private fun showUppercaseLayout() {
        // onShiftClick assigns currentMode before calling this, and this line assigns it again, so
        // both places must name "ABC".
        currentMode="ABC"
        plusButton.visibility= View.VISIBLE
        // Pick the arrow icon variant for the current language
        if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_white)
        }
        else
        {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold)
        }
        // letterRow1 is hidden and the other three row layouts are shown, undoing
        // showSymbolKeyboard, which shows letterRow1.
        letterRow1.visibility = View.GONE
        letterRow2.visibility = View.VISIBLE
        row3.visibility = View.VISIBLE
        row4Layout.visibility = View.VISIBLE

        // ROW 0
        atButton.text=resources.getString(R.string.Q)
        hashButton.text=resources.getString(R.string.W)
        dollarButton.text=resources.getString(R.string.E)
        rupeeButton.text=resources.getString(R.string.R)
        questionButton.text=resources.getString(R.string.T)
        ampersandButton.text=resources.getString(R.string.Y)
        openParenButton.text=resources.getString(R.string.U)
        closeParenButton.text=resources.getString(R.string.I)
        openBraceButton.text=resources.getString(R.string.O)
        closeBraceButton.text=resources.getString(R.string.P)


        // ROW 1
        exclamationButton.text=resources.getString(R.string.A)
        quoteButton.text=resources.getString(R.string.S)
        apostropheButton.text=resources.getString(R.string.D)
        colonButton.text=resources.getString(R.string.F)
        semicolonButton.text=resources.getString(R.string.G)
        degreeButton.text=resources.getString(R.string.H)
        lessThanButton.text=resources.getString(R.string.J)
        greaterThanButton.text=resources.getString(R.string.K)
        underscoreButton.text=resources.getString(R.string.L)

        // ROW 2
        slashButton.visibility=View.GONE
        asteriskButton.text=resources.getString(R.string.Z)
        minusButton.text=resources.getString(R.string.X)
        plusButton.text=resources.getString(R.string.C)
        divideButton.text=resources.getString(R.string.V)
        percentButton.text=resources.getString(R.string.B)
        equalsButton.text=resources.getString(R.string.N)
        pipeButton.text=resources.getString(R.string.M)
        // dandaButton carries "।।" in symbol mode and has no letter, so it is hidden rather than
        // relabelled.
        dandaButton.visibility=View.GONE

        // ROW 3
        abcButton.text="?123"
        commaButton.text=","
        spaceButton.text=" "
        periodButton.text="."

    }

    // Applies the selected theme's backgrounds, icons and text colours to the keyboard.
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun applyKeyboardTheme(
        layoutColor: Int,
        buttonBackground: Int,
        accentBackground: Int,
        textColorRes: Int
    ) {
        // buttonBackground and accentBackground are drawable resource ids, layoutColor is an
        // already resolved colour, and textColorRes is a colour resource id that this method uses
        // only for candidateLayout's background. Character keys and spaceLayout get
        // buttonBackground; abc, comma, period, the system keyboard key and the shift, delete,
        // emoji and enter layouts get accentBackground.
        digit1Button!!.background = resources.getDrawable(buttonBackground)
        digit2Button!!.background = resources.getDrawable(buttonBackground)
        digit3Button!!.background = resources.getDrawable(buttonBackground)
        digit4Button!!.background = resources.getDrawable(buttonBackground)
        digit5Button!!.background = resources.getDrawable(buttonBackground)
        digit6Button!!.background = resources.getDrawable(buttonBackground)
        digit7Button!!.background = resources.getDrawable(buttonBackground)
        digit8Button!!.background = resources.getDrawable(buttonBackground)
        digit9Button!!.background = resources.getDrawable(buttonBackground)
        digit0Button!!.background = resources.getDrawable(buttonBackground)
        atButton!!.background = resources.getDrawable(buttonBackground)
        hashButton!!.background = resources.getDrawable(buttonBackground)
        dollarButton!!.background = resources.getDrawable(buttonBackground)
        rupeeButton!!.background = resources.getDrawable(buttonBackground)
        questionButton!!.background = resources.getDrawable(buttonBackground)
        ampersandButton!!.background = resources.getDrawable(buttonBackground)
        openParenButton!!.background = resources.getDrawable(buttonBackground)
        closeParenButton!!.background = resources.getDrawable(buttonBackground)
        openBraceButton!!.background = resources.getDrawable(buttonBackground)
        closeBraceButton!!.background = resources.getDrawable(buttonBackground)
        exclamationButton!!.background = resources.getDrawable(buttonBackground)
        quoteButton!!.background = resources.getDrawable(buttonBackground)
        apostropheButton!!.background = resources.getDrawable(buttonBackground)
        colonButton!!.background = resources.getDrawable(buttonBackground)
        semicolonButton!!.background = resources.getDrawable(buttonBackground)
        degreeButton!!.background = resources.getDrawable(buttonBackground)
        lessThanButton!!.background = resources.getDrawable(buttonBackground)
        greaterThanButton!!.background = resources.getDrawable(buttonBackground)
        underscoreButton!!.background = resources.getDrawable(buttonBackground)
        slashButton!!.background = resources.getDrawable(buttonBackground)
        asteriskButton!!.background = resources.getDrawable(buttonBackground)
        minusButton!!.background = resources.getDrawable(buttonBackground)
        plusButton!!.background = resources.getDrawable(buttonBackground)
        divideButton!!.background = resources.getDrawable(buttonBackground)
        percentButton!!.background = resources.getDrawable(buttonBackground)
        equalsButton!!.background = resources.getDrawable(buttonBackground)
        pipeButton!!.background = resources.getDrawable(buttonBackground)
        dandaButton!!.background = resources.getDrawable(buttonBackground)
        abcButton!!.background = resources.getDrawable(accentBackground)
        commaButton!!.background = resources.getDrawable(accentBackground)
        systemKeyboardButton!!.background = resources.getDrawable(accentBackground)
        periodButton!!.background = resources.getDrawable(accentBackground)
        shiftLayout!!.background = resources.getDrawable(accentBackground)
        buttonDeleteLayout!!.background = resources.getDrawable(accentBackground)
        buttonEmojiLayout!!.background = resources.getDrawable(accentBackground)
        spaceLayout!!.background = resources.getDrawable(buttonBackground)
        enterLayout!!.background = resources.getDrawable(accentBackground)
        // Only names in AppState.colorBackgroundThemes get solid colours on the panel and the
        // candidate bar here; applyTheme gives image themes their pictures after this call
        // returns.
        if (AppState.colorBackgroundThemes.contains(keyboardLanguage.themeName)) {
            guj!!.setBackgroundColor(layoutColor)
            candidateLayout.setBackgroundColor(resources.getColor(textColorRes))
        }
        // Label and icon colours follow the theme set. darkTextThemes is checked first and gives
        // black text with dark icons, lightTextThemes gives white; a name in neither set leaves
        // text colours and icons as they already are.
        if (AppState.darkTextThemes.contains(keyboardLanguage!!.themeName)) {
            statusText!!.setTextColor(resources.getColor(R.color.BLACK))

            // View.setForeground needs API 23, so below that the settings and speaker icons keep
            // their layout foreground in either branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_black)
                speakImageView.foreground = resources.getDrawable(R.drawable.ic_speaker_black)
            }
            // The space key shows an icon drawable as its own background, drawn inside
            // spaceLayout, which got buttonBackground above.
            spaceButton!!.background = resources.getDrawable(R.drawable.ic_keyboard_space)
            enterButton!!.setImageResource(R.drawable.ic_keyboard_return)
            // The shift icon chosen here lasts only until the next layout function runs, since
            // each of them sets shiftButton again with the same dark or light choice.
            shiftButton!!.setImageResource(R.drawable.ic_arrow_up_bold_outline)
            buttonEmoji!!.setImageResource(R.drawable.ic_emoticon_outline)
            deleteButton!!.setImageResource(R.drawable.ic_backspace)
            digit1Button!!.setTextColor(Color.BLACK)
            digit2Button!!.setTextColor(Color.BLACK)
            digit3Button!!.setTextColor(Color.BLACK)
            digit4Button!!.setTextColor(Color.BLACK)
            digit5Button!!.setTextColor(Color.BLACK)
            digit6Button!!.setTextColor(Color.BLACK)
            digit7Button!!.setTextColor(Color.BLACK)
            digit8Button!!.setTextColor(Color.BLACK)
            digit9Button!!.setTextColor(Color.BLACK)
            digit0Button!!.setTextColor(Color.BLACK)
            atButton!!.setTextColor(Color.BLACK)
            hashButton!!.setTextColor(Color.BLACK)
            dollarButton!!.setTextColor(Color.BLACK)
            rupeeButton!!.setTextColor(Color.BLACK)
            questionButton!!.setTextColor(Color.BLACK)
            ampersandButton!!.setTextColor(Color.BLACK)
            openParenButton!!.setTextColor(Color.BLACK)
            closeParenButton!!.setTextColor(Color.BLACK)
            openBraceButton!!.setTextColor(Color.BLACK)
            closeBraceButton!!.setTextColor(Color.BLACK)
            exclamationButton!!.setTextColor(Color.BLACK)
            quoteButton!!.setTextColor(Color.BLACK)
            apostropheButton!!.setTextColor(Color.BLACK)
            colonButton!!.setTextColor(Color.BLACK)
            semicolonButton!!.setTextColor(Color.BLACK)
            degreeButton!!.setTextColor(Color.BLACK)
            lessThanButton!!.setTextColor(Color.BLACK)
            greaterThanButton!!.setTextColor(Color.BLACK)
            underscoreButton!!.setTextColor(Color.BLACK)
            slashButton!!.setTextColor(Color.BLACK)
            asteriskButton!!.setTextColor(Color.BLACK)
            minusButton!!.setTextColor(Color.BLACK)
            plusButton!!.setTextColor(Color.BLACK)
            divideButton!!.setTextColor(Color.BLACK)
            percentButton!!.setTextColor(Color.BLACK)
            equalsButton!!.setTextColor(Color.BLACK)
            pipeButton!!.setTextColor(Color.BLACK)
            dandaButton!!.setTextColor(Color.BLACK)
            abcButton!!.setTextColor(Color.BLACK)
            commaButton!!.setTextColor(Color.BLACK)
            spaceButton!!.setTextColor(Color.BLACK)
            systemKeyboardButton!!.setTextColor(Color.BLACK)
            periodButton!!.setTextColor(Color.BLACK)

        } else if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {

            statusText!!.setTextColor(resources.getColor(R.color.white))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_white)

                speakImageView.foreground =
                    resources.getDrawable(R.drawable.ic_speaker_white)
            }
            spaceButton!!.background =
                resources.getDrawable(R.drawable.ic_keyboard_space_white)
            enterButton!!.setImageResource(R.drawable.ic_keyboard_return_white)
            shiftButton!!.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
            buttonEmoji!!.setImageResource(R.drawable.ic_emoticon_outline_white)
            deleteButton!!.setImageResource(R.drawable.ic_backspace_white)
            digit1Button!!.setTextColor(Color.WHITE)
            digit2Button!!.setTextColor(Color.WHITE)
            digit3Button!!.setTextColor(Color.WHITE)
            digit4Button!!.setTextColor(Color.WHITE)
            digit5Button!!.setTextColor(Color.WHITE)
            digit6Button!!.setTextColor(Color.WHITE)
            digit7Button!!.setTextColor(Color.WHITE)
            digit8Button!!.setTextColor(Color.WHITE)
            digit9Button!!.setTextColor(Color.WHITE)
            digit0Button!!.setTextColor(Color.WHITE)
            atButton!!.setTextColor(Color.WHITE)
            hashButton!!.setTextColor(Color.WHITE)
            dollarButton!!.setTextColor(Color.WHITE)
            rupeeButton!!.setTextColor(Color.WHITE)
            questionButton!!.setTextColor(Color.WHITE)
            ampersandButton!!.setTextColor(Color.WHITE)
            openParenButton!!.setTextColor(Color.WHITE)
            closeParenButton!!.setTextColor(Color.WHITE)
            openBraceButton!!.setTextColor(Color.WHITE)
            closeBraceButton!!.setTextColor(Color.WHITE)
            exclamationButton!!.setTextColor(Color.WHITE)
            quoteButton!!.setTextColor(Color.WHITE)
            apostropheButton!!.setTextColor(Color.WHITE)
            colonButton!!.setTextColor(Color.WHITE)
            semicolonButton!!.setTextColor(Color.WHITE)
            degreeButton!!.setTextColor(Color.WHITE)
            lessThanButton!!.setTextColor(Color.WHITE)
            greaterThanButton!!.setTextColor(Color.WHITE)
            underscoreButton!!.setTextColor(Color.WHITE)
            slashButton!!.setTextColor(Color.WHITE)
            asteriskButton!!.setTextColor(Color.WHITE)
            minusButton!!.setTextColor(Color.WHITE)
            plusButton!!.setTextColor(Color.WHITE)
            divideButton!!.setTextColor(Color.WHITE)
            percentButton!!.setTextColor(Color.WHITE)
            equalsButton!!.setTextColor(Color.WHITE)
            pipeButton!!.setTextColor(Color.WHITE)
            dandaButton!!.setTextColor(Color.WHITE)
            abcButton!!.setTextColor(Color.WHITE)
            commaButton!!.setTextColor(Color.WHITE)
            spaceButton!!.setTextColor(Color.WHITE)
            systemKeyboardButton!!.setTextColor(Color.WHITE)
            periodButton!!.setTextColor(Color.WHITE)

            // Runs only for "malachite_font" when that name is also in lightTextThemes; it
            // replaces the white labels and status text just set with the Malachite colour.
            if (keyboardLanguage!!.themeName == "malachite_font") {
                statusText!!.setTextColor(resources.getColor(R.color.Malachite))
                digit1Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit2Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit3Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit4Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit5Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit6Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit7Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit8Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit9Button!!.setTextColor(resources.getColor(R.color.Malachite))
                digit0Button!!.setTextColor(resources.getColor(R.color.Malachite))
                atButton!!.setTextColor(resources.getColor(R.color.Malachite))
                hashButton!!.setTextColor(resources.getColor(R.color.Malachite))
                dollarButton!!.setTextColor(resources.getColor(R.color.Malachite))
                rupeeButton!!.setTextColor(resources.getColor(R.color.Malachite))
                questionButton!!.setTextColor(resources.getColor(R.color.Malachite))
                ampersandButton!!.setTextColor(resources.getColor(R.color.Malachite))
                openParenButton!!.setTextColor(resources.getColor(R.color.Malachite))
                closeParenButton!!.setTextColor(resources.getColor(R.color.Malachite))
                openBraceButton!!.setTextColor(resources.getColor(R.color.Malachite))
                closeBraceButton!!.setTextColor(resources.getColor(R.color.Malachite))
                exclamationButton!!.setTextColor(resources.getColor(R.color.Malachite))
                quoteButton!!.setTextColor(resources.getColor(R.color.Malachite))
                apostropheButton!!.setTextColor(resources.getColor(R.color.Malachite))
                colonButton!!.setTextColor(resources.getColor(R.color.Malachite))
                semicolonButton!!.setTextColor(resources.getColor(R.color.Malachite))
                degreeButton!!.setTextColor(resources.getColor(R.color.Malachite))
                lessThanButton!!.setTextColor(resources.getColor(R.color.Malachite))
                greaterThanButton!!.setTextColor(resources.getColor(R.color.Malachite))
                underscoreButton!!.setTextColor(resources.getColor(R.color.Malachite))
                slashButton!!.setTextColor(resources.getColor(R.color.Malachite))
                asteriskButton!!.setTextColor(resources.getColor(R.color.Malachite))
                minusButton!!.setTextColor(resources.getColor(R.color.Malachite))
                plusButton!!.setTextColor(resources.getColor(R.color.Malachite))
                divideButton!!.setTextColor(resources.getColor(R.color.Malachite))
                percentButton!!.setTextColor(resources.getColor(R.color.Malachite))
                equalsButton!!.setTextColor(resources.getColor(R.color.Malachite))
                pipeButton!!.setTextColor(resources.getColor(R.color.Malachite))
                dandaButton!!.setTextColor(resources.getColor(R.color.Malachite))
                abcButton!!.setTextColor(resources.getColor(R.color.Malachite))
                commaButton!!.setTextColor(resources.getColor(R.color.Malachite))
                spaceButton!!.setTextColor(resources.getColor(R.color.Malachite))
                systemKeyboardButton!!.setTextColor(resources.getColor(R.color.Malachite))
                periodButton!!.setTextColor(resources.getColor(R.color.Malachite))
            }
        }
    }

    /**
     * All layouts reuse the same Button objects, so any key hidden here (letterRow1, slashButton, dandaButton)
     * must be shown again by the layout that follows. showNepaliLayout restores all three.
     */
    private fun showLowercaseLayout() {
        currentMode = "abc"

        // Sets the text the Switch shows in its unchecked state, whereas showNepaliLayout sets the
        // Switch's current text.
        changeKeyboardLang.textOff = resources.getString(R.string.nepali)
        // Each layout function repeats this check. The white arrow is used when
        // AppState.lightTextThemes contains the session's theme name.
        if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        letterRow1.visibility = View.GONE
        letterRow2.visibility = View.VISIBLE
        row3.visibility = View.VISIBLE
        row4Layout.visibility = View.VISIBLE
        // plusButton carries a letter in this layout, so it must be made visible here; both Nepali
        // layouts and the symbol layout hide it.
        plusButton!!.visibility = View.VISIBLE
        // Lowercase labels come from resources such as R.string.q, while onClick inserts
        // AppState.englishKeys for the pressed id in "abc" mode.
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
        // No other layout function sets systemKeyboardButton's label, so once this has run it
        // keeps "ABC" in every mode.
        systemKeyboardButton!!.text = "ABC"
        dandaButton!!.visibility = View.GONE
        abcButton!!.text = "?123"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Labels are Devanagari code points written as escapes. lessThanButton and greaterThanButton hold three
     * code points each, so code reading a label must not assume one char per key.
     */
    private fun showNepaliShiftLayout() {
        // Reached only from "Nepali" through onShiftClick, so it relies on showNepaliLayout having
        // already shown letterRow1, slashButton and dandaButton, and it changes no row visibility
        // itself. In this mode onClick inserts AppState.nepaliShiftKeys for each pressed id.
        currentMode = "Nepali_Shift"

        // plusButton is hidden in both Nepali layouts. Its label is still set below.
        plusButton!!.visibility = View.GONE
        if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_white)
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold)
        }

        digit1Button!!.text = "\u0906"
        digit2Button!!.text = "\u0908"
        digit3Button!!.text = "\u090a"
        digit4Button!!.text = "\u092d"
        digit5Button!!.text = "\u090b"
        digit6Button!!.text = "\u0918"
        digit7Button!!.text = "\u0927"
        digit8Button!!.text = "\u091d"
        digit9Button!!.text = "\u0922"
        digit0Button!!.text = "\u091e"
        atButton!!.text = "\u0911"
        hashButton!!.text = "\u0905"
        dollarButton!!.text = "\u0907"
        rupeeButton!!.text = "\u0909"
        questionButton!!.text = "\u092b"
        ampersandButton!!.text = "\u0943"
        openParenButton!!.text = "\u0923"
        closeParenButton!!.text = "\u091b"
        openBraceButton!!.text = "\u0933"
        closeBraceButton!!.text = "\u0920"
        exclamationButton!!.text = "\u0914"
        quoteButton!!.text = "\u0910"
        apostropheButton!!.text = "\u0913"
        colonButton!!.text = "\u090f"
        semicolonButton!!.text = "\u0904"
        degreeButton!!.text = "\u0901"
        lessThanButton!!.text = "\u0915\u094d\u0937"
        greaterThanButton!!.text = "\u091c\u094d\u091e"
        underscoreButton!!.text = "\u0950"
        slashButton!!.text = "\u0919"
        asteriskButton!!.text = "\u0945"
        minusButton!!.text = "\u0944"
        plusButton!!.text = "\u0962"
        divideButton!!.text = "\u0963"
        percentButton!!.text = "\u0931"
        equalsButton!!.text = "\u0960"
        pipeButton!!.text = "\u0961"
        dandaButton!!.text = "\u0934"
        // The label is "?" followed by the code points setNumberLayout puts on digit1Button to
        // digit3Button, marking the key that opens the Devanagari number layout.
        abcButton!!.text = "?\u0967\u0968\u0969"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * This is also the starting layout, since currentMode starts as "Nepali". It makes letterRow1,
     * slashButton and dandaButton visible again after the Latin layout hid them.
     */
    private fun showNepaliLayout() {
        currentMode = "Nepali"

        // Sets the Switch's current text, whereas showLowercaseLayout sets only its off-state
        // text.
        changeKeyboardLang.text = resources.getString(R.string.abc)
        plusButton!!.visibility = View.GONE
        if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        letterRow1.visibility = View.VISIBLE
        slashButton!!.visibility = View.VISIBLE
        dandaButton!!.visibility = View.VISIBLE
        // What a press inserts in this mode is AppState.nepaliKeys for the view id, so these
        // labels and that map must change together.
        digit1Button!!.text = "\u0948"
        digit2Button!!.text = "\u093e"
        digit3Button!!.text = "\u0940"
        digit4Button!!.text = "\u0942"
        digit5Button!!.text = "\u092c"
        digit6Button!!.text = "\u0939"
        digit7Button!!.text = "\u0917"
        digit8Button!!.text = "\u0926"
        digit9Button!!.text = "\u091c"
        digit0Button!!.text = "\u0921"
        atButton!!.text = "\u0947"
        hashButton!!.text = "\u094d"
        dollarButton!!.text = "\u093f"
        rupeeButton!!.text = "\u0941"
        questionButton!!.text = "\u092a"
        ampersandButton!!.text = "\u0930"
        openParenButton!!.text = "\u0915"
        closeParenButton!!.text = "\u0924"
        openBraceButton!!.text = "\u091a"
        closeBraceButton!!.text = "\u091f"
        exclamationButton!!.text = "\u094c"
        quoteButton!!.text = "\u094b"
        apostropheButton!!.text = "\u093c"
        colonButton!!.text = "\u0902"
        semicolonButton!!.text = "\u092e"
        degreeButton!!.text = "\u0928"
        lessThanButton!!.text = "\u0935"
        greaterThanButton!!.text = "\u0932"
        underscoreButton!!.text = "\u0938"
        slashButton!!.text = "\u092f"
        asteriskButton!!.text = "\u0949"
        minusButton!!.text = "\u0953"
        plusButton!!.text = "\u0954"
        divideButton!!.text = "\u0903"
        percentButton!!.text = "\u0916"
        equalsButton!!.text = "\u0925"
        pipeButton!!.text = "\u0937"
        dandaButton!!.text = "\u0936"
        abcButton!!.text = "?\u0967\u0968\u0969"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."

    }


    // Shift key: toggles between the lower and upper layouts of the current language.
    private fun onShiftClick(view: View) {
        // isLetterMode ends true after switching to an upper layout ("Nepali_Shift", "ABC") and false
        // after switching to a lower one.
        when (currentMode) {
            "Nepali" -> {
                // Two presses from "Nepali" go to "Nepali_Shift" and back. In "Nepali_No" or
                // "English_No" the else branch returns, so shift does nothing on a number layout.
                currentMode = "Nepali_Shift"
                isLetterMode = true
                showNepaliShiftLayout()
            }
            "Nepali_Shift" -> {
                currentMode = "Nepali"
                isLetterMode = false
                showNepaliLayout()
            }
            "ABC" -> {
                currentMode = "abc"
                isLetterMode = false
                showLowercaseLayout()
            }
            "abc" -> {
                currentMode = "ABC"
                isLetterMode = true
                showUppercaseLayout()
            }
            else -> return
        }
        // Number layouts never reach this line, because the else branch returns first.
        autoShiftPending = true
    }

    // Number key: switches between the letter and number layouts of the current language.
    private fun onNumberToggleClick(view: View) {
        // From either Nepali case this opens the Devanagari number layout, and the next press
        // returns to "Nepali", so a shifted state is not restored. setNumberLayout writes
        // currentMode again itself.
        if (currentMode == "Nepali" || currentMode == "Nepali_Shift") {
            currentMode = "Nepali_No"
            setNumberLayout()
        } else if (currentMode == "Nepali_No") {
            currentMode = "Nepali"
            isLetterMode = false
            autoShiftPending = true
            showNepaliLayout()
            // Returns early so autoShiftPending stays true instead of being cleared at the end.
            return
        } else if (currentMode == "abc" || currentMode == "ABC") {
            // The Latin side works the same way: "ABC" goes to "English_No", and the next press
            // lands on "abc".
            currentMode = "English_No"
            showSymbolKeyboard()
        } else {
            if (currentMode == "English_No") {
                currentMode = "abc"
                isLetterMode = false
                autoShiftPending = true
                showLowercaseLayout()
            }
            // Also reached for any unrecognised mode, which leaves the layout and autoShiftPending
            // untouched.
            return
        }
        // Reached only by the two branches that open a number layout.
        autoShiftPending = false
    }

    /**
     * The space key has its own listener, so spaces never pass through onClick's key-map lookup or
     * its sound and vibration.
     */
    private fun onSpaceBarClick(view: View) {
        clearSuggestionsAndCommitSpace()
    }

    /**
     * Hides the in-app panel and forces the system soft keyboard, the reverse of what
     * onTouchHideKeyboard does.
     */
    private fun onHideLayoutClick(view: View) {
        guj.visibility = View.GONE
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun loadInterstitialAd() {
        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d(logTag, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                Log.d(logTag, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d(logTag, "Ad showed fullscreen content.")
                // Clearing the ad after it shows means a later due call logs "not ready"
                // instead of showing the same ad again.
                interstitialAd = null
            }
        })
        // The load runs asynchronously; requestInterstitialAd stores the ad in interstitialAd when
        // it arrives.
        requestInterstitialAd()
    }

    /**
     * Called in onCreate before the spinner adapter is built from languageNames and before any
     * selection reads languageCodes.
     */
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
        languageCodes = arrayOf(
                "af", "sq", "hy", "ar", "am", "az", "eu", "bn", "be", "bs", "bg", "ca", "zh-CN",
                "zh-TW", "hr", "cs", "da", "nl", "en", "eo", "et", "tl", "fi", "fr", "gl", "ka", "de",
                "el", "gu", "ht", "iw", "hi", "hu", "is", "id", "ga", "it", "ja", "kn", "ko", "la",
                "lv", "lt", "mk", "ms", "mt", "ml", "mi", "mr", "mn", "no", "ne", "fa", "pl", "pt",
                "pa", "ro", "ru", "sr", "sk", "sl", "es", "sw", "sv", "ta", "te", "th", "tr", "uk", "ur", "vi", "cy", "yi")
    }

    /**
     * The clip label is fixed; every caller passes text it has already trimmed.
     */
    private fun copyToClipboard(text: String) {
        println("String value from text view:- $text")
        val clipboard = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text))
    }

    /**
     * With "hi there" and the cursor at the end, selectionEnd is 8, the prefix is the whole text,
     * the last space is at index 2 and composingText becomes "there". A trailing space gives an
     * empty word, and a selectionEnd of -1 makes the whole text the prefix. Only spaces split
     * words, so a newline stays inside the word.
     */
    private fun updateCurrentWord() {
        val cursorPos = inputEditText.selectionEnd
        val content = inputEditText.text.toString().let {
            if (cursorPos >= 0) it.substring(0, cursorPos) else it
        }
        val lastSpaceIndex = content.lastIndexOf(" ")
        val currentWord = if (lastSpaceIndex != -1) content.substring(lastSpaceIndex + 1) else content
        composingText = currentWord
    }

    // Shows the interstitial ad on every fifth call.
    private fun showInterstitialIfDue() {
        // The ad is shown, if loaded, when AppState.adCounter reads 5, 10, 15 and so on before the
        // increment; the counter grows on every call either way. A counter of 0 is excluded
        // because 0 % 5 is also 0.
        if (AppState.adCounter % 5 == 0 && AppState.adCounter != 0) {
            if (interstitialAd != null) {
                interstitialAd?.show(this)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
        AppState.adCounter = AppState.adCounter + 1
        // A false flag makes the next toggleKeyboard call hide the in-app panel and force the
        // system soft keyboard.
        MyEditText.showSoftInput = false
    }


    /**
     * Deletes one character, the same as a tap. Returning true consumes the long press, so the
     * ordinary click handler does not also run for it.
     */
    private fun onBackspaceLongClick(view: View): Boolean {
        inputConnection2!!.deleteSurroundingText(1, 0)
        Log.d("Translator : long press", "true")
        return true
    }

    private fun onShowPopupClick(view: View) {
        setupPopup()
    }

    /**
     * Handles the reply to the per-key transliteration request. The list is rebuilt as the Latin
     * buffer followed by the "hws" strings of the last object in the reply, and index 1 replaces
     * the word before the cursor. With textBuffer "nam", a three-character composingText and hws
     * [w1, w2], the list becomes [nam, w1, w2], three characters are deleted and w1 is committed.
     * Parse failures are printed and end the handler.
     */
    private fun handleWordSuggestions(response: String?) {
        Log.d(logTag + "response", "" + response!!)
        Log.d(logTag + "response", "Enter2")
        AppState.englishSuggestions.clear()
        AppState.englishSuggestions.add(textBuffer.toString())
        try {
            val responseArray: JSONArray
            if (response.length > 0) {
                responseArray = JSONArray(response)
                var words: JSONArray? = null
                for (i in 0 until responseArray.length()) {
                    val jsonobject = responseArray.getJSONObject(i)
                    words  = jsonobject.getJSONArray("hws")
                }

                for (i in 0 until words!!.length()) {
                    Log.d("$logTag  name $i", words[i] as String)
                    AppState.englishSuggestions.add(words[i] as String)
                    Log.d("${this.logTag}response", "   $i    ${AppState.englishSuggestions}")
                }
                englishComposed = AppState.englishSuggestions[1]
                // The reply arrives in a later callback, so currentKey and composingText are read
                // as they are now, not as they were when the request was sent.
                if (currentKey != " ") {
                    inputConnection2!!.deleteSurroundingText(composingText.length, 0)
                    inputConnection2!!.commitText("$englishComposed", 1)
                    englishComposed = ""
                    this.showSuggestions(AppState.englishSuggestions)
                } else {
                    // For a space, the space is committed and the buffer and list are emptied, so
                    // the next key starts a new word.
                    inputConnection2!!.commitText(currentKey, 1)
                    textBuffer.setLength(0)
                    textBuffer.clear()
                    AppState.englishSuggestions.clear()
                    this.showSuggestions(AppState.englishSuggestions)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the reply to the request sent on delete in an English mode. Unlike
     * handleWordSuggestions it neither resets the list nor commits anything: it appends the "hws"
     * strings of the last reply object to AppState.englishSuggestions, which the delete path
     * cleared before sending, and shows them.
     */
    private fun onSuggestionsResponse(response: String?) {
        Log.d(logTag + "response", "" + response!!)
        Log.d(logTag+ "response", "Enter2")
        try {
            val responseArray: JSONArray?
            if (response.length>0) {
                responseArray = JSONArray(response)

                var words: JSONArray? = null
                for (i in 0 until responseArray.length()) {
                    words  = responseArray.getJSONObject(i).getJSONArray("hws")
                    Log.d(logTag+"  name hws" ,words!!.toString())
                }

                for (i in 0 until words!!.length()) {
                    Log.d("$logTag" + "response", "   $i    ${AppState.englishSuggestions}")
                    AppState.englishSuggestions.add(words[i] as String)
                }
                this.showSuggestions(AppState.englishSuggestions)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failures of the delete-path request are only logged.
     */
    private fun onErrorResponse(error: VolleyError) {
        Log.d(logTag+"error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }

    /**
     * Failures of the per-key request are only logged; the list was cleared before the request was
     * queued, and refreshSuggestions has already shown it empty.
     */
    private fun onSuggestionError(error: VolleyError) {
        Log.d(logTag+"error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }

    private fun onAdsInitialized(status: InitializationStatus) {}

    /**
     * Passes the event to the editor's own onTouchEvent first, so the editor still handles the
     * touch itself, such as placing the cursor, then shows the panel and hides the system
     * keyboard. Returning true marks the touch as handled by this listener.
     */
    private fun onTouchHideKeyboard(view: View, event: MotionEvent): Boolean {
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

    /**
     * Speaks the translation result, whereas onSpeakClick speaks the editor text.
     */
    private fun onSpeakOutputClick(view: View) {
        speakText(translateText.text.toString().trim())
    }

    /**
     * Copies the trimmed editor text; blank text only shows a toast.
     */
    private fun onCopyClick(view: View) {
        if (inputEditText.text.toString().trim().length > 0) {
            copyToClipboard(inputEditText.text.toString().trim())
            Toast.makeText(applicationContext, "Copy", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(applicationContext, "Oops write Something", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Entered only from the Nepali letter layouts through onNumberToggleClick, so letterRow1,
     * slashButton and dandaButton are already visible and are left as they are. Labels are for
     * display; onClick inserts AppState.nepaliSymbolKeys for the pressed id.
     */
    private fun setNumberLayout() {
        currentMode = "Nepali_No"
        if (AppState.lightTextThemes.contains(keyboardLanguage!!.themeName)) {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            shiftButton.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }

        // plusButton is hidden even though it still gets "+" below.
        plusButton!!.visibility = View.GONE
        isLetterMode = false
        // The digit row switches to Devanagari digits, with U+0966 (zero) on digit0Button to match the
        // last key position.
        digit1Button!!.setText("\u0967")
        digit2Button!!.setText("\u0968")
        digit3Button!!.setText("\u0969")
        digit4Button!!.setText("\u096A")
        digit5Button!!.setText("\u096B")
        digit6Button!!.setText("\u096C")
        digit7Button!!.setText("\u096D")
        digit8Button!!.setText("\u096E")
        digit9Button!!.setText("\u096F")
        digit0Button!!.setText("\u0966")

        atButton!!.setText("@")
        hashButton!!.setText("#")
        dollarButton!!.setText("$")
        rupeeButton!!.setText("\u20B9")
        questionButton!!.setText("?")
        ampersandButton!!.setText("&")
        openParenButton!!.setText("(")
        closeParenButton!!.setText(")")
        openBraceButton!!.setText("{")
        closeBraceButton!!.setText("}")
        exclamationButton!!.setText("!")
        quoteButton!!.setText("\"")
        apostropheButton!!.setText("'")
        colonButton!!.setText(":")
        semicolonButton!!.setText(";")
        degreeButton!!.setText("\u00B0")
        lessThanButton!!.setText("<")
        greaterThanButton!!.setText(">")
        underscoreButton!!.setText("_")
        slashButton!!.setText("/")
        asteriskButton!!.setText("*")
        minusButton!!.setText("-")
        plusButton!!.setText("+")
        divideButton!!.setText("\u00F7")
        percentButton!!.setText("%")
        equalsButton!!.setText("=")
        pipeButton!!.setText("|")
        dandaButton!!.setText("\u0964\u0964")
        // This label is the code point showNepaliLayout puts on openParenButton, marking the key
        // that leads back to the Nepali letters.
        abcButton!!.setText("\u0915")
        commaButton!!.setText(",")
        spaceButton!!.setText(" ")
        periodButton!!.setText(".")

    }

    /**
     * Copies the trimmed translation, the output-side counterpart of onCopyClick.
     */
    private fun copyText(view: View) {
        val textToCopy = translateText.text.toString().trim()
        if (textToCopy.isNotEmpty()) {
            copyToClipboard(textToCopy)
            Toast.makeText(applicationContext, "Copy", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(applicationContext, "Oops write Something", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the trimmed editor text, prefixed with "Word :- ", through the system chooser.
     */
    private fun shareWord(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/html"
        share.putExtra(Intent.EXTRA_TEXT, "Word :- " + inputEditText.text.toString().trim())
        startActivity(Intent.createChooser(share, "Share using"))
    }

    /**
     * Starts a translation of the editor text into targetLanguage. The emptiness check uses
     * trimmed text, but TranslateTask receives the untrimmed text. When AppState.isOnline reports
     * no connection nothing happens and no message appears, and the ad counter advances only for
     * online translations.
     */
    private fun translateWord(view: View) {
        guj.visibility = View.GONE
        word = inputEditText.text.toString().trim()
        if (word.isNotEmpty()) {
            try {
                encodedWord = URLEncoder.encode(word, "utf-8")
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            }
            if (AppState.isOnline(this)) {
                showInterstitialIfDue()
                TranslateTask().execute(inputEditText.text.toString())
            }
        } else {
            Toast.makeText(applicationContext, "Please Enter the text", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets the editor, the result and the composing state, and clears both suggestion lists in
     * place.
     */
    private fun clearText(view: View) {
        inputEditText.setText("")
        translateText.text = ""

        currentKey = ""
        englishComposed = ""
        composingText = ""
        AppState.englishSuggestions.clear()
        AppState.wordNames.clear()

    }

    /**
     * Shows the list for the current letter language; in number layouts it returns and the strip
     * keeps what it had.
     */
    private fun refreshSuggestions() {
        val suggestions = when (currentMode) {
            "Nepali", "Nepali_Shift" -> AppState.wordNames
            "abc", "ABC" -> AppState.englishSuggestions
            else -> return
        }
    showSuggestions(suggestions)
    }

    /**
     * Same as shareWord but for the translation result.
     */
    private fun shareText(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/html"
        share.putExtra(Intent.EXTRA_TEXT, "Word :- " + translateText.text.toString().trim())
        startActivity(Intent.createChooser(share, "Share using"))

    }

    /**
     * QUEUE_FLUSH drops anything still being spoken, so a new tap restarts speech with the new
     * text. The four-argument speak is used from API 23 upward and the older three-argument form
     * below that.
     */
    private fun speakText(text: String) {
        println("String value from text view:- $text")
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null)
        }
        textToSpeech.setPitch(0.6f)
    }

    private fun onSpeakClick(view: View) {

        val toSpeak =inputEditText.text.toString().trim()
        speakText(toSpeak)

    }

    /**
     * Replaces only inputConnection; onClick keeps writing through inputConnection2.
     */
    fun setInputConnection(inputConnection: InputConnection?) {
        this.inputConnection = inputConnection
    }

    /**
     * Runs on a long press in the editor. Returning false leaves the press unconsumed, so the
     * editor's own long-press handling, such as text selection, still follows once the panel is
     * hidden.
     */
    private  fun hidePanel( view: View): Boolean {
        this.guj.visibility = View.GONE
        return false
    }

    fun setSelectedLanguageName(s: String) {
        this.selectedLanguageName = s
    }

    /**
     * Switches between the in-app panel and the system keyboard, driven by
     * MyEditText.showSoftInput rather than by guj's current visibility. With the flag false, the
     * panel is hidden, the flag becomes true and the system keyboard is forced; the next call
     * shows the panel, sets the flag false and hides the system keyboard. The second if reads the
     * visibility just set. Exceptions are printed and can stop the switch part way.
     */
    private  fun toggleKeyboard(view: View) {
        try {
            if (popup!!.isShowing) {
                popup!!.dismiss()
            }

            if (!MyEditText.showSoftInput) {
                this.guj.visibility = View.GONE
                MyEditText.showSoftInput = true
            } else if (MyEditText.showSoftInput) {
                this.guj.visibility = View.VISIBLE
                MyEditText.showSoftInput = false
            }

            if (this.guj.visibility == View.VISIBLE) {
                this.guj.visibility = View.VISIBLE
                (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    view.getWindowToken(),
                    0
                )
            } else {
                this.guj.visibility = View.GONE
                (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs on a long press on gujLayout. It needs a focused view, since currentFocus!! throws when
     * there is none and the throw is not caught here. Returning false leaves the long press
     * unconsumed.
     */
    private  fun hideKeyboard(view: View): Boolean {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = currentFocus!!
        inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        MyEditText.showSoftInput = false
        return false
    }


    /**
     * Both lists are cleared and the composing state reset first, so either branch shows an empty
     * strip. Checked shows the lowercase Latin layout and unchecked the Nepali one, from any mode,
     * a number layout included.
     */
    private fun onLanguageToggled(buttonView: CompoundButton, isChecked: Boolean) {
        AppState.englishSuggestions.clear()
        AppState.wordNames.clear()
        updateCurrentWord()
        composingText = ""
        textBuffer.setLength(0)
        Log.d("isChecked", "     " + isChecked)
        if (isChecked) {
            showSuggestions(AppState.wordNames);
            showLowercaseLayout();

        } else {
            showSuggestions(AppState.englishSuggestions);

            showNepaliLayout();
        }


    }

    /**
     * Hides the strip, the settings icon and the language switch so the status text can be shown;
     * onEndOfSpeech, which onError also calls, shows them again.
     */
    private fun onMicClick(view: View) {
        suggestionRecyclerView.visibility = View.GONE
        settingApp.visibility = View.GONE
        changeKeyboardLang.visibility = View.GONE
        statusText!!.visibility = View.VISIBLE
        startSpeechRecognition()


    }

    /**
     * LaunchState.keyboardSettingsShown is set before the settings screen starts; onRestart
     * applies the theme again when this activity returns.
     */
    private fun openKeyboardSettings(view: View) {
        val keyboardSetting = Intent(applicationContext, ImePreferences::class.java)
        LaunchState.keyboardSettingsShown = true
        keyboardSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(keyboardSetting)

    }

    /**
     * Used by the recognition callbacks, which dereference its result with !!; it returns
     * statusText as bound in initViews.
     */
    fun getStatusTextView(): TextView? {
        return statusText

    }

    /**
     * Requests free-form recognition with partial results, so the status text follows the speech
     * while it is heard and the top final result is committed into the editor.
     */
    private fun startSpeechRecognition() {
        // A new recognizer is created on every start, and the one before is destroyed first (onError
        // destroys it too), so no instance is reused across sessions.
        if (::speechRecognizer.isInitialized) speechRecognizer.destroy()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(applicationContext)
        val intentRecognise = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intentRecognise.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,packageName)
        intentRecognise.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // The language tag is fixed to ne-NP, whatever the spinner or keyboard mode.
        intentRecognise.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ne-NP")
        // Partial results drive onPartialResults, which writes the running transcript into the
        // status text before the final result arrives.
        intentRecognise.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        speechRecognizer.setRecognitionListener(object : RecognitionListener {

            override fun onReadyForSpeech(bundle: Bundle?) {
                getStatusTextView()!!.text = "Speak now"
            }


            override fun onBeginningOfSpeech() {
                getStatusTextView()!!.text = "Listening..."


            }


            // Restores the views that onMicClick hid and hides the status text; because onError
            // calls this too, both ways of ending recognition leave the same screen.
            override fun onEndOfSpeech() {
                suggestionRecyclerView.visibility = View.VISIBLE
                settingApp.visibility = View.VISIBLE
                changeKeyboardLang.visibility = View.VISIBLE
                getStatusTextView()!!.visibility = View.GONE


            }
            // The error code is turned into a log message only, and the user sees none. The
            // recognizer is then destroyed, the screen restored, and refreshSuggestions shows the
            // list for the current letter mode, if any.
            override fun onError(errorCode: Int) {
                val message = when (errorCode) {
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
                speechRecognizer.destroy()
                onEndOfSpeech()
                refreshSuggestions();
            }

            override fun onResults(bundle: Bundle) {

                val data: List<String>? = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (data != null) {
                    // data[0] is the top-ranked hypothesis, and an empty list would throw here.
                    // A newCursorPosition of 1 leaves the cursor just after the committed text.
                    inputConnection!!.commitText(data[0], 1)

                }

            }

            // The status text shows the last string in the partial list.
            override fun onPartialResults(bundle: Bundle) {
                var transcribedText = ""

                for (str in bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!) {
                    transcribedText += " $str".trimIndent()
                }
                val data: List<String> = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!
                var partialResult = data[data.size- 1]
                Log.d("JOHNDOE", partialResult.toString() + "")

                Log.i("TEST", "partialResult: $partialResult")
                getStatusTextView()!!.text = partialResult
            }

            override fun onEvent(eventType: Int, bundle: Bundle?) {}

            override fun onBufferReceived(bytes: ByteArray?) {}

            override fun onRmsChanged(rmsdB: Float) {}
        })

        speechRecognizer.startListening(intentRecognise)


    }
    /**
     * The ad unit id comes from the interstitialAdId string resource. A failed load leaves
     * interstitialAd null, so showInterstitialIfDue logs that the ad was not ready instead of
     * showing one.
     */
    private fun requestInterstitialAd() {
        // Create the adRequest.
        val adRequest: AdRequest = AdRequest.Builder().build()

        // Load an interstitial ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitialAdId), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(logTag, adError.message)
                interstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(logTag, "Ad was loaded.")
                this@Translator.interstitialAd = interstitialAd
            } })}

    /**
     * Each emoji tap builds a new CandidatePopup on guj, replacing the one created in onCreate,
     * and attaches the three listeners defined below.
     */
    private fun setupPopup() {

        // The popup is anchored to the guj view. Listeners are set only after initViews and
        // initKeys.
        popup = CandidatePopup(this.guj, this)
        this.popup.initViews()
        this.popup.initKeys()
        this.popup.setCandidateSelectionListener(CommitListener())
        this.popup.setDeleteClickListener(PopupClickListener())
        this.popup.setPopupEventListener(PopupListener())
    }

    /**
     * Commits the tapped candidate's text through inputConnection with the cursor placed after it;
     * a null candidate is ignored, and a null connection ends in the printed exception.
     */
    inner class CommitListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    val inputConnection = this@Translator.inputConnection!!
                    inputConnection.commitText(candidate.text, 1)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }


        }
    }

    inner class PopupListener : CandidatePopup.CandidatePopupListener {


        override fun onDismissed() {
            popup.isShowing
        }

        override fun onOffsetChanged(state: Int) {
        }
    }

    inner class PopupClickListener : CandidatePopup.OnDeleteClickListener {
        override fun onDeleteClick(v: View) {
        }
    }

    /**
     * Looks up every key and row of the panel and wires their listeners. It must run before any
     * layout or theme function, since all of them touch these lateinit fields; onCreate calls it
     * after initViews.
     */
    fun bindViews() {
        closeImage = findViewById(R.id.iv_close_translate)
        speakImage = findViewById(R.id.iv_speak_translate)
        speakOutputImage = findViewById(R.id.iv_speak_translate1)
        copyImage = findViewById(R.id.iv_copy_translate)
        copyOutputImage = findViewById(R.id.iv_copy_translate1)
        shareImage = findViewById(R.id.iv_Share_translate)
        shareOutputImage = findViewById(R.id.iv_share_translate1)
        letterRow1 = findViewById(R.id.row1)
        letterRow2 = findViewById(R.id.row2)
        row3 = findViewById(R.id.row3)
        row4Layout = findViewById(R.id.row4)
        buttonEmoji = findViewById(R.id.buttonEmoji)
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
        systemKeyboardButton = findViewById(R.id.button_34)
        periodButton = findViewById(R.id.button_35)
        enterButton = findViewById(R.id.button_36)
        deleteButton = findViewById(R.id.button_delete)
        shiftLayout = findViewById(R.id.button_21_layout)
        buttonDeleteLayout = findViewById(R.id.button_delete_layout)
        buttonEmojiLayout = findViewById(R.id.buttonEmoji_layout)
        spaceLayout = findViewById(R.id.button_33_layout)
        // Taps on spaceLayout are forwarded to spaceButton, so the whole layout acts as the space
        // key.
        spaceLayout.setOnClickListener { spaceButton!!.performClick() }
        enterLayout = findViewById(R.id.button_36_layout)
        // Character keys share onClick, which tells keys apart only by view id, so the ids wired
        // here are the keys of AppState's key maps.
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
        // These keys have their own handlers, so they bypass onClick.
        shiftButton.setOnClickListener { onShiftClick(it) }
        asteriskButton!!.setOnClickListener(this)
        minusButton!!.setOnClickListener(this)
        plusButton!!.setOnClickListener(this)
        divideButton!!.setOnClickListener(this)
        percentButton!!.setOnClickListener(this)
        equalsButton!!.setOnClickListener(this)
        pipeButton!!.setOnClickListener(this)
        dandaButton!!.setOnClickListener(this)
        // abcButton switches between letter and number layouts instead of typing anything.
        abcButton!!.setOnClickListener { onNumberToggleClick(it) }
        commaButton!!.setOnClickListener(this)
        spaceButton!!.setOnClickListener { onSpaceBarClick(it) }
        systemKeyboardButton!!.setOnClickListener { onHideLayoutClick(it) }
        periodButton!!.setOnClickListener(this)
        enterButton.setOnClickListener(this)
        // The delete key has both a long-press handler and the shared onClick handler for taps.
        deleteButton.setOnLongClickListener { onBackspaceLongClick(it) }
        buttonEmoji.setOnClickListener { onShowPopupClick(it) }
        deleteButton.setOnClickListener(this)
    }

    /**
     * Binds the suggestion strip, settings icon, language switch, status text and mic icon.
     * onCreate calls it before bindViews, and applyKeyboardTheme later reads statusText,
     * settingApp and speakImageView, so it must run before applyTheme.
     */
    @SuppressLint("WrongConstant")
    fun initViews() {
        changeKeyboardLang = findViewById(R.id.buttonChangeLang)
        suggestionRecyclerView = findViewById(R.id.recyclerviewsug)
        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        suggestionRecyclerView.layoutManager = layoutManager
        settingApp = findViewById(R.id.imagesetting)
        settingApp.setOnClickListener { view: View ->
            openKeyboardSettings(view)
        }

        changeKeyboardLang.setOnCheckedChangeListener { button, isChecked ->
            onLanguageToggled(button, isChecked)
        }
        statusText = findViewById(R.id.textSpeech)
        speakImageView = findViewById(R.id.speakImageView)
        speakImageView.setOnClickListener {view: View ->
            onMicClick(view)
        }
    }

    /**
     * Clears and reshows the list for the current letter language, then inserts a space; in number
     * layouts the lists are left as they are and only the space is inserted.
     */
    fun clearSuggestionsAndCommitSpace() {

        if (currentMode.equals("abc") || currentMode.equals("ABC")) {
            AppState.englishSuggestions.clear()
            showSuggestions(AppState.englishSuggestions)
        } else if (currentMode.equals("Nepali") || currentMode.equals("Nepali_Shift")) {
            AppState.wordNames.clear()
            showSuggestions(AppState.wordNames)
        }

        // Requires inputConnection to be set. Unlike the suggestion tap handler, a null here
        // is not caught and throws.
        inputConnection!!.commitText(" ", 1)

    }

    /**
     * Maps keyboardLanguage.themeName to a background colour, a key drawable, a special-key drawable and
     * an accent colour, then applies them.
     */
    fun applyTheme() {
        val backgroundColorRes: Int
        val keyBackgroundRes: Int
        val keyBackgroundSpecialKeyRes: Int
        val colorAccentBackgroundSpecialKeyRes: Int

        // Determine which theme is currently active
        when {
            // Each branch fixes all four values, so a new theme needs all four; a name not listed
            // falls to the transparent default.
            keyboardLanguage.themeName == "white" -> {
                backgroundColorRes = R.color.bg
                keyBackgroundRes = R.drawable.theme_white
                keyBackgroundSpecialKeyRes = R.drawable.key_background_special_key
                colorAccentBackgroundSpecialKeyRes = R.color.specialkeybg
            }

            keyboardLanguage.themeName == "black" -> {

                backgroundColorRes = R.color.blackkeyboardbg
                keyBackgroundRes = R.drawable.theme_black
                keyBackgroundSpecialKeyRes = R.drawable.key_normal_black_color_special
                colorAccentBackgroundSpecialKeyRes = R.color.black_keyboard_bg_candidate
            }

            keyboardLanguage.themeName == "wild_watermelon" -> {

                backgroundColorRes = R.color.WildWatermelon_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_watermelon
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_watermelon_special
                colorAccentBackgroundSpecialKeyRes = R.color.WildWatermelon
            }

            keyboardLanguage.themeName == "west_side" -> {

                backgroundColorRes = R.color.West_Side
                keyBackgroundRes = R.drawable.key_theme_westside
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_westside_special
                colorAccentBackgroundSpecialKeyRes = R.color.West_Side_key_special_bg
            }

            keyboardLanguage.themeName == "purple_heart" -> {

                backgroundColorRes = R.color.Purple_Heart
                keyBackgroundRes = R.drawable.key_theme_purpleheart
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_purpleheart_special
                colorAccentBackgroundSpecialKeyRes = R.color.Purple_Heart_key_special_bg
            }

            keyboardLanguage.themeName == "malachite" -> {
                backgroundColorRes = R.color.Malachite_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_malachite
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_malachite_special
                colorAccentBackgroundSpecialKeyRes = R.color.Malachite
            }

            keyboardLanguage.themeName == "malachite_font" -> {

                backgroundColorRes = R.color.Malachite_keyboard_bg
                keyBackgroundRes = R.drawable.key_theme_malachite_font
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_malachite_font_special
                colorAccentBackgroundSpecialKeyRes = R.color.malachite_key_special_bg
            }

            keyboardLanguage.themeName == "lipstick" -> {

                backgroundColorRes = R.color.Lipstick
                keyBackgroundRes = R.drawable.key_theme_lipstick
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_lipstick_special
                colorAccentBackgroundSpecialKeyRes = R.color.Lipstick_key_special_bg
            }

            keyboardLanguage.themeName == "coral_red" -> {

                backgroundColorRes = R.color.Coral_Red
                keyBackgroundRes = R.drawable.key_theme_coralred
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_coralred_special
                colorAccentBackgroundSpecialKeyRes = R.color.coral_red_key_special_bg
            }

            keyboardLanguage.themeName == "back_westside" -> {

                backgroundColorRes = R.color.BLACK
                keyBackgroundRes = R.drawable.key_theme_back_westside
                keyBackgroundSpecialKeyRes = R.drawable.key_theme_back_westside_special
                colorAccentBackgroundSpecialKeyRes = R.color.West_Side_key_special_bg_black
            }

            keyboardLanguage.themeName == "caribbean_green" -> {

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
                keyboardLanguage.themeName
            )
        ) {
            // Resources.getIdentifier returns 0 when no drawable has that name, and
            // setBackgroundResource(0) then removes guj's background instead of failing.
            guj.setBackgroundResource(
                resources.getIdentifier(
                    keyboardLanguage.themeName,
                    "drawable",
                    packageName
                )
            )
            // For image themes the candidate bar gets the default key drawable as its background.
            candidateLayout.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.key_background_new
                )
            )
        }
    }

    /**
     * Builds a new adapter on each call and binds it to the strip. The tap handler reads
     * suggestions at tap time, so it sees whatever that list holds by then; other handlers clear
     * and refill AppState's lists in place.
     */
    fun showSuggestions(suggestions: ArrayList<String>) {
        adapter = SuggestionAdapter(this, suggestions) { view: View, position: Int ->
            try {
                // Removes the composing word plus one more character before the cursor, then
                // commits the chosen suggestion in their place. With composingText "ram", four
                // characters are deleted. Any exception, including a null inputConnection, is
                // swallowed, so the tap then does nothing.
                inputConnection!!.deleteSurroundingText(composingText.length + 1, 0)
                inputConnection!!.commitText(suggestions.get(position), 1)
            } catch (e: Exception) {
            }
        }
        suggestionRecyclerView.adapter = adapter
    }

    /**
     * Handles the character keys and the delete key. Nepali and number keys are committed at the
     * end through inputConnection2, while English keys are committed only by the suggestion code,
     * offline in this method or online when handleWordSuggestions gets its reply. Delete removes
     * one character or the selection and then rebuilds suggestions for the word before the cursor.
     */
    override fun onClick(view: View) {
        // The click sound and the vibration follow ImeSettings on every key press, before any input
        // connection check.
        val soundOn = ImeSettings.isSoundOn(this)
        val vibrateOn = ImeSettings.isVibrateOn(this)
        if (soundOn) {

            AppState.playClickSound(applicationContext)
        }
        if (vibrateOn) {
            AppState.vibrate(applicationContext)
        }
        // Both suggestion lists are dropped once the editor holds only whitespace.
        val text = inputEditText.text.toString()
        // trim { it <= ' ' } removes spaces and control characters from both ends, so an editor
        // holding only spaces or newlines also counts as empty.
        if (text.trim { it <= ' ' }.length == 0) {
            AppState.wordNames.clear()
            AppState.englishSuggestions.clear()
        }
        // Sound, vibration and list clearing have already happened even when there is no
        // connection; the key itself is then dropped.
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
            // With nothing selected, one character before the cursor is removed and the word
            // before the cursor is found again for the lookups below.
            if (TextUtils.isEmpty(inputConnection!!.getSelectedText(0))) {
                inputConnection!!.deleteSurroundingText(1, 0)
                this.updateCurrentWord()
                if (currentMode == "Nepali" || currentMode == "Nepali_Shift") {
                    isEmpty = (composingText == " " || composingText.isEmpty() || composingText == "")
                    if (!isEmpty) {
                        if (!composingText.contains("'")) {
                            // The lookup result is only logged; the strip then shows
                            // AppState.wordNames as it stands after the call.
                            val lookupWord = dbHelper!!.queryWordPrefix(composingText)
                            Log.d(logTag, "found delete$lookupWord")
                            Log.d(logTag, "lastWord delete$composingText")
                        } else {
                            // A word containing an apostrophe ends the handler here and leaves the
                            // strip unchanged.
                            return
                        }
                    } else {
                        AppState.wordNames.clear()
                    }
                    showSuggestions(AppState.wordNames)
                } else if (currentMode == "abc" || currentMode == "ABC") {
                    AppState.englishSuggestions.clear()
                    isEmpty = (composingText == " " || composingText.isEmpty() || composingText == " ")
                    if (!isEmpty) {
                        if (!composingText.contains("'")) {
                            // Online: ask the transliteration service; offline: use the local word list.
                            if (AppState.isOnline(this)) {
                                // This request sends composingText, the text already in the
                                // editor, lowercased, with AppState.languageCode in the language
                                // pair, and its reply goes to onSuggestionsResponse, which lists
                                // candidates without committing.
                                val url = (AppController.serviceUrl("https://www.google.com/transliterate/indic?tlqt=1&langpair=en%7C")
                                        + AppState.languageCode
                                        + "&text="
                                        + composingText.lowercase(Locale.getDefault())
                                        + "%252C")
                                val listener: Response.Listener<String> =
                                    Response.Listener<String> { response ->
                                        onSuggestionsResponse(response)
                                    }
                                val errorListener = Response.ErrorListener { error ->
                                    onErrorResponse(
                                        error
                                    )
                                }
                                val stringRequest: Request<String> =
                                    object : StringRequest(Request.Method.GET, url, listener, errorListener) {
                                        // The body is decoded as UTF-8 whatever charset the
                                        // headers name, so non-Latin replies are read intact.
                                        override fun parseNetworkResponse(response: NetworkResponse): Response<String?> {
                                            var utf8String: String? = null
                                            try {
                                                utf8String =
                                                    String(response.data, Charset.forName("UTF-8"))
                                                Log.d(this@Translator.logTag + "strUTF8", "" + utf8String)
                                            } catch (e: UnsupportedEncodingException) {
                                                e.printStackTrace()
                                            }
                                            return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response))
                                        }
                                    }
                                Log.d("${logTag}Request", stringRequest.toString() + "")
                                AppController.instance.addToRequestQueue(stringRequest)
                            } else {
                                // Offline, the list field is replaced by the database result
                                // instead of being filled in place, and the new list is shown at
                                // once.
                                AppState.englishSuggestions =
                                    dbHelper!!
                                        .getSuggestions(composingText)
                                
                                showSuggestions(AppState.englishSuggestions)
                            }
                            Log.d(logTag, "lastWord delete$composingText")
                        } else {
                            return
                        }
                    } else {
                        AppState.englishSuggestions.clear()
                        showSuggestions(AppState.wordNames)
                    }
                }
            } else {
                // Committing an empty string replaces the selected text, and no suggestion update
                // follows.
                inputConnection!!.commitText("", 1)
            }
        } else {
            lastAction = "Typing"
            if (currentMode == "Nepali") {
                Log.d(logTag + " type; ", currentMode)
                // The map lookup is cast to String, so a view id missing from the map for the
                // current mode throws here; every key routed to onClick needs an entry in each
                // mode's map.
                currentKey = AppState.nepaliKeys.get(view.id) as String
            } else if (currentMode == "Nepali_Shift") {
                currentKey = AppState.nepaliShiftKeys.get(view.id) as String
                Log.d(logTag + "type; ", currentMode)
            } else if (currentMode == "Nepali_No") {
                currentKey = AppState.nepaliSymbolKeys.get(view.id) as String
                Log.d(logTag + " type; ", currentMode)
            } else if (currentMode == "English_No") {
                currentKey = AppState.englishSymbolKeys.get(view.id) as String
                Log.d(logTag + " type; ", currentMode)
            } else if (currentMode == "abc" || currentMode == "ABC") {
                updateCurrentWord()
                // A blank word before the cursor means a new word starts, so the Latin buffer is
                // emptied before this key is added. With "hi " in the editor, composingText is ""
                // and pressing n leaves textBuffer as "n".
                if (composingText.trim().length == 0) {
                    textBuffer.setLength(0)
                    textBuffer.clear()
                }

                if (currentMode == "abc") {
                    currentKey = AppState.englishKeys.get(view.id) as String
                    textBuffer.append(currentKey)
                }

                if (currentMode == "ABC") {

                    currentKey = AppState.englishShiftKeys.get(view.id) as String
                    textBuffer.append(currentKey)
                }
                englishComposed = englishComposed + currentKey
            }
            // Nepali words containing an apostrophe are not looked up.
            updateCurrentWord()
            // isEmpty is true here exactly when the mode is "Nepali" or "Nepali_Shift" and the
            // word plus the new key has no apostrophe; it selects the lookup below.
            if ((currentMode == "Nepali" || currentMode == "Nepali_Shift") &&
                !(composingText + currentKey).contains("'")
            ) {
                isEmpty = true
            } else {
                isEmpty = false
            }
            if (isEmpty) {
                if (currentKey != " ") {
                    updateCurrentWord()
                    // The key is committed only at the end of onClick, so the word before the
                    // cursor lacks it; the lookup appends currentKey to match the word as it will
                    // be. With "ab" before the cursor and key "c", the prefix looked up is "abc".
                    val lookupWord = dbHelper!!.queryWordPrefix(composingText + currentKey)
                    Log.d(logTag, "found " + lookupWord)
                    Log.d(logTag, "lastWord " + composingText)
                } else {
                    AppState.wordNames.clear()
                }
                showSuggestions(AppState.wordNames)
            }
            if (currentMode == "abc" || currentMode == "ABC") {
                Log.d(logTag, "value       " + currentKey)
                Log.d(logTag, "lastWord      " + composingText)
                updateCurrentWord()
                if (AppState.isOnline(this)) {
                    AppState.englishSuggestions.clear()
                    // The whole Latin buffer is sent, not just the new key, so each reply
                    // transliterates the full word and handleWordSuggestions replaces the word
                    // before the cursor with it.
                    val url = (AppController.serviceUrl("https://www.google.com/transliterate/indic?tlqt=1&langpair=en|mr&text=")
                            + textBuffer.toString())
                    val listener: Response.Listener<String> =
                        Response.Listener<String> { response ->
                            handleWordSuggestions(response)
                        }
                    val errorListener = Response.ErrorListener { error ->
                        onSuggestionError(
                            error
                        )
                    }
                    val stringRequest: Request<String> =
                        object : StringRequest(Request.Method.GET, url, listener, errorListener) {
                            // Same UTF-8 decoding as the delete-path request.
                            override fun parseNetworkResponse(response: NetworkResponse): Response<String?> {
                                var utf8String: String? = null
                                try {
                                    utf8String = String(response.data, Charset.forName("UTF-8"))
                                    Log.d(this@Translator.logTag + "strUTF8", "" + utf8String)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                                return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response))
                            }
                        }
                    Log.d("${logTag}Request", stringRequest.toString() + "")
                    AppController.instance.addToRequestQueue(stringRequest)
                } else {
                    // Offline, candidates come from AppState.suggestionsJson under the single new
                    // key, not the buffer. With key "k" and an entry "k": [x, y], the list is
                    // [buffer, x, y] and x is committed. With no entry for "k", getJSONArray
                    // throws, the exception is printed, and englishComposed, which holds "k" when
                    // it was empty before this key, is committed instead.
                    try {
                        AppState.englishSuggestions.clear()
                        AppState.englishSuggestions.add(textBuffer.toString())
                        val jsonObject = JSONObject(AppState.suggestionsJson)
                        val jsonArray = jsonObject.getJSONArray(currentKey)
                        Log.d(logTag, "jsonarray${jsonArray.length()}")
                        for (i in 0..<jsonArray.length()) {
                            AppState.englishSuggestions.add(jsonArray.get(i).toString())
                            Log.d(logTag + " ", AppState.englishSuggestions.get(i))
                        }
                        englishComposed = AppState.englishSuggestions.get(1)
                        showSuggestions(AppState.englishSuggestions)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (currentKey != " ") {
                        this.inputConnection2!!.commitText(englishComposed, 1)
                        englishComposed = ""
                    } else {
                        this.inputConnection2!!.commitText(currentKey, 1)
                        textBuffer.setLength(0)
                        textBuffer.clear()
                        AppState.englishSuggestions.clear()
                    }
                    showSuggestions(AppState.englishSuggestions)
                }
            }
            // For online English keys the list was cleared before the request was queued, so this
            // shows an empty strip until the reply arrives.
            refreshSuggestions()
            // English keys are not committed here: offline they were committed above, and online
            // the reply handler commits the transliterated word.
            if (currentMode == "abc" || currentMode == "ABC") {
            } else {
                this.inputConnection2!!.commitText(currentKey, 1)
            }
        }
    }

    /**
     * Sets US English for speech; only when that language is available are the two speak icons
     * enabled, and otherwise a toast says it is unsupported. A failed engine start is only logged.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            var result = textToSpeech!!.setLanguage(Locale.US)

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported")
                Toast.makeText(
                    applicationContext,
                    "This Language Not Supported to Speak ",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                speakImage!!.isEnabled = true
                speakOutputImage!!.isEnabled = true
            }
        } else {
            Log.e("TTS", "Initilization Failed!")
        }
    }

    /**
     * Builds the screen in an order the other methods rely on: keyboardLanguage before any theme
     * or layout call, initViews and bindViews before guj and the listeners, the database and
     * inputConnection2 before key presses, and applyTheme last, once every view it styles is
     * bound.
     */
    @SuppressLint(
        "ClickableViewAccessibility",
        "WrongViewCast"
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_translator)
        title = "Translator"

        keyboardLanguage = KeyboardLanguage( applicationContext)
        inputEditText = findViewById(R.id.guj_edittext)

        translateText = findViewById(R.id.translate_txt)
        translateButton = findViewById(R.id.translat_img)
        keyboardToggleButton = findViewById(R.id.imageView08)
        languageSpinner = findViewById(R.id.spinner)
        candidateLayout = findViewById(R.id.candidate_view)
        pageLayout = findViewById(R.id.translate_layout)
        gujLayout = findViewById(R.id.guj_layout)

        initLanguageTables()
        Log.d(logTag + "be count", AppState.status.toString())

        // The banner load below starts without waiting for this initialization to finish.
        MobileAds.initialize(this@Translator) { status ->
            onAdsInitialized(
                status
            )
        }



        adView = findViewById(R.id.adViewtra)

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        // Start loading the ad.
        adView.loadAd(adRequest)
        initViews()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        loadInterstitialAd()
        bindViews()

        val strValues = languageNames!!

         val  dataAdapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_item,
            strValues
        )

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        AppState.attachActivity(this)
        languageSpinner.adapter = dataAdapter
        // Position 18 selects "English", whose code in languageCodes is "en". targetLanguage is
        // not set here, because the selection listener is attached further down.
        languageSpinner.setSelection(18)
        guj = findViewById(R.id.guj)
        // A first popup is made here so toggleKeyboard can read popup.isShowing before any emoji
        // tap has run setupPopup.
        popup = CandidatePopup(guj, this)
        // Tapping the editor shows the panel and hides the system keyboard; onTouchHideKeyboard
        // does the same on each touch.
        inputEditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                try {
                    guj.visibility = View.VISIBLE
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        inputEditText.setOnTouchListener { view, motionEvent ->
            onTouchHideKeyboard(
                view,
                motionEvent
            )
        }


        inputEditText.setOnLongClickListener  { view ->
            hidePanel(
                view
            )
        }
        // A tap on gujLayout also sets MyEditText.showSoftInput to false, keeping toggleKeyboard's
        // flag in line with the panel it shows.
        gujLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                MyEditText.showSoftInput = false

                guj.visibility = View.VISIBLE
            }
        })
        gujLayout.setOnLongClickListener  { view ->
            hideKeyboard(
                view
            )
        }

        // Choosing a language hides the panel and, when online and the editor has text, translates
        // that text at once into the new language.
        languageSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                     setSelectedLanguageName(languageSpinner.selectedItem.toString())
                    languagePosition = position
                    Log.d(logTag + "position", languagePosition.toString())

                    Log.d(logTag + "item", selectedLanguageName.toString())
                    // This must be assigned before TranslateTask starts, because doInBackground
                    // reads targetLanguage for the target language.
                    targetLanguage = languageCodes!![position]
                    Log.d(logTag + "abc", targetLanguage!!)
                    guj.visibility = View.GONE
                    word = inputEditText.text.toString().trim()

                    if (word.length > 0) {
                        try {
                            encodedWord = URLEncoder.encode(word, "utf-8")

                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }


                        if (AppState.isOnline(this@Translator)) {
                            showInterstitialIfDue()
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

        keyboardToggleButton.setOnClickListener(View.OnClickListener { v -> toggleKeyboard(v) })
        // A word saved in AppState is restored once with its translation and the cursor at its
        // end, and the flag is cleared so a later creation does not restore it again.
        if (AppState.hasSavedWord) {
            inputEditText.setText(AppState.savedText)
            inputEditText.setSelection(inputEditText.length())
            translateText.text = AppState.savedTranslation
            languageSpinner.setSelection(18)
            AppState.hasSavedWord = false

        }
        translateButton.setOnClickListener(View.OnClickListener { v -> translateWord(v) })
        try {
            // If construction or ensureDatabase throws, the exception is printed and dbHelper may
            // stay null.
            dbHelper = NepaliDbHelper(this)
            dbHelper!!.ensureDatabase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An SQLException from opening is logged and rethrown, so onCreate stops there; any other
        // exception is printed and creation goes on.
        try {
            dbHelper!!.openDatabase()
        } catch (sqle: SQLException) {
            Log.d("Nepali: ", sqle.message.toString())
            throw sqle
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The connection comes straight from the EditText's own onCreateInputConnection, so the
        // panel's commitText and deleteSurroundingText calls edit the text without the system
        // input method. finishComposingText clears any composing span before typing starts.
        inputConnection2 = inputEditText.onCreateInputConnection(EditorInfo())
        inputConnection = inputConnection2
        if (inputConnection2 != null) {
            inputConnection2!!.finishComposingText()
        }

        // Initialization completes asynchronously in onInit. Until it reports success with an
        // available language, the two speak icons are not enabled there.
        textToSpeech = TextToSpeech(applicationContext, this)//text to speech
        closeImage!!.setOnClickListener(View.OnClickListener { v -> clearText(v) })
        speakImage!!.setOnClickListener(View.OnClickListener { v -> onSpeakClick(v) })
        speakOutputImage!!.setOnClickListener(View.OnClickListener { v -> onSpeakOutputClick(v) })
        copyImage!!.setOnClickListener(View.OnClickListener { v -> onCopyClick(v) })
        copyOutputImage!!.setOnClickListener(View.OnClickListener { v -> copyText(v) })
        shareImage!!.setOnClickListener(View.OnClickListener { v -> shareWord(v) })
        shareOutputImage!!.setOnClickListener(View.OnClickListener { v -> shareText(v) })
        applyTheme();


    }

    /**
     * Back first closes the panel and is consumed; only when the panel is already hidden does it
     * reach the default handling, which can close the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK && guj.visibility == View.VISIBLE) {
            guj.visibility = View.GONE
            return true
        } else {
            Log.d("Nepali : ", "else")
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Focus moves to the panel after each resume, before the superclass call.
     */
    override fun onPostResume() {
        guj.requestFocus()
        super.onPostResume()
    }

    /**
     * The theme is applied again on each restart, so a theme changed while this activity was
     * stopped shows when it returns.
     */
    override fun onRestart() {
        applyTheme()
        super.onRestart()

        guj.requestFocus()

    }

    /**
     * The panel is hidden on every resume, so it comes back only through a tap, a touch or
     * toggleKeyboard.
     */
    override fun onResume() {
        super.onResume()
        guj.visibility = View.GONE

    }

    /**
     * Runs one translation request on a background thread and puts the result into translateText
     * on the main thread. The text is params[0], the source language AppState.languageCode and the
     * target targetLanguage, both read when the request is built.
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
            // Both the connection and the socket timeout are 10000 ms, so a stalled request ends
            // in the catch below and the task returns an empty string.
            val timeoutMillis = 10000

            httpParams.setParameter("http.connection.timeout", timeoutMillis)
            httpParams.setParameter("http.socket.timeout", timeoutMillis)
            httpParams.setParameter("http.protocol.content-charset", "utf-8")

            HttpProtocolParams.setUserAgent(
                httpParams,
                "AndroidTranslate/2.5.3 2.5.3 (gzip)"
            )
            try {
                // Only the query text is URL-encoded. The sl value from AppState.languageCode and
                // the tl value from targetLanguage are concatenated as they are, so they must already
                // be URL-safe.
                httpPost = HttpPost(
                    AppController.serviceUrl("https://translate.googleapis.com/translate_a/single?client=gtx&ie=UTF-8&oe=UTF-8&sl=") +
                            AppState.languageCode + "&tl=" + targetLanguage + "&dt=t&q=" +
                            URLEncoder.encode(
                                params[0],
                                "UTF-8"
                            )
                )



                val httpResponse = defaultHttpClient.execute(httpPost)

                val inputStream = httpResponse.entity.content
                // The reader uses an 8-character buffer, and only the first line of the body is
                // read, so the whole JSON reply must arrive on one line.
                var bufferedReader = BufferedReader(
                    InputStreamReader(inputStream, "utf-8"), 8
                )
                val resp = bufferedReader.readLine()
                Log.d("check response", "==>"+resp)

                // The reply is parsed as nested arrays and the text is taken from inside element
                // [0][0]; any other shape throws inside the try and the task returns an empty
                // string.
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
            // This stays "" unless the parsing succeeds, so a failed request clears translateText
            // in onPostExecute instead of keeping the old result.
            return convertedString
        }

        /**
         * onTranslationFinished runs before the text is set, so it is called whether the result is a
         * translation or empty.
         */
        override fun onPostExecute(resp: String) {
            Log.d(logTag, "Result  $resp")
            AppState.onTranslationFinished()
            translateText!!.text = resp
        }
    }

    companion object
}
