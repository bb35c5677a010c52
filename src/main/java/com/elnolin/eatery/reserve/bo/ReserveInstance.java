/*
 * Ordered dish line with its pricing rules. updatePrice derives the unit price from the original
 * price and a spec surcharge, updateFee turns price, counts and cooking charge into a rounded fee,
 * and updateRatioFee applies the discount percentage. Prices under ZERO count as zero. An original
 * price above ZERO with a zero price marks a confirmed price that is not recalculated. Along the
 * way the helpers fill a null originalPrice with 0 and a null accountNum with num.
 */
package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.reserve.bo.base.BaseReserveInstance;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

public class ReserveInstance extends BaseReserveInstance {
	private static final long serialVersionUID = 1L;

	/** 零元阀值：起订价与同价之间的差距 */
	public static final double ZERO = 0.005d;
	/** 待发送 */
	public static final Short STATUS_WAIT_SEND = 1;
	/** 正常发送，可退回 */
	public static final Short STATUS_NORMAL = 2;
	/** 退订，该餐品已取消 */
	public static final Short STATUS_CANCEL = 3;

	/** 普通餐品 */
	public static final Short KIND_NORMAL = 1;
	/** 点菜套餐 */
	public static final Short KIND_SUIT = 2;
	/** 自选套餐 */
	public static final Short KIND_SELF_SUIT = 4;
	/** 是否已经两账 */
	public boolean isTwoAccount() {
		// True only when an account unit is set and differs from the sale unit.
		return !StringUtils.isBlank(this.getAccountUnit()) && !this.getAccountUnit().equals(this.getUnit());
	}

	/** 是否是套餐 */
	public boolean isSuit() {
		return KIND_SUIT.equals(this.getKind()) || KIND_SELF_SUIT.equals(this.getKind());
	}

	private Integer notConfirmCount = 0;

	/** 就餐账单中标注待确认的未确认的份数总和 */
	public Integer getNotConfirmCount() {
		return notConfirmCount;
	}

	public void setNotConfirmCount(Integer nCount) {
		notConfirmCount = nCount;
	}

	/** 初始化默认值 */
	public void initDefault() {
		setMakePrice(0.0d);
		setMakePriceMode(MenuMake.MAKEPRICE_TOTAL);
		setIsRatio(Base.FALSE);
		setIsWait(Base.FALSE);
		setIsValid(Base.TRUE);
		setRatio(100d);
		setSpecPriceMode(SpecDetail.PRICE_MODE_ADD);
		setSpecDetailPrice(0.00d);
		setRatioFee(0.0d);
		setIsBuyNumberChanged(Base.TRUE);
		setPriceMode(Menu.PRICE_MODE_FIX);
	}

	/** 根据{@link #price}修改{@link #fee}和{@link #ratioFee} */
	public void updateFee() {
		Double baseFee = this.updateBaseFee(this.getPrice());
		// A zero base fee clears ratioFee as well, so no earlier discount value is left behind.
		if(baseFee==null||baseFee.doubleValue()==0d){
			this.setFee(NumberUtils.round(0.0d));
			this.setRatioFee(0.0d);
		}else{
			this.setFee(NumberUtils.round(baseFee));
			this.updateRatioFee(this.getFee());
		}
	}

	/** 更新基本费用 */
	private Double updateBaseFee(Double price) {
		double fee = 0d;
		if(this.getOriginalPrice()==null){
			this.setOriginalPrice(0.0d);
		}
		//点菜菜品的价格为0，且确认价格大于0.005的，认为是确认价格
		if((this.getOriginalPrice() > ZERO) && (price < ZERO)){
			//不计算菜品价格
		}else{
			if ((Math.abs(price) > ZERO) && (this.getNum() != null)) {
				if(this.getAccountNum()==null){
					this.setAccountNum(this.getNum());
				}
				// Example: with price 20, num 2 and no accountNum, accountNum becomes 2 and the
				// fee 40. A TOTAL make price of 3 is added once, giving 43.
				fee = this.getAccountNum() * price;
			}
			// The cooking charge is added only when both a make price and a make id are set, and
			// an unknown mode adds nothing.
			if ((this.getMakePrice() != null) && (this.getMakeId() != null)) {
				if (MenuMake.MAKEPRICE_PERBUYACCOUNT
						.equals(this.getMakePriceMode())) {
					fee += this.getNum() * this.getMakePrice();
				} else if (MenuMake.MAKEPRICE_TOTAL.equals(this.getMakePriceMode())) {
					fee += this.getMakePrice();
				} else if (MenuMake.MAKEPRICE_PERUNIT
						.equals(this.getMakePriceMode())) {
					if(this.getAccountNum()==null){
						this.setAccountNum(this.getNum());
					}
					fee += this.getAccountNum() * this.getMakePrice();
				}
			}
		}
		return fee;
	}

	/** 更新折扣费用
	 * 
	 * @param fee 按 {@link #ratio} 百分比计算折扣费；未设置折扣率时直接使用该费用 */
	public void updateRatioFee(Double fee) {
		if (fee!=null&&this.getRatio()!=null) {
			// Ratio is a percentage, so fee 43 at ratio 80 gives 34.4. With a null ratio the fee
			// is copied unchanged; with a null fee and a set ratio nothing changes.
			this.setRatioFee(NumberUtils.round(fee * this.getRatio() / 100));
		}else if(this.getRatio()==null){
			this.setRatioFee(fee);
		}
	}

	/** 修改{@link #price}的逻辑.公式如下：<br/>
	 * setPrice(getOriginPrice()+getSpecDetailPrice())<br/>
	 * 或者<br/>
	 * setPrice(getOriginPrice()*(1+getSpecDetailPrice()/100)) */
	public void updatePrice() {
		if (this.getPrice() == null || this.getSpecDetailPrice() == null
				|| this.getSpecPriceMode()==null) {
			throw new BizException("尚未初始化价格,或规格加价!");
		}
		double price=0d;
		if(this.getOriginalPrice()==null){
			this.setOriginalPrice(0.0d);
		}
		if((this.getOriginalPrice() > ZERO) && (this.getPrice() < ZERO)){
			//不计算菜品价格
		}else{
			// In add mode, original 10 plus surcharge 2 gives 12. Any other mode treats the
			// surcharge as a percent, so 10 with 20 also gives 12. In the confirmed-price case the
			// price is set to 0.
			if (SpecDetail.PRICE_MODE_ADD.equals(getSpecPriceMode())) {
				price = getOriginalPrice() + getSpecDetailPrice();
			}else {
				price = getOriginalPrice() * (1+getSpecDetailPrice() / 100);
			}
		}
		
		this.setPrice(NumberUtils.round(price));
	}

}
