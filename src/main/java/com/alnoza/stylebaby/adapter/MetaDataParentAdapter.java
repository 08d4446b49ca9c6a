/*
 * Builds the options dialog's list with two view types: one option row per SelectedMetadataEntity
 * and, when isAddMoreOptionAvailable, one trailing button. Binding an option row fills its label
 * and image and gives its nested horizontal list a new chip adapter, preselected through
 * preselect. It also rebuilds one EditText per InputFormMDEntity and wires the remove button.
 * Typed text is written straight into those entities and chip choices go through mdInterface, so
 * getUpdateMetaData returns the same list, changed in place.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.sdkmodelpojo.InputFormMDEntity;
import com.alnoza.stylebaby.sdkmodelpojo.SelectedMetadataEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The option rows of the options dialog. A row shows its label and label image, its choices as
 * chips (types 0 and 1, through MDHorizontalWFSquareAdapter), one text field per form field, and a
 * remove button when it is a repeatable row ("1"). When repeatable rows exist, an "Add more" button
 * follows the last row. Choices, typing and the buttons are reported to the dialog.
 */
public class MetaDataParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_ADD_MORE = 1;

    private final Context context;
    private final ArrayList<SelectedMetadataEntity> mdList;
    private final MDParentAdapterInterface mdInterface;
    private final int actionBarHeight;
    private final boolean isAddMoreOptionAvailable;
    private final ImageLoader imageLoader;

    public MetaDataParentAdapter(FragmentActivity activity, Context context, ArrayList<SelectedMetadataEntity> mdList,
                                 MDParentAdapterInterface mdInterface, int actionBarHeight,
                                 boolean isAddMoreOptionAvailable) {
        this.context = context;
        this.mdList = mdList;
        this.mdInterface = mdInterface;
        this.actionBarHeight = actionBarHeight;
        this.isAddMoreOptionAvailable = isAddMoreOptionAvailable;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    /** The rows with the user's choices and typed values. */
    public List<SelectedMetadataEntity> getUpdateMetaData() {
        return mdList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position can pass the list's end, the extra slot from getItemCount: with 3 rows
        // and "Add more", positions 0 to 2 are options and 3 is the button.
        return position < mdList.size() ? TYPE_OPTION : TYPE_ADD_MORE;
    }

    @Override
    public int getItemCount() {
        return mdList.size() + (isAddMoreOptionAvailable ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD_MORE) {
            // Built in code with no layout file; its click handler is set once here because it
            // binds nothing per position.
            Button addMore = new Button(parent.getContext());
            addMore.setText("Add more");
            addMore.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdInterface.addMoreAction();
                }
            });
            // ViewHolder is abstract, so an empty anonymous subclass wraps the button.
            return new RecyclerView.ViewHolder(addMore) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_md_parent_item, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The "Add more" holder carries no data, so binding stops here for it.
        if (!(viewHolder instanceof OptionViewHolder)) {
            return;
        }
        final OptionViewHolder holder = (OptionViewHolder) viewHolder;
        final SelectedMetadataEntity md = mdList.get(position);
        holder.label.setText(md.getLabel());

        // An empty URL or "NA" in any case means the row has no label image.
        if (!md.getInputLabelImgURL().isEmpty() && !"NA".equalsIgnoreCase(md.getInputLabelImgURL())) {
            holder.labelImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(md.getInputLabelImgURL(), holder.labelImg);
        } else {
            holder.labelImg.setVisibility(View.GONE);
        }

        if (md.getType() == 0 || md.getType() == 1) {
            holder.chips.setVisibility(View.VISIBLE);
            // A new chip adapter is made on every bind, and preselect runs here, so each rebind
            // reports the preselected choice to mdInterface again.
            holder.chips.setAdapter(new MDHorizontalWFSquareAdapter(context, md.getJsonValue(), actionBarHeight,
                    mdInterface, preselect(md), md.getConfigID(), md.getAdapterHelperIndex()));
        } else {
            holder.chips.setVisibility(View.GONE);
        }

        // Holders are recycled, so earlier fields are cleared; without this the fields of several
        // rows would pile up in one row.
        holder.form.removeAllViews();
        for (final InputFormMDEntity field : md.getInputFormMDEntities()) {
            EditText input = new EditText(context);
            input.setHint(field.getInputLabel());
            // The text is set before the watcher is added, so filling in stored input does not
            // write it back.
            input.setText(field.getUserInputData());
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input is stored trimmed: "  Sam " is kept as "Sam" with userAddData true,
                    // and text of only spaces becomes "" with userAddData false.
                    field.setUserInputData(s.toString().trim());
                    field.setUserAddData(!field.getUserInputData().isEmpty());
                }
            });
            holder.form.addView(input);
        }

        // Only rows whose input mode value is exactly "1" can be removed.
        holder.remove.setVisibility("1".equals(md.getInputModeValues()) ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it still points at this row after others
                // have been removed.
                mdInterface.removeOption(md, holder.getAdapterPosition());
            }
        });
    }

    /**
     * The chip to show selected: the row's stored choice (for the quantity row its "qty"), or the
     * only choice when there is just one. A found choice is reported, so it counts as chosen.
     * Returns -1 when none is.
     */
    private int preselect(SelectedMetadataEntity md) {
        String selected = md.getUserSelectedConfig();
        try {
            // A JSON choice such as {"qty":"2"} yields "2", and JSON without "qty" keeps the whole
            // string; plain text such as "M" throws, is caught below and is kept as it is.
            selected = new JSONObject(selected).optString("qty", selected);
        } catch (JSONException notJson) {
            // a plain choice such as "M"
        }
        // A row with a single choice, e.g. ["Free size"], and nothing stored gets that choice at
        // index 0.
        if (selected.isEmpty() && md.getJsonValue().size() == 1) {
            selected = md.getJsonValue().get(0);
        }
        // Exact, case-sensitive match; a stored value not among the choices gives -1, and then
        // nothing is reported.
        int index = md.getJsonValue().indexOf(selected);
        if (index >= 0) {
            mdInterface.setWFSize(md, selected, md.getAdapterHelperIndex());
        }
        return index;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView labelImg;
        RecyclerView chips;
        LinearLayout form;
        Button remove;

        OptionViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.md_label);
            labelImg = view.findViewById(R.id.md_label_img);
            chips = view.findViewById(R.id.md_child_rv);
            // The horizontal layout manager is set once per holder, so rebinding only swaps the
            // chip adapter.
            chips.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            form = view.findViewById(R.id.md_form_ly);
            remove = view.findViewById(R.id.md_remove_btn);
        }
    }

    public interface MDParentAdapterInterface {
        void setWFSize(String parentID, String selectedValue, int position);

        void setWFSize(SelectedMetadataEntity parent, String selectedValue, int position);

        /**
         * removeIndex is the adapter position of the row at the moment remove was tapped.
         */
        void removeOption(SelectedMetadataEntity parent, int removeIndex);

        void addMoreAction();
    }
}
