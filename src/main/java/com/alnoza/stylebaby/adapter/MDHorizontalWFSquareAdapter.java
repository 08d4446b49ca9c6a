/*
 * Shows a horizontal list of strings, each as text inside a square, circle-backed box sized from
 * the action bar height, with one position drawn as selected. The adapter keeps the selected
 * position itself. A tap moves the highlight by redrawing the old row and then the new one. It
 * then passes the tapped text, together with the parent ID and helper index given at construction,
 * to the parent adapter's interface, and shows the same text in a toast.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;

import java.util.List;

public class MDHorizontalWFSquareAdapter extends RecyclerView.Adapter<MDHorizontalWFSquareAdapter.WFViewHolder> {

    private List<String> horizontalList;
    private Context context;
    private MetaDataParentAdapter.MDParentAdapterInterface tSizeInterface;
    String parentID;
    private int actionBarHeight;
    /**
     * Index into horizontalList of the highlighted item; a tap both reads it, to redraw the old
     * row, and replaces it with the tapped row's position.
     */
    private int selected_position;
    private int parentAdapterHelperIndex;

    public MDHorizontalWFSquareAdapter(Context context, List<String> horizontalList, int actionBarHeight,
                                       MetaDataParentAdapter.MDParentAdapterInterface tSizeInterface,
                                       int selected_position, String parentID, int parentAdapterHelperIndex) {
        this.actionBarHeight = actionBarHeight;
        this.horizontalList = horizontalList;
        this.context = context;
        this.tSizeInterface = tSizeInterface;
        this.selected_position = selected_position;
        this.parentID = parentID;
        this.parentAdapterHelperIndex = parentAdapterHelperIndex;
    }

    @Override
    public WFViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_item_child_recycler, parent, false);
        return new WFViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WFViewHolder holder, final int position) {
        // The leading empty string makes this string concatenation rather than int addition, so
        // helper index 2 at position 5 gives the tag "25", not 7.
        holder.itemView.setTag("" + parentAdapterHelperIndex + holder.getAdapterPosition());
        holder.itemView.setSelected(selected_position == position);
        holder.size_sel_item.setText(horizontalList.get(position));

        // The box side is three quarters of the action bar height, applied to both height and
        // width; for example 56 px gives (int) 42.0 = 42 px.
        holder.size_sel_item_ly.getLayoutParams().height = (int) ((actionBarHeight * 0.75));
        holder.size_sel_item_ly.getLayoutParams().width = (int) ((actionBarHeight * 0.75));

        holder.size_sel_item.setMaxWidth(actionBarHeight * 2);

        // Both branches set the text color and the background, so a recycled row that was once
        // selected does not keep the accent styling.
        if (selected_position == position) {
            holder.size_sel_item.setTextColor(context.getResources().getColor(R.color.editor_colorAccent));
            holder.size_sel_item_ly.setBackground(ContextCompat.getDrawable(context, R.drawable.editor_circle_selected));
        } else {
            holder.size_sel_item.setTextColor(context.getResources().getColor(R.color.editor_colorSecondaryText));
            holder.size_sel_item_ly.setBackground(ContextCompat.getDrawable(context, R.drawable.editor_circle));
        }
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


    class WFViewHolder extends RecyclerView.ViewHolder {
        TextView size_sel_item;
        RelativeLayout size_sel_item_ly;

        WFViewHolder(View view) {
            super(view);
            size_sel_item = view.findViewById(R.id.size_sel_item);
            size_sel_item_ly = view.findViewById(R.id.size_sel_item_ly);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing the old position before overwriting it, and the new one after, is
                    // what moves the highlight; getLayoutPosition gives the row as it is currently
                    // laid out.
                    notifyItemChanged(selected_position);
                    selected_position = getLayoutPosition();
                    notifyItemChanged(selected_position);

                    // The size reported is read back from the TextView, so it is the string bound
                    // from horizontalList for this row.
                    tSizeInterface.setWFSize(parentID, size_sel_item.getText().toString(), parentAdapterHelperIndex);
                    Toast.makeText(context, parentAdapterHelperIndex + "." + size_sel_item.getText().toString(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
