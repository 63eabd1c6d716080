package com.teltator.nepalikeyboard.Activitys

import adapter.SuggestionAdapter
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
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationHelper
import candidate.CandidatePopup
import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.R
import app.database.NepaliDbHelper
import keyboard.AppState
import keyboard.KeyboardLanguage
import util.ArrayUtils

@SuppressLint("NewApi")
class Translator : AppCompatActivity(), View.OnClickListener, TextToSpeech.OnInitListener {
    private lateinit var closeImage:ImageView
    private lateinit var backIcon:ImageView
    private lateinit var swapImage:ImageView
    private lateinit var copyImage:ImageView
    private lateinit var shareImage:ImageView
    private lateinit var clearImage:ImageView
    lateinit var languageSpinner: Spinner
    private lateinit var speakImage:ImageView
    lateinit var globeIcon: ImageView
    private lateinit var enterButton: Button
    private val textBuffer=StringBuilder()
    private var currentKey:String=""
    private var pendingText:String=""
    private var savedText:String=""

    lateinit var textToSpeech: TextToSpeech
    lateinit var toggleSwitch: Switch
    lateinit var inputMethodManager: InputMethodManager

    private lateinit var dictionaryWords: Array<String>
    private lateinit var suggestionWords: Array<String>

    lateinit var layoutModel: KeyboardLanguage

    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: SuggestionAdapter
    lateinit var guj:LinearLayout
    lateinit var keyboardLayout: LinearLayout

  private  var  logTag: String = "NepaliStatus : "

    private lateinit var dbHelper:NepaliDbHelper


    // Put the mode to default one
    private var currentMode:String="Nepali"


    /**
     * Only showSymbols changes this flag in the code shown, setting it to false.
     */
    private  var isEnabled : Boolean = true

    // Input connection
    private lateinit var inputConnection2: InputConnection

    private var modeChanged : Boolean = true


    lateinit var adView:AdView

    private val version:Int=1
    private lateinit var dataHelper:AnimationHelper

    private var  englishComposed:String=""

    lateinit var inputHelper: CandidatePopup




    private lateinit var composingText:String


   lateinit var statusText:TextView

    private var lastAction:String="Typing"

    lateinit var lastText:String
    lateinit var resultText:String
    var keyIndex = 0



    lateinit var speechRecognizer: SpeechRecognizer

    //  Arrow Image button 21
    lateinit var  button21:ImageView
    // Row 0
    lateinit var button21Layout: LinearLayout
    private lateinit var button1:Button
    private lateinit var button2:Button
    private lateinit var button3:Button
    private lateinit var button4:Button
    private lateinit var button5:Button
    private lateinit var button6:Button
    private lateinit var button7:Button
    private lateinit var button8:Button
    private lateinit var button9:Button
    private lateinit var button0:Button
    private lateinit var atSignButton:Button
    private lateinit var button12:Button
    private lateinit var button13:Button
    private lateinit var button14:Button
    private lateinit var button15:Button
    private lateinit var ampersandButton:Button
    private lateinit var button17:Button
    private lateinit var button18:Button
    private lateinit var button19:Button
    private lateinit var button20:Button
    // Row1
    lateinit var letterRow1: LinearLayout
    private lateinit var exclamationButton:Button
    private lateinit var keyQuote:Button
    private lateinit var apostropheButton:Button
    private lateinit var colonButton:Button
    private lateinit var keyG:Button
    private lateinit var degreeButton:Button
    private lateinit var keyJ:Button
    private lateinit var greaterThanButton:Button
    private lateinit var keyL:Button
    // Row2
    lateinit var letterRow2: LinearLayout
    private lateinit var keySlash:Button
    private lateinit var asteriskButton:Button
    private lateinit var button23:Button
    private lateinit var button24:Button
    private lateinit var button25:Button
    // Row 3
    lateinit var buttonDeleteLayout: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var buttonEmojiLayout: LinearLayout
    private lateinit var button26:Button
    private lateinit var button27:Button
    private lateinit var button28:Button
    private lateinit var button29:Button
    // Row 4
    lateinit var button33Layout: LinearLayout
    lateinit var  row4: LinearLayout
    lateinit var  arrowIcon: ImageView
    lateinit var buttonDelete: ImageView
    lateinit var button36Layout:LinearLayout
    private lateinit var button31:Button
    private lateinit var button32:Button
    private lateinit var button33:Button
    lateinit var imageButton: Button
    lateinit var actionButton: Button
    private lateinit var button35:Button
     lateinit var button36: ImageView
    private lateinit var counterText:TextView

    lateinit var inputEditText: EditText
    lateinit var speakImage2: ImageView

    //Row 5
    lateinit var pageLayout:LinearLayout
    lateinit var gujLayout:LinearLayout

    private lateinit var inputConnection: InputConnection

    /*
                      -------------------------------------------------------------------------------------
                       MAIN IMPLEMENTATION FOR THE  Translator BASE
                      -------------------------------------------------------------------------------------
                      */
    @SuppressLint("SetTextI18n")
    private fun showSymbols()
    {
       // Symbol mode sets currentMode to "English_No" and isEnabled to false. showLetters sets
       // currentMode to "ABC" but does not set isEnabled back, so it stays false after a return to
       // letters.
       currentMode="English_No"
        // button24 is hidden in symbol mode, so its "+" label below is not shown. showLetters
        // makes it visible before giving it the "C" label.
        button24.visibility= View.GONE
        // The white arrow icon is used when the session language is in AppState.state.languages.
        // The !! throws if getSessionManager() returns null. showLetters makes the same choice
        // between its two filled arrow icons.
        if(ArrayUtils.contains(AppState.state.languages,getSessionManager()!!.language)){
            getButton21().setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        }
        else{
            getButton21().setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        // Row 1 is shown only in symbol mode, and showLetters hides it again. Rows 2 to 4 are left
        // as they are here, and showLetters makes them visible.
        getRow1().visibility=View.VISIBLE
        // keySlash and button29 are used only in symbol mode. showLetters sets both to GONE, so
        // they must be made visible again each time symbols are shown.
        keySlash.visibility=View.VISIBLE
        button29.visibility=View.VISIBLE
        isEnabled=false

        // Row 0
        button1.text="1"

        button2.text="2"
            button3.text="3"
         button4.text="4"
         button5.text="5"
         button6.text="6"
         button7.text="7"
         button8.text="8"
         button9.text="9"
         button0.text="0"


        // Row 1
        atSignButton.text="@"
        button12.text="#"
        button13.text="$"
         button14.text="₹"
        button15.text="?"
        ampersandButton.text="&"
        button17.text="("
        button18.text=")"
        button19.text="{"
        button20.text="}"

        // Row 2
        exclamationButton.text="!"
        keyQuote.text="\""
        apostropheButton.text="'"
        colonButton.text=":"
        keyG.text=";"
        degreeButton.text="°"
        keyJ.text="<"
        greaterThanButton.text=">"
        keyL.text="_"


        // Row 3
        keySlash.text="/"
        asteriskButton.text="*"
        button23.text="-"
        button24.text="+"
        button25.text="÷"

        // Row 4
        button26.text="%"
        button27.text="="
        button28.text="|"
        button29.text="।।"

        // Row 5
        button31.text="ABC"
        button32.text=","
        // button33 is the space key in both modes, and button32 and button35 keep "," and "." in
        // both.
        button33.text=" "
        button35.text="."

    }


       // Show letter method
    @SuppressLint("SetTextI18n")
    private fun showLetters() {
        currentMode="ABC"
        button24.visibility= View.VISIBLE
        // Pick the arrow icon variant for the current language
        if (ArrayUtils.contains(AppState.state.languages, getSessionManager()!!.language)) {
            getButton21().setImageResource(R.drawable.ic_arrow_up_bold_white)
        }
        else
        {
            getButton21().setImageResource(R.drawable.ic_arrow_up_bold)
        }
        getRow1().visibility = View.GONE
        getRow2().visibility = View.VISIBLE
        getRow3().visibility = View.VISIBLE
        getRow4Layout().visibility = View.VISIBLE

        // ROW 0
        atSignButton.text=resources.getString(R.string.Q)
        button12.text=resources.getString(R.string.W)
        button13.text=resources.getString(R.string.E)
        button14.text=resources.getString(R.string.R)
        button15.text=resources.getString(R.string.T)
        ampersandButton.text=resources.getString(R.string.Y)
        button17.text=resources.getString(R.string.U)
        button18.text=resources.getString(R.string.I)
        button19.text=resources.getString(R.string.O)
        button20.text=resources.getString(R.string.P)


        // ROW 1
        exclamationButton.text=resources.getString(R.string.A)
        keyQuote.text=resources.getString(R.string.S)
        apostropheButton.text=resources.getString(R.string.D)
        colonButton.text=resources.getString(R.string.F)
        keyG.text=resources.getString(R.string.G)
        degreeButton.text=resources.getString(R.string.H)
        keyJ.text=resources.getString(R.string.J)
        greaterThanButton.text=resources.getString(R.string.K)
        keyL.text=resources.getString(R.string.L)

        // ROW 2
        keySlash.visibility=View.GONE
        asteriskButton.text=resources.getString(R.string.Z)
        button23.text=resources.getString(R.string.X)
        button24.text=resources.getString(R.string.C)
        button25.text=resources.getString(R.string.V)
        button26.text=resources.getString(R.string.B)
        button27.text=resources.getString(R.string.N)
        button28.text=resources.getString(R.string.M)
        // button29 carries "।।" in symbol mode and has no letter, so it is hidden rather than
        // relabelled.
        button29.visibility=View.GONE

        // ROW 3
        button31.text="?123"
        button32.text=","
        button33.text=" "
        button35.text="."

    }

    companion object
}
