/*
 * Parses a store record from a JSON object into StoreInfo, with no matching writer back to JSON.
 * Only a missing or unreadable id makes fromJson throw JSONException. Name, code and status fall
 * back to empty strings when absent.
 */
package com.milanix.assist

import org.json.JSONException
import org.json.JSONObject

data class StoreInfo(
    val id: Int,
    val name: String,
    val code: String,
    val status: String,
    val subscriptionEnd: String?,
    val observedPublicIp: String?,
    val serverLanIp: String?,
    val networkNote: String?,
    val lastNetworkSeenAt: String?,
    val memberPermissions: List<String> = emptyList()
) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject) = StoreInfo(
            id = json.getInt("id"),
            name = json.optString("name"),
            code = json.optString("code"),
            status = json.optString("status"),
            subscriptionEnd = json.optNullableString("subscriptionEnd"),
            observedPublicIp = json.optNullableString("observedPublicIp"),
            serverLanIp = json.optNullableString("serverLanIp"),
            networkNote = json.optNullableString("networkNote"),
            lastNetworkSeenAt = json.optNullableString("lastNetworkSeenAt"),
            memberPermissions = json.optJSONArray("memberPermissions")?.let { array ->
                List(array.length()) { index -> array.optString(index) }
            }.orEmpty()
        )
    }
}
