/*
 * RecyclerView adapter for service orders, each showing name, user, time and address plus a status
 * area. The order's state string decides whether an action button (process) or a plain status
 * label is shown, and whether the contact button appears. Taps on the process or contact views are
 * forwarded, with the position and the status label, to one optional OnStateClickListener set
 * through setListener.
 */
package com.talnevio.universalbrother.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.bean.GroupItemBean;

import java.util.List;

/**
 * Recycler的适配器，外部引用只需要调用设置监听函数
 */
public class GroupItemAdapter extends RecyclerView.Adapter{

    private List<GroupItemBean> items;
    private Context context;

    public GroupItemAdapter(List<GroupItemBean> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final GroupItemHolder h = (GroupItemHolder) holder;
        h.serviceName.setText(items.get(position).getServiceName());
        h.userName.setText(items.get(position).getUserName());
        h.serviceTime.setText(items.get(position).getServiceTime());
        h.serviceAddress.setText(items.get(position).getServiceAddress());

        // Must be non-null, since the first check calls equals on it.
        String state = items.get(position).getState();
        String text = "";

        //状态2、3、4显示操作按钮，其余状态只显示状态文字
        if(state.equals("2") || state.equals("3") || state.equals("4")){
            h.process.setVisibility(View.VISIBLE);
            h.state.setVisibility(View.INVISIBLE);
            // "2" asks to contact the customer with the separate contact button hidden; "3" starts
            // repair and "4" marks repair done, both with contact shown.
            if("2".equals(state)){
                text = "联系客户";
                h.contact.setVisibility(View.GONE);
            }
            else if("3".equals(state)){
                text = "开始维修";
                h.contact.setVisibility(View.VISIBLE);

            }else if("4".equals(state)){
                text = "维修完毕";
                h.contact.setVisibility(View.VISIBLE);
            }
            h.process.setText(text);
        }else{
            // Contact is hidden first, then shown again only for "5". A state outside 2 to 6
            // leaves text empty, so the status label is blank.
            h.process.setVisibility(View.GONE);
            h.state.setVisibility(View.VISIBLE);
            h.contact.setVisibility(View.GONE);
            // "5" waits for customer confirmation; "6" means confirmed.
            if("5".equals(state)) {
                text = "等待客户确认";
                h.contact.setVisibility(View.VISIBLE);
            }
            else if("6".equals(state)) {
                text = "已确认";
                h.contact.setVisibility(View.GONE);
            }
            h.state.setText(text);
        }

        // Listeners are attached only if one exists at bind time; a listener set later reaches
        // rows only after they rebind.
        if(listener != null){
            h.process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tapped view itself, so one callback can tell the process button
                    // from the contact button by identity.
                    listener.onStateClick(h.process,position,h.state);
                }
            });

            h.contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStateClick(h.contact,position,h.state);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the item root's own layout attributes are ignored and
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.group_recycler_item, null);
        GroupItemHolder groupItemHolder = new GroupItemHolder(view);

        groupItemHolder.serviceName = (TextView) view.findViewById(R.id.groupR_serviceName);
        groupItemHolder.userName = (TextView)view.findViewById(R.id.groupR_userName);
        groupItemHolder.serviceTime = (TextView) view.findViewById(R.id.groupR_serviceTime);
        groupItemHolder.serviceAddress = (TextView) view.findViewById(R.id.groupR_serviceAddress);
        groupItemHolder.process = (TextView)view.findViewById(R.id.groupR_process);
        groupItemHolder.state = (TextView)view.findViewById(R.id.groupR_state);
        groupItemHolder.contact = (TextView)view.findViewById(R.id.group_contact);

        return groupItemHolder;

    }

    /**
     * Fields are filled by onCreateViewHolder, not by this constructor.
     */
    public class GroupItemHolder extends RecyclerView.ViewHolder {
        TextView serviceName;
        TextView userName;
        TextView serviceTime;
        TextView serviceAddress;

        TextView process;
        TextView state;
        TextView contact;

        public GroupItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setListener is called; rows bound while it is null forward no clicks.
     */
    private OnStateClickListener listener = null;
    public void setListener(OnStateClickListener listener){
        this.listener = listener;
    }

    /**
     * 点击每个item的状态监听
     */
    public interface OnStateClickListener{
        /**
         * processView is whichever of the process or contact views was tapped; stateView is that
         * row's status label.
         */
        void onStateClick(TextView processView,int position,TextView stateView);
    }
}
