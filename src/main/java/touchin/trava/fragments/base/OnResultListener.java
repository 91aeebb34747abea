package touchin.trava.fragments.base;

/**
 * Listener for the result of performing an operation for the @BaseFragment
 */
public interface OnResultListener {
    /**
     * Operation has been successfully performed.
     */
    public void onRequestSuccess();

    /**
     * Operation failed.
     */
    public void onRequestFailure();
}
