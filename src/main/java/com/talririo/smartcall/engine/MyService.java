/*
 * Keeps one socket in a static field. send queues work on a single sender thread, which connects
 * on first use, starts a reader thread and writes frames. The reader decodes each frame and posts
 * it to the main thread. When the stream ends or fails, the reader queues close on the sender
 * thread, which clears the socket and announces the disconnect. start must run before any activity
 * can receive messages.
 */
package com.talririo.smartcall.engine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.msg.req.MsgLoginReq;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.utils.PreferenceUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message channel: one TCP connection to Constants.WEB_ADDR : WEB_PORT + 1, each frame a 4-byte
 * big-endian length + msgpack bytes. Received messages go, on the main thread, to the observers and
 * then to the resumed RootActivity.
 */
public class MyService {
    /**
     * Copy-on-write lets dispatch iterate while an observer adds or removes itself inside a
     * callback.
     */
    private static final List<RequestCallback> observers = new CopyOnWriteArrayList<>();
    /**
     * One thread runs connect, every write and every close in order, so two sends never open two
     * connections.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "channel-sender");
        t.setDaemon(true);
        return t;
    });
    /**
     * Written only on the sender thread, in connect and close.
     */
    private static Socket socket;
    /**
     * Touched only on the main thread, by lifecycle callbacks and by posted dispatches.
     */
    private static Activity resumed;

    public static void addObserver(RequestCallback observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public static void delObserver(RequestCallback observer) {
        observers.remove(observer);
    }

    /** Follows the resumed activity, which receives the channel's messages. */
    public static void start(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = activity; }
            // Clears only if the pausing activity is still the current one, so a resume that came
            // first is not lost.
            public void onActivityPaused(Activity activity) { if (resumed == activity) resumed = null; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Sends one message; connects first when not connected, resuming the stored session. */
    public static void send(byte[] bytes) {
        sender.execute(() -> {
            Socket s = socket;
            try {
                // If connecting throws, s is still null, close returns at once and this message is
                // dropped.
                if (s == null) s = connect();
                write(s, bytes);
            } catch (IOException e) {
                DswLog.e("channel send failed: " + e);
                // A failed write closes the socket so the next send reconnects; these bytes are
                // not retried.
                close(s);
            }
        });
    }

    private static Socket connect() throws IOException {
        Socket s = new Socket();
        // Uses a 5000 ms connect timeout, on the port one above WEB_PORT.
        s.connect(new InetSocketAddress(Constants.WEB_ADDR, Constants.WEB_PORT + 1), 5000);
        // Stored before the reader starts, so close(s) from the reader matches the current socket.
        socket = s;
        Thread reader = new Thread(() -> read(s), "channel-reader");
        reader.setDaemon(true);
        reader.start();
        // The success event is posted before the session login is written.
        post(() -> tell(CallMessageCallBack.MSG_TO_UI.CONNECT_SERVER_SUCCESS));
        // When signed in, a session-only MsgLoginReq goes out before the queued message, so the
        // server sees the login first.
        if (MyApp.getIsLogin()) write(s, new MsgLoginReq("", "", PreferenceUtil.getSessionId(MyApp.getContext())).toBytes());
        return s;
    }

    private static void write(Socket s, byte[] bytes) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private static void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                // Reads a 4-byte big-endian length. A negative length throws and is treated like a
                // closed stream.
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                MsgpackMsg.MsgHeader header = MsgpackMsg.decode(frame);
                post(() -> dispatch(header));
            }
        } catch (Exception e) {
            DswLog.i("channel closed: " + e);
        }
        // Closing is queued on the sender thread so it cannot interleave with a write.
        sender.execute(() -> close(s));
    }

    private static void close(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // Only the current socket clears the field and announces a disconnect; closing a socket
        // that was already replaced stays silent.
        if (socket == s) {
            socket = null;
            post(() -> tell(CallMessageCallBack.MSG_TO_UI.DISCONNECT_SERVER));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void dispatch(MsgpackMsg.MsgHeader header) {
        // Observers run first, then the resumed RootActivity.
        for (RequestCallback observer : observers) observer.handleMsg(header.msgId, header);
        if (resumed instanceof RootActivity) ((RootActivity) resumed).handleMsgpackMsg(header.msgId, header);
    }

    private static void tell(CallMessageCallBack.MSG_TO_UI event) {
        // Observers get the event's ordinal in place of a message id, with a null header.
        for (RequestCallback observer : observers) observer.handleMsg(event.ordinal(), null);
        if (resumed instanceof RootActivity) {
            // Every event other than CONNECT_SERVER_SUCCESS goes to disconnectServer.
            if (event == CallMessageCallBack.MSG_TO_UI.CONNECT_SERVER_SUCCESS) ((RootActivity) resumed).connectServer();
            else ((RootActivity) resumed).disconnectServer();
        }
    }
}
