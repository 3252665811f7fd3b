/*
 * A static registry that hands one sign-in outcome to every registered AuthListener, in the order
 * they were added. The lists are static, so a screen stays referenced until it removes itself.
 */
package selrabex.game.wars;

import java.util.LinkedList;

/**
 * Hands the Facebook sign-in result on to the listeners that screens register.
 */
public class SessionEvents {

	private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		// Duplicates are not checked: a listener added twice is called twice, and one remove drops
		// only one copy.
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		logoutListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		// Iterates the live list, so a listener that adds or removes a listener inside its
		// callback makes the loop throw ConcurrentModificationException.
		for (AuthListener listener : authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners) {
			listener.onAuthFail(error);
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
