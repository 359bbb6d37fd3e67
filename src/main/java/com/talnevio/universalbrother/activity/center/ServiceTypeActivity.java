/*
 * Shows up to nine service categories for the current worker in a grid. initPage sets up the
 * status bar and top bar, then loadServices asks the server for the worker's categories. Its
 * callback turns each row into a Services object and calls updateAdapter. updateAdapter creates
 * the CenterTypeAdapter on the first call and afterwards only signals a data change. The adapter
 * receives the services list itself, so filling that list is how the grid gets new rows.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.CenterTypeAdapter;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.bean.Services;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceTypeActivity extends Activity
{

    Topbar topBar;

    GridView serviceGrid;

    String title;

    BaseAdapter adapter;

    ArrayList<BaseParams<Map<String, Integer>>> categoryList;

    /**
     * Shared with the adapter by reference; the shown code fills it in place and never assigns a
     * new list.
     */
    private List<Services> services = new ArrayList();

    /**
     * Nine icons, matching the cap of nine services kept from the reply.
     */
    int[] typeIcons = { R.drawable.type1, R.drawable.type2, R.drawable.type3, R.drawable.type6, R.drawable.type5, R.drawable.type4, R.drawable.type7, R.drawable.type8, R.drawable.type9 };


    private void loadServices() {
        try {
            // categoryList is reset to an empty list on each load; nothing in this class fills it.
            this.categoryList = new ArrayList();
            Map params = new HashMap();
            params.put("methodName", "userXg/findByriduid.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("uid", AppConfig.workerId);
            NetworkRequest request = new NetworkRequest(this, params);
            request.setCallback(new NetworkRequest.ResponseCallback()
            {
                @Override
                public void onResult(JSONObject response, JSONArray data)
                {
                    try
                    {
                        // A null data array throws here and is caught below, so updateAdapter is
                        // skipped and the grid stays as it was.
                        for (int i = 0; i < data.length(); i++)
                        {
                            JSONObject row1 = (JSONObject)data.get(i);
                            Services service = new Services();
                            service.name = row1.optString("name");
                            service.rid = row1.optString("rid");
                            // optString yields an empty string for any missing field, so a row
                            // without "isCheck" still produces a Services object.
                            service.isCheck = row1.optString("isCheck");
                            System.out.println("name:" + service.name + "--rid: " + service.rid + "--ischeck: " + service.isCheck);
                            // Rows past the ninth are dropped. With a list that starts empty,
                            // inserting at index i appends, because the list then holds exactly i
                            // items: row 0 goes to index 0, row 1 to index 1.
                            if (i < 9)services.add(i, service);
                        }

                        updateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call needs serviceGrid to be bound; later calls reuse the adapter, which already
     * holds this same services list.
     */
    private void updateAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        else {
            this.adapter = new CenterTypeAdapter(this, this.services, this.typeIcons);
            this.serviceGrid.setAdapter(this.adapter);
        }
    }

    void initPage()
    {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, this.topBar, this.title);
            loadServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
