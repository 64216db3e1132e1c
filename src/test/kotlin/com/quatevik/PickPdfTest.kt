/*
 * Tests the pick_pdf channel: pick starts a chooser for openable PDFs with request code 3535, and
 * an OK result with that code reaches Dart as an lst call carrying the picked URI strings.
 */
package com.quatevik

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickPdfTest {
    private val activity = startApp()
    private val a = Uri.parse("content://docs/a.pdf")
    private val b = Uri.parse("content://docs/b.pdf")

    private fun pick(): Intent {
        activity.dart.send(PDF, "pick")
        // Results count only under request code 3535, which this asserts.
        return shadowOf(activity).nextStartedActivityForResult.also { assertEquals(3535, it.requestCode) }.intent
    }

    /**
     * The lists sent to Dart by lst calls, oldest first.
     */
    private fun lists() = activity.calls.filter { it.first == PDF && it.second == "lst" }.map { it.third }

    @Test
    fun pickOpensAPdfChooserAndTheResultSendsThePickedUris() {
        val chooser = pick()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val content = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "application/pdf", content.action to content.type)
        assertTrue(content.hasCategory(Intent.CATEGORY_OPENABLE) && content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The data URI comes first, then the "uris" extra, giving [a, b].
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(a).putParcelableArrayListExtra("uris", arrayListOf(b)))
        assertEquals(listOf(listOf(a.toString(), b.toString())), lists())
    }

    @Test
    fun clipDataServesWithoutDataANullIntentSendsAnEmptyListAndOtherResultsNothing() {
        // ClipData with two items and no data also gives [a, b].
        val clip = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) }
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, Intent().apply { clipData = clip })
        // A null result intent sends an empty list.
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, null)
        // A canceled result sends nothing.
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_CANCELED, Intent().setData(a))
        val other = Intent(Intent.ACTION_VIEW)
        // Request code 1 is not 3535, so this result is ignored.
        activity.startActivityForResult(other, 1)
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, Intent().setData(a))
        assertEquals(listOf(listOf(a.toString(), b.toString()), listOf()), lists())
    }
}
