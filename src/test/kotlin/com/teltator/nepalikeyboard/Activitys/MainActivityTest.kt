/*
 * Drives MainActivity end to end under Robolectric: each test launches the activity, taps panel
 * keys and other views by id, then checks the editor text, the AppState lists, started intents,
 * toasts and dialogs. Before every test a local server is started and AppController.serviceBase
 * points at it, so online English conversion and translation go to it; tearDown stops it. AppState
 * and MainActivity.editText are static, so setUp resets the AppState fields and the editor is
 * always re-read. Replies from the server are awaited with waitFor, while Nepali and offline
 * typing are checked right after the tap.
 */
package com.teltator.nepalikeyboard.Activitys

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.speech.SpeechRecognizer
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.teltator.nepalikeyboard.Keyboard.ImePreferences
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.stub.ServiceStandIn
import helpers.AppSettings
import helpers.AppState
import helpers.KeyboardLanguage
import helpers.LaunchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The Robolectric application, used for the theme preference, the audio permission and the
     * connectivity shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ServiceStandIn
    private lateinit var activity: MainActivity
    /**
     * A getter rather than a stored value, because MainActivity.editText is static and each launch
     * builds a new MainActivity, as the back test does twice.
     */
    private val editor get() = MainActivity.editText

    @Before
    fun setUp() {
        // The port is read back after start and put into serviceBase, so the app's requests reach
        // this server.
        server = ServiceStandIn(0).start()
        AppController.serviceBase = "http://127.0.0.1:${server.port}"
        // AppState is global, so without these resets the suggestions, translation count and saved
        // text of one test would leak into the next.
        AppState.wordNames.clear()
        AppState.englishSuggestions.clear()
        AppState.translationCount = 1
        AppState.savedText = ""
        // Granted before any activity exists, for the test that taps the microphone and expects a
        // SpeechRecognizer to have been created.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the launcher as the host does and taps the editor, which shows the panel. */
    private fun launch(theme: String = "white"): MainActivity {
        // The theme is saved before the activity is built, because theChosenThemeColoursThePanel
        // checks the colours right after launch.
        KeyboardLanguage(app).themeName = theme
        // The built activity goes into the field that tap, label, started and english read, so
        // those helpers always act on the latest launch.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        editor.requestFocus()
        editor.performClick()
        return activity
    }

    /**
     * Clicks run synchronously in argument order, so tap(a, b) types a and then b.
     */
    private fun tap(vararg ids: Int) = ids.forEach { activity.findViewById<View>(it).performClick() }
    private fun label(id: Int) = activity.findViewById<Button>(id).text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * A null active network makes the app treat itself as offline, which switches English input to
     * local conversion, as englishLettersBecomeDevanagariOnlineAndOffline shows.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    /**
     * Setting isChecked fires the switch's change listener as a user toggle would, moving the
     * panel to the English layouts.
     */
    private fun english() { activity.findViewById<Switch>(R.id.buttonChangeLang).isChecked = true }
    /**
     * Each call removes the next queued intent, so calls must follow the order of the taps; it
     * returns null once the queue is empty.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper between
        // polls so posted callbacks run; on timeout the message shows the editor text and English
        // suggestions.
        repeat(250) { if (done()) return; Thread.sleep(20); idle() }
        assertTrue("timed out: ${editor.text} ${AppState.englishSuggestions}", done())
    }

    private fun suggestionTap(text: String) {
        val bar = activity.findViewById<RecyclerView>(R.id.recyclerviewsug)
        // The bar is measured and laid out by hand, 2000 px wide, so view holders exist for
        // findViewHolderForAdapterPosition; positions without a bound holder are skipped.
        bar.measure(0, 0); bar.layout(0, 0, 2000, 100)
        // first throws when no bound suggestion has exactly this text, so the test fails at the
        // lookup and not at a later assertion.
        val position = (0 until bar.adapter!!.itemCount).first { bar.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> (v as android.widget.TextView).text == text } == true }
        bar.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun startsIntoTheEditorWithThePanelHiddenUntilTapped() {
        // Built without launch, so nothing has focused or clicked the editor yet and the panel guj
        // must still be hidden.
        val started = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val panel = started.findViewById<View>(R.id.guj)
        assertEquals(View.GONE, panel.visibility)
        MainActivity.editText.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
    }

    @Test
    fun thePanelTypesInEveryLayoutWithItsSpecialKeys() {
        launch()
        // Expected to type क, then ण via button_21 around the second button_17, then १ from the
        // symbol layout entered and left through button_31.
        tap(R.id.button_17, R.id.button_21, R.id.button_17, R.id.button_21, R.id.button_31, R.id.button_1, R.id.button_31)
        english()
        // In the English symbol layout button_1 types 1, button_33 a space, button_32 a comma,
        // button_35 a full stop and button_36 a newline, which gives the text checked below.
        tap(R.id.button_31, R.id.button_1, R.id.button_33, R.id.button_32, R.id.button_35, R.id.button_36)
        assertEquals("कण१1 ,.\n", editor.text.toString())
        tap(R.id.button_delete)
        // The tap removed the newline; the long click then removes exactly one more character, the
        // full stop, leaving कण१1 ,.
        activity.findViewById<View>(R.id.button_delete).performLongClick()
        assertEquals("कण१1 ,", editor.text.toString())
    }

    @Test
    fun nepaliLettersSuggestWordsAndATapReplacesTheWord() {
        launch()
        // mbutton_16 and mbutton_15 type न and म; the prefix नम yields the single suggestion
        // नमस्ते.
        tap(R.id.mbutton_16, R.id.mbutton_15)
        assertEquals(listOf("नमस्ते"), AppState.wordNames)
        // Tapping the suggestion replaces the partial word नम instead of appending to it, so the
        // editor holds only नमस्ते.
        suggestionTap("नमस्ते")
        assertEquals("नमस्ते", editor.text.toString())
    }

    @Test
    fun englishLettersBecomeDevanagariOnlineAndOffline() {
        launch()
        english()
        // Online, each tap waits for the reply: button_14 gives र, mbutton_11 leaves र unchanged
        // and button_28 re-converts the word to रम; each step also needs a non-empty English
        // suggestion list.
        for ((key, typed) in listOf(R.id.button_14 to "र", R.id.mbutton_11 to "र", R.id.button_28 to "रम")) {
            tap(key)
            waitFor { editor.text.toString() == typed && AppState.englishSuggestions.isNotEmpty() }
        }
        // Offline no waiting is needed: a space and mbutton_18 give क at once, with the Latin
        // letter first in the suggestion list and Devanagari candidates after it.
        offline()
        tap(R.id.button_33, R.id.mbutton_18)
        assertEquals(listOf("k", "क", "का", "कि"), AppState.englishSuggestions)
        assertEquals("रम क", editor.text.toString())
    }

    @Test
    fun formatsTheSelectionAndPicksColourSizeAndStyle() {
        launch()
        editor.setText("नमस्ते")
        // Only characters 0 and 1 are selected, so the spans are looked up on that range.
        editor.setSelection(0, 2)
        // Setting isChecked fires each toggle's listener, which puts a bold StyleSpan and an
        // UnderlineSpan on the current selection.
        activity.findViewById<ToggleButton>(R.id.btnBold).isChecked = true
        activity.findViewById<ToggleButton>(R.id.btnUnderline).isChecked = true
        assertEquals(Typeface.BOLD, editor.text!!.getSpans(0, 2, StyleSpan::class.java).single().style)
        assertEquals(1, editor.text!!.getSpans(0, 2, UnderlineSpan::class.java).size)
        tap(R.id.btnChangeTextColor)
        // The selection moves before the dialog is confirmed, yet the colour span lands on 0..2,
        // so the colour goes to the range selected when the dialog opened.
        editor.setSelection(4)
        // Confirming without picking a colour gives Color.BLACK, checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val colour = editor.text!!.getSpans(0, 2, ForegroundColorSpan::class.java).single()
        assertEquals(Color.BLACK, colour.foregroundColor)
        tap(R.id.btnChangeTextFontSize)
        // Item 4 of the size list gives 30sp; textSize is in pixels, so dividing by scaledDensity
        // turns it back into sp for the comparison.
        dialog().listView.performItemClick(null, 4, 0)
        assertEquals(30f, editor.textSize / activity.resources.displayMetrics.scaledDensity, 0.01f)
        tap(R.id.btnChangeTextFontStyles)
        // Item 2 of the style list selects the monospace typeface.
        dialog().listView.performItemClick(null, 2, 0)
        assertEquals(Typeface.MONOSPACE, editor.typeface)
    }

    @Test
    fun clearsSharesAndOpensSettings() {
        launch()
        editor.setText("नमस्ते")
        // The share item wraps a text intent in a chooser; the inner intent's EXTRA_TEXT must
        // carry the editor text.
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("नमस्ते", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(activity).clickMenuItem(R.id.action_setting)
        assertEquals(ImePreferences::class.java.name, started().component!!.className)
        // The gear on the panel opens the same preferences screen as the menu item and also sets
        // LaunchState.keyboardSettingsShown.
        tap(R.id.imagesetting)
        assertEquals(ImePreferences::class.java.name, started().component!!.className)
        assertTrue(LaunchState.keyboardSettingsShown)
        tap(R.id.clear_img)
        // Clearing asks first; the text is removed only after the positive button and a looper
        // idle.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("", editor.text.toString())
    }

    @Test
    fun translatesTheTextAndOpensTheTranslatorWithIt() {
        launch()
        // Leading and trailing spaces are trimmed in the editor before the Translator is started.
        editor.setText(" नमस्ते ")
        tap(R.id.transalate_img)
        assertEquals("नमस्ते", editor.text.toString())
        assertEquals(Translator::class.java.name, started().component!!.className)
        // The translation arrives from the server asynchronously; savedTranslation, savedText and
        // hasSavedWord are the state a Translator shows when it opens, as TranslatorTest checks.
        waitFor { AppState.savedTranslation.isNotEmpty() }
        assertEquals("hello\n\nhello", AppState.savedTranslation)
        assertEquals("नमस्ते", AppState.savedText)
        assertTrue(AppState.hasSavedWord)
    }

    @Test
    fun voiceInputShowsPartialResultsCommitsTheResultAndErrorsRestoreTheBar() {
        launch()
        // Tapping the microphone hides the suggestion bar and creates a SpeechRecognizer, whose
        // shadow is used to fire the callbacks by hand.
        tap(R.id.speakImageView)
        val bar = activity.findViewById<View>(R.id.recyclerviewsug)
        assertEquals(View.GONE, bar.visibility)
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Partial results only update listeningText; the editor stays untouched until the final
        // results.
        recognizer.triggerOnPartialResults(results("नम"))
        assertEquals("नम", activity.listeningText.text.toString())
        recognizer.triggerOnResults(results("नमस्ते"))
        assertEquals("नमस्ते", editor.text.toString())
        // An error after the result brings the bar back and hides listeningText.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, activity.listeningText.visibility)
    }

    /**
     * Wraps text the way recognizer callbacks receive it: a one-item string list under
     * RESULTS_RECOGNITION.
     */
    private fun results(text: String) =
        Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) }

    @Test
    fun thePopupOverTheKeyboardCommitsItsItemsAndDeletes() {
        launch()
        // The emoji button opens candidatePopup over the keyboard; its list is laid out by hand,
        // like the suggestion bar, so holders exist.
        tap(R.id.buttonEmoji)
        val popup = activity.candidatePopup
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.candidate_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val first = app.resources.getStringArray(R.array.popup_candidates)[0]
        // Two taps on the first candidate commit it twice.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(first + first, editor.text.toString())
        // Delete in the popup removes one candidate's worth of text, checked after idling, which
        // leaves a single copy.
        popup.contentView.findViewById<View>(R.id.candidate_delete).performClick()
        idle()
        assertEquals(first, editor.text.toString())
    }

    @Test
    fun theDrawerOpensEachOfItsScreens() {
        launch()
        // Each drawer entry must start exactly one activity; started() pops them in tap order.
        val expected = mapOf(
            R.id.translator to Translator::class.java.name,
            R.id.aboutus to AboutUS::class.java.name,
            R.id.setting to ImePreferences::class.java.name,
            R.id.guide to GuideActivity::class.java.name
        )
        for ((id, screen) in expected) {
            tap(id)
            assertEquals(screen, started().component!!.className)
        }
        // defaultNepali opens AddKeyboard, and that intent is replayed into a real AddKeyboard
        // whose enable button must open the system input method settings.
        tap(R.id.defaultNepali)
        val intent = started()
        assertEquals(AddKeyboard::class.java.name, intent.component!!.className)
        val addKeyboard = Robolectric.buildActivity(AddKeyboard::class.java, intent).setup().get()
        addKeyboard.findViewById<View>(R.id.enable_keyboard).performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(addKeyboard).nextStartedActivity.action)
        // rate_us and moreapp start intents whose data URIs are compared; home starts nothing, so
        // the queue is empty afterwards.
        tap(R.id.rate_us)
        assertEquals("market://details?id=com.teltator.nepalikeyboard", started().dataString)
        tap(R.id.moreapp)
        assertTrue(started().dataString!!.startsWith("https://play.google.com/store/apps/developer"))
        tap(R.id.home)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backClosesThePanelFirstThenAsksForARatingUntilRated() {
        launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With the panel showing, the first back is consumed (returns true) and only hides the
        // panel, with no dialog yet.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.guj).visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // With the panel hidden, back shows the rating dialog; its positive button records the
        // rating and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(AppSettings.isRated(activity))
        assertTrue(activity.isFinishing)
        // Dialogs are reset so the final assertNull sees only dialogs from the second launch.
        ShadowAlertDialog.reset()
        // In a fresh launch with the drawer open, back closes the drawer instead of finishing; the
        // next two backs hide the panel and then, with AppSettings.isRated now true, show no
        // dialog.
        launch().drawerLayout.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun theChosenThemeColoursThePanel() {
        launch("black")
        // The black theme gives the panel a plain colour background and the keys white text.
        assertEquals(activity.getColor(R.color.blackkeyboardbg), (activity.findViewById<View>(R.id.guj).background as ColorDrawable).color)
        assertEquals(Color.WHITE, activity.findViewById<Button>(R.id.button_1).currentTextColor)
        launch("back_westside")
        // Each getDrawable call returns a new instance, so the shared constantState is compared
        // instead of the drawables.
        val expected = activity.getDrawable(R.drawable.back_westside)!!.constantState
        assertEquals(expected, activity.findViewById<View>(R.id.guj).background.constantState)
    }

    @Test
    fun shiftAndTheSymbolKeyCycleLayoutsThatLabelTheirKeysWithTheTextTheyCommit() {
        launch()
        // Clears the editor and checks the symbol key's label, then compares each key's label with
        // the map's text and, when commits is true, taps it and expects the texts joined in the
        // editor; button_33 and button_36 are left out.
        fun check(keys: Map<Int, String>, commits: Boolean, symbolKey: String) {
            editor.setText("")
            assertEquals(symbolKey, label(R.id.button_31))
            val typed = StringBuilder()
            for ((id, text) in keys - R.id.button_33 - R.id.button_36) {
                assertEquals(text, label(id))
                if (commits) tap(id).also { typed.append(text) }
            }
            assertEquals(if (commits) typed.toString() else "", editor.text.toString())
        }
        // Nepali layouts commit what they show, while the English letter layouts are checked with
        // commits false, since their taps are converted, as button_14 typing र shows elsewhere.
        check(AppState.nepaliKeys, true, "?१२३")
        tap(R.id.button_21); check(AppState.nepaliShiftKeys, true, "?१२३"); tap(R.id.button_21)
        // Shift does nothing in the symbols.
        tap(R.id.button_31, R.id.button_21); check(AppState.nepaliSymbolKeys, true, "क")
        tap(R.id.button_31); check(AppState.nepaliKeys, false, "?१२३")
        english(); check(AppState.englishKeys, false, "?123")
        tap(R.id.button_21); check(AppState.englishShiftKeys, false, "?123"); tap(R.id.button_21)
        // The English symbols commit as labelled, and their symbol key reads ABC.
        tap(R.id.button_31); check(AppState.englishSymbolKeys, true, "ABC")
        tap(R.id.button_31); check(AppState.englishKeys, false, "?123")
    }

    @Test
    fun deleteRemovesOneCharacterOrTheSelectionAndLooksUpTheWordLeft() {
        launch()
        // After न, म and क, delete removes क, leaving नम, and the suggestions are again those for
        // नम.
        tap(R.id.mbutton_16, R.id.mbutton_15, R.id.button_17, R.id.button_delete)
        assertEquals("नम", editor.text.toString())
        assertEquals(listOf("नमस्ते"), AppState.wordNames)
        // With a range selected, delete removes only the selection, here the first character न.
        editor.setSelection(0, 1)
        tap(R.id.button_delete)
        assertEquals("म", editor.text.toString())
    }

    @Test
    fun theNepaliLookupSkipsAWordWithAnApostrophe() {
        launch()
        // In the symbols mbutton_13 types an apostrophe, then button_31 returns to the letters.
        tap(R.id.button_31, R.id.mbutton_13, R.id.button_31)
        // The list is seeded with a marker so that a skipped lookup shows as the list staying
        // unchanged.
        AppState.wordNames.apply { clear(); add("x") }
        tap(R.id.mbutton_16)
        assertEquals(listOf("x"), AppState.wordNames)
        // After a space a new word starts, so typing न runs the lookup and every suggestion starts
        // with न.
        tap(R.id.button_33, R.id.mbutton_16)
        assertTrue(AppState.wordNames.isNotEmpty() && AppState.wordNames.all { it.startsWith("न") })
    }

    @Test
    fun englishTypingCommitsNothingOnAServiceError() {
        launch()
        english()
        // Stopping the server makes online conversion fail while the app still reports a network.
        server.stop()
        tap(R.id.mbutton_18)
        // A fixed wait and idle give the failed request time to come back; the editor must stay
        // empty, so nothing is committed on an error.
        Thread.sleep(300); idle()
        assertEquals("", editor.text.toString())
    }

    @Test
    fun emptyTextGetsAToastInsteadOfClearingSharingOrTranslating() {
        launch()
        // Each action on empty text shows its own toast; whitespace-only text counts as empty for
        // share and translate.
        tap(R.id.clear_img)
        assertEquals("Please write something!", toast())
        editor.setText(" \n ")
        shadowOf(activity).clickMenuItem(R.id.action_share)
        assertEquals("Please Write Something", toast())
        tap(R.id.transalate_img)
        assertEquals("Please Enter the text", toast())
        // Neither rejected action started a chooser or a Translator.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
