/*
 * Pairs a menu's MenuSpecDetail with the SpecDetail record it points to, so callers get both in
 * one object. Neither part is checked or loaded here.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.system.bo.SpecDetail;

/**
 * 规格明细VO
 */
public class SpecDetailVO {

    private MenuSpecDetail menuSpecDetail;
    private SpecDetail specDetail;


    /**
     * The only constructor, so both parts are supplied at creation, and either may be null.
     */
    public SpecDetailVO(MenuSpecDetail menuSpecDetail, SpecDetail specDetail) {
        this.menuSpecDetail = menuSpecDetail;
        this.specDetail = specDetail;
    }

    public MenuSpecDetail getMenuSpecDetail() {
        return menuSpecDetail;
    }

    public void setMenuSpecDetail(MenuSpecDetail menuSpecDetail) {
        this.menuSpecDetail = menuSpecDetail;
    }

    public SpecDetail getSpecDetail() {
        return specDetail;
    }

    public void setSpecDetail(SpecDetail specDetail) {
        this.specDetail = specDetail;
    }

}
