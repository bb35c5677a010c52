/*
 * A numeric-keypad popup that asks for the order-sending password before an order is confirmed.
 * The popup view is built and attached once at construction, and show and hide only toggle its
 * visibility. Confirming, from either the confirm button or the keypad's confirm key, compares the
 * typed text with the stored password. On a match it hides the box and calls the order module's
 * confirmOrder; setOrderOperModule must be called before that.
 */
package com.elnolin.eatery.deskbook.common;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.orderoper.OrderOperModule;
import com.elnolin.embed.util.ShareUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 设置下单密码对话框
 * 
 * <br>
 */
public class SendPasswordBox implements IViewComponent, IKeyboardInput {

	/**
	 * 下单密码键盘
	 */
	private NumKeyboardView keyboardView;
	private LinearLayout keywordContainer;

	private Button cancelBtn;
	private Button confirmBtn;
	private Button passwordBtn;

	private DeskBookApplication application;
	private Platform platform;
	private LayoutInflater inflater;
	private MainActivity context;
	private OrderOperModule orderOperModule;

	private FrameLayout globleContainerView;
	private View setSendPasswordView;

	private SharedPreferences perferences;
	private String sendPassword;
	private InfoBox infoBox;

	/**
	 * The activity is taken from the platform's current activity and cast to MainActivity, so the
	 * box must be built while a MainActivity is current.
	 */
	public SendPasswordBox(DeskBookApplication application, LayoutInflater inflater, FrameLayout container) {
		this.application = application;
		this.platform = application.getPlatform();
		this.context = (MainActivity) platform.getCurrentActivity();
		this.inflater = inflater;
		this.globleContainerView = container;
		infoBox = this.application.getInfoBoxRegister().getInfoBox();
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
		initDataView();
	}

	@Override
	public void initMainView() {
		this.setSendPasswordView = inflater.inflate(R.layout.send_password_popup, null);
		this.globleContainerView.addView(this.setSendPasswordView);
		keywordContainer = (LinearLayout) this.setSendPasswordView.findViewById(R.id.keyword_container);
		keyboardView = new NumKeyboardView(keywordContainer, inflater, this);
		passwordBtn = (Button) this.setSendPasswordView.findViewById(R.id.btn_send_password);
		cancelBtn = (Button) this.setSendPasswordView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) this.setSendPasswordView.findViewById(R.id.btn_confirm);
		// The keypad types into passwordBtn, which is the only input field in this box.
		keyboardView.setHasClicked(false);
		keyboardView.setInputItem(passwordBtn);

		perferences = ShareUtils.getSP(context);
	}

	public void initButtonEvent() {
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		this.confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmInput();
			}
		});
	}

	/**
	 * The stored password is read once here, so a later change in preferences is not seen until
	 * this method runs again.
	 */
	public void initDataView() {
		// Falls back to "0000" when no password is stored. The hint shows only the prompt text.
		sendPassword = ShareUtils.getValue(perferences, "sendPassword", "0000");
		passwordBtn.setHint(context.getString(R.string.search_menu_hint));
	}

	@Override
	public void confirmInput() {
		// Whitespace-only input counts as empty. Otherwise the comparison is exact and
		// case-sensitive.
		String password = String.valueOf(passwordBtn.getText());
		if (StringUtils.isNotBlank(password)) {
			if (password.equals(sendPassword)) {
				// hide clears the typed text before the order is confirmed, so the next show
				// starts empty.
				hide();
				orderOperModule.confirmOrder("0");
			} else {
				// On a mismatch the typed text is left in place for correction.
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "发送密码错误!请重新输入");
			}
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "发送密码不能为空!");
		}
	}

	@Override
	public void letterInput() {

	}

	@Override
	public void setVisibility(int viewVisibility) {
		this.setSendPasswordView.setVisibility(viewVisibility);
	}

	public OrderOperModule getOrderOperModule() {
		return orderOperModule;
	}

	public void setOrderOperModule(OrderOperModule orderOperModule) {
		this.orderOperModule = orderOperModule;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// The text is cleared on every hide, whether from cancel or a successful confirm.
		this.passwordBtn.setText("");
		this.setVisibility(View.INVISIBLE);
	}
}
