package com.elnolin.eatery.deskbook;

/**
 * 权限验证完毕
 *
 */
public interface IPermissionValidate {

    /**
     * Called once the user opUserId has been found to hold the permission.
     */
    void permissionValidated(String opUserId, String permission);
}
