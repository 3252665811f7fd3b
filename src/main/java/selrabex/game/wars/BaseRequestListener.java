package selrabex.game.wars;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/**
 * Base of FacebookView's Graph request listeners.
 */
public abstract class BaseRequestListener implements RequestListener {
}
