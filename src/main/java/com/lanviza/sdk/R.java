package com.lanviza.sdk;

public final class R {
    public static final class id {
        public static final int hidden_button_1 = 0x7f0d0240;
        public static final int hidden_button_2 = 0x7f0d0241;
        public static final int hidden_container = 0x7f0d023f;
        public static final int webViewContainer = 0x7f0d00ab;
        public static final int webview = 0x7f0d00ac;
    }
    public static final class layout {
        public static final int activity_web_view_test = 0x7f03001f;
        public static final int hidden_views_test = 0x7f03006b;
    }
}
