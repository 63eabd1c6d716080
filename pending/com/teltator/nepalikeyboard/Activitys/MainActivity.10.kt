package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.Utils.MyEditText
import helpers.AppState
import helpers.KeyboardLanguage

import candidates.CandidateAdapter
import candidates.CandidatePopup

import models.Candidate

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder

import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.HttpProtocolParams
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import yuku.ambilwarna.AmbilWarnaDialog

class MainActivity : AppCompatActivity(), View.OnClickListener,
  AmbilWarnaDialog.OnAmbilWarnaListener {
  lateinit var contentLayout: LinearLayout
  lateinit  var centerPanel: LinearLayout
  lateinit  var translateImage: ImageView
  lateinit  var backgroundIcon: ImageView
  private var inputConnection : InputConnection? = null
  lateinit var editLayout: LinearLayout
  private lateinit var underscoreButton: Button
  private lateinit var slashButton: Button
  private lateinit var asteriskButton: Button
  lateinit var popupWindow: PopupWindow
  lateinit var adapter: KeyboardLanguage
  private lateinit var percentButton: Button
  private lateinit var commaButton: Button
  private var inputConnection2: InputConnection? = null
  lateinit var button21Layout: LinearLayout
  lateinit var letterLayout: LinearLayout
  lateinit var numberLayout: LinearLayout
  lateinit var row3: LinearLayout
  lateinit var emojiLayout: LinearLayout
  lateinit var bottomBar: LinearLayout
  lateinit var noIcon: ImageView
  lateinit var HorizontalLayout: LinearLayoutManager
  private lateinit var listeningText: TextView
  lateinit var home : LinearLayout
  lateinit var mAdView: AdView
  lateinit var keyboardLayout: LinearLayout
  lateinit var rateUs: LinearLayout


  override fun onCancel(dialog: AmbilWarnaDialog) {

  }

  fun getHomeLayout(): LinearLayout {
    return home
  }

  fun getHorizontalLayoutManager(): LinearLayoutManager {
    return HorizontalLayout
  }


  fun getInputConnection(): InputConnection? {
    return inputConnection2
  }

  fun getComposingConnection(): InputConnection? {
    return inputConnection
  }

  private var composingText2 = ""

  fun getTranslatedText(): String {
    return composingText2
  }

  fun getAdView(): AdView {
    return mAdView
  }

  @SuppressLint("StaticFieldLeak")
  private inner class TranslateTask : AsyncTask<String, Void, String>() {
    /**
     * Runs on the constructing thread before execute(), so it reads the count before onPostExecute
     * increments it. Counts 0, 5 and 10 go through the ad path; 1 to 4 open Translator directly.
     */
    init {
      // Every fifth translation goes through the ad flow instead of opening the translator directly
      if (AppState.translationCount % 5 == 0) {
        openTranslatorAfterAd()
        openTranslatorInterstitial()
      } else {
        startActivity(Intent(this@MainActivity, Translator::class.java))
      }
    }

    override fun onPreExecute() {
      AppState.attachActivity(this@MainActivity)
      AppState.onTranslationStarted()
    }

    /**
     * Runs off the main thread; any failure yields the meaning built so far, which is empty if
     * nothing parsed.
     */
    override fun doInBackground(vararg params: String): String {
      var nepali: String? = null
      var english: String? = null
      var english_meaning = ""
      try {
        val client = DefaultHttpClient()
        val p = client.params
        // Both timeouts are in milliseconds, so connecting and each read wait at most 10 seconds.
        p.setParameter("http.connection.timeout", 10000)
        p.setParameter("http.socket.timeout", 10000)
        p.setParameter("http.protocol.content-charset", "utf-8")
        HttpProtocolParams.setUserAgent(
          p, "AndroidTranslate/2.5.3 2.5.3 (gzip)"
        )

        var x: String? = null
        try {
          val query = "https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl=" +
              AppState.sourceLanguage +
              "&tl=en&ie=UTF-8&oe=UTF-8&text=" +
              URLEncoder.encode(params[0], "UTF-8")

          val post = HttpPost(query)
          val entity = client.execute(post).entity

          val r = BufferedReader(
            InputStreamReader(
              entity.content, "utf-8"
            ), 8
          )

          // Only the first line of the response is parsed, so the JSON must arrive on a single
          // line.
          x = r.readLine()
        }catch (e:IOException){
          e.printStackTrace()
        }

        var localJSONObject: JSONObject? = null
        try {
          localJSONObject = JSONObject(x)

        }catch (e:JSONException){
          e.printStackTrace()
        }
        // If the body could not be read or parsed, the !! throws here and the outer catch returns
        // the empty meaning.
        for (i in 0 until localJSONObject!!.length()) {

          // i counts the object's keys, so case 1 runs only when the response has at least two
          // keys.
          when (i) {
            0 -> {
              try {
                val jsonArray: JSONArray = localJSONObject.getJSONArray("sentences")
                val paragraph = StringBuilder()
                // The "trans" parts are joined with no separator, in array order.
                for (p in 0 until jsonArray.length()){
                  val obj = jsonArray.getJSONObject(p)
                  paragraph.append(obj.getString("trans"))
                }
                nepali = paragraph.toString()
                if (localJSONObject.has("dict")) {
                  english = localJSONObject.getJSONArray("dict").getJSONObject(0)
                    .getJSONArray("terms").getString(0)
                  // The first term of the first dict entry follows the translation after a blank
                  // line.
                  english_meaning = nepali.toString() + "\n\n" + english
                } else {
                  english_meaning = nepali.toString()
                }

                println(nepali)
              }catch (ex:Exception){
                // Retry without the last sentence entry
                try {
                  val jsonArray: JSONArray = localJSONObject.getJSONArray("sentences")

                  val paragraph = StringBuilder()
                  var i =0
                  // Skips the last entry: with 3 sentences only indices 0 and 1 are joined.
                  while (i<jsonArray.length()-1){
                    val obj = jsonArray.getJSONObject(i)
                    paragraph.append(obj.getString("trans"))
                    i++
                  }
                  nepali = paragraph.toString()
                  if (localJSONObject.has("dict")) {
                    english = localJSONObject.getJSONArray("dict").getJSONObject(0)
                      .getJSONArray("terms").getString(0)
                    english_meaning = nepali.toString() + "\n\n" + english
                  } else {
                    english_meaning = nepali.toString()
                  }
                }catch (e:Exception){
                  e.printStackTrace()

                  try {
                    Handler(applicationContext.mainLooper).post {
                    }
                  } catch (e: Exception) {
                    e.printStackTrace()
                  }
                  // Here only english is cleared; english_meaning keeps whatever it held before.
                  english = ""
                }
              }
            }

            1 -> try {
              // Uses the second dict entry, so this branch throws and keeps the earlier meaning
              // when dict has fewer than two entries.
              val jArray = localJSONObject.getJSONArray("dict").getJSONObject(1)
                .getJSONArray("terms")
              val text = StringBuilder()
              for (j in 0 until jArray.length()) {
                text.append("${jArray.getString(j)}\n")
              }
              // Rebuilds the whole result: translation, blank line, first term, then each term of
              // the second entry on its own line.
              english_meaning = "${nepali.toString()}\n\n$english\n$text"
            } catch (e: Exception) {
              e.printStackTrace()
            }
          }
        }
        return english_meaning




      } catch (e: Exception) {
        e.printStackTrace()
      }
      return english_meaning
    }

    /**
     * Runs on the main thread, after the result is ready.
     */
    override fun onPostExecute(result: String) {
      Log.d(getStatusPrefix(), "Result  $result")
      AppState.onTranslationFinished()
      AppState.translatedText = result
      // Incremented only after a result is stored, which moves the ad schedule in the constructor.
      AppState.translationCount = AppState.translationCount + 1

    }
  }

  inner class BackspaceListener : CandidatePopup.OnDeleteClickListener {
    override fun onDeleteClick(v: View) {
      // Sends only the key-down event for delete to the connection returned by getInputConnection.
      getInputConnection()!!.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
      }
  }

  inner class PopupStateListener : CandidatePopup.PopupEventListener {
    override fun onOffsetChanged(offset: Int) {
    }

    override fun onDismiss() {
      if (popup.isShowing) {


      }
    }
  }

  inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
    override fun commitCandidate(candidate: Candidate?) {
      // A null candidate commits nothing.
      if (candidate != null) {
        try {
          val connection = getInputConnection()
          // A newCursorPosition of 1 puts the cursor just after the committed text.
          connection!!.commitText(candidate.text, 1)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      }
  }

  companion object {

    @SuppressLint("StaticFieldLeak")
    lateinit var editText: MyEditText
    lateinit var toolbar: Toolbar

    /**
     * Returns the view's bounds in screen coordinates, or null when there is no view or the
     * location lookup throws. A view at (0, 1200) sized 1080x600 gives left 0, top 1200, right
     * 1080, bottom 1800.
     */
    fun getViewRect(view: View?): Rect? {
      val location = IntArray(2)
      if (view == null) return null
      try {
        view.getLocationOnScreen(location)
      } catch (e: NullPointerException) {
        return null
      }
      // A new Rect is assigned on each call, replacing the one kept in keyboardRect.
      keyboardRect = Rect()
      keyboardRect!!.left= location[0]

      keyboardRect!!.top = location[1]

      keyboardRect!!.right= keyboardRect!!.left+view.width
      keyboardRect!!.bottom = keyboardRect!!.top+view.height



      return keyboardRect
    }
  }

}
