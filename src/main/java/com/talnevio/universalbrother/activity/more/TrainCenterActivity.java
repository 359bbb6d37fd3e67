/*
 * Shows a paged list of training notices, ten per request, and opens one of two detail screens
 * when a row is tapped. initViews, called once the subclass has bound the views, sets the
 * listeners and loads page 1. Later pages come through onLoadMore until pageIndex passes the
 * server's totalPage. Each successful response appends rows to items, which the SimpleAdapter
 * reads directly, and then advances pageIndex.
 */
package com.talnevio.universalbrother.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainCenterActivity extends Activity implements AdapterView.OnItemClickListener, LoadListView.LoadMoreListener {
    Topbar topbar;
    LoadListView listView;
    String title;

    /**
     * Rows for the SimpleAdapter, each map holding id, title, content and url; initViews creates
     * it before the first request, and the response callback appends to it.
     */
    ArrayList<Map<String, String>> items;
    SimpleAdapter adapter;

    /**
     * Next page to request, starting at 1 and increased after each successful page.
     */
    int pageIndex = 1;
    /**
     * Page count from the last successful response; 0 until one arrives.
     */
    int totalPages = 0;
    
  
    
    private void loadPage(){
        Map<String,String> params=new HashMap<String, String>();
        params.put("methodName", "Notice/pageList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("flag", "1");
        params.put("currentPage", pageIndex+"");
        params.put("showCount", "10");
        
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            
            @SuppressLint("NewApi")
            @Override
            public void onResult(JSONObject data, JSONArray respJson) {
                try {
                    // isNull is true when the result key is missing or JSON null, and that counts
                    // as success. Otherwise resultMsg is shown as a toast and pageIndex stays the
                    // same, so the same page is requested next time.
                    if(data.isNull("result")){
                        totalPages=data.getInt("totalPage");
                        for (int i = 0; i < respJson.length(); i++) {
                            JSONObject news=respJson.getJSONObject(i);
                            Map<String, String> mm=new HashMap<String, String>();
                            mm.put("id", news.opt("id").toString());
                            mm.put("title", news.optString("title"));
                            mm.put("content", news.optString("content"));
                            mm.put("url", news.optString("url"));
                            items.add(mm);
                        }
                        // The first page builds and attaches the adapter through updateList; later
                        // pages only notify, since the adapter reads the same items list.
                        if(pageIndex==1){
                        	 updateList();
                        }	
                        else adapter.notifyDataSetChanged();
                        pageIndex++;
                    }else{
                        String msg=data.getString("resultMsg");
                        CommonUtils.showToast(TrainCenterActivity.this, msg);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on an error reply and on an exception, so the list's
                    // loading state is released in every case.
                    listView.finishLoading();
                }
            }
        });
    }
    
    
   private void updateList(){
	   try {
	    if(adapter!=null) adapter.notifyDataSetChanged();
	    else{
	    	
	    	// Only the title is displayed, bound to ad_title in each row layout.
	    	String[]from={"title"};
	        int[] to={R.id.ad_title};
	        adapter=new SimpleAdapter(TrainCenterActivity.this, items, R.layout.item_traincenter_item, from, to);	
	        listView.setAdapter(adapter);
	        
	    
	    }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
       
    }
    
    
	@Override
    public void onLoadMore() {
        try {
            // Stops once every page is loaded, with page 1 exempt so a failed first load can be
            // retried. For example, with totalPages 3, pageIndex is 4 after page 3, and 4 > 3
            // shows the all-shown toast without a request.
            if(pageIndex!=1&&pageIndex>totalPages){
                CommonUtils.showToast(TrainCenterActivity.this, "已显示所有信息");
                listView.finishLoading();
            }else{
                loadPage();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
  @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    void initViews() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, title);
            // Created before loadPage so the response callback has a list to append to.
            items=new ArrayList<Map<String, String>>();
            listView.setOnItemClickListener(this);
            listView.setLoadDataInterface(this);
            loadPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
	
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
           
            // Empty content routes to LabelContentActivity_ with extras "ad", url, id and
            // pageIndex in that order; otherwise HelpContentActivity_ gets "ad", id, title and
            // pageIndex. pageIndex is already the next page to load, for example 2 when only the
            // first page has arrived.
            String content= items.get(pos).get("content");
            if(TextUtils.isEmpty(content)){
                CommonUtils.startActivityWithExtras(TrainCenterActivity.this, LabelContentActivity_.class, new String[]{"ad",items.get(pos).get("url"),items.get(pos).get("id"),pageIndex+""});
            }else{
                CommonUtils.startActivityWithExtras(TrainCenterActivity.this, HelpContentActivity_.class, new String[]{"ad",items.get(pos).get("id"),items.get(pos).get("title"),pageIndex+""});
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
