package presenter;

/**
 * Receives the result of a find phone command (open, close, state check) that a screen or a
 * command started; the result is usually a FindPhoneSwitchResult.
 */
public interface PresenterParams {
    /**
     * Typed Object; check the type before casting the result.
     */
    void onResult(Object result);
}
