/*
 * Runs a background loop on its own thread, started in onCreate. prepareActions runs once; then
 * each pass waits on waitLock until checkAllowing is true, and runs cycleAction followed by
 * afterCycleAction. allowingStateChanged wakes the waiting loop. stop sets isStopped, wakes the
 * loop and interrupts the thread.
 */
package touchin.trava.util.service;

import android.app.NotificationManager;
import android.content.Context;

import java.io.IOException;

import lombok.SneakyThrows;
import touchin.trava.requests.base.TravaServerException;
import touchin.trava.util.threading.RuntimeExceptionThread;

public abstract class BaseCycleService extends BaseRequestExecutorService {

	private static final int WAIT_AFTER_ERROR_TIME = 60000;

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	final Object waitLock = new Object();
	boolean allowingStateChanged = true;
	boolean isStopped = false;

	public boolean isAllowingStateChanged() {
		return allowingStateChanged;
	}

	private Thread cycleThread = new RuntimeExceptionThread() {

		@Override
		@SneakyThrows
		public void exceptionRun() {
			prepareActions();
			while (!isStopped) {
				try {
					synchronized (waitLock) {
						// checkAllowing runs while holding waitLock. Subclasses can read the flag
						// through isAllowingStateChanged, and it is cleared once a pass begins.
						while (!checkAllowing()) {
							waitLock.wait();
						}
						allowingStateChanged = false;
						if (isStopped) {
							break;
						}
					}

					cycleAction();

					afterCycleAction();

				} catch (InterruptedException ex) {
					// The exception escapes exceptionRun through SneakyThrows.
					// RuntimeExceptionThread then routes it to onInterruptException, which calls
					// onError and ends the thread.
					throw ex;
				} catch (Exception ex) {
					onError();

					// After any other failure the loop pauses a minute before retrying. An
					// interrupt during this sleep also ends the thread.
					Thread.sleep(WAIT_AFTER_ERROR_TIME);
				}
			}
		}

		@Override
		public void onInterruptException() {
			onError();
		}

	};

	protected void onError() {

	}

	protected abstract boolean checkAllowing();

	@Override
	public void onCreate() {
		super.onCreate();

		cycleThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stop();
	}

	public void stop() {
		isStopped = true;
		allowingStateChanged();
		cycleThread.interrupt();
	}

	public void allowingStateChanged() {
		synchronized (waitLock) {
			allowingStateChanged = true;
			waitLock.notify();
		}
	}

	protected abstract void prepareActions();

	protected abstract void cycleAction() throws IOException, InterruptedException, TravaServerException;

	protected abstract void afterCycleAction();
}
