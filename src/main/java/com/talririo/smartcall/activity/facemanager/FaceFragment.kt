/*
 * Shows a three-column grid of faces and lets the user delete them, or grant and revoke door or
 * attendance authorization for them. The presenter, the adapter and this fragment all share one
 * FaceManagerProvider: the presenter fills it and reports back through the FaceManagerView
 * callbacks, and the adapter is built on it. When both mAuthType and mAccessType are set, the
 * access-list calls page by create_time; otherwise the plain list pages by item offset. The
 * setters for type, auth type and access type must run before onCreateView and onResume, because
 * those read them to pick the views and the load call.
 */
package com.talririo.smartcall.activity.facemanager

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.base.AccessEvent
import com.talririo.smartcall.base.FaceEvent
import com.talririo.smartcall.base.MyApp
import com.talririo.smartcall.utils.NotifyDialog
import com.talririo.smartcall.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

class FaceFragment : Fragment(), FaceManagerPresenter.FaceManagerView,
        FaceManagerAdapter.SelectionChangedListener, LoadMoreHelper.OnLoadMoreListener,
        FaceManagerAdapter.OnItemClickListener, View.OnClickListener {

    var TAG = "FaceFragment"

    private val EMPTY_CID = ""
    /**
     * onClick compares this against allTypeFaceManagerCount: with 200 or more registered faces,
     * the register button shows a warning dialog instead of opening registration.
     */
    private val MAX_REGISTER_FACE_NUMBER = 200
    /**
     * Chooses which total from a ListPersonBody limits paging, and which types open the detail
     * screen on click.
     */
    private var mType = GroupPresent.DATA_TYPE.ALL
    /**
     * Filled from the PARAMETER_1 argument; passed with every access-list load and every
     * authorization request.
     */
    private var cid = EMPTY_CID
    /**
     * When mAuthType and mAccessType are both non-null, the fragment is in access mode: it loads
     * through loadAccessFaceManagerList and turns the delete button into an unauthorize action.
     */
    private var mAuthType: GroupPresent.AUTH_TYPE? = null
    private var mAccessType: GroupPresent.ACCESS_TYPE? = null
    /**
     * Set by the delete or assign click just before the presenter call, so that onOperateSuccess
     * knows which branch to take. It stays null when only plain face deletion has happened.
     */
    private var mAuthOperateType: GroupPresent.AUTH_OPERATE_TYPE? = null
    /**
     * While true, item clicks are ignored and onLoadMore requests nothing.
     */
    var mEditMode: Boolean = false
    /**
     * The person whose detail screen was last opened; onActivityResult edits this object in place.
     */
    private var mCurrentPerson: FaceOperationPresenter.Person? = null
    /**
     * Passed to both the presenter and the adapter in init, so items fed here are what the grid
     * and the paging code index into.
     */
    var mManagerProvider = FaceManagerProvider()
    private var mPresenter: FaceManagerPresenter? = null
    lateinit var mFaceManagerAdapter: FaceManagerAdapter
    lateinit var listView: RecyclerView

    lateinit var mDelete: Button
    lateinit var mAssign: Button
    lateinit var mSelectAll: Button
    lateinit var mAssignSelectAll: Button
    private lateinit var mLoadMoreHelper: LoadMoreHelper
    lateinit var mRegisterView: View
    private var mBottomMenuContainer: View? = null
    private var mBottomMenuContainer1: View? = null
    lateinit var mEmptyContainer: View
    var mCallback: Callback? = null
    /**
     * Runs from onActivityCreated, which comes after onCreateView but before onResume, so cid is
     * set before the first load. Without arguments, cid keeps its default.
     */
    fun parseIntent() {
        var args: Bundle? = arguments;
        if (null != args) {
            cid = args.getString("PARAMETER_1") ?: ""
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parseIntent();
    }

    /**
     * Forwards the type to the presenter and the provider so that loads and the stored items use
     * the same filter.
     */
    fun setType(type: GroupPresent.DATA_TYPE) {
        mType = type
        mPresenter?.setType(type)
        mManagerProvider.setType(type)
    }

    fun setAuthType(authType: GroupPresent.AUTH_TYPE?) {
        mAuthType = authType
    }

    fun setAccessType(operateType: GroupPresent.ACCESS_TYPE) {
        mAccessType = operateType
    }

    fun getPersonList(): List<FaceOperationPresenter.Person> {
        return mManagerProvider.personList;
    }

    lateinit var mGridLayoutManager: GridLayoutManager
    // The load-more footer spans the whole row
    private val mSpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With the span count of 3 set in onCreateView, the footer takes all 3 cells and each
            // face takes 1.
            return if (mFaceManagerAdapter.isLoadMoreView(position)) mGridLayoutManager.spanCount else 1
        }
    }

    /**
     * The adapter already exists from init, so it can be attached here, before LoadMoreHelper
     * binds to the RecyclerView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_face_manager, container, false)
        mGridLayoutManager = GridLayoutManager(inflater.context, 3)
        mGridLayoutManager.setSpanSizeLookup(mSpanSizeLookup)
        listView = view.findViewById(R.id.face_list)
        listView.layoutManager = mGridLayoutManager
        listView.adapter = mFaceManagerAdapter
        mLoadMoreHelper = LoadMoreHelper(listView)
        mLoadMoreHelper.setOnLoadMoreListener(this)
        mEmptyContainer = view.findViewById(R.id.empty_container)
        mContentAndStateSwitcher = view.findViewById(R.id.content_and_state_switcher)
        mErrorLayoutContent = view.findViewById(R.id.net_work_error_picture)
        mConfirm = view.findViewById(R.id.confirm)
        mProgressBar = view.findViewById(R.id.progress)
        mBottomMenuContainer = view.findViewById(R.id.bottom_menu_container)
        mBottomMenuContainer1 = view.findViewById(R.id.bottom_menu_container1)
        mRegisterView = view.findViewById(R.id.register_face)
        mRegisterView.setOnClickListener(this)
        mFaceManagerAdapter.setSelectionChangedListener(this)
        mDelete = view.findViewById(com.talririo.jiafeigou.dobyrelease.R.id.delete)
        mDelete.setOnClickListener(this)
        mAssign = view.findViewById(R.id.assign)
        mAssign.setOnClickListener(this)
        mSelectAll = view.findViewById(R.id.select_all)
        mSelectAll.setOnClickListener(this)
        mAssignSelectAll = view.findViewById(R.id.assign_select_all)
        mAssignSelectAll.setOnClickListener(this)
        // This reads mAccessType only once, so setAccessType called after the view exists will not
        // change the register button.
        setViewByType()
        return view
    }

    private fun setViewByType() {
        mRegisterView.visibility = if (mAccessType == null) View.VISIBLE else View.GONE
    }

    /**
     * Each resume clears the provider and reloads from the start, using offset 0 in plain mode or
     * time 0 in access mode. This also refreshes the list after returning from the registration or
     * detail screens.
     */
    override fun onResume() {
        super.onResume()
        mManagerProvider.reset()
        if (mAccessType != null && mAuthType != null) {
            mPresenter?.setType(mType)
            mPresenter?.loadAccessFaceManagerList(mAuthType!!.value, mAccessType!!.value, 0, cid)
        } else {
            mPresenter?.setType(mType)
            mPresenter?.loadFaceManagerList(0, "")
        }
        if (mAccessType == GroupPresent.ACCESS_TYPE.KAOQIN_UNAUTH
                || mAccessType == GroupPresent.ACCESS_TYPE.DOOR_UNAUTH) {
            // For the two unauthorized types, edit mode opens at once if the adapter holds items
            // at this moment, so the assign menu is shown without a separate edit toggle.
            setEditMode(mFaceManagerAdapter.itemCount > 0)
        }
        mCallback?.updateEditMode(mEditMode, mFaceManagerAdapter.itemCount > 0);
        mFaceManagerAdapter.notifyDataSetChanged()
    }

    /**
     * The unauthorized types use the second bottom menu, which holds assign and its select-all.
     * Every other type uses the first menu, with delete disabled until onSelectionChanged enables
     * it. The callback is always told whether any items exist.
     */
    fun setEditMode(editMode: Boolean) {
        mEditMode = editMode
        mFaceManagerAdapter.setEditMode(editMode)
        when (mAccessType) {
            GroupPresent.ACCESS_TYPE.KAOQIN_UNAUTH, GroupPresent.ACCESS_TYPE.DOOR_UNAUTH -> {
                mBottomMenuContainer1?.visibility = if (mEditMode) View.VISIBLE else View.GONE
            }
            GroupPresent.ACCESS_TYPE.KAOQIN_AUTH -> {
                mBottomMenuContainer?.visibility = if (mEditMode) View.VISIBLE else View.GONE
                setDeleteEnable(false)
            }
            else -> {
                mBottomMenuContainer?.visibility = if (mEditMode) View.VISIBLE else View.GONE
                setDeleteEnable(false)
            }
        }

        mCallback?.updateEditMode(editMode, mFaceManagerAdapter.itemCount > 0);
    }

    override fun onEmptyFaceManagerList() {
        Log.e(TAG, "onEmptyFaceManagerList")
        // Child 0 of the switcher holds the list and the empty view; child 1 holds the progress
        // and error panel.
        mContentAndStateSwitcher.displayedChild = 0
        listView.visibility = View.GONE
        mEmptyContainer.visibility = View.VISIBLE
        setEditMode(false)
    }

    /**
     * For a ListPersonBody with mType VIP, vip_count 5, black_count 2, white_count 3 and count 10:
     * the paging total is 5, the subtitle gets [5, 2, 3] and the title gets 10. These stored
     * counts are what onFaceDeleteSuccess later reposts.
     */
    override fun onReceiveFaceManagerList(listPersonBody: FaceOperationPresenter.BodyHeader) {
        var count = 0
        val counts = IntArray(3)
        when (listPersonBody) {
            is FaceOperationPresenter.ListPersonBody -> {
                mManagerProvider.feedFaceManagerItems(listPersonBody.data, false)
                // VIP, blacklist and whitelist have their own total; ALL takes the count of all
                // faces. The type total limits onLoadMore.
                count = when (mType) {
                    GroupPresent.DATA_TYPE.VIP -> listPersonBody.vip_count;
                    GroupPresent.DATA_TYPE.BLACKLIST -> listPersonBody.black_count;
                    GroupPresent.DATA_TYPE.WHITELIST -> listPersonBody.white_count;
                    else -> listPersonBody.count
                }
                counts[0] = listPersonBody.vip_count;
                counts[1] = listPersonBody.black_count;
                counts[2] = listPersonBody.white_count;
                mManagerProvider.feedFaceManagerTotalCount(count)
                mManagerProvider.allTypeFaceManagerCount = listPersonBody.count
                mManagerProvider.typeFaceManagerCount = counts
                mCallback?.updateTitleView(listPersonBody.count);
                mCallback?.updateSubTitleView(counts)
                mContentAndStateSwitcher.displayedChild = 0
                listView.visibility = View.VISIBLE
                mEmptyContainer.visibility = View.GONE
                setEditMode(false)
                mFaceManagerAdapter.calculateDataSetChanged()
            }
            is FaceOperationPresenter.ListCameraPersonBody -> {
                mManagerProvider.feedFaceManagerItems(listPersonBody.data, false)
                // Unauthorized types page against unauthorized_count and enter edit mode only when
                // it is above 0. Authorized types page against authorized_count and leave edit
                // mode. Any other access type keeps count at 0, so the total is 0 and onLoadMore
                // never asks for more.
                count = when (mAccessType) {
                    GroupPresent.ACCESS_TYPE.KAOQIN_UNAUTH, GroupPresent.ACCESS_TYPE.DOOR_UNAUTH -> {
                        count = listPersonBody.unauthorized_count
                        setEditMode(count > 0)
                        count
                    }
                    GroupPresent.ACCESS_TYPE.KAOQIN_AUTH, GroupPresent.ACCESS_TYPE.DOOR_AUTH -> {
                        count = listPersonBody.authorized_count
                        setEditMode(false)
                        count
                    }
                    else -> {
                        count
                    }
                }
                mManagerProvider.feedFaceManagerTotalCount(count)
                mContentAndStateSwitcher.displayedChild = 0
                listView.visibility = View.VISIBLE
                mEmptyContainer.visibility = View.GONE
                mFaceManagerAdapter.calculateDataSetChanged()
            }
        }
    }

    override fun onFaceManagerListTimeout() {
        Log.e(TAG, "onFaceManagerListTimeout")
        var errorMsg = resources.getString(R.string.Item_LoadFail);
        setErrorLayout(errorMsg);
    }

    lateinit var mErrorLayoutContent: TextView;
    lateinit var mConfirm: Button;
    lateinit var mProgressBar: ProgressBar;
    /**
     * Shows the message with the confirm button on the state side of the switcher, hides the
     * spinner and leaves edit mode. It is shared by timeout and bad-network errors.
     */
    private fun setErrorLayout(message: String) {
        mContentAndStateSwitcher.displayedChild = 1;
        mProgressBar.visibility = View.GONE;
        mErrorLayoutContent.visibility = View.VISIBLE;
        mErrorLayoutContent.text = message;
        mConfirm.visibility = View.VISIBLE;
        setEditMode(false);
    }

    lateinit var mContentAndStateSwitcher: ViewSwitcher
    /**
     * Shows the spinner alone on the state side until a list, an empty result or an error replaces
     * it.
     */
    override fun onFirstLoadFaceManagerList() {
        Log.e(TAG, "onFirstLoadFaceManagerList")
        mContentAndStateSwitcher.displayedChild = 1;
        mProgressBar.visibility = View.VISIBLE;
        mErrorLayoutContent.visibility = View.GONE;
        mConfirm.visibility = View.GONE;
    }

    /**
     * Removes the deleted indices from the provider and from the adapter's selection before
     * recalculating, so that the selection does not point at removed rows. If nothing is left, it
     * falls through to the empty view.
     */
    override fun onFaceDeleteSuccess(indexList: MutableList<Int>?) {
        Log.e(TAG, "onFaceDeleteSuccess:" + indexList);
        mManagerProvider.removeFaceItemsByIndexList(indexList)
        mFaceManagerAdapter.clearSelectionList(indexList);
        mFaceManagerAdapter.calculateDataSetChanged();
        mCallback?.updateTitleView(mManagerProvider.allTypeFaceManagerCount);
        mCallback?.updateSubTitleView(mManagerProvider.typeFaceManagerCount);
        setEditMode(false);
        if (mManagerProvider.faceManagerListCount == 0) {
            onEmptyFaceManagerList()
        }
    }


    override fun onFaceDeleteFailed() {
        Log.e(TAG, "onFaceDeleteFailed")
        ToastUtil.showFailToast(context, resources.getString(R.string.Cloud_Delete_fail));
    }

    override fun onBadNetwork() {
        Log.e(TAG, "onBadNetwork: ");
        val errorMsg = resources.getString(R.string.NO_NETWORK_DOOR);
        setErrorLayout(errorMsg);
    }

    /**
     * The branch depends on the last delete or assign click. Revoking removes the rows and leaves
     * edit mode. Granting removes the rows, posts an AccessEvent, deselects everything and
     * finishes the host activity. The toast follows either branch, and also appears when
     * mAuthOperateType is null.
     */
    override fun onOperateSuccess(indexList: MutableList<Int>?) {
        if (mAuthOperateType == GroupPresent.AUTH_OPERATE_TYPE.DOOR_UNAUTH
                || mAuthOperateType == GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_UNAUTH) {
            Log.e(TAG, "onOperateSuccess:" + indexList);
            mManagerProvider.removeFaceItemsByIndexList(indexList)
            mFaceManagerAdapter.clearSelectionList(indexList);
            mFaceManagerAdapter.notifyDataSetChanged();
            setEditMode(false);
            if (mManagerProvider.faceManagerListCount == 0) {
                onEmptyFaceManagerList()
            }
        } else if (mAuthOperateType == GroupPresent.AUTH_OPERATE_TYPE.DOOR_AUTH
                || mAuthOperateType == GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_AUTH) {
            Log.e(TAG, "onOperateSuccess:" + indexList);
            mManagerProvider.removeFaceItemsByIndexList(indexList)
            mFaceManagerAdapter.clearSelectionList(indexList);
            mFaceManagerAdapter.notifyDataSetChanged();
            if (mManagerProvider.faceManagerListCount == 0) {
                onEmptyFaceManagerList()
            }
            EventBus.getDefault().post(AccessEvent());
            mFaceManagerAdapter.select(false);
            activity?.finish();
        }
        ToastUtil.showFailToast(context, resources.getString(R.string.PWD_OK_2));
    }

    /**
     * Selecting any item enables both actions. A deselection disables them only once the selection
     * is null or empty, so clearing one of three selected items keeps them enabled.
     */
    override fun onSelectionChanged(selection: MutableList<Int>?, selected: Boolean) {
        if (selected) {
            setDeleteEnable(true)
            setAssignEnable(true)
        } else if (selection == null || selection.isEmpty()) {
            setDeleteEnable(false)
            setAssignEnable(false)
        }
        setSelectAllStyle(mFaceManagerAdapter.isAllSelected())
    }

    fun setDeleteEnable(deleteEnable: Boolean) {
        mDelete.isEnabled = deleteEnable
    }

    fun setAssignEnable(assignEnable: Boolean) {
        mAssign.isEnabled = assignEnable
    }

    /**
     * Both select-all buttons share one look: white text on the selector background when every
     * item is selected, and the disabled colors otherwise.
     */
    fun setSelectAllStyle(isAllSelected: Boolean) {
        mSelectAll.setTextColor(if (isAllSelected) resources.getColor(R.color.white) else resources.getColor(R.color.del_all_message_unenable))
        mSelectAll.setBackgroundResource(if (isAllSelected) R.drawable.bg_message_del_all_selector else R.drawable.bg_message_del_all_unenable)
        if (mAssignSelectAll != null) {
            mAssignSelectAll.setTextColor(if (isAllSelected) resources.getColor(R.color.white) else resources.getColor(R.color.del_all_message_unenable))
            mAssignSelectAll.setBackgroundResource(if (isAllSelected) R.drawable.bg_message_del_all_selector else R.drawable.bg_message_del_all_unenable)

        }
    }

    /**
     * For example, with a total of 25, a footer at position 20 loads more and one at position 25
     * does nothing. Plain mode passes the position as the offset. Access mode passes that item's
     * create_time as a cursor, or 0 if the item is missing.
     */
    override fun onLoadMore(itemPosition: Int) {
        Log.e(TAG, "onLoadMore: " + itemPosition)
        if (itemPosition < mManagerProvider.totalFaceManagerCount && !mEditMode) {
            if (mAuthType != null && mAccessType != null) {
                val time = mManagerProvider.getFaceItemByIndex(itemPosition)?.create_time;
                mPresenter?.loadAccessFaceManagerList(mAuthType!!.value, mAccessType!!.value, time
                        ?: 0L, cid)
            } else {
                mPresenter?.loadFaceManagerList(itemPosition, "")
            }
        } else {
            Log.e(TAG, "onLoadMore: all item has been loaded")
        }
    }

    /**
     * A detail screen opens only for the VIP, BLACKLIST and WHITELIST types, under request code
     * 1234. For ALL, a click only records mCurrentPerson.
     */
    override fun onItemClicked(view: View?, position: Int) {
        Log.e(TAG, "onItemClicked view:" + view + ",position:" + position)
        if (mEditMode) {
            mCurrentPerson = null;
            return;
        }
        mCurrentPerson = mManagerProvider.getFaceItemByIndex(position)
        if (mCurrentPerson != null && (mType == GroupPresent.DATA_TYPE.VIP || mType == GroupPresent.DATA_TYPE.BLACKLIST || mType == GroupPresent.DATA_TYPE.WHITELIST)) {
            val personDetailIntent = Intent(context, PersonDetailActivity::class.java);
            personDetailIntent.putExtra("person_id", mCurrentPerson!!);
            startActivityForResult(personDetailIntent, 1234);
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.register_face -> {
                Log.e(TAG, "onRegisterFaceClicked")
                // The runnable does nothing, so confirming the dialog only dismisses it.
                if (mManagerProvider.allTypeFaceManagerCount >= MAX_REGISTER_FACE_NUMBER)
                    this.showMaxFaceLimitWarming(object : Runnable {
                        override fun run() {
                        }
                    })
                else {
                    val registerFaceIntent = Intent(activity, AccessControlActivity::class.java)
                    registerFaceIntent.putExtra("type", "register_face")
                    // Started without a result code, so the refreshed list comes from the reload
                    // in onResume.
                    activity!!.startActivity(registerFaceIntent);
                }
            }
            com.talririo.jiafeigou.dobyrelease.R.id.delete -> {
                Log.e(TAG, "onDeleteClicked")
                // In access mode, delete revokes authorization for the selected rows, with the
                // operation chosen by mAuthType. Otherwise it deletes the faces themselves, and
                // success comes back through onFaceDeleteSuccess instead of onOperateSuccess.
                if (mAuthType != null) {
                    if (mAuthType == GroupPresent.AUTH_TYPE.DOOR) {
                        mAuthOperateType = GroupPresent.AUTH_OPERATE_TYPE.DOOR_UNAUTH
                        mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), cid, GroupPresent.AUTH_OPERATE_TYPE.DOOR_UNAUTH.value)
                    } else if (mAuthType == GroupPresent.AUTH_TYPE.KAOQIN) {
                        mAuthOperateType = GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_UNAUTH
                        mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), cid, GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_UNAUTH.value)
                    }
                } else {
                    mPresenter?.deleteManagedFace(mFaceManagerAdapter.getSelectionList())
                }
            }
            R.id.assign -> {
                Log.e(TAG, "onAssignClicked")
                // Grants authorization for the selection. When mAuthType is null, or is neither
                // DOOR nor KAOQIN, the click does nothing.
                if (mAuthType == GroupPresent.AUTH_TYPE.DOOR) {
                    mAuthOperateType = GroupPresent.AUTH_OPERATE_TYPE.DOOR_AUTH
                    mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), cid, GroupPresent.AUTH_OPERATE_TYPE.DOOR_AUTH.value)
                } else if (mAuthType == GroupPresent.AUTH_TYPE.KAOQIN) {
                    mAuthOperateType = GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_AUTH
                    mPresenter?.accessControlAuth(mFaceManagerAdapter.getSelectionList(), cid, GroupPresent.AUTH_OPERATE_TYPE.KAOQIN_AUTH.value)
                }
            }
            R.id.select_all -> {
                Log.e(TAG, "onSelectAllClicked")
                // Toggles the selection: if every item is selected it clears them all, otherwise
                // it selects them all.
                mFaceManagerAdapter.select(!mFaceManagerAdapter.isAllSelected())
            }
            R.id.assign_select_all -> {
                Log.e(TAG, "assign onSelectAllClicked")
                mFaceManagerAdapter.select(!mFaceManagerAdapter.isAllSelected())
            }
        }
    }

    /**
     * Each accepted result only clears the provider and redraws. onActivityResult is delivered
     * before onResume, which then reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12345 && data != null) {
            val registerSuccess = data.getBooleanExtra("REGISTER_SUCCESS", false);
            if (registerSuccess) {
                mManagerProvider.reset();
                mFaceManagerAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1234 && data != null) {
            val rename_result = data.getStringExtra("rename_result");
            val change_type_result = data.getIntExtra("change_type_reqest", -1);
            val attention_result = data.getBooleanExtra("attention_result", false);
            val delete_result = data.getBooleanExtra("delete_result", false);

            // The name is written into the shared person object before the reset, so the change is
            // visible at once.
            if (!TextUtils.isEmpty(rename_result) && mCurrentPerson != null) {
                mCurrentPerson!!.person_name = rename_result;
                mManagerProvider.reset();
                mFaceManagerAdapter.notifyDataSetChanged();
            }
            // Only a true result is written back, so clearing the star on the detail screen leaves
            // is_star unchanged here.
            if (attention_result && mCurrentPerson != null) {
                mCurrentPerson!!.is_star = attention_result;
                mManagerProvider.reset();
                mFaceManagerAdapter.notifyDataSetChanged();
            }
            if (delete_result && mCurrentPerson != null) {
                mManagerProvider.reset();
                mFaceManagerAdapter.notifyDataSetChanged();
            }
            // A type change is acted on only if it differs from the person's current type;
            // FaceEvent then carries the new type to other listeners.
            if (change_type_result != -1 && mCurrentPerson != null && mCurrentPerson!!.person_type != change_type_result) {
                mManagerProvider.reset();
                mFaceManagerAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(FaceEvent(change_type_result))
            }
        } else if (requestCode == 1111 && data != null) {
            mManagerProvider.reset();
            mFaceManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be cancelled and has only its positive button; pressing it dismisses the
     * dialog, then runs the runnable.
     */
    private fun showMaxFaceLimitWarming(sureRunnable: Runnable) {
        val dialog = NotifyDialog(context);
        dialog.setCancelable(false);
        dialog.setButtonText(R.string.WELL_OK, R.string.DELETE)
        dialog.hideNegButton();
        dialog.show(R.string.REGISTER_FACE_LIMIT, null) { dialog.dismiss();sureRunnable.run() };
    }

    /**
     * Runs at construction, before the fragment has a context, so the presenter takes the
     * application context, and the adapter exists before onCreateView attaches it.
     */
    init {
        mPresenter = FaceManagerPresenter(this, mManagerProvider, MyApp.getContext())
        mFaceManagerAdapter = FaceManagerAdapter(mManagerProvider)
        mFaceManagerAdapter.setOnItemClickListener(this);
    }

    fun setCallback(callback: Callback) {
        mCallback = callback;
    }

    /**
     * The host receives the totals from each list and the edit state. The second argument of
     * updateEditMode is whether the adapter holds any items.
     */
    interface Callback {
        fun updateSubTitleView(count: IntArray);
        fun updateTitleView(count: Int);
        fun updateEditMode(editMode: Boolean, visible: Boolean)
    }

    /**
     * Leaves edit mode on detach, so the adapter and the host's callback are not left in the
     * editing state.
     */
    override fun onDetach() {
        super.onDetach()
        setEditMode(false)
    }

}
