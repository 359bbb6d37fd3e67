/*
 * Shows a question and its answer, taken from one of three sources chosen by intent extras. If
 * extra1 is ad, extra2 is a notice id: its HTML content is fetched and rendered as the answer, and
 * a read record is posted. If Gtui is gtui, the title and content extras are shown directly.
 * Otherwise extra2 and extra3 are shown as question and answer. The top bar shows the title field,
 * which must be set before initViews runs.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpContentActivity extends Activity {

	Topbar topBar;
	String title;
	void initViews() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			// This uses the title field; the local variables named title below shadow it only
			// inside their own branches.
			CommonUtils.initTopbar(this, topBar,	title);
			if ("ad".equals(getIntent().getStringExtra("extra1"))) {
				String nId = getIntent().getStringExtra("extra2");
				String title = getIntent().getStringExtra("extra3");
				String currentPage = getIntent().getStringExtra("extra4");
				Log.e("ad--", nId +" : " +title);
				loadNotice(nId, title);
				recordNoticeRead(nId, currentPage);
			} else if("gtui".equals(getIntent().getStringExtra("Gtui"))) {
				String title = getIntent().getStringExtra("title");
				String answer = getIntent().getStringExtra("content");
				questionView.setText(title);
				answerView.setText(answer);
			}else {
				questionView.setText(getIntent().getStringExtra("extra2"));
				answerView.setText(getIntent().getStringExtra("extra3"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	TextView questionView;
	TextView answerView;

	private void loadNotice(final String noticeId,
			final String questionText) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "Notice/getNoticeList.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("NoticeID",noticeId );
		NetworkRequest noticeReader = new NetworkRequest(this, params);
		noticeReader.setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject object, JSONArray arr) {
				try {
					// Only the first array element is used. A null or empty array throws, is
					// printed, and leaves both views unchanged.
					JSONObject obj = (JSONObject) arr.get(0);
					questionView.setText(questionText);
					answerView.setText(Html
							.fromHtml(obj.optString("content")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void recordNoticeRead(final String NoticeID,
			final String currentPage) {

		// The post is sent without waiting for a reply. showCount is fixed at 12, currentPage is
		// passed through from extra4, and network errors are ignored.
		OkHttpUtils
		.post()
		.url("http://203.0.113.10:8080/WNXG/access.action?methodName=Notice/insertXgReadRecord.action")
		.addParams("cityName", AppConfig.cityCode)
		.addParams("showCount", "12").addParams("currentPage", currentPage)
		.addParams("nId", NoticeID).addParams("xgId", AppConfig.workerId)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				
			}
			@Override
			public void onResponse(String response, int id) {
				parseRecordResponse(response,id);
			}
			public void parseRecordResponse(String response,
					int id) {
				try {
					JSONObject object = new JSONObject(response);
					// result is compared as text, so both a JSON true and the string true count as
					// success. Anything else logs resultMsg.
					if(!object.optString("result").equals("true"))
						Log.e("LabelContentActivity", object.optString("resultMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
