package com.valvovan.app;

public final class R {

    private R() { /* sin instancias */ }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;

        private mipmap() { /* sin instancias */ }
    }

    public static final class color {
        public static int splash_background = 0x7f020006;

        private color() { /* sin instancias */ }
    }

    public static final class drawable {
        public static int ic_logo_sif        = 0x7f04000b;
        public static int ic_launcher_foreground = 0x7f04000a;
        public static int ic_launcher_background = 0x7f040009;
        public static int ic_splash_logo     = 0x7f04000c;

        private drawable() { /* sin instancias */ }
    }

    public static final class font {
        public static int century_gothic            = 0x7f050000;
        public static int century_gothic_bold       = 0x7f050001;
        public static int century_gothic_italic     = 0x7f050003;
        public static int century_gothic_bold_italic = 0x7f050002;

        private font() { /* sin instancias */ }
    }

    public static final class style {
        public static int Theme_SifApp = 0x7f0b0010;
        public static int Theme_SifApp_Starting = 0x7f0b0011;

        private style() { /* sin instancias */ }
    }

    public static final class xml {
        public static int file_paths = 0x7f0d0002;
        public static int data_extraction_rules = 0x7f0d0001;
        public static int backup_rules = 0x7f0d0000;

        private xml() { /* sin instancias */ }
    }

    public static final class string {
        public static int app_name = 0x7f0a0003;

        private string() { /* sin instancias */ }
    }
}
