/*
 * Holds the scene list as a singleton observer on the message channel and passes changes on to
 * SceneObservers. A MsgSceneListRsp replaces the list, reports each scene whose id has gone as
 * deleted, and then hands over the new list together with the response's vid. A successful
 * MsgEnableSceneRsp marks only the matching scene as enabled; a failed one goes to onSceneError.
 * After either kind of message, observers get onEnabledSceneChanged when the enabled scene, or its
 * name or cover, differs from before.
 */
package com.talririo.smartcall.utils;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgSceneListReq;
import com.talririo.smartcall.entity.msg.rsp.MsgEnableSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSceneListRsp;
import com.talririo.smartcall.listener.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/** The signed-in account's scenes (with their devices) and its enabled scene, as the server last told them. */
public class DevicePropsManager implements RequestCallback {
    private static DevicePropsManager instance;
    private final List<SceneObserver> observers = new ArrayList<>();
    /**
     * Each list response replaces this list as a whole, so a caller that kept the result of
     * getSceneDataList may be holding an older list.
     */
    private List<MsgSceneData> sceneDataList = new ArrayList<>();

    public interface SceneObserver {
        void onEnabledSceneChanged(int prevEid, MsgSceneData eSceneData);

        void onSceneDeleted(int sceneId);

        void onSceneListChanged(List<MsgSceneData> data, long count);

        void onSceneError(int code, String msg);
    }

    public static synchronized DevicePropsManager getInstance() {
        if (instance == null) {
            instance = new DevicePropsManager();
            // The manager registers on the channel once, when the instance is first created, so
            // scene messages are tracked even before any SceneObserver is added.
            MyService.addObserver(instance);
        }
        return instance;
    }

    /** Registers the observer and asks the server for the scene list, which reaches it through its callbacks. */
    public void addSceneObserver(SceneObserver observer) {
        // A duplicate observer is not added twice. Every call still sends a new list request, but
        // only while signed in.
        if (!observers.contains(observer)) observers.add(observer);
        if (MyApp.getIsLogin()) MyApp.wsRequest(new MsgSceneListReq().toBytes());
    }

    public void removeSceneObserver(SceneObserver observer) {
        observers.remove(observer);
    }

    public List<MsgSceneData> getSceneDataList() {
        return sceneDataList;
    }

    public MsgSceneData getEnableSceneData() {
        int index = getEnableSceneIndex();
        return index < 0 ? null : sceneDataList.get(index);
    }

    public int getEnableSceneIndex() {
        // The first scene with enable 1 is taken. The result is -1 when no scene is enabled or the
        // list is empty.
        for (int i = 0; i < sceneDataList.size(); i++) {
            if (sceneDataList.get(i).enable == 1) return i;
        }
        return -1;
    }

    @Override
    public void handleMsg(int what, Object arg) {
        // The enabled scene is captured before the message changes anything, because an enable
        // response edits the same objects in place. prevEid is -1 when no scene was enabled.
        MsgSceneData prev = getEnableSceneData();
        int prevEid = prev == null ? -1 : prev.scene_id;
        if (arg instanceof MsgSceneListRsp) {
            MsgSceneListRsp rsp = (MsgSceneListRsp) arg;
            List<MsgSceneData> old = sceneDataList;
            sceneDataList = rsp.list == null ? new ArrayList<>() : rsp.list;
            // Deletions are found by id: an old scene whose id is missing from the new list is
            // reported. For example, ids 1,2,3 followed by 1,3 reports 2.
            for (MsgSceneData o : old) {
                if (find(o.scene_id) == null) for (SceneObserver s : new ArrayList<>(observers)) s.onSceneDeleted(o.scene_id);
            }
            // Each notification loop walks a copy, so an observer may remove itself inside its
            // callback.
            for (SceneObserver s : new ArrayList<>(observers)) s.onSceneListChanged(sceneDataList, rsp.vid);
        } else if (arg instanceof MsgEnableSceneRsp) {
            MsgEnableSceneRsp rsp = (MsgEnableSceneRsp) arg;
            if (rsp.ret != 0) {
                for (SceneObserver s : new ArrayList<>(observers)) s.onSceneError(rsp.ret, rsp.msg);
                return;
            }
            for (MsgSceneData d : sceneDataList) d.enable = d.scene_id == rsp.scene_id ? 1 : 0;
        } else {
            // Other messages, including connect and disconnect events with a null arg, leave the
            // state and the observers untouched.
            return;
        }
        MsgSceneData now = getEnableSceneData();
        // Also when the enabled scene's name or cover changed, so that the tabs show it.
        if (now != null && (now.scene_id != prevEid || !now.scene_name.equals(prev.scene_name) || now.image_id != prev.image_id)) {
            for (SceneObserver s : new ArrayList<>(observers)) s.onEnabledSceneChanged(prevEid, now);
        }
    }

    private MsgSceneData find(int sceneId) {
        for (MsgSceneData d : sceneDataList) if (d.scene_id == sceneId) return d;
        return null;
    }
}
