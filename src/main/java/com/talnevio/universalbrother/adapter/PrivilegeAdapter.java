/*
 * Lists purchasable privileges with a title, price, icon and action button. It marks the ones the
 * user already owns by comparing each row's code with the owned entries in AppConfig.privileges.
 * An owned row shows its validity period and "续费"; any other row shows "购买" with the period
 * hidden. A tap passes the row's code and remark to the listener given at construction.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.Privilege;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
	private Context context;
	private List<Privilege> privileges;
	/**
	 * Icons are picked by row position, so the privileges list may hold at most three entries.
	 */
	private int[] iconIds = new int[]{
			R.drawable.privilege2,R.drawable.privilege1,R.drawable.privilege3
	};
	/**
	 * 购买事件监听
	 */
	OnBuyClickListener buyListener;

	public PrivilegeAdapter(Context context,List<Privilege> privileges, OnBuyClickListener listener) {
		this.context = context;
		this.privileges = privileges;
		this.buyListener = listener;
	}

	@Override
	public int getCount() {
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final PrivilegeViewHolder holder;
		if (convertView == null) {
			view = View.inflate(context, R.layout.privilege_layout, null);
			holder = new PrivilegeViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			holder.buyText = (TextView) view.findViewById(R.id.tv_buy);
			holder.timeText = (TextView) view.findViewById(R.id.tv_time);
			holder.priceText = (TextView) view.findViewById(R.id.tv_price);
			holder.iconView = (ImageView) view.findViewById(R.id.tv_ic);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PrivilegeViewHolder) view.getTag();
		}

		holder.titleText.setText(privileges.get(position).remark);
		// The price follows a yuan sign and a space, so a price of 30 shows as "¥ 30".
		holder.priceText.setText("¥ "+ privileges.get(position).price);
		holder.iconView.setBackgroundResource(iconIds[position]);

		int size = AppConfig.privileges.size();
		System.out.println("FinalDate __ " + size +" : position :"+position);
		// With no owned entries the loop below never runs, so only this branch resets a reused row
		// to the buy state.
		if(AppConfig.privileges.size() == 0){
			holder.timeText.setVisibility(View.INVISIBLE);
			holder.buyText.setText("购买");
		}
		// Each mismatch resets the row to buy, and a match sets renew with the createDate to
		// invalidDate range and stops. For example, with owned codes [A, B] and row code B, the
		// first pass sets buy and the second sets renew.
		for(int i = 0;i < AppConfig.privileges.size();i++){
			if(privileges.get(position).code.equals(AppConfig.privileges.get(i).privilegeCode)){
				holder.buyText.setText("续费");
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(CommonUtils.formatDateOnly(AppConfig.privileges.get(i).createDate) + " 至 " +
						CommonUtils.formatDateOnly(AppConfig.privileges.get(i).invalidDate));
				break;
			}else{
				holder.timeText.setVisibility(View.INVISIBLE);
				holder.buyText.setText("购买");
			}
		}

		// The remark is passed as the item name alongside the row's code.
		holder.buyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buyListener != null)
				buyListener.onBuyClick(privileges.get(position).code, privileges.get(position).remark);
			}
		});
		return view;
	}
	/**
	 * 购买条目事件监听接口
	 */
	public interface OnBuyClickListener{
		/**
		 * @param code 条目编号
		 * @param name 条目名称
		 */
		abstract void onBuyClick(String code,String name);
	}

	class PrivilegeViewHolder {
		TextView titleText;
		ImageView iconView;
		TextView buyText;
		TextView timeText;
		TextView priceText;
	}
}
