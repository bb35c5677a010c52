/*
 * Reservation service that answers some queries from local tables through the base service and
 * sends the rest to a remote endpoint by numeric method code. Local lookups build a QueryBuilder
 * of column conditions and, when several rows match, take the first one. Remote calls post named
 * Params through the remote-call client and parse the JSON reply with the shared ObjectMapper into
 * arrays, lists or single values. Any failure while parsing a reply is rethrown through
 * RemoteExceptionHandler rather than returned as null. Seat lookup by time combines a table query
 * for the time slot with the seat list held by the cache service.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuProducePlan;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.reserve.bo.ReserveVO;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReserveService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReserveServiceImpl implements IReserveService {

	private static String CARD_URL = "%s/card?method=%s";

	private Platform platform;

	private IRemoteCall remoteCall;

	private IBaseService baseService;

	private ICacheService cacheService;

	private ObjectMapper objectMapper;

	public ReserveServiceImpl(Platform platform, IRemoteCall remoteCall,
							  IBaseService baseService, ICacheService cacheService,
							  ObjectMapper objectMapper) {
		this.platform = platform;
		this.remoteCall = remoteCall;

		this.baseService = baseService;
		this.cacheService = cacheService;
		this.objectMapper = objectMapper;
	}

	@Override
	public List<ReserveInstance> getReserveInstances(String reserveId) {
		List<ReserveInstance> reserveInstances = null;
		// A blank or null reserveId returns a fresh empty list without touching the database;
		// otherwise the caller gets whatever the base service query returns.
		if (StringUtils.isBlank(reserveId)) {
			reserveInstances = new ArrayList<ReserveInstance>();
		} else {
			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("RESERVEID", reserveId);
			reserveInstances =  baseService.query(ReserveInstance.class,
					queryBuilder);
		}
		return reserveInstances;
	}

	/**
	 * Prefers a plan tied to the instance's menu item and falls back to one tied to its menu kind.
	 * If neither exists, the plan id is cleared to null. Only the in-memory instance is changed;
	 * nothing is saved here.
	 */
	public void updateInstanceProducePlan(ReserveInstance reserveInstance) {
		MenuProducePlan producePlan = getMenuProducePlan(reserveInstance.getMenuId(),
				MenuProducePlan.TYPE_MENU);

		if (producePlan == null) {
			producePlan = getMenuProducePlan(reserveInstance.getKindMenuId(),
					MenuProducePlan.TYPE_KIND);
		}

		if (producePlan == null) {
			reserveInstance.setProdPlanId(null);
		} else {
			reserveInstance.setProdPlanId(producePlan.getProdPlanId());
		}
	}

	/**
	 * Both the id and the type must match. A null or empty result gives null, and with several
	 * matches the order of the query result decides which plan is returned.
	 */
	private MenuProducePlan getMenuProducePlan(String menuOrKindId, Short type) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("MENUORKINDID", menuOrKindId);
		qb.eq("TYPE", type);

		List<MenuProducePlan> menuProducePlans = baseService.query(MenuProducePlan.class, qb);

		return (menuProducePlans != null && !menuProducePlans.isEmpty()) ? menuProducePlans.iterator().next() : null;
	}

	@Override
	public void updateReserveTaste(String reserveId, String taste) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ReserveVO> getReserveVOs(String keyword, Short status,String startDateStr,String endDateStr,int pageNum,int pageSize) {
		// The reply must be a JSON array of ReserveVO; page number and size are passed through
		// without any range check.
		String result = remoteCall.callParamsByPost("2301", new Param("keyword", keyword),
				new Param("status", status),
				new Param("startDateStr",startDateStr),
				new Param("endDateStr",endDateStr),
				new Param("pageNum",pageNum),
				new Param("pageSize",pageSize));
		try {
			ReserveVO[] vos = objectMapper.readValue(result, ReserveVO[].class);
			return ArrayUtils.arrayToList(vos);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public Integer getReserveVOsCount(String keyword, Short status,String startDateStr,String endDateStr){
		// Takes the same four filters as getReserveVOs minus paging, so counts line up with pages
		// only when the caller passes identical filters.
		String result = remoteCall.callParamsByPost("2302", new Param("keyword", keyword),
				new Param("status", status),
				new Param("startDateStr",startDateStr),
				new Param("endDateStr",endDateStr));

		try {
			return objectMapper.readValue(result, Integer.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<ReserveCountResult> getReservesCountPerDate() {
		String result = remoteCall.callParamsByPost("2303");
		try {
			ReserveCountResult[] vos = objectMapper.readValue(result, ReserveCountResult[].class);
			return ArrayUtils.arrayToList(vos);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public Reserve createReserve(Reserve reserve, String seatId, String seatKindId, String operatorId) {
		String result = remoteCall.callParamsByPost("2408", new Param("reserve", reserve),
				new Param("seatId", seatId),
				new Param("operatorId", operatorId));
		try {
			// The reply is a ReserveVO wrapper and only its Reserve is handed back; a JSON null
			// reply yields null.
			ReserveVO reserveVO = objectMapper.readValue(result, ReserveVO.class);
			return reserveVO != null ? reserveVO.getReserve() : null;
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<ReserveSeat> getReserveSeatsByTime(String time) {
		// This list is returned in every case, so callers get an empty list, never null, when no
		// slot matches or the cache holds no seats.
		List<ReserveSeat> selectReserveSeats = new ArrayList<ReserveSeat>();
		ReserveTime reserveTime = getReserveTimeByTime(time);
		List<ReserveSeat> reserveSeats = cacheService.getReserveSeats();
		if (reserveTime != null && reserveSeats != null && !reserveSeats.isEmpty()) {
			for (ReserveSeat reserveSeat : reserveSeats) {
				// Keeps only seats whose reserve time id equals the matched slot's id.
				if (reserveSeat.getReserveTimeId().equals(reserveTime.getId())) {
					selectReserveSeats.add(reserveSeat);
				}
			}
			return selectReserveSeats;
		}
		return selectReserveSeats;
	}

	private ReserveTime getReserveTimeByTime(String time) {
		// The time string is converted by DateUtils.toTimeMinute to an int compared with BEGINTIME
		// and ENDTIME, both bounds inclusive. Only slots of KIND 1 are considered, and the first
		// row wins when slots overlap.
		int reserveTime = DateUtils.toTimeMinute(time);
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.le("BEGINTIME", reserveTime);
		qb.ge("ENDTIME", reserveTime);
		qb.eq("KIND", (short) 1);
		List<ReserveTime> reserveTimes = baseService.query(ReserveTime.class, qb);
		return (reserveTimes != null && !reserveTimes.isEmpty()) ? reserveTimes.get(0) : null;
	}

	@Override
	public List<ReserveOrder> getReserveOrdersByReserveTime(Date reserveDate,
			String reservetimeId) {
		String result = remoteCall.callParamsByPost("2406",new Param("reserveDate", reserveDate),new Param("reservetimeId", reservetimeId));
		try {
			ReserveOrder[] ros = objectMapper.readValue(result, ReserveOrder[].class);
			return ArrayUtils.arrayToList(ros);

		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public ReserveTime getReserveTimeByReserveDate(Date reserveDate) {
		// Minutes since midnight in the JVM's default time zone; 18:30 gives 18*60+30 = 1110,
		// which must fall within BEGINTIME..ENDTIME inclusive. Unlike the time-string lookup, KIND
		// is not filtered here.
		int time = (reserveDate.getHours() * 60 + reserveDate.getMinutes());
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.le("BEGINTIME", time);
		qb.ge("ENDTIME", time);
		List<ReserveTime> reserveTimes = baseService.query(ReserveTime.class, qb);
		return (reserveTimes != null && !reserveTimes.isEmpty()) ? reserveTimes.get(0)
				: null;
	}

	@Override
	public void updateReserve(Reserve reserve, String[] seatIds, String seatKindId) {
		// The whole seat id array is posted as one parameter and the remote reply is not read.
		remoteCall.callParamsByPost("2409",new Param("reserve", reserve),new Param("seatIds",seatIds));
	}
}
