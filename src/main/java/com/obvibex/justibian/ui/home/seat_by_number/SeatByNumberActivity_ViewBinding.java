/*
 * Fills SeatByNumberActivity's two view fields from the layout through Butter Knife helpers and
 * sends taps on the value text to readDetail through a debouncing listener. unbind reverses this
 * once; a second call throws.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class SeatByNumberActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private SeatByNumberActivity target;

    @UiThread
    public SeatByNumberActivity_ViewBinding(SeatByNumberActivity seat, View source) {
        super(seat, source);

        this.target = seat;

        seat.mSeatByNumberValueRv = Utils.findRequiredViewAsType(source, R.id.rv_seat_by_number, "field 'mSeatByNumberValueRv'", RecyclerView.class);
        // One view both fills the field and receives the listener, so it is looked up once and
        // kept in seatValueView for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_value, "field 'mSeatByNumberValue' and method 'readDetail'");
        seat.mSeatByNumberValue = Utils.castView(view, R.id.tv_value, "field 'mSeatByNumberValue'", VisionTextView.class);
        this.seatValueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                seat.readDetail();
            }
        });
    }

    @Override
    public void unbind() {
        SeatByNumberActivity seat = this.target;
        if (seat == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated unbind fails the check above.
        this.target = null;

        seat.mSeatByNumberValueRv = null;
        seat.mSeatByNumberValue = null;

        // Removes the listener so the view no longer calls into the activity after unbinding.
        this.seatValueView.setOnClickListener(null);
        this.seatValueView = null;
        super.unbind();
    }

    private View seatValueView;
}
