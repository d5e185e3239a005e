package com.renvivex.commonui;

/**
 * Resource ids of the commonui module (its resources are merged into the app's).
 */
public final class R {
    public static final class animator {
        public static final int controls_fade_out = com.caldelin.ott.R.animator.controls_fade_out;
    }
    public static final class dimen {
        public static final int browse_rows_vertical_spacing = com.caldelin.ott.R.dimen.browse_rows_vertical_spacing;
        public static final int player_controls_bottom_padding = com.caldelin.ott.R.dimen.player_controls_bottom_padding;
        public static final int player_controls_button_text_size = com.caldelin.ott.R.dimen.player_controls_button_text_size;
        public static final int player_normal_countdown_block_height = com.caldelin.ott.R.dimen.player_normal_countdown_block_height;
        public static final int rows_container_spacer_height = com.caldelin.ott.R.dimen.rows_container_spacer_height;
        public static final int video_preview_height = com.caldelin.ott.R.dimen.video_preview_height;
        public static final int video_preview_width = com.caldelin.ott.R.dimen.video_preview_width;
    }
    public static final class id {
        public static final int adContainer = com.caldelin.ott.R.id.adContainer;
        public static final int browse_rows_view = com.caldelin.ott.R.id.browse_rows_view;
        public static final int cbs_logo_layout = com.caldelin.ott.R.id.cbs_logo_layout;
        public static final int mvpd_logo = com.caldelin.ott.R.id.mvpd_logo;
        public static final int player_loading_container = com.caldelin.ott.R.id.player_loading_container;
        public static final int player_loading_spinner = com.caldelin.ott.R.id.player_loading_spinner;
        public static final int player_overlay_container = com.caldelin.ott.R.id.player_overlay_container;
        public static final int player_subtitles = com.caldelin.ott.R.id.player_subtitles;
        public static final int player_surface_view = com.caldelin.ott.R.id.player_surface_view;
        public static final int rows_container_spacer = com.caldelin.ott.R.id.rows_container_spacer;
        public static final int start_container_spacer = com.caldelin.ott.R.id.start_container_spacer;
        public static final int start_row_view = com.caldelin.ott.R.id.start_row_view;
        public static final int surface_view_curtain = com.caldelin.ott.R.id.surface_view_curtain;
        public static final int video_holder = com.caldelin.ott.R.id.video_holder;
        public static final int video_player_view = com.caldelin.ott.R.id.video_player_view;
    }
    public static final class layout {
        public static final int v_video_player_view = com.caldelin.ott.R.layout.v_video_player_view;
        public static final int view_home = com.caldelin.ott.R.layout.view_home;
    }
    public static final class string {
        public static final int countdown_event_success_message = com.caldelin.ott.R.string.countdown_event_success_message;
        public static final int pre_event_success_message = com.caldelin.ott.R.string.pre_event_success_message;
        public static final int widget_backup_title = com.caldelin.ott.R.string.widget_backup_title;
    }
}
