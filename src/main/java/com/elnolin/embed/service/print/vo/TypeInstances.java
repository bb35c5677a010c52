/*
 * Holds a list of InstanceVO under an int type code and an optional name. TYPE_ADD, TYPE_GIVE and
 * TYPE_CANCEL provide the codes 1, 2 and 3. The list is created lazily by addInstance.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 按类型分出品信息
 * 
 */
public class TypeInstances implements Serializable, InterfaceObject {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_ADD = 1;
    public static final int TYPE_GIVE = 2;
    public static final int TYPE_CANCEL = 3;
    public TypeInstances(){
	
    }
    
    /**
     * The name stays null with this constructor.
     */
    public TypeInstances(int type){
	this.type = type;
    }
    
    public TypeInstances(int type, String name){
	this.type = type;
	this.name = name;
    }
    
    /**
     * 类型
     */
    private int type;
   
    /**
     * 名称
     */
    private String name;

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the instances
     */
    public List<InstanceVO> getInstances() {
        return instances;
    }

    /**
     * @param instances the instances to set
     */
    public void setInstances(List<InstanceVO> instances) {
        this.instances = instances;
    }

    /**
     * Null until the first addInstance or setInstances call, so getInstances can return null.
     */
    private List<InstanceVO> instances;

    /**
     * Creates the list on first use, including after setInstances(null). Entries are appended in
     * call order and duplicates are kept.
     */
    public void addInstance(InstanceVO instanceVO) {
	if(this.instances == null) {
	    this.instances = new ArrayList<InstanceVO>();
	}
	this.instances.add(instanceVO);
    }
}
