package helpers

/** Set when a screen of the app opens the keyboard settings, so they know they were opened from the app. */
object LaunchState {
    var keyboardSettingsShown = false
}
