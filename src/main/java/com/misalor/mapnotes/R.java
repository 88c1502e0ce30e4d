package com.misalor.mapnotes;

public final class R {
    public static final class anim {
        public static final int fade_button_in=0x7f040000;
        public static final int fade_button_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int button_background=0x7f020000;
        public static final int button_separator=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_menu_delete=0x7f020003;
        public static final int ic_menu_edit=0x7f020004;
        public static final int ic_menu_expander=0x7f020005;
        public static final int ic_menu_mapmode=0x7f020006;
        public static final int ic_menu_mylocation=0x7f020007;
        public static final int ic_menu_share=0x7f020008;
        public static final int paint_icon=0x7f020009;
        public static final int popup_background=0x7f02000a;
        public static final int splash=0x7f02000b;
    }
    public static final class id {
        public static final int adView=0x7f070001;
        public static final int ads=0x7f070000;
        public static final int advers=0x7f07000e;
        public static final int content_layout=0x7f070007;
        public static final int map_mode_button=0x7f070002;
        public static final int radio_group=0x7f07000b;
        public static final int radio_map=0x7f07000c;
        public static final int radio_satellite=0x7f07000d;
        public static final int share_button=0x7f070006;
        public static final int show_my_location_button=0x7f070003;
        public static final int show_spen_canvas_button=0x7f070005;
        public static final int show_spen_settings_button=0x7f07000a;
        public static final int spen_canvas_view=0x7f070009;
        public static final int spen_clear_button=0x7f070004;
        public static final int spen_content_layout=0x7f070008;
    }
    public static final class layout {
        public static final int horizontal_button_devider=0x7f030000;
        public static final int main=0x7f030001;
        public static final int map_mode_dialog=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int flurry_key=0x7f050006;
        public static final int flurry_share_image=0x7f050007;
        public static final int map_key=0x7f050008;
        public static final int map_key_debug=0x7f050009;
        public static final int map_type_map=0x7f050002;
        public static final int map_type_satelite=0x7f050003;
        public static final int map_type_title=0x7f050001;
        public static final int share_msg_body=0x7f050005;
        public static final int share_msg_title=0x7f050004;
    }
    public static final class style {
        public static final int SplashTheme=0x7f060000;
    }
}
