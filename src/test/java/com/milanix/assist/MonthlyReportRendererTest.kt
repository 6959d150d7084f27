/*
 * Renders reports into the Robolectric cache directory, then decodes the written file with
 * BitmapFactory to check where it went and the size of the image. Native graphics mode makes the
 * drawing produce real pixels that the test can inspect.
 */
package com.milanix.assist

import android.graphics.BitmapFactory
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MonthlyReportRendererTest {
    private val cacheDir = RuntimeEnvironment.getApplication().cacheDir

    @Test
    fun reportIsDrawnAndSavedUnderStoreCodeAndMonth() {
        val report = JSONObject("""{"month":"2026-11","store":{"code":"S05","name":"Store"},"metrics":{"totalTickets":4}}""")
        val output = MonthlyReportRenderer.render(cacheDir, report)
        // The file goes under monthly-reports, named store code, hyphen, month, with no extension.
        assertEquals(File(cacheDir, "monthly-reports/S05-2026-11"), output)
        val bitmap = BitmapFactory.decodeFile(output.path)
        assertEquals(1080, bitmap.width)
        assertEquals(2700, bitmap.height)
        // A corner pixel and a pixel near the top centre must differ, so something was drawn over
        // the background.
        assertNotEquals(bitmap.getPixel(5, 5), bitmap.getPixel(540, 60))
    }

    @Test
    fun emptyReportStillRenders() {
        val output = MonthlyReportRenderer.render(cacheDir, JSONObject())
        // With no store code or month, the name falls back to "store-", and the height is still
        // 2700.
        assertEquals("store-", output.name)
        assertEquals(2700, BitmapFactory.decodeFile(output.path).height)
    }
}
