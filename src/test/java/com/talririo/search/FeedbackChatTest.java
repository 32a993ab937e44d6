/*
 * Robolectric test of the feedback chat screen against a stub cloud whose reply data has imgUrl
 * set to two images. It opens the chat through the feedback page, reads the chat list by binding
 * each adapter item into a fresh holder, and reads what the stub received through its private
 * channel field. The test sends one message, checks the new row, the send button and the received
 * copy, then reopens the screen twice to confirm that the history is rebuilt.
 */
package com.talririo.search;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.TestCloud;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.FeedbackActivity;
import com.talririo.smartcall.activity.main.FeedbackChatActivity;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import stubcloud.ChannelServer;
import stubcloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackChatTest {
    private CloudServer server;

    @Before
    public void up() throws Exception {
        // Filling imgUrl with two names is what produces the two "server:img" rows expected below.
        server = TestCloud.startWithChannel("\"imgUrl\": \"\"", "\"imgUrl\": \"a.png,b.png\"");
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "demo-session");
    }

    @After
    public void down() throws Exception {
        server.stop();
    }

    /**
     * Renders each item as one token: view type 0 becomes "server:", other types "me:" when the
     * avatar is the default drawable and "me+:" otherwise. The body is "img" when the image view
     * is visible and the text otherwise, and each row ends with "|", for example "me:Door won't
     * open|".
     */
    private static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.chat_list);
        RecyclerView.Adapter ad = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Creating and binding holders directly reads every item, not only those the list has
            // laid out.
            RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            ImageView avatar = h.itemView.findViewById(R.id.chat_avatar);
            s.append(ad.getItemViewType(i) == 0 ? "server:" : shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.ic_chat_avatar_default ? "me:" : "me+:")
                    .append(h.itemView.findViewById(R.id.chat_image).getVisibility() == View.VISIBLE ? "img"
                            : ((TextView) h.itemView.findViewById(R.id.chat_content)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Reads, through reflection on CloudServer's private channel field, the feedback the stub
     * received for "demo"; a missing field fails the test as an AssertionError. Index 0 of each
     * entry is a time in seconds and index 1 the text.
     */
    private List<Object[]> sent() {
        try {
            Field f = CloudServer.class.getDeclaredField("channel");
            f.setAccessible(true);
            return ((ChannelServer) f.get(server)).receivedFeedback("demo");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the chat from the Intent that the feedback page's chat row starts, so it gets the
     * same extras as in the app.
     */
    private static ActivityController<FeedbackChatActivity> open() {
        Activity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        page.findViewById(R.id.feedback_chat).performClick();
        shadowOf(getMainLooper()).idle();
        return Robolectric.buildActivity(FeedbackChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    @Test
    public void chatSendsShowsRepliesAndKeepsHistory() throws Exception {
        ActivityController<FeedbackChatActivity> c = open();
        FeedbackChatActivity a = c.get();
        String reply = "server:Thanks for your feedback, we are looking into it.|server:img|server:img|";
        assertTrue(TestCloud.waitFor(() -> rows(a).equals(reply)));
        TextView input = a.findViewById(R.id.chat_input);
        input.setText("Door won't open");
        View send = a.findViewById(R.id.send_btn);
        // Send is enabled while there is text and disabled once the message is sent.
        assertTrue(send.isEnabled());
        send.performClick();
        shadowOf(getMainLooper()).idle();
        String all = reply + "me:Door won't open|";
        assertEquals(all, rows(a));
        assertFalse(send.isEnabled());
        assertTrue(TestCloud.waitFor(() -> sent().size() == 1));
        assertEquals("Door won't open", sent().get(0)[1]);
        // The stored time must lie within 60 seconds of the test clock, counted in seconds.
        assertEquals(System.currentTimeMillis() / 1000, (long) sent().get(0)[0], 60);
        // Each cycle destroys the screen and reopens it; the rebuilt list must match, including
        // the sent message.
        for (int i = 0; i < 2; i++) {
            c.pause().stop().destroy();
            c = open();
            FeedbackChatActivity again = c.get();
            assertTrue(TestCloud.waitFor(() -> rows(again).equals(all)));
        }
        c.pause().stop().destroy();
    }
}
