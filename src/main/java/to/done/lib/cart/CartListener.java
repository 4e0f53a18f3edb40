/*
 * A no-argument callback, so the new contents must be read from Cart.
 */
package to.done.lib.cart;

/**
 * Told by Cart whenever its contents change.
 */
public interface CartListener {

    void onCartChanged();
}
