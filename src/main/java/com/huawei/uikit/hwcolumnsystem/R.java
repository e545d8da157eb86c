package com.huawei.uikit.hwcolumnsystem;

public final class R {

    public static final class dimen {
        public static final int hwcolumnsystem_cs_bottomsheet_gutter = 0x7f0708b6;

        public static final int hwcolumnsystem_cs_bottomsheet_margin = 0x7f0708b7;

        public static final int hwcolumnsystem_cs_bubble_gutter = 0x7f0708b8;

        public static final int hwcolumnsystem_cs_bubble_margin = 0x7f0708b9;

        public static final int hwcolumnsystem_cs_button_gutter = 0x7f0708ba;

        public static final int hwcolumnsystem_cs_button_margin = 0x7f0708bb;

        public static final int hwcolumnsystem_cs_card_button_gutter = 0x7f0708bc;

        public static final int hwcolumnsystem_cs_card_button_margin = 0x7f0708bd;

        public static final int hwcolumnsystem_cs_card_double_button_gutter = 0x7f0708be;

        public static final int hwcolumnsystem_cs_card_double_button_margin = 0x7f0708bf;

        public static final int hwcolumnsystem_cs_card_gutter = 0x7f0708c0;

        public static final int hwcolumnsystem_cs_card_margin = 0x7f0708c1;

        public static final int hwcolumnsystem_cs_content_gutter = 0x7f0708c2;

        public static final int hwcolumnsystem_cs_content_margin = 0x7f0708c3;

        public static final int hwcolumnsystem_cs_double_button_gutter = 0x7f0708c4;

        public static final int hwcolumnsystem_cs_double_button_margin = 0x7f0708c5;

        public static final int hwcolumnsystem_cs_large_bottomtab_gutter = 0x7f0708c6;

        public static final int hwcolumnsystem_cs_large_bottomtab_margin = 0x7f0708c7;

        public static final int hwcolumnsystem_cs_large_toolbar_gutter = 0x7f0708c8;

        public static final int hwcolumnsystem_cs_large_toolbar_margin = 0x7f0708c9;

        public static final int hwcolumnsystem_cs_lower_large_dialog_gutter = 0x7f0708ca;

        public static final int hwcolumnsystem_cs_lower_large_dialog_margin = 0x7f0708cb;

        public static final int hwcolumnsystem_cs_lower_small_dialog_gutter = 0x7f0708cc;

        public static final int hwcolumnsystem_cs_lower_small_dialog_margin = 0x7f0708cd;

        public static final int hwcolumnsystem_cs_menu_gutter = 0x7f0708ce;

        public static final int hwcolumnsystem_cs_menu_margin = 0x7f0708cf;

        public static final int hwcolumnsystem_cs_small_bottomtab_gutter = 0x7f0708d0;

        public static final int hwcolumnsystem_cs_small_bottomtab_margin = 0x7f0708d1;

        public static final int hwcolumnsystem_cs_small_toolbar_gutter = 0x7f0708d2;

        public static final int hwcolumnsystem_cs_small_toolbar_margin = 0x7f0708d3;

        public static final int hwcolumnsystem_cs_toast_gutter = 0x7f0708d4;

        public static final int hwcolumnsystem_cs_toast_margin = 0x7f0708d5;

        public static final int hwcolumnsystem_cs_upper_large_dialog_gutter = 0x7f0708d6;

        public static final int hwcolumnsystem_cs_upper_large_dialog_margin = 0x7f0708d7;

        public static final int hwcolumnsystem_cs_upper_small_dialog_gutter = 0x7f0708d8;

        public static final int hwcolumnsystem_cs_upper_small_dialog_margin = 0x7f0708d9;

        private dimen() {
        }
    }

    public static final class integer {
        public static final int hwcolumnsystem_cs_bottomsheet_count = 0x7f0b006a;

        public static final int hwcolumnsystem_cs_bottomsheet_max_count = 0x7f0b006b;

        public static final int hwcolumnsystem_cs_bubble_count = 0x7f0b006c;

        public static final int hwcolumnsystem_cs_bubble_max_count = 0x7f0b006d;

        public static final int hwcolumnsystem_cs_button_count = 0x7f0b006e;

        public static final int hwcolumnsystem_cs_button_max_count = 0x7f0b006f;

        public static final int hwcolumnsystem_cs_card_button_count = 0x7f0b0070;

        public static final int hwcolumnsystem_cs_card_button_max_count = 0x7f0b0071;

        public static final int hwcolumnsystem_cs_card_count = 0x7f0b0072;

        public static final int hwcolumnsystem_cs_card_double_button_count = 0x7f0b0073;

        public static final int hwcolumnsystem_cs_card_double_button_max_count = 0x7f0b0074;

        public static final int hwcolumnsystem_cs_card_max_count = 0x7f0b0075;

        public static final int hwcolumnsystem_cs_content_count = 0x7f0b0076;

        public static final int hwcolumnsystem_cs_content_max_count = 0x7f0b0077;

        public static final int hwcolumnsystem_cs_double_button_count = 0x7f0b0078;

        public static final int hwcolumnsystem_cs_double_button_max_count = 0x7f0b0079;

        public static final int hwcolumnsystem_cs_large_bottomtab_count = 0x7f0b007a;

        public static final int hwcolumnsystem_cs_large_bottomtab_max_count = 0x7f0b007b;

        public static final int hwcolumnsystem_cs_large_toolbar_count = 0x7f0b007c;

        public static final int hwcolumnsystem_cs_large_toolbar_max_count = 0x7f0b007d;

        public static final int hwcolumnsystem_cs_lower_large_dialog_count = 0x7f0b007e;

        public static final int hwcolumnsystem_cs_lower_large_dialog_max_count = 0x7f0b007f;

        public static final int hwcolumnsystem_cs_lower_small_dialog_count = 0x7f0b0080;

        public static final int hwcolumnsystem_cs_lower_small_dialog_max_count = 0x7f0b0081;

        public static final int hwcolumnsystem_cs_menu_count = 0x7f0b0082;

        public static final int hwcolumnsystem_cs_menu_max_count = 0x7f0b0083;

        public static final int hwcolumnsystem_cs_small_bottomtab_count = 0x7f0b0084;

        public static final int hwcolumnsystem_cs_small_bottomtab_max_count = 0x7f0b0085;

        public static final int hwcolumnsystem_cs_small_toolbar_count = 0x7f0b0086;

        public static final int hwcolumnsystem_cs_small_toolbar_max_count = 0x7f0b0087;

        public static final int hwcolumnsystem_cs_toast_count = 0x7f0b0088;

        public static final int hwcolumnsystem_cs_toast_max_count = 0x7f0b0089;

        public static final int hwcolumnsystem_cs_total_count = 0x7f0b008a;

        public static final int hwcolumnsystem_cs_upper_large_dialog_count = 0x7f0b008b;

        public static final int hwcolumnsystem_cs_upper_large_dialog_max_count = 0x7f0b008c;

        public static final int hwcolumnsystem_cs_upper_small_dialog_count = 0x7f0b008d;

        public static final int hwcolumnsystem_cs_upper_small_dialog_max_count = 0x7f0b008e;

        private integer() {
        }
    }

    private R() {
    }
}
