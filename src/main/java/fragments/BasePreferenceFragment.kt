package fragments

import android.preference.PreferenceFragment

/** The base of the keyboard's settings fragments. */
open class BasePreferenceFragment : PreferenceFragment()
