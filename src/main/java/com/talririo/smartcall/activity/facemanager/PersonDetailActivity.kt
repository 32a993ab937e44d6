/*
 * Shows one person's face record taken from the intent and lets the user change its type, its
 * attention flag and its name, or delete it. Each edit first updates info and the views, then
 * sends its request through FaceManagerPresenter or that presenter's face-operation presenter. A
 * failure puts the old value back. A success sets an activity result extra and posts a FaceEvent
 * on EventBus. The field type holds the last confirmed person type, and current holds its index
 * into PERSON_TYPE, whose indices line up with TITLE. onCreate must build the presenter and find
 * current before initView, and it listens for UpdateEvent until onDestroy.
 */
package com.talririo.smartcall.activity.facemanager

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.talririo.jiafeigou.R
import com.talririo.publicApi.DswLog
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.ai.NewEditFaceNameFragment
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.base.FaceEvent
import com.talririo.smartcall.base.UpdateEvent
import com.talririo.smartcall.dialog.ItemSelectDialog
import com.talririo.smartcall.oss.OssHelper
import com.talririo.smartcall.utils.ActivityUtils
import com.talririo.smartcall.utils.NotifyDialog
import com.talririo.smartcall.utils.ToastUtil
import com.talririo.smartcall.widget.CircleImageView
import com.talririo.smartcall.widget.ConfigItemLayout

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the FaceManagerView, so the presenter reports type-change and delete outcomes to these
 * overrides. The list callbacks do nothing or only show a toast.
 */
class PersonDetailActivity : BaseActivity(), View.OnClickListener, FaceManagerPresenter.FaceManagerView {
    override fun onBadNetwork() {
        showConfirmedType()
    }

    /** A type change that failed goes back to the type the server last confirmed. */
    private fun showConfirmedType() {
        info?.person_type = type!!
        // indexOf returns -1 for a type missing from PERSON_TYPE, and maxOf turns that into 0. For
        // example, an unknown type shows TITLE[0].
        findViewById<TextView>(R.id.identity).text = FaceManagerPresenter.TITLE!![maxOf(0, FaceManagerPresenter.PERSON_TYPE!!.indexOf(type!!))]
    }

    override fun onFaceDeleteSuccess(faces: MutableList<Int>?) {
        ToastUtil.showSuccessToast(this, this.getString(R.string.DELETED_SUC))
        // The caller gets delete_result set to true in the returned intent before this screen
        // closes.
        setResult(RESULT_OK, this.intent.putExtra("delete_result", true))
        this.finish()
    }

    override fun onFaceDeleteFailed() {
        ToastUtil.showFailToast(this, this.getString(R.string.Cloud_Delete_fail))
        // Also puts the type label and info back to the confirmed type, so a type chosen but not
        // yet confirmed is dropped.
        showConfirmedType()

    }

    override fun onFirstLoadFaceManagerList() {
    }

    override fun onFaceManagerListTimeout() {
        ToastUtil.showToast(this, getString(R.string.Request_TimeOut))
    }

    override fun onReceiveFaceManagerList(listPersonBody: FaceOperationPresenter.BodyHeader?) {

    }

    override fun onEmptyFaceManagerList() {
    }

    override fun onOperateSuccess(faces: MutableList<Int>?) {
        ToastUtil.showSuccessToast(this, this.getString(R.string.PWD_OK_2))
        // info already holds the type chosen in onConfirm, so this extra carries the new type.
        setResult(RESULT_OK, this.intent.putExtra("change_type_reqest", info?.person_type as Serializable?))
        // Two events are posted, one for the previous type and one for the new type, so listeners
        // for both types receive an update.
        EventBus.getDefault().post(FaceEvent(type!!))
        // type still holds the old value at this point. It is overwritten only after both posts,
        // so moving that assignment above the posts would post the new type twice.
        EventBus.getDefault().post(FaceEvent(info!!.person_type))
        type = info!!.person_type
    }

    lateinit var mTitleView: TextView

    /**
     * Holds the type the server last confirmed: read from the extra in onCreate and updated after
     * each successful change, so edits are compared against it. The posts below use type!!, which
     * throws if the extra carried no person.
     */
    var type : Int? = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_detail)
        // info stays null when the extra is missing, and type then becomes null as well.
        info = intent.getParcelableExtra("person_id")
        type = info?.person_type
        mManagerProvider = FaceManagerProvider()
        mPresenter = FaceManagerPresenter(this, mManagerProvider, this)

        // Looks for type in PERSON_TYPE. If it is not found, current stays 0, so TITLE[0] is shown
        // and preselected. This must run before initView, which reads current.
        for (index in 0 until FaceManagerPresenter.PERSON_TYPE!!.size) {
            if (FaceManagerPresenter.PERSON_TYPE!![index] == type) {
                current = index
                break
            }
        }
        setTitle(R.string.MESSAGES_FACE_INFO)
        initView()
        // Registered only after the views exist, because onEvent writes to them. onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

    }

    /**
     * Index of the loaded type in PERSON_TYPE and TITLE. It seeds the dialog's preselection and is
     * not changed by later type edits.
     */
    var current = 0
    /**
     * The person being shown. Edits are written into it before the server replies.
     */
    var info: FaceOperationPresenter.Person? = null

    private fun initView() {
        var url: GlideUrl? = null

        try {
            // Any exception thrown while signing is logged and leaves url null, which leads to the
            // placeholder below.
            url = OssHelper.applySinger(-1, info?.face_url)
        } catch (e: Exception) {
            DswLog.e(e.message)
            e.printStackTrace()
        }
        // Without a signed URL the placeholder is set directly. Otherwise Glide loads the URL,
        // caches it on disk and shows the placeholder if the load fails.
        if (url == null)
            findViewById<CircleImageView>(R.id.img_photo).setImageResource(R.drawable.avatar_placeholder)
        else
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.avatar_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<CircleImageView>(R.id.img_photo))

        findViewById<TextView>(R.id.name_tv).setText(info?.person_name)
        findViewById<TextView>(R.id.name).setText(info?.person_name)
        findViewById<TextView>(R.id.identity).setText(FaceManagerPresenter.TITLE!![current])
        findViewById<ConfigItemLayout>(R.id.attention).setChecked(info?.is_star!!)
        // A missing name is formatted as an empty string.
        findViewById<TextView>(R.id.attention_desc).text = this.getString(R.string.TOP_ATTENTION_DESCRIPTION, info?.person_name ?: "")
        initSeletor()

        // The click listeners and the switch listener are attached only when a person was loaded
        // from the intent.
        if (info != null) {
            findViewById<TextView>(R.id.delete_person).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.identity_view).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.name_view).setOnClickListener(this)
            findViewById<ConfigItemLayout>(R.id.attention).setOnCheckedChangeListener { _, isChecked ->
                // A switch turned back after a failure already matches info and sends nothing.
                if (info!!.is_star == isChecked) return@setOnCheckedChangeListener
                info!!.is_star = isChecked
                // undo reverses both info and the switch when the reply is no network, a timeout
                // or an error.
                val undo = {
                    info!!.is_star = !isChecked
                    findViewById<ConfigItemLayout>(R.id.attention).setChecked(!isChecked)
                }
                mPresenter?.getFaceOperatePresenterInstance()?.attentionUser(info!!.person_id, isChecked, object : FaceOperationPresenter.FaceOperationDelegate {
                    override fun onOperationNoNetwork() {
                        ToastUtil.showToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.OFFLINE_ERR_1))
                        undo()
                    }

                    override fun onOperationTimeout() {
                        ToastUtil.showToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.Request_TimeOut))
                        undo()
                    }

                    override fun onOperationError() {
                        ToastUtil.showFailToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.SETTINGS_FAILED))
                        undo()
                    }

                    override fun onLoading() {

                    }


                    override fun onFaceOperationPermissionDenied() {

                    }

                    override fun onFaceOperationInvalidParams() {

                    }

                    override fun onDismissLoading() {
                    }

                    override fun onFaceOperationSuccess() {
                        ToastUtil.showSuccessToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.PWD_OK_2))
                        // Returns the new attention state as attention_result. The person type has
                        // not changed, so a single FaceEvent is posted with type.
                        setResult(RESULT_OK, this@PersonDetailActivity.intent.putExtra("attention_result", isChecked))
                        EventBus.getDefault().post(FaceEvent(type!!))
                    }
                })
            }
        }
    }

    /**
     * Created by initSeletor and shown when identity_view is clicked.
     */
    var dialog: ItemSelectDialog? = null
    private fun initSeletor() {
        // Built with TITLE as its items and current preselected. The entry TITLE[i] corresponds to
        // the type PERSON_TYPE[i].
        dialog = ItemSelectDialog()
        dialog?.updateItem(FaceManagerPresenter.TITLE)
        dialog?.updateIndex(current)
        dialog?.setOnDialogListener(object : ItemSelectDialog.OnDialogListener {
            override fun onCancle() {
                dialog?.dismiss()
            }

            override fun onConfirm(currentIndex: Int) {
                findViewById<TextView>(R.id.identity).text = FaceManagerPresenter.TITLE!![currentIndex]
                // The new type is stored on info before the request is sent. A request goes out
                // only when the chosen type differs from the type last confirmed.
                info?.person_type = FaceManagerPresenter.PERSON_TYPE!![currentIndex]
                dialog?.dismiss()
                // For example, if type is 2 and the chosen index maps to 2 in PERSON_TYPE, nothing
                // is sent. Otherwise the result comes back through the FaceManagerView overrides
                // above.
                if (type != info?.person_type) {
                    mPresenter.changePersonType(info?.person_id, info!!.person_type)
                }
            }
        })
    }

    /**
     * Each branch compares v with a freshly looked-up view, matching the three views that initView
     * gave this listener.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ConstraintLayout>(R.id.identity_view)) {
            dialog?.show(supportFragmentManager, "pickitem")
        } else if (v == findViewById<TextView>(R.id.delete_person)) {
            showDeleteWarning()
        } else if (v == findViewById<ConstraintLayout>(R.id.name_view)) {
            // The name editor opens filled with the current name and slides in over the content
            // view.
            var fragment = NewEditFaceNameFragment.newInstance(info?.person_name)
            ActivityUtils.addFragmentSlideInFromRight(supportFragmentManager, fragment, android.R.id.content)
        }
    }

    private fun showDeleteWarning() {
        val warnDialog = NotifyDialog(this)
        // The dialog cannot be cancelled, so the user can leave it only through its two buttons.
        warnDialog.setCancelable(false)
        warnDialog.setButtonText(R.string.CANCEL, R.string.DELETE)
        // The delete handler sends the request without dismissing the dialog. Its outcome arrives
        // in onFaceDeleteSuccess or onFaceDeleteFailed.
        warnDialog.show(this.getString(R.string.DELETE_REGISTER_FACE, info?.person_name),
                { v ->
                    warnDialog.dismiss()
                },
                { v ->
                    mPresenter.deleteManagedFaceById(info!!.person_id)
                })
    }

    /**
     * The rename is sent only when the name differs from the current one. The labels and info
     * change before the server replies and go back to the old name on failure.
     */
    @Subscribe
    fun onEvent(event: UpdateEvent) {
        println("DHG 接收到AccessEvent：$event")
        var newName = event.str
        // Kotlin's nullable equals treats two nulls as equal, so a null name arriving while the
        // current name is null sends nothing.
        if (!newName.equals(info?.person_name)) {
            // Captured before anything changes, so undo can restore both labels and info.
            val oldName = info?.person_name
            val undo = {
                findViewById<TextView>(R.id.name_tv).text = oldName
                findViewById<TextView>(R.id.name).text = oldName
                info?.person_name = oldName
            }
            findViewById<TextView>(R.id.name_tv).text = newName
            findViewById<TextView>(R.id.name).text = newName
            info?.person_name = newName
            var presenter = mPresenter.getFaceOperatePresenterInstance()
            presenter.renamePerson(info!!.person_id, newName, object : FaceOperationPresenter.FaceOperationDelegate {

                override fun onOperationNoNetwork() {
                    ToastUtil.showToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.OFFLINE_ERR_1))
                    undo()
                }

                override fun onOperationTimeout() {
                    ToastUtil.showToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.Request_TimeOut))
                    undo()
                }

                override fun onOperationError() {
                    ToastUtil.showFailToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.SETTINGS_FAILED))
                    undo()
                }

                override fun onLoading() {

                }

                override fun onFaceOperationPermissionDenied() {

                }

                override fun onFaceOperationInvalidParams() {

                }

                override fun onDismissLoading() {

                }

                override fun onFaceOperationSuccess() {
                    ToastUtil.showSuccessToast(this@PersonDetailActivity, this@PersonDetailActivity.getString(R.string.PWD_OK_2))
                    // rename_result carries the new name back to the caller.
                    setResult(RESULT_OK, this@PersonDetailActivity.intent.putExtra("rename_result", newName))
                    EventBus.getDefault().post(FaceEvent(type!!))
                }
            })
        }
    }

    /**
     * Both lateinit fields are assigned in onCreate. Reading either one earlier throws.
     */
    lateinit var mManagerProvider: FaceManagerProvider
    lateinit var mPresenter: FaceManagerPresenter

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no UpdateEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }


}
