package com.allalin.daicazzo;

public final class R {
    public static final class array {
        public static final int lista=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int b1=0x7f020000;
        public static final int b2=0x7f020001;
        public static final int b3=0x7f020002;
        public static final int b4=0x7f020003;
        public static final int bdai_c1=0x7f020004;
        public static final int bdai_c2=0x7f020005;
        public static final int bdai_cp=0x7f020006;
        public static final int bdai_gnom=0x7f020007;
        public static final int bdai_ud=0x7f020008;
        public static final int bvaf_amb=0x7f020009;
        public static final int bvar_fiod=0x7f02000a;
        public static final int bvar_gni=0x7f02000b;
        public static final int bvar_pug=0x7f02000c;
        public static final int bvar_sv=0x7f02000d;
        public static final int dai=0x7f02000e;
        public static final int dai_on=0x7f02000f;
        public static final int help=0x7f020010;
        public static final int ic_action_search=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int interfaccia=0x7f020013;
        public static final int vaffa=0x7f020014;
        public static final int vaffa_on=0x7f020015;
        public static final int varie=0x7f020016;
        public static final int varie_on=0x7f020017;
    }
    public static final class id {
        public static final int ImageButton01=0x7f080017;
        public static final int ads=0x7f080016;
        public static final int b1=0x7f080003;
        public static final int b10=0x7f08000d;
        public static final int b11=0x7f08000e;
        public static final int b12=0x7f08000f;
        public static final int b2=0x7f080004;
        public static final int b3=0x7f080005;
        public static final int b5=0x7f080007;
        public static final int b6=0x7f080008;
        public static final int b7=0x7f080009;
        public static final int b8=0x7f08000a;
        public static final int b9=0x7f08000c;
        public static final int imageView1=0x7f080000;
        public static final int menu_settings=0x7f080018;
        public static final int radioButton1=0x7f080011;
        public static final int radioButton2=0x7f080012;
        public static final int spinner1=0x7f080014;
        public static final int tableRow1=0x7f080010;
        public static final int tableRow2=0x7f080015;
        public static final int tableRow3=0x7f080006;
        public static final int tableRow4=0x7f08000b;
        public static final int tableRow5=0x7f080002;
        public static final int tableRow6=0x7f080013;
        public static final int tl1=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int b1=0x7f090000;
        public static final int b2=0x7f090001;
        public static final int b3=0x7f090002;
        public static final int b4=0x7f090003;
        public static final int bdai_c1=0x7f090004;
        public static final int bdai_c2=0x7f090005;
        public static final int bdai_cp=0x7f090006;
        public static final int bdai_gnom=0x7f090007;
        public static final int bdai_ud=0x7f090008;
        public static final int bvaf_amb=0x7f090009;
        public static final int bvar_fiod=0x7f09000a;
        public static final int bvar_gni=0x7f09000b;
        public static final int bvar_pug=0x7f09000c;
        public static final int bvar_sv=0x7f09000d;
    }
    public static final class string {
        public static final int Set=0x7f040004;
        public static final int app_name=0x7f040000;
        public static final int menu_settings=0x7f040001;
        public static final int play=0x7f040003;
        public static final int title_activity_main=0x7f040002;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
