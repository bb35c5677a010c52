/*
 * Contract for a bean container: look up instances by class, expose the sync and table-class
 * registries, and reload or initialise beans.
 */
package com.elnolin.eatery;

import com.elnolin.embed.regist.ISyncRegist;
import com.elnolin.embed.regist.TableClassRegist;

public interface BeanFactory {
	<T extends Object> T getBean(Class<T> classType);

	ISyncRegist getSyncRegist();

	TableClassRegist getTableClassRegist();

	void reload();

	<T extends Object> T addReload(T loadable);

	void initAdvanceBeans();
}
