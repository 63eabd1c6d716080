package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c5.SuggestionAdapter
import com.google.android.gms.ads.AdView
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.nepalikeyboard.Utils.MyEditText
import f5.AppState
import f5.ImeSettings
import app.database.NepaliDbHelper
import i2.AnimationHelper
import i5.CandidateAdapter
import i5.CandidatePopup
import j5.Candidate
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import t1.NetworkResponse
import t1.Request
import t1.Response
import u1.HttpHeaderParser
import u1.StringRequest
import yuku.ambilwarna.AmbilWarnaDialog

class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {
    var statusPrefix = "NepaliStatus: "
    private var animationHelper: AnimationHelper? = null
    lateinit var contentLayout: LinearLayout
    lateinit var editLayout: LinearLayout
    lateinit var bottomBar: LinearLayout
    lateinit var aboutUs: LinearLayout
    lateinit var centerPanel: LinearLayout
    lateinit var bottomPanel: LinearLayout
    lateinit var clear_img: ImageView
    private var currentLanguage = "Nepali"
    lateinit var defaultKeyboard: LinearLayout
    var inputConnection: InputConnection? = null
    private var composingText = ""
    var lastSuggestion = ""
    private var databaseHelper: NepaliDbHelper? = null
    lateinit var drawerContent: LinearLayout
    lateinit var candidate_view: LinearLayout
    private var selectedColor = 0
    lateinit var drawerLayout: DrawerLayout
    lateinit var buttonEmoji: ImageView
    private var statusLabel = "Typing"
    private var composingText2 = ""
    lateinit var button_21_layout: LinearLayout
    lateinit var button_delete_layout: LinearLayout
    lateinit var buttonEmoji_layout: LinearLayout
    lateinit var button_33_layout: LinearLayout
    lateinit var button_36_layout: LinearLayout
    lateinit var button21: ImageView
    lateinit var layoutID: String
    lateinit var button33: ImageView
    lateinit var changeKeyboardLag: Switch
    lateinit var button36: ImageView
    lateinit var backgroundIcon: ImageView
    private var recyclerView: RecyclerView? = null
    lateinit var suggestionAdapter: SuggestionAdapter
    lateinit var layoutManager: LinearLayoutManager
    private val composingBuffer = StringBuilder()
    private var listeningText: TextView? = null
    lateinit var adView: AdView

    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidateFace: Candidate?) {
            if (candidateFace == null) {
                return
            }
            try {
                val ic = inputConnection!!
                val face = candidateFace.text
                ic.commitText(face, 1)
            } catch (x: Exception) {
                x.printStackTrace()
            }

        }
    }

    inner class BackspaceListener : CandidatePopup.DeleteClickListener {
        override fun onDeleteClick(v: View) {
            val ic = inputConnection!!
            ic.sendKeyEvent(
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
        override fun onOffsetChanged(offsetX: Int) {}

        override fun onDismiss() {
            getPopup().isShowing
        }
    }

  override fun onClick(view: View) {
    val settings = ImeSettings
    val viramaON = settings.isViramaOn(this)
    val binduON = settings.isBinduOn(this)

    if (viramaON) {
      AppState.applyVirama(applicationContext)
    }

    if (binduON) {
      AppState.applyBindu(applicationContext)
    }



    val len = editText.text.toString()
    var firstIndex = 0
    var lastIndex = len.length - 1
    var firstMoved = false

    while (firstIndex <= lastIndex) {
      val index = if (!firstMoved) firstIndex else lastIndex
      val match = len[index] <= ' '

      if (!firstMoved) {
        if (!match) {
          firstMoved = true
        } else {
          firstIndex++
        }
      } else {
        if (match) {
          lastIndex--
        } else {
          break
        }
      }
    }
    val trimmed_len = len.subSequence(firstIndex, lastIndex + 1).toString()
    if (trimmed_len.length == 0) {
      val variable = AppState
      variable.suggestionList.clear()
      variable.englishSuggetion.clear()
    }


    if (inputConnection == null) {
      return
    }
    else if (view.id == R.id.button_delete) {
      val remainingComposingChars: Int
      statusLabel = "Delete"
      if (composingBuffer.length > 0) {
        //入力途中の文字あり
        remainingComposingChars = composingBuffer.length - 1
      } else {
        remainingComposingChars = 0
      }

      if (TextUtils.isEmpty(inputConnection!!.getSelectedText(0))) {
        inputConnection!!.deleteSurroundingText(1, 0)
        updateLastWord()


        if (currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") {

          if ((composingText2 != " " && composingText2.length > 0) && composingText2 != "") {

            if (composingText2.contains("'")) {
              return
            }
            val found = databaseHelper!!.queryWordPrefix(composingText2) //Check the database
            Log.d(statusPrefix, "found delete$found")
            Log.d(statusPrefix, "lastWord delete$composingText2")
          } else {
            AppState.suggestionList.clear()
          }
          showSuggestions(AppState.suggestionList) //update ui candidate list

        } else if (currentLanguage == "abc" || currentLanguage == "ABC") {
          AppState.englishSuggetion.clear()

          if ((composingText2 == " " || composingText2.length <= 0) || composingText2 == " ") {
            AppState.englishSuggetion.clear()
            showSuggestions(AppState.suggestionList) //update ui candidate list

          } else {
            if (!composingText2.contains("'")) {
              if (AppState.isOnline(this)) {
                val suggestAPI = AppState.languageCode
                val last_word = composingText2.lowercase(Locale.getDefault())
                val baseUrl = "https://www.google.com/transliterate/indic?tlqt=1&langpair=en%7C" + suggestAPI + "&text=" + last_word + "%252C"
                val requestA = baseUrl;


                val stringRequest = object : StringRequest(Request.Method.GET, requestA, Response.Listener { response ->

                  handleResponse(this@MainActivity, response)


                }, Response.ErrorListener { error ->
                  handleError(this@MainActivity, error)
                }) {

                  override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                    var strUTF8: String? = null
                    try {
                      strUTF8 = String(response.data, Charset.forName("UTF-8"))
                      Log.d("${statusPrefix}strUTF8", "$strUTF8"); // UTF-8
                    } catch (e: UnsupportedEncodingException) {
                      e.printStackTrace()
                    }

                    return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response))
                  }
                }
                Log.d("${statusPrefix}Request", "$stringRequest");
                AppController.instance.addToRequestQueue(stringRequest)
              } else {
                AppState.englishSuggetion = databaseHelper!!.getSuggestions(composingText2)
                showSuggestions(AppState.englishSuggetion) //update ui candidate list
              }
              Log.d(statusPrefix, "lastWord delete$composingText2")

            }
          }
        }




      } else {
        inputConnection!!.commitText("", 1)
      }

      return
    } else {
      statusLabel = "Typing"
      if (currentLanguage == "Nepali") {
        Log.d(statusPrefix + " type; ", currentLanguage)
        composingText = AppState.keyValues.get(view.id)
      } else if (currentLanguage == "Nepali_Shift") {
        composingText = AppState.keyValues_shift.get(view.id)
        Log.d(statusPrefix + "type; ", currentLanguage)
      } else if (currentLanguage == "Nepali_No") {
        composingText = AppState.keyValues_No.get(view.id)
        Log.d(statusPrefix + " type; ", currentLanguage)
      } else if (currentLanguage == "English_No") {
        composingText = AppState.keyValues_No_Eng.get(view.id)
        Log.d(statusPrefix + " type; ", currentLanguage)
      } else if (currentLanguage == "abc" || currentLanguage == "ABC") {
        updateLastWord()

        if (composingText2.trim().toString().length == 0) {
          composingBuffer.setLength(0)
            composingBuffer.clear()
        }
        if (currentLanguage == "abc") {
          composingText = AppState.keyValuesEnglish.get(view.id)
          composingBuffer.append(composingText)
        }
        if (currentLanguage == "ABC") {
          composingText = AppState.keyValuesEnglishShift.get(view.id)
          composingBuffer.append(composingText)
        }
        lastSuggestion += composingText
          Log.d(statusPrefix + "search value         ", "" + composingText)
          Log.d(statusPrefix + " type; ", currentLanguage)
      }


      if ((currentLanguage == "Nepali" || currentLanguage == "Nepali_Shift") && !(composingText2 + composingText).contains("'")) {
        if (!composingText.equals(" ")) {

          updateLastWord()
          val found = databaseHelper!!.queryWordPrefix(composingText2 + composingText)//Check words with a certain prefix
          Log.d(statusPrefix, "found $found")
          Log.d(statusPrefix, "lastWord $composingText2")
        } else {
          AppState.suggestionList.clear()
        }
        showSuggestions(AppState.suggestionList) //update ui candidate list

      }


      if (currentLanguage == "abc" || currentLanguage == "ABC") {
        Log.d(statusPrefix, "value       " + composingText)
        Log.d(statusPrefix, "lastWord      " + composingText2)

        updateLastWord()


        if (AppState.isOnline(this)) {
          AppState.englishSuggetion.clear()
          val baseUrl = "https://www.google.com/transliterate/indic?tlqt=1&langpair=en|ne&text=$composingBuffer"
          val requestA = baseUrl;

          val stringRequest = object : StringRequest(Request.Method.GET, requestA, Response.Listener { response ->

            handleSuggestionResponse(this@MainActivity, response)

          }, Response.ErrorListener { error ->
            handleSuggestionError(this@MainActivity, error)
          }) {

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
              var strUTF8: String? = null
              try {
                strUTF8 = String(response.data, Charset.forName("UTF-8"))
                Log.d("${statusPrefix}strUTF8", "$strUTF8"); // UTF-8
              } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
              }

              return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response))
            }
          }
          Log.d("${statusPrefix}Request", "$stringRequest");
          AppController.instance.addToRequestQueue(stringRequest)
        } else {

          try {
            AppState.englishSuggetion.clear()
            AppState.englishSuggetion.add(composingBuffer.toString())
            val key = composingText
            val jsonObject = JSONObject(AppState.suggestionJson)
            val jsonArray = jsonObject.getJSONArray(key)
            Log.d(statusPrefix, "jsonarray" + jsonArray.length())
            for (i in 0..jsonArray.length() - 1) {
              AppState.englishSuggetion.add(jsonArray.get(i).toString())
              Log.d(statusPrefix + " ", AppState.englishSuggetion.get(i))
            }
            lastSuggestion = AppState.englishSuggetion[1]
            showSuggestions(AppState.englishSuggetion) //update ui candidate list
          } catch (e: JSONException) {
            e.printStackTrace()
          }

          if (!composingText.equals(" ")) {
            inputConnection!!.commitText(lastSuggestion, 1)
            lastSuggestion = ""
          } else {

            inputConnection!!.commitText(composingText, 1)
            composingBuffer.setLength(0)
            composingBuffer.clear()
            AppState.englishSuggetion.clear()
          }
          showSuggestions(AppState.englishSuggetion) //update ui candidate list

        }
      }

      Log.d(statusPrefix + " Before  keypress; ", composingText)

      updateSuggestions()

      if (currentLanguage != "abc" && currentLanguage != "ABC") {
        inputConnection!!.commitText(composingText, 1)

      }


      return
    }
  }

  override fun onBackPressed() {
    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
    if (drawer.C(GravityCompat.START)) {
      drawer.d(GravityCompat.END)
    } else {
      super.onBackPressed()
    }
  }


  companion object {
    @SuppressLint("StaticFieldLeak")
    lateinit var editText: MyEditText
  }


}
