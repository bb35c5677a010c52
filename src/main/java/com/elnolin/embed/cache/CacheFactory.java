/*
 * Builds one cache object per data area (menu, pay kinds, seats, users, reasons, orders, kitchen,
 * shop, printers, desk bookings, reservations, cards and takeout), all backed by the same
 * IBaseService. Callers fetch a cache through its getter. refresh calls reload on each one in
 * turn. Only the reservation, card and takeout caches have setters. Because refresh reads the
 * fields at call time, a cache swapped in through a setter is the one reloaded next time.
 */
package com.elnolin.embed.cache;

import com.elnolin.embed.service.IBaseService;

/**
 * Handy缓存工厂
 */
public class CacheFactory {

	private MenuDataCache menuDataCache;
	private KindPayDataCache kindPayDataCache;
	private SeatDataCache seatDataCache;
	private UserDataCache userDataCache;
	private ReasonDataCache reasonDataCache;
	private OrderDataCache orderDataCache;
	private KitchenDataCache kitchenDataCache;
	private ShopCache shopCache;
	private PrinterDataCache printerDataCache;
	private DeskBookDataCache deskBookDataCache;
	private ReserveDataCache reserveDataCache;
	private CardDataCache cardDataCache;
	private TakeoutDataCache takeoutDataCache;

	/**
	 * Every cache receives the same service object, and all thirteen are created eagerly, so none
	 * of the getters ever returns null unless a setter later stores null.
	 */
	public CacheFactory(IBaseService baseBusiness) {

		menuDataCache = new MenuDataCache(baseBusiness);
		kindPayDataCache = new KindPayDataCache(baseBusiness);
		seatDataCache = new SeatDataCache(baseBusiness);
		userDataCache = new UserDataCache(baseBusiness);
		reasonDataCache = new ReasonDataCache(baseBusiness);
		orderDataCache = new OrderDataCache(baseBusiness);
		kitchenDataCache = new KitchenDataCache(baseBusiness);
		shopCache = new ShopCache(baseBusiness);
		printerDataCache = new PrinterDataCache(baseBusiness);
		deskBookDataCache = new DeskBookDataCache(baseBusiness);
		reserveDataCache = new ReserveDataCache(baseBusiness);
		cardDataCache = new CardDataCache(baseBusiness);
		takeoutDataCache = new TakeoutDataCache(baseBusiness);

	}

	public KindPayDataCache getKindPayDataCache() {
		return kindPayDataCache;
	}

	public MenuDataCache getMenuDataCache() {
		return menuDataCache;
	}

	public SeatDataCache getSeatDataCache() {
		return seatDataCache;
	}

	public UserDataCache getUserDataCache() {
		return userDataCache;
	}

	public ReasonDataCache getReasonDataCache() {
		return reasonDataCache;
	}

	public OrderDataCache getOrderDataCache() {
		return orderDataCache;
	}

	public KitchenDataCache getKitchenDataCache() {
		return kitchenDataCache;
	}

	public ShopCache getShopCache() {
		return shopCache;
	}

	public PrinterDataCache getPrinterDataCache() {
		return printerDataCache;
	}

	public DeskBookDataCache getDeskBookDataCache() {
		return deskBookDataCache;
	}

	public ReserveDataCache getReserveDataCache() {
		return reserveDataCache;
	}

	/**
	 * Replacing the instance here affects later getReserveDataCache and refresh calls; storing
	 * null makes refresh throw a NullPointerException when it reaches the reservation cache.
	 */
	public void setReserveDataCache(ReserveDataCache reserveDataCache) {
		this.reserveDataCache = reserveDataCache;
	}

	public CardDataCache getCardDataCache() {
		return cardDataCache;
	}

	public void setCardDataCache(CardDataCache cardDataCache) {
		this.cardDataCache = cardDataCache;
	}

	public TakeoutDataCache getTakeoutDataCache() {
		return takeoutDataCache;
	}

	public void setTakeoutDataCache(TakeoutDataCache takeoutDataCache) {
		this.takeoutDataCache = takeoutDataCache;
	}

	/**
	 * 刷新所有缓存
	 */
	public void refresh() {

		// The reloads run one after another in this order, and an exception from any reload stops
		// the ones after it.
		menuDataCache.reload();

		kindPayDataCache.reload();

		seatDataCache.reload();

		userDataCache.reload();

		reasonDataCache.reload();

		orderDataCache.reload();

		kitchenDataCache.reload();

		shopCache.reload();

		printerDataCache.reload();

		deskBookDataCache.reload();

		reserveDataCache.reload();

		cardDataCache.reload();

		takeoutDataCache.reload();
	}

}
