package de.zaltano.synchron.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** A ListView that takes the full height of its rows, for use inside a ScrollView. */
class ExpandedListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
