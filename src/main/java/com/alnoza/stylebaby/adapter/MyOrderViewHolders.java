/*
 * Holds the views of one order row, each looked up once by id when the holder is made, so that
 * binding a recycled row reuses them instead of searching the view tree again.
 */
package com.alnoza.stylebaby.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;

/**
 * The views of one order row (layout myorder_item).
 */
public class MyOrderViewHolders extends RecyclerView.ViewHolder {
    public TextView order_price_mo, order_no_txt_mo, order_date_mo, order_status_mo, track_order;
    public View order_cancel_btn, order_view_btn, view_details_ly;

    /**
     * findViewById returns null for an id that the inflated row lacks, so each field can be used
     * only when the row's layout has that view.
     */
    public MyOrderViewHolders(View itemView) {
        super(itemView);
        order_price_mo = itemView.findViewById(R.id.order_price_mo);
        order_no_txt_mo = itemView.findViewById(R.id.order_no_txt_mo);
        order_date_mo = itemView.findViewById(R.id.order_date_mo);
        order_status_mo = itemView.findViewById(R.id.order_status_mo);
        track_order = itemView.findViewById(R.id.track_order);
        order_cancel_btn = itemView.findViewById(R.id.order_cancel_btn);
        order_view_btn = itemView.findViewById(R.id.order_view_btn);
        view_details_ly = itemView.findViewById(R.id.view_details_ly);
    }
}
