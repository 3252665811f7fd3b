/*
 * Instance helpers the activities call to open another screen by class and to hide a button's
 * background.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

/**
 * Screen changes and button looks shared by every activity.
 */
public class Utils {

	/**
	 * Opens the screen of the given activity class.
	 */
	public void CallViews(Activity act, Class<?> cls) {
		// Does not finish act; a caller that should close must finish itself.
		act.startActivity(new Intent(act, cls));
	}

	/**
	 * Makes the button's background fully transparent, so the screen's art shows through while the
	 * button still takes clicks.
	 */
	public void SetAlphaZero(Button button) {
		button.setBackgroundColor(Color.TRANSPARENT);
	}
}
