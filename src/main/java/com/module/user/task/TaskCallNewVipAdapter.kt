/*
 * Binds a list of ChatUserEntity rows and forwards taps on the avatar, voice and video buttons to
 * the ItemListener. Each row shows an avatar, a nickname, an age badge styled by sex and a busy
 * label. updateItems replaces the whole list at once, and items exposes the same backing list so
 * that a caller can locate an entry and redraw just its row.
 */
package com.module.user.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.TextViewUtils
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.ChatUserEntity
import com.module.user.UserResources

class TaskCallNewVipAdapter(private val context: Context, val mListener: ItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter; only updateItems changes its contents, and positions in it match
     * adapter positions.
     */
    private val mData = ArrayList<ChatUserEntity>()

    /**
     * Returns mData itself rather than a copy, typed as List<Any>, so lookups such as indexOf
     * compare entries by the entity's equals.
     */
    val items: List<Any>
        get() = mData

    private val inflater: LayoutInflater

    /**
     * Caches no views; onBindViewHolder looks up each view by id on every bind.
     */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    init {

        inflater = LayoutInflater.from(context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ViewHolder(inflater.inflate(UserResources.LayoutIds.module_user_item_task_new_vip_call, parent, false))

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {

            val data = mData[position]

            // The avatar field is turned into a download URL, and default_avatar is passed along
            // as the default image.
            val url = ServerUrls.getDownloadUrl(data.avatar)

            AppHelper.getImageLoader().displayImage(context, url, holder.itemView?.findViewById<ImageView>(UserResources.ViewIds.avatar_image), UserResources.DrawableIds.default_avatar)

            holder.itemView?.findViewById<AppCompatTextView>(UserResources.ViewIds.name_text)?.text = data.nick_name

            // Sex 1 selects the male badge and icon; every other value, including unknown ones,
            // gets the female style.
            val isMale = data.sex == 1

            holder.itemView.findViewById<TextView>(UserResources.ViewIds.age_text)?.setBackgroundResource(if (isMale) UserResources.DrawableIds.bg_age_male else UserResources.DrawableIds.bg_age_female)

            holder.itemView.findViewById<TextView>(UserResources.ViewIds.age_text)?.setText(data.age.toString())

            TextViewUtils.setLeftDrawable(holder.itemView.findViewById<TextView>(UserResources.ViewIds.age_text), if (isMale) UserResources.DrawableIds.ic_sex_male else UserResources.DrawableIds.ic_sex_female, 10, 10)

            // isBusy is set by the activity after call error 1005, so the label appears once that
            // row is rebound.
            holder.itemView.findViewById<AppCompatTextView>(UserResources.ViewIds.busy_text)?.visibility = if (data.isBusy) View.VISIBLE else View.GONE

            // Click listeners are replaced on each bind and capture the entity at this position,
            // so a recycled row always reports the entity it currently shows.
            holder.itemView?.findViewById<ImageView>(UserResources.ViewIds.avatar_image)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    mListener.openProfile(data)

                }

            })

            holder.itemView?.findViewById<ImageView>(UserResources.ViewIds.voice_call_button)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    mListener.voiceCall(data)

                }

            })

            holder.itemView?.findViewById<ImageView>(UserResources.ViewIds.video_call_button)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    mListener.videoCall(data)

                }

            })

        }

    }

    override fun getItemCount(): Int {

        return mData.size

    }

    /**
     * Clears the list first, so a null or empty argument leaves it empty, then redraws every row.
     */
    fun updateItems(items: List<ChatUserEntity>?) {

        mData.clear()

        if (items != null)

            mData.addAll(items)

        notifyDataSetChanged()


    }

    interface ItemListener {



        fun openProfile(data: ChatUserEntity)



        fun voiceCall(data: ChatUserEntity)



        fun videoCall(data: ChatUserEntity)

    }

}
