package net.bridaren.dwarfcamera;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int error=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int ad=0x7f060004;
        public static final int container=0x7f060005;
        public static final int deletecancel=0x7f06000a;
        public static final int deletedone=0x7f060009;
        public static final int deleteicon=0x7f060008;
        public static final int facebook=0x7f060019;
        public static final int head=0x7f060011;
        public static final int header=0x7f060001;
        public static final int header_btn=0x7f06000f;
        public static final int header_title=0x7f060002;
        public static final int imageView1=0x7f060027;
        public static final int imgcontainer=0x7f060023;
        public static final int imgcontaineron=0x7f060022;
        public static final int library_title=0x7f060006;
        public static final int listView1=0x7f060007;
        public static final int logo_img=0x7f06000b;
        public static final int mail=0x7f06001a;
        public static final int main=0x7f060003;
        public static final int menu=0x7f060017;
        public static final int our=0x7f060010;
        public static final int planet=0x7f060014;
        public static final int planet_area=0x7f060013;
        public static final int planet_img=0x7f060015;
        public static final int question=0x7f060016;
        public static final int root=0x7f060000;
        public static final int save=0x7f060012;
        public static final int shareIcon=0x7f06001c;
        public static final int shareedit=0x7f06001e;
        public static final int sharepost=0x7f06001f;
        public static final int tab_camera=0x7f06000d;
        public static final int tab_pict=0x7f06000c;
        public static final int tab_youtube=0x7f06000e;
        public static final int trim=0x7f060024;
        public static final int trim_ok=0x7f060026;
        public static final int trim_rotate=0x7f060025;
        public static final int trimarea=0x7f060020;
        public static final int trimbg=0x7f060021;
        public static final int twitter=0x7f060018;
        public static final int webView1=0x7f06001d;
        public static final int world=0x7f06001b;
    }
    public static final class layout {
        public static final int activity_board=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_posted=0x7f030002;
        public static final int page_delete=0x7f030003;
        public static final int page_home=0x7f030004;
        public static final int page_planet=0x7f030005;
        public static final int page_save=0x7f030006;
        public static final int page_share=0x7f030007;
        public static final int page_trim=0x7f030008;
        public static final int postedinflate=0x7f030009;
    }
    public static final class string {
        public static final int action_settings=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
