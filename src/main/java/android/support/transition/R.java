package android.support.transition;

public final class R {
	public static final class id {
		public static final int tag_transition_group = 2131231021;
		public static final int transition_current_scene = 2131231041;
		public static final int transition_layout_save = 2131231042;
		public static final int parent_matrix = 2131230956;
		public static final int save_non_transition_alpha = 2131230976;
		public static final int save_scale_type = 2131230977;
		public static final int transition_position = 2131231043;
		public static final int transition_scene_layoutid_cache = 2131231044;
		public static final int transition_transform = 2131231045;
		public static final int ghost_view = 2131230887;
		public static final int save_image_matrix = 2131230975;

        public static final int normal = 2131230945;
        public static final int forever = 2131230886;
        public static final int italic = 2131230909;
        public static final int icon = 2131230894;
        public static final int blocking = 2131230789;
        public static final int async = 2131230784;
        public static final int action_container = 2131230754;
        public static final int action_text = 2131230763;
        public static final int actions = 2131230764;
        public static final int action_divider = 2131230756;
        public static final int time = 2131231034;
        public static final int title = 2131231035;
        public static final int right_icon = 2131230973;
        public static final int right_side = 2131230974;
        public static final int info = 2131230905;
        public static final int chronometer = 2131230825;
        public static final int line1 = 2131230914;
        public static final int line3 = 2131230915;
        public static final int text = 2131231022;
        public static final int text2 = 2131231023;
        public static final int icon_group = 2131230895;
        public static final int action_image = 2131230757;
        public static final int notification_background = 2131230946;
        public static final int notification_main_column = 2131230947;
        public static final int notification_main_column_container = 2131230948;
	}
}
