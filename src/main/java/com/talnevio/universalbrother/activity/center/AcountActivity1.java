/*
 * Shows one month of account entries for the current worker, ten per page, with the balance, any
 * company gift remainder and the month's total above the list. init sets the month and loads page
 * 1. loadData posts the query, and its callback appends to the shared accounts list, then builds
 * the adapter on page 1 or refreshes it on later pages, and advances page. The month arrows change
 * monthOffset and reload through refreshMonth, and the list's load-more callback fetches further
 * pages. A successful recharge or withdrawal result reloads through handler, and the view fields
 * are assigned by the subclass before init runs.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.bean.Acount;
import com.talnevio.universalbrother.myview.ExpandableHeightListView;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcountActivity1 extends Activity implements LoadListView.LoadMoreListener{
    /**
     * View references. None is set in this class: the subclass assigns them from the layout before
     * calling init, so any method that touches them must run after that.
     */
    TextView monthMoneyView;
    TextView balanceView;
    ImageView selectRightView;
    LoadListView accountList;
    TextView giftMoneyView;
    ImageView selectLeftView;
    TextView monthLabel;

    /**
     * Rows for the month shown, shared with adapter. loadData appends each page, and refreshMonth,
     * handler and an empty response clear it, so the list view reads the same object throughout.
     */
    ArrayList<Acount> accounts;
    CommonAdapter<Acount> adapter;
    /**
     * Month sent as updateTime, in yyyy-MM form, computed from the current date plus monthOffset.
     */
    String queryMonth;

    /**
     * This runs after a recharge or withdrawal screen reports "success". It goes back to page 1
     * of the month shown and reloads. It also returns "refush" with result code 1, so the
     * screen that opened this one can refresh too.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            page=1;
            if (accounts!=null) {
                accounts.clear();
            }
            // Only the query month is rebuilt here; the label stays as it is because monthOffset
            // has not changed.
            Calendar calendar=Calendar.getInstance();
            calendar.add(Calendar.MONTH, monthOffset);
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM");
            queryMonth=sf.format(calendar.getTime());
            loadData();

            Intent i=new Intent();
            i.putExtra("returndata", "refush");
            setResult(1, i);
        }
    };

    /**
     * page is the next page to request: it starts at 1 and goes up by one after each non-empty
     * response. totalPage is the page count the server last reported, and it is 0 until the first
     * response.
     */
    int page=1;
    int totalPage=0;

    /**
     * Months relative to the current one: 0 is this month and -1 the one before. nextMonth never
     * raises it above 0, while previousMonth lowers it with no limit.
     */
    int monthOffset=0;

    /**
     * Requests one page of ten entries for queryMonth and page. The result arrives in the
     * callback, and page only advances there, so a second call made before the response returns
     * asks for the same page again.
     */
    private void loadData(){
        Map<String,String> map=new HashMap<String,String>();
        map.put("methodName", "balanceData/listOid.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("xgId", AppConfig.workerId);
        map.put("currentPage", page+"");
        map.put("showCount", "10");
        map.put("updateTime", queryMonth);
        NetworkRequest request=new NetworkRequest(this, map);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject json, JSONArray dataJson) {
                try {
                    // optInt yields 0 when totalPage is absent, which makes onLoadMore stop once
                    // page 1 has loaded.
                    totalPage=json.optInt("totalPage");

                    JSONObject data=json.getJSONObject("datas");

                    // The recharge amount is stored in the shared AppConfig field, not on this
                    // screen.
                    AppConfig.rechargeBalance=data.optDouble("rechargeMoney");//充值金额

                    balanceView.setText(data.opt("balance").toString());//余额
                    // getDouble throws when companyLar is missing or not numeric, and the catch
                    // below then skips the rest of this response. The gift line is shown only for
                    // a nonzero value.
                    if (0!=data.getDouble("companyLar")) {
                        giftMoneyView.setVisibility(View.VISIBLE);
                        giftMoneyView.setText("(公司赠送剩余"+data.optString("companyLar")+"元)");
                    }

                    // An empty page shows a zero month total and clears the list. It returns
                    // before page++ and finishLoading, so page keeps its value.
                    if (dataJson.length()==0) {
                        monthMoneyView.setText("\uffe50.00");
                        if (accounts!=null) {
                            accounts.clear();
                        }
                        adapter.notifyDataSetChanged();
                        return ;
                    }
                    // The month total is read from the first record of the page only.
                    monthMoneyView.setText("\uffe5"+dataJson.getJSONObject(0).optString("totalAmount"));//本月进账

                    for (int j = 0; j < dataJson.length(); j++) {
                        JSONObject acountData=dataJson.getJSONObject(j);
                        Acount acount=new Acount();
                        acount.title=acountData.optString("rName");
                        acount.totleMoney=acountData.optString("totalFee");
                        acount.payState=acountData.optString("endSignName");
                        acount.time=acountData.optString("updateTime");

                        // Only cost lines whose isshow is "1" are kept. A record left with no
                        // lines cannot be expanded.
                        ArrayList<HashMap<String,String>> costs=new ArrayList<HashMap<String,String>>();
                        JSONArray array=acountData.getJSONArray("costs");
                        for (int k = 0; k < array.length(); k++) {
                            HashMap<String, String> cost=new HashMap<String,String>();
                            JSONObject cData=array.getJSONObject(k);
                            cost.put("btName", cData.optString("btName"));
                            cost.put("b_flow", cData.optString("b_flow"));
                            if ("1".equals(cData.optString("isshow"))) {
                                costs.add(cost);
                            }
                        }
                        acount.costs=costs;
                        accounts.add(acount);
                    }
                    // Page 1 builds a new adapter around accounts and attaches it. Later pages
                    // only refresh the existing adapter, because their rows were appended to the
                    // same list.
                    if (page==1) {
                        setupAdapter();
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    // page advances only here, after the rows are added. A response that throws
                    // leaves page unchanged, so the same page is asked for next time.
                    page++;
                    accountList.finishLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the row adapter over accounts and sets this activity as the list's load-more
     * listener. It runs again on each page-1 load and replaces the previous adapter.
     */
    private void setupAdapter(){
        accountList.finishLoading();
        adapter=new CommonAdapter<Acount>(AcountActivity1.this, accounts, R.layout.center_acountitem) {
            @Override
            public void convert(ViewHolder holder, final Acount t) {
                holder.setText2(R.id.time, t.time);
                holder.setText2(R.id.title, t.title);

                // Amounts below zero show red and all others show green1; for example "-20.00" is
                // red and "35.00" is green.
                int moneyColor=getResources().getColor(R.color.green1);
                if (Double.parseDouble(t.totleMoney)<0) {
                    moneyColor=getResources().getColor(R.color.red);
                }
                holder.setTextWithColor(R.id.money, t.totleMoney+"元", moneyColor);

                // Only the exact state text "未支付" is red; every other state is black.
                if ("未支付".equals(t.payState)) {
                    holder.setTextWithColor(R.id.paystate, t.payState, getResources().getColor(R.color.red));
                }else {
                    holder.setTextWithColor(R.id.paystate, t.payState, getResources().getColor(R.color.black));
                }
                final RelativeLayout titleLayout=(RelativeLayout)holder.findView(R.id.titlerl);

                ExpandableHeightListView detailLV=(ExpandableHeightListView) holder.findView(R.id.detaillv);
                // Each bind gives the nested list a new adapter over this row's costs, so a
                // recycled row view shows the lines of the record now bound to it.
                detailLV.setAdapter(new CommonAdapter<HashMap<String, String>>(AcountActivity1.this, t.costs, R.layout.center_acount_item) {
                    @Override
                    public void convert(ViewHolder holder, HashMap<String, String> t) {
                        holder.setText2(R.id.feename, t.get("btName"));
                        holder.setText2(R.id.fee, t.get("b_flow")+"元");
                    }
                });

                final RelativeLayout contentLayout=(RelativeLayout)holder.findView(R.id.contentrl);
                // The expanded state lives on the Acount object rather than on the row view, so it
                // is restored when a recycled view is bound again.
                if (t.show) {
                    contentLayout.setVisibility(View.VISIBLE);
                }else {
                    contentLayout.setVisibility(View.GONE);
                }

                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the title toggles the detail panel only when the record has at
                        // least one kept cost line.
                        if (t.costs.size()>0) {
                            if (t.show) {
                                t.show=false;
                                contentLayout.setVisibility(View.GONE);
                            }else {
                                t.show=true;
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        accountList.setLoadDataInterface(this);
        accountList.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        accountList.finishLoading();

        if (page!=1&&page>totalPage) {
            accountList.finishLoading();
            return ;
        }
        loadData();
    }

    /**
     * Starts a new list, sets queryMonth and the yyyy年MM月 label to the current month, and loads
     * page 1.
     */
    void init(){
        try {
            MyApplication.getInstance().applyStatusBar(this);

            accounts=new ArrayList<Acount>();

            Date date=new Date();
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM");
            queryMonth=sf.format(date);
            SimpleDateFormat sf2=new SimpleDateFormat("yyyy年MM月");
            monthLabel.setText(sf2.format(date));
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void explaintv(){
        CommonUtils.startActivityWithExtras(this, LabelContentActivity_.class, new String[]{"acount"});
    }

    void backimg(){
        finish();
    }

    /**
     * Request code 0 is the value onActivityResult checks to reload after a recharge.
     * RechargeActivity_ receives the flag "acount".
     */
    void chongzhi(){
        Intent i=new Intent(this, RechargeActivity_.class);
        i.putExtra("flag", "acount");
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Forwards the three string extras this screen was started with, unchanged, to TiXianActivity_
     * under request code 1, which onActivityResult checks.
     */
    void tixian(){
        try {
            String balace=getIntent().getStringExtra("extra1");
            String mTypesText=getIntent().getStringExtra("extra2");
            String mTypeValue=getIntent().getStringExtra("extra3");
            CommonUtils.startActivityForResultWithExtras(this, TiXianActivity_.class, 1, new String[]{balace,mTypesText,mTypeValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one month, with no lower limit, and reloads from page 1.
     */
    void previousMonth(){
        page=1;
        monthOffset-=1;
        refreshMonth();
    }

    /**
     * Steps stop at the current month. page is reset only when the next month reloads.
     */
    void nextMonth(){
        if (monthOffset<0) {
            page=1;
            monthOffset+=1;
            refreshMonth();
        }
    }

    /**
     * Clears the list before loading, so the new month replaces the old rows instead of being
     * appended to them. Calendar.add rolls the year over: in January an offset of -1 gives
     * December of the year before.
     */
    private void refreshMonth(){
        if (accounts!=null) {
            accounts.clear();
        }
        Date date=new Date();
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM");
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, monthOffset);
        queryMonth=sf.format(calendar.getTime());
        SimpleDateFormat sf2=new SimpleDateFormat("yyyy年MM月");
        Calendar calendar2=Calendar.getInstance();
        calendar2.setTime(date);
        calendar2.add(Calendar.MONTH, monthOffset);
        monthLabel.setText(sf2.format(calendar.getTime()));
        loadData();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data==null) {
			return ;
		}
		try {
			String result=data.getStringExtra("returndata");
			switch (requestCode) {
				case 0:
					if ("success".equals(result)) {
						handler.sendEmptyMessageDelayed(1, 500);
					}
					break;
				case 1:
					if ("success".equals(result)) {
						handler.sendEmptyMessageDelayed(1, 500);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
