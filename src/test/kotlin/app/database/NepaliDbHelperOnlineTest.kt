/*
 * Points AppController.serviceBase at a local server, asks for suggestions for "namaste", then
 * waits for the reply and checks AppState.suggestionList.
 */
package app.database

import android.os.Looper
import com.teltator.nepalikeyboard.Utils.AppController
import com.teltator.stub.ServiceStandIn
import helpers.AppState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NepaliDbHelperOnlineTest {
    @Test
    fun onlineSuggestionsArriveFromTheTransliterationService() {
        val server = ServiceStandIn(0).start()
        // serviceBase is static, so its old value is restored in finally for the tests that
        // follow.
        val before = AppController.serviceBase
        try {
            AppController.serviceBase = "http://127.0.0.1:${server.port}"
            val list = NepaliDbHelper(RuntimeEnvironment.getApplication()).getSuggestions("namaste")
            val deadline = System.currentTimeMillis() + 10_000
            // Volley posts the reply to the main looper, which Robolectric runs only when idled,
            // so the loop idles it until the list fills or 10 s pass.
            while (list.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(listOf("नमस्ते", "णमश्टे"), AppState.suggestionList)
        } finally {
            AppController.serviceBase = before
            server.stop()
        }
    }
}
