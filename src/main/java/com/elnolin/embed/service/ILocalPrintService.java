/*
 * Declares direct printer output: each method returns raw bytes for one printer id. The output is
 * built from an order with its instances, from a labelled order with a QR string, or as a test
 * page.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 直连打印
 */
public interface ILocalPrintService {

    /**
     * 打印座位二维码标签
     * @param order
     * @param instanceList
     * @param printerId
     * @param qrStr
     * @return
     */
    byte[] printOrderByLabel(Order order,List<Instance> instanceList, String printerId, String qrStr);

    byte[] printOrder(List<Instance> instances, Order order, int orderCopies, String printerId);

    byte[] printTest(int width, int height, String printerId, int copies);
}
