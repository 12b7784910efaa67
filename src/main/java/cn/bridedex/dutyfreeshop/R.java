package cn.bridedex.dutyfreeshop;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int jpush_notification_icon=0x7f020001;
        public static final int screen=0x7f020002;
    }
    public static final class id {
        public static final int icon=0x7f060000;
        public static final int text=0x7f060002;
        public static final int title=0x7f060001;
    }
    public static final class layout {
        public static final int jpush_notification_layout=0x7f030000;
    }
    public static final class string {
        public static final int UPGRADE_KEY=0x7f050002;
        public static final int VERSION_ACTION=0x7f050001;
        public static final int WEB_ROOT_URL=0x7f050000;
        public static final int activity_name=0x7f050006;
        public static final int apk_name=0x7f050003;
        public static final int app_name=0x7f050004;
        public static final int confirm_close=0x7f050007;
        public static final int confirm_detail=0x7f050008;
        public static final int launcher_name=0x7f050005;
        public static final int btnCancel=0x7f05000a;
        public static final int btnUpdate=0x7f050009;
        public static final int returnMessage=0x7f05000b;
        public static final int updateMessage=0x7f05000c;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
