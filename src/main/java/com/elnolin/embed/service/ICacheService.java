/*
 * Declares lookups for shop reference data: the current shop and its details, menus and menu
 * kinds, specs and tastes, seats and areas, printers and pantries, pay kinds, discount and fee
 * plans, reservation settings, users, members and senders. Every method returns a value and none
 * returns void, so the interface has no operation that adds or changes an entry. Lookups take
 * three shapes: whole lists, single items by id or code, and child lists by a parent id. Several
 * of these chain together, so an id read from one result becomes the argument of the next call.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.KindPayDetailOption;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.security.bo.Sender;
import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.style.bo.KindMenuStyleOption;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.kitchen.bo.Pantry;

import java.util.List;
import java.util.Map;

public interface ICacheService {

    Shop getCurrentShop();

    ShopDetail getCurrentShopDetail();

    /**
     * Returns DicItem entries, while getTasteData returns Taste objects; the two methods produce
     * different types.
     */
    List<DicItem> getTastes();

    List<Printer> getAllPrinters();

    KindMenu getKindMenuById(String id);

	MenuTime getMenuTimeById(String id);

    List<Spec> getSpecData();

    /**
     * Top-level kinds come from here, and the children of any kind come from getKindMenuByParentId
     * with that kind's id.
     */
    List<KindMenu> getParentKindMenu();

    List<KindMenu> getKindMenuByParentId(String parentId);

    List<KindMenu> getAllKindMenus();

	List<Menu> getMenuByKindMenuId(String id);

	Menu getMenuById(String menuId);

	User getUserById(String id);

    List<User> getUserList();

    List<Member> getAllMembers();

    List<Seat> getAllSeats();

    List<Area> getAreaData();

    List<MenuTime> getMenuTimes();

    List<Taste> getTasteData();

    List<Seat> getSeatsByAreaId(String id);

    Area getAreaById(String id);

    Seat getSeatById(String id);

    PrinterModel getPrinterModelById(String id);

    List<Taste> getTasteByKindMenuId(String id);

    /**
     * Looks up by code rather than by id; getSeatByCode does the same for seats.
     */
    Menu getMenuByCode(String code);

	Seat getSeatByCode(String code);

    List<ReserveSeat> getReserveSeats();

    ReserveSeat getReserveSeatById(String id);

    Pantry getPantryById(String id);

    List<KindPay> getKindPayList();

    List<MakeVO> getMakeVO(String id);

    List<SpecDetailVO> getSpecDetailVO(String id);

    Attachment getAttachmentById(String id);
    
    Printer getPrinterById(String id);

    List<Sender> getSenders();

    /**
     * First link of a chain: a KindPay id gives its KindPayDetail list, and each detail's id gives
     * its options through the next method.
     */
    List<KindPayDetail> getKindPayDetailsByKindPayId(String kindPayId);

    List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(String kindPayDetailId);

    KindPay getKindPayById(String kindPayId);

    List<Menu> getAllMenus();

    List<Menu> getAllCustomerMenus();

    List<Menu> getCustomerMenusByKindMenuId(String kindMenuId);
    
    MenuCustom getMenuCustomByMenuId(String menuId);
    
    KindPayDetailOption getKindPayDetailOptionById(String kindPayDetailOptionId);

	KindMenuStyleOption getKindMenuStyleOptionByStyleId(String styleId);

	ProducePlan getProducePlanById(String producePlanId);
	
	ProducePlan getProducePlanByKindMenuId(String kindMenuId);
	
	List<ProducePlan> getProducePlans();

    /**
     * Returns a single DiscountPlan for one card kind; getDiscountPlans returns the full list.
     */
    DiscountPlan getDiscountPlanByKindCardId(String kindCardId);

    /**
     * A MenuKindCustom id from this list is the argument for getMenuCustomsByMenuKindCustomId.
     */
    List<MenuKindCustom> getMenuKindCustomsByKindId(String id);

    List<MenuCustom> getMenuCustomsByMenuKindCustomId(String id);
    
	/**
	 * The returned style id is the argument that getKindMenuStyleOptionByStyleId expects.
	 */
	String getStyleIdByKindMenuId(String kindMenuId);

	List<SuitMenuChange> getChangeMenuBySuitMenuDetailId(String suitMenuDetailId);

	List<ReserveTime> getReserveTimes();

	ReserveSet getReserveSet();

	SuitMenuDetail getSuitMenuDetailsById(String suitMenuDetailId);

	/**
	 * Lists the details of a suit menu; each detail's id feeds getChangeMenuBySuitMenuDetailId.
	 */
	List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId);

    List<MenuDetail> getMenuDetailByMenuId(String id);

    /**
     * Returns a String-to-Double map for one menu time id rather than a list of entities.
     */
    Map<String, Double> getMenuTimePriceMapByMenuTimeId(String id);

    List<DiscountPlan> getDiscountPlans();

	List<FeePlan> getFeePlans();

    public List<Pantry> getAutoPrintPantries();
    
    public FeePlan getFeePlanById(String feePlanId);

	/**
	 * Needs a reserveTimeId as well as the change id, unlike getChangeMenuBySuitMenuDetailId,
	 * which takes only the detail id.
	 */
	SuitMenuChange getSuitMenuChangeById(String reserveTimeId, String suitMenuChangeId);

    /**
     * Returns DicItem entries selected by a code, the same item type that getTastes returns.
     */
    List<DicItem> getReasonsByCode(String code);

}
