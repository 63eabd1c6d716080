package com.teltator.nepalikeyboard.Activitys

import android.os.Looper
import android.widget.TextView
import com.teltator.nepalikeyboard.R
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.stub.ServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TranslatorTest {
    private val server = ServiceStandIn(0).start()

    @Before
    fun pointAtServer() {
        AppController.serviceBase = "http://127.0.0.1:${server.port}"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun waitFor(check: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun translatesToTheSpinnersLanguage() {
        val activity = Robolectric.buildActivity(Translator::class.java).setup().get()
        activity.inputEditText.setText("नमस्ते")
        activity.findViewById<TextView>(R.id.translat_img).performClick()
        val result = activity.findViewById<TextView>(R.id.translate_txt)
        waitFor { result.text.isNotEmpty() }
        assertEquals("hello", result.text.toString())
    }
}
