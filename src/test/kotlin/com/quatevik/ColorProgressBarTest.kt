package com.quatevik

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.lordano.xtension.widgets.ColorProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorProgressBarTest {
    private val activity = startApp()

    /** As inflation creates it: a black indeterminate drawable, and the color attribute when given. */
    private fun inflate(vararg color: String) = ColorProgressBar(activity, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.indeterminateDrawable, "@android:color/black")
        .apply { color.forEach { addAttribute(R.attr.color, it) } }.build())

    private fun ColorProgressBar.drawn() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).also {
        indeterminateDrawable.setBounds(0, 0, 1, 1)
        indeterminateDrawable.draw(Canvas(it))
    }.getPixel(0, 0)

    @Test
    fun colorTintsTheIndeterminateDrawableWhiteWhenUnsetAndSetIndeterminateColorReTints() {
        assertEquals(Color.RED, inflate("#ff0000").drawn())
        assertEquals(Color.WHITE, inflate().drawn())
        assertEquals(Color.BLUE, inflate().setIndeterminateColor(Color.BLUE).drawn())
    }
}
