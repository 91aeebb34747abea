package touchin.trava.providers.base;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Outcome of provider initialization. A failure carries the request's SpiceException.
 */
public interface OnProviderInitializedListener {

    public void onProviderInitializationFailed(final SpiceException spiceException);

    public void onProviderInitialized();

}
