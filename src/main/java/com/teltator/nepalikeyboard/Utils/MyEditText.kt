/*
 * Two paths add style spans. A toggle's change runs styleSelection over the selection, splitting
 * matching spans at its edges, and onTextChanged styles newly inserted text for each checked
 * toggle. A toggle that is not set counts as off.
 */
package com.teltator.nepalikeyboard.Utils

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatEditText

/**
 * The editor of the screens. Bold, italic and underline toggle buttons style the selected text when switched, and style
 * the text typed next while they are on. applyColor colours a range.
 */
class MyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var boldToggle: ToggleButton? = null
    private var italicsToggle: ToggleButton? = null
    private var underlineToggle: ToggleButton? = null

    fun setBoldToggleButton(button: ToggleButton) {
        boldToggle = button
        // Setting a button replaces its change listener. The listener also runs when code calls
        // setChecked with a new value, so that restyles the selection too.
        button.setOnCheckedChangeListener { _, isChecked -> styleSelection(isChecked, ::isBold) { StyleSpan(Typeface.BOLD) } }
    }

    fun setItalicsToggleButton(button: ToggleButton) {
        italicsToggle = button
        button.setOnCheckedChangeListener { _, isChecked -> styleSelection(isChecked, ::isItalic) { StyleSpan(Typeface.ITALIC) } }
    }

    fun setUnderlineToggleButton(button: ToggleButton) {
        underlineToggle = button
        button.setOnCheckedChangeListener { _, isChecked -> styleSelection(isChecked, ::isUnderline) { UnderlineSpan() } }
    }

    /** Colours the text between start and end (either order); an empty range changes nothing. */
    fun applyColor(color: Int, start: Int, end: Int) {
        if (start != end) {
            // Ends are sorted because setSpan throws when start is past end: (7, 3) colours 3 to
            // 7. Both must lie within the text. Exclusive flags leave text typed at either edge
            // uncoloured.
            text?.setSpan(ForegroundColorSpan(color), minOf(start, end), maxOf(start, end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Sets (on) or removes (off) one style over the selection; spans reaching outside it keep their outside parts. */
    private fun styleSelection(on: Boolean, matches: (Any) -> Boolean, newSpan: () -> Any) {
        val editable = text ?: return
        val start = minOf(selectionStart, selectionEnd)
        val end = maxOf(selectionStart, selectionEnd)
        if (start == end) return
        for (span in editable.getSpans(start, end, Any::class.java).filter(matches)) {
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            editable.removeSpan(span)
            // Example: a bold span 2 to 10 with selection 4 to 6 is removed, then 2 to 4 and 6 to
            // 10 are set back. newSpan gives a fresh object each time, since setting an attached
            // span again would only move it.
            if (spanStart < start) editable.setSpan(newSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (spanEnd > end) editable.setSpan(newSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With the toggle on, 4 to 6 then gets its own span, so three spans cover 2 to 10.
        if (on) editable.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Text typed or committed while a toggle is on takes its style. */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val editable = getText()
        if (editable == null || lengthAfter <= 0) return
        // Inserted text runs from start to start + lengthAfter: typing one letter at 5 styles 5 to
        // 6.
        val end = start + lengthAfter
        // Each checked toggle adds its own span. Exclusive flags stop a span growing into the next
        // keystroke, which gets a new span.
        if (boldToggle?.isChecked == true) editable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (italicsToggle?.isChecked == true) editable.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (underlineToggle?.isChecked == true) editable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** While showSoftInput is false, the system keyboard is kept hidden when the field takes focus (the app's panel types). */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused && !showSoftInput) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Bold and italic are both StyleSpan and differ only by style, so a BOLD_ITALIC span matches
     * neither and styleSelection leaves it as is.
     */
    private fun isBold(span: Any) = span is StyleSpan && span.style == Typeface.BOLD

    private fun isItalic(span: Any) = span is StyleSpan && span.style == Typeface.ITALIC

    private fun isUnderline(span: Any) = span is UnderlineSpan

    companion object {
        /** Whether the system keyboard is up instead of the app's panel; the screens set it as they switch. */
        var showSoftInput = false
    }
}
