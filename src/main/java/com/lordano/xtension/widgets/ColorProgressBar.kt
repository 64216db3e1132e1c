package com.lordano.xtension.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.graphics.drawable.DrawableCompat
import com.quatevik.R

/**
 * Only the XML constructor is declared, so this view can be created by layout inflation only,
 * never from code.
 */
class ColorProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {

    init {
        applyStyledAttributes(attrs)
    }

    // Reads the color attribute from the XML set and applies it to the indeterminate drawable
    private fun applyStyledAttributes(attrs: AttributeSet) {
        // Retrieve attributes using the context and base attributes set
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorProgressBar)
        
        // Read the custom color property, white when not set
        val indeterminateColor = typedArray.getColor(R.styleable.ColorProgressBar_color, Color.WHITE)

        // It is essential to recycle the retrieved attributes array to prevent leaks
        typedArray.recycle()

        // Runs during construction, after ProgressBar has read its own XML attributes, so the
        // indeterminate drawable from the layout is the one tinted.
        setIndeterminateColor(indeterminateColor)
    }

    // Tints the drawable with a single color
    private fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        // The same color is used for every drawable state, e.g. pressed or disabled.
        val colorStateList = ColorStateList.valueOf(color)
        return applyTint(drawable, colorStateList)
    }

    private fun applyTint(drawable: Drawable, stateList: ColorStateList): Drawable {
        // Mutate first so the tint does not affect other users of the same resource
        val tintedDrawable = DrawableCompat.wrap(drawable.mutate())
        
        // The tint list replaces any tint the drawable already had.
        DrawableCompat.setTintList(tintedDrawable, stateList)
        
        return tintedDrawable
    }

    // Tints the current indeterminate drawable in place and returns this view for chaining
    fun setIndeterminateColor(color: Int): ColorProgressBar {
        tintDrawable(indeterminateDrawable, color)
        return this
    }
}
