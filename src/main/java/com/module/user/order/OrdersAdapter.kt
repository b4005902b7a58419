/*
 * Shows orders in a RecyclerView, one row per order with product name, formatted creation time,
 * price and status text. Rows come from an internal list that setOrders replaces and addOrders
 * extends, each followed by the matching RecyclerView notify call. Each bound row stores its order
 * in the row view's tag, and a throttled click listener reads the tag back and passes the order to
 * the listener given to the constructor.
 */
package com.module.user.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.utils.TimeUtils
import com.sollelix.android.common.view.ThrottledClickListener
import com.module.user.UserResources
import com.module.user.order.entity.OrdersResult

class OrdersAdapter(context: Context, val mListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mData = ArrayList<OrdersResult.Order>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    interface OnItemClickListener {
        fun onItemClick(order: OrdersResult.Order?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrdersViewHolder(inflater.inflate(UserResources.LayoutIds.module_user_item_order, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is OrdersViewHolder) {
            val orderInfo = mData[position]
            val productName = (holder.itemView.findViewById<TextView>(UserResources.ViewIds.order_title) as TextView)
            productName.text = orderInfo.product_name

            val createTime = (holder.itemView.findViewById<TextView>(UserResources.ViewIds.order_time) as TextView)
            createTime.text = TimeUtils.formatTime(orderInfo.create_time)

            // For a price of 12.0 this gives "12.00", so the next line prints 12; for 12.5 it
            // stays "12.50".
            val orderTotal = "%.2f".format(orderInfo.price)
            val tvOrderTotal = (holder.itemView.findViewById<TextView>(UserResources.ViewIds.order_price) as TextView)
            // Whole amounts are shown without the ".00" decimals
            tvOrderTotal.text = "${orderInfo.currency}${if (orderTotal.endsWith(".00")) orderInfo.price.toInt() else orderTotal}"

            val orderStatus = (holder.itemView.findViewById<TextView>(UserResources.ViewIds.order_status) as TextView)
            orderStatus.text = orderInfo.status_desc

            // The click handler reads the order back from the tag, so a recycled row reports the
            // order it was last bound to.
            holder.itemView.tag = orderInfo
            holder.itemView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    if (v?.tag != null && v.tag is OrdersResult.Order) {
                        mListener.onItemClick(v.tag as OrdersResult.Order)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int = mData.size

    /**
     * Replaces the whole list and redraws it; a null or empty argument leaves the adapter empty.
     */
    fun setOrders(orders: List<OrdersResult.Order>?) {
        this.mData.clear()
        if(!orders.isNullOrEmpty()) {
            this.mData.addAll(orders)
        }
        notifyDataSetChanged()
    }

    fun addOrders(orders: List<OrdersResult.Order>) {
        this.mData.addAll(orders)
        // The insert range starts at the old size: with 10 rows and 5 new orders, positions 10 to
        // 14 are announced.
        notifyItemRangeInserted(this.mData.size - orders.size, orders.size)
    }

    /**
     * Returns the adapter's own backing list, typed as List<Any>, so callers can check whether it
     * is empty.
     */
    fun getOrders(): List<Any> = mData

    inner class OrdersViewHolder(view: View?): RecyclerView.ViewHolder(view!!)
}
