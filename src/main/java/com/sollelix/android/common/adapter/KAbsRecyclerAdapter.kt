/*
 * Lets callers give the item-type and binding logic as lambdas instead of subclassing.
 * AbsRecyclerAdapter calls getItemType and bind, and both forward to whatever the setters stored.
 */
package com.sollelix.android.common.adapter

import android.content.Context

/** Kotlin-friendly RecyclerView adapter using lambdas for binding and type resolution. */
class KAbsRecyclerAdapter<T : Any>(ctx: Context) : AbsRecyclerAdapter<T>(ctx) {

    private var itemTypeProvider: (T.() -> Int)? = null
    private var itemBinder: (ViewHolderHelper.(T, Int) -> Unit)? = null

    override fun bind(helper: ViewHolderHelper?, item: T, position: Int) {
        // If no binder is set, bind does nothing.
        itemBinder?.invoke(helper!!, item, position)
    }

    override fun getItemType(item: T): Int {
        // A provider must be set before the adapter asks for item types; otherwise the !! throws.
        return itemTypeProvider?.invoke(item)!!
    }

    fun setItemTypeProvider(provider: (T.() -> Int)?) {
        itemTypeProvider = provider;
    }

    fun setItemBinder(binder: (ViewHolderHelper.(T, Int) -> Unit)?) {
        itemBinder = binder
    }
}
