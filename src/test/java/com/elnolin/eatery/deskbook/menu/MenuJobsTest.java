/*
 * Runs guest ordering scenarios on the main screen under Robolectric, with native graphics, on a
 * 1280×800 dp landscape mdpi screen. Each test starts the app through MainScreen.startAsGuest,
 * sometimes passing extra SQL that adds or reorders shop rows. The tests act through the helper's
 * taps, swipes and lookups. They then check both what is shown and what was stored, reading the
 * single normal order and its lines through services from the platform's bean factory. Expected
 * prices follow from the SHOP data, such as 38 for 红烧肉 and 45 for 单人套餐.
 */
package com.elnolin.eatery.deskbook.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.util.ShareUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ordering screen's jobs a guest does on the tablet alone, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class MenuJobsTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own helper and
	 * its own main screen.
	 */
	private final MainScreen s = new MainScreen();

	/**
	 * Asserts that exactly one normal order exists, so a start that opened none, or two, fails
	 * here before any line is checked.
	 */
	private Order order() {
		List<Order> orders = s.platform.getBeanFactory().getBean(IOrderService.class).getNormalOrders();
		assertEquals(1, orders.size());
		return orders.get(0);
	}

	private List<Instance> dishes() {
		// Lines of that single order, as returned by the instance service.
		return s.platform.getBeanFactory().getBean(IInstanceService.class).getInstances(order().getId(), null);
	}

	/** The cells of the page grid that shows the dish. */
	private int cells(String dish) {
		// Climbs to the nearest GridLayout. Rows times columns gives the page's capacity, not the
		// number of filled cells; for example, 凉菜 holds one dish, but its size-2 style gives 2.
		View v = s.on(dish);
		while (!(v instanceof GridLayout)) {
			v = (View) v.getParent();
		}
		return ((GridLayout) v).getRowCount() * ((GridLayout) v).getColumnCount();
	}

	@Test
	public void opensATableAtTheDefaultSeat() throws Exception {
		// Default-seat preferences are written before the start; the guest's order is then
		// expected to sit at T01, and the bill to show its name.
		ShareUtils.updateValue(s.sp, "seatId", "T01");
		ShareUtils.updateValue(s.sp, "seatName", "1号桌");
		ShareUtils.updateValue(s.sp, "areaId", "A1");
		s.startAsGuest();
		assertEquals("T01", order().getSeatId());
		s.tap(R.id.btn_show_orderbill);
		assertEquals("1号桌", s.text(R.id.txt_seat));
	}

	@Test
	public void browsesKindsAndPagesOfEveryTileSize() throws Exception {
		s.startAsGuest();
		// the first kind opens; without a style a page holds 20 dishes, without photos
		assertEquals(20, cells("红烧肉"));
		// Each row holds a kind's name, one of its dishes, and the page size of the style SHOP
		// links to that kind; for example, K2 uses o2x, size 2, and K36 uses o36x, size 36. The
		// dish name serves as the assertion message.
		String[][] kinds = { { "凉菜", "拍黄瓜", "2" }, { "汤", "紫菜汤", "4" }, { "面点", "煎饺", "8" },
				{ "小吃", "春卷", "10" }, { "饮料", "可乐", "36" } };
		for (String[] kind : kinds) {
			s.tapIn(kind[0], R.id.btn_kind_menu);
			assertEquals(kind[1], Integer.parseInt(kind[2]), cells(kind[1]));
		}
		// one dish a page: a swipe to the left turns to the kind's second page, and back
		s.tapIn("主食", R.id.btn_kind_menu);
		// 主食 uses o1x, page size 1, so 米饭 (sort 1) and 馒头 (sort 2) sit on separate pages.
		assertEquals(1, cells("米饭"));
		s.touchDish("米饭", -200);
		assertTrue(s.shows("馒头") && !s.shows("米饭"));
		s.touchDish("馒头", 200);
		assertTrue(s.shows("米饭"));
		// a custom page places its dish where the shop drew it
		s.tapIn("推荐", R.id.btn_kind_menu);
		// 推荐's dish is found by its Menu tag rather than by its text. A swipe of 0 is a tap, which
		// opens the dish's panel.
		s.swipe(s.shown(v -> v.getTag() instanceof Menu && "烤鸭".equals(((Menu) v.getTag()).getName())).get(0), 0);
		assertEquals("烤鸭", s.text(R.id.txt_menu_name));
		s.tap(R.id.btn_hide_instance_oper);
		// the drawer's first kind, by a finger
		s.tap(R.id.btn_show_menu_cate);
		// finger uses hit testing, so this also checks that the drawer's kind button is the view
		// on top at its own position.
		s.finger(s.in("热菜", R.id.btn_kind_menu));
		assertTrue(s.shows("红烧肉"));
		// a kind with children, from the category drawer
		s.tap(R.id.btn_show_menu_cate);
		// 酒水 (KP) has the child 啤酒 (KB), so tapping it lists the child. Picking the child shows
		// 青岛啤酒, and 酒水 is no longer shown.
		s.tapIn("酒水", R.id.btn_kind_menu);
		s.tapIn("啤酒", R.id.btn_kind_menu);
		assertTrue(s.shows("青岛啤酒"));
		assertFalse(s.shows("酒水"));
	}

	@Test
	public void aFirstKindWithChildrenOpensOnItsFirstChild() throws Exception {
		// Sort 0 puts KP before 热菜 at 1; since KP has a child, the start is expected to open on
		// 啤酒's dish.
		s.startAsGuest("update KINDMENU set SORTCODE=0 where ID='KP'");
		assertTrue(s.shows("青岛啤酒"));
		// the first pick from the drawer closes it
		s.tap(R.id.btn_show_menu_cate);
		s.tapIn("热菜", R.id.btn_kind_menu);
		// A visible centre view shows that the drawer closed after the pick.
		assertEquals(View.VISIBLE, s.find(R.id.center_main_view).getVisibility());
		assertTrue(s.shows("红烧肉"));
	}

	@Test
	public void showsTheShopsBackground() throws Exception {
		s.startAsGuest();
		// CONFIGITEM EMENU_BG points to AT2, menu/hsr2.png, one of the PNGs startAsGuest writes; a
		// BitmapDrawable background is expected from it.
		assertTrue(s.find(R.id.center_main_view).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void searchesDishes() throws Exception {
		s.startAsGuest();
		s.tap(R.id.btn_search);
		// gb matches the start of 宫保鸡丁's SPELL, GBJD. The second btn_search is the search panel's
		// button, which find picks because it is on top.
		s.type(R.id.txt_input, "gb");
		s.tap(R.id.btn_search);
		s.tapIn("宫保鸡丁", R.id.btn_item);
		assertEquals("宫保鸡丁", s.text(R.id.txt_menu_name));
	}

	@Test
	public void anEmptyOrUnmatchedSearchSaysSo() throws Exception {
		s.startAsGuest();
		s.tap(R.id.btn_search);
		// Blank input is refused just like empty input.
		s.type(R.id.txt_input, "  ");
		s.tap(R.id.btn_search);
		// info also reads a box that has already hidden itself.
		assertEquals("请输入查询条件!", s.info());
		s.type(R.id.txt_input, "xyz");
		s.tap(R.id.btn_search);
		assertEquals("查无相关菜肴，请重新查询", s.info());
	}

	@Test
	public void addsADishWithSpecMakeTasteAndQuantity() throws Exception {
		s.startAsGuest();
		// A swipe of 0 taps the dish's cover, which opens its panel.
		s.touchDish("宫保鸡丁", 0);
		s.tap(R.id.btn_spec);
		// 大份 is SD2 and 干煸 is MK2, which gives the ids asserted below. The two tastes are joined
		// with a comma in the order they were tapped.
		s.tapIn("大份", R.id.btn_info);
		s.tap(R.id.btn_make);
		s.tapIn("干煸", R.id.btn_info);
		s.tap(R.id.btn_memo);
		s.tapIn("微辣", R.id.btn_taste);
		s.tapIn("不辣", R.id.btn_taste);
		s.tap(R.id.btn_confirm);
		assertEquals("微辣,不辣", s.text(R.id.txt_memo));
		// Raises the quantity from 1 to 2.
		s.tap(R.id.btn_buy_account_plus);
		s.tap(R.id.btn_confirm);
		Instance dish = dishes().get(0);
		assertEquals("SD2", dish.getSpecDetailId());
		assertEquals("MK2", dish.getMakeId());
		assertEquals("微辣,不辣", dish.getTaste());
		assertEquals(2.0, dish.getNum(), 0);
		// the badges and the bill
		assertEquals("1", s.text(R.id.txt_instance_num));
		s.tap(R.id.btn_show_orderbill);
		assertEquals("1", s.text(R.id.txt_instance_count));
		assertTrue(s.shows("(大份)") && s.shows("(干煸)") && s.shows("2.0份"));
	}

	@Test
	public void ordersASetMenuAndChangesItsChildren() throws Exception {
		s.startAsGuest();
		s.tapIn("套餐", R.id.btn_kind_menu);
		s.touchDish("单人套餐", 0);
		assertTrue(s.shows("红烧肉") && s.shows("米饭"));
		// an optional child is added
		s.tap(R.id.btn_add_child);
		assertTrue(((android.widget.SlidingDrawer) s.find(R.id.drawer_suit_add_child_oper)).isOpened());
		s.tapIn("拍黄瓜", R.id.btn_suit_child);
		s.tap(R.id.btn_confirm);
		assertEquals(4, s.shown(v -> v.getId() == R.id.txt_suit_name).size());
		// a changeable child is replaced, one is edited, one deleted
		s.tapIn("米饭", R.id.btn_suit);
		// SM2 米饭 has ISCHANGE 1, and SC1 offers 馒头 in its place at price 0.
		s.tapIn("米饭", R.id.btn_change_child);
		s.tapIn("馒头", R.id.btn_suit_child);
		assertTrue(s.shows("馒头") && !s.shows("米饭"));
		s.tapIn("红烧肉", R.id.btn_suit);
		s.tapIn("红烧肉", R.id.btn_edit_child);
		s.tap(R.id.btn_memo);
		s.tapIn("微辣", R.id.btn_taste);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_confirm);
		s.tapIn("拍黄瓜", R.id.btn_suit);
		s.tapIn("拍黄瓜", R.id.btn_del_child);
		assertEquals(3, s.shown(v -> v.getId() == R.id.txt_suit_name).size());
		s.tap(R.id.btn_memo);
		s.tapIn("不辣", R.id.btn_taste);
		s.tap(R.id.btn_confirm);
		// a choice group must have its number picked; a pick adds its surcharge
		s.tap(R.id.btn_confirm);
		assertEquals("饮品任选可选子菜数目不正确，请查证后再确认", s.info());
		s.tapIn("可乐", R.id.btn_plus);
		// Base price 45 plus SC2's 2 for 可乐 gives 47.00.
		assertEquals("47.00", s.text(R.id.txt_price));
		s.tap(R.id.btn_confirm);
		Instance suit = dishes().get(0);
		assertEquals("单人套餐", suit.getName());
		assertEquals("不辣", suit.getTaste());
		String children = "";
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("PARENTID", suit.getId());
		qb.orderByAsc("CREATETIME");
		// Children are read in CREATETIME order. The expected string requires a child with no
		// taste to give an empty taste, since a null would be concatenated as null.
		for (Instance child : s.platform.getBeanFactory().getBean(IBaseService.class).query(Instance.class, qb)) {
			children += child.getName() + child.getTaste() + ";";
		}
		assertEquals("红烧肉微辣;馒头;可乐;", children);
		assertEquals(47, suit.getPrice(), 0);
		s.tap(R.id.btn_show_orderbill);
		assertTrue(s.shows("单人套餐"));
	}

	@Test
	public void aSetMenusTypedChoiceLongTasteAndRemovedChildHoldThroughAnEdit() throws Exception {
		// A taste name far longer than the preset ones is added as TS3 and linked to KS by KT4, to
		// check that the whole text is stored.
		String taste = "少盐少油少糖少辣少醋少葱少蒜少姜少香菜少味精多放汤少放冰去掉花生去掉芝麻换成米饭换成馒头快";
		s.startAsGuest("insert into TASTE (ID, ISVALID, NAME, SORTCODE) values ('TS3', 1, '" + taste + "', 3)",
				"insert into MENUKINDTASTE (ID, ISVALID, KINDMENUID, TASTEID, SORTCODE) values ('KT4', 1, 'KS', 'TS3', 2)");
		s.tapIn("套餐", R.id.btn_kind_menu);
		s.touchDish("单人套餐", 0);
		// a choice's count typed in its box counts once, key down and up alike
		TextView count = (TextView) s.in("可乐", R.id.txt_buy_account);
		count.setText("1");
		count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
		s.settle();
		assertEquals("47.00", s.text(R.id.txt_price));
		s.tap(R.id.btn_add_child);
		s.tapIn("拍黄瓜", R.id.btn_suit_child);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_memo);
		s.tapIn(taste, R.id.btn_taste);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_show_orderbill);
		// the whole taste is kept, and a child removed while editing leaves the set confirmable
		s.tapIn("单人套餐", R.id.btn_instance);
		s.tapIn("单人套餐", R.id.btn_edit_instance);
		s.tapIn("拍黄瓜", R.id.btn_suit);
		s.tapIn("拍黄瓜", R.id.btn_del_child);
		s.tap(R.id.btn_confirm);
		// A closed drawer shows that the confirm was accepted with 拍黄瓜 removed.
		assertFalse(((android.widget.SlidingDrawer) s.find(R.id.drawer_suit_instance_oper)).isOpened());
		Instance suit = dishes().get(0);
		assertEquals(taste, suit.getTaste());
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("PARENTID", suit.getId());
		qb.eq("NAME", "拍黄瓜");
		// Looks for a child named 拍黄瓜 under the set; none may remain.
		assertTrue(s.platform.getBeanFactory().getBean(IBaseService.class).query(Instance.class, qb).isEmpty());
	}

	@Test
	public void aLinesTypedCountIsKeptOnAnEditAndAnEmptiedCountLeavesItsNumber() throws Exception {
		s.startAsGuest();
		s.touchDish("红烧肉", 0);
		// An emptied count box still confirms with the quantity 1.
		s.type(R.id.txt_buy_account, "");
		s.tap(R.id.btn_confirm);
		assertEquals(1.0, dishes().get(0).getNum(), 0);
		s.tap(R.id.btn_show_orderbill);
		s.tapIn("红烧肉", R.id.btn_instance);
		s.tapIn("红烧肉", R.id.btn_edit_instance);
		s.type(R.id.txt_buy_account, "3");
		s.tap(R.id.btn_confirm);
		assertEquals(3.0, dishes().get(0).getNum(), 0);
		// 3 × 38 = 114.00.
		assertEquals("114.00", s.text(R.id.txt_total_fee));
	}

	@Test
	public void viewsEditsAndDeletesAnUnsentLine() throws Exception {
		s.startAsGuest();
		s.touchDish("红烧肉", 0);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_show_orderbill);
		// One 红烧肉 at 38; after the plus, 2 × 38 = 76.00.
		assertEquals("38.00", s.text(R.id.txt_total_fee));
		s.tapIn("红烧肉", R.id.btn_instance);
		s.tapIn("红烧肉", R.id.btn_edit_instance);
		s.tap(R.id.btn_buy_account_plus);
		s.tap(R.id.btn_confirm);
		assertEquals("76.00", s.text(R.id.txt_total_fee));
		assertEquals(2.0, dishes().get(0).getNum(), 0);
		s.tapIn("红烧肉", R.id.btn_instance);
		s.tapIn("红烧肉", R.id.btn_del_instance);
		assertTrue(dishes().isEmpty());
		assertTrue(s.shown(v -> v.getId() == R.id.item_name_txt).isEmpty());
		// With no lines left, the count badge is empty rather than 0.
		assertEquals("", s.text(R.id.txt_instance_count));
	}

	/** A weighed line's number and weight, then its price, typed on the keypad. */
	@Test
	public void changesALinesNumberWeightAndPrice() throws Exception {
		// Extra dish M13 with price 60, buy unit 条, account unit 斤, ISTWOACCOUNT 1 and
		// ISCHANGEPRICE 1.
		s.startAsGuest("insert into MENU (ID, ISVALID, KINDMENUID, NAME, PRICE, MEMBERPRICE, BUYACCOUNT, ACCOUNT, ISSELF,"
				+ " ISINCLUDE, ISTWOACCOUNT, ISCHANGEPRICE, SORTCODE) values ('M13', 1, 'K20', '鲈鱼', 60, 60, '条', '斤', 1, 0, 1, 1, 3)");
		s.touchDish("鲈鱼", 0);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_show_orderbill);
		s.tapIn("鲈鱼", R.id.btn_instance);
		s.tapIn("鲈鱼", R.id.btn_edit_confirm_instance);
		View keys = s.find(R.id.keyword_container);
		// Five 9s make 99999, which is over the 9999 limit and is refused.
		for (String key : new String[] { "9", "9", "9", "9", "9", "confirm" }) {
			keys.findViewWithTag(key).performClick();
		}
		s.settle();
		assertEquals("点菜数量不能大于9999", s.info());
		// Number 2 and weight 1.5: the total 90.00 is 1.5 × 60, so the weight sets the fee while
		// the number stays 2.
		s.tap(R.id.btn_num_input);
		keys.findViewWithTag("2").performClick();
		s.tap(R.id.btn_weight_input);
		for (String key : new String[] { "1", ".", "5", "confirm" }) {
			keys.findViewWithTag(key).performClick();
		}
		s.settle();
		assertEquals("90.00", s.text(R.id.txt_total_fee));
		assertEquals(2.0, dishes().get(0).getNum(), 0);
		s.tapIn("鲈鱼", R.id.btn_instance);
		s.tapIn("鲈鱼", R.id.btn_change_price);
		keys.findViewWithTag("4").performClick();
		keys.findViewWithTag("8").performClick();
		s.tap(R.id.btn_confirm);
		// The new price 48 times the weight 1.5 gives 72.00.
		assertEquals("72.00", s.text(R.id.txt_total_fee));
		assertEquals(48, dishes().get(0).getPrice(), 0);
	}

	@Test
	public void logsOut() throws Exception {
		s.startAsGuest();
		s.tap(R.id.btn_show_orderbill);
		s.tap(R.id.btn_return);
		// Returning from the bill is expected to finish the main activity.
		assertTrue(s.main.isFinishing());
	}

	@Test
	public void enlargesTheDishsPhotos() throws Exception {
		s.startAsGuest();
		s.touchDish("红烧肉", 0);
		// the main photo and one detail photo
		s.until(() -> s.shown(v -> v instanceof ImageView && v.getParent() == s.find(R.id.image_list)).size() == 2);
		s.shown(v -> v instanceof ImageView && v.getParent() == s.find(R.id.image_list)).get(1).performClick();
		s.settle();
		View flipper = s.find(R.id.img_flipper);
		// Tapping the second photo opens the flipper at index 1; with two photos, the swipe is
		// expected to land on index 0.
		assertEquals(1, ((android.widget.ViewFlipper) flipper).getDisplayedChild());
		s.until(() -> ((ImageView) ((android.widget.ViewFlipper) flipper).getCurrentView()).getDrawable() != null);
		s.swipe(flipper, -200);
		assertEquals(0, ((android.widget.ViewFlipper) flipper).getDisplayedChild());
		s.tap(R.id.btn_close);
		assertFalse(flipper.isShown());
	}

	@Test
	public void aZeroPeopleCountIsRefused() throws Exception {
		s.startAsGuest();
		s.touchDish("红烧肉", 0);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_show_orderbill);
		s.tap(R.id.btn_confirm);
		// A count of 0 is refused with a message, and the order is kept.
		s.type(R.id.txt_num, "0");
		s.tap(R.id.btn_confirm);
		assertEquals("人数必须大于0", s.info());
		assertNotNull(order());
	}
}
