/*
 * Checks NepaliDbHelper's offline parts: copying and querying the bundled word list, recopying
 * after an upgrade, and the letter table used with no network.
 */
package app.database

import android.content.Context
import android.net.ConnectivityManager
import helpers.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NepaliDbHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun copiesOpensAndQueriesTheBundledWordList() {
        val helper = NepaliDbHelper(context)
        val file = File(NepaliDbHelper.companion.databasePath + "nepali.sqlite")
        assertEquals(context.getDatabasePath("nepali.sqlite"), file)
        helper.ensureDatabase()
        helper.openDatabase()

        // Spaces around the prefix are ignored: " क " yields 11 sorted words, each starting with
        // क, with one id per word.
        helper.queryWordSuggestions(" क ")
        val words = AppState.wordNames
        assertEquals(11, words.size)
        assertEquals(words.sorted(), words)
        assertTrue(words.all { it.startsWith("क") })
        assertEquals(AppState.wordIds.size, words.size)

        // A blank prefix clears both lists rather than matching every word.
        helper.queryWordSuggestions("   ")
        assertTrue(AppState.wordNames.isEmpty() && AppState.wordIds.isEmpty())

        // onUpgrade deletes the copied file. After close, ensureDatabase copies it again, and the
        // query works without another openDatabase.
        helper.onUpgrade(helper.readableDatabase, 1, 2)
        assertFalse(file.exists())
        helper.close()
        helper.ensureDatabase()
        helper.queryWordSuggestions("नम")
        assertEquals(listOf("नमस्ते"), AppState.wordNames)
    }

    @Test
    fun offlineSuggestionsComeFromTheLocalJson() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, "k" gives its three forms and "kk", which has no entry, gives
        // none.
        shadowOf(manager).setActiveNetworkInfo(null)
        val helper = NepaliDbHelper(context)

        assertEquals(listOf("क", "का", "कि"), helper.getSuggestions("k"))
        assertTrue(helper.getSuggestions("kk").isEmpty())
    }
}
