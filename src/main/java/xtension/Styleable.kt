package xtension

import com.quatevik.R

object Styleable {
    val ColorProgressBar: IntArray = R.styleable.ColorProgressBar
    val ColorProgressBar_color = R.styleable.ColorProgressBar_color
}
