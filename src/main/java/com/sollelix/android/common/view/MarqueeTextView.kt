/*
 * Always reports focus, so a TextView set to marquee ellipsizing keeps scrolling without holding
 * real focus.
 */
package com.sollelix.android.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun isFocused(): Boolean = true
}
