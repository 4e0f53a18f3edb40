/*
 * A checked exception that carries only a message, so every caller must catch it or declare it.
 */
package to.done.lib.exception;

/**
 * Thrown when a request is about to be sent while the device has no network connection.
 */
public class NoInternetException extends Exception {

    public NoInternetException(String message) {
        super(message);
    }
}
