/*
 * Holds the fixed server endpoints and ports, and sets up the platform's cache. buildConfig
 * creates a CacheManager for twelve entity types and caps the size of five of them. It then hands
 * the manager to the cache helper of the Platform given to the constructor. destroyConfig reaches
 * that same helper to tear it down.
 */
package com.elnolin.embed.service.config;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.cache.CacheManager;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.kitchen.bo.InstanceGetBill;

public class CashConfig {
    /**
     * Built once when the class loads, from the host looked up under the cluster key; MESSAGE_ROOT
     * reuses this exact value.
     */
    public static final String CLUSTER_ROOT = "http://" + Hosts.get("cluster.example");
    public static final String MESSAGE_ROOT = CLUSTER_ROOT;
    /**
     * Uses the same host-lookup pattern as CLUSTER_ROOT on a different key, with the /zm4 path
     * appended.
     */
    public static final String ZM4_ROOT = "http://" + Hosts.get("zm.example") + "/zm4";


    // host part of CLUSTER_ROOT, without the "http://" prefix and any port
    public static final String CLOUD_MESSAGE_SERVER = Hosts.get("cluster.example").split(":")[0];
    public static final int CLOUD_MESSAGE_PORT = 9999;

    // the cash server's broadcast port: change messages to the tablets (BroadcastHandler)
    public static final int MESSAGE_PORT = 7071;

    private Platform platform;

    public CashConfig(Platform platform) {
        this.platform = platform;
    }

    public void buildConfig() {
        // The manager is built for these types only, and setCapacity below is called for just five
        // of them.
        CacheManager cacheManager = new CacheManager(Order.class, TotalPay.class, Instance.class,
                InstanceGetBill.class, MenuBalance.class, Pay.class, KindPay.class, SeatStatus.class, FeePlan.class,
                DiscountPlan.class, SuitMenuProp.class, SuitMenuDetail.class);
        // Instance and InstanceGetBill get 200 entries each; SeatStatus and the two suit-menu
        // types get 100.
        cacheManager.setCapacity(Instance.class, 200);
        cacheManager.setCapacity(InstanceGetBill.class, 200);
        cacheManager.setCapacity(SeatStatus.class, 100);
        cacheManager.setCapacity(SuitMenuProp.class, 100);
        cacheManager.setCapacity(SuitMenuDetail.class, 100);
        // Capacities are set before the manager is passed on.
        platform.getCacheHelper().initCacheManager(cacheManager);
    }

    public void destroyConfig() {
        platform.getCacheHelper().destroy();
    }
}
