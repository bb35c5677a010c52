/*
 * Shows one table seat as a named button and passes clicks to its SeatBook. The full constructor
 * binds a seat at once. The two-argument constructor only builds and wires the view, and a seat is
 * bound later with initWithSeatData, which also makes the view visible. Clicks go through
 * OnClickListenerProxy to itemSelect, which calls SeatBook.seatItemSelect with this item.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.SeatBook;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class SeatItem implements IViewItem {
	private View seatView;
	private LinearLayout seatContainer;
	private TextView seatName;
	private Button seatBtn;

	private IExceptionHandler exceptionHandler;
	private DeskBookApplication application;
	private SeatBook seatBook;

	private Seat seat;
	/**
	 * status starts at 1, and resetStatus sets it back to 1.
	 */
	private short status = 1;

	public SeatItem(DeskBookApplication application, SeatBook seatBook,
			LayoutInflater inflater, Seat seat) {
		this.application = application;
		// The handler is read before initButtonEvent, which passes it to the click proxy.
		this.exceptionHandler = this.application.getExceptionHandler();
		// The views must exist and the seat must be set before init, because init writes the
		// seat's name into seatName.
		initParameters(seatBook, inflater);
		this.seat = seat;
		init();
		initButtonEvent();
	}

	/**
	 * This builds an empty item with no seat, so init is not called here; initWithSeatData fills
	 * it later.
	 */
	public SeatItem(SeatBook seatBook, LayoutInflater inflater) {
		initParameters(seatBook, inflater);
		initButtonEvent();
	}

	private void initParameters(SeatBook seatBook, LayoutInflater inflater) {
		this.seatBook = seatBook;

		seatView = inflater.inflate(R.layout.seat_item, null);
		seatContainer = (LinearLayout) seatView
				.findViewById(R.id.seat_container);
		seatName = (TextView) seatView.findViewById(R.id.seat_name);
		seatBtn = (Button) seatView.findViewById(R.id.seat_btn);
	}

	@Override
	public void init() {
		initDataView();
	}

	@Override
	public void itemSelect() {
		seatBook.seatItemSelect(this);
	}

	public void initButtonEvent() {
		seatBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemSelect();
					}
				}, exceptionHandler));
	}

	public void initWithSeatData(Seat seat) {
		this.seat = seat;
		initDataView();

		// A reused item is made visible again once new seat data is bound.
		setVisibility(View.VISIBLE);
	}

	private void initDataView() {
		// seat must not be null here.
		seatName.setText(this.seat.getName());
	}

	public void setSelected(boolean selected) {
		if (selected) {
			seatBtn.setBackgroundResource(R.drawable.btn_item_selected);
		} else {
			// Resource id 0 removes the button's background.
			seatBtn.setBackgroundResource(0);
		}
	}

	public void resetStatus() {
		this.status = 1;
		// Restores the unopened look together with status 1, so the status and the background stay
		// in step.
		seatContainer.setBackgroundResource(R.drawable.btn_item_table_unopen);
		seatBtn.setBackgroundResource(0);
	}

	public View getSeatView() {
		return seatView;
	}

	public Seat getSeat() {
		return seat;
	}

	public void setSeat(Seat seat) {
		this.seat = seat;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	@Override
	public void setVisibility(int visibility) {
		seatView.setVisibility(visibility);
	}
}
