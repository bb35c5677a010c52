package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.kitchen.bo.MsgBill;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 同InstanceVO，但包含更精简的数据
 * </pre>
 * 
 */
public class SimpleInstanceVO  implements Serializable, InterfaceObject{

    private static final long serialVersionUID = 1L;
    /**
     * "##.##" keeps at most two decimals and drops trailing zeros: 2.0 prints "2", 1.50 prints
     * "1.5", and 0.125 prints "0.12" under DecimalFormat's default half-even rounding.
     */
    private static final NumberFormat nf = new DecimalFormat("##.##");

    /**
     * 主单项目ID
     */
    private String id;

	/**
     * 名字 |
     */
    private String name;

    /**
     * 制作名称
     */
    private String makeName;

    /**
     * 规格明细名字 |
     */
    private String specName;

    /**
     * 口味 |
     */
    private String taste;

    /**
     * 数量 |
     */
    private Double num;
    
    /**
     * 计费数量
     */
    private Double accountNum;
    
    /**
     * 单位名称
     */
    private String unit;
    
    /**
     * 计费单位名称
     */
    private String accountUnit;
    
    /**
     * 档口
     */
    private String pantryId;
    
    /**
     * 创建时间
     */
    private Long createTime; 
    
    /**
     * @return the id
     */
    public String getId() {
    	return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
    	this.id = id;
    }
    /**
     * Leaves every field null.
     */
    public SimpleInstanceVO(){}
    
    /**
     * Names, units, spec and taste come from the instance, while quantities, pantry and time come
     * from the bill; tag "加" with name "鱼" gives "(加)鱼".
     */
    public SimpleInstanceVO(String tag, Instance instance, MsgBill msgBill) {
    	name = String.format("(%s)%s", tag,instance.getName());
    	id = instance.getId();
    	accountNum = msgBill.getAccountNumber();
    	accountUnit = instance.getAccountUnit();
    	createTime = msgBill.getCreateTime();
    	makeName = instance.getMakeName();
    	num = msgBill.getBuyNumber();
    	pantryId = msgBill.getPantryPointId();
    	specName = instance.getSpecDetailName();
    	taste = instance.getTaste();
    	unit = instance.getUnit();
    }
    
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
     * @return the makeName
     */
    public String getMakeName() {
        return makeName;
    }

    /**
     * @param makeName the makeName to set
     */
    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    /**
     * @return the specName
     */
    public String getSpecName() {
        return specName;
    }

    /**
     * @param specName the specName to set
     */
    public void setSpecName(String specName) {
        this.specName = specName;
    }

    /**
     * @return the taste
     */
    public String getTaste() {
        return taste;
    }

    /**
     * @param taste the taste to set
     */
    public void setTaste(String taste) {
        this.taste = taste;
    }

    /**
     * @return the num
     */
    public Double getNum() {
        return num;
    }

    /**
     * @param num the num to set
     */
    public void setNum(Double num) {
        this.num = num;
    }

    /**
     * @return the accountNum
     */
    public Double getAccountNum() {
        return accountNum;
    }

    /**
     * @param accountNum the accountNum to set
     */
    public void setAccountNum(Double accountNum) {
        this.accountNum = accountNum;
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * @return the accountUnit
     */
    public String getAccountUnit() {
        return accountUnit;
    }

    /**
     * @param accountUnit the accountUnit to set
     */
    public void setAccountUnit(String accountUnit) {
        this.accountUnit = accountUnit;
    }

    /**
     * @return the pantryId
     */
    public String getPantryId() {
        return pantryId;
    }

    /**
     * @param pantryId the pantryId to set
     */
    public void setPantryId(String pantryId) {
        this.pantryId = pantryId;
    }

    /**
     * @return the createTime
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
	 * 
	 * 是否是双重计算
	 * 
	 * @Description:是否是双重计算
	 * @return 
	 */
	public boolean isTwoAccount() {
		// True only when accountUnit is non-blank and differs from unit; a blank accountUnit
		// always means single counting.
		return !(StringUtils.isBlank(accountUnit)||accountUnit.equals(unit));
	}
	
	/**
	 * 
	 * 获得数量+单位信息
	 * 
	 * @Description:获得数量+单位信息
	 * @return 
	 */
	public String getNumAndUnit() {
		StringBuilder sb = new StringBuilder();
		// With two units the billed quantity comes first: accountNum 1.5 斤 and num 2 份 give
		// "1.5斤/2份".
		synchronized (nf) {
			if(isTwoAccount()) {
				sb.append(nf.format(accountNum))
				.append(accountUnit)
				.append("/")
				.append(nf.format(num))
				.append(unit);
			} else {
				// num must not be null here, as DecimalFormat rejects a null argument; accountNum is
				// read only in the branch above.
				sb.append(nf.format(num)).append(unit);
			}
		}
		return sb.toString();
	}
}
