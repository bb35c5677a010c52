/*
 * Holds one page of a query result. Callers set the record count, the page size and the wanted
 * page, then call page() to derive the page count and use getFirstResult as the offset of the
 * first record to fetch. pageCount stays as it was until page() is called again.
 */
package com.elnolin.embed;

import java.util.List;

/**
 * 分页结果, showPage从1开始
 */
public class Page<T> {

    private int recordCount;

    private int pageSize;

    private int pageCount;

    /**
     * Pages count from 1, so the default 1 gives offset 0 in getFirstResult.
     */
    private int showPage = 1;

    private int showPageNum;

    private List<T> records;

    /**
     * 由记录数和每页大小计算总页数
     */
    public void page() {
        // Integer division rounds up: 25 records at 10 per page give (25+9)/10 = 3 pages, and a
        // page size of 0 or less gives 0 pages.
        pageCount = pageSize > 0 ? (recordCount + pageSize - 1) / pageSize : 0;
    }

    /**
     * 当前页第一条记录的偏移
     */
    public int getFirstResult() {
        // Page 3 at 10 per page starts at offset (3-1)*10 = 20.
        return (showPage - 1) * pageSize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getShowPage() {
        return showPage;
    }

    public void setShowPage(int showPage) {
        this.showPage = showPage;
    }

    public int getShowPageNum() {
        return showPageNum;
    }

    public void setShowPageNum(int showPageNum) {
        this.showPageNum = showPageNum;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
