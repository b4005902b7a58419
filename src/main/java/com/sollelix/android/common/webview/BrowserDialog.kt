/*
 * Shows a web page in a bottom sheet by hosting a BrowserFragment in its container. The caller
 * sets the content and title, then calls show. onViewCreated fills in the title, adjusts the
 * content link and adds the child fragment. The child is removed again when state is saved or the
 * sheet is dismissed.
 */
package com.sollelix.android.common.webview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.sollelix.android.AppResources
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BrowserDialog : BottomSheetDialogFragment() {
    /**
     * 目标页
     */
    private var fragment: BrowserFragment? = null

    /**
     * 内容
     */
    private var content: String = ""

    /**
     * 标题
     */
    private var title: String = ""

    /**
     * 为 1 时给链接追加 __header=0
     */
    private var headerMode: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.Layout.dialog_browser, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(AppResources.Id.tv_title)?.text = this.title
        // Appends the marker only once: "page" becomes "page?__header=0", "page?a=1" becomes
        // "page?a=1&__header=0", and content that already contains __header is left as it is.
        if (headerMode == 1 && !content.contains("__header")) {
            //增加__header标记为0
            if (content.contains("?")) {
                content = "$content&__header=0"
            } else {
                content = "$content?__header=0"
            }
        }
        val fragment = BrowserFragment.newInstance(content, headerMode, null)
        this.childFragmentManager.beginTransaction().add(AppResources.Id.fl_container, fragment).commit()
        this.fragment = fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layout = dialog?.findViewById<LinearLayout>(AppResources.Id.ll_root)
        // Clears the background of the sheet container around the root layout, so only the
        // inflated layout's own background shows.
        val par = layout?.parent as ViewGroup
        par.setBackgroundColor(0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Removing the child before the state is saved keeps it out of the saved state.
        removeFragment()
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        removeFragment()
    }

    private fun removeFragment() {
        fragment?.let {
            this.childFragmentManager.beginTransaction().remove(it).commit()
            this.fragment = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setContent(content: String): BrowserDialog {
        this.content = content
        // Each setContent turns the header marker back on, and no shown code sets another mode.
        this.headerMode = 1
        return this
    }

    fun setTitle(title: String): BrowserDialog {
        this.title = title
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips adding the fragment again when show is called while it is already added.
        if (!this.isAdded) {
            super.show(manager, tag)
        }
    }
}
