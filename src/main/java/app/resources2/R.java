package app.resources2;

/**
 * Resource ids the home transitions look up.
 */
public final class R {
    public static final class dimen {
        public static final int mvpd_container_vertical_margin = com.caldelin.ott.R.dimen.mvpd_container_vertical_margin;
        public static final int video_frame_slide_height = com.caldelin.ott.R.dimen.video_frame_slide_height;
        public static final int video_frame_slide_width = com.caldelin.ott.R.dimen.video_frame_slide_width;
    }
    public static final class id {
        public static final int cbs_logo_layout = com.caldelin.ott.R.id.cbs_logo_layout;
        public static final int first_row_container = com.caldelin.ott.R.id.first_row_container;
        public static final int mvpd_logo = com.caldelin.ott.R.id.mvpd_logo;
        public static final int rows_container = com.caldelin.ott.R.id.browse_rows_view;
        public static final int rows_container_top_spacer = com.caldelin.ott.R.id.rows_container_top_spacer;
        public static final int start_container_spacer = com.caldelin.ott.R.id.start_container_spacer;
        public static final int video_frame = com.caldelin.ott.R.id.video_player_view;
    }
}
