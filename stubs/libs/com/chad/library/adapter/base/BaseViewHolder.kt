// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, 2.x style),
// written from this app's calls; only the members the app uses.
package com.chad.library.adapter.base

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.Checkable
import android.widget.RatingBar
import android.widget.TextView

/**
 * A row holder for [BaseQuickAdapter] with chainable setters over the row's child views.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    /** The adapter that bound this holder; child taps are reported to its listener. */
    internal var adapter: BaseQuickAdapter<*, *>? = null

    /** The child view with [viewId] (looked up once, then cached). */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> getView(@IdRes viewId: Int): V {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
                ?: throw IllegalArgumentException("No view with id $viewId in this row")
            views.put(viewId, view)
        }
        return view as V
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /** VISIBLE when [visible], INVISIBLE otherwise. */
    fun setVisible(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /** VISIBLE when [visible], GONE otherwise. */
    fun setGone(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setChecked(@IdRes viewId: Int, checked: Boolean): BaseViewHolder {
        (getView<View>(viewId) as Checkable).isChecked = checked
        return this
    }

    fun setTextColor(@IdRes viewId: Int, color: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }

    fun setRating(@IdRes viewId: Int, rating: Int): BaseViewHolder {
        getView<RatingBar>(viewId).rating = rating.toFloat()
        return this
    }

    /** A tap on the child [viewId] calls the adapter's item-child click listener. */
    fun addOnClickListener(@IdRes viewId: Int): BaseViewHolder {
        getView<View>(viewId).setOnClickListener { v ->
            val owner = adapter
            val position = adapterPosition
            if (owner != null && position != RecyclerView.NO_POSITION) {
                owner.onItemChildClickListener?.onItemChildClick(owner, v, position)
            }
        }
        return this
    }
}
