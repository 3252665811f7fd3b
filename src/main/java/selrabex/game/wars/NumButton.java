/*
 * A button that swaps to its pressed image on touch-down and tells its NextStep listener its
 * value. On any other touch action it swaps back to its main image.
 */
package selrabex.game.wars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class NumButton extends Button {

	NextStep nextStep;
	public int imainimgVal;
	public int isubimgVal;
	public int ibtnVal;

	public NumButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNextStep(NextStep value) {
		nextStep = value;
	}

	public void setSubimg(int isubimg) {
		isubimgVal = isubimg;
	}

	public void setMainimg(int imainimg) {
		imainimgVal = imainimg;
	}

	public void setBtnVal(int ibtn) {
		ibtnVal = ibtn;
	}

	/**
	 * The listener fires on ACTION_DOWN, not on release, so a press counts even if the finger
	 * slides off; setNextStep must have been called before the first touch.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		View btnnum = findViewById(this.getId());

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			btnnum.setBackgroundResource(isubimgVal);
			nextStep.ButtonClicked(ibtnVal);
		} else {
			btnnum.setBackgroundResource(imainimgVal);
		}

		return super.onTouchEvent(event);
	}
}
