// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, 2.x style),
// written from this app's calls; only the members the app uses.
package com.chad.library.adapter.base

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView adapter that inflates [layoutResId] for every row and lets subclasses fill it
 * in [convert]. Holds its own copy of the items in [data] and reports row and child taps.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<K>() {

    /** The items shown, never null. */
    var data: MutableList<T> = if (data == null) ArrayList() else ArrayList(data)

    private var onItemClickListener: OnItemClickListener? = null
    internal var onItemChildClickListener: OnItemChildClickListener? = null

    /** Called when a row is tapped. */
    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    /** Called when a child registered with [BaseViewHolder.addOnClickListener] is tapped. */
    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    /** Fills [helper]'s views from [item]. */
    protected abstract fun convert(helper: K, item: T)

    /** The item at [position], or null when out of range. */
    fun getItem(position: Int): T? = data.getOrNull(position)

    /** Replaces the items with [data] (null gives an empty list) and redraws. */
    open fun setNewData(data: MutableList<T>?) {
        this.data = data ?: ArrayList()
        notifyDataSetChanged()
    }

    /** Replaces the contents of [data] with [data] and redraws. */
    fun replaceData(data: Collection<T>) {
        val copy = ArrayList(data)
        this.data.clear()
        this.data.addAll(copy)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        val holder = BaseViewHolder(view)
        holder.adapter = this
        view.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(this, v, position)
            }
        }
        @Suppress("UNCHECKED_CAST")
        return holder as K
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        holder.adapter = this
        convert(holder, data[position])
    }
}
