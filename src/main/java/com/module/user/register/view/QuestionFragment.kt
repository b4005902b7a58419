/*
 * Shows one question from a shared list. setData supplies the index and the list, and
 * onViewCreated then renders the title and the options through AnswerAdapter. Options with
 * option_type 1 use a vertical list, and any other type uses a grid with center-facing spacing.
 * The next and skip buttons report this page's position to the listener, and next also passes the
 * adapter's current selection.
 */
package com.module.user.register.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.delegate.BaseFragment
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.view.WrapContentGridLayoutManager
import com.module.user.R
import com.module.user.register.adapter.AnswerAdapter
import com.module.user.register.entity.Question

class QuestionFragment : BaseFragment() {
    var listener: QuestionFragmentListener? = null
        private set
    private var questions: List<Question>? = null
    var position: Int = 0
        private set

    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without data from setData, the view stays empty and no clicks are wired. The title
        // counts from one: position 1 of 5 questions shows "(2/5)" before the question text.
        val question = questions?.get(position) ?: return
        (this.view?.findViewById<View>(R.id.question_title) as TextView?)?.text = "(${this.position + 1}/${questions!!.size}) ${question.question}"


        val question2 = questions!![position]
        val answerAdapter = AnswerAdapter(requireActivity(), question2, object : AnswerAdapter.AnswerListener {})
        // Only option_type 1 gets the linear list. Every other value, unknown ones included, gets
        // the grid and the item decoration.
        if (question2.option_type == 1) {
            (this.view?.findViewById<View>(R.id.option_list) as RecyclerView?)?.layoutManager = LinearLayoutManager(activity)
        } else {
            (this.view?.findViewById<View>(R.id.option_list) as RecyclerView?)?.layoutManager = WrapContentGridLayoutManager(activity)
            (this.view?.findViewById<View>(R.id.option_list) as RecyclerView?)?.addItemDecoration(ImageItemDecoration())
        }
        (this.view?.findViewById<View>(R.id.option_list) as RecyclerView?)?.adapter = answerAdapter


        (this.view?.findViewById<View>(R.id.next) as TextView?)?.setOnClickListener {
            // The selection is read when the button is clicked. A null or empty selection is
            // passed on unchanged, and the activity's listener rejects it.
            listener?.onOptionsSelected(position, answerAdapter.selectedOptions)
            QuestionFragment.reset()
        }
        (this.view?.findViewById<View>(R.id.skip) as TextView?)?.setOnClickListener {
            listener?.onSkip(position)
            QuestionFragment.reset()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be called before the view is created, because onViewCreated reads these fields once.
     */
    fun setData(position: Int, result: List<Question>) {
        this.position = position
        questions = result
    }

    fun setListener(questionFragmentListener: QuestionFragmentListener) {
        this.listener = questionFragmentListener
    }

    companion object {
        fun reset() {}
    }

    interface QuestionFragmentListener {
        fun onOptionsSelected(position: Int, selectOptions: List<Question.OptionsBean>?)

        fun onSkip(position: Int)
    }

    // Insets the two grid columns towards the center, one on each side
    inner class ImageItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * The 40dp inset is converted to pixels once, when the decoration is constructed.
         */
        private val spacing: Int

        init {
            spacing = ScreenUtils.dpToPx(activity, 40f)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Example: item 4 gets the inset on its left and item 5 on its right. A view with no
            // adapter position (-1) falls to the else branch, because -1 % 2 is -1.
            if (position % 2 == 0) {
                outRect.left = spacing
                outRect.right = 0
            } else {
                outRect.right = spacing
                outRect.left = 0
            }
            outRect.top = 0
            outRect.bottom = 0
        }
    }

}
