package app.rsq.com.testq;

public final class R {
    public static final class xml {
        public static final int new_app_widget_info=0x7f040000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int add_widget=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int appwidget_text=0x7f060003;
        public static final int configure=0x7f060004;
        public static final int imgread=0x7f060005;
        public static final int text_top=0x7f060006;
    }
    public static final class mipmap {
        public static final int wifi_ap=0x7f020000;
        public static final int wifi_curr=0x7f020001;
        public static final int wifi_off=0x7f020002;
        public static final int wifi_on=0x7f020003;
    }
    public static final class menu {
        public static final int menu_main=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int appwidget_lv_data=0x7f030001;
        public static final int list_row_data=0x7f030002;
        public static final int new_app_widget=0x7f030003;
        public static final int new_app_widget_configure=0x7f030004;
    }
    public static final class id {
        public static final int action_settings=0x7f09000c;
        public static final int appwidget_icon=0x7f090008;
        public static final int appwidget_lv=0x7f09000b;
        public static final int appwidget_lv_ssid=0x7f090002;
        public static final int appwidget_lv_status=0x7f090003;
        public static final int appwidget_status=0x7f09000a;
        public static final int appwidget_text=0x7f090009;
        public static final int flgToggle=0x7f090006;
        public static final int ivImg=0x7f090007;
        public static final int listView=0x7f090001;
        public static final int tvConnState=0x7f090005;
        public static final int tvWifiName=0x7f090004;
        public static final int tvWifiNetworks=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int widget_margin=0x7f050002;
    }
    public static final class attr {
    }
}
