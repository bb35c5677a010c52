/*
 * Forwards configuration lookups, business date calculation and permission checks of
 * IConfigService to the wrapped configService. Each method passes its arguments through unchanged
 * and returns the delegate's result, so default values, caching and reload behaviour all come from
 * the delegate.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.system.bo.DicSysItem;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.embed.internal.amount.MantissaChain;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.vo.CheckPermissionResult;

import java.util.Date;
import java.util.List;

/**
 * 配置服务代理
 */
@SuppressWarnings("deprecation")
public class ConfigServiceProxy implements IConfigService {

    /**
     * Receives every call; set once by the constructor.
     */
    private IConfigService configService;

    public ConfigServiceProxy(IConfigService configService) {
        this.configService = configService;
    }

    @Override
    public void reload() {
        // Any refresh of configuration state happens inside the delegate; this proxy holds no
        // values that would need clearing.
        configService.reload();
    }

    @Override
    public String getConfigByCode(String code, String defaultValue) {
        return configService.getConfigByCode(code, defaultValue);
    }

    @Override
    public boolean getConfigBoolean(String code) {
        // The one-argument form leaves the fallback for an absent code to the delegate; the
        // two-argument overload below lets the caller supply it.
        return configService.getConfigBoolean(code);
    }

    @Override
    public Date getCurrentBizDate() {
        return configService.getCurrentBizDate();
    }

    @Override
    public OpenTimePlan getOpenTimePlan() {
        return configService.getOpenTimePlan();
    }

    @Override
    public Date getBizDateByTime(Date time) {
        // Maps an arbitrary time to its business date; the rule used, such as the opening time
        // plan, lives in the delegate.
        return configService.getBizDateByTime(time);
    }

    @Override
    public Short getConfigShortByCode(String code, Short defaultValue) {
        // defaultValue is boxed, so null can be passed as the fallback and is forwarded unchanged.
        return configService.getConfigShortByCode(code, defaultValue);
    }

    @Override
    public boolean isUserHasPermission(String userId, String permissionCode) {
        return configService.isUserHasPermission(userId, permissionCode);
    }

    @Override
    public boolean getConfigBoolean(String code, boolean defaultBoolean) {
        return configService.getConfigBoolean(code, defaultBoolean);
    }

    @Override
    public FeePlan getCurrentFeePlan(String areaId) {
        return configService.getCurrentFeePlan(areaId);
    }

    @Override
    public MantissaChain getMantissaChain() {
        return configService.getMantissaChain();
    }

    @Override
    public CheckPermissionResult checkPermissionByCard(String cardNo, String permissionCode) {
        // Card-based counterpart of checkPermission below; both return the delegate's
        // CheckPermissionResult.
        return configService.checkPermissionByCard(cardNo, permissionCode);
    }

    @Override
    public CheckPermissionResult checkPermission(String username, String password, String permissionCode) {
        return configService.checkPermission(username, password, permissionCode);
    }

    @Override
    public List<DicSysItem> getDicSysItemsByDicCode(String code) {
        return configService.getDicSysItemsByDicCode(code);
    }
}
