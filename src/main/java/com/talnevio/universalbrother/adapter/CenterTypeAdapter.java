/*
 * Binds a list of Services to rows that each show the service name, an icon from a parallel array
 * of drawable ids, and a selection mark. Rows are inflated once and reused through a holder stored
 * as the view's tag, so each getView call must reset every field it sets.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.Services;

import java.util.List;

public class CenterTypeAdapter extends BaseAdapter {
	private Context context;
	private List<Services> services;
	/**
	 * Drawable ids kept in step with services, so the array must hold at least getCount() entries
	 * or getView throws.
	 */
	private int[] iconIds;

	public CenterTypeAdapter(Context context,List<Services> services,int[] iconIds) {
		this.context = context;
		this.services = services;
		this.iconIds = iconIds;
	}

	@Override
	public int getCount() {
		return services.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CenterTypeViewHolder holder;
		// A null convertView means a new row, so it is inflated and its child lookups are cached
		// in a holder kept as the view's tag.
		if (convertView == null) {
			view = View.inflate(context, R.layout.center_type_item, null);
			holder = new CenterTypeViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.iconView = (ImageView) view.findViewById(R.id.image);
            holder.selectedMark = (ImageView) view.findViewById(R.id.select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CenterTypeViewHolder) view.getTag();
		}

		holder.nameText.setText(services.get(position).name);
		holder.iconView.setBackgroundResource(iconIds[position]);
		System.out.println("resID  -- " + iconIds[position]);
		// Only the exact string "1" marks a service as chosen, and the else branch hides the mark
		// so a reused row does not keep the previous row's mark.
		if(services.get(position).isCheck.equals("1")){
			holder.selectedMark.setVisibility(View.VISIBLE);
		}else{
			holder.selectedMark.setVisibility(View.INVISIBLE);
		}
		return view;
	}



	class CenterTypeViewHolder {
		TextView nameText;
		ImageView iconView;
        ImageView selectedMark;
	}
}
