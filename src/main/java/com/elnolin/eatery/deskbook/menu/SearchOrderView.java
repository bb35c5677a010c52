/*
 * Filters the cached seats to those whose code contains a keyword and shows the matches twelve to
 * a page, using the seat items inherited from AbstractSearchView. confirmInput runs the search,
 * and loadSeatData works out the page count and goes back to page one. moveToPage and fillSeatData
 * then redraw a single page, while refreshPageNoStatus keeps the previous and next buttons and the
 * page label in step with pageNo and pageCount. Cancelling hides this view and asks the owning
 * SeatBook to show its seat panel again.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.menu.item.SeatItem;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchOrderView extends AbstractSearchView {
    private List<Seat> seats;

    private int pageCount = 1;

    private int pageNo = 1;

    private IBaseService baseService;

    public SearchOrderView(DeskBookApplication application,
                           LayoutInflater inflater, SeatBook seatBook) {
        super(application, inflater, seatBook);

        baseService = platform.getBeanFactory().getBean(IBaseService.class);
        init();
    }

    @Override
    public void initMainView() {
        super.initMainView();

        // Hands the search view to SeatBook, which adds it to its seat view container so it covers
        // the same area as the seat panel.
        seatBook.addSearchOrderView(searchView);
    }

    @Override
    public void confirmInput() {
        if (!inputValidated()) {
            return;
        }

        String keyword = String.valueOf(searchTxt.getText());
        // The result replaces the whole list; a null result or no matches makes loadSeatData show
        // a single empty page.
        seats = getSeatBySearch(keyword);

        loadSeatData();
    }


    /**
     * Returns null when the cache has no seats, otherwise a list that may be empty, holding each
     * seat whose code contains the keyword; a null code never matches.
     */
    List<Seat> getSeatBySearch(String keyword) {
        List<Seat> seats = cacheService.getAllSeats();

        if (seats == null || seats.isEmpty()) {
            return null;
        }

        List<Seat> list = new ArrayList<Seat>();
        for (int i = 0; i < seats.size(); i++) {
            String code = seats.get(i).getCode();

            if (StringUtils.contains(code, keyword)) {
                list.add(seats.get(i));
            }
        }

        return list;

    }

    @Override
    protected void moveToPage(int step) {
        pageNo += step;
        fillSeatData();
    }

    private void loadSeatData() {
        resetSeatView();
        // 无查询数据
        if (seats == null || seats.size() <= 0) {
            pageCount = 1;
            pageNo = 1;

            refreshPageNoStatus();

            return;
        }

        // 分页处理，每页12个桌位
        if (seats.size() % 12 == 0) {
            pageCount = seats.size() / 12;
        } else {
            pageCount = seats.size() / 12 + 1;
        }
        pageNo = 1;

        fillSeatData();
    }

    private void fillSeatData() {
        resetSeatView();

        refreshPageNoStatus();

        // 加载当前页数据
        int limit;
        // Example for page 3 of 25 seats: 36 is not below 25, so limit is 25 and only seat 24 is
        // drawn, into seat item 0.
        if (pageNo * 12 < seats.size()) {
            limit = pageNo * 12;
        } else {
            limit = seats.size();
        }

        for (int i = (pageNo - 1) * 12; i < limit; i++) {
            int index = i - (pageNo - 1) * 12;
            SeatItem seatItem = seatItems.get(index);
            seatItem.initWithSeatData(seats.get(i));
        }
    }

    private void refreshPageNoStatus() {
        showPageNoContainer();

        if (pageNo == 1) {
            prevBtn.setVisibility(View.INVISIBLE);
        } else {
            prevBtn.setVisibility(View.VISIBLE);
        }
        // With a single page both buttons end up hidden, since pageNo equals both 1 and pageCount.
        if (pageNo == pageCount) {
            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            nextBtn.setVisibility(View.VISIBLE);
        }

        // Label has the form current/total, for example 2/3.
        setPageNoInfo(new StringBuilder(String.valueOf(pageNo)).append("/")
                .append(pageCount).toString());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // resetSeatView runs on every show and hide, not only when a new search loads.
        resetSeatView();
    }


    @Override
    protected void cancelSearch() {
        setVisibility(View.INVISIBLE);
        seatBook.showSeatView();
    }

}
