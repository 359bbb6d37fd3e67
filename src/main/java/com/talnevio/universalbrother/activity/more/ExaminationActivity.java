/*
 * Lists the available exams; when one is tapped, it asks the server for the exam URL and then
 * opens ExaminShowActivity_ for a result. The server's data field is used when result is true;
 * otherwise the first fixed entry in examUrls is used. Result code 2 from the exam screen is
 * passed up, and this screen closes too.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.AdAdapter;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExaminationActivity extends Activity implements AdapterView.OnItemClickListener {

	View topBar;
	ListView listView;
	LinearLayout examLayout;
	TextView phoneView;
	TextView phoneAltView;

	void initViews() {
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topBar, "培训考试");
		// The list shows examTitles. Tapping any row sends the same request, because the position
		// is not used.
		listView.setAdapter(new AdAdapter(this, examTitles, false));
		listView.setOnItemClickListener(this);
		examLayout.setVisibility(View.VISIBLE);
	}

	String[] examTitles = new String[] { "服务流程试卷" };
	/**
	 * Matches examTitles by index. Entry 0 is the fallback when the server reply is not
	 * successful.
	 */
	String[] examUrls = new String[] { "http://t.cn/RGKN0w7" };

	void callHotline() {

	}

	void callHotlineAlt() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2, which the exam screen sets after a successful submission, closes
		// this screen. The request code is not checked.
		if (resultCode == 2) {
			setResult(2);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fetchExamUrl();
	}

	private void fetchExamUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "getURL/getExamUrl.action");
		params.put("cityName", AppConfig.cityCode);
		System.out.println(params.toString());
		NetworkRequest noticeReader = new NetworkRequest(this, params);
		noticeReader.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject object, JSONArray arr) {
				System.out.println(object.toString() + "-------------");
				Intent intent = new Intent(ExaminationActivity.this,
						ExaminShowActivity_.class);
				if (object.optBoolean("result")) {
					intent.putExtra("url", object.optString("data"));
				} else {
					intent.putExtra("url", examUrls[0]);
				}
				// Request code 1 makes the exam screen's result come back to onActivityResult.
				ExaminationActivity.this.startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

	}
}
