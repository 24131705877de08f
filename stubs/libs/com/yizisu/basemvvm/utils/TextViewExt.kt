// Stand-in for the yizisu basemvvm library's TextView extension, written from this app's calls.
package com.yizisu.basemvvm.utils

import android.widget.TextView

/** Sets [text] on this TextView, an empty string for null. */
fun TextView.textFrom(text: CharSequence?) {
    this.text = text ?: ""
}
