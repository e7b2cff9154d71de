/*
 * Keeps the game's certification callback in a static field, so it outlives any one screen and is
 * replaced by the next assignment.
 */
package m1;

/** Callbacks that the game hands to the pay SDK. */
public class CallbackHolder {
    /** Told when a certification shows an adult; may stay null. */
    public static AuthCallback authCallback;

    public interface AuthCallback {
        void onCertified();
    }
}
