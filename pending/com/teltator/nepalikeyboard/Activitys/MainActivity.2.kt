package com.teltator.nepalikeyboard.Activitys

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import suggestion.SuggestionAdapter
import com.teltator.nepalikeyboard.R
import app.AppState
import candidate.CandidateAdapter
import model.Candidate
import util.ArrayUtils
import network.NetworkError
import yuku.ambilwarna.AmbilWarnaDialog

class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {

    // Commits the selected candidate to the current input connection
    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        /**
         * Null candidates are ignored. If inputConnection is null, the !! throws inside the try,
         * so the selection is printed and dropped rather than crashing. The cursor position 1
         * places the cursor just after the committed text.
         */
        override fun commitCandidate(candidate: Candidate?) {
            try {
                if (candidate != null) {
                    inputConnection!!.commitText(candidate.text, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    // UI Variables
    lateinit var suggestionAdapter: SuggestionAdapter

    lateinit var button21Layout: LinearLayout

    /**
     * Every layout method dereferences these with !!, so all key buttons must be bound before any
     * show*Layout call, or it throws a NullPointerException.
     */
    private var digit1Button: Button? = null
    private var digit2Button: Button? = null
    private var digit3Button: Button? = null
    private var digit4Button: Button? = null
    private var digit5Button: Button? = null
    private var digit6Button: Button? = null
    private var digit7Button: Button? = null
    private var digit8Button: Button? = null
    private var digit9Button: Button? = null
    private var digit0Button: Button? = null
    private var atButton: Button? = null
    private var hashButton: Button? = null
    private var dollarButton: Button? = null
    private var keyButton14: Button? = null
    private var keyButton15: Button? = null
    private var ampersandButton: Button? = null
    private var keyButton17: Button? = null
    private var closeParenButton: Button? = null
    private var keyButton19: Button? = null
    private var closeBraceButton: Button? = null
    private var exclamationButton: Button? = null
    private var quoteButton: Button? = null
    private var apostropheButton: Button? = null
    private var colonButton: Button? = null
    private var semicolonButton: Button? = null
    private var degreeButton: Button? = null
    private var lessThanButton: Button? = null
    private var greaterThanButton: Button? = null
    private var underscoreButton: Button? = null
    private var slashButton: Button? = null
    private var asteriskButton: Button? = null
    private var minusButton: Button? = null
    private var plusButton: Button? = null
    private var divideButton: Button? = null
    private var percentButton: Button? = null
    private var equalsButton: Button? = null
    private var pipeButton: Button? = null
    private var dandaButton: Button? = null
    private var abcButton: Button? = null
    private var commaButton: Button? = null
    private var spaceButton: Button? = null
    private var emojiButton: Button? = null
    private var periodButton: Button? = null

    /**
     * This class writes "Nepali", "Nepali_Shift", "ABC" and "abc" here. The two Latin values
     * differ only by case, so comparisons must stay case-sensitive.
     */
    private var currentLanguage = "Nepali"
    /**
     * Prefix for log tags, giving tags like "NepaliStatus: response".
     */
    private var statusPrefix = "NepaliStatus: "

    /**
     * Relabels the shared keys with shifted Devanagari letters. The field names follow the default
     * symbol on each key, not the text it shows here.
     */
    private fun showNepaliShiftLayout() {
        currentLanguage = "Nepali_Shift"

        // Each layout sets plusButton visibility itself: hidden here, visible in both Latin
        // layouts.
        plusButton!!.visibility = View.GONE

        // The white arrow is used when the session code is one of AppState.languageCodes(). The
        // filled arrow marks shift or uppercase; lowercase uses the outline variant.
        if (ArrayUtils.contains(
                AppState.languageCodes(),
                sessionManager!!.code()
            )
        ) button21.setImageResource(R.drawable.ic_arrow_up_bold_white) else button21.setImageResource(
            R.drawable.ic_arrow_up_bold
        )

        digit1Button!!.text = "आ"
        digit2Button!!.text = "ई"
        digit3Button!!.text = "ऊ"
        digit4Button!!.text = "भ"
        digit5Button!!.text = "ऋ"
        digit6Button!!.text = "घ"
        digit7Button!!.text = "ध"
        digit8Button!!.text = "झ"
        digit9Button!!.text = "ढ"
        digit0Button!!.text = "ञ"

        atButton!!.text = "ऑ"
        hashButton!!.text = "अ"
        dollarButton!!.text = "इ"
        keyButton14!!.text = "उ"
        keyButton15!!.text = "फ"
        ampersandButton!!.text = "ृ"
        keyButton17!!.text = "ण"
        closeParenButton!!.text = "छ"
        keyButton19!!.text = "ळ"
        closeBraceButton!!.text = "ठ"
        exclamationButton!!.text = "औ"
        quoteButton!!.text = "ऐ"
        apostropheButton!!.text = "ओ"

        colonButton!!.text = "ए"
        semicolonButton!!.text = "ऄ"
        degreeButton!!.text = "ँ"
        lessThanButton!!.text = "क्ष"
        greaterThanButton!!.text = "ज्ञ"
        underscoreButton!!.text = "ॐ"

        slashButton!!.text = "ङ"
        asteriskButton!!.text = "ॅ"
        minusButton!!.text = "ॄ"
        plusButton!!.text = "ॢ"
        divideButton!!.text = "ॣ"
        percentButton!!.text = "ऱ"

        equalsButton!!.text = "ॠ"
        pipeButton!!.text = "ॡ"
        dandaButton!!.text = "ऴ"

        // The Nepali layout shows Devanagari digits on the symbols key, while the Latin layouts
        // show "?123".
        abcButton!!.text = "?१२३"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    private fun logError(error: NetworkError) {
        // Reads stack frame 0 directly, so the error must carry at least one frame.
        Log.d(AppState.logTag() + "error", error.localizedMessage + "   ..  " + error.stackTrace[0])
    }


    private fun logResponse(response: String) {
        Log.d(statusPrefix + "response", "" + response)
        try {
            response.length
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Latin layouts use only rows 2–4, with 10 + 9 + 7 = 26 letter keys for Q–P, A–L and Z–M.
     */
    private fun showUppercaseLayout() {
        currentLanguage = "ABC"

        plusButton!!.visibility = View.VISIBLE

        if (ArrayUtils.contains(
                AppState.languageCodes(),
                sessionManager!!.code()
            )
        ) button21.setImageResource(R.drawable.ic_arrow_up_bold_white) else button21.setImageResource(
            R.drawable.ic_arrow_up_bold
        )


        // Row 1 is hidden in both Latin layouts.
        row1.visibility = View.GONE
        row2.visibility = View.VISIBLE
        row3.visibility = View.VISIBLE
        row4.visibility = View.VISIBLE


        atButton!!.text = resources.getString(R.string.Q)
        hashButton!!.text = resources.getString(R.string.W)
        dollarButton!!.text = resources.getString(R.string.E)
        keyButton14!!.text = resources.getString(R.string.R)
        keyButton15!!.text = resources.getString(R.string.T)
        ampersandButton!!.text = resources.getString(R.string.Y)
        keyButton17!!.text = resources.getString(R.string.U)
        closeParenButton!!.text = resources.getString(R.string.I)
        keyButton19!!.text = resources.getString(R.string.O)
        closeBraceButton!!.text = resources.getString(R.string.P)
        exclamationButton!!.text = resources.getString(R.string.A)
        quoteButton!!.text = resources.getString(R.string.S)
        apostropheButton!!.text = resources.getString(R.string.D)

        colonButton!!.text = resources.getString(R.string.F)
        semicolonButton!!.text = resources.getString(R.string.G)
        degreeButton!!.text = resources.getString(R.string.H)
        lessThanButton!!.text = resources.getString(R.string.J)
        greaterThanButton!!.text = resources.getString(R.string.K)
        underscoreButton!!.text = resources.getString(R.string.L)

        // The Z–M row needs only seven keys (asterisk through pipe), so slash and danda are hidden
        // as the leftover keys.
        slashButton!!.visibility = View.GONE
        asteriskButton!!.text = resources.getString(R.string.Z)
        minusButton!!.text = resources.getString(R.string.X)
        plusButton!!.text = resources.getString(R.string.C)
        divideButton!!.text = resources.getString(R.string.V)
        percentButton!!.text = resources.getString(R.string.B)

        equalsButton!!.text = resources.getString(R.string.N)
        pipeButton!!.text = resources.getString(R.string.M)
        dandaButton!!.visibility = View.GONE

        abcButton!!.text = "?123"
        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }

    /**
     * Same key map as showUppercaseLayout, but with lowercase strings and an outline shift icon.
     */
    private fun showLowercaseLayout() {
        currentLanguage = "abc"

        // Only this layout sets the toggle's off label. It reads Nepali while a Latin layout is
        // showing.
        changeKeyboardLag.textOff = resources.getString(R.string.nepali)

        plusButton!!.visibility = View.VISIBLE

        // The outline arrow marks the unshifted state. The white or dark choice follows the same
        // languageCodes() test as the other layouts.
        if (ArrayUtils.contains(
                AppState.languageCodes(),
                sessionManager!!.code()
            )
        ) button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white) else button21.setImageResource(
            R.drawable.ic_arrow_up_bold_outline
        )

        row1.visibility = View.GONE
        row2.visibility = View.VISIBLE
        row3.visibility = View.VISIBLE
        row4.visibility = View.VISIBLE

        atButton!!.text = resources.getString(R.string.q)
        hashButton!!.text = resources.getString(R.string.w)
        dollarButton!!.text = resources.getString(R.string.e)
        keyButton14!!.text = resources.getString(R.string.r)
        keyButton15!!.text = resources.getString(R.string.t)
        ampersandButton!!.text = resources.getString(R.string.y)
        keyButton17!!.text = resources.getString(R.string.u)
        closeParenButton!!.text = resources.getString(R.string.i)
        keyButton19!!.text = resources.getString(R.string.o)
        closeBraceButton!!.text = resources.getString(R.string.p)
        exclamationButton!!.text = resources.getString(R.string.a)
        quoteButton!!.text = resources.getString(R.string.s)
        apostropheButton!!.text = resources.getString(R.string.d)

        colonButton!!.text = resources.getString(R.string.f)
        semicolonButton!!.text = resources.getString(R.string.g)
        degreeButton!!.text = resources.getString(R.string.h)
        lessThanButton!!.text = resources.getString(R.string.j)
        greaterThanButton!!.text = resources.getString(R.string.k)
        underscoreButton!!.text = resources.getString(R.string.l)

        slashButton!!.visibility = View.GONE
        asteriskButton!!.text = resources.getString(R.string.z)
        minusButton!!.text = resources.getString(R.string.x)
        plusButton!!.text = resources.getString(R.string.c)
        divideButton!!.text = resources.getString(R.string.v)
        percentButton!!.text = resources.getString(R.string.b)

        equalsButton!!.text = resources.getString(R.string.n)
        pipeButton!!.text = resources.getString(R.string.m)
        // Only this layout relabels emojiButton. The other two leave its text as they find it.
        emojiButton!!.text = "ABC"
        dandaButton!!.visibility = View.GONE

        abcButton!!.text = "?123"

        commaButton!!.text = ","
        spaceButton!!.text = " "
        periodButton!!.text = "."
    }


}
