/*
 * Generic Binder carrying one service object, which a client reaches by calling getService on the
 * binder it receives.
 */
package touchin.trava.util.service;

import android.os.Binder;

/**
 * Local binder that hands the bound service itself to the client.
 */
public class CommonServiceBinder<T> extends Binder {

	private final T service;

	public CommonServiceBinder(T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}
