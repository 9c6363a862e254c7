/*
 * Lays out one centred TextView per InfoItem in a horizontal row of equal-width cells. setItems
 * reuses the children it already has, trimming or adding cells until their count equals the list
 * size, then rewrites each cell's text and colour.
 */
package com.norvomex.app.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.updates.InfoItem

/**
 * Row of equal cells, one per item: the label in grey over the value and unit in the item's
 * accent colour.
 */
class InfoBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
    }

    fun setItems(items: List<InfoItem>) {
        // Trims from the end so that the surviving cells keep their indexes, which the loop below
        // relies on.
        while (childCount > items.size) removeViewAt(childCount - 1)
        while (childCount < items.size) {
            // A width of 0 with weight 1 splits the row evenly; with three items each cell gets a
            // third.
            addView(TextView(context).apply { gravity = Gravity.CENTER; textSize = 13f }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        items.forEachIndexed { i, item ->
            val text = SpannableString("${item.label}\n${item.value} ${item.unit}".trimEnd())
            // Only the label is grey; the value and unit take the accentColor set as the text
            // colour.
            text.setSpan(ForegroundColorSpan(Color.GRAY), 0, item.label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            (getChildAt(i) as TextView).apply { setTextColor(item.accentColor); setText(text) }
        }
    }
}
