/*
 * Base for keypad screen fragments. Each subclass supplies a layout that is inflated as a swiping
 * layout, and every key button in it forwards its clicks to the hosting MainActivity. Left and
 * right swipes ask the keypad controller to move one screen forward or back, while up and down
 * swipes do nothing. The controller can be set by whoever creates the fragment, or it is fetched
 * from the activity on first use.
 */
package com.miravio.eq7.keypad;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravio.eq7.MainActivity;
import com.miravio.eq7.display.CalcSwipeListener;
import com.miravio.eq7.display.CalcSwipingLinearLayout;
import com.miravio.eq7.keys.CalcKeyButton;

/**
 * One keypad screen. A left or right swipe changes the screen; every key button is handed to
 * MainActivity when pressed.
 */
public abstract class AbstractKeypadFragment extends Fragment implements CalcSwipeListener {
	/**
	 * Null after the system recreates the fragment, so it is read only through
	 * getKeypadController.
	 */
	private KeypadController mKeypadController;

	/**
	 * The layout resource to inflate; its root must be a CalcSwipingLinearLayout, or the cast in
	 * onCreateView fails.
	 */
	protected abstract int getViewId();

	public void setKeypadController(KeypadController keypadController) {
		mKeypadController = keypadController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		CalcSwipingLinearLayout view = (CalcSwipingLinearLayout) inflater.inflate(getViewId(), container, false);
		view.setSwipeListener(this, CalcSwipingLinearLayout.SwipeMode.LEFT_RIGHT);
		setKeyListeners(view);
		return view;
	}

	/**
	 * Walks the view tree depth-first. A CalcKeyButton gets the click listener and its own
	 * children are not searched.
	 */
	private void setKeyListeners(View view) {
		if (view instanceof CalcKeyButton) {
			view.setOnClickListener(new View.OnClickListener() {
				// The cast relies on the host being MainActivity.
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).onKeyPressed((CalcKeyButton) v);
				}
			});
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setKeyListeners(group.getChildAt(i));
			}
		}
	}

	/**
	 * A fragment that the system recreated has no controller: it takes the activity's one.
	 */
	private KeypadController getKeypadController() {
		if (mKeypadController == null) {
			mKeypadController = KeypadController.getInstance(getActivity());
		}
		return mKeypadController;
	}

	@Override
	public void swipeLeft() {
		// A left swipe moves to the next screen, and a right swipe to the previous one.
		getKeypadController().switchScreenForward();
	}

	@Override
	public void swipeRight() {
		getKeypadController().switchScreenBackwards();
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void swipeDown() {
	}
}
