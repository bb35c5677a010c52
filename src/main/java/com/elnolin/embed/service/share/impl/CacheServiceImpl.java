/*
 * Answers lookups of shop reference data (menus, seats, payment kinds, users, printers, kitchen,
 * reserve, style, card and takeout data) by passing each call to one of the per-domain caches of a
 * single CacheFactory built from the supplied IBaseService. Every getter is a single delegation
 * except getUserById, which answers id "0" with a fixed guest User built in the constructor
 * instead of asking the user cache. reload asks the factory to refresh, so lookups made afterwards
 * read the refreshed caches, and results are returned exactly as the caches give them.
 */
package com.elnolin.embed.service.share.impl;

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
import com.elnolin.embed.cache.CacheFactory;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.kitchen.bo.Pantry;

import java.util.List;
import java.util.Map;

/**
 * 本地缓存业务层接口的实现类
 */
public class CacheServiceImpl implements ICacheService, IReloadable {

  /**
   * The only data source for every getter; it is assigned only in the constructor, so reload
   * refreshes it in place rather than replacing the factory.
   */
  private CacheFactory cacheFactory;

  /* 客人类型的user */
  private User customer = null;

  /**
   * Builds the factory first and then the guest User; the null initializer on customer is always
   * overwritten here, so getUserById never returns null for id "0".
   */
  public CacheServiceImpl(IBaseService baseService) {
    cacheFactory = new CacheFactory(baseService);
    customer = new User();
    // Id "0" must match the literal checked in getUserById; if one changes without the other,
    // guest lookups fall through to the user cache.
    customer.setId("0");
    customer.setName("[客人]");
    customer.setUsername("[客人]");
  }

  /**
   * 数据同步后刷新所有缓存
   */
  @Override
  public void reload() {
    // Refreshing goes through the factory; the getters in this class keep no copies of their own,
    // so nothing else here needs clearing.
    cacheFactory.refresh();
  }

  /**
   * The menu getters below read the menu data cache, with parent kinds first, then child kinds by
   * parentId, then menus by kind id.
   */
  @Override
  public List<KindMenu> getParentKindMenu() {
    // 获取父级商品类型
    return cacheFactory.getMenuDataCache().getParentKindMenus();
  }

  @Override
  public List<KindMenu> getKindMenuByParentId(String parentId) {
    // 根据ID获得商品子类型
    return cacheFactory.getMenuDataCache().getKindMenusByParentId(parentId);
  }

  @Override
  public List<Menu> getMenuByKindMenuId(String kindMenuId) {
    // 根据ID获取商品
    return cacheFactory.getMenuDataCache().getMenusByKindMenuId(kindMenuId);
  }

  @Override
  public List<Menu> getAllCustomerMenus() {
    // 获取所有套餐
    return cacheFactory.getMenuDataCache().getAllCustomerMenus();
  }

  @Override
  public List<Menu> getCustomerMenusByKindMenuId(String kindMenuId) {
    // 根据类型 ID获取套餐或方案
    return cacheFactory.getMenuDataCache().getCustomerMenusByKindMenuId(kindMenuId);
  }

  @Override
  public Menu getMenuById(String id) {
    // 根据商品ID 获取商品
    return cacheFactory.getMenuDataCache().getMenuById(id);
  }

  @Override
  public Menu getMenuByCode(String code) {
    // 根据商品编码获取商品
    return cacheFactory.getMenuDataCache().getMenuByCode(code);
  }

  @Override
  public Seat getSeatById(String id) {
    // 根据座位ID获取座位
    return cacheFactory.getSeatDataCache().getSeatById(id);
  }

  @Override
  public Seat getSeatByCode(String code) {
    // 根据座位编码获取座位
    return cacheFactory.getSeatDataCache().getSeatByCode(code);
  }

  @Override
  public List<Seat> getAllSeats() {
    // 获取所有座位
    return cacheFactory.getSeatDataCache().getSeats();
  }

  @Override
  public List<KindPay> getKindPayList() {
    // The payment getters form a chain over one cache: KindPay by id, then its KindPayDetail list
    // by KindPay id, then KindPayDetailOption by detail id.
    return cacheFactory.getKindPayDataCache().getKindPayList();
  }

  @Override
  public KindPay getKindPayById(String id) {
    return cacheFactory.getKindPayDataCache().getKindPayById(id);
  }

  @Override
  public List<Spec> getSpecData() {
    return cacheFactory.getMenuDataCache().getSpecs();
  }

  @Override
  public List<Taste> getTasteData() {
    return cacheFactory.getMenuDataCache().getTastes();
  }

  @Override
  public List<Taste> getTasteByKindMenuId(String kindMenuIds) {
    // The parameter is named kindMenuIds but is passed on unchanged as one String.
    return cacheFactory.getMenuDataCache().getTasteByKindMenuId(kindMenuIds);
  }

  @Override
  public List<Area> getAreaData() {
    return cacheFactory.getSeatDataCache().getAreas();
  }

  @Override
  public List<SpecDetailVO> getSpecDetailVO(String menuId) {
    return cacheFactory.getMenuDataCache().getSpecDetailVO(menuId);
  }

  @Override
  public List<MakeVO> getMakeVO(String id) {
    return cacheFactory.getMenuDataCache().getMakeVO(id);
  }

  @Override
  public List<KindPayDetail> getKindPayDetailsByKindPayId(String id) {
    return cacheFactory.getKindPayDataCache().getKindPayDetailsByKindPayId(id);
  }

  @Override
  public List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(String id) {
    return cacheFactory.getKindPayDataCache().getKindPayDetailOptionByKindPayDetailId(id);
  }

  @Override
  public KindPayDetailOption getKindPayDetailOptionById(String id) {
    return cacheFactory.getKindPayDataCache().getKindPayDetailOptionById(id);
  }

  @Override
  public User getUserById(String id) {
    // Putting the constant first in equals means a null id does not throw here; null is passed on
    // to the user cache, and only the exact string "0" maps to the guest.
    if ("0".equals(id)) {
      return customer;
    }
    return cacheFactory.getUserDataCache().getUserById(id);
  }

  @Override
  public List<User> getUserList() {
    // The list comes straight from the user cache and does not include the guest User, which
    // exists only in this class.
    return cacheFactory.getUserDataCache().getUsers();
  }

  @Override
  public List<Seat> getSeatsByAreaId(String areaId) {
    return cacheFactory.getSeatDataCache().getSeatsByAreaId(areaId);
  }

  @Override
  public KindMenu getKindMenuById(String kindMenuId) {
    return cacheFactory.getMenuDataCache().getKindMenuById(kindMenuId);
  }

  @Override
  public List<Menu> getAllMenus() {
    return cacheFactory.getMenuDataCache().getAllMenus();
  }

  @Override
  public List<KindMenu> getAllKindMenus() {
    return cacheFactory.getMenuDataCache().getAllKindMenus();
  }

  @Override
  public List<DicItem> getReasonsByCode(String code) {
    return cacheFactory.getReasonDataCache().getReasonsByCode(code);
  }

  @Override
  public List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId) {
    return cacheFactory.getMenuDataCache().getSuitMenuDetailsBySuitMenuId(suitMenuId);
  }

  @Override
  public SuitMenuDetail getSuitMenuDetailsById(String id) {
    return cacheFactory.getMenuDataCache().getSuitMenuDetailsById(id);
  }

  @Override
  public List<SuitMenuChange> getChangeMenuBySuitMenuDetailId(String suitDetailId) {
    return cacheFactory.getMenuDataCache().getChangeMenusBySuitMenuDetailId(suitDetailId);
  }

  @Override
  public SuitMenuChange getSuitMenuChangeById(String suitMenuDetailId, String menuId) {
    // Takes two keys, the suit menu detail id and then the menu id, and forwards them in that
    // order.
    return cacheFactory.getMenuDataCache().getSuitMenuChangeById(suitMenuDetailId, menuId);
  }

  @Override
  public List<FeePlan> getFeePlans() {
    return cacheFactory.getOrderDataCache().getFeePlans();
  }

  @Override
  public List<MenuTime> getMenuTimes() {
    return cacheFactory.getOrderDataCache().getMenuTimes();
  }

  @Override
  public FeePlan getFeePlanById(String id) {
    return cacheFactory.getOrderDataCache().getFeePlanById(id);
  }

  @Override
  public MenuTime getMenuTimeById(String id) {
    return cacheFactory.getOrderDataCache().getMenuTimeById(id);
  }

  @Override
  public List<DicItem> getTastes() {
    // This is different data from getTasteData: this method reads DicItem entries from the order
    // cache, while getTasteData reads Taste objects from the menu cache.
    return cacheFactory.getOrderDataCache().getTastes();
  }

  @Override
  public List<ProducePlan> getProducePlans() {
    return cacheFactory.getKitchenDataCache().getProducePlans();
  }

  @Override
  public ProducePlan getProducePlanById(String id) {
    return cacheFactory.getKitchenDataCache().getProducePlanById(id);
  }

  @Override
  public ProducePlan getProducePlanByKindMenuId(String kindMenuId) {
    // A produce plan can be found by its own id or by kind-menu id; both lookups go to the kitchen
    // cache.
    return cacheFactory.getKitchenDataCache().getProducePlanByKindMenuId(kindMenuId);
  }

  @Override
  public Area getAreaById(String areaId) {
    return cacheFactory.getSeatDataCache().getAreaById(areaId);
  }

  @Override
  public Shop getCurrentShop() {
    // Takes no id, so it returns whichever shop the shop cache holds; getCurrentShopDetail reads
    // the same cache.
    return cacheFactory.getShopCache().getShop();
  }

  @Override
  public ShopDetail getCurrentShopDetail() {
    return cacheFactory.getShopCache().getShopDetail();
  }

  @Override
  public Map<String, Double> getMenuTimePriceMapByMenuTimeId(String menuTimeId) {
    return cacheFactory.getOrderDataCache().getMenuTimePriceMapByMenuTimeId(menuTimeId);
  }

  @Override
  public List<Printer> getAllPrinters() {
    return cacheFactory.getPrinterDataCache().getAllPrinters();
  }

  @Override
  public Printer getPrinterById(String printerId) {
    return cacheFactory.getPrinterDataCache().getPrinterById(printerId);
  }

  @Override
  public PrinterModel getPrinterModelById(String printerModelId) {
    return cacheFactory.getPrinterDataCache().getPrinterModelById(printerModelId);
  }

  @Override
  public Pantry getPantryById(String pantryId) {
    return cacheFactory.getKitchenDataCache().getPantryById(pantryId);
  }

  @Override
  public String getStyleIdByKindMenuId(String kindMenuId) {
    // Style data is looked up in steps: this method maps a kind-menu id to a style id, and
    // getKindMenuStyleOptionByStyleId maps that style id to its option.
    return cacheFactory.getDeskBookDataCache().getStyleIdByKindMenuId(kindMenuId);
  }

  @Override
  public KindMenuStyleOption getKindMenuStyleOptionByStyleId(String styleId) {
    return cacheFactory.getDeskBookDataCache().getKindMenuStyleOptionByStyleId(styleId);
  }

  @Override
  public List<MenuKindCustom> getMenuKindCustomsByKindId(String menuKindId) {
    // Custom menus chain in the same way: MenuKindCustom entries by kind id, then MenuCustom
    // entries by menuKindCustomId.
    return cacheFactory.getDeskBookDataCache().getMenuKindCustomsByKindId(menuKindId);
  }

  @Override
  public List<MenuCustom> getMenuCustomsByMenuKindCustomId(String menuKindCustomId) {
    return cacheFactory.getDeskBookDataCache().getMenuCustomsByMenuKindCustomId(menuKindCustomId);
  }

  @Override
  public MenuCustom getMenuCustomByMenuId(String menuId) {
    return cacheFactory.getDeskBookDataCache().getMenuCustomByMenuId(menuId);
  }

  @Override
  public Attachment getAttachmentById(String id) {
    return cacheFactory.getDeskBookDataCache().getAttachmentById(id);
  }

  @Override
  public List<MenuDetail> getMenuDetailByMenuId(String menuId) {
    return cacheFactory.getDeskBookDataCache().getMenuDetailByMenuId(menuId);
  }

  @Override
  public List<Pantry> getAutoPrintPantries() {
    // Delegates to the kitchen cache's getPantry, with no filtering in this class.
    return cacheFactory.getKitchenDataCache().getPantry();
  }

  @Override
  public List<ReserveTime> getReserveTimes() {
    return cacheFactory.getReserveDataCache().getReserveTimes();
  }

  @Override
  public ReserveSet getReserveSet() {
    return cacheFactory.getReserveDataCache().getReserveSet();
  }

  @Override
  public ReserveSeat getReserveSeatById(String reserveSeatId) {
    return cacheFactory.getReserveDataCache().getReserveSeatById(reserveSeatId);
  }

  @Override
  public List<ReserveSeat> getReserveSeats() {
    return cacheFactory.getReserveDataCache().getReserveSeats();
  }

  @Override
  public List<Member> getAllMembers() {
    // Members come from the card cache, not the user cache, so getUserList and this method read
    // separate data.
    return cacheFactory.getCardDataCache().getMembers();
  }

  @Override
  public List<DiscountPlan> getDiscountPlans() {
    return cacheFactory.getOrderDataCache().getDiscountPlans();
  }

  @Override
  public List<Sender> getSenders() {
    return cacheFactory.getTakeoutDataCache().getSenders();
  }

  @Override
  public DiscountPlan getDiscountPlanByKindCardId(String kindCardId) {
    // A single plan is picked by kind card id from the order cache, the same cache that
    // getDiscountPlans reads for the full list.
    return cacheFactory.getOrderDataCache().getDiscountPlanByKindCardId(kindCardId);
  }
}
