/*
 * Checks that R ids resolve to real resources under Robolectric: the manifest's application icon,
 * a drawable that decodes to a bitmap, and the data extraction rules XML.
 */
package com.milanix.assist

import android.graphics.BitmapFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appResourcesResolveThroughTheIdsOfR() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(R.drawable.ic_launcher, context.applicationInfo.icon)
        assertNotNull(BitmapFactory.decodeResource(context.resources, R.drawable.milanix_assist_mark))
        val rules = context.resources.getXml(R.xml.data_extraction_rules)
        // Advances past the document start until the first element, so its name is the root tag.
        while (rules.next() != XmlPullParser.START_TAG) continue
        assertEquals("data-extraction-rules", rules.name)
    }
}
