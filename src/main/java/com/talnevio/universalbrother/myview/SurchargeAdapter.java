/*
 * Shows an editable list of surcharges and reports edits back through three optional listeners
 * instead of writing to the list itself. Each row's two text watchers and delete click are
 * attached once per view holder and report the holder's current adapter position, so a recycled
 * row reports the entry it now shows. While a row is being bound, a per-holder flag mutes its
 * watchers, so filling the fields from data does not come back as user edits. The adapter holds
 * the caller's list by reference and reads it on every bind.
 */
package com.talnevio.universalbrother.myview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.Material;

import java.util.List;

/**
 * 附加费条目（名称、金额、删除），修改通过监听回传给页面。
 */
public class SurchargeAdapter extends RecyclerView.Adapter<SurchargeAdapter.SurchargeViewHolder> {
    private Context context;
    private List<Material> surcharges;
    private OnSurchargeNameListener nameListener;
    private OnSurchargePriceListener priceListener;
    private OnSurchargeRemoveListener removeListener;

    public SurchargeAdapter(Context context, List<Material> surcharges) {
        this.context = context;
        this.surcharges = surcharges;
    }

    class SurchargeViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        EditText nameInput;
        EditText priceInput;
        ImageView removeButton;
        /**
         * True only while onBindViewHolder writes this row's fields. The watchers check it to
         * ignore those programmatic setText calls.
         */
        boolean binding;

        SurchargeViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.priceI_number);
            nameInput = (EditText) itemView.findViewById(R.id.priceI_charge_content);
            priceInput = (EditText) itemView.findViewById(R.id.priceI_price);
            removeButton = (ImageView) itemView.findViewById(R.id.priceI_delete);
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // The listener field is read when the text changes, so a listener set after
                    // the rows were created still receives edits. getAdapterPosition can return
                    // NO_POSITION, -1, while data is changing, so a listener should check the
                    // value before indexing the list.
                    if (!binding && nameListener != null) nameListener.onNameChange(getAdapterPosition(), s.toString());
                }
            });
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (!binding && priceListener != null) priceListener.onPriceChange(getAdapterPosition(), s.toString());
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the position. Removing the entry and notifying the adapter are
                    // left to the listener.
                    if (removeListener != null) removeListener.onRemove(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public SurchargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SurchargeViewHolder(LayoutInflater.from(context).inflate(R.layout.price_materia_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SurchargeViewHolder holder, int position) {
        Material surcharge = surcharges.get(position);
        holder.binding = true;
        // Numbers are one-based, so position 0 shows 1、. Only rows that are rebound get new
        // numbers.
        holder.numberText.setText(position + 1 + "、");
        holder.nameInput.setText(surcharge.getName());
        holder.priceInput.setText(surcharge.getPrice());
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows rather than an exception.
        return surcharges == null ? 0 : surcharges.size();
    }

    public void setNameListener(OnSurchargeNameListener listener) {
        nameListener = listener;
    }

    public void setPriceListener(OnSurchargePriceListener listener) {
        priceListener = listener;
    }

    public void setRemoveListener(OnSurchargeRemoveListener listener) {
        removeListener = listener;
    }

    public interface OnSurchargeNameListener {
        void onNameChange(int position, String name);
    }

    public interface OnSurchargePriceListener {
        void onPriceChange(int position, String price);
    }

    public interface OnSurchargeRemoveListener {
        void onRemove(int position);
    }
}
