package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.activity.R;

/**
 * 类NumKeyboardView.java的实现描述：数字键盘，也是其他键盘的基类
 * <p>
 * Every view in the keyboard layout whose tag is a String is a key. The tag "confirm" calls
 * IKeyboardInput.confirmInput, "clear" empties the input item, "backspace" drops its last
 * character, and any other tag is the text the key types.
 */
public class NumKeyboardView {

	protected View keyboardView;

	private TextView inputItem;

	private IKeyboardInput keyboardInput;

	private boolean hasClicked = false;

	private int digits = 0;

	public NumKeyboardView(LinearLayout container, LayoutInflater inflater, IKeyboardInput keyboardInput) {
		this(container, inflater, keyboardInput, R.layout.num_keyboard);
	}

	/**
	 * For keyboards that differ only by layout. keyboardInput may be null.
	 */
	protected NumKeyboardView(LinearLayout container, LayoutInflater inflater, IKeyboardInput keyboardInput,
			int layoutId) {
		this.keyboardInput = keyboardInput;
		keyboardView = inflater.inflate(layoutId, null);
		container.addView(keyboardView);
		initKeyEvent(keyboardView);
	}

	private void initKeyEvent(View view) {
		if (view.getTag() instanceof String) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyInput((String) v.getTag());
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				initKeyEvent(group.getChildAt(i));
			}
		}
	}

	/**
	 * The first key typed after setHasClicked(false) replaces the text; later keys append, up to
	 * digits characters when digits is above 0. Every key but confirm then calls letterInput.
	 */
	private void keyInput(String key) {
		if ("confirm".equals(key)) {
			if (keyboardInput != null) {
				keyboardInput.confirmInput();
			}
			return;
		}
		if (inputItem == null) {
			return;
		}
		String text = String.valueOf(inputItem.getText());
		if ("clear".equals(key)) {
			text = "";
		} else if ("backspace".equals(key)) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (!hasClicked) {
			text = key;
		} else if (digits <= 0 || text.length() < digits) {
			text += key;
		}
		hasClicked = true;
		inputItem.setText(text);
		if (keyboardInput != null) {
			keyboardInput.letterInput();
		}
	}

	public void setInputItem(TextView inputItem) {
		this.inputItem = inputItem;
	}

	/**
	 * Pass false so the next key replaces the text already in the input item.
	 */
	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}

	/**
	 * True once a key has been pressed since the last setHasClicked(false).
	 */
	public boolean isHasClicked() {
		return hasClicked;
	}

	/**
	 * Zero or less means no length limit.
	 */
	public void setDigits(int digits) {
		this.digits = digits;
	}
}
