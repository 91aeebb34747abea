/*
 * One shared ImageLoader subclass, created lazily by getInstance with double-checked locking on a
 * volatile field.
 */
package touchin.trava.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageStorage extends ImageLoader {
	
	private volatile static ImageStorage instance;
	
	public static ImageStorage getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageStorage();
				}
			}
		}
		
		return instance;
	}
	
	public void loadImage(String uri) {
		// Passes a null listener, so no callback reports the outcome.
		loadImage(uri, null);
	}
	
}
