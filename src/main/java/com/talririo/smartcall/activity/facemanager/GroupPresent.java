/*
 * Holds the integer codes exchanged with the face server, each enum carrying its code in value.
 */
package com.talririo.smartcall.activity.facemanager;

/** The face server's codes: person type, service (auth type), list filter (access type) and authorise / unauthorise operation. */
public class GroupPresent {
    public enum DATA_TYPE {
        /**
         * Here value matches ordinal, and FaceManagerProvider indexes its per-type counts by
         * ordinal minus one.
         */
        ALL(0), VIP(1), BLACKLIST(2), WHITELIST(3);
        public final int value;

        DATA_TYPE(int value) {
            this.value = value;
        }
    }

    public enum AUTH_TYPE {
        DOOR(1), KAOQIN(2);
        public final int value;

        AUTH_TYPE(int value) {
            this.value = value;
        }
    }

    public enum ACCESS_TYPE {
        /**
         * The door and kaoqin constants share codes 1 and 2, so value alone does not tell which
         * service is meant.
         */
        ALL(0), DOOR_AUTH(1), DOOR_UNAUTH(2), KAOQIN_AUTH(1), KAOQIN_UNAUTH(2);
        public final int value;

        ACCESS_TYPE(int value) {
            this.value = value;
        }
    }

    public enum AUTH_OPERATE_TYPE {
        /**
         * Unlike ACCESS_TYPE, these four codes are distinct across both services.
         */
        DOOR_AUTH(1), DOOR_UNAUTH(2), KAOQIN_AUTH(3), KAOQIN_UNAUTH(4);
        public final int value;

        AUTH_OPERATE_TYPE(int value) {
            this.value = value;
        }
    }
}
