package com.teltator.nepalikeyboard.Activitys

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager

import app.database.NepaliDbHelper
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.MyEditText
import keyboard.CandidateAdapter
import keyboard.CandidatePopup
import model.Candidate
import util.AppSettings
import util.AppState
import util.KeyboardLanguage
import y1.n_2
import yuku.ambilwarna.AmbilWarnaDialog

class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {

    companion object {
        /**
         * The companion holds views of the most recently created instance, so each onCreate
         * replaces what other code reaches through MainActivity.editText.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var editText: MyEditText
        lateinit var toolbar: Toolbar
    }

    lateinit var guide: LinearLayout
    lateinit var keyboardIcon: ImageView
    lateinit var guj: LinearLayout
    private var dbHelper: NepaliDbHelper? = null
    lateinit var edit_layout: LinearLayout
    private lateinit var backIcon: ImageView
    private lateinit var fontSizeButton: ImageView
    private lateinit var arrowIcon: ImageView
    private var selectionStart: Int = 0
    private var selectionEnd: Int = 0
    lateinit var popup: PopupWindow
    private lateinit var colorPicker: AmbilWarnaDialog
    lateinit var drawer: DrawerLayout
    private lateinit var pipeButton: Button
    private lateinit var dandaButton: Button
    private lateinit var emojiButton: Button
    private var inputConnection2: InputConnection? = null
    lateinit var suggestionAdapter: CandidatePopup
    lateinit var candidateLayout: LinearLayout
    lateinit var contentLayout: LinearLayout
    lateinit var bottomBar: LinearLayout
    lateinit var clearImg: ImageView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var speechRecognizer: SpeechRecognizer
    private lateinit var listeningText: TextView
    lateinit var defaultKeyboard: LinearLayout
    lateinit var rateUs: LinearLayout
    private var isKeyboardHidden: Boolean = true
    private val textBuffer = StringBuilder()
    private val defaultRequestCode = 0
    private val audioPermissionRequestCode = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        setContentView(R.layout.activity_main)



        Companion.toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        title = "Nepali"
        setSupportActionBar(Companion.toolbar)


        // Any failure in this block is only printed, so the rest of onCreate still runs.
        try {
            n_2.a(applicationContext) { status -> ignoreEvent(status) }
            adView = findViewById(R.id.adViewMain)
            val adRequest = y1.f_2.a_2().c()
            adView.b(adRequest)


            // Permission is requested only when not already granted; the result arrives in
            // onRequestPermissionsResult.
            if (androidx.core.content.a_2.a(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestAudioPermission()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        initViews()
        adapter = KeyboardLanguage(applicationContext)
        drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        val toggle = ActionBarDrawerToggle(this, drawer, Companion.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.setDrawerListener(toggle)
        toggle.i()
        drawer.h()
        // With ADJUST_RESIZE the window shrinks when an input view appears, keeping the edit area
        // visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)


        //rate dialog
        k4.b_2.g(this)
        val ratingDialog = k4.b_2.f_2()
        ratingDialog.d(R.string.app_name)
        ratingDialog.c(R.string.my_own_message)
        k4.b_2.e(ratingDialog)
        k4.b_2.i(object : k4.b_2.e_2 {
            override fun a() {
                onBackPressed()
            }

            override fun b() {
            }

            override fun c() {
                // Persisting the rated flag here is what makes onKeyDown skip the rating call from
                // now on.
                AppSettings.setRated(this@MainActivity, true)
                onBackPressed()
            }
        })

        //find view by ids
        editText = findViewById<View>(R.id.editText) as MyEditText
        //initialize the color picker
        colorPicker = AmbilWarnaDialog(this, -0x1000000, this)

        val btnBold = findViewById<View>(R.id.btnBold) as ToggleButton

        val btnItalics = findViewById<View>(R.id.btnItalics) as ToggleButton

        val btnUnderline = findViewById<View>(R.id.btnUnderline) as ToggleButton

        backIcon = findViewById<View>(R.id.btnChangeTextColor) as ImageView

        fontSizeButton = findViewById<View>(R.id.btnChangeTextFontSize) as ImageView

        arrowIcon = findViewById<View>(R.id.btnChangeTextFontStyles) as ImageView

        fontSizeButton.setOnClickListener { view -> onViewClick(this@MainActivity, view) }
        arrowIcon.setOnClickListener { view -> handleKeyClick(this@MainActivity, view) }
        // Starting text size is 18 sp.
        editText.setTextSize(18.0f)
        backIcon.setOnClickListener { view -> saveSelectionAndPickColor(this@MainActivity, view) }

        homeLayout = findViewById<View>(R.id.home) as LinearLayout
        defaultKeyboard = findViewById<View>(R.id.defaultNepali) as LinearLayout
        homeLayout.setOnClickListener { view -> closeDrawerClick(this@MainActivity, view) }

        defaultKeyboard.setOnClickListener { view -> openAddKeyboard(this@MainActivity, view) }

        translator = findViewById<View>(R.id.translator) as LinearLayout
        translator.setOnClickListener { view -> openTranslator(this@MainActivity, view) }
        rateUs = findViewById<View>(R.id.rate_us) as LinearLayout
        rateUs.setOnClickListener { view -> openPlayStoreRating(this@MainActivity, view) }

        moreApp = findViewById<View>(R.id.moreapp) as LinearLayout
        moreApp.setOnClickListener { view -> openDeveloperPage(this@MainActivity, view) }

        aboutUs = findViewById<View>(R.id.aboutus) as LinearLayout
        aboutUs.setOnClickListener { view -> closeDrawerAndReset(this@MainActivity, view) }

        settingLayout = findViewById<View>(R.id.setting) as LinearLayout
        settingLayout.setOnClickListener { view -> openKeyboardSettings(this@MainActivity, view) }

        guide = findViewById<View>(R.id.guide) as LinearLayout
        guide.setOnClickListener { view -> openGuide(this@MainActivity, view) }

        editText.setText(AppState.getSavedText())
        editText.setBoldToggleButton(btnBold)
        editText.setItalicsToggleButton(btnItalics)
        // A ClassFormatError while wiring underline is swallowed; the bold and italics toggles are
        // already set.
        try {
            editText.setUnderlineToggleButton(btnUnderline)
        } catch (error: ClassFormatError) {
        }

        editText.setText(AppState.getSavedText())

        edit_layout = findViewById<View>(R.id.edit_layout) as LinearLayout
        candidateView = findViewById<View>(R.id.candidate_view) as LinearLayout


        guj = findViewById<View>(R.id.guj) as LinearLayout
        suggestionAdapter = CandidatePopup(guj, this)
        guj.setVisibility(View.GONE)

        editText.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                guj.setVisibility(View.GONE)
                // The selection is captured at long-press time because onOk applies the picked
                // color to this saved range, not to whatever is selected when the dialog closes.
                selectionStart = editText.selectionStart
                selectionEnd = editText.selectionEnd
                // Returning true marks the long press as handled, so the view's own long-press
                // behaviour does not run.
                return true
            }
        })

        editText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showKeyboard(view!!)
            }
        })

        editText.setOnTouchListener { view, motionEvent -> onEditTextTouch(this@MainActivity, view, motionEvent) }

        edit_layout.setOnClickListener { view -> onEditTextFocus(this@MainActivity, view) }

        edit_layout.setOnLongClickListener { view -> onEditTextLongClick(this@MainActivity, view) }
        Log.d("Nepali : pakegename", applicationContext.packageName)
        Log.d("Nepali : path", applicationContext.packageCodePath)

        try {

            dbHelper = NepaliDbHelper(this)

            dbHelper!!.ensureDatabase()
        } catch (ioe: Exception) {
            ioe.printStackTrace()
        }

        // An SQLException while opening is logged and rethrown, so onCreate fails; any other
        // exception is only printed and setup continues.
        try {
            dbHelper!!.openDatabase()
        } catch (sqle: SQLException) {
            Log.d("Nepali: ", sqle.message.toString())
            throw sqle
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Candidate commits and the delete key go through this connection, opened directly on
        // editText with an empty EditorInfo rather than through the system input method.
        inputConnection2 = editText.onCreateInputConnection(android.view.inputmethod.EditorInfo())
        this.inputConnection = inputConnection2
        // Ending any composing span first means the first committed candidate is appended instead
        // of replacing composing text.
        inputConnection2?.finishComposingText()

        setupViews()
        applyTheme()
        if (drawer.C(Gravity.START)) {
            editText.setSelection(0) //Explicitly Move the Cursor of editText to 0
        }

    }


    override fun onCreateOptionsMenu(paramMenu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, paramMenu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(paramInt: Int, paramKeyEvent: KeyEvent): Boolean {
        Log.d("keyboard", "$paramInt" + "odile")
        Log.d("keyboard", "$paramInt" + "onKeyDown")
        // Back while the in-app keyboard panel is showing only hides the panel and consumes the
        // key, so the activity stays open until a second Back.
        if (paramInt == KeyEvent.KEYCODE_BACK && this.guj.getVisibility() == View.VISIBLE) {
            this.guj.setVisibility(View.GONE)
            return true
        }
        // Runs on every key that gets past the check above, but only while the rated flag is
        // unset; callback c() below sets it, which stops this call on later presses.
        if (!AppSettings.isRated(this)) {
            k4.b_2.k(this, R.style.MyAlertDialogStyle2)
        }
        return super.onKeyDown(paramInt, paramKeyEvent)
    }

    override fun onOptionsItemSelected(paramMenuItem: MenuItem): Boolean {
        if (paramMenuItem.itemId == R.id.action_share) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            intent.putExtra(Intent.EXTRA_TEXT,
                    editText.text.toString().trim { it <= ' ' })
            // trim { it <= ' ' } strips spaces and control characters from both ends, so text like
            // "  \n" counts as empty and shows the toast instead of sharing.
            if (editText.text.toString().trim { it <= ' ' }.length > 0) {
                startActivity(
                        Intent.createChooser(
                                intent,
                                resources.getString(R.string.share_using)
                        )
                )
            } else {
                Toast.makeText(
                        applicationContext,
                        "Please Write Something",
                        Toast.LENGTH_SHORT
                )
                        .show()
            }
            return true
        }
        if (paramMenuItem.itemId == R.id.action_setting) {
            startActivity(Intent(this, KeyboardSetting::class.java))
        }
        return super.onOptionsItemSelected(paramMenuItem)
    }

    override fun onPostResume() {
        Log.d("StatusActivity", "        onPostResume")
        // Focus is moved to clearImg after each resume so editText does not come back focused.
        clearImg.requestFocus()

        super.onPostResume()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == audioPermissionRequestCode) {
            // An empty result array (request interrupted) and a denial both pass silently; only a
            // grant shows the toast.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRestart() {
        Log.d("StatusActivity", "        onRestart")

        // onCreate runs once per instance, so the theme is reapplied here each time the activity
        // returns from the stopped state.
        applyTheme()

        super.onRestart()
        clearImg.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // The candidate panel always starts hidden after a resume; tapping editText shows it
        // again.
        this.guj.setVisibility(View.GONE)
    }


    override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
        editText.applyColor(color, selectionStart, selectionEnd)
        // backIcon's background shows the last color applied.
        backIcon.setBackgroundColor(color)
    }

    fun showKeyboard(v: View) {
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The system soft keyboard is hidden before the in-app panel is shown, so only one
            // keyboard is on screen at a time.
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            guj.setVisibility(View.VISIBLE)
            isKeyboardHidden = false

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        Log.d("tamsin", "editText setOnClickListener")
    }

    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            try {
                candidate?.let {
                    // A cursor position of 1 places the cursor right after the committed text; a
                    // null candidate commits nothing.
                    inputConnection!!.commitText(it.text, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    inner class BackspaceListener : CandidatePopup.DeleteClickListener {
        override fun onDeleteClick(v: View) {
            // Zero event times and no meta state make this a bare DEL press; the flags mark it as
            // coming from a soft keyboard and keep the device in touch mode.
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


    inner class PopupStateListener : CandidatePopup.PopupEventListener {

        override fun onOffsetChanged(offset: Int) {

        }

        override fun onDismiss() {
            if (suggestionAdapter.isShowing) {

            }
        }
    }


}
