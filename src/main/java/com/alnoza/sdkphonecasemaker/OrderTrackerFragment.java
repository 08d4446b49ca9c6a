/*
 * Shows the progress of one order as a vertical list of tracking steps, built from the status
 * fields of an OrderTrackerK passed in as a parcelable argument. In onAttach the host is checked
 * for TrackerInterface, and onCreate then reads the order back. onCreateView sets up the list, the
 * adapter and the close button, then calls getTracker to fill the list the adapter already holds.
 * Tapping the close icon notifies the host, and onDetach drops the listener and empties the list.
 */
package com.alnoza.sdkphonecasemaker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.OrderTrackerK;
import com.alnoza.modelpojo.TrackerDetails;
import com.alnoza.viewadapter.TrackerDetailAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderTrackerFragment extends Fragment {
    private static final String ARG_ORDER = "ORDER";
    public static final String NAME_TAG = "OrderTrackerFragment";

    private OrderTrackerK orderTracker;
    List<TrackerDetails> mList;
    View view;
    RecyclerView recyclerView;
    TextView txt_track_order_id;
    ImageView img_tracker_close;
    TrackerDetailAdapter adapter;
    TrackerInterface mListener;

    /**
     * Step messages are indexed by tracker id: 0 to 6 follow the normal path to delivery, 7 is the
     * undelivered case and has the ndr text appended, and 8 is the return case.
     */
    String msg[] = {"Order Pending","Order Confirmed, your photo editing going on","Your photo printing going on",
            "Your product ready to pack","your product is ready to get shipped","your product is dispatched/shipped",
            "Your product is delivered","Some problem with delivering the product-",
            "Failed to deliver your product, sending back"};

    public static OrderTrackerFragment newInstance(OrderTrackerK orderTracker) {
        OrderTrackerFragment fragment = new OrderTrackerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ORDER, orderTracker);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderTracker = getArguments().getParcelable(ARG_ORDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_order_tracker_recycler, container, false);

        recyclerView = view.findViewById(R.id.rcv_tracker_detail_list);
        txt_track_order_id = view.findViewById(R.id.txt_track_order_id);
        img_tracker_close = view.findViewById(R.id.img_tracker_close);
        // MessageFormat puts the order ID in place of {0}.
        txt_track_order_id.setText(MessageFormat.format("Tracking OrderID #{0}", orderTracker.getOrderID()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList = new ArrayList<>();
        // The adapter keeps this list instance, so getTracker changes it in place rather than
        // replacing it.
        adapter = new TrackerDetailAdapter(mList, getActivity());
        recyclerView.setAdapter(adapter);
        img_tracker_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCloseTrackerListener();
            }
        });
        getTracker();
        return view;
    }

    // Builds the tracking steps from the order's status fields
    private void getTracker() {
        // Reuses the same list so the adapter keeps seeing the rows.
        if(mList != null)
            mList.clear();
        else
            mList = new ArrayList<>();

        // A field value of "NA" marks a stage that has not happened. For an undelivered order,
        // seven rows are built. The third argument is true when that row's stage field is set. For
        // rows 1 to 5, the fourth argument is true when the flag names the previous row's stage;
        // for example, flag "printing" sets it on row 3, the packing step.
        if(orderTracker.getDelivered().equalsIgnoreCase("NA")) {
            mList.add(0, new TrackerDetails(0, msg[0], !orderTracker.getCustomerSupport().equalsIgnoreCase("NA"), false));

            mList.add(1, new TrackerDetails(1, msg[1], !orderTracker.getGraphics().equalsIgnoreCase("NA")
                    , orderTracker.getFlag().equalsIgnoreCase("customerSupport")));

            mList.add(2, new TrackerDetails(2, msg[2], !orderTracker.getPrinting().equalsIgnoreCase("NA")
                    , orderTracker.getFlag().equalsIgnoreCase("graphics")));

            mList.add(3, new TrackerDetails(3, msg[3], !orderTracker.getPackaging().equalsIgnoreCase("NA")
                    , orderTracker.getFlag().equalsIgnoreCase("printing")));

            mList.add(4, new TrackerDetails(4, msg[4], !orderTracker.getReadytoDispatch().equalsIgnoreCase("NA")
                    , orderTracker.getFlag().equalsIgnoreCase("packaging")));

            mList.add(5, new TrackerDetails(5, msg[5], !orderTracker.getIntransit().equalsIgnoreCase("NA")
                    , orderTracker.getFlag().equalsIgnoreCase("readytoDispatch")));

            // Row 6 depends on the flag: "ndr" gives id 7 with the ndr text appended, "rts" gives
            // id 8, and any other flag gives the delivered step with id 6.
            if (orderTracker.getFlag().equalsIgnoreCase("ndr")) {
                mList.add(6, new TrackerDetails(7, msg[7] + orderTracker.getNdr(), !orderTracker.getNdr().equalsIgnoreCase("NA")
                        , false));
            } else if (orderTracker.getFlag().equalsIgnoreCase("rts")) {
                mList.add(6, new TrackerDetails(8, msg[8], !orderTracker.getRts().equalsIgnoreCase("NA"), false));
            } else {
                mList.add(6, new TrackerDetails(6, msg[6], !orderTracker.getDelivered().equalsIgnoreCase("NA"), false));
            }
        }else {
            // Once delivered, only two rows are shown: the confirmation and the delivered message.
            mList.add(0, new TrackerDetails(0, "Order confirmed", !orderTracker.getCustomerSupport().equalsIgnoreCase("NA"), false));
            mList.add(1, new TrackerDetails(1, msg[6], !orderTracker.getDelivered().equalsIgnoreCase("NA"), false));
        }
        // Needed because rows were added to the list the adapter already holds.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host does not implement TrackerInterface, so mListener is set whenever
        // onAttach returns normally.
        if (context instanceof TrackerInterface) {
            mListener = (TrackerInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSDKPreviewFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears the rows and refreshes the adapter so no stale steps stay on screen.
        if(mList != null && mList.size() > 0)
            mList.clear();
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    public interface TrackerInterface {
        void onCloseTrackerListener();
    }
}
