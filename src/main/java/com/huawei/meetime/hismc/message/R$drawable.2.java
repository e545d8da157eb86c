package com.huawei.meetime.hismc.message;

/**
 * Drawable resource IDs for this package, one public static final int per drawable. Each field has
 * a constant initializer, so javac copies the value into every class that reads it. Changing a
 * value here has no effect on callers that are not recompiled. Keep this file and its readers in
 * the same build.
 */
public final class R$drawable {
        /**
         * Android resource IDs take the form 0xPPTTEEEE: package byte, type byte, then a 16-bit
         * entry index. Here 0x7f080676 splits into package 0x7f, type 0x08 and entry 0x0676, which
         * is 1654. Every field in this class shares the 0x7f08 prefix, so only the low 16 bits
         * tell them apart.
         */
        public static final int hwfab_icon_add = 0x7f080676;
        public static final int hwfab_icon_add_gradient = 0x7f080677;
        public static final int hwfab_mpc_down_animation = 0x7f080678;
        public static final int hwfab_mpc_item = 0x7f080679;
        public static final int hwfab_mpc_up_animation = 0x7f08067a;
        public static final int hwfab_new_down_animation = 0x7f08067b;
        public static final int hwfab_new_item = 0x7f08067c;
        public static final int hwfab_new_up_animation = 0x7f08067d;
        public static final int hwid_auth_button_background = 0x7f08067e;
        public static final int hwid_auth_button_normal = 0x7f08067f;
        public static final int hwid_auth_button_round_black = 0x7f080680;
        public static final int hwid_auth_button_round_normal = 0x7f080681;
        public static final int hwid_auth_button_round_white = 0x7f080682;
        public static final int hwid_auth_button_white = 0x7f080683;
        public static final int hwimagebutton_capsule_default_emui = 0x7f080684;
        public static final int hwimagebutton_capsule_default_emui_dark = 0x7f080685;
        public static final int hwimagebutton_capsule_pressed_layer = 0x7f080686;
        public static final int hwimagebutton_capsule_pressed_layer_dark = 0x7f080687;
        public static final int hwimagebutton_circle_connected_emui = 0x7f080688;
        public static final int hwimagebutton_circle_connected_emui_dark = 0x7f080689;
        public static final int hwimagebutton_circle_default_emui = 0x7f08068a;
        public static final int hwimagebutton_circle_default_emui_dark = 0x7f08068b;
        public static final int hwimagebutton_circle_handup_emui = 0x7f08068c;
        public static final int hwimagebutton_circle_handup_emui_dark = 0x7f08068d;
        public static final int hwimagebutton_circle_pressed_layer = 0x7f08068e;
        public static final int hwimagebutton_circle_pressed_layer_dark = 0x7f08068f;
        /**
         * The IDs are not contiguous. The entries 0x7f080690 to 0x7f080693 come between the
         * previous field and this one but are not declared in this class. Never compute an ID by
         * adding an offset to a neighbouring field; always read the named field.
         */
        public static final int hwprogressbar_bg_common_emui = 0x7f080694;
        public static final int hwprogressbar_bg_emui = 0x7f080695;
        public static final int hwprogressbar_bg_emui_dark = 0x7f080696;
        public static final int hwprogressbar_bg_emui_translucent = 0x7f080697;
        public static final int hwprogressbar_horizontal_emui = 0x7f080698;
        public static final int hwprogressbar_horizontal_emui_dark = 0x7f080699;
        public static final int hwprogressbar_horizontal_emui_translucent = 0x7f08069a;
        public static final int hwprogressbar_primary_common_emui = 0x7f08069b;
        public static final int hwprogressbar_primary_emui = 0x7f08069c;
        public static final int hwprogressbar_primary_emui_dark = 0x7f08069d;
        public static final int hwprogressbar_primary_emui_translucent = 0x7f08069e;
        public static final int hwprogressbar_secondary_common_emui = 0x7f08069f;
        public static final int hwprogressbar_secondary_emui = 0x7f0806a0;
        public static final int hwprogressbar_secondary_emui_dark = 0x7f0806a1;
        public static final int hwprogressbar_secondary_emui_translucent = 0x7f0806a2;
        public static final int hwradiobutton_checked_bg = 0x7f0806a3;
        public static final int hwradiobutton_checked_bg_focused = 0x7f0806a4;
        public static final int hwradiobutton_checked_bg_hover = 0x7f0806a5;
        public static final int hwradiobutton_checked_dark_bg = 0x7f0806a6;
        public static final int hwradiobutton_checked_dark_bg_focused = 0x7f0806a7;
        public static final int hwradiobutton_checked_dark_bg_hover = 0x7f0806a8;
        public static final int hwradiobutton_checked_disable_bg = 0x7f0806a9;
        public static final int hwradiobutton_checked_disable_dark_bg = 0x7f0806aa;
        public static final int hwradiobutton_checked_disable_translucent_bg = 0x7f0806ab;
        public static final int hwradiobutton_checked_translucent_bg = 0x7f0806ac;
        public static final int hwradiobutton_checked_translucent_bg_focused = 0x7f0806ad;
        public static final int hwradiobutton_checked_translucent_bg_hover = 0x7f0806ae;
        public static final int hwradiobutton_focused_bg = 0x7f0806af;
        public static final int hwradiobutton_focused_bg_dark = 0x7f0806b0;
        public static final int hwradiobutton_focused_bg_translucent = 0x7f0806b1;
        public static final int hwradiobutton_hovered_bg = 0x7f0806b2;
        public static final int hwradiobutton_hovered_bg_dark = 0x7f0806b3;
        public static final int hwradiobutton_hovered_bg_translucent = 0x7f0806b4;
        public static final int hwradiobutton_off = 0x7f0806b5;
        public static final int hwradiobutton_off2on = 0x7f0806b6;
        public static final int hwradiobutton_off2on_dark = 0x7f0806b7;
        public static final int hwradiobutton_off2on_translucent = 0x7f0806b8;
        public static final int hwradiobutton_off_dark = 0x7f0806b9;
        public static final int hwradiobutton_off_disable = 0x7f0806ba;
        public static final int hwradiobutton_off_disable_dark = 0x7f0806bb;
        public static final int hwradiobutton_off_disable_focused = 0x7f0806bc;
        public static final int hwradiobutton_off_disable_focused_dark = 0x7f0806bd;
        public static final int hwradiobutton_off_disable_focused_translucent = 0x7f0806be;
        public static final int hwradiobutton_off_disable_translucent = 0x7f0806bf;
        public static final int hwradiobutton_off_focused = 0x7f0806c0;
        public static final int hwradiobutton_off_focused_dark = 0x7f0806c1;
        public static final int hwradiobutton_off_focused_translucent = 0x7f0806c2;
        public static final int hwradiobutton_off_hover = 0x7f0806c3;
        public static final int hwradiobutton_off_hover_dark = 0x7f0806c4;
        public static final int hwradiobutton_off_hover_translucent = 0x7f0806c5;
        public static final int hwradiobutton_off_translucent = 0x7f0806c6;
        public static final int hwradiobutton_on = 0x7f0806c7;
        public static final int hwradiobutton_on2off = 0x7f0806c8;
        public static final int hwradiobutton_on2off_dark = 0x7f0806c9;
        public static final int hwradiobutton_on2off_translucent = 0x7f0806ca;
        public static final int hwradiobutton_on_dark = 0x7f0806cb;
        public static final int hwradiobutton_on_disable = 0x7f0806cc;
        public static final int hwradiobutton_on_disable_dark = 0x7f0806cd;
        public static final int hwradiobutton_on_disable_focused = 0x7f0806ce;
        public static final int hwradiobutton_on_disable_focused_dark = 0x7f0806cf;
        public static final int hwradiobutton_on_disable_focused_translucent = 0x7f0806d0;
        public static final int hwradiobutton_on_disable_translucent = 0x7f0806d1;
        public static final int hwradiobutton_on_focused = 0x7f0806d2;
        public static final int hwradiobutton_on_focused_dark = 0x7f0806d3;
        public static final int hwradiobutton_on_focused_translucent = 0x7f0806d4;
        public static final int hwradiobutton_on_hover = 0x7f0806d5;
        public static final int hwradiobutton_on_hover_dark = 0x7f0806d6;
        public static final int hwradiobutton_on_hover_translucent = 0x7f0806d7;
        public static final int hwradiobutton_on_translucent = 0x7f0806d8;
        /**
         * The names come in sets of a plain form plus _dark and _translucent forms, each with its
         * own ID. Choosing among them is an int comparison on these fields. A caller that picks
         * one form must pass the matching field, since no ID can be derived from another.
         */
        public static final int hwradiobutton_selector_emui = 0x7f0806d9;
        public static final int hwradiobutton_selector_emui_dark = 0x7f0806da;
        public static final int hwradiobutton_selector_emui_translucent = 0x7f0806db;
        public static final int hwradiobutton_unchecked_bg = 0x7f0806dc;
        public static final int hwradiobutton_unchecked_bg_focused = 0x7f0806dd;
        public static final int hwradiobutton_unchecked_bg_hover = 0x7f0806de;
        public static final int hwradiobutton_unchecked_dark_bg = 0x7f0806df;
        public static final int hwradiobutton_unchecked_dark_bg_focused = 0x7f0806e0;
        public static final int hwradiobutton_unchecked_dark_bg_hover = 0x7f0806e1;
        public static final int hwradiobutton_unchecked_disable_bg = 0x7f0806e2;
        public static final int hwradiobutton_unchecked_disable_dark_bg = 0x7f0806e3;
        public static final int hwradiobutton_unchecked_disable_translucent_bg = 0x7f0806e4;
        public static final int hwradiobutton_unchecked_translucent_bg = 0x7f0806e5;
        public static final int hwradiobutton_unchecked_translucent_bg_focused = 0x7f0806e6;
        public static final int hwradiobutton_unchecked_translucent_bg_hover = 0x7f0806e7;
        public static final int hwscrollbarview_selector_thumb = 0x7f0806e8;
        public static final int hwsearchview_cancel_focused = 0x7f0806e9;
        public static final int hwsearchview_cancel_focused_dark = 0x7f0806ea;
        public static final int hwsearchview_cancel_focused_translucent = 0x7f0806eb;
        public static final int hwsearchview_cancel_hovered_or_pressed = 0x7f0806ec;
        public static final int hwsearchview_cancel_hovered_or_pressed_dark = 0x7f0806ed;
        public static final int hwsearchview_cancel_hovered_or_pressed_translucent = 0x7f0806ee;
        public static final int hwsearchview_cancel_hovered_or_pressed_white = 0x7f0806ef;
        public static final int hwsearchview_cancel_normal = 0x7f0806f0;
        public static final int hwsearchview_cancel_pressed = 0x7f0806f1;
        public static final int hwsearchview_cancel_pressed_dark = 0x7f0806f2;
        public static final int hwsearchview_cancel_pressed_translucent = 0x7f0806f3;
        public static final int hwsearchview_cancel_pressed_white = 0x7f0806f4;
        public static final int hwsearchview_ic_hivoice = 0x7f0806f5;
        public static final int hwsearchview_ic_hivoice_dark = 0x7f0806f6;
        public static final int hwsearchview_ic_hivoice_dark_translucent = 0x7f0806f7;
        public static final int hwsearchview_ic_hivoice_translucent = 0x7f0806f8;
        public static final int hwsearchview_ic_public_back = 0x7f0806f9;
        public static final int hwsearchview_ic_public_back_dark = 0x7f0806fa;
        public static final int hwsearchview_ic_public_back_translucent = 0x7f0806fb;
        public static final int hwsearchview_ic_public_cancel = 0x7f0806fc;
        public static final int hwsearchview_ic_public_cancel_dark = 0x7f0806fd;
        /**
         * There is a one-entry gap before this field: 0x7f0806fe is skipped after 0x7f0806fd. Code
         * that loops over a range of these values will hit an ID with no field here.
         */
        public static final int hwsearchview_ic_public_cancel_translucent = 0x7f0806ff;
        public static final int hwsearchview_ic_public_input_code = 0x7f080700;
        public static final int hwsearchview_ic_public_input_search = 0x7f080701;
        public static final int hwsearchview_ic_public_input_search_dark = 0x7f080702;
        /**
         * Another single skipped entry: 0x7f080703 lies between 0x7f080702 and this value.
         */
        public static final int hwsearchview_ic_public_input_search_translucent = 0x7f080704;
        public static final int hwsearchview_ic_public_scan = 0x7f080705;
        public static final int hwsearchview_ic_public_scan_dark = 0x7f080706;
        public static final int hwsearchview_ic_public_scan_translucent = 0x7f080707;
        public static final int hwsearchview_ic_public_search = 0x7f080708;
        public static final int hwsearchview_ic_public_search_dark = 0x7f080709;
        public static final int hwsearchview_ic_public_search_translucent = 0x7f08070a;
        public static final int hwsearchview_ic_public_voice = 0x7f08070b;
        public static final int hwsearchview_ic_public_voice_dark = 0x7f08070c;
        public static final int hwsearchview_ic_public_voice_translucent = 0x7f08070d;
        public static final int hwsearchview_ic_scan = 0x7f08070e;
        public static final int hwsearchview_ic_scan_dark = 0x7f08070f;
        /**
         * The field name is the symbol callers compile against and is spelled exactly as declared.
         * A caller that uses a different spelling does not compile rather than falling back to a
         * nearby ID.
         */
        public static final int hwsearchview_ic_scan_transluccent = 0x7f080710;
        public static final int hwsearchview_search_bg = 0x7f080711;
        public static final int hwsearchview_search_bg_actived = 0x7f080712;
        public static final int hwsearchview_search_bg_actived_dark = 0x7f080713;
        public static final int hwsearchview_search_bg_actived_translucent = 0x7f080714;
        public static final int hwsearchview_search_bg_dark = 0x7f080715;
        public static final int hwsearchview_search_bg_translucent = 0x7f080716;
        public static final int hwsearchview_search_bg_white = 0x7f080717;
        public static final int hwsearchview_selector_button_clicked = 0x7f080718;
        public static final int hwsearchview_selector_button_clicked_dark = 0x7f080719;
        public static final int hwsearchview_selector_button_clicked_translucent = 0x7f08071a;
        public static final int hwsearchview_selector_cancel_bg = 0x7f08071b;
        public static final int hwsearchview_selector_cancel_bg_dark = 0x7f08071c;
        public static final int hwsearchview_selector_cancel_bg_translucent = 0x7f08071d;
        public static final int hwsearchview_selector_cancel_bg_white = 0x7f08071e;
        public static final int hwsearchview_selector_cancel_white = 0x7f08071f;
        public static final int hwsearchview_selector_ic_back_bg_translucent = 0x7f080720;
        public static final int hwsearchview_selector_ic_barcode_bg = 0x7f080721;
        public static final int hwsearchview_selector_ic_intelligent_bg = 0x7f080722;
        public static final int hwsearchview_selector_ic_public_back = 0x7f080723;
        public static final int hwsearchview_selector_ic_public_back_dark = 0x7f080724;
        public static final int hwsearchview_selector_ic_public_back_translucent = 0x7f080725;
        public static final int hwsearchview_selector_ic_public_input_search = 0x7f080726;
        public static final int hwsearchview_selector_ic_public_input_search_dark = 0x7f080727;
        public static final int hwsearchview_selector_ic_public_input_search_translucent = 0x7f080728;
        public static final int hwsearchview_selector_ic_public_search = 0x7f080729;
        public static final int hwsearchview_selector_ic_public_search_dark = 0x7f08072a;
        public static final int hwsearchview_selector_ic_public_search_translucent = 0x7f08072b;
        public static final int hwsearchview_selector_search_bg = 0x7f08072c;
        public static final int hwsearchview_selector_search_bg_dark = 0x7f08072d;
        public static final int hwsearchview_selector_search_bg_translucent = 0x7f08072e;
        public static final int hwsearchview_selector_search_bg_white = 0x7f08072f;
        public static final int hwsearchview_selector_search_bg_white_dark = 0x7f080730;
        public static final int hwsearchview_selector_search_bg_white_translucent = 0x7f080731;
        public static final int hwsearchview_selector_search_button = 0x7f080732;
        public static final int hwsearchview_selector_search_button_dark = 0x7f080733;
        public static final int hwsearchview_selector_search_button_translucent = 0x7f080734;
        public static final int hwsearchview_shape_activated = 0x7f080735;
        public static final int hwsearchview_shape_button_focused = 0x7f080736;
        public static final int hwsearchview_shape_button_focused_dark = 0x7f080737;
        public static final int hwsearchview_shape_button_focused_translucent = 0x7f080738;
        public static final int hwsearchview_shape_button_hovered_or_pressed = 0x7f080739;
        public static final int hwsearchview_shape_button_hovered_or_pressed_dark = 0x7f08073a;
        public static final int hwsearchview_shape_button_hovered_or_pressed_translucent = 0x7f08073b;
        public static final int hwsearchview_shape_button_pressed = 0x7f08073c;
        public static final int hwsearchview_shape_button_pressed_dark = 0x7f08073d;
        public static final int hwsearchview_shape_button_pressed_translucent = 0x7f08073e;
        public static final int hwsearchview_shape_enabled = 0x7f08073f;
        public static final int hwsearchview_shape_enabled_dark = 0x7f080740;
        public static final int hwsearchview_shape_enabled_translucent = 0x7f080741;
        public static final int hwsearchview_shape_enabled_white = 0x7f080742;
        public static final int hwsearchview_shape_enabled_white_dark = 0x7f080743;
        public static final int hwsearchview_shape_enabled_white_translucent = 0x7f080744;
        public static final int hwsearchview_shape_focused = 0x7f080745;
        public static final int hwsearchview_shape_focused_dark = 0x7f080746;
        public static final int hwsearchview_shape_focused_translucent = 0x7f080747;
        public static final int hwsearchview_shape_focused_white = 0x7f080748;
        public static final int hwsearchview_shape_hovered_or_pressed = 0x7f080749;
        public static final int hwsearchview_shape_hovered_or_pressed_dark = 0x7f08074a;
        public static final int hwsearchview_shape_hovered_or_pressed_translucent = 0x7f08074b;
        public static final int hwsearchview_shape_hovered_or_pressed_white = 0x7f08074c;
        public static final int hwsearchview_shape_hovered_or_pressed_white_dark = 0x7f08074d;
        public static final int hwsearchview_shape_hovered_or_pressed_white_translucent = 0x7f08074e;
        public static final int hwsearchview_shape_normal = 0x7f08074f;
        public static final int hwsearchview_shape_normal_dark = 0x7f080750;
        public static final int hwsearchview_shape_normal_translucent = 0x7f080751;
        public static final int hwsearchview_shape_normal_white = 0x7f080752;
        public static final int hwsearchview_shape_normal_white_dark = 0x7f080753;
        public static final int hwsearchview_shape_normal_white_translucent = 0x7f080754;
        public static final int hwsearchview_shape_pressed = 0x7f080755;
        public static final int hwsearchview_shape_pressed_dark = 0x7f080756;
        public static final int hwsearchview_shape_pressed_translucent = 0x7f080757;
        public static final int hwsearchview_shape_pressed_white = 0x7f080758;
        public static final int hwsearchview_shape_pressed_white_dark = 0x7f080759;
        public static final int hwsearchview_shape_pressed_white_translucent = 0x7f08075a;
        public static final int hwsearchview_shape_search_button_focused = 0x7f08075b;
        public static final int hwsearchview_shape_search_button_focused_dark = 0x7f08075c;
        public static final int hwsearchview_shape_search_button_focused_translucent = 0x7f08075d;
        public static final int hwsearchview_shape_search_button_hovered_or_pressed = 0x7f08075e;
        public static final int hwsearchview_shape_search_button_hovered_or_pressed_dark = 0x7f08075f;
        public static final int hwsearchview_shape_search_button_hovered_or_pressed_translucent = 0x7f080760;
        public static final int hwsearchview_shape_search_button_pressed = 0x7f080761;
        public static final int hwsearchview_shape_search_button_pressed_dark = 0x7f080762;
        public static final int hwsearchview_shape_search_button_pressed_translucent = 0x7f080763;
        public static final int hwsearchview_text_button = 0x7f080764;
        public static final int hwsearchview_text_button_dark = 0x7f080765;
        public static final int hwsearchview_text_button_translucent = 0x7f080766;
        public static final int hwsearchview_text_search_cursor_emui = 0x7f080767;
        public static final int hwsearchview_text_search_cursor_emui_dark = 0x7f080768;
        public static final int hwsearchview_text_search_cursor_emui_translucent = 0x7f080769;
        /**
         * The largest gap in the class falls here. It runs from 0x7f08076a to 0x7f08079c, which is
         * 0x79c - 0x76a + 1 = 51 entries with no field in this class. In this listing the values
         * rise with the alphabetical order of the names, so a new name sorted into the middle
         * could not take a free slot without moving the IDs that follow it.
         */
        public static final int hwspinner_bg_focused = 0x7f08079d;
        public static final int hwspinner_bg_focused_dark = 0x7f08079e;
        public static final int hwspinner_bg_focused_translucent = 0x7f08079f;
        public static final int hwspinner_bg_hovered_or_pressed = 0x7f0807a0;
        public static final int hwspinner_bg_hovered_or_pressed_dark = 0x7f0807a1;
        public static final int hwspinner_bg_hovered_or_pressed_translucent = 0x7f0807a2;
        public static final int hwspinner_default_emui = 0x7f0807a3;
        public static final int hwspinner_disabled_emui = 0x7f0807a4;
        public static final int hwspinner_divider_horizontal_gray_emui = 0x7f0807a5;
        public static final int hwspinner_divider_horizontal_gray_emui_dark = 0x7f0807a6;
        public static final int hwspinner_item_card_bg = 0x7f0807a7;
        public static final int hwspinner_item_card_bg_dark = 0x7f0807a8;
        public static final int hwspinner_list_selector_background_focused = 0x7f0807a9;
        public static final int hwspinner_list_selector_background_focused_dark = 0x7f0807aa;
        public static final int hwspinner_list_selector_background_hovered_or_pressed = 0x7f0807ab;
        public static final int hwspinner_list_selector_background_hovered_or_pressed_dark = 0x7f0807ac;
        public static final int hwspinner_list_selector_background_pressed = 0x7f0807ad;
        public static final int hwspinner_list_selector_background_pressed_dark = 0x7f0807ae;
        public static final int hwspinner_list_selector_background_selected = 0x7f0807af;
        public static final int hwspinner_list_selector_background_selected_dark = 0x7f0807b0;
        public static final int hwspinner_list_selector_emui = 0x7f0807b1;
        public static final int hwspinner_list_selector_emui_dark = 0x7f0807b2;
        public static final int hwspinner_menu = 0x7f0807b3;
        public static final int hwspinner_menu_bg = 0x7f0807b4;
        public static final int hwspinner_menu_bg_dark = 0x7f0807b5;
        public static final int hwspinner_menu_bg_translucent = 0x7f0807b6;
        public static final int hwspinner_menu_dark = 0x7f0807b7;
        public static final int hwspinner_menu_translucent = 0x7f0807b8;
        public static final int hwspinner_selector_background_emui = 0x7f0807b9;
        public static final int hwspinner_selector_background_emui_dark = 0x7f0807ba;
        public static final int hwspinner_selector_background_emui_translucent = 0x7f0807bb;
        public static final int hwsubheader_ic_public_arrow = 0x7f0807bc;
        public static final int hwsubheader_selector_more_state = 0x7f0807bd;
        public static final int hwsubheader_selector_more_state_focused = 0x7f0807be;
        public static final int hwsubheader_selector_more_state_hovered_or_pressed = 0x7f0807bf;
        public static final int hwsubheader_selector_more_state_pressed = 0x7f0807c0;
        public static final int hwsubheader_selector_pressed = 0x7f0807c1;
        public static final int hwsubheader_selector_state = 0x7f0807c2;
        public static final int hwsubheader_selector_state_focused = 0x7f0807c3;
        public static final int hwsubheader_selector_state_hovered_or_pressed = 0x7f0807c4;
        public static final int hwsubheader_selector_state_pressed = 0x7f0807c5;
        public static final int hwsubtab_imagespan = 0x7f0807c6;
        public static final int hwsubtab_item_focus = 0x7f0807c7;
        public static final int hwsubtab_item_focus_dark = 0x7f0807c8;
        public static final int hwsubtab_item_focus_translucent = 0x7f0807c9;
        public static final int hwsubtab_item_hovered_or_pressed = 0x7f0807ca;
        public static final int hwsubtab_item_hovered_or_pressed_dark = 0x7f0807cb;
        public static final int hwsubtab_item_hovered_or_pressed_translucent = 0x7f0807cc;
        public static final int hwsubtab_item_shape = 0x7f0807cd;
        public static final int hwsubtab_item_shape_dark = 0x7f0807ce;
        public static final int hwsubtab_item_shape_translucent = 0x7f0807cf;
        /**
         * This is the highest ID declared here, 0x7f0807d0, entry index 2000. Entries 1654 through
         * 2000 span 347 slots, but this class declares fewer fields than that because of the gaps
         * above.
         */
        public static final int hwsubtab_selector_item_bg = 0x7f0807d0;
}
