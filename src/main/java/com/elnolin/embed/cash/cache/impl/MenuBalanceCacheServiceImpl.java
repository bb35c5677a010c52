/*
 * Answers menu balance lookups from a MenuBalanceDataCache built in the constructor. It registers
 * itself as an internal message listener, so a KEY_MENUBALANCE message reloads the cache. After
 * each such reload it sends a KEY_REFRESH_MENUBALANCE message through the same register. Other
 * listeners therefore hear of new data only once the cache holds it.
 */
package com.elnolin.embed.cash.cache.impl;

import android.os.Message;

import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.cash.cache.IMenuBalanceCacheService;
import com.elnolin.embed.cash.cache.MenuBalanceDataCache;
import com.elnolin.embed.listener.IInternalMessageListener;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.service.IBaseService;

public class MenuBalanceCacheServiceImpl implements IMenuBalanceCacheService, IInternalMessageListener {

    private IBaseService baseService;
    private MenuBalanceDataCache menuBalanceDataCache;
    private ListenerRegister listenerRegister;
    public MenuBalanceCacheServiceImpl(IBaseService baseService, ListenerRegister listenerRegister){
        this.baseService = baseService;
        this.listenerRegister = listenerRegister;
        this.menuBalanceDataCache = new MenuBalanceDataCache(this.baseService);
        // Registration comes after the cache is built, so a message that arrives through the
        // register finds a filled cache.
        this.listenerRegister.registOnceInternalListener(this);
    }

    @Override
    public MenuBalance getMenuBalanceByMenuId(String menuId) {
        return this.menuBalanceDataCache.getMenuBalanceByMenuId(menuId);
    }

    @Override
    public void refreshMenuBalanceDataCache() {
        this.menuBalanceDataCache.reload();
    }

    @Override
    public void onMessageReceive(Message message) {
        // Messages with any other key are ignored.
        if(message.what== IMessageKey.KEY_MENUBALANCE){//刷新menuBalance
            this.refreshMenuBalanceDataCache();
            Message msg = new Message();
            msg.what = IMessageKey.KEY_REFRESH_MENUBALANCE;//刷新完成通知
            this.listenerRegister.dispatchMessage(msg);
        }
    }
}
