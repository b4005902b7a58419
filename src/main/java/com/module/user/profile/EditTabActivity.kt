/*
 * Lets the user edit a list of text tabs received through an intent extra and returns the edited
 * list as the activity result. The tabs are shown in a wrapping flexbox list. Tapping a tab
 * removes it, the add button opens an input dialog, and the title bar subtitle saves and closes.
 * Each change to the tabs list is followed by an adapter notification for the affected position.
 * The list is capped at six, and the add button's drawable tint switches between an enabled and a
 * disabled color as the count reaches or leaves that cap.
 */
package com.module.user.profile

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.view.InputDialog
import com.sollelix.android.common.view.ThrottledClickListener
import com.sollelix.android.common.view.TopTitleLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.module.user.R
import com.module.user.profile.adapter.TabEditAdapter

class EditTabActivity : BaseActivity() {

    private var tabs: ArrayList<String>? = null
    private var adapter: TabEditAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acty_edit_tab)
        tabs = intent?.getStringArrayListExtra(EXTRA_TABS)
        // A missing extra and an empty one both end up as a fresh empty list, which is why later
        // code can use tabs!! freely.
        if (tabs.isNullOrEmpty()) tabs = ArrayList()
        findViewById<TextView>(R.id.tv_add)?.setOnClickListener {
            showAddTabDialog()
        }
        findViewById<TopTitleLayout>(R.id.top_layout)?.setSubtitleClickListener(object :
            ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                saveTabs()
            }
        })
        // A tap on a tab removes it instead of selecting it.
        adapter = TabEditAdapter(this,tabs!! ,object : TabEditAdapter.TabSelectListener {
            override fun onTabSelected(tab: String) {
                removeTab(tab)
            }
        })
        // Row direction with wrapping makes the tabs flow onto new lines as space runs out.
        findViewById<RecyclerView>(R.id.rv_tab)?.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        findViewById<RecyclerView>(R.id.rv_tab)?.adapter = adapter
    }

    @Synchronized
    private fun  removeTab(tab: String?) {
        if (adapter != null) {
            // indexOf returns -1 when the tab is not in the list, and in that case no removal is
            // notified to the adapter.
            val index = tabs!!.indexOf(tab)
            if (index>=0&&index<tabs!!.size) {
                adapter?.notifyItemRemoved(tabs!!.indexOf(tab))
            }
        }
        // the list was full, so the add button becomes usable again
        if (tabs!!.size == 6) {
            tintAddButton(R.color.tab_add_bg)
        }
        tabs?.remove(tab)
    }

    private fun tintAddButton(res: Int) {
        // compoundDrawableTintList exists only from API 23, so on older devices the add button
        // keeps its color.
        val tintColor: ColorStateList? = ContextCompat.getColorStateList(this, res)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.tv_add)?.compoundDrawableTintList = tintColor
        }
    }

    private fun saveTabs() {
        // The result uses the same EXTRA_TABS key as the input, so the caller reads the edited
        // list back under the key it sent.
        setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_TABS, tabs))
        finish()
    }

    private fun showAddTabDialog() {
        // A null list counts as zero. With six tabs already present, a toast is shown and no
        // dialog opens.
        if ((tabs?.size ?: 0)>=6){
            showShortToast(getString(R.string.tab_limit))
            return
        }
        // Input is limited to 30 characters.
        InputDialog(this).setTitle(resources.getString(R.string.add_tab)).setMaxLength(30).setPositiveListener(object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // This cast relies on the dialog passed to the listener being the InputDialog
                // itself.
                val inputDialog = dialog as InputDialog
                // commas are not allowed inside a tab
                if (inputDialog.text.indexOf(",") >= 0){
                    showShortToast(getString(R.string.tab_contains_comma))
                    return
                }
                addTab(inputDialog.text)
            }

        }).show()
    }

    private fun addTab(tab: String) {
        // Duplicates are found by exact string equality, so "Art" and "art" can both be added.
        if (tabs?.contains(tab)==true){
            showShortToast(getString(R.string.tab_exists))
            return
        }
        tabs?.add(tab)
        // The new tab is appended, so its position is size-1. For example, adding a fourth tab
        // notifies an insert at position 3.
        adapter?.notifyItemInserted(tabs!!.size-1)
        // the list is full now, so the add button is shown as disabled
        if (tabs!!.size == 6) {
            tintAddButton(R.color.tab_disable_bg)
        }
    }

    companion object {
        const val EXTRA_TABS = "tabs"
    }
}
