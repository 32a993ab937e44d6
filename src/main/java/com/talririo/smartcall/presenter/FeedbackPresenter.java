/*
 * Runs the feedback chat over the message channel and keeps the chat history on disk. requestMsg
 * starts a poll that sends a query request at once and then every five seconds until cancalReqMsg
 * clears flag and disposes the poll. The server's replies come back through the channel, not
 * through this class. The history is one JSON array in feedback_chat.json under the app's files
 * directory; saveData extends it by reading the whole file, appending, and rewriting it.
 */
package com.talririo.smartcall.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.msg.req.MsgQueryFeedbackReq;
import com.talririo.smartcall.entity.msg.req.MsgSendFeedbackReq;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Feedback over the message channel: polls for the server's replies while flag is set; the chat history is a JSON file. */
public class FeedbackPresenter {
    private static FeedbackPresenter instance;
    public boolean flag;
    private Disposable polling;

    public static synchronized FeedbackPresenter getInstance() {
        if (instance == null) instance = new FeedbackPresenter();
        return instance;
    }

    public void requestMsg() {
        // Any earlier poll is stopped first, so calling this repeatedly leaves one timer running
        // rather than several.
        cancalReqMsg();
        flag = true;
        // takeWhile checks flag on each tick, so clearing flag alone ends the poll at the next
        // tick, five seconds later at most.
        polling = Observable.interval(0, 5, TimeUnit.SECONDS).takeWhile(t -> flag)
                .subscribe(t -> MyApp.wsRequest(new MsgQueryFeedbackReq().toBytes()), Throwable::printStackTrace);
    }

    public void sendMsg(MsgSendFeedbackReq msg) {
        MyApp.wsRequest(msg.toBytes());
    }

    public void cancalReqMsg() {
        flag = false;
        if (polling != null) polling.dispose();
    }

    private File historyFile() {
        return new File(MyApp.getContext().getFilesDir(), "feedback_chat.json");
    }

    public synchronized List<MsgChatItem> loadDataFromBox() throws IOException {
        if (!historyFile().exists()) return new ArrayList<>();
        try (Reader reader = new FileReader(historyFile())) {
            List<MsgChatItem> list = new Gson().fromJson(reader, new TypeToken<ArrayList<MsgChatItem>>() {}.getType());
            // Gson returns null for a file holding JSON null; that case is turned into an empty
            // list, as is a missing file.
            return list == null ? new ArrayList<>() : list;
        }
    }

    /**
     * Synchronized on the same instance as loadDataFromBox, so two saves cannot interleave their
     * read and rewrite. On a read or write error the error is only printed and the new items are
     * not stored.
     */
    public synchronized void saveData(List<MsgChatItem> newList) {
        try {
            List<MsgChatItem> all = loadDataFromBox();
            all.addAll(newList);
            try (Writer writer = new FileWriter(historyFile())) {
                new Gson().toJson(all, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
