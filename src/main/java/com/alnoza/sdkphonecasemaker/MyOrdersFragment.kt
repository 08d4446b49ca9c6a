package com.alnoza.sdkphonecasemaker

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoza.modelpojo.OrderTrackerK
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.adapter.MyOrderAdapter
import com.alnoza.stylebaby.adapter.OrderInfoDetails

/**
 * My orders: the signed-in user's orders. View shows an order in a dialog, track opens its tracker, cancel
 * sends the cancel request and reloads the list.
 */
class MyOrdersFragment : MainCustomFragment(), MyOrderAdapter.MyOrderViewHoldersInterface {
    private var orders: List<OrderInfoDetails> = ArrayList()
    private var trackers: List<OrderTrackerK> = ArrayList()
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sdk_orders_fragment, container, false)
        view.findViewById<TextView>(R.id.ordersTitle).text = "My orders"
        recyclerView = view.findViewById(R.id.ordersRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        load()
        return view
    }

    private fun load() = OrderUpdateFragment.loadOrders(this) { orders, trackers ->
        this.orders = orders
        this.trackers = trackers
        val metrics = resources.displayMetrics
        recyclerView?.adapter = MyOrderAdapter(activity, this, orders, metrics.heightPixels, metrics.widthPixels)
    }

    override fun viewOrderDetails(posit: Int) {
        val order = orders[posit]
        AlertDialog.Builder(activity).setTitle("Order # " + order.order_id)
            .setMessage("Date: ${order.date}\nTotal: ${order.totalPrice}\nStatus: ${order.status}")
            .setPositiveButton("OK", null).show()
    }

    override fun trackOrderByPosition(posit: Int) = OrderUpdateFragment.openTracker(this, trackers[posit])

    override fun CancelOrderByPosition(posit: Int) =
        OrderUpdateFragment.updateOrder(this, "cancel", orders[posit]) { load() }
}
