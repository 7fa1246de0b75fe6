package com.solvemex.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvemex.gamesdk.util.RHelper;

/**
 * The float button: an overlay window the player drags around; a touch that does not move is a
 * click. FloatManager reads the window position from windowManagerParams.
 */
public class FloatView extends ImageView {

	/**
	 * This is static and is set by every constructor, so it belongs to the FloatView built last.
	 */
	public static WindowManager.LayoutParams windowManagerParams;
	/** the popup menu is showing */
	public static boolean isExpand = false;
	/** moves of the current touch beyond the touch slop; 0 on release means a click */
	public static int count = 0;

	private WindowManager windowManager;
	private int touchSlop;
	private float downRawX, downRawY;
	private int downX, downY;

	public FloatView(Context context, AttributeSet attrs, WindowManager windowManager,
			WindowManager.LayoutParams params) {
		super(context, attrs);
		this.windowManager = windowManager;
		windowManagerParams = params;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundResource(RHelper.getDrawableResIDByName(context, "p7725_sdk_tools_bar_button_non"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts as a possible click.
			count = 0;
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			// Moves are measured in raw screen coordinates from the down point. View-relative
			// coordinates would shift as the window itself moves.
			downX = windowManagerParams.x;
			downY = windowManagerParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			// Once a drag has started it keeps following the finger, even back inside the slop.
			// With touchSlop 8, a move of dx 5 before that is ignored.
			if (count > 0 || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				if (count == 0)
					setBackgroundResource(RHelper.getDrawableResIDByName(getContext(), "p7725_sdk_tools_bar_button_drag"));
				count++;
				windowManagerParams.x = downX + (int) dx;
				windowManagerParams.y = downY + (int) dy;
				windowManager.updateViewLayout(this, windowManagerParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A touch that never passed the slop is a click. After a drag, the normal background
			// comes back only while the menu is closed.
			if (count == 0) {
				performClick();
			} else if (!isExpand) {
				setBackgroundResource(RHelper.getDrawableResIDByName(getContext(), "p7725_sdk_tools_bar_button_non"));
			}
			break;
		}
		// Every touch event is consumed so the drag stream is not lost.
		return true;
	}
}
