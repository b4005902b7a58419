/*
 * Shows each string in tabs as a row inflated from tab_add_item, with the text in text_tab_name
 * and a copy of the same string kept as the tag of image_add. Tapping that image reads the tag
 * back and passes it to the listener's onTabSelected. The list is read each time a row is bound.
 */
package com.module.user.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.module.user.R

class TabEditAdapter(private val context: Context, private val tabs: ArrayList<String>, private val listener: TabSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, i: Int) {
        var holder = baseHolder as ViewHolder
        (holder.itemView?.findViewById(R.id.text_tab_name) as TextView?)?.text = tabs[i]
        (holder.itemView?.findViewById(R.id.image_add) as AppCompatImageView?)?.tag = tabs[i]
        (holder.itemView?.findViewById(R.id.image_add) as AppCompatImageView?)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onTabSelected(view.tag as String)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null root, the inflater does not apply the layout_ attributes of the item
        // layout's root view.
        var view = LayoutInflater.from(context).inflate(R.layout.tab_add_item, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    class ViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)
    }

    interface TabSelectListener {
        fun onTabSelected(item: String)
    }
}
