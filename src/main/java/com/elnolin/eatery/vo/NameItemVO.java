/*
 * Immutable pair of an id and a display name, both fixed by the constructor and possibly null.
 */
package com.elnolin.eatery.vo;

/**
 * 选择列表中的一项: 值和显示名
 */
public class NameItemVO {

    private String id;
    private String name;

    public NameItemVO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
