/*
 * Process-wide state with no owner: lists and maps filled by one part of the app and read by
 * another, counters and flags, and constant data such as the offline letter table. Each of the
 * eleven theme names is in exactly one label set (dark or light text) and one background set
 * (colour or image), so a new theme needs an entry in one of each. The last helpers wrap system
 * services for connectivity, the keypress sound and vibration.
 */
package helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Vibrator

/** What the screens, the keyboard and NepaliDbHelper share while the app runs. */
object AppState {
    val TAG = "NepaliStatus : "

    /** The language the transliteration service is asked for. */
    val languageCode = "ne"

    /** The word list's last prefix query: ids and words added in pairs, sharing an index. */
    val wordIds = ArrayList<String>()
    /**
     * wordNames[i] is the word whose id is wordIds[i], so both lists are cleared and filled
     * together; a blank prefix leaves both empty.
     */
    val wordNames = ArrayList<String>()
    var wordCount = 0

    /** Devanagari candidates for the English letters typed, offline or from the transliteration service. */
    val suggestionList = ArrayList<String>()

    /** The local suggestions used offline: each Latin letter with the Devanagari forms it offers. */
    val suggestionsJson = """{
"a":["अ","आ","ा"],"A":["आ","ा","अ"],"b":["ब","बा","बि"],"B":["भ","भा","भि"],"c":["च","चा","चि"],"C":["छ","छा","छि"],
"d":["द","दा","दि"],"D":["ड","ढ","डा"],"e":["ए","े","ै"],"E":["ऐ","ै","ए"],"f":["फ","फा","फि"],"F":["फ","फा","फु"],
"g":["ग","गा","गि"],"G":["घ","घा","घि"],"h":["ह","हा","हि"],"H":["ः","ह","हा"],"i":["इ","ि","ी"],"I":["ई","ी","इ"],
"j":["ज","जा","जि"],"J":["झ","झा","झि"],"k":["क","का","कि"],"K":["ख","खा","खि"],"l":["ल","ला","लि"],"L":["ळ","ल","ला"],
"m":["म","मा","मि"],"M":["ं","ँ","म"],"n":["न","ना","नि"],"N":["ण","ङ","ञ"],"o":["ओ","ो","ौ"],"O":["औ","ौ","ओ"],
"p":["प","पा","पि"],"P":["फ","पा","पि"],"q":["क","क्","कु"],"Q":["क","क्","कु"],"r":["र","रा","रि"],"R":["ऋ","ृ","र"],
"s":["स","सा","सि"],"S":["श","ष","शा"],"t":["त","ता","ति"],"T":["ट","ठ","टा"],"u":["उ","ु","ू"],"U":["ऊ","ू","उ"],
"v":["व","वा","वि"],"V":["भ","व","वा"],"w":["व","वा","वि"],"W":["व","औ","वा"],"x":["क्ष","क्षा","क्षि"],"X":["क्ष","क्षा","क्षि"],
"y":["य","या","यि"],"Y":["य","या","यि"],"z":["ज","जा","जि"],"Z":["ज़","ज","जा"]
}"""

    /**
     * False when there is no active network, as when its info is null; NepaliDbHelper then answers
     * from suggestionsJson, so "k" gives क, का and कि.
     */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * The text each key of the in-app panel commits, by the key's view id: one map per layout (Nepali, Nepali shift, Devanagari
     * digits and symbols, English abc, ABC, English digits and symbols). MainActivity.setupViews fills them; both screens read them.
     */
    val nepaliKeys = HashMap<Int, String>()
    /**
     * Each map is keyed by the view ids of its own layout, so an id from another layout returns
     * null.
     */
    val nepaliShiftKeys = HashMap<Int, String>()
    val nepaliSymbolKeys = HashMap<Int, String>()
    val englishKeys = HashMap<Int, String>()
    val englishShiftKeys = HashMap<Int, String>()
    val englishSymbolKeys = HashMap<Int, String>()

    /** The suggestion bar's list while typing English letters: the typed word, then its Devanagari forms. */
    var englishSuggestions = ArrayList<String>()

    /** Theme names (as KeyboardLanguage saves them) whose keys are drawn with black labels and icons. */
    val darkTextThemes = setOf("white", "caribbean_green")

    /** Theme names whose keys are drawn with white labels and icons. */
    val lightTextThemes = setOf(
        "black", "wild_watermelon", "west_side", "purple_heart", "malachite", "malachite_font", "lipstick", "coral_red", "back_westside"
    )

    /** Theme names whose panel takes the theme's colour. */
    val colorBackgroundThemes = setOf(
        "white", "black", "wild_watermelon", "west_side", "purple_heart", "malachite", "malachite_font", "lipstick", "coral_red"
    )

    /** Theme names whose panel takes the drawable of the same name. */
    val imageThemes = setOf("back_westside", "caribbean_green")

    /** The text last sent to translation from the main screen, and its translation, for the Translator to show. */
    var savedText = ""
    var savedTranslation = ""

    /** Set when the main screen saved a text to translate; the Translator shows it once and clears this. */
    var hasSavedWord = false

    /** Translations done on the main screen, and the Translator's translate taps: each paces its interstitial ad. */
    var translationCount = 0
    var adCounter = 0

    /** The activity last handed over by a screen. */
    @SuppressLint("StaticFieldLeak")
    var activity: Activity? = null

    /** Translations running now. */
    var status = 0

    val wordBuffer = StringBuilder()

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Each start must be matched by one finish: two started and one finished leaves status at 1.
     */
    fun onTranslationStarted() {
        status++
    }

    fun onTranslationFinished() {
        status--
    }

    /** The key click, played when ImeSettings has sound on. */
    fun playClickSound(context: Context) {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD)
    }

    /** A short buzz, when ImeSettings has vibration on. */
    fun vibrate(context: Context) {
        // Vibrates for 40 ms.
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(40)
    }
}
