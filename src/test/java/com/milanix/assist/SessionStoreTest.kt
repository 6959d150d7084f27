/*
 * Exercises SessionStore through the real SharedPreferences file, which the test also reads and
 * writes directly to plant data and to check what was stored. Each check builds a new
 * SessionStore, so values must come back from storage rather than from one instance's memory.
 */
package com.milanix.assist

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Same preferences name and keys ("user", "base_url") that SessionStore is expected to use.
     */
    private val preferences = context.getSharedPreferences("milanix_assist_session", Context.MODE_PRIVATE)

    @Test
    fun newStoreReadsBackTheSessionAndClearKeepsTheServer() {
        val user = SessionUser(7, "13800000000", "Li", "AGENT", 3, 12, listOf("tickets"))
        SessionStore(context).save("token-1", user, "https://agent.example/assist")
        val store = SessionStore(context)
        assertEquals("token-1", store.getToken())
        assertEquals(user, store.getUser())

        store.clear()
        // A fresh instance shows clear was persisted; the token and user are gone but the server
        // address survives.
        val cleared = SessionStore(context)
        assertNull(cleared.getToken())
        assertNull(cleared.getUser())
        assertEquals("https://agent.example/assist", cleared.baseUrl)
    }

    @Test
    fun unreadableUserIsNoUser() {
        // A user holding only an id fails to parse, and getUser returns null instead of throwing.
        preferences.edit().putString("user", "{\"id\":1}").apply()
        assertNull(SessionStore(context).getUser())
    }

    @Test
    fun retiredOrBlankAddressFallsBackToTheDefaultAndIsSaved() {
        val store = SessionStore(context)
        // Both the listed address and a blank one are replaced by the default, and the default is
        // written back to preferences.
        for (address in listOf("http://retired-test.example:18890", "")) {
            store.setBaseUrl(address)
            assertEquals("https://api.example/assist", store.baseUrl)
            assertEquals("https://api.example/assist", preferences.getString("base_url", null))
        }
        store.setBaseUrl("https://agent.example/assist")
        // A new instance reads the address back, so setBaseUrl persists it.
        assertEquals("https://agent.example/assist", SessionStore(context).baseUrl)
    }
}
