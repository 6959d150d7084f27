/*
 * Keeps the login session in private shared preferences: a token, a user stored as JSON, and the
 * server base URL. Reading `baseUrl` falls back to the default and writes it back whenever the
 * stored value is blank or in the retired set. `clear` removes only the token and user, so the
 * base URL survives logout.
 */
package com.milanix.assist

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class SessionStore(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("milanix_assist_session", Context.MODE_PRIVATE)
    /**
     * A stored base URL that matches any of these is replaced by the default when read.
     */
    private val retiredTestEndpoints = setOf(
        "http://192.168.220.201:8891",
        "http://10.0.2.2:8891",
        "http://192.168.66.235:8890",
        "http://retired-test.example:18890",
    )

    val baseUrl: String
        get() {
            val saved = preferences.getString(KEY_BASE_URL, DEFAULT_BASE_URL)?.trimEnd(*charArrayOf()).orEmpty()
            if (saved.isNotBlank() && saved !in retiredTestEndpoints) return saved
            // Writes the default back so later reads find it directly. `apply` writes
            // asynchronously.
            preferences.edit().putString(KEY_BASE_URL, DEFAULT_BASE_URL).apply()
            return DEFAULT_BASE_URL
        }

    fun setBaseUrl(value: String) {
        preferences.edit().putString(KEY_BASE_URL, value.trimEnd(*charArrayOf())).apply()
    }

    fun getToken(): String? = preferences.getString(KEY_TOKEN, null)

    /**
     * Returns null when nothing is stored or when parsing the stored JSON throws.
     */
    fun getUser(): SessionUser? = preferences.getString(KEY_USER, null)?.let { raw ->
        runCatching { SessionUser.fromJson(JSONObject(raw)) }.getOrNull()
    }

    /**
     * All three values go through one editor, so they are applied together.
     */
    fun save(token: String, user: SessionUser, baseUrl: String) {
        preferences.edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_USER, user.toJson().toString())
            .putString(KEY_BASE_URL, baseUrl.trimEnd(*charArrayOf()))
            .apply()
    }

    fun clear() {
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
        const val KEY_BASE_URL = "base_url"
        const val DEFAULT_BASE_URL = "https://api.example/assist"
    }
}
