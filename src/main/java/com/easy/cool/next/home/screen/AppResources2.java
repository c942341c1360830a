/*
 * Re-exports resource IDs from the generated R class as constants grouped by resource kind:
 * strings, layouts, view IDs, colors, drawables and styles. Callers name resources through this
 * class, and each field only copies its R value. StringResources holds the two strings
 * AccessibilityServiceManager checks in debug builds, and app_name appears both there and in
 * string, both bound to the same R entry.
 */
package com.easy.cool.next.home.screen;

/**
 * A field can alias a resource only while that resource exists in R; renaming or deleting the
 * resource makes this class fail to compile until the field is changed to match.
 */
public final class AppResources2 {

    /**
     * Read by AccessibilityServiceManager's debug-only constructor, which fails when either string
     * equals a fixed literal.
     */
    public static final class StringResources {
        /**
         * 可访问描述
         */
        public static final int accessibility_service_description = R.string.accessibility_service_description;

        /**
         * 应用的名字
         */
        public static final int app_name = R.string.app_name;
    }

    /**
     * Layouts of the message alert (NotificationMessageAlertActivity).
     */
    public static final class layout {
        /**
         * Each value is the R.layout ID generated from the layout file of the same name.
         */
        public static final int acb_phone_notification_message_assistant_alert = R.layout.acb_phone_notification_message_assistant_alert;
        public static final int acb_alert_disable_popup_view = R.layout.acb_alert_disable_popup_view;
    }

    /**
     * View IDs generated from @+id declarations in resource XML; a lookup with one of these finds
     * a view only in a layout that declares that ID.
     */
    public static final class id {
        public static final int acb_phone_sms_guide_alert_description = R.id.acb_phone_sms_guide_alert_description;
        public static final int actions_button_container = R.id.actions_button_container;
        public static final int ad_fragment = R.id.ad_fragment;
        public static final int alert_card_container = R.id.alert_card_container;
        public static final int alert_close_btn = R.id.alert_close_btn;
        public static final int alert_menu_btn = R.id.alert_menu_btn;
        public static final int contact_layout = R.id.contact_layout;
        public static final int contact_layout_animbg = R.id.contact_layout_animbg;
        public static final int edit_text = R.id.edit_text;
        public static final int edit_text_container = R.id.edit_text_container;
        public static final int enable_permission_button = R.id.enable_permission_button;
        public static final int jump_to_default = R.id.jump_to_default;
        public static final int message_src_icon = R.id.message_src_icon;
        public static final int next_icon = R.id.next_icon;
        public static final int phone_number = R.id.phone_number;
        public static final int phone_number_animbg = R.id.phone_number_animbg;
        public static final int portrait = R.id.portrait;
        public static final int portrait_animbg = R.id.portrait_animbg;
        public static final int portrait_icon_animbg = R.id.portrait_icon_animbg;
        public static final int progress_bar = R.id.progress_bar;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_view_animbg = R.id.recycler_view_animbg;
        public static final int reply_button = R.id.reply_button;
        public static final int reply_icon = R.id.reply_icon;
        public static final int sms_guide = R.id.sms_guide;
        public static final int sms_send_failed_tip = R.id.sms_send_failed_tip;
        public static final int tv_turn_off = R.id.tv_turn_off;
    }

    /**
     * app_name here and StringResources.app_name resolve to the same R.string entry, so either can
     * be used.
     */
    public static final class string {
        public static final int acb_alert_disable_call_alert = R.string.acb_alert_disable_call_alert;
        public static final int acb_alert_disable_message_alert_message = R.string.acb_alert_disable_message_alert_message;
        public static final int acb_alert_disable_message_alert_title = R.string.acb_alert_disable_message_alert_title;
        public static final int acb_alert_disable_message_successfully = R.string.acb_alert_disable_message_successfully;
        public static final int acb_message_guide_content = R.string.acb_message_guide_content;
        public static final int acb_message_next = R.string.acb_message_next;
        public static final int acb_message_next_num = R.string.acb_message_next_num;
        public static final int acb_message_no_next = R.string.acb_message_no_next;
        public static final int acb_phone_alert_close_dialog_negative_action = R.string.acb_phone_alert_close_dialog_negative_action;
        public static final int acb_phone_alert_close_dialog_positive_action = R.string.acb_phone_alert_close_dialog_positive_action;
        public static final int app_name = R.string.app_name;
    }

    /**
     * Color resource IDs rather than color values; they must be resolved through Resources before
     * use as colors.
     */
    public static final class color {
        public static final int acb_phone_alert_negative_action = R.color.acb_phone_alert_negative_action;
        public static final int acb_phone_alert_positive_action = R.color.acb_phone_alert_positive_action;
        public static final int acb_phone_sms_alert_blue = R.color.acb_phone_sms_alert_blue;
    }

    /**
     * Drawable resource IDs; like the other fields, these are references, not loaded drawables.
     */
    public static final class drawable {
        public static final int acb_phone_facebook_messenger_icon = R.drawable.acb_phone_facebook_messenger_icon;
        public static final int acb_phone_next_btn_bg = R.drawable.acb_phone_next_btn_bg;
        public static final int acb_phone_sms_default_portrait = R.drawable.acb_phone_sms_default_portrait;
        public static final int acb_phone_whatsapp_default_portrait = R.drawable.acb_phone_whatsapp_default_portrait;
    }

    /**
     * Style resource ID, usable wherever a theme or style resource ID is accepted.
     */
    public static final class style {
        public static final int CloseDialogTheme = R.style.CloseDialogTheme;
    }
}
