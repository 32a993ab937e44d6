/*
 * Connects a FaceManagerView and a FaceManagerProvider to FaceOperationPresenter. Loads send the
 * current type and report through ListDelegate. Changes turn selected list positions into person
 * ids through the provider and report through OperationDelegate. Both delegates leave the loading
 * callbacks empty, so the view learns only of first loads, through onFirstLoadFaceManagerList.
 * Each construction also refills the static TITLE from resources.
 */
package com.talririo.smartcall.activity.facemanager;

import android.content.Context;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.oss.entity.OssState;

import java.util.ArrayList;
import java.util.List;

/** Loads and changes the face lists through FaceOperationPresenter and reports to a FaceManagerView. */
public class FaceManagerPresenter {
    /** Person types a person may be given, parallel to TITLE. */
    public static int[] PERSON_TYPE = {GroupPresent.DATA_TYPE.VIP.value, GroupPresent.DATA_TYPE.BLACKLIST.value, GroupPresent.DATA_TYPE.WHITELIST.value};
    /**
     * Null until the first FaceManagerPresenter is built, then replaced on each construction.
     */
    public static String[] TITLE;

    private final FaceManagerView view;
    private final FaceManagerProvider provider;
    private final FaceOperationPresenter presenter = new FaceOperationPresenter(OssState.getInstance());
    /**
     * Defaults to ALL; its value goes to the server as person_type.
     */
    private GroupPresent.DATA_TYPE type = GroupPresent.DATA_TYPE.ALL;

    public FaceManagerPresenter(FaceManagerView view, FaceManagerProvider provider, Context context) {
        this.view = view;
        this.provider = provider;
        TITLE = new String[]{context.getString(R.string.FACE_MANAGEMENT_VIPLIST),
                context.getString(R.string.FACE_MANAGEMENT_BLACKLIST), context.getString(R.string.FACE_MANAGEMENT_WHITELIST)};
    }

    public GroupPresent.DATA_TYPE getType() {
        return type;
    }

    public void setType(GroupPresent.DATA_TYPE type) {
        this.type = type;
    }

    public FaceOperationPresenter getFaceOperatePresenterInstance() {
        return presenter;
    }

    public void loadFaceManagerList(int offset, String key) {
        // Offset 0 starts a fresh list, so the view is told before the request goes out; later
        // pages, such as offset 20, skip this call.
        if (offset == 0) view.onFirstLoadFaceManagerList();
        presenter.listPerson(type.value, key, offset, new ListDelegate(offset == 0));
    }

    public void loadAccessFaceManagerList(int authType, int accessType, long time, String cid) {
        // Time 0 marks the first page of a device list, in the same way offset 0 does in
        // loadFaceManagerList.
        if (time == 0) view.onFirstLoadFaceManagerList();
        presenter.listCameraPerson(cid, authType, accessType, time, new ListDelegate(time == 0), type.value);
    }

    public void accessControlAuth(List<Integer> selection, String cid, int operateType) {
        // The ids are resolved now, while the positions still match the provider, and success
        // hands the same position list back to the view.
        presenter.accessControlAuth(cid, personIds(selection), operateType, new OperationDelegate(() -> view.onOperateSuccess(selection)));
    }

    public void deleteManagedFace(List<Integer> selection) {
        presenter.deletePersons(personIds(selection), new OperationDelegate(() -> view.onFaceDeleteSuccess(selection)));
    }

    public void deleteManagedFaceById(String personId) {
        List<String> ids = new ArrayList<>();
        ids.add(personId);
        // A deletion by id reports success with null, because no list positions are involved.
        presenter.deletePersons(ids, new OperationDelegate(() -> view.onFaceDeleteSuccess(null)));
    }

    public void changePersonType(String personId, int personType) {
        presenter.changePersonType(personId, personType, new OperationDelegate(() -> view.onOperateSuccess(null)));
    }

    private List<String> personIds(List<Integer> selection) {
        List<String> ids = new ArrayList<>();
        // Every index must be valid in the provider's current list.
        for (int index : selection) ids.add(provider.getFaceItemByIndex(index).person_id);
        return ids;
    }

    private class ListDelegate implements FaceOperationPresenter.BaseFaceDelegate {
        private final boolean first;

        ListDelegate(boolean first) {
            this.first = first;
        }

        @Override
        public void onNext(FaceOperationPresenter.BodyHeader body, int result) {
            // The body's class picks which list to read, and any other class leaves data null.
            List<FaceOperationPresenter.Person> data = body instanceof FaceOperationPresenter.ListPersonBody
                    ? ((FaceOperationPresenter.ListPersonBody) body).data
                    : body instanceof FaceOperationPresenter.ListCameraPersonBody ? ((FaceOperationPresenter.ListCameraPersonBody) body).data : null;
            // A non-200 code or an unknown body goes to onFaceManagerListTimeout. An empty first
            // page goes to onEmptyFaceManagerList. An empty later page, for example at offset 40
            // with nothing more, still goes to onReceiveFaceManagerList.
            if (result != 200 || data == null) view.onFaceManagerListTimeout();
            else if (first && data.isEmpty()) view.onEmptyFaceManagerList();
            else view.onReceiveFaceManagerList(body);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onDismissLoading() {
        }

        @Override
        public void onOperationError() {
            // General errors and timeouts both end in onFaceManagerListTimeout; only a lost
            // network is reported separately.
            view.onFaceManagerListTimeout();
        }

        @Override
        public void onOperationNoNetwork() {
            view.onBadNetwork();
        }

        @Override
        public void onOperationTimeout() {
            view.onFaceManagerListTimeout();
        }
    }

    private class OperationDelegate implements FaceOperationPresenter.FaceOperationDelegate {
        private final Runnable success;

        OperationDelegate(Runnable success) {
            this.success = success;
        }

        @Override
        public void onFaceOperationSuccess() {
            success.run();
        }

        @Override
        public void onFaceOperationPermissionDenied() {
            // Every failure except no network ends in onFaceDeleteFailed, including failures of
            // changes that are not deletions, such as a rejected changePersonType.
            view.onFaceDeleteFailed();
        }

        @Override
        public void onFaceOperationInvalidParams() {
            view.onFaceDeleteFailed();
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onDismissLoading() {
        }

        @Override
        public void onOperationError() {
            view.onFaceDeleteFailed();
        }

        @Override
        public void onOperationNoNetwork() {
            view.onBadNetwork();
        }

        @Override
        public void onOperationTimeout() {
            view.onFaceDeleteFailed();
        }
    }

    public interface FaceManagerView {
        void onFirstLoadFaceManagerList();

        void onEmptyFaceManagerList();

        void onReceiveFaceManagerList(FaceOperationPresenter.BodyHeader body);

        void onFaceManagerListTimeout();

        void onOperateSuccess(List<Integer> faces);

        void onFaceDeleteSuccess(List<Integer> faces);

        void onFaceDeleteFailed();

        void onBadNetwork();
    }
}
