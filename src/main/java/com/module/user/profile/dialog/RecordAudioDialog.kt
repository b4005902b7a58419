/*
 * Dialog that hosts an AudioRecordButton and wires it up in initViews. When a recording finishes,
 * the dialog closes itself and then passes the file path and duration to recordListener. A
 * recording shorter than minDuration only shows a toast built from that value. When the button's
 * own dismiss listener fires, it closes the dialog and restores full opacity. A touch listener
 * dims the button while it is pressed. show and dismiss do nothing while the host BaseActivity
 * reports it is not created.
 */
package com.module.user.profile.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.AudioRecordButton
import com.sollelix.android.common.view.dialog.widget.dialogs.BaseDialog
import com.module.user.R

class RecordAudioDialog(context: Context, private val recordListener: RecordAudioDialog.OnRecordFinishedListener) : BaseDialog<RecordAudioDialog>(context, 0.toByte()) {


    /**
     * The same value is passed to the button through setMinDuration and used in the
     * short-recording toast, so the two stay in step. Its unit is not shown.
     */
    private var minDuration = 5


    fun getMinDuration(): Int {
        return minDuration
    }

    override fun createView(): View {

        val view = View.inflate(context, R.layout.dialog_record_audio, null)

        return view
    }

    override fun show() {
        val context = context
        // Only a BaseActivity host is checked; any other context always goes on to super.show().
        if (context is BaseActivity) {
            if (!context.isActivityCreated) {
                return
            }
        }
        super.show()
    }

    override fun dismiss() {
        val context = context
        // While a BaseActivity host is not created, the dismiss request is dropped and the dialog
        // stays as it is.
        if (context is BaseActivity) {
            if (!context.isActivityCreated) {
                return
            }
        }
        super.dismiss()
    }


    override fun initViews() {

        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setGravityTop()

        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setRecordListener {
            filePath, duration ->
            if (isShowing) {
                cancel()
            }

            recordListener.onFinishedRecord(this@RecordAudioDialog, filePath, duration)

        }

        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setShortUpListener {
            var context = context
            // String.format puts minDuration into the format placeholder of the
            // user_common_record_short resource.
            ToastUtils.makeToast(context, String.format(context.getString(R.string.user_common_record_short), minDuration), Toast.LENGTH_SHORT)
        }

        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setOnDismissListener {
            if (isShowing) {
                cancel()
            }
            (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.alpha = 1.0f
        }


        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.alpha = 0.7f
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.alpha = 1f
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // which drives the recording, still runs.
                return false
            }

        })

        (findViewById<View>(R.id.record_button) as AudioRecordButton?)?.setMinDuration(minDuration)

        // Stretch the dialog to the screen's short side
        val layoutParams = window?.attributes
        // Using the short side gives the same width in portrait and landscape.
        layoutParams?.width = ScreenUtils.getScreenShortSide(context)
        window?.attributes = layoutParams

    }


    interface OnRecordFinishedListener {
        fun onFinishedRecord(dialog: DialogInterface, filePath: String, duration: Int)
    }
}
