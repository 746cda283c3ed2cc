package com.pingan.schemerouter;

public final class R {

    public static final class style {
        public static final int webview_Translucent_NoTitleBar_Full = 2131689986;
    }

    public static final class string {
        public static final int app_name = 2131624056;
    }

    public static final class layout {
        public static final int jkbasewebviewpage = 2131427657;
    }

    public static final class id {
        public static final int baseWebview = 2131296408;
        public static final int jkbasewebviewpage = 2131297314;
        public static final int pb_progress = 2131297790;
    }

    public static final class drawable {
        public static final int bg_progress = 2131230963;
    }
}
