/*
 * Bottom-anchored dialog that offers a picture download and, when cloud storage is open, a video
 * download, passing the choice to a Callback supplied through setCallback.
 */
package com.talririo.smartcall.activity.message

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.talririo.jiafeigou.R

class DownloadMsgDialog(context: Context, isCloudOpen: Boolean) : Dialog(context, R.style.func_custom_dialog) {
    private var mCallback: Callback? = null

    init {
        setContentView(R.layout.dialog_download_pic_video)
        val picView = findViewById<TextView>(R.id.download_pic)
        val videoView = findViewById<TextView>(R.id.download_video)
        // With cloud closed, the video option is both hidden and left without a listener.
        if (isCloudOpen) {
            videoView.visibility = View.VISIBLE
        } else {
            videoView.visibility = View.GONE
        }

        picView.setOnClickListener(View.OnClickListener {
            // Clicks made before setCallback, or after it is set to null, are ignored, and the
            // dialog never dismisses itself on a click.
            if (mCallback != null) {
                mCallback!!.downloadPic()
            }
        })
        if (isCloudOpen) {
            videoView.setOnClickListener(View.OnClickListener {
                if (mCallback != null) {
                    mCallback!!.downloadVideo()
                }
            })
        }
        window!!.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
    }

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    interface Callback {
        fun downloadPic()

        fun downloadVideo()
    }
}
