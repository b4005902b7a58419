/*
 * Shows a match-result dialog built through create, which returns null when no context is given.
 * The init block inflates the layout and, only when the match result and its anchor_info are
 * present, loads both avatars, wires the confirm button, picks the title and colors the
 * matching-degree percentage inside a formatted sentence. show() sizes the window after the base
 * call, and detaching from the window dismisses a dialog that is still showing. The confirm button
 * reports to the listener through onAccept in fate mode or onDecline otherwise, then closes the
 * dialog.
 */
package com.module.match.user_random_match

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.FontUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.view.ThrottledClickListener
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.UserMatchResult
import com.module.match.R

/**
 * The constructor is private, so instances come only from create, which always passes
 * R.style.dialogTheme as the theme.
 */
class RandomMatchDialog2 private constructor(
    context: Context,
    private val isFateMatch: Boolean,
    private val matchResult: UserMatchResult?,
    theme: Int,
    private val listener: MatchActionListener?
) : Dialog(context, theme) {

    private val context: Context = context
    private val rootView = LayoutInflater.from(context).inflate(R.layout.module_match_dialog_random_match, null)
    
    init {
        // The content view must be set before any findViewById call in this block, or those
        // lookups find no views.
        setContentView(rootView)
        // 设置字体
        FontUtils.getInstance().applyFont(findViewById<TextView>(R.id.title), FontUtils.ROBOTO_REGULAR_PATH)
        setCanceledOnTouchOutside(true)
        setCancelable(true)


        // With a null result or null anchor_info, none of the steps below run, so the views keep
        // whatever the layout defines and the button gets no click handler.
        if(matchResult != null && matchResult.anchor_info != null){
            // 加载头像
            AppHelper.getImageLoader()
                .displayImage(
                    getContext(),
                    ServerUrls.getDownloadUrl(
                        ServerUrls.getDownloadUrl(matchResult.anchor_info.avatar)
                    ),
                    findViewById<ImageView>(R.id.avatarLeft),
                    R.drawable.placeholder
                )

            // 加载用户自己头像
            if (UserSession.getCurrentUser() != null) {
                AppHelper.getImageLoader()
                    .displayImage(
                        getContext(),
                        ServerUrls.getDownloadUrl(
                            ServerUrls.getDownloadUrl(UserSession.getCurrentUser().avatar)
                        ),
                        findViewById<ImageView>(R.id.avatarRight),
                        R.drawable.placeholder
                    )
            }
            
            // 设置按钮点击事件
            val confirmButton = findViewById<LinearLayout>(R.id.confirmButton)
            if (confirmButton != null) {
                confirmButton.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View) {
                        var l = listener
                        // The same button means accept for a fate match and decline for a random
                        // match; dismiss runs in both cases, also when no listener was given.
                        if (isFateMatch) {
                            if (l != null) {
                                l.onAccept()
                            }
                        } else {
                            if (l != null) {
                                l.onDecline()
                            }
                        }
                        dismiss()
                    }
                })
            }
            

            //显示标语
            val titleRes = if(isFateMatch) R.string.fateMatchTitle else R.string.randomMatchTitle
            val headerTextValue = getContext().getString(titleRes)
            val headerText = headerTextValue
            val headerTextView = findViewById<TextView>(R.id.hintText)
            if (headerTextView != null) {
                // 设置文本到TextView
                headerTextView.text = headerText
            }

            // For example, a matching_degree of 85 gives "85%".
            val matchDegree = "${matchResult.matching_degree}%"

            // 使用format字符串并设置颜色
            val formatText = getContext().getString(R.string.module_match_fate_value)
            // matchDegree fills the first format argument of the resource string.
            val formattedText = String.format(formatText, matchDegree)

            val spannableString = SpannableStringBuilder(formattedText)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FFB910"))
            // indexOf finds the first occurrence, so the span covers the first "85%" in the text;
            // for "Value 85%" the span runs from 6 to 9.
            val startIndex = formattedText.indexOf(matchDegree)

            spannableString.setSpan(
                colorSpan, 
                startIndex, 
                startIndex + matchDegree.length, 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.fateText)!!.text = spannableString

        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers write RandomMatchDialog2.create(...) without going through
         * the companion object.
         */
        @JvmStatic
        fun create(context: Context?, isFateMatch: Boolean, matchResult: UserMatchResult?, listener: MatchActionListener?): RandomMatchDialog2? {
            return context?.let {
                RandomMatchDialog2(
                    it, 
                    isFateMatch,
                    matchResult,
                    R.style.dialogTheme,
                    listener
                )
            }
        }
    }

    override fun show() {
        super.show()
        // 在show之后设置窗口大小
        window?.let { window ->
            val params = window.attributes
            // 302 dp is converted to pixels for the current screen density, so the dialog keeps
            // the same physical width on different devices.
            params.width = ScreenUtils.dpToPx(getContext(), 302f)
            // The height follows the content, so the dialog grows or shrinks with the layout.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }
    
    override fun onDetachedFromWindow() {
        // Dismissing only while showing, and before the base call, closes the dialog when its
        // window is detached instead of leaving it open.
        if (isShowing) {
            dismiss()
        }
        super.onDetachedFromWindow()
    }

    /**
     * 缘分匹配回调
     */
    interface MatchActionListener {
        fun onAccept()
        fun onDecline()
    }
}
