package com.elnolin.eatery.deskbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elnolin.embed.util.ShareUtils;

import org.junit.Test;

/**
 * DeskBook jobs: getting the shop's data from the cash server (which holds the cloud
 * stand-in's sample shop) from the start screen, the server IP screen, the try-out data, the login
 * screen and the settings; and the errors met on the way.
 */
public class SyncJobsTest extends DeskBookJobs {

	/** A tablet set up for the server syncs the shop when it starts. */
	@Test
	public void theStartSyncsTheShopFromTheServer() throws Exception {
		host.login();
		assertEquals("63", host.pref("dataCount"));
		assertEquals("E0001", host.pref("eId"));
		assertEquals("红烧肉", host.query("select NAME from MENU where ID='M01'"));
	}

	/** A new user gives the server's IP and sync password, and the sync follows. */
	@Test
	public void aNewUserSetsTheServerAndTheSyncFollows() throws Exception {
		host.startServer();
		host.start();
		host.await(SettingActivity.class);
		assertEquals("收银服务端IP未设置或格式不合法，请设置收银服务端IP!", host.text(R.id.txt_error_message));
		host.type(R.id.input_ip, "127.0.0.1");
		host.tap(R.id.btn_confirm);
		host.type(R.id.input_password, "8888");
		host.tap(R.id.btn_confirm);
		host.await(LoginActivity.class);
		assertEquals("127.0.0.1", host.pref("cashServerIp"));
		assertEquals("8888", host.pref("syncPassword"));
		assertEquals("63", host.pref("dataCount"));
	}

	/** A wrong or an unreachable IP keeps the IP screen with a tip. */
	@Test
	public void aWrongIpIsRefused() throws Exception {
		SettingActivity setting = (SettingActivity) host.start();
		host.type(R.id.input_ip, "300.1.1.1");
		host.type(R.id.input_password, "8888");
		host.tap(R.id.btn_confirm);
		host.tap(R.id.btn_confirm);
		assertEquals(setting.getString(R.string.enter_legal_ip_tip), host.text(R.id.txt_msg));
		// a valid IP where no cash server runs
		host.type(R.id.input_ip, "127.0.0.1");
		host.tap(R.id.btn_confirm);
		assertEquals(setting.getString(R.string.enter_invalid_ip_tip), host.text(R.id.txt_msg));
		assertEquals(setting, host.top());
	}

	/** The server refuses a wrong sync password, and the tablet asks for it again. */
	@Test
	public void aWrongSyncPasswordIsAskedAgain() throws Exception {
		host.startServer();
		ShareUtils.updateValue(host.sp, "cashServerIp", "127.0.0.1");
		ShareUtils.updateValue(host.sp, "syncPassword", "1234");
		host.start();
		host.await(SettingActivity.class);
		assertEquals("同步密码不正确，请重新填写。", host.text(R.id.txt_error_message));
	}

	/** An unreachable server opens the prompt, whose retry starts again and syncs once the server runs. */
	@Test
	public void thePromptRetriesOnceTheServerRuns() throws Exception {
		ShareUtils.updateValue(host.sp, "cashServerIp", "127.0.0.1");
		host.start();
		host.await(PromptActivity.class);
		host.startServer();
		host.tap(R.id.btn_retry);
		host.await(LoginActivity.class);
		assertEquals("红烧肉", host.query("select NAME from MENU where ID='M01'"));
	}

	/**
	 * "try it" (here from the login screen's sync) fetches the demo data, and the tablet
	 * starts on it in place of the database it had open.
	 */
	@Test
	public void theTryAccountStartsOnTheDemoData() throws Exception {
		LoginActivity login = host.login();
		host.database().execSQL("update MENU set NAME='x' where ID='M01'");
		host.tap(R.id.btn_sync);
		host.await(SettingActivity.class);
		host.tap(R.id.btn_try_account);
		assertNotSame(login, host.await(LoginActivity.class));
		assertEquals(String.valueOf(1), host.pref("is_try_account"));
		assertEquals("红烧肉", host.query("select NAME from MENU where ID='M01'"));
	}

	/** For a new user: "try it" on the server IP screen; the guide, as no server is set, enters the demo. */
	@Test
	public void aNewUserTriesTheDemoThroughTheGuide() throws Exception {
		host.start();
		host.await(SettingActivity.class);
		host.tap(R.id.btn_try_account);
		host.await(LoginActivity.class);
		assertFalse(host.view(R.id.btn_guestin).isShown());
		host.tap(R.id.btn_enter_guide_account);
		host.await(MainActivity.class);
	}

	/** The login screen's sync sets the server again, and the tablet syncs anew. */
	@Test
	public void theLoginScreenSyncsAgain() throws Exception {
		LoginActivity login = host.login();
		host.tap(R.id.btn_sync);
		host.await(SettingActivity.class);
		assertEquals("127.0.0.1", host.text(R.id.input_ip));
		host.tap(R.id.btn_confirm);
		host.type(R.id.input_password, "8888");
		host.tap(R.id.btn_confirm);
		assertNotSame(login, host.await(LoginActivity.class));
		assertEquals("63", host.pref("dataCount"));
	}

	/** "update data" fetches what the server has beyond the tablet's data. */
	@Test
	public void updateDataFetchesTheServersNewRecords() throws Exception {
		ShareUtils.updateValue(host.sp, "enterSettingNeedCheckTag", "0");
		host.login();
		// the server has 4 records the tablet has not seen yet
		ShareUtils.updateValue(host.sp, "dataCount", "59");
		host.tap(R.id.btn_setting);
		host.tap(R.id.btn_update_data);
		assertTrue(host.text(R.id.txt_last_update).matches("上次更新时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		host.tap(host.view(R.id.setting_data_view).findViewById(R.id.btn_update_data));
		host.tap(R.id.confirm_btn);
		host.await(LoginActivity.class);
		assertEquals("63", host.pref("dataCount"));
	}

	/** "clear data" empties the tablet's database, which is synced again from the server. */
	@Test
	public void clearDataSyncsAnEmptyDatabaseAgain() throws Exception {
		ShareUtils.updateValue(host.sp, "enterSettingNeedCheckTag", "0");
		LoginActivity login = host.login();
		host.database().execSQL("update MENU set NAME='x' where ID='M01'");
		host.tap(R.id.btn_setting);
		host.tap(R.id.btn_set_select_clear_data);
		host.tap(R.id.btn_set_clear_data);
		host.tap(R.id.confirm_btn);
		assertNotSame(login, host.await(LoginActivity.class));
		assertEquals("红烧肉", host.query("select NAME from MENU where ID='M01'"));
	}
}
