/*
 * Holds one custom child dish as nine read-only values: name, quantity and unit, a second quantity
 * and unit, price, category id, memo and produce plan id. With no setter or constructor, this
 * class itself offers no way to fill the fields, so any getter may return null and readers must
 * allow for that.
 */
package com.elnolin.eatery.vo;

/**
 * 自定义套菜子菜的输入. 只有读取它的代码(SuitInstanceOper.addCustomChildInstance 等),
 * 没有创建它的代码, 所以只有 getter.
 */
public class CustomMenuVO {

    private String name;
    private Double num;
    private String numUnit;
    private Double weight;
    private String weightUnit;
    private Double price;
    private String groupKindMenuId;
    private String memo;
    private String producePlanId;

    public String getName() {
        return name;
    }

    public Double getNum() {
        return num;
    }

    public String getNumUnit() {
        return numUnit;
    }

    /** 结账数量 */
    public Double getWeight() {
        return weight;
    }

    /** 结账单位 */
    public String getWeightUnit() {
        return weightUnit;
    }

    public Double getPrice() {
        return price;
    }

    /** 菜类ID */
    public String getGroupKindMenuId() {
        return groupKindMenuId;
    }

    public String getMemo() {
        return memo;
    }

    public String getProducePlanId() {
        return producePlanId;
    }

}
