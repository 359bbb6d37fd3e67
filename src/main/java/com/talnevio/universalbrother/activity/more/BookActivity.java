/*
 * Lists study materials for the current city. initView sets up the bars, starts loadBooks and
 * registers the row click handler. The response fills the parallel arrays titles and urls with one
 * entry per JSON object, taking each object's first key as the title and that key's value as the
 * URL. Tapping row i opens WebShowActivity_ with urls[i] under the "url" extra.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.AdAdapter;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends Activity implements AdapterView.OnItemClickListener {
	View topbar;
	ListView listView;
	/**
	 * Both arrays are created together in the response, stay index-aligned with the list rows, and
	 * are null until then.
	 */
	String[] titles, urls;

	private void loadBooks() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("methodName", "getURL/getStudyUrl.action");
		map.put("cityName", AppConfig.cityCode);

		System.out.println(map.toString());

		NetworkRequest req = new NetworkRequest(this, map);
		req.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject json, JSONArray job) {
				titles = new String[job.length()];
				urls = new String[job.length()];
				for (int i = 0; i < job.length(); i++) {
					JSONObject j;
					try {
						j = job.getJSONObject(i);
						// Each element is read as a single pair, so {"Guide": "<url>"} gives the
						// title "Guide" and that URL. If an element has more keys, the first key
						// in iteration order is used.
						titles[i] = j.keys().next().toString();
						urls[i] = j.optString(j.keys().next().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				listView.setAdapter(new AdAdapter(BookActivity.this, titles,
						false));
			}
		});
	}

	void initView() {
		MyApplication.getInstance().applyStatusBar(BookActivity.this);
		CommonUtils.initTopbar(this, topbar, "资料列表");
		loadBooks();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked row position is used directly as the index into urls.
		Intent i = new Intent(BookActivity.this, WebShowActivity_.class);
		i.putExtra("url", urls[arg2]);
		startActivity(i);
	}
}
