/*
 * Shows a worker's labels in three grids: owned, not owned, and needing a deposit. All three are
 * filled from one server call, and the user acts on them through popup dialogs. loadLabels
 * requests the lists for AppConfig.cityCode and AppConfig.workerId, the parse methods append
 * LabelItem objects to the has, hasnot and needPay lists, and the refresh methods bind or notify
 * one adapter per grid. Tapping a grid button opens a dialog that either posts an add request or
 * starts the submit or pay screen for a result. A successful result triggers reload, which clears
 * all three lists and repeats the request. The view fields must be assigned before initView runs,
 * because the response callback writes into them.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelActivity extends Activity implements OnClickListener {
    Topbar topbar;
    TextView haslablenum;
    TextView hasnotlablenum;
    TextView hasnotpaynum;
    MyGridview hasgv;
    MyGridview hasnotgv;
    MyGridview paygv;

    /**
     * Backing lists for the three grids. The parsers only append to them, so initView must create
     * them before the first load and reload must clear them before each later one.
     */
    ArrayList<LabelItem> has;
    ArrayList<LabelItem> hasnot;
    ArrayList<LabelItem> needPay;
    /**
     * Adapters are created on the first successful load and reused after that, so later loads only
     * notify them.
     */
    CommonAdapter<LabelItem> hasadatper;
    CommonAdapter<LabelItem> hasnotadatper;
    CommonAdapter<LabelItem> payadatper;

    /**
     * Holds the last dialog shown by any show*Dialog method. Each new dialog overwrites it, and
     * dismissDialog acts only on this reference.
     */
    Dialog dialog;


    /**
     * Opens the label content page; LabelActivity_ binds it to the labeltv view's click.
     */
    void openLabelContent() {
        CommonUtils.startActivityWithExtras(this, LabelContentActivity_.class, new String[]{"label"});
    }

    /**
     * Dialog for an owned label showing its name, full deposit and description. Its submit button
     * starts LabelSubmitActivity with request code 0, whose success result onActivityResult
     * handles as a cancellation.
     */
    public void showSubmitDialog(final LabelItem info) {
        View view = View.inflate(this, R.layout.dialog_label2, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView lable_content = (TextView) view.findViewById(R.id.lable_xq);
        // An empty description and the literal text "null" both show the "无" placeholder instead;
        // the same check repeats in every label dialog.
        if(info.description.equals("")||info.description.equals("null"))
            lable_content.setText("详情描述：" + "无");
        else
            lable_content.setText("详情描述：" + info.description);

        title.setText(info.name);
        money.setText(info.deposit + "元");

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LabelActivity.this, LabelSubmitActivity.class);
                intent.putExtra("name",info.name);
                // Amounts are appended to "" so the extras travel as String, not int.
                intent.putExtra("money",info.deposit+"");
                intent.putExtra("id",info.labelId);
                intent.putExtra("dpid", info.dpId);
                intent.putExtra("depositEd",info.deposited+"");
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                // Dismissing here also undims the window, so the dialog is already gone when this
                // screen resumes.
                dismissDialog();
            }
        });

        // Close is routed to this activity's onClick, which matches R.id.close and calls
        // dismissDialog.
        view.findViewById(R.id.close).setOnClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, view);
    }

    //申请标签
    public void showAddDialog(final LabelItem info) {
        // Apply dialog for a label not yet owned. It also shows how many remain, and its submit
        // button calls addLabel rather than opening another screen.
        View view = View.inflate(this, R.layout.dialog_label1, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView lable_content = (TextView) view.findViewById(R.id.lable_xq);
        if(info.description.equals("")||info.description.equals("null"))
            lable_content.setText("详情描述：" + "无");
        else
            lable_content.setText("详情描述：" + info.description);

        title.setText(info.name);
        money.setText(info.deposit + "元");
        num.setText(info.remains + "个");

        view.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // addLabel sends its request asynchronously, so the dialog closes at once without
                // waiting for the answer.
                addLabel(info);
                dismissDialog();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, view);
    }

    public void showCancelSuccessDialog(String labelName) {
        View view = View.inflate(this, R.layout.dialog_label3, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        // The label name is wrapped in a red font tag inside the fixed message and rendered
        // through Html.fromHtml.
        content.setText(Html.fromHtml( "您已成功取消"+"<font color='red'>"+labelName+"</font>"+"标签！"));

        view.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, view);
    }

    /**
     * Reuses the submit dialog layout but recolors and relabels its button as a deposit payment.
     * The button opens LabelPayActivity with request code 2 and the full deposit as the amount.
     */
    public void showPayDialog(final LabelItem info) {
        View view = View.inflate(this, R.layout.dialog_label2, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView money = (TextView) view.findViewById(R.id.money);
        Button submit = (Button) view.findViewById(R.id.submit);
        TextView lable_content = (TextView) view.findViewById(R.id.lable_xq);
        if(info.description.equals("")||info.description.equals("null"))
            lable_content.setText("详情描述：" + "无");
        else
            lable_content.setText("详情描述：" + info.description);

        title.setText(info.name);
        money.setText(info.deposit + "元");
        submit.setTextColor(getResources().getColor(R.color.green));
        submit.setText("上交保证金");
        Log.e("lable",info.toString());
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("labtel",info.toString());
                Intent intent = new Intent(LabelActivity.this, LabelPayActivity.class);
                intent.putExtra("name",info.name);
                intent.putExtra("money",info.deposit+"");
                // The balance comes from this activity's own launch intent extra1, not from the
                // label.
                intent.putExtra("yue",getIntent().getStringExtra("extra1"));
                intent.putExtra("id",info.labelId);
                intent.putExtra("dpid", info.dpId);
                intent.putExtra("depositEd",info.deposited+"");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                dismissDialog();

            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, view);
    }

    /**
     * Dialog for a label whose deposit is partly paid; refreshPayGrid opens it when 0 < deposited
     * < deposit.
     */
    public void showRenewDialog(final LabelItem info) {
        View view = View.inflate(this, R.layout.dialog_label4, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView lable_content = (TextView) view.findViewById(R.id.lable_xq);
        if(info.description.equals("")||info.description.equals("null"))
            lable_content.setText("详情描述：" + "无");
        else
            lable_content.setText("详情描述：" + info.description);

        title.setText(info.name);
        // Shows only the outstanding part. With deposit 500 and deposited 200 the text reads 300元,
        // and the pay button sends the same 300 as money.
        money.setText((info.deposit - info.deposited) + "元");

        view.findViewById(R.id.pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LabelActivity.this, LabelPayActivity.class);
                intent.putExtra("name",info.name);
                intent.putExtra("money",info.deposit-info.deposited+"");
                intent.putExtra("yue",getIntent().getStringExtra("extra1"));
                intent.putExtra("id",info.labelId);
                intent.putExtra("dpid", info.dpId);
                intent.putExtra("depositEd",info.deposited+"");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                dismissDialog();
            }
        });

        // The second button takes the same path as the owned-label dialog: LabelSubmitActivity
        // with request code 0, carrying the full deposit rather than the remainder.
        view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LabelActivity.this, LabelSubmitActivity.class);
                intent.putExtra("name",info.name);
                intent.putExtra("money",info.deposit+"");
                intent.putExtra("id",info.labelId);
                intent.putExtra("dpid", info.dpId);
                intent.putExtra("depositEd",info.deposited+"");
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                dismissDialog();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, view);
    }

    /**
     * Fetches all three label groups in one request. Results are appended, so callers must start
     * from empty lists: initView creates them and reload clears them.
     */
    private void loadLabels() {

        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "userXg/findByPdId.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("uid", AppConfig.workerId);
        new NetworkRequest(LabelActivity.this, param).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray results) {
                try {
                    // A missing or null result key marks success here; any non-null result is
                    // treated as an error and its resultMsg is shown as a toast.
                    if (data.isNull("result")) {
                        Log.e("ceshicehsi",data.toString());
                        haslablenum.setText("已拥有标签" + data.optString("dpidsHas") + "个");
                        // This count from dpidsNo is replaced moments later by parseNotOwnedLabels
                        // with the size of the filtered list.
                        hasnotlablenum.setText("未拥有标签" + data.optString("dpidsNo") + "个");
                        hasnotpaynum.setText("需交费标签" + data.optString("dpidsHasJ") + "个");
                        // The owned and needs-deposit groups share one parser with no filtering;
                        // only the not-owned group drops exhausted labels. If any of the three
                        // arrays is missing, getJSONArray throws, and the catch skips all three
                        // grid refreshes.
                        parseOwnedLabels(data.getJSONArray("platName"), has);
                        parseNotOwnedLabels(data.getJSONArray("platNameN"), hasnot);
                        parseOwnedLabels(data.getJSONArray("platNameJ"),needPay);
                        Log.e("到底是多少",data.getJSONArray("platNameJ").toString());

                        // The grids are refreshed only after all three lists are filled, so every
                        // adapter sees the complete data.
                        refreshOwnedGrid();
                        refreshNotOwnedGrid();
                        refreshPayGrid();
                    } else {

                        CommonUtils.showToast(LabelActivity.this, data.get("resultMsg").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    // 只保留剩余个数不为0的标签
    protected void parseNotOwnedLabels(JSONArray platNameN, ArrayList<LabelItem> hasnot) {
        // Builds one LabelItem per array element. getInt throws when remains, deposit or deposited
        // is missing or not numeric, which ends the loop at that element: earlier items are kept
        // and the counter text is not updated.
        try {
            for (int i = 0; i < platNameN.length(); i++) {
                JSONObject cur = (JSONObject) platNameN.get(i);
                LabelItem info = new LabelItem();
                info.dpId = cur.optString("dpid");
                info.labelId = cur.optString("id");
                info.description = cur.optString("description");
                info.depositId = cur.optString("depid");
                info.name = cur.optString("name");
                info.remains = cur.getInt("remains");
                info.deposit = cur.getInt("deposit");
                info.deposited = cur.getInt("deposited");


            if(info.remains!=0)
                hasnot.add(info);
            }
            // Overwrites the server's dpidsNo count with the filtered size. For example, 5
            // elements of which 2 have remains 0 leave 3 items, and the counter shows 3个.
            hasnotlablenum.setText("未拥有标签"+hasnot.size() + "个");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an add request for the label's dpid with dePid 0. On a true result it opens
     * LabelSubmitActivity and reloads all grids; otherwise it shows resultMsg as a toast.
     */
    private void addLabel(final LabelItem info) {
        Map<String, String> param = new HashMap<>();
        param.put("methodName", "Bond/saveOredit.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("uid", AppConfig.workerId);
        param.put("dpid", info.dpId + "");
        param.put("dePid", "0");
        param.put("operationType", "add");
        new NetworkRequest(this, param).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray results) {
                try {
                    // The cast needs result to be a JSON boolean. Any other type throws
                    // ClassCastException, which the catch logs without showing a toast.
                    if ((boolean) data.get("result")) {
                        CommonUtils.startActivityWithNetworkCheck(LabelActivity.this, LabelSubmitActivity.class);
                        reload();
                    } else
                        CommonUtils.showToast(LabelActivity.this, data.get("resultMsg").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Uses the same field mapping as parseNotOwnedLabels but appends every element regardless of
     * remains and leaves the counters alone. A bad numeric field stops the loop at that element.
     */
    protected void parseOwnedLabels(JSONArray platNameJ, ArrayList<LabelItem> hasInfos) {
        try {
            for (int i = 0; i < platNameJ.length(); i++) {
                JSONObject cur = (JSONObject) platNameJ.get(i);
                LabelItem info = new LabelItem();
                info.dpId = cur.optString("dpid");
                info.labelId = cur.optString("id");
                info.description = cur.optString("description");
                info.depositId = cur.optString("depid");
                info.name = cur.optString("name");
                info.remains = cur.getInt("remains");
                info.deposit = cur.getInt("deposit");
                info.deposited = cur.getInt("deposited");
                hasInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first matters because both parsers only append; without it, every reload would list
     * each label again.
     */
    protected void reload() {
        has.clear();
        hasnot.clear();
        needPay.clear();
        loadLabels();
    }

    /**
     * Runs from LabelActivity_.onViewChanged once the view fields are bound. It creates the three
     * lists before the first load because the response callback writes into them.
     */
    void initView() {
        try {
            MyApplication.getInstance().applyStatusBar(this);

            CommonUtils.initTopbar(this, topbar, getResources().getString(R.string.title_label));

            has = new ArrayList<LabelItem>();
            hasnot = new ArrayList<LabelItem>();
            needPay = new ArrayList<LabelItem>();
            loadLabels();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The first call creates the adapter over the has list and attaches it to the grid. Later
     * calls only notify it, relying on reload and the parser having refilled that same list.
     */
    private void refreshOwnedGrid() {
        if (hasadatper != null) {
            hasadatper.notifyDataSetChanged();
        } else {
            hasadatper = new CommonAdapter<LabelItem>(this, has, R.layout.center_label_item) {
                @Override
                public void convert(ViewHolder viewHolder, final LabelItem info) {
                    try {
                        Button btn = (Button) viewHolder.findView(R.id.labelbt);
                        btn.setText(info.name);
                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    showSubmitDialog(info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            hasgv.setAdapter(hasadatper);
        }


    }

    private void refreshNotOwnedGrid() {
        if (hasnotadatper != null) {
            hasnotadatper.notifyDataSetChanged();
        } else {
            hasnotadatper = new CommonAdapter<LabelItem>(this, hasnot, R.layout.center_label_item) {
                @Override
                public void convert(ViewHolder viewHolder, final LabelItem info) {
                    try {
                        Button btn = (Button) viewHolder.findView(R.id.labelbt);
                        btn.setText(info.name);
                        System.out.println("info.depis"+info.depositId);
                        // A depositId of "0" marks a label already applied for. Its button gets
                        // the plain background color, and a tap only shows a pending-review toast
                        // instead of the apply dialog.
                        if("0".equals(info.depositId))
                        {
                            btn.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));

                            btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.showToast(LabelActivity.this, "您已申请过此标签，待总部审核");

                                }
                            });
                        }
                        else {
                            btn.setBackgroundColor(getResources().getColor(R.color.themecolor));

                            btn.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // Other labels open the apply dialog unless remains
                                                // is 0, in which case a toast is shown instead.
                                                if (info.remains == 0) {
                                                    CommonUtils.showToast(LabelActivity.this, "标签个数为0");
                                                }else if("0".equals(info.depositId))
                                                CommonUtils.showToast(LabelActivity.this, getResources().getString(R.string.order_cancle));
                                                else {
                                                    showAddDialog(info);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            hasnotgv.setAdapter(hasnotadatper);
        }


    }
    private void refreshPayGrid() {
        if (payadatper != null) {
            payadatper.notifyDataSetChanged();
        } else {
            payadatper = new CommonAdapter<LabelItem>(this, needPay, R.layout.center_label_item) {
                @Override
                public void convert(ViewHolder viewHolder, final LabelItem info) {
                    try {
                        Button btn = (Button) viewHolder.findView(R.id.labelbt);
                        btn.setText(info.name);
                        Log.e("click",info.toString());
                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The choice depends on the amount paid. With deposited 0 the
                                    // full-payment dialog opens; with 0 < deposited < deposit the
                                    // renew dialog opens for the remainder; with deposited at or
                                    // above deposit a tap does nothing.
                                    if (info.deposited == 0) {
                                        showPayDialog(info);
                                    } else if(info.deposited< info.deposit){

                                        showRenewDialog(info);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            paygv.setAdapter(payadatper);
        }


    }

    /**
     * Handles results from the submit screen (request 0), the pay screens (request 2) and request
     * code 3. Only a returndata of "success" acts: it reloads the grids and sets this activity's
     * own result with returndata "refush".
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            // A null data intent throws here and the catch swallows it, so a result returned
            // without an intent changes nothing.
            String status = data.getStringExtra("returndata");
            switch (reqCode) {
                //取消
                case 0:
                    if ("success".equals(status)) {
                        reload();
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "refush");
                        setResult(0, intent);
                        // Only the cancel path shows a confirmation, naming the label from the
                        // labelName extra.
                        showCancelSuccessDialog(data.getStringExtra("labelName"));
                    }
                    break;
                //支付
                case 2:
                    if ("success".equals(status)) {
                        reload();
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "refush");
                        setResult(0, intent);
                    }
                    break;
                case 3:
                    if ("success".equals(status)) {
                        reload();
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "refush");
                        setResult(0, intent);

                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for every dialog's close button; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismissDialog();
                break;
        }

    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            CommonUtils.undimWindow(LabelActivity.this);
        }
    }

    /**
     * One label row from the server, read with the same fields for all three groups. deposit is
     * the amount to be paid in full, deposited the amount paid so far, and remains the number
     * still available. The ids stay strings as read with optString.
     */
    class LabelItem
    {
       public String labelId;
        public String description;
        public String depositId ;
        public String dpId ;
        public String  name ;
        public int deposit ;
        public int deposited ;
        public int remains ;
        @Override
        public String toString() {
            return "Lable{" +
                    "id='" + labelId + '\'' +
                    ", description='" + description + '\'' +
                    ", depid='" + depositId + '\'' +
                    ", dpid='" + dpId + '\'' +
                    ", name='" + name + '\'' +
                    ", depost=" + deposit +
                    ", deposited=" + deposited +
                    ", remains=" + remains +
                    '}';
        }
    }
}
