/*
 * Shows one face picture full screen, loaded by Glide from the "face_url" extra, and closes on the
 * first touch.
 */
package com.talririo.smart.plugin.ui.doorrecord

import android.view.MotionEvent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talririo.jiafeigou.R
import com.talririo.smart.plugin.ui.BaseActivity

class ShowPicActivity : BaseActivity() {
    override fun initView() {
        val mImgUrl = intent.getStringExtra("face_url") ?: ""
        val mImageView = findViewById<ImageView>(R.id.large_img)
        Glide.with(this)
                .load(mImgUrl)
                .into(mImageView)
    }

    override fun layoutRes(): Int {
        return R.layout.home_door_record_photo
    }

    override fun useCommonTitle(): Boolean {
        return false
    }

    /**
     * Every touch event closes the screen. The 0 means no enter animation, and the current screen
     * leaves with zoom_exit.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        finish()
        overridePendingTransition(0, R.anim.zoom_exit)
        return super.onTouchEvent(event)


    }
}
