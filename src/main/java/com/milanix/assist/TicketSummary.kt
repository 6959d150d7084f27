/*
 * Turns one ticket JSON object into an immutable summary record, where only "id" is required and
 * most other fields fall back to defaults.
 */
package com.milanix.assist

import org.json.JSONException
import org.json.JSONObject

data class TicketSummary(
    val id: String,
    val storeName: String,
    val machineNo: String,
    val category: String,
    val description: String,
    val status: String,
    val priority: String,
    val assignedTechId: Int?,
    val handlingParty: String,
    val agentOrgName: String?,
    val agentUserName: String?,
    val handoffReasonLabel: String?,
    val handoffNote: String?,
    val createdAt: String
) {
    companion object {
        /**
         * A JSONException escapes when "id" is missing, or when "assignedTechId" is present and
         * non-null but cannot be read as an int.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): TicketSummary {
            // The optString calls yield an empty string for absent keys, so {"id":"7"} gives
            // storeName "", handlingParty "PLATFORM" and assignedTechId null; the has/isNull check
            // keeps an explicit JSON null from reaching getInt.
            return TicketSummary(
                id = json.getString("id"),
                storeName = json.optString("storeName"),
                machineNo = json.optString("machineNo"),
                category = json.optString("category"),
                description = json.optString("description"),
                status = json.optString("status"),
                priority = json.optString("priority"),
                assignedTechId = if (json.has("assignedTechId") && !json.isNull("assignedTechId")) json.getInt("assignedTechId") else null,
                handlingParty = json.optString("handlingParty", "PLATFORM"),
                agentOrgName = json.optNullableString("agentOrgName"),
                agentUserName = json.optNullableString("agentUserName"),
                handoffReasonLabel = json.optNullableString("handoffReasonLabel"),
                handoffNote = json.optNullableString("handoffNote"),
                createdAt = json.optString("createdAt")
            )
        }
    }
}
