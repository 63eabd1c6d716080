/*
 * Works in one fixed order: set up and resume MainActivity on a 360x640dp xhdpi screen, drain the
 * main looper, size a bitmap from the decor view, draw into it, then compress it to a file.
 */
package com.teltator.nepalikeyboard.Activitys

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of starting the app (see the README): Robolectric creates the launcher, MainActivity, leaves it resumed
 * and saves its screen to target/main-activity.png. Not a test of the app; run it with -Dtest=MainActivityHost.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityHost {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks posted to the main looper during creation and resume, so the frame is
        // drawn after they have run.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // The bitmap is sized in pixels from the laid-out decor view; xhdpi is density 2, so 360dp
        // across becomes 720 px when the decor fills the screen.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // The host.picture system property, when set, replaces the default output path.
        val file = File(System.getProperty("host.picture", "target/main-activity.png"))
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity resumed; screen saved to ${file.absolutePath}")
    }
}
