/*
 * Connects a LabelContract.View to AnswerProtocol, and registers itself on the view as soon as it
 * is constructed. onFailure starts the question download and hands the result to showQuestions, or
 * null on any error. onLoaded submits the collected answers and reports the outcome through
 * setLoading, with true on success and false on failure.
 */
package com.module.user.register.presenter

import com.sollelix.android.protocols.base.ResultEntity
import com.module.user.register.answer.AnswerProtocol
import com.module.user.register.entity.Question

class AnswerPresenter(private val mView: LabelContract.View) : LabelContract.Callback {
    /**
     * Built lazily, so no protocol object exists until the first request is made.
     */
    private val mProtocol: AnswerProtocol by lazy { AnswerProtocol() }

    init {
        mView.setPresenter(this)
    }

    override fun onFailure() {
        mProtocol.loadQuestions(object : AnswerProtocol.QuestionsCallback {
            override fun onLoaded(questions: List<Question>) {
                mView.showQuestions(questions)
            }

            override fun onFailure() {
                mView.showQuestions(null)
            }
        })
    }

    override fun onLoaded(answerData: ArrayList<Question>) {
        mProtocol.submitAnswers(
            answerData,
            object : AnswerProtocol.ResultCallback {
                override fun onSuccess(result: ResultEntity) {
                    mView.setLoading(true)
                }

                override fun onFailure() {
                    mView.setLoading(false)
                }
            })
    }
}
