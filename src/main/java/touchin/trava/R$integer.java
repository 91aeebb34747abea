package touchin.trava;

/**
 * The fields hold resource ids, not the integers themselves. For example, abs__max_action_buttons
 * is 0x7f090000, which is not a count.
 */
public final class R$integer {
	public static final int abs__max_action_buttons = 0x7f090000;
	public static final int equalizer_bands_levels_width = 0x7f090001;
	public static final int google_play_services_version = 0x7f090002;
	public static final int tab_content_percent = 0x7f090003;
}
