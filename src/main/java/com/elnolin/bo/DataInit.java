package com.elnolin.bo;

import android.database.Cursor;

/**
 * 
 * <p>
 * sqlite持久化object接口<br>
 * 方便进行对象的简数持久化, 无ORM技术
 * 
 */
public interface DataInit {
	/**
	 * 初始化
	 * 
	 * @param cursor
	 */
	public void init(Cursor cursor);
}
