/*
 * Shows two three-column grids of value-added services and handles taps on them: one grid holds
 * four built-in entries and the other a single third-party entry. onCreate fills both backing
 * lists through initServiceType before any adapter exists. It then gives each RecyclerView a
 * ServiceTypeAdapter whose click listener switches on the tapped position. Positions follow the
 * order in which initServiceType appends entries, so reordering those calls changes which tile
 * triggers which action.
 */
package com.talririo.smartcall.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.websupport.WebViewActivity
import com.talririo.smartcall.adapter.ServiceTypeAdapter
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.oss.OssJumper
import com.talririo.smartcall.utils.HtmlUrlGetter
import com.talririo.smartcall.utils.MtaManager

class MoreServiceActivity : BaseActivity() {
    var adapter: ServiceTypeAdapter? = null
    var thirdPartAdapter: ServiceTypeAdapter? = null
    /**
     * Backing data for the first grid, in display order; position 0 must stay the cloud entry
     * because the click handler keys on the index, not on the ServiceType it receives.
     */
    val list = arrayListOf<ServiceType>()
    val thirdList = arrayListOf<ServiceType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapters are built, since each adapter is handed these lists at
        // construction; resources are already usable here even though no layout is set yet.
        initServiceType()
        setContentView(R.layout.more_service_layout)
        setTitle(R.string.VALUE_ADDED_SERVICES_3_4_0)
        findViewById<RecyclerView>(R.id.service_rvList).layoutManager = GridLayoutManager(this@MoreServiceActivity, 3)
        var adapter = ServiceTypeAdapter(this@MoreServiceActivity, list)
        this.adapter = adapter
        adapter.setOnItemClickListener(object : ServiceTypeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, serviceType: ServiceType) {
                // Only position 0 has an action; taps on the three detection tiles at positions 1
                // to 3 fall through the when and do nothing.
                when (position) {
                    0 -> {
                        MtaManager.trackCustomEvent(this@MoreServiceActivity,"CloudStorage_Service","CloudStorage_Service_Device List")
                        // The analytics event is logged first, then the page is opened through
                        // OssJumper with page type 1.
                        OssJumper.OssJumperBuilder(this@MoreServiceActivity)
                                .setPageType(1)
                                .build()
                                .jump()
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.service_rvList).adapter = adapter


        findViewById<RecyclerView>(R.id.third_service_rvList).layoutManager = GridLayoutManager(this, 3)
        var thirdAdapter = ServiceTypeAdapter(this, thirdList)
        this.thirdPartAdapter = thirdAdapter
        thirdAdapter.setOnItemClickListener(object : ServiceTypeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, serviceType: ServiceType) {
                // The third-party grid holds a single entry, so position 0 is its only tile.
                when (position) {
                    0 -> {
                        MtaManager.trackCustomEvent(this@MoreServiceActivity,"Alexa_Service","Alexa_service_introduction")
                        // The web screen gets its title and address through the page_title and
                        // web_url extras.
                        val intent: Intent = Intent(this@MoreServiceActivity, WebViewActivity::class.java)
                        intent.putExtra("page_title", resources.getString(R.string.VALUE_ADDED_SERVICES_THIRD_PARTY_INTERFACE_SERVICE_ALEXA_3_4_1))
                        intent.putExtra("web_url", HtmlUrlGetter.getAlexaPageUrl(this@MoreServiceActivity))
                        startActivity(intent)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.third_service_rvList).adapter = thirdAdapter
    }

    /**
     * Appends rather than replaces, so a second call would show every tile twice; onCreate calls
     * it once. Four entries in a three-column grid lay out as one full row plus one tile.
     */
    fun initServiceType() {

        //第一部分 加入普通的服务类型
        list.add(ServiceType(R.drawable.icon_cloud_service, resources.getString(R.string.Cloud_service)))
        list.add(ServiceType(R.drawable.icon_human_disable, resources.getString(R.string.VALUE_ADDED_SERVICES_HUMAN_DETECTION_3_4_0)))
        list.add(ServiceType(R.drawable.icon_zoo_disable, resources.getString(R.string.VALUE_ADDED_SERVICES_ANIMAL_DETECTION_3_4_0)))
        list.add(ServiceType(R.drawable.icon_westling_disable, resources.getString(R.string.VALUE_ADDED_SERVICES_DANGER_DETECTION_3_4_0)))

        //第二部分  加入Alexa的服务类型
        thirdList.add(ServiceType(R.drawable.icon_alexa, resources.getString(R.string.VALUE_ADDED_SERVICES_THIRD_PARTY_INTERFACE_SERVICE_ALEXA_3_4_1)))
    }

}
