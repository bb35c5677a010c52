/*
 * Pairs a MenuMake link record with the Make record it refers to, so both can be handed around
 * together.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.menu.bo.Make;
import com.elnolin.eatery.menu.bo.MenuMake;

/**
 * 做法VO
 *
 */
public class MakeVO {

    private MenuMake menuMake;
    private Make make;

    /**
     * There is no empty constructor, so both parts are given at creation; null is not rejected.
     */
    public MakeVO(MenuMake menuMake, Make make) {
        this.menuMake = menuMake;
        this.make = make;
    }

    public MenuMake getMenuMake() {
        return menuMake;
    }

    public void setMenuMake(MenuMake menuMake) {
        this.menuMake = menuMake;
    }

    public Make getMake() {
        return make;
    }

    public void setMake(Make make) {
        this.make = make;
    }

}
