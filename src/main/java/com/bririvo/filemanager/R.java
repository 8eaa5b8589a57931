package com.bririvo.filemanager;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0004;
        public static final int activity_vertical_margin=0x7f0a0005;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020021;
        public static final int file=0x7f02001f;
        public static final int folder=0x7f020020;
    }
    public static final class id {
        public static final int Selected=0x7f070029;
        public static final int NewFolder=0x7f070037;
        public static final int Select=0x7f070036;
        public static final int label=0x7f070028;
        public static final int logo=0x7f070027;
    }
    public static final class layout {
        public static final int list=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f050021;
        public static final int app_name=0x7f050020;
        public static final int hello_world=0x7f050022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090004;
        public static final int AppTheme=0x7f090005;
    }
}
