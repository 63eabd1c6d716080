package com.teltator.nepalikeyboard.Activitys

import android.text.Spannable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import animation.AnimationHelper
import candidates.CandidateAdapter
import candidates.CandidatePopup
import com.teltator.nepalikeyboard.R
import app.database.NepaliDbHelper
import keyboard.AppState
import keyboard.KeyboardLanguage
import model.Candidate
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * Most keys share one click handler through View.OnClickListener; the handler is told which key by
 * the view it gets. The colour dialog reports back through OnAmbilWarnaListener.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener,
    AmbilWarnaDialog.OnAmbilWarnaListener {

    private var statusTag: String = "NepaliStatus: "
    private var animationHelper: AnimationHelper? = null
    lateinit var mainLayout: LinearLayout
    lateinit var headerLayout: LinearLayout
    lateinit var footerLayout: LinearLayout
    lateinit var contentLayout: LinearLayout
    lateinit var panelLayout: LinearLayout
    lateinit var containerLayout: LinearLayout
    lateinit var topLayout: LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var headerIcon: ImageView
    lateinit var footerIcon: ImageView
    private var language: String = "Nepali"
    lateinit var menuLayout: LinearLayout
    private var connection: InputConnection? = null
    private var inputText: String = ""
    private var outputText: String = ""
    private var dbHelper: NepaliDbHelper? = null
    lateinit var settingsLayout: LinearLayout
    lateinit var optionsLayout: LinearLayout
    private var iconView: ImageView? = null
    private var previewImage: ImageView? = null
    private var statusIcon: ImageView? = null
    /**
     * Both colours stay 0 until something assigns them.
     */
    private var keyColor: Int = 0
    private var textColor: Int = 0
    lateinit var spannableText: Spannable
    lateinit var popupWindow: PopupWindow
    lateinit var keyboardLanguage: KeyboardLanguage
    private var colorPickerDialog: AmbilWarnaDialog? = null
    lateinit var drawerLayout: DrawerLayout
    /**
     * All three feedback options start switched on.
     */
    private var soundEnabled: Boolean = true
    private var vibrationEnabled: Boolean = true
    private var popupEnabled: Boolean = true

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
    private var atButton: Button? = null
    private var hashButton: Button? = null
    private var dollarButton: Button? = null
    private var keyButton14: Button? = null
    private var keyButton15: Button? = null
    private var ampersandButton: Button? = null
    private var keyButton17: Button? = null
    private var closeParenButton: Button? = null
    private var keyButton19: Button? = null
    private var closeBraceButton: Button? = null
    private var exclamationButton: Button? = null
    private var quoteButton: Button? = null
    private var apostropheButton: Button? = null
    private var colonButton: Button? = null
    private var semicolonButton: Button? = null
    private var degreeButton: Button? = null
    private var lessThanButton: Button? = null
    private var greaterThanButton: Button? = null
    private var underscoreButton: Button? = null
    private var slashButton: Button? = null
    private var asteriskButton: Button? = null
    private var minusButton: Button? = null
    private var plusButton: Button? = null
    private var divideButton: Button? = null
    private var percentButton: Button? = null
    private var equalsButton: Button? = null
    private var pipeButton: Button? = null
    private var dandaButton: Button? = null
    private var abcButton: Button? = null
    private var commaButton: Button? = null
    private var spaceButton: Button? = null
    private var emojiButton: Button? = null
    private var periodButton: Button? = null
    lateinit var buttonEmojiLayout: LinearLayout
    lateinit var selectedText: String
    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Fills the key tables used by the shared click handler. Every table is keyed by the button's
     * view id, so one button commits a different string depending on which table is active.
     * Assignments overwrite by key, so running this again leaves the same entries. It must run
     * after the layout is set, because findViewById returns null before that.
     */
    fun setupViews() {
        translateImage = findViewById(R.id.transalate_img)
        clearImg = findViewById(R.id.clear_img)
        translateImage.setOnClickListener { onTranslateClick(it) }
        clearImg.setOnClickListener { onDeleteClick(it) }
        letterLayout = findViewById(R.id.row1)
        numberLayout = findViewById(R.id.row2)
        symbolLayout = findViewById(R.id.row3)
        emojiLayout = findViewById(R.id.row4)

        // These ten ids form the top row. The ten ids after them form the second row. Each table
        // below gives one string per id.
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
        keyButton14 = findViewById(R.id.button_14)
        keyButton15 = findViewById(R.id.button_15)
        ampersandButton = findViewById(R.id.button_16)
        keyButton17 = findViewById(R.id.button_17)
        closeParenButton = findViewById(R.id.button_18)
        keyButton19 = findViewById(R.id.button_19)
        closeBraceButton = findViewById(R.id.button_20)

        // The mbutton_ ids are a separate set from the button_ ids. That is how mbutton_11 and
        // button_11 can sit in the same table with different strings.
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
        // button21 is not nullable like its neighbours, so it gets its own click lambda below and
        // is not routed through the shared handler.
        button21 = findViewById(R.id.button_21)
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
        // The space key sends its click to onVoiceClick, not the shared handler. Its table entry
        // of " " is reached only by code that looks up button_33 directly.
        spaceButton!!.setOnClickListener { onVoiceClick(it) }
        emojiButton = findViewById(R.id.button_34)
        periodButton = findViewById(R.id.button_35)


        button36 = findViewById(R.id.button_36)
        deleteButton = findViewById(R.id.button_delete)
        openKeyboard = findViewById(R.id.open_keyboard)
        buttonEmoji = findViewById(R.id.buttonEmoji)
        button21Layout = findViewById(R.id.button_21_layout)
        buttonDeleteLayout = findViewById(R.id.button_delete_layout)
        buttonEmojiLayout = findViewById(R.id.buttonEmoji_layout)
        button33Layout = findViewById(R.id.button_33_layout)
        // The layout around the space key has its own click target, separate from the button
        // inside it.
        button33Layout.setOnClickListener { onMicClick(it) }
        button36Layout = findViewById(R.id.button_36_layout)
        buttonEmoji.setOnClickListener { onPopupButtonClick(it) }
        openKeyboard.setOnClickListener { onKeyboardToggleClick(it) }
        // Each !! throws at once if the layout lacks that id. Every id here must exist in the
        // layout that was set.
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
        keyButton14!!.setOnClickListener(this)
        keyButton15!!.setOnClickListener(this)
        ampersandButton!!.setOnClickListener(this)
        keyButton17!!.setOnClickListener(this)
        closeParenButton!!.setOnClickListener(this)
        keyButton19!!.setOnClickListener(this)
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
        // Shift, abc and the emoji-row button use their own lambdas. Shared-handler lookups never
        // see them, even where a table has an entry for their id.
        button21.setOnClickListener { onShiftClick(it) }
        asteriskButton!!.setOnClickListener(this)
        minusButton!!.setOnClickListener(this)
        plusButton!!.setOnClickListener(this)
        divideButton!!.setOnClickListener(this)
        percentButton!!.setOnClickListener(this)
        equalsButton!!.setOnClickListener(this)
        pipeButton!!.setOnClickListener(this)
        dandaButton!!.setOnClickListener(this)
        abcButton!!.setOnClickListener { onSymbolClick(it) }
        commaButton!!.setOnClickListener(this)

        emojiButton!!.setOnClickListener { onHideKeyboardClick(it) }

        periodButton!!.setOnClickListener(this)
        button36.setOnClickListener(this)

        // A long press and a short press on delete go to different handlers. Only the short press
        // goes through the shared handler.
        deleteButton.setOnLongClickListener { onDeleteLongClick(it) }
        deleteButton.setOnClickListener(this)

        // Nepali letters
        AppState.nepaliKeys()[R.id.button_1] = "ै"
        // Some entries in this table are vowel signs or the virama ("्"), not full letters. They
        // attach to whatever character is already before the cursor, so typed alone they render
        // against a dotted circle or nothing.
        AppState.nepaliKeys()[R.id.button_2] = "ा"
        AppState.nepaliKeys()[R.id.button_3] = "ी"
        AppState.nepaliKeys()[R.id.button_4] = "ू"
        AppState.nepaliKeys()[R.id.button_5] = "ब"
        AppState.nepaliKeys()[R.id.button_6] = "ह"
        AppState.nepaliKeys()[R.id.button_7] = "ग"
        AppState.nepaliKeys()[R.id.button_8] = "द"
        AppState.nepaliKeys()[R.id.button_9] = "ज"
        AppState.nepaliKeys()[R.id.button_0] = "ड"

        AppState.nepaliKeys()[R.id.button_11] = "े"
        AppState.nepaliKeys()[R.id.button_12] = "्"
        AppState.nepaliKeys()[R.id.button_13] = "ि"
        AppState.nepaliKeys()[R.id.button_14] = "ु"
        AppState.nepaliKeys()[R.id.button_15] = "प"
        AppState.nepaliKeys()[R.id.button_16] = "र"
        AppState.nepaliKeys()[R.id.button_17] = "क"
        AppState.nepaliKeys()[R.id.button_18] = "त"
        AppState.nepaliKeys()[R.id.button_19] = "च"
        AppState.nepaliKeys()[R.id.button_20] = "ट"

        AppState.nepaliKeys()[R.id.mbutton_11] = "ौ"
        AppState.nepaliKeys()[R.id.mbutton_12] = "ो"
        // Like the signs above, this escaped value is a combining character. It changes the
        // previous character, not the text after it.
        AppState.nepaliKeys()[R.id.mbutton_13] = "\u093c"
        AppState.nepaliKeys()[R.id.mbutton_14] = "ं"
        AppState.nepaliKeys()[R.id.mbutton_15] = "म"
        AppState.nepaliKeys()[R.id.mbutton_16] = "न"
        AppState.nepaliKeys()[R.id.mbutton_17] = "व"
        AppState.nepaliKeys()[R.id.mbutton_18] = "ल"
        AppState.nepaliKeys()[R.id.mbutton_19] = "स"
        AppState.nepaliKeys()[R.id.mbutton_20] = "य"

        AppState.nepaliKeys()[R.id.button_22] = "\u0949"
        AppState.nepaliKeys()[R.id.button_23] = "\u0953"
        AppState.nepaliKeys()[R.id.button_24] = "\u0954"
        AppState.nepaliKeys()[R.id.button_25] = "ः"
        AppState.nepaliKeys()[R.id.button_26] = "ख"
        AppState.nepaliKeys()[R.id.button_27] = "थ"
        AppState.nepaliKeys()[R.id.button_28] = "ष"
        AppState.nepaliKeys()[R.id.button_29] = "श"

        // Comma, space, period and newline get the same string in all five tables. These four keys
        // type the same thing whatever the language, shift or symbol mode.
        AppState.nepaliKeys()[R.id.button_32] = ","
        AppState.nepaliKeys()[R.id.button_33] = " "
        AppState.nepaliKeys()[R.id.button_35] = "."
        // button_36 commits a line break as text, not an Enter key event.
        AppState.nepaliKeys()[R.id.button_36] = "\n"


        // Nepali letters with shift
        AppState.nepaliShiftKeys()[R.id.button_1] = "आ"
        AppState.nepaliShiftKeys()[R.id.button_2] = "ई"
        AppState.nepaliShiftKeys()[R.id.button_3] = "ऊ"
        AppState.nepaliShiftKeys()[R.id.button_4] = "भ"
        AppState.nepaliShiftKeys()[R.id.button_5] = "ऋ"
        AppState.nepaliShiftKeys()[R.id.button_6] = "घ"
        AppState.nepaliShiftKeys()[R.id.button_7] = "ध"
        AppState.nepaliShiftKeys()[R.id.button_8] = "झ"
        AppState.nepaliShiftKeys()[R.id.button_9] = "ढ"
        AppState.nepaliShiftKeys()[R.id.button_0] = "ञ"

        AppState.nepaliShiftKeys()[R.id.button_11] = "ऑ"
        AppState.nepaliShiftKeys()[R.id.button_12] = "अ"
        AppState.nepaliShiftKeys()[R.id.button_13] = "इ"
        AppState.nepaliShiftKeys()[R.id.button_14] = "उ"
        AppState.nepaliShiftKeys()[R.id.button_15] = "फ"
        AppState.nepaliShiftKeys()[R.id.button_16] = "ृ"
        AppState.nepaliShiftKeys()[R.id.button_17] = "ण"
        AppState.nepaliShiftKeys()[R.id.button_18] = "छ"
        AppState.nepaliShiftKeys()[R.id.button_19] = "ळ"
        AppState.nepaliShiftKeys()[R.id.button_20] = "ठ"

        AppState.nepaliShiftKeys()[R.id.mbutton_11] = "औ"
        AppState.nepaliShiftKeys()[R.id.mbutton_12] = "ऐ"
        AppState.nepaliShiftKeys()[R.id.mbutton_13] = "ओ"
        AppState.nepaliShiftKeys()[R.id.mbutton_14] = "ए"
        AppState.nepaliShiftKeys()[R.id.mbutton_15] = "\u0904"
        AppState.nepaliShiftKeys()[R.id.mbutton_16] = "ँ"
        // A single key can commit more than one code point. This one is three: क, ्, ष.
        // Backspacing it one character at a time takes three presses.
        AppState.nepaliShiftKeys()[R.id.mbutton_17] = "क्ष"
        AppState.nepaliShiftKeys()[R.id.mbutton_18] = "ज्ञ"
        AppState.nepaliShiftKeys()[R.id.mbutton_19] = "ॐ"
        // This shift table covers the same ids as the unshifted one above. Toggling shift
        // therefore never lands on an id that has no entry.
        AppState.nepaliShiftKeys()[R.id.mbutton_20] = "ङ"

        AppState.nepaliShiftKeys()[R.id.button_22] = "\u0945"
        AppState.nepaliShiftKeys()[R.id.button_23] = "\u0944"
        AppState.nepaliShiftKeys()[R.id.button_24] = "\u0962"
        AppState.nepaliShiftKeys()[R.id.button_25] = "\u0963"
        AppState.nepaliShiftKeys()[R.id.button_26] = "ऱ"
        AppState.nepaliShiftKeys()[R.id.button_27] = "ॠ"
        AppState.nepaliShiftKeys()[R.id.button_28] = "ॡ"
        AppState.nepaliShiftKeys()[R.id.button_29] = "ऴ"

        AppState.nepaliShiftKeys()[R.id.button_32] = ","
        AppState.nepaliShiftKeys()[R.id.button_33] = " "
        AppState.nepaliShiftKeys()[R.id.button_35] = "."
        AppState.nepaliShiftKeys()[R.id.button_36] = "\n"

        // Devanagari digits and symbols
        AppState.nepaliSymbolKeys()[R.id.button_1] = "१"
        AppState.nepaliSymbolKeys()[R.id.button_2] = "२"
        AppState.nepaliSymbolKeys()[R.id.button_3] = "३"
        AppState.nepaliSymbolKeys()[R.id.button_4] = "४"
        AppState.nepaliSymbolKeys()[R.id.button_5] = "५"
        AppState.nepaliSymbolKeys()[R.id.button_6] = "६"
        AppState.nepaliSymbolKeys()[R.id.button_7] = "७"
        AppState.nepaliSymbolKeys()[R.id.button_8] = "८"
        AppState.nepaliSymbolKeys()[R.id.button_9] = "९"
        AppState.nepaliSymbolKeys()[R.id.button_0] = "०"

        AppState.nepaliSymbolKeys()[R.id.button_11] = "@"
        AppState.nepaliSymbolKeys()[R.id.button_12] = "#"
        AppState.nepaliSymbolKeys()[R.id.button_13] = "$"
        AppState.nepaliSymbolKeys()[R.id.button_14] = "₹"
        AppState.nepaliSymbolKeys()[R.id.button_15] = "?"
        AppState.nepaliSymbolKeys()[R.id.button_16] = "&"
        AppState.nepaliSymbolKeys()[R.id.button_17] = "("
        AppState.nepaliSymbolKeys()[R.id.button_18] = ")"
        AppState.nepaliSymbolKeys()[R.id.button_19] = "{"
        AppState.nepaliSymbolKeys()[R.id.button_20] = "}"

        AppState.nepaliSymbolKeys()[R.id.mbutton_11] = "!"
        AppState.nepaliSymbolKeys()[R.id.mbutton_12] = "\""
        AppState.nepaliSymbolKeys()[R.id.mbutton_13] = "\'"
        AppState.nepaliSymbolKeys()[R.id.mbutton_14] = ":"
        AppState.nepaliSymbolKeys()[R.id.mbutton_15] = ";"
        AppState.nepaliSymbolKeys()[R.id.mbutton_16] = "°"
        AppState.nepaliSymbolKeys()[R.id.mbutton_17] = "<"
        AppState.nepaliSymbolKeys()[R.id.mbutton_18] = ">"
        AppState.nepaliSymbolKeys()[R.id.mbutton_19] = "_"
        AppState.nepaliSymbolKeys()[R.id.mbutton_20] = "/"

        AppState.nepaliSymbolKeys()[R.id.button_22] = "*"
        AppState.nepaliSymbolKeys()[R.id.button_23] = "-"
        AppState.nepaliSymbolKeys()[R.id.button_24] = "+"
        AppState.nepaliSymbolKeys()[R.id.button_25] = "÷"
        AppState.nepaliSymbolKeys()[R.id.button_26] = "%"
        AppState.nepaliSymbolKeys()[R.id.button_27] = "="
        AppState.nepaliSymbolKeys()[R.id.button_28] = "|"
        // This key commits two characters in one press, not a single danda.
        AppState.nepaliSymbolKeys()[R.id.button_29] = "।।"

        AppState.nepaliSymbolKeys()[R.id.button_32] = ","
        AppState.nepaliSymbolKeys()[R.id.button_33] = " "
        AppState.nepaliSymbolKeys()[R.id.button_35] = "."
        AppState.nepaliSymbolKeys()[R.id.button_36] = "\n"

        // Latin digits and symbols
        AppState.englishSymbolKeys()[R.id.button_1] = "1"
        // This table matches the Devanagari symbol table except in the top row, where ASCII digits
        // replace Devanagari ones. A symbol change has to be made in both tables.
        AppState.englishSymbolKeys()[R.id.button_2] = "2"
        AppState.englishSymbolKeys()[R.id.button_3] = "3"
        AppState.englishSymbolKeys()[R.id.button_4] = "4"
        AppState.englishSymbolKeys()[R.id.button_5] = "5"
        AppState.englishSymbolKeys()[R.id.button_6] = "6"
        AppState.englishSymbolKeys()[R.id.button_7] = "7"
        AppState.englishSymbolKeys()[R.id.button_8] = "8"
        AppState.englishSymbolKeys()[R.id.button_9] = "9"
        AppState.englishSymbolKeys()[R.id.button_0] = "0"

        AppState.englishSymbolKeys()[R.id.button_11] = "@"
        AppState.englishSymbolKeys()[R.id.button_12] = "#"
        AppState.englishSymbolKeys()[R.id.button_13] = "$"
        AppState.englishSymbolKeys()[R.id.button_14] = "₹"
        AppState.englishSymbolKeys()[R.id.button_15] = "?"
        AppState.englishSymbolKeys()[R.id.button_16] = "&"
        AppState.englishSymbolKeys()[R.id.button_17] = "("
        AppState.englishSymbolKeys()[R.id.button_18] = ")"
        AppState.englishSymbolKeys()[R.id.button_19] = "{"
        AppState.englishSymbolKeys()[R.id.button_20] = "}"

        AppState.englishSymbolKeys()[R.id.mbutton_11] = "!"
        AppState.englishSymbolKeys()[R.id.mbutton_12] = "\""
        AppState.englishSymbolKeys()[R.id.mbutton_13] = "\'"
        AppState.englishSymbolKeys()[R.id.mbutton_14] = ":"
        AppState.englishSymbolKeys()[R.id.mbutton_15] = ";"
        AppState.englishSymbolKeys()[R.id.mbutton_16] = "°"
        AppState.englishSymbolKeys()[R.id.mbutton_17] = "<"
        AppState.englishSymbolKeys()[R.id.mbutton_18] = ">"
        AppState.englishSymbolKeys()[R.id.mbutton_19] = "_"
        AppState.englishSymbolKeys()[R.id.mbutton_20] = "/"

        AppState.englishSymbolKeys()[R.id.button_22] = "*"
        AppState.englishSymbolKeys()[R.id.button_23] = "-"
        AppState.englishSymbolKeys()[R.id.button_24] = "+"
        AppState.englishSymbolKeys()[R.id.button_25] = "÷"
        AppState.englishSymbolKeys()[R.id.button_26] = "%"
        AppState.englishSymbolKeys()[R.id.button_27] = "="
        AppState.englishSymbolKeys()[R.id.button_28] = "|"
        AppState.englishSymbolKeys()[R.id.button_29] = "।।"

        AppState.englishSymbolKeys()[R.id.button_32] = ","
        AppState.englishSymbolKeys()[R.id.button_33] = " "
        AppState.englishSymbolKeys()[R.id.button_35] = "."
        AppState.englishSymbolKeys()[R.id.button_36] = "\n"

        // English lowercase letters
        AppState.englishKeys()[R.id.button_11] = getResources().getString(R.string.q)
        // English letters come from string resources, not literals. Changing a resource changes
        // what the key commits.
        AppState.englishKeys()[R.id.button_12] = getResources().getString(R.string.w)
        AppState.englishKeys()[R.id.button_13] = getResources().getString(R.string.e)
        AppState.englishKeys()[R.id.button_14] = getResources().getString(R.string.r)
        AppState.englishKeys()[R.id.button_15] = getResources().getString(R.string.t)
        AppState.englishKeys()[R.id.button_16] = getResources().getString(R.string.y)
        AppState.englishKeys()[R.id.button_17] = getResources().getString(R.string.u)
        AppState.englishKeys()[R.id.button_18] = getResources().getString(R.string.i)
        AppState.englishKeys()[R.id.button_19] = getResources().getString(R.string.o)
        AppState.englishKeys()[R.id.button_20] = getResources().getString(R.string.p)

        // There is no English entry for mbutton_20, and none for the top-row button_1..button_0 or
        // for button_29. In English mode a lookup for those ids finds nothing.
        AppState.englishKeys()[R.id.mbutton_11] = getResources().getString(R.string.a)
        AppState.englishKeys()[R.id.mbutton_12] = getResources().getString(R.string.s)
        AppState.englishKeys()[R.id.mbutton_13] = getResources().getString(R.string.d)
        AppState.englishKeys()[R.id.mbutton_14] = getResources().getString(R.string.f)
        AppState.englishKeys()[R.id.mbutton_15] = getResources().getString(R.string.g)
        AppState.englishKeys()[R.id.mbutton_16] = getResources().getString(R.string.h)
        AppState.englishKeys()[R.id.mbutton_17] = getResources().getString(R.string.j)
        AppState.englishKeys()[R.id.mbutton_18] = getResources().getString(R.string.k)
        AppState.englishKeys()[R.id.mbutton_19] = getResources().getString(R.string.l)

        // The letters fill 10 + 9 + 7 = 26 keys, one per Latin letter.
        AppState.englishKeys()[R.id.button_22] = getResources().getString(R.string.z)
        AppState.englishKeys()[R.id.button_23] = getResources().getString(R.string.x)
        AppState.englishKeys()[R.id.button_24] = getResources().getString(R.string.c)
        AppState.englishKeys()[R.id.button_25] = getResources().getString(R.string.v)
        AppState.englishKeys()[R.id.button_26] = getResources().getString(R.string.b)
        AppState.englishKeys()[R.id.button_27] = getResources().getString(R.string.n)
        AppState.englishKeys()[R.id.button_28] = getResources().getString(R.string.m)

        // The four shared keys are added by hand here too. Without them, comma, space, period and
        // newline would have no English entry.
        AppState.englishKeys()[R.id.button_32] = ","
        AppState.englishKeys()[R.id.button_33] = " "
        AppState.englishKeys()[R.id.button_35] = "."
        AppState.englishKeys()[R.id.button_36] = "\n"


        // English uppercase letters
        AppState.englishShiftKeys()[R.id.button_11] = getResources().getString(R.string.Q)
        // The uppercase table uses exactly the same ids as the lowercase one, so shift can toggle
        // without changing which keys have entries.
        AppState.englishShiftKeys()[R.id.button_12] = getResources().getString(R.string.W)
        AppState.englishShiftKeys()[R.id.button_13] = getResources().getString(R.string.E)
        AppState.englishShiftKeys()[R.id.button_14] = getResources().getString(R.string.R)
        AppState.englishShiftKeys()[R.id.button_15] = getResources().getString(R.string.T)
        AppState.englishShiftKeys()[R.id.button_16] = getResources().getString(R.string.Y)
        AppState.englishShiftKeys()[R.id.button_17] = getResources().getString(R.string.U)
        AppState.englishShiftKeys()[R.id.button_18] = getResources().getString(R.string.I)
        AppState.englishShiftKeys()[R.id.button_19] = getResources().getString(R.string.O)
        AppState.englishShiftKeys()[R.id.button_20] = getResources().getString(R.string.P)

        AppState.englishShiftKeys()[R.id.mbutton_11] = getResources().getString(R.string.A)
        AppState.englishShiftKeys()[R.id.mbutton_12] = getResources().getString(R.string.S)
        AppState.englishShiftKeys()[R.id.mbutton_13] = getResources().getString(R.string.D)
        AppState.englishShiftKeys()[R.id.mbutton_14] = getResources().getString(R.string.F)
        AppState.englishShiftKeys()[R.id.mbutton_15] = getResources().getString(R.string.G)
        AppState.englishShiftKeys()[R.id.mbutton_16] = getResources().getString(R.string.H)
        AppState.englishShiftKeys()[R.id.mbutton_17] = getResources().getString(R.string.J)
        AppState.englishShiftKeys()[R.id.mbutton_18] = getResources().getString(R.string.K)
        AppState.englishShiftKeys()[R.id.mbutton_19] = getResources().getString(R.string.L)

        AppState.englishShiftKeys()[R.id.button_22] = getResources().getString(R.string.Z)
        AppState.englishShiftKeys()[R.id.button_23] = getResources().getString(R.string.X)
        AppState.englishShiftKeys()[R.id.button_24] = getResources().getString(R.string.C)
        AppState.englishShiftKeys()[R.id.button_25] = getResources().getString(R.string.V)
        AppState.englishShiftKeys()[R.id.button_26] = getResources().getString(R.string.B)
        AppState.englishShiftKeys()[R.id.button_27] = getResources().getString(R.string.N)
        AppState.englishShiftKeys()[R.id.button_28] = getResources().getString(R.string.M)

        AppState.englishShiftKeys()[R.id.button_32] = ","
        AppState.englishShiftKeys()[R.id.button_33] = " "
        AppState.englishShiftKeys()[R.id.button_35] = "."
        AppState.englishShiftKeys()[R.id.button_36] = "\n"

    }

    /**
     * Receives candidate taps from the adapter and writes the chosen text straight into the
     * current input connection.
     */
    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        /**
         * A null candidate commits nothing.
         */
        override fun commitCandidate(candidate: Candidate?) {

            if (candidate != null) {
                try {
                    // newCursorPosition 1 puts the cursor just after the committed text. Any
                    // exception, including the !! failing on a null connection, is caught and
                    // printed, so a tap can fail without crashing.
                    inputConnection!!.commitText(candidate.getText(), 1)
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
    }

    inner class BackspaceListener : CandidatePopup.ClickListener {
        /**
         * Needs inputConnection set before a tap arrives. This path has no try/catch, so the !!
         * throws to the caller.
         */
        override fun onDeleteClick(v: View) {
            // Chỉ xóa ký tự cuối cùng, không xóa theo từ
            inputConnection!!.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6))
        }
    }
}
