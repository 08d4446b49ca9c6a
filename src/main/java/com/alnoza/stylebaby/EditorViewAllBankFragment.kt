package com.alnoza.stylebaby

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoza.stylebaby.adapter.EditorViewAllBankAdapter
import com.alnoza.stylebaby.gateway.BankWalletlistItem

/**
 * Shared by newInstance and onCreate. Both must use the same key or the list and type are lost.
 */
internal const val ARG_LIST = "bankWalletList"
internal const val ARG_TYPE = "Type"

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [EditorViewAllBankFragment.OnViewAllBankInteractionListener] interface
 * to handle interaction events.
 * Use the [EditorViewAllBankFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class EditorViewAllBankFragment : MainCustomFragment(),
        EditorViewAllBankAdapter.EditorViewAllBankAdapterInterface {
    /**
     * Replaced in onCreate by the list from the arguments.
     */
    private var mBankList: MutableList<BankWalletlistItem?> =
            ArrayList<BankWalletlistItem?>()
    private var pType: String? = null
    lateinit var mview_: View
    private var listener: OnViewAllBankInteractionListener? = null
    private var mBankAdapter: EditorViewAllBankAdapter? = null
    private var viewAllRcView: RecyclerView? = null
    var vAllBtn: Button? = null
    private var selectedPaymentDetails: BankWalletlistItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws when arguments exist but carry no ARG_LIST entry.
            mBankList = it.getParcelableArrayList<BankWalletlistItem>(
                    ARG_LIST
            )!!
            pType = it.getString(ARG_TYPE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mview_ = inflater.inflate(R.layout.editor_view_all_bank_fragment, container, false)
        // Any failure below is only printed. The view is still returned, possibly without its
        // adapter or button listener.
        try {
            // Swallow clicks on the background so they don't reach views underneath
            mview_.findViewById<ConstraintLayout>(R.id.viewAllParent_ly)
                    .setOnClickListener(View.OnClickListener { v: View? -> })
            viewAllRcView = mview_.findViewById<RecyclerView>(R.id.viewAllRcView)
            // Passing this makes the adapter call selectBankOrWallet when a row is picked.
            mBankAdapter = EditorViewAllBankAdapter(
                    activity!!,
                    mBankList,
                    this,
                    -1,
                    "BANK"
            )
            if (viewAllRcView != null) {
                viewAllRcView!!.setLayoutManager(
                        LinearLayoutManager(
                                mview_.getContext()
                        )
                )
            }
            if (viewAllRcView != null) {
                viewAllRcView!!.setAdapter(mBankAdapter)
            }
            vAllBtn = mview_.findViewById<Button>(R.id.vAllBtn)
            if (vAllBtn != null) {
                // Taps do nothing until a row is selected or while no listener is attached.
                // pType!! throws if ARG_TYPE was absent.
                vAllBtn!!.setOnClickListener(View.OnClickListener { v: View? ->
                    if (selectedPaymentDetails != null && listener != null) {
                        listener!!.onBankOrWalletSelected(selectedPaymentDetails!!, pType!!)
                    }
                })
            }
            if (mBankAdapter != null) {
                mBankAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mview_
    }

    /**
     * The host context must implement the listener. Otherwise attaching fails at once instead of
     * later on a button tap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnViewAllBankInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnViewAllBankInteractionListener")
        }
    }

    /**
     * Dropping the listener stops the fragment from holding the detached host. The null check
     * ignores later taps.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnViewAllBankInteractionListener {
        fun onBankOrWalletSelected(bankOrWallet: BankWalletlistItem?, pType: String?)
    }

    /**
     * Each selection replaces the previous one, so only the last pick is sent when the button is
     * tapped.
     */
    override fun selectBankOrWallet(selectedBankWallet: BankWalletlistItem, type: String) {
        selectedPaymentDetails = selectedBankWallet
        if (vAllBtn != null) {
            vAllBtn!!.isEnabled = true
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param ipList Parameter 1.
         * @return A new instance of fragment EditorViewAllBankFragment.
         */
        @JvmStatic
        fun newInstance(
                ipList: ArrayList<BankWalletlistItem>,
                type: String
        ): EditorViewAllBankFragment {
            val fragment = EditorViewAllBankFragment()
            val args = Bundle()
            args.putParcelableArrayList(ARG_LIST, ipList)
            args.putString(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
