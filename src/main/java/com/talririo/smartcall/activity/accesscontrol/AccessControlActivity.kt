/*
 * Builds a device picker from the enabled scene data in DevicePropsManager, with the mode chosen
 * by the "type" intent extra. The attendance and door-access modes filter devices synchronously by
 * their os capability. The "register_face" mode instead asks FaceOperationPresenter for face data
 * per device and keeps the matching devices. Every mode fills the shared deviceList, and
 * initAdapter then shows it through a new SearchResultAdapters. In register_face mode the adapter
 * is created only inside the presenter callback. The search bar opens SearchActivity with the same
 * type, and the next button hands the selected devices to RegisterFaceActivity and closes this
 * screen.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.ai.RegisterFaceActivity
import com.talririo.smartcall.activity.main.FeatureReddotManger
import com.talririo.smartcall.activity.main.SearchActivity
import com.talririo.smartcall.adapter.SearchResultAdapters
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.entity.msg.MsgCidData
import com.talririo.smartcall.oss.entity.OssState
import com.talririo.smartcall.utils.DeviceParamUtil
import com.talririo.smartcall.utils.DevicePropsManager
import com.talririo.smartcall.widget.ListDividerLineDecoration

import java.util.ArrayList

class AccessControlActivity: BaseActivity(), View.OnClickListener  {
    /**
     * Assigned only by initAdapter; a later call replaces it with a new adapter over the same
     * deviceList.
     */
    private lateinit var searchResultAdapters: SearchResultAdapters<MsgCidData>
    /**
     * Filled by initData for the attendance and door modes, or by the register_face callback;
     * initAdapter passes this same list to the adapter.
     */
    var deviceList = mutableListOf<MsgCidData>()
    var type: String? = ""
    var ossState: OssState? = null
    private var presenter: FaceOperationPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_control)
        // A missing extra becomes "", which matches no branch of the when below, so no title is
        // set and no adapter is created.
        type = intent.getStringExtra("type") ?:""
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.ACCESS_MANAGER_ITEM)
        // Starts disabled; only the adapter's item-select listener set in initAdapter turns it
        // back on.
        findViewById<Button>(R.id.next_btn).isEnabled = false
        // Must run after type is read, because initData filters by type; in register_face mode it
        // adds nothing.
        initData()
        initView()
        when(type) {
            "kaoqin_control" -> {
                setTitle(getString(R.string.attendance_service))
                initAdapter()
            }
            "door_access_control" -> {
                setTitle(getString(R.string.AI_ACCESS_CONTROL_SERVICE))
                initAdapter()
            }
            "register_face" -> {
                ossState = OssState.getInstance()
                ossState!!.setCid("")
                presenter = FaceOperationPresenter(ossState!!)
                setTitle(getString(R.string.choose_device))
                presenter?.listDeviceFace("", object : FaceOperationPresenter.BaseFaceDelegate {
                    override fun onNext(bodyHeader: FaceOperationPresenter.BodyHeader?, result: Int) {
                        // Only a 200 result with a body counts as data; any other result skips the
                        // filtering and still reaches initAdapter, so the empty view is shown.
                        if (result == 200 && bodyHeader != null) {
                            with(bodyHeader as FaceOperationPresenter.AiDeviceFaceRepositoryBody) {
                                if (datas.isNotEmpty()) {
                                    val faces =  this.datas
                                    val deviceData = DevicePropsManager.getInstance().enableSceneData
                                    if (deviceData != null) {
                                        val list = deviceData.cidDataCompat
                                        if (list?.isNotEmpty() == true) {
                                            for (bean in faces) {
                                                // Entries with status 0 are skipped, and each other
                                                // entry copies face_used onto every device with the
                                                // same cid. For example, faces [A status 1 face_used
                                                // 3, B status 0] with devices [A, B, C] yield
                                                // deviceList [A] with face_count 3.
                                                if (bean.status!=0) {
                                                    list.forEach { deviceData ->
                                                        if (bean.cid == deviceData.cid) {
                                                            deviceData.face_count = bean.face_used
                                                            deviceList.add(deviceData)
                                                        }
                                                    }
                                                }
                                            }
                                            if (deviceList.isNotEmpty()) {
                                                // The right button toggles multi-select, and its
                                                // current label decides which state to enter.
                                                setRightBtn(R.string.mutiple_choice) {
                                                    if (mRightView.text == getString(R.string.mutiple_choice)) {
                                                        setRightBtn(R.string.CANCEL)
                                                        findViewById<Button>(R.id.next_btn).visibility = View.VISIBLE
                                                        searchResultAdapters.setEditMode(true)
                                                    } else {
                                                        setRightBtn(R.string.mutiple_choice)
                                                        findViewById<Button>(R.id.next_btn).visibility = View.GONE
                                                        searchResultAdapters.setEditMode(false)
                                                    }
                                                }
                                            } else {
                                                // With no matching device there is nothing to
                                                // select, so the multi-select button is hidden.
                                                mRightView.visibility = View.GONE
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every onNext result, success or not, so the list or empty view
                        // always reflects deviceList.
                        initAdapter()
                        searchResultAdapters.notifyDataSetChanged()
                    }

                    override fun onDismissLoading() {
                    }

                    override fun onLoading() {
                    }

                    override fun onOperationError() {
                    }

                    override fun onOperationNoNetwork() {
                    }

                    override fun onOperationTimeout() {
                    }
                })
            }
        }
        findViewById<Button>(R.id.next_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.search_view).setOnClickListener(this)
    }

    /**
     * Keeps only devices whose os reports the function for the current type; other types add
     * nothing here.
     */
    fun initData() {
        val data = DevicePropsManager.getInstance().enableSceneData
        if (data != null) {
            data.cidDataCompat?.let {
                if (it.isNotEmpty()) {
                    if ("kaoqin_control" == type) {
                        it.forEach { msgCidData ->
                            if (DeviceParamUtil.hasKaoqinFunction(msgCidData.os)) {
                                deviceList.add(msgCidData)
                            }
                        }
                    } else if ("door_access_control" == type) {
                        it.forEach { msgCidData ->
                            if (DeviceParamUtil.hasDoorAccessFunction(msgCidData.os)) {
                                deviceList.add(msgCidData)
                            }
                        }
                    }
                }
            }
        }
    }

    fun initView() {
        // Both views are looked up inside empty_access_container so the shared empty layout's icon
        // and text are customised for this screen.
        val icon = findViewById<View>(R.id.empty_access_container).findViewById<ImageView>(R.id.empty_icon)
        val textView = findViewById<View>(R.id.empty_access_container).findViewById<TextView>(R.id.empty_text)
        icon.setImageResource(R.drawable.no_data)
        textView.text = getString(R.string.AI_ACCESS_CONTROL_SERVICE_NO_DEVICE_SUPORT)
        textView.setTextColor(resources.getColor(R.color.text_333333))
    }
    fun initAdapter() {
        // An empty deviceList shows the empty container and hides data_view; any entry does the
        // reverse.
        findViewById<View>(R.id.empty_access_container).visibility = if (deviceList.size==0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.data_view).visibility = if (deviceList.size==0) View.GONE else View.VISIBLE
        searchResultAdapters =SearchResultAdapters(deviceList, this).apply {
            this.setType(type)
        }
        // The adapter reports whether anything is selected, and that flag enables or disables the
        // next button.
        searchResultAdapters.setItemSelectListener {
            findViewById<Button>(R.id.next_btn).isEnabled = it
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(ListDividerLineDecoration(this))
        findViewById<RecyclerView>(R.id.rv_list).adapter = searchResultAdapters
    }

    override fun onClick(v: View) {
        // Views are matched by identity with the ones found in this layout.
        if (v === findViewById<LinearLayout>(R.id.search_view)) {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("search_type", type)
            startActivity(intent)
        } else if (v === findViewById<Button>(R.id.next_btn)) {
            val devices = searchResultAdapters.selectedRegisterDevice
            // Two or more selections go through the multi_register path as a list; otherwise the
            // first selected id is sent as single_register.
            if (devices.size > 1) {
                RegisterFaceActivity.launch(this, devices as ArrayList<String>, "multi_register")
            } else {
                RegisterFaceActivity.launch(this, devices[0], "single_register")
            }
            // Finishing after the launch keeps this picker out of the back stack.
            finish()
        }
    }
}
