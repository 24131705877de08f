// Stand-in for the XBanner library (com.stx.xhb.xbanner), written from this app's calls;
// only the members the app uses.
package com.stx.xhb.xbanner

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A paged banner: a FrameLayout holding a ViewPager with one page per model, each page inflated
 * from the layout given to [setBannerData] and filled by the [XBannerAdapter] given to [loadImage].
 */
class XBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Fills the page [view] for [model] at [position]. */
    fun interface XBannerAdapter {
        fun loadBanner(banner: XBanner, model: Any, view: View, position: Int)
    }

    /** Called when the page for [model] at [position] is tapped. */
    fun interface OnItemClickListener {
        fun onItemClick(banner: XBanner, model: Any, view: View, position: Int)
    }

    private val pager = ViewPager(context)
    private var models: List<Any> = emptyList()
    private var pages: List<View> = emptyList()
    private var bannerAdapter: XBannerAdapter? = null
    private var itemClickListener: OnItemClickListener? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Replaces the pages: one page inflated from [layoutResId] for each of [models]. */
    fun setBannerData(@LayoutRes layoutResId: Int, models: List<*>) {
        val inflater = LayoutInflater.from(context)
        this.models = models.map { it ?: Unit }
        pages = this.models.mapIndexed { position, model ->
            inflater.inflate(layoutResId, pager, false).also { page ->
                page.setOnClickListener { v ->
                    itemClickListener?.onItemClick(this, model, v, position)
                }
            }
        }
        fillPages()
        pager.adapter = PagesAdapter(pages)
    }

    /** Sets the page filler and fills every page that already exists. */
    fun loadImage(adapter: XBannerAdapter) {
        bannerAdapter = adapter
        fillPages()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pager.addOnPageChangeListener(listener)
    }

    private fun fillPages() {
        val filler = bannerAdapter ?: return
        pages.forEachIndexed { position, page -> filler.loadBanner(this, models[position], page, position) }
    }

    /** Shows the already inflated [pages]. */
    private class PagesAdapter(private val pages: List<View>) : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            (page.parent as? ViewGroup)?.removeView(page)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
