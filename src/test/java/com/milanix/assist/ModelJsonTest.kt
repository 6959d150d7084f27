/*
 * Checks how the session user, store and ticket models read and write JSON: a round trip through
 * text, absent or JSON-null optional fields coming back as null, default values, and which missing
 * fields make parsing throw JSONException. Each test parses literal JSON text and compares the
 * resulting fields.
 */
package com.milanix.assist

import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ModelJsonTest {
    @Test
    fun sessionUserRoundTripLeavesOutANullStoreId() {
        val user = SessionUser(7, "13800000000", "Li", "AGENT", 3, null, listOf("tickets", "reports"))
        val json = user.toJson()
        // A null storeId is left out of the output entirely rather than written as a JSON null.
        assertFalse(json.has("storeId"))
        // Re-parsing the printed text must rebuild an equal user, so the absent storeId has to
        // read back as null.
        assertEquals(user, SessionUser.fromJson(JSONObject(json.toString())))
        // Either an object with only id or one with only role throws, so id and at least one other
        // field are required.
        assertThrows(JSONException::class.java) { SessionUser.fromJson(JSONObject("""{"id":7}""")) }
        assertThrows(JSONException::class.java) { SessionUser.fromJson(JSONObject("""{"role":"AGENT"}""")) }
    }

    @Test
    fun storeInfoReadsOptionalFieldsAsNullWhenAbsentOrJsonNull() {
        val store = StoreInfo.fromJson(JSONObject(
            """{"id":5,"code":"S05","serverLanIp":"lan-host","networkNote":null,"memberPermissions":["tickets"]}"""
        ))
        assertEquals("S05", store.code)
        assertEquals("lan-host", store.serverLanIp)
        // Both paths give null: networkNote is a JSON null, and observedPublicIp is absent.
        assertNull(store.networkNote)
        assertNull(store.observedPublicIp)
        assertEquals(listOf("tickets"), store.memberPermissions)
        // An absent memberPermissions array reads as an empty list, not null.
        assertEquals(emptyList<String>(), StoreInfo.fromJson(JSONObject("""{"id":5}""")).memberPermissions)
        assertThrows(JSONException::class.java) { StoreInfo.fromJson(JSONObject("""{"code":"S05"}""")) }
    }

    @Test
    fun ticketSummaryDefaultsAndNullableFields() {
        val ticket = TicketSummary.fromJson(JSONObject(
            """{"id":"T1","assignedTechId":9,"handlingParty":"AGENT","agentOrgName":"Org","handoffNote":null}"""
        ))
        assertEquals(9, ticket.assignedTechId)
        assertEquals("AGENT", ticket.handlingParty)
        assertEquals("Org", ticket.agentOrgName)
        assertNull(ticket.handoffNote)
        assertNull(ticket.agentUserName)
        // An explicit JSON null for assignedTechId and a missing key must both come out as null.
        val bare = TicketSummary.fromJson(JSONObject("""{"id":"T2","assignedTechId":null}"""))
        assertNull(bare.assignedTechId)
        assertNull(TicketSummary.fromJson(JSONObject("""{"id":"T3"}""")).assignedTechId)
        // handlingParty falls back to "PLATFORM" when the key is missing.
        assertEquals("PLATFORM", bare.handlingParty)
        assertThrows(JSONException::class.java) { TicketSummary.fromJson(JSONObject("""{"storeName":"A"}""")) }
    }
}
