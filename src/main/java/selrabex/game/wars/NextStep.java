/*
 * Callback through which a NumButton reports its value when pressed.
 */
package selrabex.game.wars;

public interface NextStep {
	void ButtonClicked(int ibtnNum);
}
