/*
 * Holds paging state as four integers: an index, a total, a number and a size. Each setter returns
 * the same bean so calls can be chained, as in new PageBean().setPageIndex(1).setPageSize(20).
 */
package com.zenvavex.onekeyclean.cleanmore.framewrok.bean;

public class PageBean {
    private int pageIndex;
    private int pageTotal;
    private int pageNumber;
    private int pageSize;

    public int getPageIndex() {
        return pageIndex;
    }

    public PageBean setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PageBean setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public PageBean setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PageBean setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
}
