/*
 * Lets the user pick skills from a two-level list and posts the chosen ids to the server. init
 * seeds skillList from dataHaveBeanList. initData then fetches the category tree, marks the
 * children that are already owned and schedules initView, which lists the categories and shows the
 * chosen category's children in a grid. Tapping a child toggles its check flag and adds its id to
 * or removes it from skillList, which sunmit sends through updataSkill. SelectSkillActivity_ binds
 * the views and the submit click before it calls init.
 */
package com.talnevio.universalbrother.activity.twoskill;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.ApiUrls;
import com.talnevio.universalbrother.activity.twoskill.adapter.DetailSkillAdapter;
import com.talnevio.universalbrother.activity.twoskill.adapter.SortKillAdapter;
import com.talnevio.universalbrother.activity.twoskill.bean.MySkillsBean;
import com.talnevio.universalbrother.activity.twoskill.bean.RequestXgSkillInfoVo;
import com.talnevio.universalbrother.activity.twoskill.bean.SortSkill;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  选择所会技能
 */
public class SelectSkillActivity extends Activity{

    /**
     * Not assigned in this class; SelectSkillActivity_ sets them in onViewChanged before calling
     * init, so setSkillCount and initView depend on that order.
     */
    RecyclerView rvSort;
    RecyclerView rvDetails;
    TextView tvCount;

    private SortSkill sortSkill;
    private final String TAG = getClass().getSimpleName();
    private List<SortSkill.DataEntity> sortList;
    private List<SortSkill.DataEntity.ChildrenEntity> sortTwoList;
    private SortKillAdapter sortAdapter;
    private DetailSkillAdapter detailSkillAdapter;

    /**
     * Ids of the currently selected skills, in the order they were added; setSkillCount shows its
     * size.
     */
    private List<Long> skillList = new ArrayList<>();


    /**
     * Refuses an empty selection with a toast. Otherwise every id is sent: for example, [3, 7]
     * becomes long[]{3, 7} and is passed to updataSkill.
     */
    void sunmit(){
        if(skillList.size() == 0){
            Toast.makeText( this,"请选择技能",Toast.LENGTH_LONG).show();
            return;
        }
        long[] challiengeArr = new long[skillList.size()];
        for(int i=0;i<skillList.size();i++) {
            challiengeArr[i] = skillList.get(i);
        }
        LogUtil.debug(TAG + "————" + new Gson().toJson(challiengeArr));
        updataSkill(challiengeArr);

    }

    /**
     * Copies every owned skill id into skillList so that owned skills count as selected, updates
     * the count, then starts the fetch.
     */
    void init(){

        LogUtil.debug("已拥有技能个数---"+dataHaveBeanList.size());

        if (dataHaveBeanList!=null){

            for (int i=0;i<dataHaveBeanList.size();i++){
                skillList.add(dataHaveBeanList.get(i).getId());
            }
            LogUtil.debug(TAG + "————" + new Gson().toJson(skillList));

            setSkillCount();
        }

        initData();
    }

    private void setSkillCount(){
        tvCount.setText("("+skillList.size()+")");
    }

    /**
     * Fetches the skill tree with signed params while a loading dialog shows. On result "1" it
     * stores the tree, marks owned children and schedules initView. On "11" it only logs desc, and
     * on any other result it shows desc in a toast. The dialog is dismissed on error and after
     * each of the three branches.
     */
    private void initData() {
        String url =   ApiUrls.skillsUrl;
        final LoadingDialog progressLoading = new LoadingDialog(this);
        progressLoading.show();

        String timeStamp = SignUtil.signDefault();
        OkHttpUtils
                .get()
                .url(url)
                .params(CommonUtils.buildRequestParams(timeStamp))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.debug("11111111111"+e.getMessage());
                        progressLoading.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        sortSkill = GsonHelper.getInstance().fromJson(response, SortSkill.class);
                        String result = sortSkill.getResult();
                        String desc = sortSkill.getDesc();

                        if("1".equals(result)){

                            sortList = sortSkill.getData();

                            // mark the skills the user already has as checked
                            for(int i=0;i<sortList.size();i++){
                                // Every child id is compared with every owned id, so 20 children
                                // and 5 owned skills cost 100 comparisons. The owned Long is
                                // unboxed with longValue so == compares values. A match only ever
                                // sets check to true.
                                if(sortList.get(i).getChildren().size() != 0) {
                                    for (int j = 0; j < sortList.get(i).getChildren().size(); j++) {
                                        if (dataHaveBeanList.size()!=0){
                                            for (int k = 0; k <dataHaveBeanList.size(); k++){
                                                if ((sortList.get(i).getChildren().get(j).getId()==dataHaveBeanList.get(k).getId().longValue())){
                                                    sortList.get(i).getChildren().get(j).setCheck(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The grid opens on the first category, so the data list must not be
                            // empty here; from then on sortTwoList tracks whichever category the
                            // grid shows.
                            sortTwoList = sortSkill.getData().get(0).getChildren();

                            Log.e(TAG,sortTwoList.size()+"几个");

                            // initView runs in a later message on this thread's Looper, after this
                            // callback has returned and the dialog below has been dismissed.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    initView();
                                }
                            });


                        }else if("11".equals(result)){
                            Log.e(TAG,desc);
                        }else{
                            Toast.makeText(SelectSkillActivity.this,desc,Toast.LENGTH_LONG).show();
                        }
                        progressLoading.dismiss();
                    }
                });
    }

    /**
     * Needs sortList and sortTwoList already filled by initData; both adapters wrap those same
     * lists, so changes to their entities show on the next refresh.
     */
    private void initView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSort.setLayoutManager(linearLayoutManager);
        sortAdapter = new SortKillAdapter(R.layout.skill_sort, sortList);
        rvSort.setAdapter(sortAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        rvDetails.setLayoutManager(gridLayoutManager);
        detailSkillAdapter = new DetailSkillAdapter(R.layout.select_skill_item_two,sortTwoList,this);
        rvDetails.setAdapter(detailSkillAdapter);

        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped category, then swaps the grid to that category's children;
                // sortTwoList is reassigned so detail clicks index into the list now on screen.
                sortAdapter.setClickPositon(position);
                sortAdapter.notifyDataSetChanged();
                if(detailSkillAdapter != null){
                    sortTwoList = sortSkill.getData().get(position).getChildren();
                    Log.e(TAG,"点击"+sortSkill.getData().get(position).getChildren().size());
                    detailSkillAdapter.setNewData(sortTwoList);
                }
            }
        });
        detailSkillAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped child. Unchecking removes every copy of its id from
                // skillList, and i-- makes sure the element that slides into the freed slot is
                // checked too. Checking appends the id once.
                long id = sortTwoList.get(position).getId();
                boolean check;
                if( sortTwoList.get(position).isCheck()){
                    check = false;
                    for(int i=0;i<skillList.size();i++){
                        if(id == skillList.get(i)){
                            skillList.remove(i);
                            i--;
                            setSkillCount();
                        }
                    }
                }else{
                    check = true;
                    skillList.add(id);
                    setSkillCount();
                }
                // The flag is stored on the child entity inside sortSkill, so it is kept when the
                // user switches to another category and back.
                sortTwoList.get(position).setCheck(check);
                detailSkillAdapter.setNewData(sortTwoList);
            }
        });
    }

    /**
     * Posts the ids as JSON to skillInfoPerfectionUrl, with the worker phone number appended as a
     * path segment and signed over that same number; the image list is sent empty. On result "1"
     * it shows desc and closes the activity; otherwise it only shows desc.
     */
    private void updataSkill(final long[] challiengeArr){
        final LoadingDialog progressLoading = new LoadingDialog(this);
        progressLoading.show();

        RequestXgSkillInfoVo xgSkillInfoVo = new RequestXgSkillInfoVo();
        xgSkillInfoVo.setSkillJson(challiengeArr);
        xgSkillInfoVo.setSkillImageJson(new String[]{});
        xgSkillInfoVo.setSignData(SignUtil.signWithParam("&tel="+ AppConfig.workerTel));

        LogUtil.debug("添加技能————————"+new Gson().toJson(xgSkillInfoVo));

        OkHttpUtils
                .postString()   // 上传字符串
                .url(ApiUrls.skillInfoPerfectionUrl+"/"+AppConfig.workerTel)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(xgSkillInfoVo))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.debug("1111111111111"+e.getMessage());
                        progressLoading.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.debug("添加技能----"+response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // getString throws JSONException when result is absent; the catch only
                            // prints it, and the dismiss after the try still runs.
                            String result = data.getString("result");

                            if("1".equals(result)){
                                Toast.makeText(SelectSkillActivity.this,data.optString("desc"),Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Toast.makeText(SelectSkillActivity.this,data.optString("desc"),Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressLoading.dismiss();
                    }
                });

    }
    /**
     * Owned skills that init and initData treat as selected. It starts empty, and while it stays
     * empty skillList starts empty and no child is pre-checked.
     */
    List<MySkillsBean.DataBean> dataHaveBeanList = new ArrayList<>();

}
