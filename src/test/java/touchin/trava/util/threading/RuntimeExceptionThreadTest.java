/*
 * Checks that RuntimeExceptionThread and RuntimeExceptionRunnable, when run, rethrow what
 * exceptionRun throws wrapped in a RuntimeException with that same object as cause.
 */
package touchin.trava.util.threading;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** A failure of exceptionRun reaches the caller of run with its cause, in a thread as in a runnable. */
public class RuntimeExceptionThreadTest {

    @Test
    public void theFailureIsThrownWithItsCause() {
        final IllegalStateException failure = new IllegalStateException("no table");
        final RuntimeExceptionThread thread = new RuntimeExceptionThread() {
            @Override
            public void exceptionRun() {
                throw failure;
            }
        };
        // An unwrapped IllegalStateException would pass assertThrows too, but its cause is null,
        // so assertSame is what checks the wrapping.
        assertSame(failure, assertThrows(RuntimeException.class, thread::run).getCause());
        final RuntimeExceptionRunnable runnable = new RuntimeExceptionRunnable() {
            @Override
            public void exceptionRun() {
                throw failure;
            }
        };
        assertSame(failure, assertThrows(RuntimeException.class, runnable::run).getCause());
    }
}
