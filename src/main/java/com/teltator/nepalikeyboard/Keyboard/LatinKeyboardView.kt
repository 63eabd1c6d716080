package com.teltator.nepalikeyboard.Keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.inputmethodservice.Keyboard
import android.inputmethodservice.Keyboard.Key
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import android.util.Log
import android.view.inputmethod.InputMethodSubtype

import com.teltator.nepalikeyboard.R

import helpers.AppState
import helpers.KeyboardLanguage
import keyboards.LatinKeyboard
import java.lang.reflect.Field

/**
 * Keyboard view that paints themed key backgrounds and digit hints over the default rendering.
 */
class LatinKeyboardView(context: Context, attrs: AttributeSet) : KeyboardView(context, attrs) {
    internal lateinit var keyboardLanguage: KeyboardLanguage



    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val p = Paint()

        // drawKeyLabel reads keyboardLanguage, and it is only assigned here, before drawKeys runs
        // below.
        keyboardLanguage = KeyboardLanguage(context)
        p.textAlign = Paint.Align.CENTER
        p.textSize = 28f
        p.color = Color.LTGRAY
        p.isAntiAlias = true
        // The keyboard must be set before the first draw.
        val keys: List<Key> = keyboard.keys
        for (key in keys) {
            if (key.label != null) {
                val keyWidth = key.width

                // Ten labels get a small digit hint near the key's right edge, centred because
                // textAlign is CENTER. For example, a key at x 100 with width 60 puts the hint at
                // x 135 and y + 40; the last four keys use y + 35.
                when (key.label) {
                    "ै" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("१", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ा" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("२", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ी" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("३", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ू" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("४", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ब" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("५", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ह" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 40 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("६", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ग" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 35 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("७", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "द" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 25) // Adjust position as needed
                        val yPos = key.y + 35 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("८", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ज" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 20) // Adjust position as needed
                        val yPos = key.y + 35 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("९", xPos.toFloat(), yPos.toFloat(), p)
                    }
                    "ड" -> {
                        // Calculate the position for the text
                        val xPos = key.x + (keyWidth - 20) // Adjust position as needed
                        val yPos = key.y + 35 // Adjust position as needed

                        // Draw your customized text with the adjusted position
                        canvas.drawText("०", xPos.toFloat(), yPos.toFloat(), p)
                    }


                }


            }
        }


        // The theme name picks two drawables: the first for the code 32 key, the second for other
        // keys. A name matching no branch leaves only what super.onDraw drew. This runs after
        // super.onDraw, so these backgrounds cover the default ones for the same keys.
        if ( keyboardLanguage.themeName == "white") {

            drawKeys(keys, this, canvas, R.drawable.key_background_new, R.drawable.key_background_special_key,)
        } else if ( keyboardLanguage.themeName == "black") {

            drawKeys(keys, this, canvas,R.drawable.theme_black, R.drawable.key_normal_black_color_special,)
        } else if ( keyboardLanguage.themeName == "wild_watermelon") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_watermelon, R.drawable.key_theme_watermelon_special,)
        } else if ( keyboardLanguage.themeName == "west_side") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_westside, R.drawable.key_theme_westside_special,)
        } else if ( keyboardLanguage.themeName == "purple_heart") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_purpleheart, R.drawable.key_theme_purpleheart_special,)
        } else if ( keyboardLanguage.themeName == "malachite") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_malachite, R.drawable.key_theme_malachite_special,)
        } else if ( keyboardLanguage.themeName == "malachite_font") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_malachite_font, R.drawable.key_theme_malachite_font_special,)
        } else if ( keyboardLanguage.themeName == "lipstick") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_lipstick, R.drawable.key_theme_lipstick_special,)
        } else if ( keyboardLanguage.themeName == "coral_red") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_coralred, R.drawable.key_theme_coralred_special,)
        } else if ( keyboardLanguage.themeName == "back_westside") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_back_westside, R.drawable.key_theme_back_westside_special,)
        } else if ( keyboardLanguage.themeName == "caribbean_green") {
            drawKeys(keys, this, canvas, R.drawable.key_theme_caribbean_green, R.drawable.key_theme_caribbean_green_special,)
        }


    }

    /**
     * Long-pressing the cancel key reports the long-press key code to the listener.
     */
    override fun onLongPress(key: Key): Boolean {
        // Only the first code is checked, so a key with an empty codes array throws here. A long
        // press on the cancel key is sent as long_press_key_code (-100) and consumed.
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            onKeyboardActionListener.onKey(longPressKeyCode, null)
            return true
        } else {
            // Assume that Parent will handle the corresponding key code.
            return super.onLongPress(key)
        }
    }

    private fun drawKeyBackground(drawableId: Int, canvas: Canvas, key: Key) {
        val keyBackground = context.resources.getDrawable(drawableId)
        val drawableState: IntArray = key.currentDrawableState
        // Keys whose first code is 0 keep the drawable's default state, so they show no pressed or
        // checked look.
        if (key.codes[0] != 0) {
            keyBackground.state = drawableState
        }
        val bounds = Rect(key.x, key.y, key.x + key.width, key.y + key.height)
        keyBackground.bounds = bounds
        keyBackground.draw(canvas)
    }

    @SuppressLint("DiscouragedPrivateApi")
     private fun drawKeyLabel(canvas: Canvas, key: Key) {
        val bounds = Rect()
        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true

        // If the theme is in neither AppState set, the paint keeps its default colour, black.
        if (
        AppState.darkTextThemes.contains(keyboardLanguage.themeName)
        ) {
            paint.color = Color.BLACK
        } else if (
        AppState.lightTextThemes.contains(keyboardLanguage.themeName)
        ) {
            paint.color = Color.WHITE
        }




        if (key.label != null) {
            // Multi-character labels on keys with fewer than two codes are drawn bold at size 24.
            // If the field lookup throws, the size falls to 0.
            if (key.label.toString().length > 1 && key.codes.size < 2) {


                val labelTextSize = try {
                    val keyTextSizeField: Field =
                            KeyboardView::class.java.getDeclaredField("mLabelTextSize")
                    keyTextSizeField.isAccessible = true
                    24
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                    0
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    0
                }
                paint.textSize = labelTextSize.toFloat()



                paint.typeface = Typeface.DEFAULT_BOLD
            } else {
                try {
                    val keyTextSizeField =
                            KeyboardView::class.java.getDeclaredField("mLabelTextSize")
                    keyTextSizeField.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                paint.textSize = resources.getDimension(R.dimen.key_size_paint)
                paint.typeface = Typeface.DEFAULT
            }
            // The baseline is the key's vertical centre plus half the text height, so the glyph
            // sits centred. For example, a key at y 0 with height 80 and text 20 high gets
            // baseline 50.
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length, bounds)
            canvas.drawText(
                    key.label.toString(), (key.x + key.width / 2).toFloat(),
                    (key.y + key.height / 2 + bounds.height() / 2).toFloat(), paint
            )
        } else if (key.icon != null) {
            // Centres the icon at its intrinsic size. For example, a key at x 0 with width 60 and
            // an icon 24 wide puts the icon's left edge at 18.
            key.icon.setBounds(
                    key.x + (key.width - key.icon.intrinsicWidth) / 2, key.y + (key.height
                    - key.icon.intrinsicHeight) / 2, key.x
                    + (key.width - key.icon.intrinsicWidth) / 2
                    + key.icon.intrinsicWidth, key.y + (key.height
                    - key.icon.intrinsicHeight) / 2 + key.icon.intrinsicHeight
            )
            key.icon.draw(canvas)
        }
    }

    companion object {
        private const val action_key_code = -10

        private const val code_switch = -22
        private const val symbol_key_code = -11
        private const val switch_key_code = -101





        private const val long_press_key_code = -100
        private const val lang_key_code = -102

        private const val toggle_key_code = -2


        val actionKeyCode: Int
            get() = action_key_code
        val switchKeyCode: Int
            get() = switch_key_code
        val modeKeyCode: Int
            get() = code_switch
        val longPressKeyCode: Int
            get() = long_press_key_code


        /**
         * Only keys with an icon get a background in this pass. The code 32 key uses
         * keyBackgroundL and every other icon key uses keyBackgroundR. The icon is drawn again
         * afterwards because the background was painted over it.
         */
        private fun drawKeys(
                keys: List<Key>,
                latinKeyboardView: LatinKeyboardView,
                canvas: Canvas,
                keyBackgroundL: Int,
                keyBackgroundR: Int,


                ) {
            for (key in keys) {

                if (key.icon != null) {
                    Log.e("KEY", "Drawing key with code " + key.codes[0])

                    val keyCode = key.codes[0]

                    when (keyCode) {

                        32 -> {
                            latinKeyboardView.drawKeyBackground(keyBackgroundL, canvas, key)


                        }

                        Keyboard.KEYCODE_MODE_CHANGE, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_DELETE -> {
                            latinKeyboardView.drawKeyBackground(keyBackgroundR, canvas, key)


                        }
                        Keyboard.KEYCODE_DONE, Keyboard.KEYCODE_DELETE -> {
                            latinKeyboardView.drawKeyBackground(keyBackgroundR, canvas, key)


                        }
                        else -> {
                            // Other keys, you can handle default behavior here
                            latinKeyboardView.drawKeyBackground(keyBackgroundR, canvas, key)


                        }

                    }

                    val keyIcon = key.icon
                    keyIcon.setBounds(
                            key.x + (key.width - keyIcon.intrinsicWidth) / 2,
                            key.y + (key.height - key.icon.intrinsicHeight) / 2,
                            key.x + (key.width - keyIcon.intrinsicWidth) / 2 + keyIcon.intrinsicWidth,
                            key.y + (key.height - key.icon.intrinsicHeight) / 2 + keyIcon.intrinsicHeight
                    )
                    key.icon.draw(canvas)
                }
            }
            // The mode-change key and the code 46 key get keyBackgroundR even without an icon.
            // Their label or icon is redrawn after the background so it stays visible.
            for (key in keys){
                if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE || key.codes[0] == 46) {
                    latinKeyboardView.drawKeyBackground(keyBackgroundR, canvas, key)
                    latinKeyboardView.drawKeyLabel(canvas, key)

                }
            }







        }
    }


    /**
     * The cast throws unless the current keyboard is a LatinKeyboard. invalidateAllKeys then makes
     * every key redraw through onDraw.
     */
    internal fun setSubtypeOnSpaceKey(subtype: InputMethodSubtype) {
        val latinKeyboard = keyboard as LatinKeyboard
        invalidateAllKeys()
    }
}
