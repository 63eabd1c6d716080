package com.teltator.nepalikeyboard.Activitys

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import c5.SuggestionAdapter
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText
import f5.AppState
import f5.LaunchState
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate
import yuku.ambilwarna.AmbilWarnaDialog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Activity that hosts the in-app keyboard and edit field. The companion's handlers take the
 * instance as a parameter so they can reach its private views and state.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {
    private var listeningText: TextView? = null


    companion object Companion {


        /**
         * Held statically so the companion handlers can reach the field. It must be assigned
         * before any handler runs, or access throws.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var editText: MyEditText
        /**
         * Shared by all instances; null means no rect has been set.
         */
        private var anchorRect: Rect? = null

        fun getKeyboardRect(): Rect? = anchorRect
        fun setKeyboardRect(rect: Rect?) {
            anchorRect = rect
        }

        /**
         * Trims the input, writes it back so the field shows exactly what is translated, then
         * starts translation. Input that is empty after trimming only shows a toast.
         */
        private fun onTranslateClick(instance: MainActivity, view: View) {
            val rawInput = editText.text.toString()
            // Drops every char at or below U+0020 from both ends, so tabs and newlines go too. For
            // example, "\t hello \n" becomes "hello".
            val trimmedText = rawInput.trim { it <= ' ' }
            AppState.text = trimmedText
            editText.setText(AppState.text)
            if (AppState.text.length > 0) {
                try {
                    // If encoding throws, selectedLanguage keeps its earlier value.
                    val selectedLanguage = URLEncoder.encode(AppState.text, "utf-8")
                    instance.selectedLanguage = selectedLanguage
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // Both translation calls run only when the network is available.
                if (AppState.isNetworkAvailable(instance)) {
                    instance.translateText(editText.text.toString())
                    com.teltator.nepalikeyboard.Activitys.TranslateTask().execute(editText.text.toString())
                }
                // Set whether or not a network request was made.
                AppState.setTranslated(true)
            } else {
                Toast.makeText(
                    instance.applicationContext,
                    "Please Enter the text",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        private fun onSettingsClick(instance: MainActivity, view: View) {
            val ads = Intent(instance, KeyboardSetting::class.java)
            // Set before starting the activity so the settings screen can read it when it opens.
            LaunchState.setOpenedFromApp(true)
            ads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            instance.startActivity(ads)
        }



        /**
         * Asks for confirmation before clearing a non-empty field; an empty field only gets a
         * toast.
         */
        private fun onDeleteClick(instance: MainActivity, view: View) {
            if (editText.text.length > 0) {
                val builder = AlertDialog.Builder(instance)
                // Not cancelable, so only Yes or No can close the dialog.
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
            // The word lists are cleared at once in both branches, before the dialog is answered.
            AppState.getEnglishWords().clear()
            AppState.getNepaliWords().clear()
        }
        private fun onConfirmDelete(dialog: DialogInterface, which: Int) {
            editText.setText("")
        }
        private fun onCancelDelete(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
        private fun onVoiceClick(instance: MainActivity, view: View) {
            instance.commitSpace()
        }
        private fun onMicClick(instance: MainActivity, view: View) {
            instance.commitSpace()
        }
        private fun onPopupButtonClick(instance: MainActivity, view: View) {
            instance.setupPopup()
        }
        /**
         * Flips between the in-app keyboard and the system IME, so only one of them is requested
         * visible. The popup is dismissed first in either direction. Any exception is printed, not
         * rethrown.
         */
        private fun onKeyboardToggleClick(instance: MainActivity, view: View) {
            try {
                if (instance.popup.isShowing) {
                    instance.popup.dismiss()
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
         * Shift cycles Nepali and Nepali_Shift, or abc and ABC. isLetterMode is true only in the
         * shifted states. Number layouts return early, so autoShiftPending is not touched there.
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
        /**
         * Toggles between letter and number layouts: Nepali or Nepali_Shift go to Nepali_No and
         * back to Nepali; abc or ABC go to English_No and back to abc. Any other state is left
         * unchanged.
         */
        private fun onSymbolClick(instance: MainActivity, view: View) {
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
            // Reached only when entering a number layout. Leaving one returns early with
            // autoShiftPending set to true instead.
            instance.autoShiftPending = false
        }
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
         * Clears both word lists and any half-typed word, so nothing composed in one language
         * carries into the other. A checked switch means English.
         */
        private fun onLanguageSwitchChanged(instance: MainActivity, button: CompoundButton, isChecked: Boolean) {
            AppState.getNepaliWords().clear()
            AppState.getEnglishWords().clear()
            instance.updateLastWord()
            instance.composingText = ""
            instance.composingBuffer.setLength(0)
            Log.d("isChecked", "     $isChecked")
            if (isChecked) {
                instance.showSuggestions(AppState.getEnglishWords())
                instance.showLowercaseLayout()
            } else {
                instance.showSuggestions(AppState.getNepaliWords())
                instance.showNepaliLayout()
            }
        }

        /**
         * Hides the suggestion row and its controls, and shows the listening label before
         * recognition starts. A null listeningText throws here.
         */
        private fun onSuggestionsDismiss(instance: MainActivity, view: View) {
            instance.suggestionRecyclerView.visibility = View.GONE
            instance.settingApp.visibility = View.GONE
            instance.changeKeyboardLag.visibility = View.GONE
            instance.listeningText!!.visibility = View.VISIBLE
            instance.startSpeechRecognition()
        }


    }
    private var selectionStart = 0
    private var selectionEnd = 0
    var statusPrefix = "NepaliStatus: "

    /**
     * Relabels the existing key buttons in place rather than swapping layouts. Every later layout
     * switch therefore has to reset these same labels.
     */
    private fun showNepaliLayout() {
        currentLanguage = "Nepali"
        changeKeyboardLag.textOn = resources.getString(R.string.abc)
        // Dark themes get the white shift arrow so it stays visible.
        if (AppState.getDarkThemes().contains(sessionManager!!.getTheme())) {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
        } else {
            button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
        }
        row1.visibility = View.VISIBLE
        slashButton!!.visibility = View.VISIBLE
        dandaButton!!.visibility = View.VISIBLE
        slashButton!!.visibility = View.VISIBLE
        // plusButton is hidden in this layout, though its label is still set below.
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
        keyButton14!!.text = "ु"
        keyButton15!!.text = "प"
        ampersandButton!!.text = "र"
        keyButton17!!.text = "क"
        closeParenButton!!.text = "त"
        keyButton19!!.text = "च"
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
     * AboutUS opens from both the dismissed and failed callbacks. The shown callback clears
     * interstitialAd so the same ad is not used twice. Loading the next ad starts at once, whether
     * or not one was present.
     */
    private fun showAdThenAboutUs() {
        val ad = interstitialAd
        if (ad != null) {
            ad.b(object : y1.k_2() {
                override fun b() {
                    Log.d(statusPrefix, "Ad was dismissed.")
                    startActivity(Intent(this@MainActivity, AboutUS::class.java))
                }

                override fun c(adError: y1.a_2) {
                    Log.d(statusPrefix, "Ad failed to show.")
                    startActivity(Intent(this@MainActivity, AboutUS::class.java))
                }

                override fun e() {
                    Log.d(statusPrefix, "Ad showed fullscreen content.")
                    interstitialAd = null
                }
            })
        }
        loadInterstitialAd()
    }

    /**
     * Same flow as showAdThenAboutUs, except that the dismissed path also finishes this activity
     * and the failed path does not.
     */
    private fun showAdThenTranslator() {
        val ad = interstitialAd
        if (ad != null) {
            ad.b(object : y1.k_2() {
                override fun b() {
                    Log.d(statusPrefix, "Ad was dismissed.")
                    startActivity(Intent(this@MainActivity, Translator::class.java))
                    finish()
                }

                override fun c(adError: y1.a_2) {
                    Log.d(statusPrefix, "Ad failed to show.")
                    startActivity(Intent(this@MainActivity, Translator::class.java))
                }

                override fun e() {
                    Log.d(statusPrefix, "Ad showed fullscreen content.")
                    interstitialAd = null
                }
            })
        }
        loadInterstitialAd()
    }
    /**
     * Null when no ad is loaded, and again after one has shown.
     */
    private var interstitialAd: i2.a_2? = null


    /**
     * Requests are matched against this code when the permission result is delivered.
     */
    private val audioPermissionRequestCode = 0
    /**
     * Below API 23, runtime permission requests are skipped because permissions are granted at
     * install.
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
     * With no ad loaded, AboutUS opens directly so the user is never left waiting.
     */
    private fun showInterstitialThenAboutUs() {
        if (interstitialAd != null) {
            interstitialAd?.d(this)
        } else {
            startActivity(Intent(this, AboutUS::class.java))
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

    private fun showInterstitialThenTranslator() {
        if (interstitialAd != null) {
            interstitialAd?.d(this)
        } else {
            startActivity(Intent(this, Translator::class.java))
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

    /**
     * Builds a new popup on every call, replacing any earlier one. The listeners are attached only
     * after the views and keys exist.
     */
    private fun setupPopup() {
        popup = CandidatePopup(keyboardLayout, this)
        popup.initViews()
        popup.initKeys()
        popup.setCandidateSelectionListener(CommitTextListener())
        popup.setDeleteClickListener(BackspaceListener())
        popup.setPopupEventListener(PopupStateListener())
    }

    lateinit var suggestionAdapter: SuggestionAdapter
    private var commaButton: Button? = null
    private var keyButton19: Button? = null
    private var closeBraceButton: Button? = null
    private var closeParenButton: Button? = null
    private var apostropheButton: Button? = null
    private var ampersandButton: Button? = null
    private var spaceButton: Button? = null
    private var underscoreButton: Button? = null
    private var keyButton17: Button? = null
    private var keyButton14: Button? = null
    private var dollarButton: Button? = null
    private var keyButton15: Button? = null
    private var exclamationButton: Button? = null
    private var hashButton: Button? = null
    private var atButton: Button? = null
    private var pipeButton: Button? = null
    private var degreeButton: Button? = null
    private var quoteButton: Button? = null
    private var digit4Button: Button? = null
    private var digit5Button: Button? = null
    private var percentButton: Button? = null
    private var digit6Button: Button? = null
    private var lessThanButton: Button? = null
    private var digit7Button: Button? = null
    private var colonButton: Button? = null
    private var digit8Button: Button? = null
    private var semicolonButton: Button? = null
    private var digit9Button: Button? = null
    private var dandaButton: Button? = null
    private var digit0Button: Button? = null
    private var digit3Button: Button? = null
    private var digit2Button: Button? = null
    private var greaterThanButton: Button? = null
    private var digit1Button: Button? = null
    private var asteriskButton: Button? = null
    private var minusButton: Button? = null
    private var plusButton: Button? = null
    private var divideButton: Button? = null
    private var equalsButton: Button? = null
    private var slashButton: Button? = null
    private var periodButton: Button? = null
    private var extraButton: Button? = null
    private var abcButton: Button? = null
    lateinit var defaultKeyboard: LinearLayout
    lateinit var  keyboardLayout: LinearLayout
    lateinit var row1: LinearLayout
    private lateinit var suggestionRecyclerView: RecyclerView
    lateinit var bottomBar : LinearLayout
    /**
     * Starts in the Nepali layout with the in-app keyboard marked hidden.
     */
    private var currentLanguage = "Nepali"
    private var currentWord = ""
    private var lastSuggestion = ""
    private var isLetterMode = true
    private var autoShiftPending = true
    private var isKeyboardHidden = true


    /**
     * composingText and composingBuffer are reset together on a language switch.
     */
    private var composingText = ""
    private val composingBuffer = StringBuilder()


    /**
     * A null candidate is ignored. With newCursorPosition 1 the cursor lands after the committed
     * text, and a failure is printed, not rethrown.
     */
    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            if (candidate != null) {
                try {
                    val connection = inputConnection!!
                    connection.commitText(candidate.text, 1)
                } catch (ne: Exception) {
                    ne.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends a soft-keyboard DEL key-down through the connection. FLAG_KEEP_TOUCH_MODE keeps the
     * view in touch mode.
     */
    inner class BackspaceListener : CandidatePopup.DeleteClickListener {
        override fun onDeleteClick(view: View) {
            val connection = inputConnection!!
            val keyEventDel =
                KeyEvent(
                    0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                )
            connection.sendKeyEvent(keyEventDel)
        }
    }

    inner class PopupStateListener : CandidatePopup.PopupEventListener {
        override fun onOffsetChanged(offset: Int) {

        }

        override fun onDismiss() {
            popup.isShowing
        }
    }
}
