package com.elnolin.eatery.deskbook;

/**
 * 进度回调
 *
 */
public interface IProgressCallBack {

    /**
     * Called once before the work starts, with the total amount (for a download, its length in
     * bytes, or -1 when unknown).
     */
    void setTotalCount(int total);

    /**
     * Called with the amount just done, not the running sum.
     */
    void stepProgress(int step);
}
