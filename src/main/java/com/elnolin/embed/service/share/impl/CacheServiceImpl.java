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
   * This field is set once in the constructor and never reassigned. Every lookup in this class
   * reads through this one factory and the caches it hands out.
   */
  private CacheFactory cacheFactory;

  /* 客人类型的user */
  private User customer = null;

  /**
   * The factory is built from the given base service. This class keeps no reference of its own to
   * that service.
   */
  public CacheServiceImpl(IBaseService baseService) {
    cacheFactory = new CacheFactory(baseService);
    // This is a placeholder user for guests, built once for each instance. getUserById returns
    // this same object for the id "0", so any change one caller makes to it is seen by every later
    // caller.
    customer = new User();
    customer.setId("0");
    customer.setName("[客人]");
    customer.setUsername("[客人]");
  }

  /**
   * 数据同步后刷新所有缓存
   */
  @Override
  public void reload() {
    cacheFactory.refresh();
  }

  /**
   * Every lookup below only forwards to one of the factory's caches and returns the result as it
   * is. This class does no copying, filtering or null checks, so what an unknown id or an empty
   * cache returns is decided by the cache.
   */
  @Override
  public List<KindMenu> getParentKindMenu() {
    // 获取父级商品类型
    List<KindMenu> kindMenus = cacheFactory.getMenuDataCache().getParentKindMenus();
    return kindMenus;
  }

  @Override
  public List<KindMenu> getKindMenuByParentId(String parentId) {
    // 根据ID获得商品子类型
    List<KindMenu> subKindMenus = cacheFactory.getMenuDataCache().getKindMenusByParentId(parentId);
    return subKindMenus;
  }

  @Override
  public List<Menu> getMenuByKindMenuId(String kindMenuId) {
    // 根据ID获取商品
    List<Menu> kindMenus = cacheFactory.getMenuDataCache().getMenusByKindMenuId(kindMenuId);
    return kindMenus;
  }

  @Override
  public List<Menu> getAllCustomerMenus() {
    // 获取所有套餐
    List<Menu> customers = cacheFactory.getMenuDataCache().getAllCustomerMenus();
    return customers;
  }

  @Override
  public List<Menu> getCustomerMenusByKindMenuId(String kindMenuId) {
    // 根据类型 ID获取套餐或方案
    List<Menu> customers =
        cacheFactory.getMenuDataCache().getCustomerMenusByKindMenuId(kindMenuId);
    return customers;
  }

  @Override
  public Menu getMenuById(String id) {
    // 根据商品ID 获取商品
    Menu menu = cacheFactory.getMenuDataCache().getMenuById(id);
    return menu;
  }

  @Override
  public Menu getMenuByCode(String code) {
    // 根据商品编码获取商品
    Menu menu = cacheFactory.getMenuDataCache().getMenuByCode(code);
    return menu;
  }

  @Override
  public Seat getSeatById(String id) {
    // 根据座位ID获取座位
    Seat seat = cacheFactory.getSeatDataCache().getSeatById(id);
    return seat;
  }

  @Override
  public Seat getSeatByCode(String code) {
    // 根据座位编码获取座位
    Seat seat = cacheFactory.getSeatDataCache().getSeatByCode(code);
    return seat;
  }

  @Override
  public List<Seat> getAllSeats() {
    // 获取所有座位
    List<Seat> seats = cacheFactory.getSeatDataCache().getSeats();
    return seats;
  }

  @Override
  public List<KindPay> getKindPayList() {
    List<KindPay> kindPays = cacheFactory.getKindPayDataCache().getKindPayList();
    return kindPays;
  }

  @Override
  public KindPay getKindPayById(String id) {
    KindPay kindPay = cacheFactory.getKindPayDataCache().getKindPayById(id);
    return kindPay;
  }

  @Override
  public List<Spec> getSpecData() {
    List<Spec> data = cacheFactory.getMenuDataCache().getSpecs();
    return data;
  }

  @Override
  public List<Taste> getTasteData() {
    // These tastes come from the menu cache as Taste objects. getTastes further down reads the
    // order cache and returns DicItem entries instead, so the two lists are not interchangeable.
    List<Taste> datas = cacheFactory.getMenuDataCache().getTastes();
    return datas;
  }

  @Override
  public List<Taste> getTasteByKindMenuId(String kindMenuIds) {
    // The parameter is named kindMenuIds, but it is handed over unchanged as one string. Any
    // splitting of the string is left to the cache.
    List<Taste> datas = cacheFactory.getMenuDataCache().getTasteByKindMenuId(kindMenuIds);
    return datas;
  }

  @Override
  public List<Area> getAreaData() {
    List<Area> areas = cacheFactory.getSeatDataCache().getAreas();
    return areas;
  }

  @Override
  public List<SpecDetailVO> getSpecDetailVO(String menuId) {
    List<SpecDetailVO> specDetailVOs = cacheFactory.getMenuDataCache().getSpecDetailVO(menuId);
    return specDetailVOs;
  }

  @Override
  public List<MakeVO> getMakeVO(String id) {
    List<MakeVO> makeVOs = cacheFactory.getMenuDataCache().getMakeVO(id);
    return makeVOs;
  }

  @Override
  public List<KindPayDetail> getKindPayDetailsByKindPayId(String id) {
    List<KindPayDetail> kindPayDetails =
        cacheFactory.getKindPayDataCache().getKindPayDetailsByKindPayId(id);
    return kindPayDetails;
  }

  @Override
  public List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(String id) {
    List<KindPayDetailOption> list =
        cacheFactory.getKindPayDataCache().getKindPayDetailOptionByKindPayDetailId(id);
    return list;
  }

  @Override
  public KindPayDetailOption getKindPayDetailOptionById(String id) {
    KindPayDetailOption kindPayDetailOption =
        cacheFactory.getKindPayDataCache().getKindPayDetailOptionById(id);
    return kindPayDetailOption;
  }

  @Override
  public User getUserById(String id) {
    // The id "0" is answered here and never reaches the user cache. The constant is written on the
    // left, so a null id does not throw here and is passed on to the cache.
    if ("0".equals(id)) {
      return customer;
    }
    User user = cacheFactory.getUserDataCache().getUserById(id);
    return user;
  }

  @Override
  public List<User> getUserList() {
    // The list comes straight from the user cache. The guest placeholder is not added here, so it
    // shows up in this list only if the cache itself holds it.
    List<User> list =
        cacheFactory.getUserDataCache().getUsers();
    return list;
  }

  @Override
  public List<Seat> getSeatsByAreaId(String areaId) {
    List<Seat> list = cacheFactory.getSeatDataCache().getSeatsByAreaId(areaId);
    return list;
  }

  @Override
  public KindMenu getKindMenuById(String kindMenuId) {
    KindMenu kindMenu = cacheFactory.getMenuDataCache().getKindMenuById(kindMenuId);
    return kindMenu;
  }

  @Override
  public List<Menu> getAllMenus() {
    List<Menu> menus = cacheFactory.getMenuDataCache().getAllMenus();
    return menus;
  }

  @Override
  public List<KindMenu> getAllKindMenus() {
    List<KindMenu> menus = cacheFactory.getMenuDataCache().getAllKindMenus();
    return menus;
  }

  @Override
  public List<DicItem> getReasonsByCode(String code) {
    List<DicItem> dicItemList = cacheFactory.getReasonDataCache().getReasonsByCode(code);
    return dicItemList;
  }

  @Override
  public List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId) {
    List<SuitMenuDetail> suitMenuDetails =
        cacheFactory.getMenuDataCache().getSuitMenuDetailsBySuitMenuId(suitMenuId);
    return suitMenuDetails;
  }

  @Override
  public SuitMenuDetail getSuitMenuDetailsById(String id) {
    SuitMenuDetail suitMenuDetail =
        cacheFactory.getMenuDataCache().getSuitMenuDetailsById(id);
    return suitMenuDetail;
  }

  @Override
  public List<SuitMenuChange> getChangeMenuBySuitMenuDetailId(String suitDetailId) {
    // The public name says ChangeMenu while the cache method says ChangeMenus. Both take the suit
    // menu detail id.
    List<SuitMenuChange> suitMenuChanges =
        cacheFactory.getMenuDataCache().getChangeMenusBySuitMenuDetailId(suitDetailId);
    return suitMenuChanges;
  }

  @Override
  public SuitMenuChange getSuitMenuChangeById(String suitMenuDetailId, String menuId) {
    // This lookup needs both the suit menu detail id and the menu id. Despite the ById name, there
    // is no form that takes a single key.
    SuitMenuChange menuChange =
        cacheFactory.getMenuDataCache().getSuitMenuChangeById(suitMenuDetailId, menuId);
    return menuChange;
  }

  @Override
  public List<FeePlan> getFeePlans() {
    List<FeePlan> feePlans = cacheFactory.getOrderDataCache().getFeePlans();
    return feePlans;
  }

  @Override
  public List<MenuTime> getMenuTimes() {
    List<MenuTime> menuTimes = cacheFactory.getOrderDataCache().getMenuTimes();
    return menuTimes;
  }

  @Override
  public FeePlan getFeePlanById(String id) {
    FeePlan feePlan = cacheFactory.getOrderDataCache().getFeePlanById(id);
    return feePlan;
  }

  @Override
  public MenuTime getMenuTimeById(String id) {
    MenuTime menuTime = cacheFactory.getOrderDataCache().getMenuTimeById(id);
    return menuTime;
  }

  @Override
  public List<DicItem> getTastes() {
    List<DicItem> tastes = cacheFactory.getOrderDataCache().getTastes();
    return tastes;
  }

  @Override
  public List<ProducePlan> getProducePlans() {
    List<ProducePlan> producePlans = cacheFactory.getKitchenDataCache().getProducePlans();
    return producePlans;
  }

  @Override
  public ProducePlan getProducePlanById(String id) {
    ProducePlan producePlan = cacheFactory.getKitchenDataCache().getProducePlanById(id);
    return producePlan;
  }

  @Override
  public ProducePlan getProducePlanByKindMenuId(String kindMenuId) {
    ProducePlan producePlan =
        cacheFactory.getKitchenDataCache().getProducePlanByKindMenuId(kindMenuId);
    return producePlan;
  }

  @Override
  public Area getAreaById(String areaId) {
    Area area = cacheFactory.getSeatDataCache().getAreaById(areaId);
    return area;
  }

  @Override
  public Shop getCurrentShop() {
    // The shop and the shop detail are single cached objects, not looked up by id. This class
    // offers no way to choose between shops.
    Shop shop = cacheFactory.getShopCache().getShop();
    return shop;
  }

  @Override
  public ShopDetail getCurrentShopDetail() {
    ShopDetail shopDetail = cacheFactory.getShopCache().getShopDetail();
    return shopDetail;
  }

  @Override
  public Map<String, Double> getMenuTimePriceMapByMenuTimeId(String menuTimeId) {
    // The map is returned exactly as the order cache gives it, with String keys and Double values.
    // It is not copied here.
    Map<String, Double> menuTimePriceMap =
        cacheFactory.getOrderDataCache().getMenuTimePriceMapByMenuTimeId(menuTimeId);
    return menuTimePriceMap;
  }

  @Override
  public List<Printer> getAllPrinters() {
    List<Printer> printers = cacheFactory.getPrinterDataCache().getAllPrinters();
    return printers;
  }

  @Override
  public Printer getPrinterById(String printerId) {
    Printer printer = cacheFactory.getPrinterDataCache().getPrinterById(printerId);
    return printer;
  }

  @Override
  public PrinterModel getPrinterModelById(String printerModelId) {
    PrinterModel printerModel =
        cacheFactory.getPrinterDataCache().getPrinterModelById(printerModelId);
    return printerModel;
  }

  @Override
  public Pantry getPantryById(String pantryId) {
    Pantry pantry = cacheFactory.getKitchenDataCache().getPantryById(pantryId);
    return pantry;
  }

  @Override
  public String getStyleIdByKindMenuId(String kindMenuId) {
    // Reaching a style option takes two steps. First resolve the style id from the kind menu id
    // here, then pass that id to getKindMenuStyleOptionByStyleId.
    String styleId = cacheFactory.getDeskBookDataCache().getStyleIdByKindMenuId(kindMenuId);
    return styleId;
  }

  @Override
  public KindMenuStyleOption getKindMenuStyleOptionByStyleId(String styleId) {
    KindMenuStyleOption option =
        cacheFactory.getDeskBookDataCache().getKindMenuStyleOptionByStyleId(styleId);
    return option;
  }

  @Override
  public List<MenuKindCustom> getMenuKindCustomsByKindId(String menuKindId) {
    List<MenuKindCustom> customs =
        cacheFactory.getDeskBookDataCache().getMenuKindCustomsByKindId(menuKindId);
    return customs;
  }

  @Override
  public List<MenuCustom> getMenuCustomsByMenuKindCustomId(String menuKindCustomId) {
    List<MenuCustom> menuCustoms =
        cacheFactory.getDeskBookDataCache().getMenuCustomsByMenuKindCustomId(menuKindCustomId);
    return menuCustoms;
  }

  @Override
  public MenuCustom getMenuCustomByMenuId(String menuId) {
    MenuCustom menuCustom = cacheFactory.getDeskBookDataCache().getMenuCustomByMenuId(menuId);
    return menuCustom;
  }

  @Override
  public Attachment getAttachmentById(String id) {
    Attachment attachment = cacheFactory.getDeskBookDataCache().getAttachmentById(id);
    return attachment;
  }

  @Override
  public List<MenuDetail> getMenuDetailByMenuId(String menuId) {
    List<MenuDetail> menuDetails =
        cacheFactory.getDeskBookDataCache().getMenuDetailByMenuId(menuId);
    return menuDetails;
  }

  @Override
  public List<Pantry> getAutoPrintPantries() {
    List<Pantry> pantries = cacheFactory.getKitchenDataCache().getPantry();
    return pantries;
  }

  @Override
  public List<ReserveTime> getReserveTimes() {
    List<ReserveTime> reserveTimes = cacheFactory.getReserveDataCache().getReserveTimes();
    return reserveTimes;
  }

  @Override
  public ReserveSet getReserveSet() {
    // The reserve settings are one cached object, not a per-id lookup like the reserve seats below
    // it.
    ReserveSet reserveSet = cacheFactory.getReserveDataCache().getReserveSet();
    return reserveSet;
  }

  @Override
  public ReserveSeat getReserveSeatById(String reserveSeatId) {
    ReserveSeat reserveSeat = cacheFactory.getReserveDataCache().getReserveSeatById(reserveSeatId);
    return reserveSeat;
  }

  @Override
  public List<ReserveSeat> getReserveSeats() {
    List<ReserveSeat> reserveSeats = cacheFactory.getReserveDataCache().getReserveSeats();
    return reserveSeats;
  }

  @Override
  public List<Member> getAllMembers() {
    List<Member> members = cacheFactory.getCardDataCache().getMembers();
    return members;
  }

  @Override
  public List<DiscountPlan> getDiscountPlans() {
    List<DiscountPlan> discountPlans = cacheFactory.getOrderDataCache().getDiscountPlans();
    return discountPlans;
  }

  @Override
  public List<Sender> getSenders() {
    List<Sender> senders = cacheFactory.getTakeoutDataCache().getSenders();
    return senders;
  }

  @Override
  public DiscountPlan getDiscountPlanByKindCardId(String kindCardId) {
    // The discount plan is looked up by kind card id, not by plan id. getDiscountPlans above
    // returns every plan from the same order cache.
    DiscountPlan discountPlan =
        cacheFactory.getOrderDataCache().getDiscountPlanByKindCardId(kindCardId);
    return discountPlan;
  }
}
