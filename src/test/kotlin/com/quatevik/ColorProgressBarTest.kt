/*
 * Checks that ColorProgressBar tints its indeterminate drawable from the color attribute when
 * inflated, falls back to white without it, and that setIndeterminateColor re-tints the drawable.
 */
package com.quatevik

import android.content.res.ColorStateList
import android.graphics.Color
import com.lordano.xtension.widgets.ColorProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
class ColorProgressBarTest {
    private val activity = startApp()

    /** As inflation creates it: a color drawable as the indeterminate one, and the color attribute when given. */
    private fun inflate(vararg color: String) = ColorProgressBar(activity, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.indeterminateDrawable, "@android:color/black")
        .apply { color.forEach { addAttribute(R.attr.color, it) } }.build())

    // The tint that the color drawable draws with (Drawable has no getter for it).
    private fun ColorProgressBar.tint() = getField<ColorStateList>(getField(indeterminateDrawable, "mColorState"), "mTint").defaultColor

    @Test
    fun colorTintsTheIndeterminateDrawableWhiteWhenUnsetAndSetIndeterminateColorReTints() {
        // The attribute string "#ff0000" is parsed as the color, giving Color.RED.
        assertEquals(Color.RED, inflate("#ff0000").tint())
        assertEquals(Color.WHITE, inflate().tint())
        // setIndeterminateColor returns the bar itself, which is why tint() can be chained on its
        // result.
        assertEquals(Color.BLUE, inflate().setIndeterminateColor(Color.BLUE).tint())
    }
}
