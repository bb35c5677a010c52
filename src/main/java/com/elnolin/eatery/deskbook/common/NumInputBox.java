/*
 * Pops up a reusable number dialog: show fills one or two fields and points the shared keyboard at
 * the first, field taps move the keyboard between them, and both the confirm button and the
 * keyboard's confirm key run confirmInput. That method parses the fields into num and weight, then
 * calls the caller's IKeyboardInput, which reads them through getNum and getWeight. The dialog
 * hides only when that callback returns normally, and each show replaces the callback.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.exception.IExceptionHandler;

/**
 * <p>
 * 数字输入对话框：用数字键盘输入一个数（如单价），或数量和重量两个数
 * 
 * <br>
 */
public class NumInputBox implements IKeyboardInput {

	private NumKeyboardView keyboardView;

	/**
	 * Inflated once per box and added to the global container; show and hide only toggle its
	 * visibility.
	 */
	private View numInputView;
	private TextView numNameTxt;
	private TextView weightNameTxt;
	private Button numBtn;
	private Button weightBtn;

	private Activity context;
	private InfoBox infoBox;
	private IExceptionHandler exceptionHandler;

	/**
	 * 确认后的处理
	 */
	private IKeyboardInput keyboardInput;
	private Double num;
	private Double weight;

	public NumInputBox(DeskBookApplication application, Activity context, LayoutInflater inflater,
			FrameLayout globalContainer) {
		this.context = context;
		this.infoBox = application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = application.getExceptionHandler();
		numInputView = inflater.inflate(R.layout.num_input_popup, null);
		globalContainer.addView(numInputView);
		keyboardView = new NumKeyboardView((LinearLayout) numInputView.findViewById(R.id.keyword_container), inflater, this);
		numNameTxt = (TextView) numInputView.findViewById(R.id.txt_num_name);
		weightNameTxt = (TextView) numInputView.findViewById(R.id.txt_weight_name);
		// The two Buttons act as text fields: the keyboard writes into whichever one selectInput
		// picked, and confirmInput parses their text.
		numBtn = (Button) numInputView.findViewById(R.id.btn_num_input);
		weightBtn = (Button) numInputView.findViewById(R.id.btn_weight_input);
		numBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectInput(numBtn, weightBtn);
			}
		});
		weightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectInput(weightBtn, numBtn);
			}
		});
		numInputView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel hides without calling keyboardInput, so num and weight keep the values
				// from the last confirm.
				hide();
			}
		});
		numInputView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmInput();
			}
		});
	}

	/**
	 * 显示对话框；weightName为null时只输入一个数。确认时先取得输入的数，再调用keyboardInput.confirmInput
	 */
	public void show(String numName, Double num, String weightName, Double weight, IKeyboardInput keyboardInput) {
		this.keyboardInput = keyboardInput;
		numNameTxt.setText(numName);
		// A null num shows as "null", which confirmInput cannot parse and answers with the tip.
		numBtn.setText(String.valueOf(num));
		int weightVisibility = weightName == null ? View.GONE : View.VISIBLE;
		weightNameTxt.setVisibility(weightVisibility);
		weightBtn.setVisibility(weightVisibility);
		weightNameTxt.setText(weightName);
		// Set even when the field is hidden, but confirmInput ignores a hidden weight field.
		weightBtn.setText(String.valueOf(weight));
		selectInput(numBtn, weightBtn);
		numInputView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		numInputView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 键盘输入到选中的输入框，第一个键替换原来的数
	 */
	private void selectInput(Button selected, Button other) {
		selected.setBackgroundResource(R.drawable.input_down);
		other.setBackgroundResource(R.drawable.input);
		keyboardView.setInputItem(selected);
		keyboardView.setHasClicked(false);
	}

	/**
	 * 不合法的数提示后留在对话框；处理出错时显示错误信息，对话框不关闭
	 */
	@Override
	public void confirmInput() {
		try {
			num = Double.valueOf(String.valueOf(numBtn.getText()));
			// 只输入一个数时，重量同数量
			weight = weightBtn.getVisibility() == View.VISIBLE ? Double.valueOf(String.valueOf(weightBtn.getText())) : num;
		} catch (NumberFormatException e) {
			// The dialog stays open; if only the weight failed to parse, num already holds the new
			// value while weight keeps the old one.
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.input_legal_num_tip));
			return;
		}
		try {
			// The callback reads getNum and getWeight, set just above; a RuntimeException skips
			// hide so the user can correct the input.
			keyboardInput.confirmInput();
			hide();
		} catch (RuntimeException e) {
			exceptionHandler.handlerException(e);
		}
	}

	@Override
	public void letterInput() {

	}

	public Double getNum() {
		// Null until the first successful parse.
		return num;
	}

	public Double getWeight() {
		return weight;
	}
}
