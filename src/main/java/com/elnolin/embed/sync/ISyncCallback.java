/*
 * Receives progress from a sync run: messages, total and received record counts, errors, and the
 * end of the run.
 */
package com.elnolin.embed.sync;

/**
 * 同步过程回调
 */
public interface ISyncCallback {

	void showMsg(String message);

	void setTotalRecord(int allSize);

	void endSync();

	void addRecievedSize(int size);

	void onError(String ems);

	void onUnusedError(String ems);
}
