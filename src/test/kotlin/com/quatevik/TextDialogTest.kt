/*
 * Tests the text dialog channel. show_input_dialog opens a dialog whose TextInputLayout is
 * prefilled from the arguments, and a reply comes only when DONE or CANCEL is pressed. views()
 * walks the dialog's whole view tree so buttons and the editor can be found by type and text.
 */
package com.quatevik

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import io.flutter.plugin.common.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TextDialogTest {
    private val activity = startApp()

    /**
     * Reads the latest dialog right after sending, so the call must have shown it by the time send
     * returns.
     */
    private fun open(arguments: Map<String, Any?>): Pair<Reply, Dialog> =
        activity.dart.send(DIALOG, "show_input_dialog", arguments) to ShadowDialog.getLatestDialog()

    private fun Dialog.views(): List<View> {
        // Depth-first, each parent before its children; single() in the finders below then demands
        // exactly one match.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: listOf())
        return all(window!!.decorView)
    }

    private fun Dialog.button(text: String) = views().filterIsInstance<Button>().single { it.text == text }

    private fun Dialog.editor() = views().filterIsInstance<TextInputLayout>().single()

    @Test
    fun doneRepliesWithTheEditedText() {
        // maxLength as the Int 20 turns on the counter with that limit.
        val (reply, dialog) = open(mapOf("text" to "draft", "maxLength" to 20))
        assertTrue(dialog.views().any { it is TextView && it.text == "use this better text editor" })
        val editor = dialog.editor()
        assertEquals("draft", editor.editText!!.text.toString())
        assertTrue(editor.isCounterEnabled)
        assertEquals(20, editor.counterMaxLength)
        editor.editText!!.setText("final")
        dialog.button("DONE").performClick()
        // The reply carries the edited text, not the initial draft.
        assertEquals("final", reply.value)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelRepliesNullAndAMissingTextOrNonIntLimitStartsEmptyWithoutCounter() {
        // maxLength given as the String "20" sets no limit, and with no text the field starts
        // empty.
        val (reply, dialog) = open(mapOf("maxLength" to "20"))
        assertEquals("", dialog.editor().editText!!.text.toString())
        assertFalse(dialog.editor().isCounterEnabled)
        dialog.button("CANCEL").performClick()
        // Lets any work posted by the click run before the checks.
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(reply.replied)
        // Cancel replies with success(null), which replied tells apart from no reply at all.
        assertNull(reply.value)
    }

    @Test
    fun anotherMethodOpensNothingAndGetsNoReply() {
        val (_, dialog) = open(mapOf())
        // An unknown method neither replies nor opens a dialog, so the latest dialog is still the
        // first one.
        assertFalse(activity.dart.send(DIALOG, "other", mapOf("text" to "x")).replied)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
