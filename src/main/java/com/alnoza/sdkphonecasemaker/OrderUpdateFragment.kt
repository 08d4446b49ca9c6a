package com.alnoza.sdkphonecasemaker

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoza.modelpojo.OrderTrackerK
import com.alnoza.stylebaby.MainCustomFragment
import com.alnoza.stylebaby.adapter.OrderInfoDetails
import com.alnoza.stylebaby.api.ApiClient
import com.alnoza.stylebaby.api.ApiInterface
import com.alnoza.viewadapter.OrderUpdateAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The signed-in user's orders under the title ARG_SUPPORTITEM, each with the one action ARG_ACTION names
 * (0 cancel, 1 return, any other track). A cancel or return goes to the server and the list reloads; track
 * opens the order's tracker.
 */
class OrderUpdateFragment : MainCustomFragment(), OrderUpdateAdapter.OrderUpdateInterface {
    private var actionType = 2
    private var trackers: List<OrderTrackerK> = ArrayList()
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionType = requireArguments().getInt(ARG_ACTION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sdk_orders_fragment, container, false)
        view.findViewById<TextView>(R.id.ordersTitle).text = requireArguments().getString(ARG_SUPPORTITEM)
        recyclerView = view.findViewById(R.id.ordersRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        load()
        return view
    }

    private fun load() = loadOrders(this) { orders, trackers ->
        this.trackers = trackers
        recyclerView?.adapter = OrderUpdateAdapter(requireActivity(), orders, this, actionType)
    }

    override fun takeAction(action: OrderInfoDetails, type: Int, position: Int) {
        when (type) {
            0 -> updateOrder(this, "cancel", action) { load() }
            1 -> updateOrder(this, "return", action) { load() }
            else -> openTracker(this, trackers[position])
        }
    }

    companion object {
        private const val ARG_ACTION = "action"
        private const val ARG_SUPPORTITEM = "supportItem"

        @JvmStatic
        fun newInstance(action: Int, supportItem: String) = OrderUpdateFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_ACTION, action)
                putString(ARG_SUPPORTITEM, supportItem)
            }
        }

        private fun api() = ApiClient.getDApiClient().create(ApiInterface::class.java)

        private fun email(fragment: Fragment) =
            PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).getString("userEmailID", "")!!

        /**
         * Fetches the signed-in user's orders. Each order of the answer also carries its tracker fields, so the
         * same answer is read as the orders and as their trackers, in the same order.
         */
        internal fun loadOrders(fragment: Fragment, then: (ArrayList<OrderInfoDetails>, List<OrderTrackerK>) -> Unit) =
            send(fragment, api().getOrderList(hashMapOf("emailId" to email(fragment)))) { body ->
                then(Gson().fromJson(body, object : TypeToken<ArrayList<OrderInfoDetails>>() {}.type),
                    Gson().fromJson(body, object : TypeToken<List<OrderTrackerK>>() {}.type))
            }

        /** Sends the cancel or return of the order, shows the server's message, then runs then. */
        internal fun updateOrder(fragment: Fragment, action: String, order: OrderInfoDetails, then: () -> Unit) =
            send(fragment, api().updateOrder(action, hashMapOf("emailId" to email(fragment), "order_id" to order.order_id))) {
                Toast.makeText(fragment.activity, JSONObject(it).getString("message"), Toast.LENGTH_SHORT).show()
                then()
            }

        internal fun openTracker(fragment: Fragment, tracker: OrderTrackerK) =
            (fragment.activity as PhoneSDKMainActivity).show(OrderTrackerFragment.newInstance(tracker),
                OrderTrackerFragment.NAME_TAG)

        /** Hands on the answer's text while the fragment is still shown; a failed call shows "Please try again". */
        private fun send(fragment: Fragment, call: Call<ResponseBody>, then: (String) -> Unit) =
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (!fragment.isAdded) return
                    if (response.isSuccessful) then(response.body()!!.string()) else onFailure(call, Exception())
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (fragment.isAdded) Toast.makeText(fragment.activity, "Please try again", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
