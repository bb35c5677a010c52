/*
 * Provides the shared seat-search screen: an inflated layout with a small on-screen keyboard that
 * types into a search field, a fixed grid of seat slots, page controls, and search, clear and
 * return buttons. init() must run first, because it inflates the views, builds the grid and wires
 * the buttons that every other method uses. Subclasses fill the slots in seatItems and the page
 * text, and supply paging and cancel behaviour through moveToPage and cancelSearch. The search
 * button calls confirmInput.
 */
package com.elnolin.eatery.deskbook.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.SmallKeyboardView;
import com.elnolin.eatery.deskbook.menu.item.SeatItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractSearchView implements IViewComponent, IKeyboardInput {

    /**
     * The grid holds 6 slots per row times 2 rows, giving 12 SeatItem slots that initSeatView
     * creates once; the grid is never resized afterwards.
     */
    private static final int SEAT_NUM_PER_ROW = 6;
    private static final int SEAT_ROW_NUM = 2;

    protected View searchView;

    private LinearLayout keyboardContainer;
    private TableLayout seatGridView;
    private SmallKeyboardView keyboardView;
    protected TextView searchTxt;

    protected LinearLayout pageNoContainer;
    private TextView pageNoTxt;

    protected Button prevBtn;
    protected Button nextBtn;
    private Button searchBtn;

    private Button clearBtn;
    private Button returnBtn;

    private IExceptionHandler exceptionHandler;

    protected DeskBookApplication application;
    protected Platform platform;

    protected Activity context;
    protected LayoutInflater inflater;

    protected SeatBook seatBook;
    protected ICacheService cacheService;

    /**
     * All grid slots in row order: index 0-5 is the first row and 6-11 the second. Slots are
     * reused by setting or clearing their seat, never replaced.
     */
    protected List<SeatItem> seatItems;

    /**
     * Captures the current activity and the services at construction; no views exist until init()
     * is called.
     */
    public AbstractSearchView(DeskBookApplication application, LayoutInflater inflater, SeatBook seatBook) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = this.platform.getCurrentActivity();
        this.inflater = inflater;
        this.seatBook = seatBook;
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        this.exceptionHandler = this.application.getExceptionHandler();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    @Override
    public void initMainView() {
        short keyBoardStyle = 2;
        searchView = inflater.inflate(R.layout.select_seat_view, null);

        keyboardContainer = (LinearLayout) searchView.findViewById(R.id.keyword_container);
        seatGridView = (TableLayout) searchView.findViewById(R.id.seat_grid_view);
        // Passing this registers the view as the keyboard's input callback, and setInputItem then
        // sends the typed text into searchTxt.
        keyboardView = new SmallKeyboardView(application, inflater, keyboardContainer, keyBoardStyle,
                this);
        searchTxt = (TextView) searchView.findViewById(R.id.txt_search);
        keyboardView.setInputItem(searchTxt);

        pageNoContainer = (LinearLayout) searchView.findViewById(R.id.page_no_container);
        pageNoTxt = (TextView) searchView.findViewById(R.id.txt_page_no);

        prevBtn = (Button) searchView.findViewById(R.id.btn_prev);
        nextBtn = (Button) searchView.findViewById(R.id.btn_next);
        searchBtn = (Button) searchView.findViewById(R.id.btn_search);
        clearBtn = (Button) searchView.findViewById(R.id.btn_clear);
        returnBtn = (Button) searchView.findViewById(R.id.btn_return);

        // The grid can only be built after seatGridView has been looked up above.
        initSeatView();
    }

    /**
     * The prev, next and search listeners are wrapped in OnClickListenerProxy together with the
     * shared exception handler; the clear and return listeners are plain.
     */
    private void initButtonEvent() {

        prevBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls moveToPage with -1 here and with 1 for next; the subclass decides how that
                // value maps to a page.
                moveToPage(-1);
            }
        }, exceptionHandler));

        nextBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPage(1);
            }
        }, exceptionHandler));

        searchBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput();
            }
        }, exceptionHandler));

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });

    }

    /**
     * Empties the keyword, blanks every seat slot and hides the clear button, which returns the
     * view to its state before any input.
     */
    private void clearInput() {
        searchTxt.setText("");
        resetSeatView();
        clearBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the clear button visible only while the field holds non-blank text; for example, "  "
     * counts as blank and hides it.
     */
    @Override
    public void letterInput() {
        String input = String.valueOf(searchTxt.getText());
        if (StringUtils.isNotBlank(input)) {
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    protected void setPageNoInfo(String pageNoInfo) {
        pageNoTxt.setText(pageNoInfo);
    }

    /**
     * True only when the keyword has non-blank text; subclasses can check this before they search.
     */
    protected boolean inputValidated() {
        String keyword = String.valueOf(searchTxt.getText());
        return StringUtils.isNotBlank(keyword);
    }

    public void clearSearchKeyword() {
        searchTxt.setText("");
    }

    protected void showPageNoContainer() {
        pageNoContainer.setVisibility(View.VISIBLE);
    }

    protected void hidePageNoContainer() {
        pageNoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Any visibility change, showing or hiding, also clears the keyword and hides the page
     * indicator, so the view reopens without old input. Seat slots are left as they are.
     */
    @Override
    public void setVisibility(int visibility) {
        clearSearchKeyword();
        hidePageNoContainer();
        this.searchView.setVisibility(visibility);
    }

    /**
     * Creates SEAT_ROW_NUM rows of SEAT_NUM_PER_ROW slots, each starting invisible, and appends
     * every slot to both the table row and seatItems in the same order.
     */
    private void initSeatView() {
        this.seatItems = new ArrayList<SeatItem>();
        for (int i = 0; i < SEAT_ROW_NUM; i++) {

            TableRow row = new TableRow(context);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);

            for (int j = 0; j < SEAT_NUM_PER_ROW; j++) {
                // Initial views
                SeatItem seatItem = new SeatItem(seatBook, inflater);
                seatItem.setVisibility(View.INVISIBLE);
                row.addView(seatItem.getSeatView());
                seatItems.add(seatItem);
            }

            seatGridView.addView(row);
        }
    }

    /**
     * Hides every slot and detaches its seat, keeping the slots for reuse.
     */
    protected void resetSeatView() {
        for (int i = 0; i < seatItems.size(); i++) {
            seatItems.get(i).setVisibility(View.INVISIBLE);
            seatItems.get(i).setSeat(null);
        }
    }

    /**
     * Resets the status of each slot and maps seat id to slot for the slots that currently hold a
     * seat; a later slot with the same id overwrites the earlier entry.
     */
    private Map<String, SeatItem> buildSeatItemMap() {
        Map<String, SeatItem> seatItemMap = new HashMap<String, SeatItem>();
        for (int i = 0; i < seatItems.size(); i++) {
            seatItems.get(i).resetStatus();
            if (seatItems.get(i).getSeat() != null) {
                seatItemMap.put(seatItems.get(i).getSeat().getId(), seatItems.get(i));
            }
        }
        return seatItemMap;
    }

    protected abstract void cancelSearch();

    protected abstract void moveToPage(int pageNo);

}
