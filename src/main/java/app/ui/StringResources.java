/*
 * Holds named int constants and nothing else, with no methods and no changing state, and the class
 * is final so it cannot be extended. Because each field is static, final and set from a literal,
 * Java treats it as a compile-time constant and copies its value into every class that reads it,
 * so changing a value here does not reach callers until they are recompiled.
 */
package app.ui;

/**
 * Field order says nothing about value: the lowest, 2131820546, is
 * abc_action_bar_home_description, and the highest, 2131820767, is
 * status_bar_notification_info_overflow.
 */
public final class StringResources {

   public static final int character_counter_pattern  =     2131820579;

   /**
    * The mdtp_ constants are spread through the class but fill 2131820666 to 2131820706 exactly:
    * 41 fields for 41 consecutive values, with no gap and no repeat.
    */
   public static final int mdtp_numbers_radius_multiplier_inner  =     2131820683;

   public static final int mdtp_numbers_radius_multiplier_outer  =     2131820685;

   public static final int mdtp_selection_radius_multiplier  =     2131820697;

   /**
    * The abc_ constants take two consecutive blocks, 2131820546 to 2131820553 and 2131820564 to
    * 2131820572, and no field here uses the ten values between them.
    */
   public static final int abc_shareactionprovider_share_with  =     2131820570;

   public static final int abc_searchview_description_voice  =     2131820569;

   public static final int abc_action_bar_home_description  =     2131820546;

   public static final int status_bar_notification_info_overflow  =     2131820767;

   /**
    * The three path_password_eye entries and path_password_strike_through take 2131820753 to
    * 2131820756 in a row, right after password_toggle_content_description at 2131820752.
    */
   public static final int path_password_eye  =     2131820753;

   public static final int abc_action_bar_up_description  =     2131820547;

   public static final int mdtp_hour_picker_description  =     2131820679;

   public static final int mdtp_date_v2_daymonthyear  =     2131820674;

   public static final int abc_action_menu_overflow_description  =     2131820548;

   public static final int path_password_eye_mask_strike_through  =     2131820754;

   public static final int mdtp_select_year  =     2131820696;

   public static final int mdtp_cancel  =     2131820669;

   public static final int mdtp_numbers_radius_multiplier_normal  =     2131820684;

   public static final int mdtp_button_typeface  =     2131820668;

   public static final int mdtp_select_minutes  =     2131820694;

   public static final int bottom_sheet_behavior  =     2131820575;

   public static final int mdtp_second_picker_description  =     2131820691;

   public static final int mdtp_ok  =     2131820686;

   public static final int mdtp_text_size_multiplier_inner  =     2131820698;

   public static final int mdtp_sans_serif  =     2131820690;

   public static final int abc_action_mode_done  =     2131820549;

   public static final int mdtp_select_seconds  =     2131820695;

   public static final int abc_activity_chooser_view_see_all  =     2131820550;

   public static final int mdtp_year_picker_description  =     2131820706;

   public static final int abc_search_hint  =     2131820564;

   public static final int mdtp_minute_picker_description  =     2131820681;

   public static final int mdtp_previous_month_arrow  =     2131820688;

   public static final int mdtp_time_placeholder  =     2131820704;

   public static final int mdtp_time  =     2131820703;

   public static final int mdtp_am  =     2131820666;

   public static final int abc_searchview_description_submit  =     2131820568;

   public static final int mdtp_day_picker_description  =     2131820676;

   public static final int abc_activitychooserview_choose_application  =     2131820551;

   public static final int path_password_strike_through  =     2131820756;

   /**
    * This entry, at 2131820574, and bottom_sheet_behavior, at 2131820575, are adjacent values even
    * though they sit far apart in the file.
    */
   public static final int appbar_scrolling_view_behavior  =     2131820574;

   public static final int mdtp_deleted_key  =     2131820677;

   public static final int mdtp_ampm_circle_radius_multiplier  =     2131820667;

   public static final int mdtp_day_of_week_label_typeface  =     2131820675;

   public static final int abc_capital_off  =     2131820552;

   public static final int abc_shareactionprovider_share_with_application  =     2131820571;

   public static final int mdtp_select_hours  =     2131820693;

   public static final int abc_searchview_description_search  =     2131820567;

   public static final int password_toggle_content_description  =     2131820752;

   public static final int mdtp_select_day  =     2131820692;

   public static final int mdtp_time_separator  =     2131820705;

   public static final int mdtp_text_size_multiplier_outer  =     2131820701;

   public static final int mdtp_text_size_multiplier_inner_v2  =     2131820699;

   public static final int search_menu_title  =     2131820764;

   public static final int path_password_eye_mask_visible  =     2131820755;

   public static final int abc_searchview_description_query  =     2131820566;

   public static final int mdtp_item_is_selected  =     2131820680;

   public static final int mdtp_next_month_arrow  =     2131820682;

   public static final int abc_capital_on  =     2131820553;

   public static final int abc_toolbar_collapse_description  =     2131820572;

   public static final int mdtp_done_label  =     2131820678;

   public static final int mdtp_radial_numbers_typeface  =     2131820689;

   public static final int abc_searchview_description_clear  =     2131820565;

   public static final int mdtp_pm  =     2131820687;

   public static final int mdtp_circle_radius_multiplier  =     2131820670;

   public static final int mdtp_date  =     2131820672;

   public static final int mdtp_circle_radius_multiplier_24HourMode  =     2131820671;

   public static final int mdtp_date_v1_monthyear  =     2131820673;

   public static final int mdtp_text_size_multiplier_normal  =     2131820700;

   /**
    * With this field, every value from 2131820698 to 2131820702 is taken by the five
    * text_size_multiplier entries, and each _v2 entry directly follows its base.
    */
   public static final int mdtp_text_size_multiplier_outer_v2  =     2131820702;
}
