package com.raldavex.xiangsheng;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ad=0x7f020000;
        public static final int adsmogo_banner_bg=0x7f020001;
        public static final int adsmogo_corner=0x7f020002;
        public static final int adsmogo_picrollbg=0x7f020003;
        public static final int bofang=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int play=0x7f020006;
        public static final int y1=0x7f020007;
        public static final int y2=0x7f020008;
        public static final int y3=0x7f020009;
        public static final int y4=0x7f02000a;
        public static final int y5=0x7f02000b;
        public static final int y6=0x7f02000c;
        public static final int y7=0x7f02000d;
        public static final int y8=0x7f02000e;
        public static final int y9=0x7f02000f;
    }
    public static final class id {
        public static final int ItemImage=0x7f060006;
        public static final int ItemText=0x7f060007;
        public static final int MyList=0x7f060005;
        public static final int button2=0x7f060002;
        public static final int gridview=0x7f060003;
        public static final int image=0x7f06000f;
        public static final int imageView1=0x7f060000;
        public static final int img=0x7f06000c;
        public static final int img1=0x7f060008;
        public static final int itemText=0x7f06000b;
        public static final int itemTitle=0x7f06000a;
        public static final int main=0x7f060004;
        public static final int myListItem=0x7f060009;
        public static final int progress=0x7f060010;
        public static final int textView1=0x7f060001;
        public static final int title=0x7f06000d;
        public static final int videoView=0x7f06000e;
    }
    public static final class layout {
        public static final int detail=0x7f030000;
        public static final int jgg=0x7f030001;
        public static final int main=0x7f030002;
        public static final int meunitem=0x7f030003;
        public static final int my_listitem=0x7f030004;
        public static final int play_listitem=0x7f030005;
        public static final int video=0x7f030006;
    }
    public static final class raw {
        public static final int z1=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
