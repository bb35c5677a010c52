/*
 * A modal box laid over the global container that collects a user name and password through an
 * on-screen LargeKeyboardView and runs one of two checks. In permission mode, validatePermission
 * first asks the config service whether the operating user already holds the permission, and it
 * shows the box only when they do not. On confirm, the typed credentials are checked and the
 * permission callback receives the id of the user who authorised. In account mode, confirm passes
 * the typed credentials to the IAccountValidate callback. An init or initData overload must run
 * before the box is used, to choose the mode and reset the inputs; currentBtn and currentIndex
 * track which field the keyboard types into.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IAccountValidate;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IPermissionValidate;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.vo.CheckPermissionResult;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 权限验证box
 * 
 * <br>
 */
public class PermissionBox implements IKeyboardInput {
	/**
	 * 输入帐号，密码等
	 */
	private Button currentBtn;
	/**
	 * 密码输入框
	 */
	private Button passwordBtn;
	/**
	 * 权限框自定义键盘
	 */
	private LargeKeyboardView customKeyBoard;
	private LinearLayout keyBoardContainer;

	/**
	 * 全局view
	 */
	private FrameLayout globalContainer;
	/**
	 * 操作权限view
	 */
	private View permissionView;

	/**
	 * 确定，取消按钮
	 */
	private Button confrimBtn;
	private Button cancelBtn;

	private LayoutInflater inflater;
	private Activity context;
	private IAccountValidate accountValidate;

	/**
	 * 是否是帐号密码认证
	 */
	private boolean isAccountValidate = false;
	private IPermissionValidate permissionValidate;

	/**
	 * 当前权限
	 */
	private String permission;

	private DeskBookApplication application;
	private Platform platform;
	private IConfigService configService;
	/**
	 * 0:代表帐号，1:代表密码
	 */
	private int currentIndex = 0;
	private static final Short USERNAME_INDEX = 0;
	private static final Short PASSWORD_INDEX = 1;

	private Button usernameBtn;

	private String username;
	private String password;

	private InfoBox infoBox;
	private IExceptionHandler exceptionHandler;

	/**
	 * The view is inflated and added to the global container once, here. After that, show and hide
	 * only change its visibility, and the button listeners are wired a single time through init().
	 */
	public PermissionBox(DeskBookApplication application, Activity context, LayoutInflater inflater,
			FrameLayout globalContainer) {
		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.globalContainer = globalContainer;
		this.inflater = inflater;
		this.configService = platform.getBeanFactory().getBean(IConfigService.class);
		permissionView = this.inflater.inflate(R.layout.permission_view, null);
		this.globalContainer.addView(permissionView);
		this.keyBoardContainer = (LinearLayout) permissionView.findViewById(R.id.custom_keyboard_container);
		// The keyboard receives this box as its IKeyboardInput, so its confirm key calls back into
		// confirmInput below.
		this.customKeyBoard = new LargeKeyboardView(keyBoardContainer, this.inflater, this);
		usernameBtn = (Button) permissionView.findViewById(R.id.btn_username);
		passwordBtn = (Button) permissionView.findViewById(R.id.btn_password);
		cancelBtn = (Button) permissionView.findViewById(R.id.btn_cancel);
		confrimBtn = (Button) permissionView.findViewById(R.id.btn_confirm);
		infoBox = this.application.getInfoBoxRegister().getInfoBox();
		exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	/**
	 * 带权限认证
	 * 
	 * @param permissionValidate
	 */
	public void init(IPermissionValidate permissionValidate) {
		initData();
		this.setAccountValidate(false);
		this.setPermissionValidate(permissionValidate);
	}
	
	/**
	 * 帐号认证
	 * 
	 * @param accountValidate
	 */
	public void init(IAccountValidate accountValidate) {
		initData();
		this.setAccountValidate(true);
		this.setAccountValidate(accountValidate);
	}

	private void init() {
		initButtonEvent();
	}
	
	/**
	 * 带权限认证
	 * 
	 * @param permissionValidate
	 */
	public void initData(IPermissionValidate permissionValidate) {
		initData();
		this.setAccountValidate(false);
		this.setPermissionValidate(permissionValidate);
	}

	/**
	 * 帐号认证
	 * 
	 * @param accountValidate
	 */
	public void initData(IAccountValidate accountValidate) {
		initData();
		this.setAccountValidate(true);
		this.setAccountValidate(accountValidate);
	}
	
	/**
	 * Resets the box for a new request. It clears both fields, highlights the username field
	 * (input_down), shows the password field as normal (input) and points the keyboard at the
	 * username field.
	 */
	private void initData() {
		this.currentBtn = usernameBtn;
		this.currentIndex = USERNAME_INDEX;
		this.customKeyBoard.setInvokeItem(this.currentBtn);
		
		usernameBtn.setText("");
		usernameBtn.setBackgroundResource(R.drawable.input_down);
		passwordBtn.setText("");
		passwordBtn.setBackgroundResource(R.drawable.input);
		customKeyBoard.setHasClicked(false);
	}

	/**
	 * Cancel only hides the box. The confirm and field-selection listeners are wrapped in
	 * OnClickListenerProxy together with the application's exception handler.
	 */
	private void initButtonEvent() {
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		this.confrimBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmEvent();
			}
		}, exceptionHandler));

		this.usernameBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnOnClickListener(usernameBtn, USERNAME_INDEX);
			}
		}, exceptionHandler));

		this.passwordBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnOnClickListener(passwordBtn, PASSWORD_INDEX);
			}
		}, exceptionHandler));
	}

	public void confirmEvent() {
		if (this.isAccountValidate) {// 帐号认证
			accountValidated();
		} else {// 权限认证
			permissionValidated();
		}
	}

	/**
	 * 权限认证
	 * 
	 * @param permission
	 */
	public void validatePermission(String permission) {
		// Any box already showing is hidden before the check, so it reappears only when the
		// operating user lacks the permission.
		hide();
		this.permission = permission;
		boolean isHasPermission = configService.isUserHasPermission(platform.getOpUserId(), permission);
		if (!isHasPermission) {
			show();
		} else {
			// When the operating user already has the permission, the callback runs at once with
			// that user's id and no box is shown. permissionValidate must already be set by
			// init(IPermissionValidate).
			permissionValidate.permissionValidated(platform.getOpUserId(), permission);
		}
	}

	/**
	 * 权限认证
	 */
	private void permissionValidated() {
		if (prepareValidateInfo()) {
			// The typed credentials are checked rather than the operating user, so a different
			// user can authorise the action. On success the callback gets that user's id and the
			// box hides. On failure the service message is shown, and the box stays open with the
			// input kept.
			CheckPermissionResult checkPermissionResult = configService.checkPermission(username, password, permission);
			if (checkPermissionResult.isSuccess()) {
				permissionValidate.permissionValidated(checkPermissionResult.getUserId(), permission);
				hide();
			} else {
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
						checkPermissionResult.getMessage());
			}
		}
	}

	/**
	 * 帐号认证
	 */
	private void accountValidated() {
		if (prepareValidateInfo()) {
			// Account mode does not hide the box itself; the callback receives the raw name and
			// password.
			accountValidate.accountValidated(username, password);
		}
	}
	
	/**
	 * Copies both fields into username and password, then checks them in order. It returns false
	 * and shows a prompt at the first blank field, and whitespace-only text counts as blank.
	 */
	private boolean prepareValidateInfo() {
		boolean isNext=false;
		username = String.valueOf(usernameBtn.getText());
		password = String.valueOf(passwordBtn.getText());
		
		if(StringUtils.isBlank(username)) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"请输入员工用户名!");
			return isNext;
		}
		
		if(StringUtils.isBlank(password)) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "请输入员工密码!");
			return isNext;
		}
		
		isNext=true;
		return isNext;
	}

	/**
	 * Moves the highlight from the previously focused button to the clicked one and redirects
	 * keyboard input there. The index is recorded so that confirmInput knows which field is
	 * active.
	 */
	private void setBtnOnClickListener(View v, int index) {
		Button clickButton = (Button) v;
		if (null != this.currentBtn) {
			this.currentBtn.setBackgroundResource(R.drawable.input);
		}
		this.currentBtn = clickButton;
		this.currentIndex = index;
		this.currentBtn.setBackgroundResource(R.drawable.input_down);
		this.customKeyBoard.setInvokeItem(clickButton);
	}

	/**
	 * bringToFront makes the box draw above the sibling views in the global container.
	 */
	public void show() {
		permissionView.bringToFront();
		permissionView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		permissionView.setVisibility(View.INVISIBLE);
	}

	public void setAccountValidate(boolean isAccountValidate) {
		this.isAccountValidate = isAccountValidate;
	}

	public void setPermissionValidate(IPermissionValidate permissionValidate) {
		this.permissionValidate = permissionValidate;
	}

	public void setAccountValidate(IAccountValidate accountValidate) {
		this.accountValidate = accountValidate;
	}

	/**
	 * Handles the keyboard's confirm key. On the username field (index 0) it moves focus to the
	 * password field. On the password field (index 1) it runs confirmEvent and then returns focus
	 * to the username field, without clearing either field's text.
	 */
	@Override
	public void confirmInput() {
		if(0==currentIndex){
			if(null!=currentBtn){
				currentBtn.setBackgroundResource(R.drawable.input);
			}
			currentBtn=passwordBtn;
			currentIndex++;
			currentBtn.setBackgroundResource(R.drawable.input_down);
			customKeyBoard.setInvokeItem(passwordBtn);
		}else if(1==currentIndex){
			confirmEvent();
			if(null!=currentBtn){
				currentBtn.setBackgroundResource(R.drawable.input);
			}
			currentBtn=usernameBtn;
			customKeyBoard.setInvokeItem(usernameBtn);
			currentIndex=0;
		}
	}

	@Override
	public void letterInput() {

	}

	public Activity getContext() {
		return context;
	}
}
