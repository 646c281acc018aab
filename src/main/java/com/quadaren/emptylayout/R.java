package com.quadaren.emptylayout;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_empty=0x7f020035;
        public static final int ic_error=0x7f020036;
        public static final int ic_loading=0x7f020038;
        public static final int xlistview_arrow=0x7f0200f6;
    }
    public static final class id {
        public static final int buttonEmpty=0x7f0902f2;
        public static final int buttonError=0x7f0902f3;
        public static final int buttonLoading=0x7f0902f5;
        public static final int imageViewLoading=0x7f0902f4;
        public static final int textViewMessage=0x7f0902f1;
        public static final int xlistview_footer_content=0x7f0902f6;
        public static final int xlistview_footer_hint_textview=0x7f0902f8;
        public static final int xlistview_footer_progressbar=0x7f0902f7;
        public static final int xlistview_header_arrow=0x7f0902fd;
        public static final int xlistview_header_content=0x7f0902f9;
        public static final int xlistview_header_hint_textview=0x7f0902fb;
        public static final int xlistview_header_progressbar=0x7f0902fe;
        public static final int xlistview_header_text=0x7f0902fa;
        public static final int xlistview_header_time=0x7f0902fc;
    }
    public static final class layout {
        public static final int view_empty=0x7f03006f;
        public static final int view_error=0x7f030070;
        public static final int view_loading=0x7f030071;
        public static final int xlistview_footer=0x7f030072;
        public static final int xlistview_header=0x7f030073;
    }
    public static final class string {
        public static final int action_settings=0x7f060040;
        public static final int app_name=0x7f06003f;
        public static final int empty_button=0x7f060044;
        public static final int empty_message=0x7f060041;
        public static final int error_button=0x7f060046;
        public static final int error_message=0x7f060043;
        public static final int loading_button=0x7f060045;
        public static final int loading_message=0x7f060042;
        public static final int xlistview_footer_hint_no_more=0x7f06004d;
        public static final int xlistview_footer_hint_normal=0x7f06004c;
        public static final int xlistview_footer_hint_ready=0x7f06004e;
        public static final int xlistview_header_hint_loading=0x7f060049;
        public static final int xlistview_header_hint_normal=0x7f060047;
        public static final int xlistview_header_hint_ready=0x7f060048;
        public static final int xlistview_header_last_time=0x7f06004a;
        public static final int xlistview_header_update_time=0x7f06004b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
