package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.speech.SpeechRecognizer
import android.text.Spannable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.nepalikeyboard.Utils.MyEditText
import adapters.SuggestionAdapter
import helpers.AppState
import helpers.KeyboardLanguage
import candidates.CandidateAdapter
import candidates.CandidatePopup
import models.Candidate
import t1.m_2
import yuku.ambilwarna.AmbilWarnaDialog
import java.net.URLEncoder

class MainActivity : AppCompatActivity(), View.OnClickListener,
    AmbilWarnaDialog.OnAmbilWarnaListener {
    companion object{
        /**
         * The companion keeps the view in a static field, so it outlives this activity instance.
         * Reading it before it is assigned throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var editText: MyEditText
        lateinit var toolbar: Toolbar
    }
    lateinit var headerLayout: LinearLayout
    lateinit var setting: LinearLayout
    lateinit var transalate_img: ImageView
    lateinit var candidateLayout: LinearLayout
    private var retryCount = 0

    lateinit var text1: Spannable
    lateinit var popupWindow: PopupWindow
    lateinit var sessionManager: KeyboardLanguage
    lateinit var buttonEmoji: ImageView
    private lateinit var commaButton : Button


    lateinit var aboutUsLayout: LinearLayout
    lateinit var row1: LinearLayout
    lateinit var buttonEmojiLayout: LinearLayout
    lateinit var row2: LinearLayout
    lateinit var menuLayout: LinearLayout
    lateinit var row3: LinearLayout
    lateinit var optionsLayout: LinearLayout
    lateinit var row4: LinearLayout
    lateinit var footerLayout: LinearLayout

    lateinit var changeKeyboardLag: Switch
    lateinit var settingApp: ImageView
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var SuggestionListAdapter: SuggestionAdapter

    lateinit var speechRecognizer: SpeechRecognizer
    var textSpeech: TextView? = null
        private set
    lateinit var speakImageView: ImageView
    lateinit var adView: AdView
    lateinit var translator : LinearLayout
    lateinit var rateUS: LinearLayout
    lateinit var drawerContent: LinearLayout
    var statusShow = "NepaliStatus: "

    val contentView: View
        get() = findViewById<View>(android.R.id.content)

    fun applyTheme() {
        if (sessionManager.getThemeName() == "white") {
            // The first argument is an already resolved color value. The other three are resource
            // ids, and the last is a color resource id, not a color.
            applyKeyboardTheme(
                resources.getColor(R.color.bg),
                R.drawable.theme_white,
                R.drawable.key_background_special_key,
                R.color.specialkeybg
            )
        }
        else if (sessionManager.getThemeName() == "black") {
            applyKeyboardTheme(
                resources.getColor(R.color.blackkeyboardbg),
                R.drawable.theme_black,
                R.drawable.key_normal_black_color_special,
                R.color.black_keyboard_bg_candidate
                )
        }
        else if (sessionManager.getThemeName() == "wild_watermelon"){
            applyKeyboardTheme(
                resources.getColor(R.color.WildWatermelon_keyboard_bg),
                R.drawable.key_theme_watermelon,
                R.drawable.key_theme_watermelon_special,
                R.color.WildWatermelon
            )

        }else if (sessionManager.getThemeName() == "west_side"){
            applyKeyboardTheme(
                resources.getColor(R.color.West_Side),
                R.drawable.key_theme_westside,
                R.drawable.key_theme_westside_special,
                R.color.West_Side_key_special_bg
            )

        }else if (sessionManager.getThemeName() == "purple_heart"){
            applyKeyboardTheme(
                resources.getColor(R.color.Purple_Heart),
                R.drawable.key_theme_purpleheart,
                R.drawable.key_theme_purpleheart_special,
                R.color.Purple_Heart_key_special_bg
            )

        }else if(sessionManager.getThemeName() == "malachite"){
            applyKeyboardTheme(
                resources.getColor(R.color.Malachite_keyboard_bg),
                R.drawable.key_theme_malachite,
                R.drawable.key_theme_malachite_special,
                R.color.Malachite
            )

        }else if(sessionManager.getThemeName() == "malachite_font"){
            applyKeyboardTheme(
                resources.getColor(R.color.Malachite_keyboard_bg),
                R.drawable.key_theme_malachite_font,
                R.drawable.key_theme_malachite_font_special,
                R.color.malachite_key_special_bg
            )

        }else if(sessionManager.getThemeName() == "lipstick"){
            applyKeyboardTheme(
                resources.getColor(R.color.Lipstick),
                R.drawable.key_theme_lipstick,
                R.drawable.key_theme_lipstick_special,
                R.color.Lipstick_key_special_bg
            )

        }else if(sessionManager.getThemeName() == "coral_red"){
            applyKeyboardTheme(
                resources.getColor(R.color.Coral_Red),
                R.drawable.key_theme_coralred,
                R.drawable.key_theme_coralred_special,
                R.color.coral_red_key_special_bg
            )

        }else if(sessionManager.getThemeName() == "back_westside"){
            applyKeyboardTheme(
                resources.getColor(R.color.BLACK),
                R.drawable.key_theme_back_westside,
                R.drawable.key_theme_back_westside_special,
                R.color.West_Side_key_special_bg_black
            )

        }else if(sessionManager.getThemeName() == "caribbean_green"){
            applyKeyboardTheme(
                resources.getColor(R.color.white),
                R.drawable.key_theme_caribbean_green,
                R.drawable.key_theme_caribbean_green_special,
                R.color.Caribbean_Green_special_bg
            )
        }
        else {
            // Unknown or unset theme names fall through to a transparent background with the
            // default key drawable used for normal and special keys alike.
            applyKeyboardTheme(
                resources.getColor(R.color.transparent),
                R.drawable.key_background_new,
                R.drawable.key_background_new,
                R.color.imagekeybg
            )
        }

        // Image themes use the drawable named after the theme as keyboard background
        if (AppState.imageThemes().contains(sessionManager.getThemeName())) {
            // This runs after the theme branch, so an image theme's background replaces the one
            // set there. getIdentifier returns 0 when no drawable has that exact name, so theme
            // names must match drawable resource names.
            getGuj()!!.setBackgroundResource(
                resources.getIdentifier(sessionManager.getThemeName(), "drawable", packageName)
            )
            // For image themes the candidate bar always gets the plain key background, whatever
            // the branch above set.
            getCandidateView()!!.setBackgroundDrawable(resources.getDrawable(R.drawable.key_background_new))
        }
    }

    /**
     * Commits a tapped candidate's text to the current input connection. A null candidate is
     * ignored, and commit failures are only printed.
     */
    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            candidate?.let {
                try {
                    // A cursor position of 1 places the cursor just after the committed text.
                    getInputConnection()!!.commitText(it.text(), 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class BackspaceListener : CandidatePopup.DeleteListener {
        override fun onDeleteClick(v: View) {
            // Sends a single key-down DEL with soft-keyboard and keep-touch-mode flags, with
            // downTime and eventTime of 0.
            getInputConnection()!!.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
        }
    }

    inner class PopupStateListener : CandidatePopup.PopupEventListener {
        override fun onOffsetChanged(offset: Int) {
        }

        override fun onDismiss() {
            getPopup().isShowing
        }
    }
    /**
     * Builds a new adapter on every call, so only the last list passed in is shown.
     */
    fun showSuggestions(array: ArrayList<String>) {
        SuggestionListAdapter =
            SuggestionAdapter(this, array, object : SuggestionAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    try {
                        val i = position
                        // Removes the translated word plus one more character before the cursor,
                        // then commits the picked suggestion in its place; a 4-character word
                        // removes 5 characters.
                        getComposingConnection()!!.deleteSurroundingText(
                            getTranslatedText().length + 1, 0
                        )
                        getComposingConnection()!!.commitText(
                            array[i], 1
                        )
                        // Clearing and refreshing empties the suggestion row after a pick, so the
                        // same list cannot be applied twice.
                        array.clear()
                        SuggestionListAdapter.refresh()
                    } catch (ignored: Exception) {
                    }
                }
            })
        suggestionRecyclerView.adapter = SuggestionListAdapter
    }
    fun translateText(text: String) {
        if (AppState.isOnline(this)){
            // Only the typed text is URL-encoded as UTF-8. The source language comes from AppState
            // and the target is always English.
            val url =
                ("https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl="+AppState.sourceLanguage()+"&tl=en&ie=UTF-8&oe=UTF-8&text="+ URLEncoder.encode(text,"utf-8"))
            val successListener: m_2.b_2<String> =
                m_2.b_2<String> { response ->
                    logResponse(this, response)
                }
            val errorListener =
                m_2.a_2 { error -> logError(error) }
            val stringRequest = TranslateRequest(
                url.toString(),
                successListener, errorListener
            )
            Log.d(AppState.logTag() + "Request", "" + stringRequest.toString())
            AppController.getInstance().addToRequestQueue(stringRequest)
            // The word buffer is cleared as soon as the request is queued, not when the reply
            // arrives. When offline nothing is sent and the buffer keeps its contents.
            AppState.wordBuffer().clear()
        }
    }


    @SuppressLint("WrongConstant")
    fun initViews() {

        changeKeyboardLag = findViewById(R.id.buttonChangeLang)
        suggestionRecyclerView = findViewById(R.id.recyclerviewsug)
        // Suggestions scroll sideways in their normal order, not reversed.
        val horizontalLayoutManager =
            LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false
            )
        layoutManager = horizontalLayoutManager
        suggestionRecyclerView.layoutManager = layoutManager
        settingApp = findViewById(R.id.imagesetting)

        settingApp.setOnClickListener { view -> onSettingsClick(this, view) }

        // The switch's new checked state is passed on as z.
        changeKeyboardLag.setOnCheckedChangeListener { compoundButton, z ->
            onLanguageSwitchChanged(
                this,
                compoundButton,
                z
            )
        }
        textSpeech = findViewById<View>(R.id.textSpeech) as TextView
        speakImageView = findViewById(R.id.speakImageView)
        // The speak icon's click is routed to onSuggestionsDismiss.
        speakImageView.setOnClickListener { view -> onSuggestionsDismiss(this, view) }
    }
}
