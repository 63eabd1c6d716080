/*
 * Exercises the Translator activity: opening it from MainActivity with saved state, typing with
 * its key panel and suggestions, translating through the local server, speech input,
 * text-to-speech, copy, share and clear. setUp points AppController.serviceBase at the test's
 * server and clears the AppState saved word and translation that a Translator shows on start.
 * Replies are awaited with waitFor, which idles the main looper before each check and returns
 * quietly on timeout, so the next assertion reports the failure. One test records the request's
 * query string with a JDK HttpServer of its own.
 */
package com.teltator.nepalikeyboard.Activitys

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.teltator.nepalikeyboard.Keyboard.ImePreferences
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.nepalikeyboard.Utils.MyEditText
import com.teltator.stub.ServiceStandIn
import helpers.AppState
import helpers.KeyboardLanguage
import helpers.LaunchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TranslatorTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server here and
     * tearDown stops it.
     */
    private val server = ServiceStandIn(0).start()

    @Before
    fun setUp() {
        AppController.serviceBase = "http://127.0.0.1:${server.port}"
        AppState.hasSavedWord = false
        AppState.savedTranslation = ""
        // MyEditText.showSoftInput is a static flag, so it is reset before any editor in the test
        // is created.
        MyEditText.showSoftInput = false
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds a Translator without an intent, so it shows only what AppState holds.
     */
    private fun start(): Translator = Robolectric.buildActivity(Translator::class.java).setup().get()

    private fun waitFor(check: () -> Boolean) {
        // At most 250 checks, 20 ms apart, about 5 seconds, each after idling the main looper so
        // posted results are applied.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
    }

    /**
     * Extensions on Activity, so the same helpers work on MainActivity and on Translator.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun opensFromTheDrawerAndAfterATranslationWithTheSavedWord() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawer item starts the Translator; the intent is only checked here, not run.
        main.tap(R.id.translator)
        assertEquals(Translator::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Trimmed text is translated on MainActivity, and the intent it then starts is replayed
        // into a real Translator.
        MainActivity.editText.setText(" नमस्ते ")
        main.tap(R.id.transalate_img)
        waitFor { AppState.savedTranslation.isNotEmpty() }
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(Translator::class.java, intent).setup().get()
        // The Translator shows the saved text and translation and clears hasSavedWord, so a later
        // plain start shows an empty editor.
        assertEquals("नमस्ते", activity.text(R.id.guj_edittext))
        assertEquals("hello", activity.text(R.id.translate_txt))
        assertFalse(AppState.hasSavedWord)
        assertEquals("", start().text(R.id.guj_edittext))
    }

    @Test
    fun typesWithThePanelAndItsSuggestions() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = start()
        // Tapping the editor shows the panel, then button_17 types क.
        activity.tap(R.id.guj_edittext)
        activity.tap(R.id.button_17)
        assertEquals("क", activity.text(R.id.guj_edittext))
        val bar = activity.findViewById<RecyclerView>(R.id.recyclerviewsug)
        // Idling lets the bar bind its first holder; the first suggestion must start with क and be
        // longer than it.
        shadowOf(Looper.getMainLooper()).idle()
        val first = bar.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertTrue(first.text.startsWith("क") && first.text.length > 1)
        // Tapping it replaces क with the whole word; one delete and one long-click delete then
        // remove two characters.
        first.performClick()
        val word = first.text.toString()
        assertEquals(word, activity.text(R.id.guj_edittext))
        activity.tap(R.id.button_delete)
        activity.findViewById<View>(R.id.button_delete).performLongClick()
        assertEquals(word.dropLast(2), activity.text(R.id.guj_edittext))

        // A space, the language switch and button_27 start a new English word, converted online to
        // न.
        activity.tap(R.id.button_33)
        activity.tap(R.id.buttonChangeLang)
        activity.tap(R.id.button_27)
        waitFor { activity.text(R.id.guj_edittext).endsWith("न") }
        assertEquals(word.dropLast(2) + " न", activity.text(R.id.guj_edittext))
        // Each further key re-converts the whole Latin word, so न becomes न्म rather than नम, then
        // न्मि.
        activity.tap(R.id.button_28)
        waitFor { activity.text(R.id.guj_edittext).endsWith("न्म") }
        activity.tap(R.id.button_18)
        waitFor { activity.text(R.id.guj_edittext).endsWith("न्मि") }
        assertEquals(word.dropLast(2) + " न्मि", activity.text(R.id.guj_edittext))
    }

    @Test
    fun shiftAndNumberKeysChangeWhatTheKeysTypeAndOfflineEnglishUsesTheLocalJson() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // Offline before the Translator starts, so its English keys are converted from local data
        // with no waiting.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = start()
        // Shift and button_17 type ण; button_31, button_1 and button_31 add १ and return to the
        // letters.
        activity.tap(R.id.button_21)
        activity.tap(R.id.button_17)
        activity.tap(R.id.button_31)
        activity.tap(R.id.button_1)
        activity.tap(R.id.button_31)
        // After the symbols are left, button_1's label shows which letter layout is active.
        assertEquals("\u0948", activity.text(R.id.button_1))
        // In English, shift and button_11 give क offline, and button_1 in the symbols gives 1,
        // completing ण१क1.
        activity.tap(R.id.buttonChangeLang)
        activity.tap(R.id.button_21)
        activity.tap(R.id.button_11)
        activity.tap(R.id.button_31)
        activity.tap(R.id.button_1)
        assertEquals("ण१क1", activity.text(R.id.guj_edittext))
    }

    @Test
    fun theNepaliLookupSkipsOnlyAWordWithAnApostrophe() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = start()
        // The same check as in MainActivityTest on the Translator's panel: once an apostrophe is
        // typed from the symbols, the marker list stays unchanged until a space starts a new word.
        listOf(R.id.guj_edittext, R.id.button_31, R.id.mbutton_13, R.id.button_31).forEach { activity.tap(it) }
        AppState.wordNames.apply { clear(); add("x") }
        activity.tap(R.id.mbutton_16)
        assertEquals(listOf("x"), AppState.wordNames)
        activity.tap(R.id.button_33)
        activity.tap(R.id.mbutton_16)
        assertTrue(AppState.wordNames.isNotEmpty() && AppState.wordNames.all { it.startsWith("न") })
    }

    @Test
    fun translatesToTheSpinnersLanguage() {
        val activity = start()
        // English is the spinner's first selection; translating hides the key panel guj.
        assertEquals("English", activity.languageSpinner.selectedItem)
        activity.inputEditText.setText("नमस्ते")
        activity.tap(R.id.translat_img)
        waitFor { activity.text(R.id.translate_txt).isNotEmpty() }
        assertEquals("hello", activity.text(R.id.translate_txt))
        assertEquals(View.GONE, activity.guj.visibility)
    }

    @Test
    fun speaksCopiesSharesAndClears() {
        // Saved text and translation are set before start, so both boxes are filled when the
        // activity is created.
        AppState.savedText = "नमस्ते"
        AppState.savedTranslation = "hello"
        AppState.hasSavedWord = true
        val activity = start()
        // The US locale is made available before onInit reports SUCCESS, after which the speak
        // button for the translation is enabled.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        shadowOf(activity.textToSpeech).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(activity.findViewById<View>(R.id.iv_speak_translate1).isEnabled)

        activity.tap(R.id.iv_speak_translate)
        assertEquals("नमस्ते", shadowOf(activity.textToSpeech).lastSpokenText)
        activity.tap(R.id.iv_speak_translate1)
        assertEquals("hello", shadowOf(activity.textToSpeech).lastSpokenText)

        // Each copy button puts its own box's text into the primary clip, replacing the earlier
        // one.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        activity.tap(R.id.iv_copy_translate)
        assertEquals("नमस्ते", clipboard.primaryClip!!.getItemAt(0).text)
        activity.tap(R.id.iv_copy_translate1)
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copy", ShadowToast.getTextOfLatestToast())

        // Both share buttons start a chooser whose inner EXTRA_TEXT is the box text after the Word
        // :- prefix.
        assertEquals(listOf("Word :- नमस्ते", "Word :- hello"), listOf(R.id.iv_Share_translate, R.id.iv_share_translate1).map {
            activity.tap(it)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        })

        // The close button empties both the input and the translation.
        activity.tap(R.id.iv_close_translate)
        assertEquals("", activity.text(R.id.guj_edittext))
        assertEquals("", activity.text(R.id.translate_txt))
    }

    @Test
    fun voiceInputSettingsLanguageSwitchAndTheme() {
        // The theme is saved before start because the panel colours are checked right after
        // creation.
        KeyboardLanguage(RuntimeEnvironment.getApplication()).themeName = "black"
        val activity = start()
        assertEquals(activity.getColor(R.color.blackkeyboardbg), (activity.guj.background as ColorDrawable).color)
        assertEquals(Color.WHITE, activity.findViewById<Button>(R.id.button_1).currentTextColor)

        // Listening shows textSpeech, hides the bar and asks for ne-NP through the recognizer
        // intent's language extra.
        activity.tap(R.id.speakImageView)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textSpeech).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerviewsug).visibility)
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals("ne-NP", recognizer.lastRecognizerIntent.getStringExtra("android.speech.extra.LANGUAGE"))
        // End of speech followed by results commits the text and brings the bar back.
        recognizer.triggerOnEndOfSpeech()
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("नमस्ते"))
        })
        assertEquals("नमस्ते", activity.text(R.id.guj_edittext))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recyclerviewsug).visibility)
        // A second session that ends in a network error also hides textSpeech and restores the
        // bar.
        activity.tap(R.id.speakImageView)
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textSpeech).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recyclerviewsug).visibility)

        // The language switch changes button_11 to its English label q.
        activity.tap(R.id.buttonChangeLang)
        assertEquals("q", activity.text(R.id.button_11))

        activity.tap(R.id.imagesetting)
        assertEquals(ImePreferences::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(LaunchState.keyboardSettingsShown)
    }

    @Test
    fun theRequestAsksForTheCodeOfTheSpinnersLanguage() {
        val queries = mutableListOf<String>()
        // A JDK HttpServer on a free loopback port records every raw query and answers each with
        // the same fixed body, whose first inner text is what translate_txt must show.
        val recorder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        recorder.createContext("/") { exchange ->
            queries += exchange.requestURI.rawQuery
            val body = "[[[\"नमस्कार\",\"hello\",null,null,10]],null,\"en\"]".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        recorder.start()
        // serviceBase is overwritten after setUp, so this test's requests go to the recorder and
        // not to the field's server.
        AppController.serviceBase = "http://127.0.0.1:${recorder.address.port}"
        val activity = start()
        activity.inputEditText.setText("hello")
        // Changing the spinner's selection alone starts a translation, with no tap on
        // translat_img.
        activity.languageSpinner.setSelection(51)
        waitFor { activity.text(R.id.translate_txt).isNotEmpty() }
        // stop(0) shuts the recorder down without waiting for open exchanges.
        recorder.stop(0)
        assertEquals("नमस्कार", activity.text(R.id.translate_txt))
        // The raw query is the failure message, so a wrong target shows up; tl=ne must appear with
        // parameters on both sides.
        assertTrue(queries.last(), queries.last().contains("&tl=ne&"))
    }

    @Test
    fun emptyInputOrOutputGetsAToastInsteadOfAnAction() {
        val activity = start()
        // The count is taken first, so exactly three new toasts are expected below.
        val shown = ShadowToast.shownToastCount()
        // Spaces alone count as empty input, and both copy buttons refuse an empty box, so the
        // clipboard never gets a clip.
        activity.inputEditText.setText("  ")
        activity.tap(R.id.translat_img)
        assertEquals("Please Enter the text", ShadowToast.getTextOfLatestToast())
        activity.tap(R.id.iv_copy_translate)
        assertEquals("Oops write Something", ShadowToast.getTextOfLatestToast())
        activity.tap(R.id.iv_copy_translate1)
        assertEquals("Oops write Something", ShadowToast.getTextOfLatestToast())
        assertEquals(shown + 3, ShadowToast.shownToastCount())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun thePanelShowsOnTheEditorAndTogglesWithTheKeyboardKeyAndBack() {
        val activity = start()
        assertEquals(View.GONE, activity.guj.visibility)
        activity.tap(R.id.guj_edittext)
        assertEquals(View.VISIBLE, activity.guj.visibility)
        // imageView08 toggles the panel on each tap, and back, returning true, hides it.
        activity.tap(R.id.imageView08)
        assertEquals(View.GONE, activity.guj.visibility)
        activity.tap(R.id.imageView08)
        assertEquals(View.VISIBLE, activity.guj.visibility)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(View.GONE, activity.guj.visibility)
    }
}
