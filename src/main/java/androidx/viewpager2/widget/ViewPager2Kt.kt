package androidx.viewpager2.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the pager's inner RecyclerView directly so the caller can set the scroll duration in
 * milliseconds.
 */
fun ViewPager2.smoothScrollBy(dx: Int, dy: Int, duration: Int) {
    // ViewPager2 keeps its RecyclerView in a private field, so it is read through reflection
    val f = this.javaClass.getDeclaredField("mRecyclerView")
    f.isAccessible = true
    val r = f.get(this) as RecyclerView
    r.smoothScrollBy(dx, dy, null, duration)
}

/**
 * Gives direct access to the inner RecyclerView, read through reflection the same way as in
 * smoothScrollBy.
 */
fun ViewPager2.getRecyclerView(): RecyclerView {
    val f = this.javaClass.getDeclaredField("mRecyclerView")
    f.isAccessible = true
    return f.get(this) as RecyclerView
}
