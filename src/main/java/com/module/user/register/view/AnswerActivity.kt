/*
 * Hosts the registration questionnaire. On creation it builds an AnswerPresenter, shows a progress
 * dialog and asks it to load questions, then pages through one QuestionFragment per question.
 * Selected answers build up in the answers list, which getPresenter exposes. After the last page,
 * advance hands that list to the presenter for submission. Every ending opens YellooLabelActivity
 * and closes this screen: no questions, a load failure, any submission result, or reaching the end
 * with nothing answered.
 */
package com.module.user.register.view

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.CustomViewPager
import com.sollelix.android.common.view.FragmentAdapter
import com.module.user.R
import com.module.user.register.entity.Question
import com.module.user.register.presenter.AnswerPresenter
import com.module.user.register.presenter.LabelContract

class AnswerActivity : BaseActivity(), LabelContract.View {
    /**
     * Questions answered so far, in the order they were answered. The list is cleared whenever a
     * new question set is shown.
     */
    private val answers: ArrayList<Question>
    private var callback: LabelContract.Callback? = null

    init {
        answers = ArrayList()
    }

    /**
     * AnswerPresenter's init calls this, so callback is set before onCreate uses it. The cast
     * throws if a non-null presenter is not a LabelContract.Callback.
     */
    override fun setPresenter(presenter: Any?) {
        callback = presenter as LabelContract.Callback?
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_answer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is not stored in a field here. It stays reachable only through callback,
        // which its constructor sets.
        AnswerPresenter(this)
        showProgress(getString(R.string.loading))
        // On this contract, onFailure is the call that starts the question download.
        callback?.onFailure()
        val window = window
        // Lay the content out behind a transparent status bar
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Back presses are ignored. The screen closes through the flows that start
     * YellooLabelActivity.
     */
    override fun onBackPressed() {}
    override fun showQuestions(questions: List<Question>?) {
        dismissProgress()
        // A null list (load failure) and an empty list are handled the same way: go straight on to
        // YellooLabelActivity.
        if (questions.isNullOrEmpty()) {
            startActivity(Intent(this, YellooLabelActivity::class.java))
            finish()
            return
        }
        showQuestions2(questions)
    }

    /**
     * success is true only when the submission succeeded. Either way the user moves on, and the
     * toast appears only on failure.
     */
    override fun setLoading(success: Boolean) {
        dismissProgress()
        if (!success) {
            ToastUtils.makeShortToast(this, R.string.submit_failed)
        }
        startActivity(Intent(this, YellooLabelActivity::class.java))
        finish()
    }

    private fun showQuestions2(questions: List<Question>) {
        // Reset so that answers from an earlier question set cannot end up in this submission.
        answers.clear()
        val fragments: ArrayList<QuestionFragment> = ArrayList()
        for (i in questions.indices) {
            val fragment = QuestionFragment()
            fragment.setListener(object : QuestionFragment.QuestionFragmentListener {
                // position is the index the fragment got from setData, so it indexes this same
                // questions list.
                override fun onOptionsSelected(position: Int, selectOptions: List<Question.OptionsBean>?) {
                    // An empty or null selection keeps the user on the page with a toast instead
                    // of advancing.
                    if (selectOptions.isNullOrEmpty()) {
                        ToastUtils.makeShortToast(this@AnswerActivity, R.string.no_option_selected)
                        return
                    }
                    val question = questions[position]
                    question.selectOptions = selectOptions
                    // The question object itself is stored, with selectOptions written onto it,
                    // and AnswerProtocol later reads those options.
                    getPresenter().add(question)
                    advance(this@AnswerActivity, position, fragments)
                }

                override fun onSkip(position: Int) {
                    // A skip records nothing, so this question is left out of the submitted
                    // answers.
                    advance(this@AnswerActivity, position, fragments)
                }
            })
            fragment.setData(i, questions)
            fragments.add(fragment)
        }
        // Swiping is turned off below, so pages change only through advance. Setting the offscreen
        // limit to the page count keeps every question fragment alive.
        val fragmentAdapter = FragmentAdapter(fragments as List<androidx.fragment.app.Fragment>, supportFragmentManager)
        (findViewById<View>(R.id.question_pager) as CustomViewPager?)?.setAdapter(fragmentAdapter)
        (findViewById<View>(R.id.question_pager) as CustomViewPager?)?.setScrollable(false)
        (findViewById<View>(R.id.question_pager) as CustomViewPager?)?.offscreenPageLimit = fragments.size
        (findViewById<View>(R.id.question_pager) as CustomViewPager?)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Returns the answers list itself, not a copy, so advance submits exactly what the listeners
     * added.
     */
    fun getPresenter(): ArrayList<Question> {
        return answers
    }

    // Moves to the next question, or submits the collected answers after the last one
    private fun advance(activity: AnswerActivity, position: Int, fragments: ArrayList<QuestionFragment>) {
        // Example: with 3 fragments, positions 0 and 1 move to the next page and position 2 ends
        // the questionnaire.
        if (position < fragments.size - 1) {
            val nextPageIndex = position + 1
            val pager = activity.findViewById<View>(R.id.question_pager) as CustomViewPager?
            pager?.setCurrentItem(nextPageIndex)
        } else {
            // If nothing was answered there is nothing to submit, so it moves on without making a
            // request.
            if (activity.getPresenter().size > 0) {
                // This progress dialog stays up until setLoading dismisses it once the submission
                // result arrives.
                activity.showProgress(activity.getString(R.string.loading))
                if (activity.callback != null) {
                    activity.callback!!.onLoaded(activity.getPresenter())
                }
            } else {
                activity.startActivity(Intent(activity, YellooLabelActivity::class.java))
                activity.finish()
            }
        }
    }

    companion object
}
