/*
 * load registers with MyService for replies, sets a 3 s timer on the main looper and sends the
 * request. The first of a reply carrying an AdInfoRsp or the timer goes through answer. answer
 * cancels the timer, unregisters and then tells every observer. Observers sit in a list that holds
 * no duplicates.
 */
package com.talririo.smartcall.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.req.AdInfoReq;
import com.talririo.smartcall.entity.msg.rsp.AdInfoRsp;
import com.talririo.smartcall.listener.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for its current ad over the message channel and tells the observers the ad, or
 * that there is none (also when no answer comes within 3 s).
 */
public class SmartAdHelper implements RequestCallback {
    public interface SmartAdListener {
        void onReceiveAd(SmartAdItem smartAdItem);

        void onEmptyAd();
    }

    public static class SmartAdItem {
        public String PicUrl;
        public String PicHrefUrl;
        public long EndTime;
    }

    private final List<SmartAdListener> observers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When the timer fires it calls answer(null), which the observers see as onEmptyAd.
     */
    private final Runnable timeout = () -> answer(null);

    public void addObserver(SmartAdListener listener) {
        if (!observers.contains(listener)) observers.add(listener);
    }

    public void removeObserver(SmartAdListener listener) {
        observers.remove(listener);
    }

    public void load() {
        MyService.addObserver(this);
        handler.postDelayed(timeout, 3000);
        MyApp.wsRequest(new AdInfoReq().toBytes());
    }

    @Override
    public void handleMsg(int what, Object arg) {
        // Other messages on the channel are ignored, and the helper stays registered until an
        // AdInfoRsp arrives or the timer fires.
        if (arg instanceof AdInfoRsp) answer((AdInfoRsp) arg);
    }

    private void answer(AdInfoRsp rsp) {
        handler.removeCallbacks(timeout);
        MyService.delObserver(this);
        // Loops over a copy, so a listener may add or remove observers inside its callback without
        // a ConcurrentModificationException.
        for (SmartAdListener listener : new ArrayList<>(observers)) {
            // A reply with an empty picUrl counts as no ad, just like the timeout.
            if (rsp == null || TextUtils.isEmpty(rsp.picUrl)) {
                listener.onEmptyAd();
            } else {
                SmartAdItem item = new SmartAdItem();
                item.PicUrl = rsp.picUrl;
                item.PicHrefUrl = rsp.picHrefUrl;
                item.EndTime = rsp.endTime;
                listener.onReceiveAd(item);
            }
        }
    }
}
