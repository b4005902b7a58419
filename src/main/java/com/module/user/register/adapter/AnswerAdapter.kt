/*
 * Shows the options of a Question as selectable rows, all as text or all as images depending on
 * option_type. Each option is wrapped in a Wrapper that carries its selection flag, and that
 * wrapper is set as the row view's tag. This lets onItemClick find it from the clicked view. A
 * click either makes the clicked option the only one selected, which redraws every row, or toggles
 * it, which redraws only that row. selectedOptions collects the selected options in list order.
 */
package com.module.user.register.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.view.ThrottledClickListener
import com.sollelix.android.protocols.base.ServerUrls
import com.module.user.R
import com.module.user.register.entity.Question

class AnswerAdapter(
        private val context: Context,
        private val question: Question,
        private var listener: AnswerListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns one of these two ids for the whole list, so every row uses the same
     * layout.
     */
    private val textViewType = 1
    private val imageViewType = 2

    /**
     * Holds one Wrapper per option, in the order of question.options, so an adapter position
     * indexes both lists alike.
     */
    private val items: ArrayList<Wrapper> = ArrayList()

    private val inflater: LayoutInflater

    private val multiSelect: Boolean
    private val imageSize: Int


    /**
     * Selection lives in the wrapper rather than in the view, so a recycled row is redrawn from
     * this flag on each bind.
     */
    inner class Wrapper(private val option: Question.OptionsBean) {
        var isSelected: Boolean = false

        fun getOption(): Question.OptionsBean {
            return option
        }
    }

    init {
        inflater = LayoutInflater.from(context)
        // Only question_type 1 sets multiSelect, which takes the toggle branch in onItemClick;
        // every other value allows one answer.
        multiSelect = question.question_type == 1
        // 100 dp converted to pixels, used as both the width and the height requested from the
        // image loader.
        imageSize = ScreenUtils.dpToPx(context, 100f)

        this.items.clear()
        // With null options the list stays empty and getItemCount returns 0.
        if (question.options != null) {
            for (opt in question.options) {
                this.items.add(Wrapper(opt))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == textViewType) {
            TextViewHolder(inflater.inflate(R.layout.item_register_answer_text, parent, false))
        } else {
            ImageViewHolder(inflater.inflate(R.layout.item_register_answer_image, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An option_type of 1 gives text rows; any other value gives image rows.
        return if (question.option_type == 1) {
            textViewType
        } else {
            imageViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextViewHolder) {
            val item = items[position]
            // onItemClick reads this tag to find the Wrapper. It is reset on every bind so that a
            // reused row points at its current item.
            holder.itemView.tag = item

            if (holder.itemView.findViewById<TextView>(R.id.text_option) != null) {
                // Selected options are drawn in black and unselected ones in black900, on the
                // matching background drawable.
                holder.itemView.findViewById<TextView>(R.id.text_option)!!.setTextColor(
                        context.resources.getColor(
                                if (item.isSelected) R.color.black else R.color.black900))
            }
            if (holder.itemView.findViewById<View>(R.id.text_option) != null) {
                holder.itemView.findViewById<View>(R.id.text_option)!!.setBackgroundResource(if (item.isSelected) R.drawable.color_answer_selected_bg else R.drawable.color_answer_bg)
            }

            if (holder.itemView.findViewById<View>(R.id.image_index_select) != null) {
                holder.itemView.findViewById<View>(R.id.image_index_select)!!.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }

            if (holder.itemView.findViewById<View>(R.id.text_option) != null) {
                (holder.itemView.findViewById<View>(R.id.text_option) as TextView).text = "${item.getOption().id}. ${item.getOption().`val`}"
            }

            holder.itemView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    onItemClick(holder, view)
                }
            })
        } else if (holder is ImageViewHolder) {
            val item = items[position]
            holder.itemView.tag = item

            if (holder.itemView.findViewById<View>(R.id.image_option) != null) {
                // The view's selected state mirrors the option's selection.
                holder.itemView.findViewById<View>(R.id.image_option)!!.isSelected = item.isSelected
            }

            if (holder.itemView.findViewById<View>(R.id.text_index) != null) {
                (holder.itemView.findViewById<View>(R.id.text_index) as TextView).text = item.getOption().id
            }
            if (holder.itemView.findViewById<View>(R.id.image_index_select) != null) {
                holder.itemView.findViewById<View>(R.id.image_index_select)!!.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }
            if (holder.itemView.findViewById<View>(R.id.image_mask) != null) {
                holder.itemView.findViewById<View>(R.id.image_mask)!!.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }

            // For image options, val is treated as a server path and turned into a download URL
            // before it is shown at imageSize by imageSize.
            AppHelper.getImageLoader().displayImageSized(context, ServerUrls.getDownloadUrl(item.getOption().`val`), holder.itemView.findViewById<AppCompatImageView>(R.id.image_option), imageSize, imageSize, R.drawable.image_placeholder)

            holder.itemView.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    onItemClick(holder, view)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rebuilt on each read by scanning items, so it keeps list order. It is empty when nothing is
     * selected.
     */
    val selectedOptions: List<Question.OptionsBean>
        get() {
            val ret = ArrayList<Question.OptionsBean>()
            for (b in items) {
                if (b.isSelected) {
                    ret.add(b.getOption())
                }
            }
            return ret
        }

    interface AnswerListener

    private fun onItemClick(holder: RecyclerView.ViewHolder, view: View?) {

        // A null view or a missing tag leaves the selection unchanged.
        if (view == null) return
        val obj = view.tag
        if (obj != null) {
            // In single-select mode, tapping the option that is already selected does nothing, so
            // the only selection cannot be cleared by tapping it.
            if (!multiSelect && (obj as Wrapper).isSelected) {
                return
            }
            if (!multiSelect) {
                for (b in items) {
                    // Wrapper does not override equals, so this compares by identity: only the
                    // clicked wrapper ends up selected and all others are cleared. The whole list
                    // is refreshed because the position of the previously selected row is not
                    // tracked.
                    b.isSelected = obj == b
                }
                notifyDataSetChanged()
            } else {
                val wrapper = obj as Wrapper
                wrapper.isSelected = !wrapper.isSelected

                // The position is -1 (NO_POSITION) when the holder is not attached to a current
                // item, so nothing is refreshed in that case. The size check keeps pos in range.
                // For example, toggling the third of four options refreshes only position 2.
                val pos = holder.adapterPosition
                val size = itemCount
                if (pos < 0) return
                if (size > pos) {
                    notifyItemChanged(pos)
                }
            }
        }
    }
}
