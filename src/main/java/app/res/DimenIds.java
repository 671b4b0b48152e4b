/*
 * Holds named int identifiers as public static final fields, one name per value, with no methods
 * or instance state. Most fields are constant variables with inline values, which the Java
 * compiler copies into any class that reads them, so a changed value reaches those callers only
 * after they are recompiled. Twelve fields are blank finals set in the static initializer instead,
 * so callers read them from this class at run time. Those blank finals are not constant
 * expressions and cannot serve as switch case labels.
 */
package app.res;

/**
 * Every field is static, so callers read values straight from the class and never need an
 * instance. No two fields in this class share a value, and all of them sit below the lowest value
 * in DrawableIds, so an id from one class never equals an id from the other.
 */
public final class DimenIds {
    
    /**
     * Values climb by one in declaration order, as in 2131165186, 2131165187, 2131165188, apart
     * from a few jumps noted further down. A new field placed between two neighbours would break
     * that run unless the later values moved as well.
     */
    public static final int abc_action_bar_content_inset_material = 2131165186;
    
    public static final int abc_action_bar_content_inset_with_nav = 2131165187;

    public static final int abc_action_bar_default_height_material = 2131165188;
 
    public static final int abc_action_bar_default_padding_end_material = 2131165189;

    public static final int abc_action_bar_default_padding_start_material = 2131165190;

    public static final int abc_action_bar_elevation_material = 2131165191;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165192;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165193;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165194;

    /**
     * Blank final, set in the static block to 2131165195; the next field gets 2131165196, and
     * together they fill the step between 2131165194 above and 2131165197 below, keeping the
     * sequence unbroken.
     */
    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165197;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165198;

    public static final int abc_action_button_min_height_material = 2131165199;

    public static final int abc_action_button_min_width_material = 2131165200;

    public static final int abc_action_button_min_width_overflow_material = 2131165201;

    public static final int abc_alert_dialog_button_bar_height = 2131165202;

    public static final int abc_alert_dialog_button_dimen = 2131165203;

    public static final int abc_button_inset_horizontal_material = 2131165204;

    public static final int abc_button_inset_vertical_material = 2131165205;

    public static final int abc_button_padding_horizontal_material = 2131165206;

    public static final int abc_button_padding_vertical_material = 2131165207;

    /**
     * Set later to 2131165208 and, for the next field, 2131165209, which sit between 2131165207
     * and 2131165210 in declaration order.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_control_corner_material = 2131165210;

    public static final int abc_control_inset_material = 2131165211;

    public static final int abc_control_padding_material = 2131165212;

    public static final int abc_dialog_corner_radius_material = 2131165213;

    public static final int abc_dialog_fixed_height_major = 2131165214;

    public static final int abc_dialog_fixed_height_minor = 2131165215;

    public static final int abc_dialog_fixed_width_major = 2131165216;

    public static final int abc_dialog_fixed_width_minor = 2131165217;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165218;

    public static final int abc_dialog_list_padding_top_no_title = 2131165219;

    public static final int abc_dialog_min_width_major = 2131165220;

    public static final int abc_dialog_min_width_minor = 2131165221;

    public static final int abc_dialog_padding_material = 2131165222;

    public static final int abc_dialog_padding_top_material = 2131165223;

    public static final int abc_dialog_title_divider_material = 2131165224;

    public static final int abc_disabled_alpha_material_dark = 2131165225;

    public static final int abc_disabled_alpha_material_light = 2131165226;

    /**
     * Static-block values 2131165227 and 2131165228 fill the gap from 2131165226 above to
     * 2131165229 below.
     */
    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_dropdownitem_text_padding_right = 2131165229;

    public static final int abc_edit_text_inset_bottom_material = 2131165230;

    public static final int abc_edit_text_inset_horizontal_material = 2131165231;

    public static final int abc_edit_text_inset_top_material = 2131165232;

    public static final int abc_floating_window_z = 2131165233;

    public static final int abc_list_item_height_large_material = 2131165234;

    public static final int abc_list_item_height_material = 2131165235;

    public static final int abc_list_item_height_small_material = 2131165236;

    public static final int abc_list_item_padding_horizontal_material = 2131165237;

    public static final int abc_panel_menu_list_width = 2131165238;

    public static final int abc_progress_bar_height_material = 2131165239;

    /**
     * Static-block values 2131165240 and 2131165241 sit between 2131165239 and 2131165242.
     */
    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    public static final int abc_seekbar_track_background_height_material = 2131165242;

    public static final int abc_seekbar_track_progress_height_material = 2131165243;

    public static final int abc_select_dialog_padding_start_material = 2131165244;

    public static final int abc_switch_padding = 2131165245;

    public static final int abc_text_size_body_1_material = 2131165246;

    public static final int abc_text_size_body_2_material = 2131165247;

    public static final int abc_text_size_button_material = 2131165248;

    public static final int abc_text_size_caption_material = 2131165249;

    public static final int abc_text_size_display_1_material = 2131165250;

    public static final int abc_text_size_display_2_material = 2131165251;

    public static final int abc_text_size_display_3_material = 2131165252;

    public static final int abc_text_size_display_4_material = 2131165253;

    public static final int abc_text_size_headline_material = 2131165254;

    public static final int abc_text_size_large_material = 2131165255;

    public static final int abc_text_size_medium_material = 2131165256;

    public static final int abc_text_size_menu_header_material = 2131165257;

    public static final int abc_text_size_menu_material = 2131165258;

    public static final int abc_text_size_small_material = 2131165259;

    public static final int abc_text_size_subhead_material = 2131165260;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165261;

    public static final int abc_text_size_title_material = 2131165262;

    public static final int abc_text_size_title_material_toolbar = 2131165263;

    /**
     * The sequence jumps here from 2131165263 to 2131165269, so no field in this class maps to
     * 2131165264 through 2131165268.
     */
    public static final int compat_button_inset_horizontal_material = 2131165269;

    public static final int compat_button_inset_vertical_material = 2131165270;

    public static final int compat_button_padding_horizontal_material = 2131165271;

    public static final int compat_button_padding_vertical_material = 2131165272;

    public static final int compat_control_corner_material = 2131165273;

    public static final int compat_notification_large_icon_max_height = 2131165274;

    public static final int compat_notification_large_icon_max_width = 2131165275;

    /**
     * Another jump, from 2131165275 to 2131165323; lookups by value for the numbers in between
     * find no name in this class.
     */
    public static final int disabled_alpha_material_dark = 2131165323;

    public static final int disabled_alpha_material_light = 2131165324;

    public static final int highlight_alpha_material_colored = 2131165328;

    public static final int highlight_alpha_material_dark = 2131165329;

    public static final int highlight_alpha_material_light = 2131165330;

    public static final int hint_alpha_material_dark = 2131165331;

    public static final int hint_alpha_material_light = 2131165332;

    public static final int hint_pressed_alpha_material_dark = 2131165333;

    public static final int hint_pressed_alpha_material_light = 2131165334;

    /**
     * Jump from 2131165334 to 2131165488, the widest gap in the class.
     */
    public static final int notification_action_icon_size = 2131165488;

    public static final int notification_action_text_size = 2131165489;

    public static final int notification_big_circle_margin = 2131165490;

    public static final int notification_content_margin_start = 2131165491;

    public static final int notification_large_icon_height = 2131165492;

    public static final int notification_large_icon_width = 2131165493;

    public static final int notification_main_column_padding_top = 2131165494;

    public static final int notification_media_narrow_margin = 2131165495;

    public static final int notification_right_icon_size = 2131165496;

    public static final int notification_right_side_padding_top = 2131165497;

    public static final int notification_small_icon_background_padding = 2131165498;

    public static final int notification_small_icon_size_as_large = 2131165499;

    public static final int notification_subtext_size = 2131165500;

    public static final int notification_top_pad = 2131165501;

    public static final int notification_top_pad_large_text = 2131165502;

    public static final int tooltip_corner_radius = 2131165508;

    public static final int tooltip_horizontal_padding = 2131165509;

    public static final int tooltip_margin = 2131165510;

    /**
     * Set in the static block to 2131165511 and, for the next field, 2131165512, between
     * 2131165510 and 2131165513.
     */
    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_vertical_padding = 2131165513;

    /**
     * This field and the next get 2131165514 and 2131165515, the highest values in the class.
     */
    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // Runs once when the class is first initialised, before any code outside it can read these
        // fields. The Java compiler requires each blank final above to be assigned exactly once
        // along this block, so dropping or repeating a line here is a compile error.
        abc_action_bar_stacked_max_height = 2131165195;
        abc_action_bar_stacked_tab_max_width = 2131165196;
        abc_cascading_menus_min_smallest_width = 2131165208;
        abc_config_prefDialogWidth = 2131165209;
        abc_dropdownitem_icon_width = 2131165227;
        abc_dropdownitem_text_padding_left = 2131165228;
        abc_search_view_preferred_height = 2131165240;
        abc_search_view_preferred_width = 2131165241;
        tooltip_precise_anchor_extra_offset = 2131165511;
        tooltip_precise_anchor_threshold = 2131165512;
        tooltip_y_offset_non_touch = 2131165514;
        // No assignment in the block reads another field, so reordering these lines changes
        // nothing at run time.
        tooltip_y_offset_touch = 2131165515;
    }

}
