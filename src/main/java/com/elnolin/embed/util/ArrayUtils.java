package com.elnolin.embed.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组工具
 */
public class ArrayUtils {

	/**
	 * Returns a modifiable list of the array's items. A null array (a JSON null) gives an empty list.
	 */
	public static <T> List<T> arrayToList(T[] array) {
		if (array == null) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(Arrays.asList(array));
	}

}
