package com.evmerel.account.base;

public final class R {
    private R() {}

    public static final class color {
        public static int header_view_middle_title_color = 0x7f0500b1;
        public static int small_title_text_color = 0x7f050460;
        public static int text_color_middle = 0x7f05047f;
        public static int text_color_small = 0x7f050480;
        public static int title_btn_text_defualt_disable = 0x7f05049f;
        public static int title_btn_text_defualt_normal = 0x7f0504a0;
        public static int title_btn_text_defualt_pressed = 0x7f0504a1;
        public static int transparent = 0x7f0504a4;

        private color() {}

    }

    public static final class dimen {
        public static int small_title_text_size = 0x7f06075a;
        public static int text_size_small = 0x7f060769;
        public static int titleBarDefaultHeight = 0x7f060797;

        private dimen() {}

    }

    public static final class id {
        public static int off = 0x7f080240;
        public static int on = 0x7f080241;

        private id() {}

    }
}
