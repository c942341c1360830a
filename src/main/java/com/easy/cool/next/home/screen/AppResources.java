/*
 * Gathers Android resource identifiers into nested classes by kind: styleable attribute arrays,
 * view ids, layouts, styles and drawables. Every field takes the value of the generated R field
 * with the same name, so nothing is computed or checked here. Renaming or removing a resource
 * breaks compilation in this class. Callers write AppResources.Id.title or
 * AppResources.Layout.notification_action instead of going to R. The nested class names Id,
 * Layout, Style and Drawable2 differ from R's own, while styleable keeps R's lowercase spelling.
 */
package com.easy.cool.next.home.screen;

/**
 * Has no members besides static nested classes and cannot be subclassed, so it serves only as a
 * namespace for the constants below.
 */
public final class AppResources {

	/**
	 * Attribute arrays of the app's own views, under their R.styleable names.
	 */
	public static final class styleable {

		/**
		 * Holds the same array object as R.styleable.AllAppsScaleLinearLayout, not a copy, so
		 * writing into its elements would change R's array as well.
		 */
		public static final int[] AllAppsScaleLinearLayout = R.styleable.AllAppsScaleLinearLayout;
	}

	/**
	 * View ids taken from R.id. By their names, they mostly cover parts of notification templates,
	 * the browser actions menu, and cancel buttons placed at different corners.
	 */
	public static final class Id {

		public static final int media_actions = R.id.media_actions;
		public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
		public static final int cancel_action = R.id.cancel_action;
		public static final int action_container = R.id.action_container;
		public static final int action_image = R.id.action_image;
		public static final int action_text = R.id.action_text;
		public static final int tag_transition_group = R.id.tag_transition_group;
		public static final int text = R.id.text;
		public static final int text2 = R.id.text2;
		public static final int title = R.id.title;
		public static final int actions = R.id.actions;
		public static final int chronometer = R.id.chronometer;
		public static final int time = R.id.time;
		public static final int right_side = R.id.right_side;
		public static final int icon_group = R.id.icon_group;
		public static final int end_padder = R.id.end_padder;
		public static final int right_icon = R.id.right_icon;
		public static final int info = R.id.info;
		public static final int action_divider = R.id.action_divider;
		public static final int webview = R.id.webview;
		public static final int cancel = R.id.cancel;
		public static final int cancel_left = R.id.cancel_left;
		public static final int cancel_right = R.id.cancel_right;
		public static final int cancel_bottom_left = R.id.cancel_bottom_left;
		public static final int cancel_bottom_right = R.id.cancel_bottom_right;
		public static final int privacy_icon = R.id.privacy_icon;
		public static final int img = R.id.img;

		/**
		 * These entries come from R.id like the ones above, even though they carry generic names
		 * such as left, top, normal and italic.
		 */
		public static final int forever = R.id.forever;
		public static final int async = R.id.async;
		public static final int blocking = R.id.blocking;
		public static final int end = R.id.end;
		public static final int italic = R.id.italic;
		public static final int left = R.id.left;
		public static final int none = R.id.none;
		public static final int normal = R.id.normal;
		public static final int right = R.id.right;
		public static final int start = R.id.start;
		public static final int top = R.id.top;
		public static final int bottom = R.id.bottom;
		public static final int action0 = R.id.action0;
        /**
         * From here to line1, by their names, the ids cover the columns, icon, background and text
         * lines of a notification template.
         */
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int icon = R.id.icon;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int notification_background = R.id.notification_background;
        public static final int line3 = R.id.line3;
        public static final int line1 = R.id.line1;
        public static final int buttonPanel = R.id.buttonPanel;
        /**
         * The browser_actions ids cover the header text and the item list, item icon and item text
         * of one context-menu view.
         */
        public static final int browser_actions_header_text = R.id.browser_actions_header_text;
        public static final int browser_actions_menu_item_icon = R.id.browser_actions_menu_item_icon;
        public static final int browser_actions_menu_item_text = R.id.browser_actions_menu_item_text;
        public static final int browser_actions_menu_items = R.id.browser_actions_menu_items;
        public static final int browser_actions_menu_view = R.id.browser_actions_menu_view;
	}

	/**
	 * Layout resource ids, each naming a whole XML layout to inflate.
	 */
	public static final class Layout {

		public static final int criteo_htmlinterstial = R.layout.criteo_htmlinterstial;
		public static final int criteo_interstial = R.layout.criteo_interstial;

		/**
		 * By their names, the notification layouts come in normal and big media variants and in
		 * narrow and custom forms. Part layouts for time, chronometer and icon group sit among
		 * them.
		 */
		public static final int notification_media_action = R.layout.notification_media_action;
		public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
		public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
		public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
		public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
		public static final int notification_template_media = R.layout.notification_template_media;
		public static final int notification_template_part_time = R.layout.notification_template_part_time;
		public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
		public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
		public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
		public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
		public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
		public static final int notification_template_big_media = R.layout.notification_template_big_media;
		public static final int notification_action = R.layout.notification_action;
		public static final int notification_template_custom_big = R.layout.notification_template_custom_big;

		/**
		 * Page and row layouts for the browser actions context menu.
		 */
		public static final int browser_actions_context_menu_page = R.layout.browser_actions_context_menu_page;
		public static final int browser_actions_context_menu_row = R.layout.browser_actions_context_menu_row;

	}

	/**
	 * Style and theme resource ids, each naming an R.style entry.
	 */
	public static final class Style {

		// Theme
		public static final int Theme_IAPTheme = R.style.Theme_IAPTheme;
		/**
		 * AppTheme and Transparent sit under the Theme heading with the IAP theme; everything
		 * after them is a text or widget style.
		 */
		public static final int AppTheme = R.style.AppTheme;
		public static final int Transparent = R.style.Transparent;

		/**
		 * Text appearances for notification title, info, time and text lines, most with a Media
		 * variant, plus two styles for notification actions.
		 */
		public static final int TextAppearance_Compat_Notification_Time_Media = R.style.TextAppearance_Compat_Notification_Time_Media;
		public static final int Widget_Compat_NotificationActionText = R.style.Widget_Compat_NotificationActionText;
		public static final int TextAppearance_Compat_Notification_Media = R.style.TextAppearance_Compat_Notification_Media;
		public static final int TextAppearance_Compat_Notification_Line2_Media = R.style.TextAppearance_Compat_Notification_Line2_Media;
		public static final int TextAppearance_Compat_Notification_Line2 = R.style.TextAppearance_Compat_Notification_Line2;
		public static final int Widget_Compat_NotificationActionContainer = R.style.Widget_Compat_NotificationActionContainer;
		public static final int TextAppearance_Compat_Notification = R.style.TextAppearance_Compat_Notification;
		public static final int TextAppearance_Compat_Notification_Title = R.style.TextAppearance_Compat_Notification_Title;
		public static final int TextAppearance_Compat_Notification_Info_Media = R.style.TextAppearance_Compat_Notification_Info_Media;
		public static final int TextAppearance_Compat_Notification_Title_Media = R.style.TextAppearance_Compat_Notification_Title_Media;
		public static final int TextAppearance_Compat_Notification_Time = R.style.TextAppearance_Compat_Notification_Time;
		public static final int TextAppearance_Compat_Notification_Info = R.style.TextAppearance_Compat_Notification_Info;

		/**
		 * A single style for CoordinatorLayout, apart from the notification styles.
		 */
		public static final int Widget_Support_CoordinatorLayout = R.style.Widget_Support_CoordinatorLayout;

	}

	/**
	 * Drawable resource ids: two cancel icons and, by their names, notification backgrounds in
	 * normal, low and pressed states.
	 */
	public final static class Drawable2 {
		public static final int cancel = R.drawable.cancel;
		public static final int cancel_white = R.drawable.cancel_white;
		public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
        public static final int notification_action_background = R.drawable.notification_action_background;
        public static final int notification_icon_background = R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
        public static final int notification_bg = R.drawable.notification_bg;
        public static final int notification_bg_normal = R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
        public static final int notification_bg_low = R.drawable.notification_bg_low;
        public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
        public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = R.drawable.notification_tile_bg;
        public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;

	}
}
