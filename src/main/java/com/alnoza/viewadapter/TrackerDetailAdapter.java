/*
 * Lists order-tracker steps, one row per step, with a mark chosen from the step's done and current
 * flags and the step's message beside it.
 */
package com.alnoza.viewadapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.TrackerDetails;
import com.alnoza.sdkphonecasemaker.R;

import java.util.List;

/**
 * The steps of an order tracker, one row each: a tick for a step that has happened, a filled dot for
 * the step in progress (shown in bold), an empty dot otherwise.
 */
public class TrackerDetailAdapter extends RecyclerView.Adapter<TrackerDetailAdapter.TrackerViewHolder> {
    private final List<TrackerDetails> mList;
    private final FragmentActivity context;

    public TrackerDetailAdapter(List<TrackerDetails> mList, FragmentActivity context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public TrackerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the activity rather than the parent's context, so the activity's theme
        // styles the rows.
        return new TrackerViewHolder(LayoutInflater.from(context).inflate(R.layout.sdk_tracker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackerViewHolder holder, int position) {
        TrackerDetails step = mList.get(holder.getAdapterPosition());
        // isDone is tested first, so a step that is both done and current shows the tick, while
        // its message is still made bold below.
        holder.trackerStepMark.setText(step.isDone() ? "\u2714" : step.isCurrent() ? "\u25CF" : "\u25CB");
        holder.trackerStepMsg.setText(step.getMessage());
        // NORMAL is set explicitly so that a recycled row, bold for an earlier current step, goes
        // back to regular.
        holder.trackerStepMsg.setTypeface(null, step.isCurrent() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class TrackerViewHolder extends RecyclerView.ViewHolder {
        TextView trackerStepMark;
        TextView trackerStepMsg;

        TrackerViewHolder(View view) {
            super(view);
            trackerStepMark = view.findViewById(R.id.trackerStepMark);
            trackerStepMsg = view.findViewById(R.id.trackerStepMsg);
        }
    }
}
