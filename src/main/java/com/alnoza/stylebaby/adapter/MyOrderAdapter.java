/*
 * Binds a list of orders to rows showing the total, order number, formatted date and status, with
 * view, track and cancel buttons. The fragment passed in must implement
 * MyOrderViewHoldersInterface, and each button hands its row's position to that interface. All
 * three buttons, in every row and every adapter instance, share one static flag. After any
 * accepted click, further clicks are ignored until a background timer sets the flag back
 * delay_Order milliseconds later. Exceptions during binding are caught and printed, so a row can
 * be left partly filled.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderViewHolders> {
    private List<OrderInfoDetails> orderList;
    private Context context;
    MyOrderViewHoldersInterface viewHoldersInterface;
    int screenWidth = 0;
    int screenHeight = 0;

    public MyOrderAdapter(Context context, Fragment fragment, List<OrderInfoDetails> orderList, int screenHeight, int screenWidth) {
        this.orderList = orderList;
        this.context = context;
        // The cast throws ClassCastException if the fragment does not implement the interface, so
        // construction needs a fragment that does.
        viewHoldersInterface = (MyOrderViewHoldersInterface) fragment;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // ImageLoader.getInstance returns the library's single shared loader, and this line
        // initialises it with the default configuration each time an adapter is constructed.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Images shown with these options are cached in memory and on disk, and ic_stub is shown
        // while loading, for an empty URI and on failure.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
    }

    ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;


    @Override
    public MyOrderViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_item, parent, false);
        return new MyOrderViewHolders(layoutView);
    }

    @Override
    public int getItemCount() {
        return this.orderList != null ? this.orderList.size() : 0;
    }


    /**
     * Static, so one flag is shared by every adapter instance and every button; true means the
     * next click may be handled.
     */
    static boolean isOrderTimer_ = true;
    int delay_Order = 1000;


    @Override
    public void onBindViewHolder(MyOrderViewHolders holder, int position) {
        try {
            // posit is fixed at bind time and captured by all three listeners, so each callback
            // receives the position the row had when it was last bound.
            final int posit = holder.getAdapterPosition();
            // orderList holds OrderInfoDetails but the item is read as OrderInfo, so the former
            // must be a subtype of the latter.
            OrderInfo orderItem = orderList.get(posit);
            String price = orderItem.getTotalPrice();

            String orderNo = orderItem.getOrder_id();

            String status = orderItem.getStatus();

            holder.order_price_mo.setText("Total: " + price);
            holder.order_no_txt_mo.setText("Order # " + orderNo);
            String date = EditorConstant.getorderDateAsString(orderItem.getDate(), "dd/MM/yy", "yyyy-MM-dd hh:mm:ss");
            // A null result from the date conversion is shown as "-".
            holder.order_date_mo.setText("Date: " + (date != null ? date : "-"));
            holder.order_status_mo.setText("Status: " + status);

            if(orderItem.status.equals("usercanceled")){
                holder.order_cancel_btn.setVisibility(View.GONE);
            }

            holder.order_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a check-and-clear gate. The first click clears the flag, schedules
                    // the reset and then runs the callback. Any second click on any of the three
                    // buttons within delay_Order (1000 ms) finds the flag false and does nothing.
                    if (isOrderTimer_) {
                        isOrderTimer_ = false;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isOrderTimer_ = true;
                                // Cancelling the timer once its single task has run ends the
                                // timer's background thread.
                                timer.cancel();
                            }
                        }, delay_Order);

                        viewHoldersInterface.viewOrderDetails(posit);
                    }
                }
            });

            holder.track_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOrderTimer_) {
                        isOrderTimer_ = false;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isOrderTimer_ = true;
                                timer.cancel();
                            }
                        }, delay_Order);

                        viewHoldersInterface.trackOrderByPosition(posit);
                    }
                }
            });


            holder.order_cancel_btn.setVisibility(orderList.get(posit).isCancelOption()? View.VISIBLE: View.GONE);

            holder.order_cancel_btn.setVisibility(orderList.get(posit).getStatus().contains("usercanceled") ? View.GONE : View.VISIBLE);
            // "canceled" is a substring of "usercanceled", so this check covers both statuses. As
            // the last call on this button, it sets its final visibility for the row, so it also
            // keeps the button hidden for an order whose cancel option is off.
            holder.order_cancel_btn.setVisibility(!orderList.get(posit).isCancelOption() || orderList.get(posit).getStatus().contains("canceled") ? View.GONE : View.VISIBLE);
            // The track button is hidden for any status containing "canceled", and that includes
            // "usercanceled".
            holder.track_order.setVisibility(orderList.get(posit).getStatus().contains("canceled") ? View.GONE : View.VISIBLE);


            holder.order_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOrderTimer_) {
                        isOrderTimer_ = false;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isOrderTimer_ = true;
                                timer.cancel();
                            }
                        }, delay_Order);

                        viewHoldersInterface.CancelOrderByPosition(posit);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllData() {
        // getItemCount returns 0 for a null list, so a null list is left untouched.
        int size = getItemCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing index 0 size times empties the list front to back. For 3 orders it
                // removes three times, then a single range notification (0, 3) tells the
                // RecyclerView that all rows are gone.
                this.orderList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Implemented by the hosting fragment; each method receives the row position captured when the
     * row was bound.
     */
    public interface MyOrderViewHoldersInterface {
        void viewOrderDetails(int posit);

        void trackOrderByPosition(int posit);

        void CancelOrderByPosition(int posit);
    }
}
