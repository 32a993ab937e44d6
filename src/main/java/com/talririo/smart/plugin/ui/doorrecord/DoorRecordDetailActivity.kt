package com.talririo.smart.plugin.ui.doorrecord

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.talririo.jiafeigou.R
import com.talririo.smart.base.utils.TimeUtils
import com.talririo.smart.plugin.data.bean.DoorAccess
import com.talririo.smart.plugin.ui.BaseActivity
import com.talririo.smartcall.oss.OssHelper

/** One door access record (extras info, hasReco, hasAuthorized, cid, alias); its photo opens ShowPicActivity. */
@Route(path = "/home/doorrecord")
class DoorRecordDetailActivity : BaseActivity() {

    override fun layoutRes() = R.layout.home_door_record_detail

    override fun useCommonTitle() = true

    override fun initView() {
        val info = intent.getParcelableExtra<DoorAccess>("info") ?: return
        initTilte(intent.getStringExtra("alias") ?: intent.getStringExtra("cid") ?: "")
        val photo = findViewById<ImageView>(R.id.record_photo)
        val url = OssHelper.applySinger(-1, info.face_url)
        Glide.with(this).load(url).into(photo)
        photo.setOnClickListener {
            startActivity(Intent(this, ShowPicActivity::class.java).putExtra("face_url", url?.toStringUrl()))
        }
        findViewById<TextView>(R.id.record_name).text =
                if (intent.getBooleanExtra("hasReco", false)) info.person_name else getString(R.string.stranger)
        findViewById<TextView>(R.id.record_state).setText(
                if (intent.getBooleanExtra("hasAuthorized", false)) R.string.authorized else R.string.unauthorized)
        findViewById<TextView>(R.id.record_time).text = TimeUtils.yMdHmsFormat(info.time * 1000)
    }
}
