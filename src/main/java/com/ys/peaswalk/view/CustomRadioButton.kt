/*
 * Radio button whose compound drawables are drawn at a fixed size taken from XML attributes, not
 * at their own size: the two-argument constructor reads the size, and onMeasure applies it after
 * every measure pass.
 */
package com.ys.peaswalk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.ys.peaswalk.R
import app.util.Logger
import lib.common.base.utils.DensityUtils

/**
 * @Description 自定义带drawable高度自定义的radiobutton
 */
class CustomRadioButton : AppCompatRadioButton {

    /**
     * Sizes are in pixels and stay 0 with the one-argument constructor, so drawables then get 0 by
     * 0 bounds.
     */
    private var drawableWidth = 0f
    private var drawableHeight = 0f

    constructor(context: Context?) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.CustomRadioButton)
        // Without these attributes the defaults are 109dp wide by 123dp high, converted to pixels
        // by DensityUtils.
        drawableWidth = typedArray.getDimension(R.styleable.CustomRadioButton_mdrawableWidth,
            DensityUtils.dp2px(109f))
        drawableHeight = typedArray.getDimension(R.styleable.CustomRadioButton_mdrawableHeight,
            DensityUtils.dp2px(123f))
        // The TypedArray is released once both values are read.
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Logger.d(
            "CustomRadioButtonTag",
            "widthMeasureSpec=" + widthMeasureSpec + ",heightMeasureSpec=" + heightMeasureSpec
        )
        // Indices 0 to 3 are left, top, right and bottom.
        val drawableLeft = compoundDrawables[0]
        val drawableTop = compoundDrawables[1]
        val drawableRignt = compoundDrawables[2]
        val drawableBottom = compoundDrawables[3]
        if (drawableLeft != null) {
            // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws with the bounds the drawable already has; toInt drops fractional
            // pixels.
            drawableLeft.setBounds(0, 0, drawableWidth.toInt(), drawableHeight.toInt())
            setCompoundDrawables(drawableLeft, null, null, null)

        }
        if (drawableRignt != null) {
            drawableRignt.setBounds(0, 0, drawableWidth.toInt(), drawableHeight.toInt())
            setCompoundDrawables(null, null, drawableRignt, null)

        }

        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, drawableWidth.toInt(), drawableHeight.toInt())
            setCompoundDrawables(null, drawableTop, null, null)

        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, drawableWidth.toInt(), drawableHeight.toInt())
            setCompoundDrawables(null, null, null, drawableBottom)

        }
    }

}
