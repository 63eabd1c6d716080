package com.teltator.nepalikeyboard.Activitys

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.teltator.nepalikeyboard.R
import util.AppState
import adapter.CandidateAdapter
import model.Candidate
import yuku.ambilwarna.AmbilWarnaDialog

/**
 * Activity that handles key clicks and receives the colour picked in the AmbilWarna dialog. Every
 * lateinit view below must be bound before applyKeyboardTheme runs. Otherwise the first access
 * throws UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, AmbilWarnaDialog.OnAmbilWarnaListener {


    lateinit var changeKeyboardLag: Switch

    lateinit var buttonEmojiLayout: LinearLayout
    lateinit var button33Layout: LinearLayout


    /**
     * Like the views, this throws if it is read before it is first assigned.
     */
    lateinit var currentWord: String


    lateinit var iconImage: ImageView

    private lateinit var recyclerView: RecyclerView

    private lateinit var listeningText: TextView


    private lateinit var spaceButton: Button
    private lateinit var emojiButton: Button
    private lateinit var periodButton: Button

    private lateinit var digit1Button: Button
    private lateinit var digit2Button: Button
    private lateinit var digit3Button: Button
    private lateinit var digit4Button: Button
    private lateinit var digit5Button: Button
    private lateinit var digit6Button: Button
    private lateinit var digit7Button: Button
    private lateinit var digit8Button: Button
    private lateinit var digit9Button: Button
    private lateinit var digit0Button: Button

    private lateinit var atButton: Button
    private lateinit var exclamationButton: Button
    private lateinit var quoteButton: Button
    private lateinit var apostropheButton: Button
    private lateinit var colonButton: Button
    private lateinit var semicolonButton: Button
    private lateinit var degreeButton: Button

    private lateinit var keyButton14: Button
    private lateinit var lessThanButton: Button
    private lateinit var greaterThanButton: Button
    private lateinit var underscoreButton: Button
    private lateinit var slashButton: Button
    private lateinit var asteriskButton: Button

    private lateinit var ampersandButton: Button
    private lateinit var dollarButton: Button
    private lateinit var percentButton: Button
    private lateinit var hashButton: Button
    private lateinit var divideButton: Button

    private lateinit var equalsButton: Button
    private lateinit var pipeButton: Button
    private lateinit var keyButton15: Button
    private lateinit var keyButton17: Button
    private lateinit var keyButton19: Button

    private lateinit var commaButton: Button
    private lateinit var abcButton: Button

    private lateinit var plusButton: Button
    private lateinit var minusButton: Button

    private lateinit var dandaButton: Button
    private lateinit var closeParenButton: Button
    private lateinit var closeBraceButton: Button


    /**
     * Commits the chosen candidate's text to the current input connection. A null candidate is
     * ignored.
     */
    inner class CommitTextListener : CandidateAdapter.CandidateSelectionListener {
        override fun commitCandidate(candidate: Candidate?) {
            try {
                if (candidate != null) {
                    // A newCursorPosition of 1 puts the cursor just after the committed text.
                    inputConnection.commitText(candidate.text, 1)

                }
            } catch (e: Exception) {
                // Any failure during the commit is only logged and swallowed. The tap then inserts
                // nothing, and the keyboard keeps running.
                e.printStackTrace()

            }

        }

    }


    /**
     * Applies a theme in three passes: key backgrounds, then the optional panel colour, then text
     * and icon colours. `color` is a ready ARGB value used as it is. `colorRes` is a resource id
     * that is resolved through getColor. Swapping the two gives the wrong colour without any
     * error.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun applyKeyboardTheme(
        color: Int,
        keyBackground: Int,
        actionBackground: Int,
        colorRes: Int
    ) {
        // Backgrounds
        digit1Button.background = resources.getDrawable(keyBackground)
        // Each view gets its own getDrawable call. This gives each view a separate Drawable
        // instance, so one key's pressed state does not show on the others.
        digit2Button.background = resources.getDrawable(keyBackground)
        digit3Button.background = resources.getDrawable(keyBackground)
        digit4Button.background = resources.getDrawable(keyBackground)
        digit5Button.background = resources.getDrawable(keyBackground)
        digit6Button.background = resources.getDrawable(keyBackground)
        digit7Button.background = resources.getDrawable(keyBackground)
        digit8Button.background = resources.getDrawable(keyBackground)
        digit9Button.background = resources.getDrawable(keyBackground)
        digit0Button.background = resources.getDrawable(keyBackground)

        atButton.background = resources.getDrawable(keyBackground)
        hashButton.background = resources.getDrawable(keyBackground)
        dollarButton.background = resources.getDrawable(keyBackground)
        keyButton14.background = resources.getDrawable(keyBackground)
        keyButton15.background = resources.getDrawable(keyBackground)
        ampersandButton.background = resources.getDrawable(keyBackground)
        keyButton17.background = resources.getDrawable(keyBackground)
        closeParenButton.background = resources.getDrawable(keyBackground)
        keyButton19.background = resources.getDrawable(keyBackground)
        closeBraceButton.background = resources.getDrawable(keyBackground)
        exclamationButton.background = resources.getDrawable(keyBackground)
        quoteButton.background = resources.getDrawable(keyBackground)
        apostropheButton.background = resources.getDrawable(keyBackground)
        colonButton.background = resources.getDrawable(keyBackground)
        semicolonButton.background = resources.getDrawable(keyBackground)
        degreeButton.background = resources.getDrawable(keyBackground)
        lessThanButton.background = resources.getDrawable(keyBackground)
        greaterThanButton.background = resources.getDrawable(keyBackground)
        underscoreButton.background = resources.getDrawable(keyBackground)
        slashButton.background = resources.getDrawable(keyBackground)
        asteriskButton.background = resources.getDrawable(keyBackground)
        minusButton.background = resources.getDrawable(keyBackground)
        plusButton.background = resources.getDrawable(keyBackground)
        divideButton.background = resources.getDrawable(keyBackground)
        percentButton.background = resources.getDrawable(keyBackground)
        equalsButton.background = resources.getDrawable(keyBackground)
        pipeButton.background = resources.getDrawable(keyBackground)
        dandaButton.background = resources.getDrawable(keyBackground)

        // Action keys use `actionBackground` so they stand apart from character keys.
        abcButton.background = resources.getDrawable(actionBackground)
        commaButton.background = resources.getDrawable(actionBackground)
        emojiButton.background = resources.getDrawable(actionBackground)

        periodButton.background = resources.getDrawable(actionBackground)
        button21Layout.background = resources.getDrawable(actionBackground)
        buttonDeleteLayout.background = resources.getDrawable(actionBackground)
        buttonEmojiLayout.background = resources.getDrawable(actionBackground)
        // Unlike the other layouts here, button33Layout takes the character-key background, not
        // the action one.
        button33Layout.background = resources.getDrawable(keyBackground)
        button36Layout.background = resources.getDrawable(actionBackground)

        // Specific keyboard background handling
        if (AppState.colorBackgroundThemes.any { s -> s == sessionManager.themeName }) {
            // This check is separate from the `when` below. A theme can get both a panel colour
            // and a text colour. A theme not listed here keeps whatever background guj and
            // candidateView already had.
            guj.setBackgroundColor(color)
            candidateView.setBackgroundColor(resources.getColor(colorRes))
        }

        when {
            // The `when` takes the first list that contains the theme name. A name in both lists
            // gets dark text. A name in neither list leaves text colours and icons as they were.
            // The match is exact and case-sensitive, so a themeName of null matches only if a list
            // holds null.
            AppState.darkTextThemes.any { s -> s == sessionManager.themeName } -> {
                listeningText.setTextColor(resources.getColor(R.color.BLACK))
                // View.foreground is available on all views only from API 23. Below that, the
                // settings and speak icons keep their previous look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_black)
                    speakImageView.foreground = resources.getDrawable(2131166225)
                }

                // The space key's background is set only in the two text branches, not in the
                // shared background pass. Themes in neither list keep the old space drawable.
                spaceButton.background = resources.getDrawable(R.drawable.ic_keyboard_space)
                button36.setImageResource(R.drawable.ic_keyboard_return)
                button21.setImageResource(R.drawable.ic_arrow_up_bold_outline)
                buttonEmoji.setImageResource(R.drawable.ic_emoticon_outline)
                deleteButton.setImageResource(R.drawable.ic_backspace)
                digit1Button.setTextColor(Color.BLACK)
                digit2Button.setTextColor(Color.BLACK)
                digit3Button.setTextColor(Color.BLACK)
                digit4Button.setTextColor(Color.BLACK)
                digit5Button.setTextColor(Color.BLACK)
                digit6Button.setTextColor(Color.BLACK)
                digit7Button.setTextColor(Color.BLACK)
                digit8Button.setTextColor(Color.BLACK)
                digit9Button.setTextColor(Color.BLACK)
                digit0Button.setTextColor(Color.BLACK)

                atButton.setTextColor(Color.BLACK)
                hashButton.setTextColor(Color.BLACK)
                dollarButton.setTextColor(Color.BLACK)
                keyButton14.setTextColor(Color.BLACK)
                keyButton15.setTextColor(Color.BLACK)
                ampersandButton.setTextColor(Color.BLACK)
                keyButton17.setTextColor(Color.BLACK)
                closeParenButton.setTextColor(Color.BLACK)
                keyButton19.setTextColor(Color.BLACK)
                closeBraceButton.setTextColor(Color.BLACK)
                exclamationButton.setTextColor(Color.BLACK)
                quoteButton.setTextColor(Color.BLACK)
                apostropheButton.setTextColor(Color.BLACK)
                colonButton.setTextColor(Color.BLACK)
                semicolonButton.setTextColor(Color.BLACK)
                degreeButton.setTextColor(Color.BLACK)
                lessThanButton.setTextColor(Color.BLACK)
                greaterThanButton.setTextColor(Color.BLACK)
                underscoreButton.setTextColor(Color.BLACK)
                slashButton.setTextColor(Color.BLACK)
                asteriskButton.setTextColor(Color.BLACK)
                minusButton.setTextColor(Color.BLACK)
                plusButton.setTextColor(Color.BLACK)
                divideButton.setTextColor(Color.BLACK)
                percentButton.setTextColor(Color.BLACK)
                equalsButton.setTextColor(Color.BLACK)
                pipeButton.setTextColor(Color.BLACK)
                dandaButton.setTextColor(Color.BLACK)
                abcButton.setTextColor(Color.BLACK)
                commaButton.setTextColor(Color.BLACK)
                spaceButton.setTextColor(Color.BLACK)
                emojiButton.setTextColor(Color.BLACK)


                periodButton.setTextColor(Color.BLACK)

            }
            AppState.lightTextThemes.any { s -> s == sessionManager.themeName } -> {

                // The listening label follows the key text colour. A theme-specific block below
                // may override it.
                listeningText.setTextColor(resources.getColor(R.color.white))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    settingApp.foreground = resources.getDrawable(R.drawable.ic_setting_white)
                    speakImageView.foreground = resources.getDrawable(2131166226)
                }

                spaceButton.background = resources.getDrawable(R.drawable.ic_keyboard_space_white)
                button36.setImageResource(R.drawable.ic_keyboard_return_white)
                button21.setImageResource(R.drawable.ic_arrow_up_bold_outline_white)
                buttonEmoji.setImageResource(R.drawable.ic_emoticon_outline_white)
                deleteButton.setImageResource(R.drawable.ic_backspace_white)
                digit1Button.setTextColor(Color.WHITE)
                digit2Button.setTextColor(Color.WHITE)
                digit3Button.setTextColor(Color.WHITE)
                digit4Button.setTextColor(Color.WHITE)
                digit5Button.setTextColor(Color.WHITE)
                digit6Button.setTextColor(Color.WHITE)
                digit7Button.setTextColor(Color.WHITE)
                digit8Button.setTextColor(Color.WHITE)
                digit9Button.setTextColor(Color.WHITE)
                digit0Button.setTextColor(Color.WHITE)

                atButton.setTextColor(Color.WHITE)
                hashButton.setTextColor(Color.WHITE)
                dollarButton.setTextColor(Color.WHITE)
                keyButton14.setTextColor(Color.WHITE)
                keyButton15.setTextColor(Color.WHITE)
                ampersandButton.setTextColor(Color.WHITE)
                keyButton17.setTextColor(Color.WHITE)
                closeParenButton.setTextColor(Color.WHITE)
                keyButton19.setTextColor(Color.WHITE)
                closeBraceButton.setTextColor(Color.WHITE)
                exclamationButton.setTextColor(Color.WHITE)
                quoteButton.setTextColor(Color.WHITE)
                apostropheButton.setTextColor(Color.WHITE)
                colonButton.setTextColor(Color.WHITE)
                semicolonButton.setTextColor(Color.WHITE)
                degreeButton.setTextColor(Color.WHITE)
                lessThanButton.setTextColor(Color.WHITE)
                greaterThanButton.setTextColor(Color.WHITE)
                underscoreButton.setTextColor(Color.WHITE)
                slashButton.setTextColor(Color.WHITE)
                asteriskButton.setTextColor(Color.WHITE)
                minusButton.setTextColor(Color.WHITE)
                plusButton.setTextColor(Color.WHITE)
                divideButton.setTextColor(Color.WHITE)
                percentButton.setTextColor(Color.WHITE)
                equalsButton.setTextColor(Color.WHITE)
                pipeButton.setTextColor(Color.WHITE)
                dandaButton.setTextColor(Color.WHITE)
                abcButton.setTextColor(Color.WHITE)
                commaButton.setTextColor(Color.WHITE)
                spaceButton.setTextColor(Color.WHITE)
                emojiButton.setTextColor(Color.WHITE)


                periodButton.setTextColor(Color.WHITE)

                // This must stay after the white pass. It recolours the same keys, and later calls
                // win. "malachite_font" is reached only when that name is also in lightTextThemes.
                // Otherwise its keys stay in whatever colour the earlier branch set.
                when (sessionManager.themeName) {
                    "malachite_font" -> {
                        // The label colour is overridden here too, so it matches the keys.
                        listeningText.setTextColor(resources.getColor(R.color.Malachite))
                        digit1Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit2Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit3Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit4Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit5Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit6Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit7Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit8Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit9Button.setTextColor(resources.getColor(R.color.Malachite))
                        digit0Button.setTextColor(resources.getColor(R.color.Malachite))

                        atButton.setTextColor(resources.getColor(R.color.Malachite))
                        hashButton.setTextColor(resources.getColor(R.color.Malachite))
                        dollarButton.setTextColor(resources.getColor(R.color.Malachite))
                        keyButton14.setTextColor(resources.getColor(R.color.Malachite))
                        keyButton15.setTextColor(resources.getColor(R.color.Malachite))
                        ampersandButton.setTextColor(resources.getColor(R.color.Malachite))
                        keyButton17.setTextColor(resources.getColor(R.color.Malachite))
                        closeParenButton.setTextColor(resources.getColor(R.color.Malachite))
                        keyButton19.setTextColor(resources.getColor(R.color.Malachite))
                        closeBraceButton.setTextColor(resources.getColor(R.color.Malachite))
                        exclamationButton.setTextColor(resources.getColor(R.color.Malachite))
                        quoteButton.setTextColor(resources.getColor(R.color.Malachite))
                        apostropheButton.setTextColor(resources.getColor(R.color.Malachite))
                        colonButton.setTextColor(resources.getColor(R.color.Malachite))
                        semicolonButton.setTextColor(resources.getColor(R.color.Malachite))
                        degreeButton.setTextColor(resources.getColor(R.color.Malachite))
                        lessThanButton.setTextColor(resources.getColor(R.color.Malachite))
                        greaterThanButton.setTextColor(resources.getColor(R.color.Malachite))
                        underscoreButton.setTextColor(resources.getColor(R.color.Malachite))
                        slashButton.setTextColor(resources.getColor(R.color.Malachite))
                        asteriskButton.setTextColor(resources.getColor(R.color.Malachite))
                        minusButton.setTextColor(resources.getColor(R.color.Malachite))
                        plusButton.setTextColor(resources.getColor(R.color.Malachite))
                        divideButton.setTextColor(resources.getColor(R.color.Malachite))
                        percentButton.setTextColor(resources.getColor(R.color.Malachite))
                        equalsButton.setTextColor(resources.getColor(R.color.Malachite))
                        pipeButton.setTextColor(resources.getColor(R.color.Malachite))
                        dandaButton.setTextColor(resources.getColor(R.color.Malachite))
                        abcButton.setTextColor(resources.getColor(R.color.Malachite))
                        commaButton.setTextColor(resources.getColor(R.color.Malachite))
                        spaceButton.setTextColor(resources.getColor(R.color.Malachite))
                        emojiButton.setTextColor(resources.getColor(R.color.Malachite))


                        periodButton.setTextColor(resources.getColor(R.color.Malachite))

                    }
                }


            }
        }
    }

}
