/*
 * Base for print data providers. Callers fill the shared title, print user, shop and shop detail
 * through the setters, then call write. write puts those four under fixed keys into the
 * PrintBuilder and hands over to the subclass's doWrite. Values set after write has run do not
 * reach that builder, and any value left unset is put as null.
 */
package com.elnolin.embed.service.share.print.provider;

import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.embed.print.template.PrintBuilder;

import java.io.Serializable;

/**
 * 打印数据提供者基类。模板中可用的公共数据：
 * title（单据标题）、printUser（打印操作员）、shop（门店）、shopDetail（门店详情），
 * 未设置的为null；子类在doWrite中放入各自的数据。
 */
public abstract class AbstractPrintDataProvider implements IPrintDataProvider, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private User printUser;

	private Shop shop;

	private ShopDetail shopDetail;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrintUser(User printUser) {
		this.printUser = printUser;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public void setShopDetail(ShopDetail shopDetail) {
		this.shopDetail = shopDetail;
	}

	@Override
	public void write(PrintBuilder printBuilder) {
		printBuilder.put("title", title);
		printBuilder.put("printUser", printUser);
		printBuilder.put("shop", shop);
		printBuilder.put("shopDetail", shopDetail);
		doWrite(printBuilder);
	}

	/**
	 * Adds the subclass's own entries. It is called once for each write call, after the four
	 * shared keys are already in the builder.
	 */
	protected abstract void doWrite(PrintBuilder printBuilder);
}
