package touchin.trava;

/**
 * This is the only menu id, 0x7f0c0000. Any code that inflates an options menu can only pass this
 * value.
 */
public final class R$menu {
	public static final int activity_main_menu = 0x7f0c0000;
}
