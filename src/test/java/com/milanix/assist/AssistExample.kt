package com.milanix.assist

import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Plays the part of the app's missing screens, with Robolectric as the host: runs every job on one
 * input file of what the server sends and prints what comes back. It asserts nothing.
 * mvn -B test -Dtest=AssistExample -Dinput=examples/sample.json -Dout=target/monthly-report.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssistExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val input = JSONObject(File(System.getProperty("input", "examples/sample.json")).readText())
        SessionStore(context).save(input.getString("token"), SessionUser.fromJson(input.getJSONObject("user")), input.getString("baseUrl"))
        val session = SessionStore(context)
        println("Signed in: ${session.getUser()}, token ${session.getToken()}, server ${session.baseUrl}")
        println("Store: ${StoreInfo.fromJson(input.getJSONObject("store"))}")
        val tickets = input.getJSONArray("tickets")
        for (index in 0 until tickets.length()) println("Ticket: ${TicketSummary.fromJson(tickets.getJSONObject(index))}")
        val out = File(System.getProperty("out", "target/monthly-report.png"))
        MonthlyReportRenderer.render(context.cacheDir, input.getJSONObject("report")).copyTo(out, overwrite = true)
        println("Monthly report: ${out.absolutePath}")
        session.clear()
        println("Signed out: user ${session.getUser()}, token ${session.getToken()}, server ${session.baseUrl}")
    }
}
