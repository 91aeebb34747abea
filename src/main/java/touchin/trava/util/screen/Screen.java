package touchin.trava.util.screen;

import android.util.DisplayMetrics;

import touchin.trava.application.App;

/**
 * Scales pixel sizes and font sizes from a fixed reference layout (1600x2464 on tablets, 720x1280
 * on phones) to the current display. Every method reads the live DisplayMetrics from App.
 */
public class Screen {
	private static int getMaketDeviceWidth(DisplayMetrics displayMetrics) {
		return isTablet(displayMetrics) ? 1600 : 720;
	}

	private static int getMaketDeviceHeight(DisplayMetrics displayMetrics) {
		return isTablet(displayMetrics) ? 2464 : 1280;
	}

	public static DisplayMetrics getMetrics() {
		return App.getInstance().getResources().getDisplayMetrics();
	}

	public static int HScalePx(int px) {
		DisplayMetrics displayMetrics = getMetrics();
		// Uses the shorter side so the result does not change with orientation. On a 1080x1920
		// phone, 100 px becomes 1080*100/720 = 150.
		return Math.round((float) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * px)
				/ (float) getMaketDeviceWidth(displayMetrics));
	}

	public static int VScalePx(int px) {
		DisplayMetrics displayMetrics = getMetrics();
		// Uses the longer side against the reference height. On a 1080x1920 phone, 100 px becomes
		// 1920*100/1280 = 150.
		return Math.round((float) (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) * px)
				/ (float) getMaketDeviceHeight(displayMetrics));
	}

	public static float getScaledFontSize(float ptFontSize) {
		DisplayMetrics dm = getMetrics();
		float makDiagonalInPx = (float) Math.sqrt(getMaketDeviceWidth(dm) * getMaketDeviceWidth(dm)
				+ getMaketDeviceHeight(dm) * getMaketDeviceHeight(dm));
		float diagonalInPx = (float) Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels);
		float makDpi = isTablet(dm) ? 300f : 320f;
		// Points are 1/72 inch, so this converts pt to pixels at the reference dpi.
		float makScreenFraction = 72f / makDpi;

		ptFontSize *= makScreenFraction;

		// Scales by the ratio of physical diagonals in inches: the device diagonal over xdpi,
		// divided by the reference diagonal over its dpi.
		float scaledSize = diagonalInPx / dm.xdpi * ptFontSize / (makDiagonalInPx / makDpi);

		return scaledSize;
	}

	public static boolean isTablet() {
		return isTablet(getMetrics());
	}

	private static boolean isTablet(DisplayMetrics displayMetrics) {
		// The density factor is truncated to one decimal. With an xdpi of 320 it is 2.0, so a 1080
		// px shortest side gives 540 dp and the device is not a tablet.
		double screenSize = (Math.min(displayMetrics.xdpi, displayMetrics.ydpi) / 160f);
		screenSize -= screenSize % 0.1;
		return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / screenSize >= 600;
	}
}
