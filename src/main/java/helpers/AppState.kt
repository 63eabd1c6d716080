package helpers

import android.content.Context
import android.net.ConnectivityManager

/** What the screens, the keyboard and NepaliDbHelper share while the app runs. */
object AppState {
    val TAG = "NepaliStatus : "

    /** The language the transliteration service is asked for. */
    val languageCode = "ne"

    /** The word list's last prefix query: ids and words added in pairs, sharing an index. */
    val wordIds = ArrayList<String>()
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

    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
