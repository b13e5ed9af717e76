/*
 * Makes an AutoCompleteTextView act as a tap-to-open picker with no soft keyboard. Focus blocks
 * typing and closes the list, a quick tap toggles the list, and a row click stores its position;
 * dropDownOpen keeps these paths in step.
 */
package co.syrozo.student;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.Calendar;

public class BetterSpinner extends AutoCompleteTextView implements
		AdapterView.OnItemClickListener {

	public BetterSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public BetterSpinner(Context context) {
		super(context);
		setOnItemClickListener(this);
	}

	public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemClickListener(this);

	}

	/**
	 * Tracks whether this view opened the list; it is cleared on focus loss and on a row click, so
	 * the next quick tap opens the list again.
	 */
	private boolean dropDownOpen;
	private long lastTouchTime;

	/**
	 * Stays -1, which getPosition returns, until a row is clicked.
	 */
	private int selectedPosition = -1;

	@Override
	public boolean enoughToFilter() {
		// Returning true lets empty text show the whole list.
		return true;
	}

	public int getPosition() {
		return selectedPosition;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if (focused) {
			// show all items and keep the soft keyboard hidden
			performFiltering("", 0);
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getWindowToken(), 0);
			setKeyListener(null);
			// The list is closed again here, so only the tap handler opens it.
			dismissDropDown();

		} else {
			dropDownOpen = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View selectedItemView,
			int position, long id) {
		selectedPosition = position;

		dropDownOpen = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = false;
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchTime = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_UP:
				long now = Calendar.getInstance().getTimeInMillis();
				// a short tap toggles the drop down
				if (now - lastTouchTime < 200) {
					if (dropDownOpen) {
						dismissDropDown();
						dropDownOpen = false;
					} else {
						requestFocus();
						showDropDown();
						dropDownOpen = true;
					}
				}
				break;
			}

			result = super.onTouchEvent(event);
		}
		return result;
	}
}
