/*
 * Maps names to fixed int identifiers, following the same pattern as DimenIds. About half the
 * fields carry their value inline and are compile-time constants that get copied into callers,
 * while 45 are blank finals assigned in the static initializer and read from this class at run
 * time. Taken together, the values from 2131230742 to 2131230837 form one run with no gaps,
 * followed by two separate runs above it. All of them lie above every value in DimenIds.
 */
package app.res;

/**
 * Static fields only, with no methods. Each value here is distinct within this class and also from
 * every value in DimenIds.
 */
public final class DrawableIds {

    /**
     * Blank final assigned 2131230742 in the static block, the lowest value in the class and one
     * below the inline 2131230743 on the next field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    public static final int abc_action_bar_item_background_material = 2131230743;
    /**
     * This field and the next two get 2131230744, 2131230745 and 2131230746 from the static block,
     * closing the run up to the inline 2131230747.
     */
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230747;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230748;
    /**
     * Four static-block values, 2131230749 through 2131230752, bridge 2131230748 and the inline
     * 2131230753.
     */
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230753;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230754;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230755;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230756;
    /**
     * Three static-block values, 2131230757 to 2131230759, sit between 2131230756 and 2131230760.
     */
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230760;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material = 2131230763;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230764;
    public static final int abc_ic_clear_material = 2131230765;
    /**
     * Static-block value 2131230766 sits between the inline neighbours 2131230765 and 2131230767.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230767;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230770;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230774;
    public static final int abc_ic_star_black_16dp = 2131230775;
    public static final int abc_ic_star_black_36dp = 2131230776;
    public static final int abc_ic_star_black_48dp = 2131230777;
    public static final int abc_ic_star_half_black_16dp = 2131230778;
    public static final int abc_ic_star_half_black_36dp = 2131230779;
    public static final int abc_ic_star_half_black_48dp = 2131230780;
    public static final int abc_ic_voice_search_api_material = 2131230781;
    public static final int abc_item_background_holo_dark = 2131230782;
    public static final int abc_item_background_holo_light = 2131230783;
    public static final int abc_list_divider_material = 2131230784;
    /**
     * Static-block value 2131230785 fills the step from 2131230784 to 2131230786.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230786;
    public static final int abc_list_longpressed_holo = 2131230787;
    public static final int abc_list_pressed_holo_dark = 2131230788;
    public static final int abc_list_pressed_holo_light = 2131230789;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230790;
    public static final int abc_list_selector_background_transition_holo_light = 2131230791;
    public static final int abc_list_selector_disabled_holo_dark = 2131230792;
    public static final int abc_list_selector_disabled_holo_light = 2131230793;
    public static final int abc_list_selector_holo_dark = 2131230794;
    public static final int abc_list_selector_holo_light = 2131230795;
    /**
     * Five static-block values in a row, 2131230796 to 2131230800, run from here down to the
     * ratingbar fields.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230801;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230802;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230803;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230804;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230805;
    /**
     * Eight consecutive static-block values, 2131230806 to 2131230813, broken only by the inline
     * 2131230814 that follows them.
     */
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230814;
    /**
     * From here to the last textfield field, twelve static-block values run from 2131230815 to
     * 2131230826, one below the inline 2131230827 on the next field.
     */
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_vector_test = 2131230827;
    /**
     * The sequence jumps from 2131230827 to 2131230830, so 2131230828 and 2131230829 belong to no
     * field in this class.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230830;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230831;
    public static final int btn_checkbox_unchecked_mtrl = 2131230832;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230833;
    public static final int btn_radio_off_mtrl = 2131230834;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230835;
    public static final int btn_radio_on_mtrl = 2131230836;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230837;
    /**
     * Jump from 2131230837 to 2131230921; from here on, every field carries its value inline.
     */
    public static final int notification_action_background = 2131230921;
    public static final int notification_bg = 2131230922;
    public static final int notification_bg_low = 2131230923;
    public static final int notification_bg_low_normal = 2131230924;
    public static final int notification_bg_low_pressed = 2131230925;
    public static final int notification_bg_normal = 2131230926;
    public static final int notification_bg_normal_pressed = 2131230927;
    public static final int notification_icon_background = 2131230928;
    public static final int notification_template_icon_bg = 2131230929;
    public static final int notification_template_icon_low_bg = 2131230930;
    public static final int notification_tile_bg = 2131230931;
    public static final int notify_panel_notification_icon_bg = 2131230932;
    /**
     * Jump from 2131230932 to 2131230947; this field and the next hold the two highest values in
     * the class.
     */
    public static final int tooltip_frame_dark = 2131230947;
    public static final int tooltip_frame_light = 2131230948;

    static {
        // Runs once at class initialisation and assigns all 45 blank finals declared above, each
        // exactly once as the Java compiler requires. Because these fields are not constant
        // variables, editing a value here takes effect for readers in other classes without
        // recompiling them.
        abc_ab_share_pack_mtrl_alpha = 2131230742;
        abc_btn_borderless_material = 2131230744;
        abc_btn_check_material = 2131230745;
        abc_btn_check_material_anim = 2131230746;
        abc_btn_colored_material = 2131230749;
        abc_btn_default_mtrl_shape = 2131230750;
        abc_btn_radio_material = 2131230751;
        abc_btn_radio_material_anim = 2131230752;
        abc_cab_background_internal_bg = 2131230757;
        abc_cab_background_top_material = 2131230758;
        abc_cab_background_top_mtrl_alpha = 2131230759;
        abc_dialog_material_background = 2131230761;
        abc_edit_text_material = 2131230762;
        abc_ic_commit_search_api_mtrl_alpha = 2131230766;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230768;
        abc_ic_menu_cut_mtrl_alpha = 2131230769;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230771;
        abc_ic_menu_selectall_mtrl_alpha = 2131230772;
        abc_ic_menu_share_mtrl_alpha = 2131230773;
        abc_list_divider_mtrl_alpha = 2131230785;
        abc_menu_hardkey_panel_mtrl_mult = 2131230796;
        abc_popup_background_mtrl_mult = 2131230797;
        abc_ratingbar_indicator_material = 2131230798;
        abc_ratingbar_material = 2131230799;
        abc_ratingbar_small_material = 2131230800;
        // The assignments follow declaration order, so their values ascend down the block, as in
        // 2131230806, 2131230807, 2131230808.
        abc_seekbar_thumb_material = 2131230806;
        abc_seekbar_tick_mark_material = 2131230807;
        abc_seekbar_track_material = 2131230808;
        abc_spinner_mtrl_am_alpha = 2131230809;
        abc_spinner_textfield_background_material = 2131230810;
        abc_switch_thumb_material = 2131230811;
        abc_switch_track_mtrl_alpha = 2131230812;
        abc_tab_indicator_material = 2131230813;
        abc_text_cursor_material = 2131230815;
        abc_text_select_handle_left_mtrl_dark = 2131230816;
        abc_text_select_handle_left_mtrl_light = 2131230817;
        abc_text_select_handle_middle_mtrl_dark = 2131230818;
        abc_text_select_handle_middle_mtrl_light = 2131230819;
        abc_text_select_handle_right_mtrl_dark = 2131230820;
        abc_text_select_handle_right_mtrl_light = 2131230821;
        abc_textfield_activated_mtrl_alpha = 2131230822;
        abc_textfield_default_mtrl_alpha = 2131230823;
        abc_textfield_search_activated_mtrl_alpha = 2131230824;
        abc_textfield_search_default_mtrl_alpha = 2131230825;
        // The last assignment, 2131230826; no assignment here depends on another field, so line
        // order does not affect the results.
        abc_textfield_search_material = 2131230826;
    }

}
