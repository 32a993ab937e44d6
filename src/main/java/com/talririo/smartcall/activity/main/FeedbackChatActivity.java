/*
 * Shows a feedback chat screen whose messages live in one list bound to ChatAdapter. In onCreate
 * it asks the shared FeedbackPresenter to request server messages, loads stored chat items on an
 * IO thread and downloads the user's avatar. Text the user sends and replies arriving through
 * handleMsgpackMsg are added both to the display list and to newList, which collects only this
 * session's additions. onDestroy disposes the avatar load, cancels the presenter request and
 * passes newList to saveData.
 */
package com.talririo.smartcall.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.adapter.ChatAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.msg.MsgQueryFeedbackRsp;
import com.talririo.smartcall.entity.msg.req.MsgSendFeedbackReq;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.presenter.FeedbackPresenter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackChatActivity extends BaseActivity {

    private EditText chatInput;
    private RecyclerView rvList;
    private ChatAdapter adapter;
    private Button sendBtn;
    /**
     * Display list given to ChatAdapter; the code changes it and then calls notifyDataSetChanged,
     * both on the main thread.
     */
    private ArrayList<MsgChatItem> list=new ArrayList<>();
    /**
     * Holds only items sent or received while this screen is open, and these are what onDestroy
     * saves; items read by loadData never go here.
     */
    private ArrayList<MsgChatItem> newList=new ArrayList<>();
    private FeedbackPresenter presenter;
    /**
     * Set by loadAvator during onCreate, so it is non-null by the time onDestroy disposes it.
     */
    private Disposable avatarLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback_chat);
        setTitle(R.string.FEEDBACK);
        chatInput=findViewById(R.id.chat_input);
        sendBtn=findViewById(R.id.send_btn);
        rvList=findViewById(R.id.chat_list);
        adapter=new ChatAdapter(list,null,this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        presenter=FeedbackPresenter.getInstance();
        presenter.flag=true;
        presenter.requestMsg();

        loadData();

        loadAvator();

        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is disabled while the input is empty; the click handler repeats the
                // emptiness check, and whitespace-only text passes both.
                sendBtn.setEnabled(!s.toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendBtn.setOnClickListener(view -> {
            String content=chatInput.getText().toString();
            if(!content.isEmpty()){
                MsgSendFeedbackReq msg=new MsgSendFeedbackReq();
                // Whole seconds since the epoch, e.g. 1700000123456 ms becomes 1700000123.
                msg.time=System.currentTimeMillis()/1000;
                msg.content=content;
                msg.isLog=false;
                msg.regType= OssHelper.getOssType();
                presenter.sendMsg(msg);

                // The sent text is shown at once as a local item, with false as the third argument
                // where server replies use true, and nothing waits for a server answer.
                MsgChatItem item=new MsgChatItem(content,System.currentTimeMillis()/1000,false);
                newList.add(item);
                list.add(item);
                adapter.notifyDataSetChanged();
                rvList.scrollToPosition(list.size()-1);
                chatInput.setText("");
            }
        });
    }

    private void loadAvator() {
        // Uses the session-id photo URL unless the other-login flag is set, the login-type flag is
        // false and the stored third-party picture URL is non-empty; that URL then replaces it.
        avatarLoad = Observable.<Bitmap>create(emitter -> {
            try {
                 boolean isSinaLoginType = PreferenceUtil.getIsOtherLoginType(this);
                  String url = "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/index.php?mod=client&act=photo&sessid=" + PreferenceUtil.getSessionId(this);
                  if (isSinaLoginType && !PreferenceUtil.getIsLoginType(this) && !StringUtils.isEmptyOrNull(PreferenceUtil.getThirDswLoginPicUrl(this))) {
                      url = PreferenceUtil.getThirDswLoginPicUrl(this);
                  }

                FutureTarget<Bitmap> target = Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .into(80, 80);
                // Leaving the screen cancels the download and clears Glide's request.
                emitter.setCancellable(() -> target.cancel(true));
                // Blocks this IO thread until Glide delivers the 80x80 bitmap; failure or
                // cancellation throws, and tryOnError ignores the error if the stream is already
                // disposed.
                Bitmap bitmap = target.get();

                emitter.onNext(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.tryOnError(e);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    adapter.setAvator(bitmap);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    // Any failure leaves the adapter with a null avatar and redraws the list.
                    adapter.setAvator(null);
                    adapter.notifyDataSetChanged();
                });
    }

    private void loadData() {
        // If loadDataFromBox throws, the error is only logged and nothing is emitted, so the list
        // stays as it was.
        Observable.create(emitter -> {
            try {
                emitter.onNext(presenter.loadDataFromBox());
            } catch (Exception e) {
                DswLog.i("loadDataFromBox excetion  -->"+e);
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            List<MsgChatItem> tmpList=(List<MsgChatItem>)o;
            // Stored items are added for display only, never to newList, so onDestroy does not
            // hand them to saveData.
            list.addAll(tmpList);
            adapter.notifyDataSetChanged();
            DswLog.i("load chat data from objectbox success");
        },throwable -> {
            DswLog.i("load chat data from objectbox error");
        });
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader msgHeader) {
        super.handleMsgpackMsg(msgType, msgHeader);
        DswLog.i("receive msgHeader"+ msgHeader.msgId);
        // A message with id 17101 is cast to MsgQueryFeedbackRsp and unpacked on an IO thread.
        // Each reply gives one text item if its content is non-empty, trimmed, plus one image item
        // per comma-separated URL. For example, content "ok" with imgUrl "a,b" yields three items
        // that share one time.
        if(msgHeader.msgId==17101){
            if(msgHeader!=null) {
                Observable.create(emitter -> {
                    MsgQueryFeedbackRsp data=(MsgQueryFeedbackRsp)msgHeader;
                    if(data.list!=null&&data.list.size()>0){
                        List<MsgChatItem> tmpList=new ArrayList<>();
                        for(MsgQueryFeedbackRsp.MessageRsp rsp :data.list){
                            if(rsp.getContent()!=null&&!rsp.getContent().isEmpty()){//文本消息
                                tmpList.add(new MsgChatItem(rsp.getContent().trim(),rsp.getTime(),true,null));
                            }
                            //图片消息
                            if(rsp.getImgUrl()!=null&&!rsp.getImgUrl().isEmpty()){
                                String[] splits=rsp.getImgUrl().split(",");
                                if(splits.length>0){
                                    for(String s:splits){
                                        tmpList.add(new MsgChatItem("",rsp.getTime(),true,s));
                                    }
                                }
                            }
                        }
                        // A null or empty reply list emits nothing, so the subscriber below does
                        // not run.
                        emitter.onNext(tmpList);
                    }

                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            List<MsgChatItem> tmpList=(List<MsgChatItem>)o;
                            // Received items also go into newList so that onDestroy passes them to
                            // saveData.
                            newList.addAll(tmpList);
                            list.addAll(tmpList);
                            adapter.notifyDataSetChanged();
                            rvList.scrollToPosition(list.size()-1);
                        }, throwable -> {
                            DswLog.i("feeback new message unpack error!");
                        });
            }
        }else if(msgType==17103){
            DswLog.i("server received msg"+ msgHeader.msgId);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps the avatar subscriber from touching the adapter after destruction; the
        // presenter is used for cancelling and saving before its reference is cleared.
        avatarLoad.dispose();
        presenter.cancalReqMsg();
        presenter.saveData(newList);
        presenter =null;
    }
}
