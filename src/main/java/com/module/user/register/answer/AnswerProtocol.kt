/*
 * Fetches the registration questions from the configured cloud host and posts the user's chosen
 * options back to it. Both calls go through BaseProtocol's requestMap or postJson, and each
 * outcome is passed to one of two small callback interfaces. Callers see either data or a bare
 * failure, with no error detail.
 */
package com.module.user.register.answer

import android.text.TextUtils
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.protocols.base.BaseProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.JsonUtil
import com.sollelix.android.protocols.base.ProtocolCallback
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.module.user.register.entity.Question
import com.module.user.register.entity.QuestionResult
import org.json.JSONArray
import org.json.JSONObject

class AnswerProtocol : BaseProtocol() {

    fun loadQuestions(callBack: QuestionsCallback) {
        val host = ServerUrls.getCloudacUrl()
        // An empty host skips the request entirely and reports a failure to the caller.
        if (!TextUtils.isEmpty(host)) {
            // Requests the question list with no parameters. A transport failure reaches the
            // caller as a plain onFailure, and the FailEntity is dropped.
            requestMap("$host/mohang/gappserv/reg/questions", null, object : ProtocolCallback {
                override fun onFailure(failEntity: FailEntity) {
                    callBack.onFailure()
                }

                override fun onSuccess(result: ResultEntity) {
                    Logger.debug("AnswerProtocol", "result:$result")
                    // Only the models list of the parsed QuestionResult is passed to the caller;
                    // the rest of the response is discarded.
                    callBack.onLoaded(JsonUtil.fromJson2(result.body, QuestionResult::class.java).models)
                }
            })
        } else {
            callBack.onFailure()
        }
    }

    fun submitAnswers(answerData: ArrayList<Question>, callback: ResultCallback) {
        val host = ServerUrls.getCloudacUrl()
        // An empty host skips the submission and reports a failure to the caller.
        if (!TextUtils.isEmpty(host)) {
            val url = "$host/mohang/gappserv/reg/questions/answers"
            // Maps each answered question id to the ids of its selected options
            val jsonObject = JSONObject()
            for (question in answerData) {
                val selectOptions = question.selectOptions
                // Questions with no selected options get no key at all, so skipped questions are
                // left out of the request. Example: question 7 with options 3 and 5 becomes
                // {"7":[3,5]}.
                if (!selectOptions.isEmpty()) {
                    val jsonArray = JSONArray()
                    for (bean in selectOptions) {
                        jsonArray.put(bean.id)
                    }
                    // The id is turned into a string because JSON object keys are strings. Two
                    // questions with the same id would leave only the later one's options.
                    jsonObject.put(question.id.toString(), jsonArray)
                }
            }
            Logger.debug("AnswerProtocol", "JSON:$jsonObject")
            // The whole map is sent as the JSON body. A list in which nothing was selected still
            // posts an empty object {}.
            postJson(url, jsonObject.toString(), object : ProtocolCallback {
                override fun onFailure(failEntity: FailEntity) {
                    callback.onFailure()
                }

                override fun onSuccess(result: ResultEntity) {
                    Logger.debug("AnswerProtocol", "result:$result")
                    // The raw ResultEntity is forwarded as is; its body is not checked here.
                    callback.onSuccess(result)
                }
            })
        } else {
            callback.onFailure()
        }
    }

    /**
     * loadQuestions calls one of these in each of its branches: the parsed questions on success,
     * or onFailure on a missing host or a failed request.
     */
    interface QuestionsCallback {
        fun onLoaded(questions: List<Question>)

        fun onFailure()
    }

    interface ResultCallback {
        fun onSuccess(result: ResultEntity)

        fun onFailure()
    }

    companion object
}
