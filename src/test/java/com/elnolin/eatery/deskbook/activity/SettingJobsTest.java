package com.elnolin.eatery.deskbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.embed.util.ShareUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * DeskBook jobs: the settings panel of the login screen, on a tablet synced from the
 * cash server.
 */
public class SettingJobsTest extends DeskBookJobs {

	/** The settings of a tablet whose saved setting lets them open without a check. */
	private LoginActivity openSettings() throws Exception {
		ShareUtils.updateValue(host.sp, "enterSettingNeedCheckTag", "0");
		LoginActivity login = host.login();
		host.tap(R.id.btn_setting);
		return login;
	}

	private void employee(String username, String password) throws Exception {
		host.type(R.id.btn_username, username);
		host.type(R.id.btn_password, password);
		host.tap(R.id.btn_confirm);
	}

	/** The settings open for an employee's account, not for a wrong password. */
	@Test
	public void anEmployeeOpensTheSettings() throws Exception {
		LoginActivity login = host.login();
		host.tap(R.id.btn_setting);
		employee("001", "0000");
		assertEquals(login.getString(R.string.login_fail_tip), host.text(R.id.txt_msg));
		assertFalse(host.view(R.id.btn_return_to_login).isShown());
		employee("001", "1234");
		assertTrue(host.view(R.id.btn_return_to_login).isShown());
		assertFalse(host.view(R.id.btn_username).isShown());
	}

	/** A seat chosen by area becomes the tablet's default seat, and can be cleared. */
	@Test
	public void theDefaultSeatIsChosenAndCleared() throws Exception {
		openSettings();
		host.tap(R.id.btn_set_default_seat);
		host.tap("包间", R.id.btn_area);
		host.tap("牡丹厅", R.id.seat_btn);
		assertEquals("牡丹厅", host.text(R.id.txt_seat_name));
		assertEquals("T11", host.pref("seatId"));
		assertEquals("A2", host.pref("areaId"));
		assertEquals("10", host.pref("1"));
		host.tap(R.id.btn_delete_seat_name);
		assertEquals("", host.pref("seatId"));
		assertEquals("", host.text(R.id.txt_seat_name));
	}

	/** Seats are searched by code, and a found seat can be chosen. */
	@Test
	public void aSeatIsFoundByItsCode() throws Exception {
		openSettings();
		host.tap(R.id.btn_set_default_seat);
		host.tap(R.id.btn_search);
		View keys = host.view(R.id.keyword_container);
		host.tap(keys.findViewWithTag("9"));
		host.tap(R.id.btn_search);
		assertEquals("1/1", host.text(R.id.txt_page_no));
		assertFalse(host.view(R.id.seat_name).isShown());
		host.tap(R.id.btn_clear);
		host.tap(keys.findViewWithTag("1"));
		host.tap(keys.findViewWithTag("confirm"));
		// codes 01 and 11
		host.tap("1号桌", R.id.seat_btn);
		assertEquals("1号桌", host.pref("seatName"));
		host.tap("牡丹厅", R.id.seat_btn);
		assertEquals("牡丹厅", host.pref("seatName"));
	}

	/** Orders for other platforms are checked by the waiter or by the customer. */
	@Test
	public void theOrderCheckSwitchesBetweenWaiterAndCustomer() throws Exception {
		LoginActivity login = openSettings();
		View passwordRow = host.view(R.id.container_set_send_password);
		host.tap(R.id.btn_customer);
		assertEquals("1", host.pref("sendOrderCheckType"));
		assertEquals("1", ((DeskBookApplication) login.getApplication()).getSendOrderCheckType());
		assertTrue(passwordRow.getLayoutParams().height > 0);
		host.tap(R.id.btn_waiter);
		assertEquals("0", host.pref("sendOrderCheckType"));
		assertEquals(0, passwordRow.getLayoutParams().height);
	}

	/** The customer's send password is typed on the keypad and saved. */
	@Test
	public void theGuestPasswordIsSaved() throws Exception {
		openSettings();
		host.tap(R.id.btn_customer);
		host.tap(R.id.btn_set_send_password);
		View keys = host.view(R.id.keyword_container);
		for (String key : new String[] { "5", "6", "7", "8", "confirm" }) {
			host.tap(keys.findViewWithTag(key));
		}
		assertEquals("5678", host.pref("sendPassword"));
		assertEquals("发送密码设置成功!", host.text(R.id.txt_msg));
	}

	/** The switch makes the settings ask for an employee again. */
	@Test
	public void theSettingsCheckIsSwitchedOn() throws Exception {
		openSettings();
		host.tap(R.id.btn_enter_setting_confirmed);
		assertEquals("1", host.pref("enterSettingNeedCheckTag"));
		host.tap(R.id.btn_return_to_login);
		host.tap(R.id.btn_setting);
		assertTrue(host.view(R.id.btn_username).isShown());
	}

	/** The text size of the kind bar is chosen. */
	@Test
	public void theKindBarTextSizeIsChosen() throws Exception {
		openSettings();
		host.tap(R.id.btn_set_txt_size);
		host.tap("4号字体(24sp)", R.id.btn_single);
		assertEquals("24", host.pref("menuKind_h_txt_size"));
	}

	/** The support page opens the web site in the browser. */
	@Test
	public void supportOpensTheWebSite() throws Exception {
		openSettings();
		host.tap(R.id.btn_support);
		host.tap(R.id.btn_web);
		assertEquals("http://www.vendor.example", host.unhandled.get(0).getDataString());
	}

	/** Back from the settings to the login panel. */
	@Test
	public void backReturnsToTheLoginPanel() throws Exception {
		openSettings();
		host.tap(R.id.btn_return_to_login);
		assertTrue(host.view(R.id.btn_guestin).isShown());
		assertFalse(host.view(R.id.btn_return_to_login).isShown());
	}

	@Test
	public void theSupportPageStaysWhenNoAppSendsMail() throws Exception {
		openSettings();
		host.tap(R.id.btn_support);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.tap(R.id.btn_mail);
		assertTrue(host.view(R.id.btn_mail).isShown());
	}
}
