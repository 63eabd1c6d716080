/*
 * An in-memory flag, false at each process start and never saved.
 */
package helpers

/** Set when a screen of the app opens the keyboard settings. */
object LaunchState {
    var keyboardSettingsShown = false
}
