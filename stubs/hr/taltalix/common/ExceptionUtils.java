// Stand-in for the POS program that loads this plug-in (not the POS's own code): turns checked exceptions into unchecked ones.
package hr.taltalix.common;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Returns the exception itself when it is already unchecked, otherwise a RuntimeException with
     * it as the cause. An InterruptedException sets the thread's interrupt flag again, so the
     * interrupt is not lost. Callers write {@code throw ExceptionUtils.wrap(e);}.
     */
    public static RuntimeException wrap(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        if (throwable instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
        return new RuntimeException(throwable.getMessage(), throwable);
    }
}
