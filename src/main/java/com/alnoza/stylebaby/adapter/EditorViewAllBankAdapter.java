/*
 * Shows banks or wallets as radio-button rows. The selection lives only in selectedIndex. A tap
 * stores the tapped position, redraws every row through notifyDataSetChanged so exactly that radio
 * is checked, then hands the item and the list's type tag to the listener. The type is fixed at
 * construction, so one adapter serves one kind of list.
 */
package com.alnoza.stylebaby.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.gateway.BankWalletlistItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Banks or wallets to pay with. One row is selected at a time (selectedIndex, -1 for none); a tap
 * selects the row and reports it with the list's type.
 */
public class EditorViewAllBankAdapter extends RecyclerView.Adapter<EditorViewAllBankAdapter.BankViewHolder> {
    private final List<BankWalletlistItem> bankList;
    private final EditorViewAllBankAdapterInterface listener;
    private int selectedIndex;
    private final String type;
    private final ImageLoader imageLoader;

    public EditorViewAllBankAdapter(FragmentActivity activity, List<BankWalletlistItem> bankList,
                                    EditorViewAllBankAdapterInterface listener, int selectedIndex, String type) {
        this.bankList = bankList;
        this.listener = listener;
        // A starting value outside 0 to size-1, such as -1, leaves every radio unchecked until the
        // first tap.
        this.selectedIndex = selectedIndex;
        this.type = type;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_bank_wallet_item, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BankViewHolder holder, int position) {
        BankWalletlistItem bank = bankList.get(position);
        holder.name.setText(bank.getName());
        // The checked state is set from selectedIndex on every bind, so a recycled RadioButton
        // never keeps an earlier row's check.
        holder.name.setChecked(position == selectedIndex);
        imageLoader.displayImage(bank.getImgUrl(), holder.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // still matches the row after items above it have moved.
                selectedIndex = holder.getAdapterPosition();
                // Rebinding all rows is what unchecks the row that was selected before.
                notifyDataSetChanged();
                // The type string passed in the constructor is reported as is, so the listener can
                // tell which list the choice came from.
                listener.selectBankOrWallet(bankList.get(selectedIndex), type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        RadioButton name;

        BankViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.bank_item_logo);
            name = view.findViewById(R.id.bank_item_name);
        }
    }

    public interface EditorViewAllBankAdapterInterface {
        void selectBankOrWallet(BankWalletlistItem selectedBankWallet, String type);
    }
}
