/*
 * Draws a monthly service report as a fixed 1080×2700 image from a JSON object and saves it as a
 * PNG in the app cache. `render` lays out a gradient header, four metric cards, four stacked text
 * sections and an acceptance card. Each section returns its bottom edge, which sets where the next
 * one starts. The helpers share two `Paint` objects and change their color, size and style, so
 * each helper sets what it needs before drawing. The line builders turn JSON arrays into text
 * lines and give one fallback line when an array is missing or empty.
 */
package com.milanix.assist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object MonthlyReportRenderer {
    private const val WIDTH = 1080
    private const val HEIGHT = 2700
    private val navy = Color.rgb(19, 38, 82)
    private val blue = Color.rgb(49, 88, 231)
    private val violet = Color.rgb(105, 65, 199)
    private val green = Color.rgb(17, 160, 112)
    private val orange = Color.rgb(225, 119, 28)
    private val muted = Color.rgb(99, 113, 137)
    private val canvasColor = Color.rgb(244, 247, 252)

    /**
     * Returns the written file, named from the store code (or "store" if absent) and the report's
     * month. Missing JSON objects become empty ones, so absent fields draw as empty text or zero.
     */
    fun render(cacheDir: File, report: JSONObject): File {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(canvasColor)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.create("sans-serif", Typeface.NORMAL) }
        val bold = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.create("sans-serif", Typeface.BOLD) }

        // The shader paints the header with a horizontal blue-to-violet gradient. It is cleared
        // right after, or every later fill with `paint` would also use the gradient.
        paint.shader = LinearGradient(0f, 0f, WIDTH.toFloat(), 0f, blue, violet, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(38f, 38f, 1042f, 360f), 42f, 42f, paint)
        paint.shader = null
        drawText(canvas, bold, "", 82f, 118f, 54f, Color.WHITE)
        drawText(canvas, paint, report.optString("monthLabel"), 82f, 186f, 35f, Color.rgb(225, 233, 255))
        val store = report.optJSONObject("store") ?: JSONObject()
        val agent = report.optJSONObject("agent") ?: JSONObject()
        drawText(canvas, bold, store.optString("name"), 82f, 258f, 42f, Color.WHITE)
        drawText(canvas, paint, "${store.optString("code")}${agent.optString("name")}", 82f, 315f, 27f, Color.rgb(229, 235, 255))

        val metrics = report.optJSONObject("metrics") ?: JSONObject()
        // The four cards start at x 38, 300, 562 and 824. Each is 218 wide with a 262 step, so the
        // last ends at 1042, flush with the header's right edge.
        drawMetric(canvas, paint, bold, 38f, 395f, "", metrics.optInt("totalTickets"), blue)
        drawMetric(canvas, paint, bold, 300f, 395f, "", metrics.optInt("remoteHandledCount"), green)
        drawMetric(canvas, paint, bold, 562f, 395f, "", metrics.optInt("completedCount"), violet)
        drawMetric(canvas, paint, bold, 824f, 395f, "", metrics.optInt("followUpCount"), orange)

        var y = 590f
        // Each section returns its bottom y, and 22 px of gap is added before the next.
        y = drawSection(canvas, paint, bold, y, "本月主要问题", issueLines(report.optJSONArray("mainIssues")), blue) + 22f
        y = drawSection(canvas, paint, bold, y, "", ticketLines(report.optJSONArray("remoteHandled"), "本月暂无远程处理记录"), green) + 22f
        y = drawSection(canvas, paint, bold, y, "", recurringLines(report.optJSONArray("recurringIssues")), orange) + 22f
        y = drawSection(canvas, paint, bold, y, "已完成与待跟进", followUpLines(report), violet)

        val acceptance = report.optJSONObject("acceptance") ?: JSONObject()
        // The acceptance card never starts above 1685 but moves down when the sections grow. At
        // most each section is 92+4·2·38+18 = 414 high, so 590+4·414+3·22 = 2312 gives a top of
        // 2334 and a bottom of 2484, still above the footer at 2642.
        val acceptanceTop = maxOf(y + 22f, 1685f)
        drawCard(canvas, paint, RectF(38f, acceptanceTop, WIDTH - 38f, acceptanceTop + 150f), Color.WHITE, Color.rgb(220, 228, 241), 26f)
        drawText(canvas, bold, "", 72f, acceptanceTop + 48f, 30f, navy)
        drawWrapped(canvas, paint, acceptance.optString("note", "暂无验收记录"), 72f, acceptanceTop + 88f, 936f, 27f, muted, 38f, 2)
        drawText(canvas, paint, "本简报由代理商服务端生成 · 数据截至生成时刻", 58f, 2642f, 24f, Color.rgb(136, 148, 169))

        val outputDir = File(cacheDir, "monthly-reports")
        outputDir.mkdirs()
        val output = File(outputDir, "${store.optString("code", "store")}-${report.optString("month")}")
        // `use` closes the stream after writing. The quality argument has no effect for lossless
        // PNG.
        output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Frees the pixel memory, so the bitmap must not be drawn or compressed after this.
        bitmap.recycle()
        return output
    }

    /**
     * Draws a 218×158 card with a 9 px accent bar on its left edge. The bar is filled because
     * `drawCard` leaves the paint in FILL style.
     */
    private fun drawMetric(canvas: Canvas, paint: Paint, bold: Paint, x: Float, y: Float, title: String, value: Int, accent: Int) {
        drawCard(canvas, paint, RectF(x, y, x + 218f, y + 158f), Color.WHITE, Color.rgb(222, 229, 241), 25f)
        paint.color = accent
        canvas.drawRoundRect(RectF(x, y, x + 9f, y + 158f), 9f, 9f, paint)
        drawText(canvas, paint, title, x + 28f, y + 50f, 26f, muted)
        drawText(canvas, bold, value.toString(), x + 28f, y + 121f, 49f, accent)
    }

    private fun drawSection(canvas: Canvas, paint: Paint, bold: Paint, y: Float, title: String, lines: List<String>, accent: Int): Float {
        val lineHeight = 38f
        val visibleLines = lines.take(4)
        // Height is fixed before drawing from a character-count estimate: 41 characters per line,
        // at most 2 lines per entry, at most 4 entries. For example, a 50-character entry counts
        // as (50+40)/41 = 2 lines, or 76 px.
        val bodyHeight = visibleLines.sumOf { estimateLines(it, 41).coerceAtMost(2) } * lineHeight
        // 92 px of title space plus the body plus 18 px of bottom padding. One short entry gives
        // 92+38+18 = 148.
        val height = 92f + bodyHeight + 18f
        drawCard(canvas, paint, RectF(38f, y, WIDTH - 38f, y + height), Color.WHITE, Color.rgb(221, 229, 242), 26f)
        paint.color = accent
        canvas.drawCircle(72f, y + 49f, 9f, paint)
        drawText(canvas, bold, title, 96f, y + 60f, 31f, navy)
        // The first entry's baseline sits 102 below the card top. Each entry then moves down by
        // the number of lines actually drawn, 1 or 2.
        var lineY = y + 102f
        visibleLines.forEachIndexed { index, text ->
            drawText(canvas, bold, "${index + 1}", 72f, lineY, 25f, accent)
            val wrapped = drawWrapped(canvas, paint, text, 112f, lineY, 896f, 26f, Color.rgb(43, 55, 76), lineHeight, 2)
            lineY += wrapped * lineHeight
        }
        return y + height
    }

    private fun issueLines(items: JSONArray?): List<String> {
        if (items == null || items.length() == 0) return listOf("本月暂无报修记录")
        return List(items.length()) { index ->
            val item = items.getJSONObject(index)
            "${item.optString("label")}${item.optInt("count")}"
        }
    }

    private fun ticketLines(items: JSONArray?, empty: String): List<String> {
        if (items == null || items.length() == 0) return listOf(empty)
        return List(items.length()) { index ->
            val item = items.getJSONObject(index)
            // Uses the resolution, or the description when the resolution is blank, cut to 36
            // characters.
            val result = item.optString("resolution").ifBlank { item.optString("description") }
            "${item.optString("machineNo")}${item.optString("categoryLabel")}${result.take(36)}"
        }
    }

    private fun recurringLines(items: JSONArray?): List<String> {
        if (items == null || items.length() == 0) return listOf("本月未发现同一机器同类问题重复报修")
        return List(items.length()) { index ->
            val item = items.getJSONObject(index)
            "${item.optString("machineNo")}${item.optString("label")}${item.optInt("count")}${item.optString("suggestion")}"
        }
    }

    private fun followUpLines(report: JSONObject): List<String> {
        val metrics = report.optJSONObject("metrics") ?: JSONObject()
        val items = report.optJSONArray("followUpItems")
        // The first line always holds the completed and follow-up counts, followed by up to 3
        // items. That makes at most 4 lines, which is what `drawSection` keeps.
        val result = mutableListOf("${metrics.optInt("completedCount")}${metrics.optInt("followUpCount")}")
        if (items != null) {
            for (index in 0 until minOf(3, items.length())) {
                val item = items.getJSONObject(index)
                result += "${item.optString("machineNo")}${item.optString("categoryLabel")}"
            }
        }
        return result
    }

    /**
     * Fills the shape, then strokes a 2 px border on the same rectangle. It resets the style to
     * FILL so that later circles and bars are filled.
     */
    private fun drawCard(canvas: Canvas, paint: Paint, rect: RectF, fill: Int, stroke: Int, radius: Float) {
        paint.style = Paint.Style.FILL
        paint.color = fill
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.color = stroke
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * The size and color stay on the shared paint after this call returns.
     */
    private fun drawText(canvas: Canvas, paint: Paint, text: String, x: Float, y: Float, size: Float, color: Int) {
        paint.textSize = size
        paint.color = color
        canvas.drawText(text, x, y, paint)
    }

    /**
     * Returns at least 1, so a blank entry still moves the next entry down one line.
     */
    private fun drawWrapped(canvas: Canvas, paint: Paint, text: String, x: Float, y: Float, width: Float, size: Float, color: Int, lineHeight: Float, maxLines: Int): Int {
        paint.textSize = size
        paint.color = color
        val lines = wrap(text, paint, width).take(maxLines)
        lines.forEachIndexed { index, line -> canvas.drawText(line, x, y + index * lineHeight, paint) }
        return lines.size.coerceAtLeast(1)
    }

    // Breaks the text per character once the measured width exceeds the limit.
    private fun wrap(text: String, paint: Paint, width: Float): List<String> {
        // Blank text gives a single empty line, which still counts as one line.
        if (text.isBlank()) return listOf("")
        val result = mutableListOf<String>()
        var current = StringBuilder()
        text.forEach { character ->
            val next = "$current$character"
            // The `isNotEmpty` check lets a single character wider than the limit sit on its own
            // line instead of producing an empty one.
            if (current.isNotEmpty() && paint.measureText(next) > width) {
                result += current.toString()
                current = StringBuilder().append(character)
            } else {
                current.append(character)
            }
        }
        if (current.isNotEmpty()) result += current.toString()
        return result
    }

    /**
     * Ceiling division with a floor of 1. With 41 per line, 82 characters give 2, 83 give 3 (the
     * caller caps this at 2), and empty text gives 1.
     */
    private fun estimateLines(text: String, charactersPerLine: Int): Int =
        ((text.length + charactersPerLine - 1) / charactersPerLine).coerceAtLeast(1)
}
