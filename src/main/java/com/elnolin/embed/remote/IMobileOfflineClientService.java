/*
 * Declares the local storage operations used by sync: saving downloaded records and locating the
 * cash data file.
 */
package com.elnolin.embed.remote;

import com.elnolin.bo.Base;
import com.elnolin.embed.remote.bo.ResultItem;

import java.io.File;
import java.util.List;

public interface IMobileOfflineClientService {
	void saveData(Object o);
	
	List<ResultItem> saveDatas(List<Base> bases);
	
	File packUploadData();
	
	File getUpdateData(int version);
	
	void clearUploadFiles();
	
	File getCashDataFile();
	
}
