/*
 * Runs exceptionRun, sends an InterruptedException to onInterruptException, and wraps any other
 * exception in a RuntimeException.
 */
package touchin.trava.util.threading;

public abstract class RuntimeExceptionRunnable implements Runnable {

	public abstract void exceptionRun();

	@Override
	public void run() {
		try {
			// exceptionRun may throw InterruptedException without declaring it; this keeps the catch below legal
			if (false) {
				throw (InterruptedException) null;
			}
			exceptionRun();
		} catch (InterruptedException e) {
			onInterruptException();
		} catch (Exception e) {
			// Unchecked exceptions are wrapped again too.
			throw new RuntimeException(e);
		}
	}

	protected void onInterruptException() {

	}
}
