package touchin.trava.util.threading;

import java.util.concurrent.CountDownLatch;

/**
 * Behaves as a manual-reset event: a latch count of 0 means signaled, so waitOne returns at once;
 * a count of 1 blocks it until set.
 */
public class ManualResetWaitHandle {
    private final Object mutex = new Object();
	/**
	 * Volatile so that set and waitOne see the latch that reset replaced.
	 */
	private volatile CountDownLatch manualEvent;

    public ManualResetWaitHandle(boolean initialState) {
        manualEvent = new CountDownLatch(initialState ? 0 : 1);
    }

	public void reset() {
		synchronized (mutex) {
			// A fresh latch is needed only when signaled, because a latch cannot be counted back
			// up.
			if (manualEvent.getCount() == 0) {
				manualEvent = new CountDownLatch(1);
			}
		}
    }

    public void set() {
        manualEvent.countDown();
    }

	public void waitOne() throws InterruptedException {
        manualEvent.await();
    }
}
