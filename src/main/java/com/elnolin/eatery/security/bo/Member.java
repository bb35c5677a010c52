/*
 * Member record whose card password is the MD5 of the entity id plus a fixed suffix; a null entity
 * id throws.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.eatery.security.bo.base.BaseMember;
import com.elnolin.embed.util.MD5;

public class Member extends BaseMember {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 获取会员卡密码
	 */
	public String getCardEntityPassword() {
		StringBuilder password = new StringBuilder(this.getEntityId())
				.append("PLACEHOLDER_SALT");
		return MD5.encode(password.toString());
	}
}
