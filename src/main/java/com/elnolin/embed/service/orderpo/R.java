package com.elnolin.embed.service.orderpo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class style {
		public static final int AppTheme = 0x7f060001;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
        public static final int mobile_name = 0x7f050011;
	}
	public static final class drawable {
		public static final int ic_action_search = 0x7f0200bc;
		public static final int ic_launcher = 0x7f0200bd;
	}
}
