package keyboards

import android.content.Context
import android.inputmethodservice.Keyboard

/** A keyboard loaded from one of the XML keyboards in res/xml. */
class LatinKeyboard(context: Context, xmlLayoutResId: Int) : Keyboard(context, xmlLayoutResId)
