package com.talririo.publicApi;

import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgQueryFeedbackRsp;
import com.talririo.smartcall.entity.msg.rsp.AdInfoRsp;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEditSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEnableSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgLoginRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSceneListRsp;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.Value;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message channel codec: a message is the msgpack array [msgId, caller, callee, seq, ...fields in
 * the class's declaration order]; nested objects are arrays of their fields, lists are arrays.
 */
public class MsgpackMsg {
    private static final Class<?>[] RECEIVED = {MsgLoginRsp.class, MsgSceneListRsp.class, MsgEnableSceneRsp.class,
            MsgEditSceneRsp.class, AppversionRsp.class, MsgQueryFeedbackRsp.class, AdInfoRsp.class, MsgClientPushSimpleNotice.class, MsgDeviceConfig.class};
    private static Map<Integer, Class<?>> types;

    public static class MsgHeader implements Serializable {
        public int msgId;
        public String caller = "";
        public String callee = "";
        public long seq;

        public byte[] toBytes() {
            try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
                pack(packer, this);
                return packer.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Decodes a received message into the class registered for its msgId (a plain MsgHeader if none). */
    public static MsgHeader decode(byte[] bytes) throws Exception {
        if (types == null) {
            Map<Integer, Class<?>> map = new HashMap<>();
            for (Class<?> c : RECEIVED) map.put(((MsgHeader) create(c)).msgId, c);
            types = map;
        }
        ArrayValue array = MessagePack.newDefaultUnpacker(bytes).unpackValue().asArrayValue();
        Class<?> type = types.get(array.get(0).asIntegerValue().toInt());
        MsgHeader header = (MsgHeader) create(type == null ? MsgHeader.class : type);
        fill(header, array);
        return header;
    }

    private static void pack(MessagePacker p, Object v) throws IOException {
        if (v == null) p.packNil();
        else if (v instanceof String) p.packString((String) v);
        else if (v instanceof Boolean) p.packBoolean((Boolean) v);
        else if (v instanceof Number) p.packLong(((Number) v).longValue());
        else if (v instanceof List) {
            p.packArrayHeader(((List<?>) v).size());
            for (Object o : (List<?>) v) pack(p, o);
        } else {
            List<Field> fields = fields(v.getClass());
            p.packArrayHeader(fields.size());
            for (Field f : fields) {
                try {
                    pack(p, f.get(v));
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private static Object read(Value v, Type t) throws Exception {
        Class<?> raw = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t);
        if (raw == int.class || raw == Integer.class) return v.asIntegerValue().toInt();
        if (raw == long.class || raw == Long.class) return v.asIntegerValue().toLong();
        if (raw == boolean.class || raw == Boolean.class) return v.asBooleanValue().getBoolean();
        if (raw == String.class) return v.asStringValue().asString();
        if (List.class.isAssignableFrom(raw)) {
            Type item = ((ParameterizedType) t).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (Value e : v.asArrayValue()) list.add(read(e, item));
            return list;
        }
        Object o = create(raw);
        fill(o, v.asArrayValue());
        return o;
    }

    private static void fill(Object o, ArrayValue array) throws Exception {
        List<Field> fields = fields(o.getClass());
        for (int i = 0; i < fields.size() && i < array.size(); i++) {
            if (!array.get(i).isNilValue()) fields.get(i).set(o, read(array.get(i), fields.get(i).getGenericType()));
        }
    }

    private static Object create(Class<?> c) throws Exception {
        Constructor<?> constructor = c.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        if (c.getSuperclass() != null) list.addAll(fields(c.getSuperclass()));
        for (Field f : c.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
