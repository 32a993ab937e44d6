// Stand-in for the app's cloud message service: msgpack messages over TCP, state in memory seeded from channel-data.json.
package stubcloud;

import com.google.gson.Gson;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.ArrayValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames are a 4-byte big-endian length + a msgpack array [msgId, caller, callee, seq, ...fields]; the
 * fields of each message are those of its class in com.talririo.smartcall.entity.msg.
 */
public class ChannelServer {
    static class Data { String appVersion = ""; Ad ad; List<Account> accounts = new ArrayList<>(); }
    static class Ad { String picUrl, picHrefUrl; long endTime; }
    static class Account {
        String account, password, session; long vid;
        List<Scene> scenes = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
        transient int delivered;
        transient List<Object[]> received = new ArrayList<>();
    }
    static class Scene { int scene_id; String scene_name; int enable, image_id; List<Device> devices = new ArrayList<>(); }
    static class Device { String cid, alias; int os; }
    static class Reply { String content, imgUrl = ""; long time; }

    private final Data data;
    private final Map<String, Account> sessions = new HashMap<>();
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private ChannelServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("channel.data", "stubs/server/channel-data.json")), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        }
        for (Account a : data.accounts) if (a.session != null) sessions.put(a.session, a);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static ChannelServer start(int port) throws IOException {
        ChannelServer s = new ChannelServer(port);
        Thread t = new Thread(s::accept, "channel-accept");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public void stop() throws IOException {
        server.close();
        for (Socket c : clients) c.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket c = server.accept();
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "channel-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private void serve(Socket c) {
        Account[] signedIn = {null};
        try (DataInputStream in = new DataInputStream(c.getInputStream());
             DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                ArrayValue m = MessagePack.newDefaultUnpacker(frame).unpackValue().asArrayValue();
                Object[] reply;
                synchronized (this) {
                    reply = handle(m, signedIn);
                }
                if (reply == null) continue;
                byte[] bytes = pack(reply);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException closed) {
        } finally {
            clients.remove(c);
        }
    }

    private Object[] handle(ArrayValue m, Account[] signedIn) {
        int id = m.get(0).asIntegerValue().toInt();
        long seq = m.get(3).asIntegerValue().toLong();
        Account a = signedIn[0];
        switch (id) {
            case 16000: { // MsgLoginReq [account, password, session] -> MsgLoginRsp [ret, account, session]
                String session = str(m, 6);
                Account found = sessions.get(session);
                int ret = 2;
                if (session.isEmpty()) {
                    ret = 1;
                    for (Account x : data.accounts) {
                        if (x.account.equals(str(m, 4)) && x.password.equals(str(m, 5))) found = x;
                    }
                    if (found != null) sessions.put(session = UUID.randomUUID().toString(), found);
                }
                signedIn[0] = found;
                return found == null ? msg(16001, seq, ret, "", "") : msg(16001, seq, 0, found.account, session);
            }
            case 16200: { // MsgSceneListReq -> MsgSceneListRsp [vid, [scene_id, scene_name, enable, image_id, [[cid, alias, os]]]]
                if (a == null) return null;
                List<Object> scenes = new ArrayList<>();
                for (Scene s : a.scenes) {
                    List<Object> devices = new ArrayList<>();
                    for (Device d : s.devices) devices.add(new Object[]{d.cid, d.alias, d.os});
                    scenes.add(new Object[]{s.scene_id, s.scene_name, s.enable, s.image_id, devices});
                }
                return msg(16201, seq, a.vid, scenes);
            }
            case 16202: { // MsgEnableSceneReq [account, scene_id] -> MsgEnableSceneRsp [ret, msg, scene_id]
                if (a == null) return null;
                int sceneId = m.get(5).asIntegerValue().toInt();
                boolean known = false;
                for (Scene s : a.scenes) known |= s.scene_id == sceneId;
                if (!known) return msg(16203, seq, 1, "No such scene", sceneId);
                for (Scene s : a.scenes) s.enable = s.scene_id == sceneId ? 1 : 0;
                return msg(16203, seq, 0, "", sceneId);
            }
            case 16204: { // MsgEditSceneReq [account, scene_id (0: a new scene), scene_name, image_id] -> MsgEditSceneRsp [ret, msg, scene_id]
                if (a == null) return null;
                int sceneId = m.get(5).asIntegerValue().toInt(), imageId = m.get(7).asIntegerValue().toInt();
                String name = str(m, 6).trim();
                Scene scene = null;
                for (Scene s : a.scenes) if (s.scene_id == sceneId) scene = s;
                if (name.isEmpty() || imageId < 1 || imageId > 10) return msg(16205, seq, 1, "A scene needs a name and a cover 1 to 10", sceneId);
                if (scene == null && sceneId != 0) return msg(16205, seq, 1, "No such scene", sceneId);
                if (scene == null) {
                    scene = new Scene();
                    for (Scene s : a.scenes) scene.scene_id = Math.max(scene.scene_id, s.scene_id);
                    scene.scene_id++;
                    a.scenes.add(scene);
                }
                scene.scene_name = name;
                scene.image_id = imageId;
                return msg(16205, seq, 0, "", scene.scene_id);
            }
            case 17100: { // MsgQueryFeedbackReq -> MsgQueryFeedbackRsp [[content, time, imgUrl]] (replies not yet delivered)
                if (a == null) return null;
                List<Object> list = new ArrayList<>();
                for (; a.delivered < a.replies.size(); a.delivered++) {
                    Reply r = a.replies.get(a.delivered);
                    list.add(new Object[]{r.content, r.time, r.imgUrl});
                }
                return msg(17101, seq, list);
            }
            case 17102: // MsgSendFeedbackReq [time, content, isLog, regType] -> stored, bare 17103
                if (a == null) return null;
                a.received.add(new Object[]{m.get(4).asIntegerValue().toLong(), str(m, 5)});
                return msg(17103, seq);
            case 17206: // AppVersionReq -> AppversionRsp [versionUpgrade]
                return msg(17207, seq, data.appVersion);
            case 17300: // AdInfoReq -> AdInfoRsp [picUrl, picHrefUrl, endTime]
                Ad ad = data.ad;
                return ad == null ? msg(17301, seq, "", "", 0) : msg(17301, seq, ad.picUrl, ad.picHrefUrl, ad.endTime);
            default:
                return null;
        }
    }

    /** Whether the session was issued by a sign-in (the HTTP token is given for those only). */
    public synchronized boolean hasSession(String session) {
        return sessions.containsKey(session);
    }

    /** Feedback messages the account has sent, each [time, content]. */
    public synchronized List<Object[]> receivedFeedback(String account) {
        for (Account x : data.accounts) if (x.account.equals(account)) return new ArrayList<>(x.received);
        return new ArrayList<>();
    }

    private static String str(ArrayValue m, int i) {
        return i < m.size() && m.get(i).isStringValue() ? m.get(i).asStringValue().asString() : "";
    }

    private static Object[] msg(int id, long seq, Object... fields) {
        Object[] all = new Object[4 + fields.length];
        all[0] = id; all[1] = ""; all[2] = ""; all[3] = seq;
        System.arraycopy(fields, 0, all, 4, fields.length);
        return all;
    }

    private static byte[] pack(Object[] message) throws IOException {
        MessageBufferPacker p = MessagePack.newDefaultBufferPacker();
        write(p, message);
        return p.toByteArray();
    }

    private static void write(MessageBufferPacker p, Object v) throws IOException {
        if (v == null) p.packNil();
        else if (v instanceof String) p.packString((String) v);
        else if (v instanceof Number) p.packLong(((Number) v).longValue());
        else if (v instanceof List) write(p, ((List<?>) v).toArray());
        else {
            Object[] a = (Object[]) v;
            p.packArrayHeader(a.length);
            for (Object o : a) write(p, o);
        }
    }
}
