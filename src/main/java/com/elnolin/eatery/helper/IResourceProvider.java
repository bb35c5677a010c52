/*
 * Supplies the stream that DBHelper copies into the database file and closes after copying.
 */
package com.elnolin.eatery.helper;

import java.io.InputStream;

public interface IResourceProvider {
	
	InputStream getResource();

}
