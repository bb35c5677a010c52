/*
 * Implements IOrderPoService by reading order data from the cash register server. Most methods
 * send a method code and named Params through IRemoteCall.callParamsByPost and decode the JSON
 * reply with the shared ObjectMapper. Instance and TotalPay results are then passed to
 * saveProtocol with the Platform. Every failure inside these try blocks, including a
 * BizValidateException thrown there, goes through RemoteExceptionHandler.processException and is
 * rethrown. getOrderByTotalPayId and getOrderIdByInstanceId query local rows through IBaseService
 * instead, and get2DCodeImg builds its own URL from the Platform's server address and credentials.
 */
package com.elnolin.embed.service.client;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderPoServiceClient implements IOrderPoService {


    /**
     * The placeholders are filled in order with the server IP, a method code, the operator user id
     * and the key from the Platform. Only get2DCodeImg uses this pattern, and it appends a urlPath
     * parameter after it.
     */
    private final static String URL = "http://%s:7070/elnolin/.cash_register?m=%s&uId=%s&key=%s";
    private Platform platform;
    private IRemoteCall remoteCall;
    private IInstanceService instanceService;
    private IBaseService baseService;
    private ObjectMapper objectMapper;
    public OrderPoServiceClient(Platform platform, IRemoteCall remoteCall,IBaseService baseService,
                                IInstanceService instanceService,ObjectMapper objectMapper) {
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.instanceService = instanceService;
        this.baseService=baseService;
        this.objectMapper = objectMapper;
    }

    /**
     * Each decoded instance is saved through saveProtocol before the list is returned, so reading
     * also updates local state.
     */
    @Override
    public List<Instance> getInstancesByOrderId(String orderId) {
        String result = remoteCall.callParamsByPost("1303", new Param("orderId", orderId));
        try {
            Instance[] instances = objectMapper.readValue(result, Instance[].class);
            for (int i = 0; i < instances.length; i++) {
                instances[i].saveProtocol(platform);
            }
            return ArrayUtils.arrayToList(instances);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }

    }

    /**
     * A reply that decodes to null is returned as null without anything being saved.
     */
    @Override
    public TotalPay getTotalPayById(String totalPayId) {
        String result = remoteCall.callParamsByPost("1302", new Param("totalPayId", totalPayId));
        try {
            TotalPay totalPay = objectMapper.readValue(result, TotalPay.class);
            if (null != totalPay) {
                totalPay.saveProtocol(platform);
            }
            return totalPay;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
    }

    @Override
    public List<SeatStatus> getSeatStatus() {
        String result = remoteCall.callParamsByPost("1307");
        try {
            SeatStatus[] seatStatusList = objectMapper.readValue(result, SeatStatus[].class);

            return ArrayUtils.arrayToList(seatStatusList);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
    }

    /**
     * A null reply raises a BizValidateException, which the catch also routes through the handler.
     * Otherwise the fresh TotalPay is saved and true is returned, so this method never returns
     * false.
     */
    @Override
    public boolean reloadTotalPay(String totalPayId) {
        String result = remoteCall.callParamsByPost("1308", new Param("totalPayId", totalPayId));
        try {
            TotalPay totalPay = objectMapper.readValue(result, TotalPay.class);
            if (totalPay == null) {
                throw new BizValidateException("更新结账单失败，请重新操作");
            } else {
                totalPay.saveProtocol(platform);
            }
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
        return true;
    }

    /**
     * Replaces an order's confirmed instances. It makes the same remote call as
     * getInstancesByOrderId, deletes each local instance returned by getConfirmInstances(orderId,
     * Base.TRUE), and then saves each fetched instance. Deletion starts only after the reply has
     * decoded, so a failed call or bad JSON leaves the local rows unchanged.
     */
    @Override
    public boolean reloadInstances(String orderId) {
        String result = remoteCall.callParamsByPost("1303", new Param("orderId", orderId));
        try {
            Instance[] instances = objectMapper.readValue(result, Instance[].class);
            if (instances == null) {
                throw new BizValidateException("更新结账单失败，请重新操作");
            } else {
                List<Instance> oldInstances = instanceService.getConfirmInstances(orderId, Base.TRUE);
                if (!oldInstances.isEmpty()) {
                    Iterator<Instance> rmIter = oldInstances.iterator();
                    while (rmIter.hasNext()) {
                        Instance i = rmIter.next();
                        i.delete(platform);
                    }
                }
                for (Instance i : instances) {
                    i.saveProtocol(platform);
                }
            }
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
        return true;
    }

    /**
     * Reads the local store rather than the server. If several orders match, the first one in
     * query order is returned; if none match, null is returned.
     */
    @Override
    public Order getOrderByTotalPayId(String totalPayId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("TOTALPAYID", totalPayId);
        List<Order> orders = baseService.query(Order.class, qb);
        return !orders.isEmpty() ? orders.get(0) : null;
    }

    public String getOrderIdByInstanceId(String instanceId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ID", instanceId);
        List<Instance> instances = baseService.query(Instance.class, qb);
        Instance instance = !instances.isEmpty() ? instances.get(0) : null;
        return instance != null ? instance.getOrderId() : null;
    }

    /**
     * The decoded order is returned without saveProtocol, unlike the instance and total-pay reads.
     */
    @Override
    public Order getOrderById(String orderId) {
        String result = remoteCall.callParamsByPost("1301", new Param("orderId", orderId));
        try {
            return objectMapper.readValue(result, Order.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
    }

    @Override
    public TbttServiceBill getTBServiceBill(String totalPayId) {
        String result = remoteCall.callParamsByPost("2201", new Param("totalPayId", totalPayId));
        try {
            return objectMapper.readValue(result, TbttServiceBill.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
    }

    /**
     * Fetches the image by direct URL rather than through IRemoteCall, so the server IP is checked
     * first. A blank address and a malformed address each raise their own BizValidateException
     * before any request is made.
     */
    @Override
    public Bitmap get2DCodeImg(String urlPath) {

        new Param("urlPath", urlPath);
        if (StringUtils.isBlank(platform.getServerIp())) {
            throw new BizValidateException("收银IP地址为空，请设置!");
        }
        if (!ValidateUtil.isValidIP(platform.getServerIp())) {
            throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
        }
        String url = String.format(URL, platform.getServerIp(), "2202", platform.getOpUserId(), platform.getKey());

        // urlPath is encoded with Uri.encode and wrapped in literal double quotes as the query
        // value, so characters such as & or = inside it cannot split the query string.
        return MobileUtils.getBitmap(url + "&urlPath=\"" + Uri.encode(urlPath) + "\"");
    }

    /**@Description:获取实收结账单支付记录
	 * @param totalPayId
     */
	@Override
	public List<Pay> getPays(String totalPayId) {
        // Pay records are returned exactly as decoded and are not saved locally.
        String result = remoteCall.callParamsByPost("1310", new Param("totalPayId", totalPayId));
        try {
            Pay[] pays = objectMapper.readValue(result, Pay[].class);
            return ArrayUtils.arrayToList(pays);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
	}

	/**
	 * The whole Order, the operator id and bookType are each sent as a Param. The order returned
	 * by the server is decoded and handed back without being saved.
	 */
	@Override
	public Order createOrderFromReserve(Order order, String operatorId, Short bookType) {
		String result = remoteCall.callParamsByPost("1311", new Param("order", order),
				new Param("operatorId", operatorId),new Param("bookType",bookType));
        try {
            return objectMapper.readValue(result, Order.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
	}

    /**
     * 注：工具使用，暂只支持查询订单信息
     *
     * @param orderIds
     * @return
     */
	@Override
	public List<Order> getOrdersByIds(String[] orderIds) {
		// All ids travel in one Param, so a single remote call serves any number of orders.
		String result = remoteCall.callParamsByPost("1312", new Param("orderIds",orderIds));
		try {
			Order[] orders = objectMapper.readValue(result, Order[].class);
			return ArrayUtils.arrayToList(orders);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}

	}

}
