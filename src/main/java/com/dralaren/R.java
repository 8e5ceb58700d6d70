package com.dralaren;

public final class R {
    public static final class drawable {
        public static final int arrowup=0x7f020077;
        public static final int book=0x7f02008a;
        public static final int center=0x7f0200b2;
        public static final int folderopen=0x7f020128;
        public static final int icon=0x7f020139;
        public static final int left=0x7f020147;
        public static final int right=0x7f020204;
        public static final int serifs=0x7f02021b;
        public static final int zoom=0x7f020290;
    }
    public static final class id {
        public static final int browserItemIcon=0x7f0b00a3;
        public static final int browserItemText=0x7f0b00a4;
        public static final int browserTabHost=0x7f0b00a2;
        public static final int goToButton=0x7f0b013a;
        public static final int pageNumberTextEdit=0x7f0b0139;
    }
    public static final class layout {
        public static final int browser=0x7f03001d;
        public static final int browseritem=0x7f03001e;
        public static final int gotopage=0x7f030044;
        public static final int main=0x7f03005f;
    }
    public static final class string {
        public static final int app_name=0x7f0c000e;
        public static final int hello=0x7f0c000d;
    }
}
