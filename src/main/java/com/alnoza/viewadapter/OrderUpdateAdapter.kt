/*
 * Lists orders with their total, number, formatted date and status, plus one action button. The
 * button's label and visibility come from actionType and the order's status. A click on it reports
 * the order, actionType and bound position through OrderUpdateInterface. The list passed in is
 * cast, not copied, so clearAllData empties the caller's own list.
 */
package com.alnoza.viewadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoza.stylebaby.R
import com.alnoza.stylebaby.adapter.MyOrderViewHolders
import com.alnoza.stylebaby.adapter.OrderInfoDetails
import com.alnoza.stylebaby.utils.EditorConstant

class OrderUpdateAdapter(val context: Context,
                         val mlist: List<OrderInfoDetails>, val mListener:OrderUpdateInterface,
                         val actionType:Int): RecyclerView.Adapter<MyOrderViewHolders>() {

    internal var orderList: ArrayList<com.alnoza.stylebaby.adapter.OrderInfoDetails>

    init {
        // The cast requires the caller to pass an ArrayList; any other List type throws here.
        orderList = mlist as ArrayList<com.alnoza.stylebaby.adapter.OrderInfoDetails>
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderViewHolders {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.myorder_item, parent, false)
        return MyOrderViewHolders(view)
    }

    override fun onBindViewHolder(holder: MyOrderViewHolders, tempPosition: Int) {

        val pos =  holder.adapterPosition
        val orderDetails = orderList[pos]

       holder.order_price_mo.text = "Total: " + orderDetails.totalPrice
        holder.order_no_txt_mo.text =  "Order # " + orderDetails.order_id


        // A null result from the date conversion is shown as "-".
        val orderDate : String? = EditorConstant.getorderDateAsString(orderDetails.date, "dd/MM/yy",
            "yyyy-MM-dd hh:mm:ss")

        holder.order_date_mo.text = "Date: " + (orderDate ?: "-")
        holder.order_status_mo.text = "Status: " + orderDetails.status

        // Only the exact status "usercanceled" hides the cancel button; other cancelled spellings
        // keep it visible.
        if(orderDetails.status == "usercanceled")
        {
            holder.order_cancel_btn.visibility = View.GONE
        }else{
            holder.order_cancel_btn.visibility = View.VISIBLE
        }

        holder.view_details_ly.visibility = View.GONE

        // Type 0 labels the button cancel and hides it for any status containing "canceled". Type
        // 1 labels it return and shows it only for processing or complete statuses. Any other type
        // labels it track and hides it like type 0. For example, status "usercanceled" with type 0
        // hides it.
        when(actionType)
        {
            0-> {
                holder.track_order.text = context.resources.getString(R.string.cancel_)

                holder.track_order.visibility = if(orderList[pos].status.contains("canceled"))
                {
                    View.GONE
                }else{
                    View.VISIBLE
                }
            }
            1->{
                holder.track_order.text = context.resources.getString(R.string.return_)
                holder.track_order.visibility =  if(orderList[pos].status.contains("processing")
                    || orderList[pos].status.contains("complete"))
                {
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            else->{
                holder.track_order.text = context.resources.getString(R.string.track_your_order)
                holder.track_order.visibility = if(orderList[pos].status.contains("canceled"))
                {
                    View.GONE
                }else{
                    View.VISIBLE
                }
            }
        }

        // The listener receives the position given to this bind, not a position read at click
        // time.
        holder.track_order.setOnClickListener {

            mListener.takeAction(orderDetails,actionType, tempPosition)

        }
    }

    override fun getItemCount(): Int {
        return this.orderList.size
    }

    /**
     * Removes from the head once per item, e.g. 5 removals for 5 orders, then sends one range
     * notification covering all of them.
     */
    fun clearAllData() {
        val size = itemCount

        if (size > 0) {
            for (i in 0 until size) {
                orderList.removeAt(0)
            }
            notifyItemRangeRemoved(0, size)
        }
    }

    /**
     * Implemented by the screen that performs the cancel, return or track action for the clicked
     * order.
     */
    interface OrderUpdateInterface
    {
        fun takeAction(action:OrderInfoDetails, type:Int, position:Int)
    }
}
