/*
 * Holds a user's id, phone, name, role, organisation, optional store and store permission list,
 * and converts it to and from org.json objects. toJson writes every field, with the permission
 * list as a JSON array. fromJson throws JSONException only for a missing or unreadable id or role;
 * other fields fall back to defaults.
 */
package com.milanix.assist

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class SessionUser(
    val id: Int,
    val phone: String,
    val name: String,
    val role: String,
    val orgId: Int,
    val storeId: Int?,
    val storePermissions: List<String> = emptyList()
) {
    /**
     * A null storeId is passed to put, which in org.json drops the key, so fromJson's has/isNull
     * check turns the missing key back into null.
     */
    fun toJson() = JSONObject()
        .put("id", id)
        .put("phone", phone)
        .put("name", name)
        .put("role", role)
        .put("orgId", orgId)
        .put("storeId", storeId)
        .put("storePermissions", JSONArray(storePermissions))

    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject) = SessionUser(
            id = json.getInt("id"),
            phone = json.optString("phone"),
            name = json.optString("name"),
            role = json.getString("role"),
            orgId = json.optInt("orgId"),
            storeId = if (json.has("storeId") && !json.isNull("storeId")) json.getInt("storeId") else null,
            storePermissions = json.optJSONArray("storePermissions")?.let { array ->
                List(array.length()) { index -> array.optString(index) }
            }.orEmpty()
        )
    }
}
