/*
 * Shows an editable list of Material rows, each with a running number, a name field, a price field
 * and a delete icon. Edits and deletes are not applied to the list here; they are reported by
 * position to listeners set through the three setters. Each bind detaches the holder's previous
 * text watchers, fills the fields, then attaches new watchers that carry the new position.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.Material;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.List;

public class PriceMaterialAdapter extends RecyclerView.Adapter<PriceMaterialAdapter.PriceViewHolder>{
	private Context context;
	private List<Material> materials;
	/**
	 * 修改价格监听
	 */
	private OnPriceChangeListener priceListener;
	/**
	 *  删除条目监听
	 */
	private OnDeleteListener deleteListener;
	/**
	 *  修改物料名称监听
	 */
	private OnChargeChangeListener chargeListener;
	public PriceMaterialAdapter(Context context,List<Material> materials) {
		this.context = context;
		this.materials = materials;
	}

	/**
	 * Keeps the row's views together with the two watchers currently attached, so the next bind
	 * can remove exactly those before the row is reused.
	 */
	static class PriceViewHolder extends RecyclerView.ViewHolder{
		TextView numberText;
		EditText chargeInput;
		EditText priceInput;
		ImageView deleteButton;
		TextWatcher chargeWatcher;
		TextWatcher priceWatcher;
		
		public PriceViewHolder(View itemView) {
			super(itemView);
			chargeInput = (EditText) itemView.findViewById(R.id.priceI_charge_content);
			priceInput = (EditText) itemView.findViewById(R.id.priceI_price);
			// The price field gets the phone keypad, and the CommonUtils decimal restriction is
			// attached once per holder rather than on every bind.
			priceInput.setInputType(InputType.TYPE_CLASS_PHONE);
			CommonUtils.limitDecimalInput(priceInput);
			numberText = (TextView) itemView.findViewById(R.id.priceI_number);
			deleteButton = (ImageView) itemView.findViewById(R.id.priceI_delete);
		}
	}

	@Override
	public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.price_materia_item, parent, false);
		return new PriceViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PriceViewHolder holder, final int position) {
		final PriceViewHolder viewHolder = holder;
		// Watchers must come off before the setText calls below; otherwise filling a reused row
		// would fire the old watchers and report this row's text under the old position.
		if(viewHolder.chargeWatcher != null)
			viewHolder.chargeInput.removeTextChangedListener(viewHolder.chargeWatcher);
		if(viewHolder.priceWatcher != null)
			viewHolder.priceInput.removeTextChangedListener(viewHolder.priceWatcher);
		// A null or empty name or price shows as an empty field, which also clears text left from
		// the previous row.
		String charge = materials.get(position).getName();
			if(!TextUtils.isEmpty(charge))
			viewHolder.chargeInput.setText(materials.get(position).getName());
			else
			viewHolder.chargeInput.setText("");
			
			String mPrice = materials.get(position).getPrice();
			if(!TextUtils.isEmpty(mPrice))
			viewHolder.priceInput.setText(materials.get(position).getPrice());
			else
			viewHolder.priceInput.setText("");
			
			viewHolder.priceInput.setTag(position);
			viewHolder.chargeInput.setTag(position);
			viewHolder.deleteButton.setTag(position);
			// Integer addition runs before string concatenation, so position 0 shows "1、" and
			// position 4 shows "5、".
			viewHolder.numberText.setText(position+1+"、");
			
			// The assignment inside the call both attaches the watcher and stores it on the holder
			// so the next bind can remove it.
			viewHolder.chargeInput.addTextChangedListener(viewHolder.chargeWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Reports the full text after every edit, only while the field's tag matches
					// the position captured at bind. Any exception raised while notifying is
					// discarded, including the one when no listener has been set.
					try{
						if((int)viewHolder.chargeInput.getTag() == position){
							chargeListener.onChargeChange(position, s.toString());
						}
					}catch(Exception e){}
				}
			});
			
			viewHolder.priceInput.addTextChangedListener(viewHolder.priceWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					try{
						if((int)viewHolder.priceInput.getTag() == position){
							priceListener.onPriceChange(position, s.toString());
						}
					}catch(Exception e){}
				}
			});
			
			// The click listener is replaced on every bind, so it reports the latest bound
			// position, and nothing is sent when no delete listener is set.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(deleteListener != null)
					if((int)viewHolder.deleteButton.getTag() == position){
						deleteListener.onDelete(position);
					}
				}
			});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return materials == null?0:materials.size();
	}

	/**
	 * 设置条目删除监听
	 * @param listener
	 */
	public void setDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}
	
	/**
	 * 修改物料名称监听
	 * @param listener
	 */
	public void setChargeChangeListener(OnChargeChangeListener listener) {
		chargeListener = listener;
	}
	
	/**
	 * 设置价格修改监听
	 * @param listener
	 */
	public void setPriceChangeListener(OnPriceChangeListener listener) {
		priceListener = listener;
	} 
	
	/**
	 * 价格监听接口
	 */
	public interface OnPriceChangeListener{
		abstract void onPriceChange(int poistion,String price);
	}
	
	/**
	 *  条目删除监听接口
	 */
	public interface OnDeleteListener{
		abstract void onDelete(int poistion);
	}
	
	/**
	 * 物料名称监听接口
	 */
	public interface OnChargeChangeListener{
		abstract void onChargeChange(int position,String charge);
	}
}
