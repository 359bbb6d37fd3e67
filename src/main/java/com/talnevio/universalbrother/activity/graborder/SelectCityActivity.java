/*
 * Lets the user pick a service city and stores the choice in shared AppConfig state: cityCode,
 * currentCityName, cityCheckVisibility and pushClientId. The subclass binds the views and then
 * calls initPage. initPage shows the located or current city in cityNameView and fills the list
 * from the cached AppConfig.openCityList, or from loadCities when that list is empty. A tap on a
 * row goes to onItemClick and a tap on cityNameView goes to confirmCity. Both mark one row and
 * refresh the adapter, then either just close or start the login screen and close with a result,
 * depending on AppConfig.workerId and the "extra1" and "switchCity" intent extras.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City picker. The selected city is marked in AppConfig.cityCheckVisibility, which holds one View visibility
 * value per row of cityList (8 = GONE, 0 = VISIBLE).
 */
public class SelectCityActivity extends Activity implements android.widget.AdapterView.OnItemClickListener{

	/**
	 * 顶部标题栏
	 */
	Topbar topbar;
	/**
	 * Rows are drawn by cityAdapter, and taps on them reach onItemClick because initPage registers
	 * this activity as the listener.
	 */
	ListView cityListView;
	
	/**
	 * Shows the located city, or the current city when no location is known; confirmCity matches
	 * this text against the row names.
	 */
	TextView cityNameView;
	/**
	 * Must be set before initPage runs, because initPage passes it to the top bar.
	 */
	String title;
	 //城市列表适配器
	 CommonAdapter cityAdapter;
	 /**
	  * Once data arrives this refers to the same list object as AppConfig.openCityList, so changes
	  * to either one show up in the other.
	  */
	 ArrayList<Map<String, String>> cityList = new ArrayList<Map<String, String>>();//城市集合
		 
	
	/**
	 * Must run after the views are bound, because it uses topbar, cityListView and cityNameView.
	 * Any exception is printed, and the page is left only partly set up.
	 */
	void initPage() {
		SharedPrefsUtil.put(this, Constants.showFlagKey, true);
		try {
			MyApplication.getInstance().applyStatusBar(SelectCityActivity.this);
			CommonUtils.setupTopbar(SelectCityActivity.this, topbar,
					title);
			cityListView.setOnItemClickListener(this);
				//从启动页进入时显示定位提示
				if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null&&"logo".equals(getIntent().getStringExtra("extra1"))){
					if("".equals(AppConfig.locatedCityName)){
						CommonUtils.showToast(SelectCityActivity.this, SelectCityActivity.this.getResources().getString(R.string.location_fail));
					}else{
						CommonUtils.showToast(SelectCityActivity.this, SelectCityActivity.this.getResources().getString(R.string.location_fail2));
					}
				}
			
			
			// An empty located name means no city was located, so the label falls back to the
			// current city.
			if("".equals(AppConfig.locatedCityName)){
				cityNameView.setText(AppConfig.currentCityName);
			}else{
				cityNameView.setText(AppConfig.locatedCityName);
			}
			
			
			// A cached non-empty list is reused without a request, and the list object is shared,
			// so cityList and AppConfig.openCityList stay in step. cityCheckVisibility is indexed
			// by these rows but is not resized here.
			if(AppConfig.openCityList !=null && AppConfig.openCityList.size() !=0){
				cityList = AppConfig.openCityList;
				if (cityAdapter == null) {
					setupAdapter();
				} else {
					// An existing adapter is only notified, because it already reads the shared
					// list.
					cityAdapter.notifyDataSetChanged();
				}
				
			}else{
				loadCities();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Handles a tap on the city label. With no workerId it selects the row whose name equals the
    * label, the last one if names repeat, and does nothing if no row matches. With a workerId it
    * acts only when switchCity is "switch" or extra1 is "login". Exceptions are printed and the
    * page stays open.
    */
   void confirmCity(){
	   try {
		   // With an empty workerId, the label's city becomes the selection.
		   if(TextUtils.isEmpty(AppConfig.workerId)){
				 int index=-1;
				 for(int i=0;i<cityList.size();i++){
					 if(!TextUtils.isEmpty(cityNameView.getText().toString())&& 
						cityNameView.getText().toString().equals(cityList.get(i).get("name"))){
					 	if(TextUtils.isEmpty(AppConfig.workerId)){
					 		index=i;
					 	}else{
					 		finish();
					 		return;
					 	}
						
					}
				 }
				 // index stays -1 when no row name equals the label text, and then nothing
				 // changes. Example: label "Y" with rows named X and Y gives index 1, so the array
				 // becomes GONE, VISIBLE and cityCode takes row 1's id.
				 if(index!=-1){
					for(int i=0;i<AppConfig.cityCheckVisibility.length;i++){
						AppConfig.cityCheckVisibility[i]=View.GONE;
					}
					AppConfig.cityCheckVisibility[index] = View.VISIBLE;
					AppConfig.cityCode=cityList.get(index).get("id");
					AppConfig.currentCityName=cityList.get(index).get("name");
					// Refreshes the rows so the check mark and highlight move to the chosen city.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (cityAdapter == null) {
								setupAdapter();
							} else {
								cityAdapter.notifyDataSetChanged();
							}
						}
					});
					 // When opened from login, the activity just closes and returns there.
					 if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null&&"login".equals(getIntent().getStringExtra("extra1"))){
		 					Log.e("SelectCityActivity", "closeSelectCityActivity");
		 					CommonUtils.finishWithAnimation(SelectCityActivity.this);
		 				}
		 				else{
		 					String uname =null,upass=null,clientid=null,code;
		 					if(AppConfig.loginPrefs!=null){
		 						uname = AppConfig.loginPrefs.getString("uname", null);
		 						upass = AppConfig.loginPrefs.getString("upass", null);
		 						clientid = AppConfig.loginPrefs.getString("clientId", null);
		 						code= AppConfig.loginPrefs.getString("code", null);
		 					}
		 					
		 					// A saved password only starts the login screen; this page stays open
		 					// here, unlike in the branches below.
		 					if(AppConfig.loginPrefs!=null&&AppConfig.loginPrefs.getString("upass", null)!=null){
		 						CommonUtils.startActivityWithNetworkCheck(SelectCityActivity.this, LoginActivity_.class);
		 						Log.e("SelectCityActivity", "登录fss");
		 					}
		 					else if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null
		 							&&"logo".equals(getIntent().getStringExtra("extra1"))){
		 						// When launched with extra1 "logo", result code 11 carries
		 						// currentCityName back to the caller.
		 						CommonUtils.startActivityWithNetworkCheck(SelectCityActivity.this, LoginActivity_.class);
		 						 Intent mIntent = new Intent();
		 						 mIntent.putExtra("returndata", AppConfig.currentCityName);
		 						// 设置结果，并进行传送 
		 						this.setResult(11, mIntent);
		 						finish();
		 				        overridePendingTransition(0, R.anim.slide_bottom_out);
		 					}
		 					else{
		 						Log.e("SelectCityActivity", "注销情况");
		 						// For any other launch, result code 1 carries the chosen row's
		 						// name.
		 						CommonUtils.startActivityWithNetworkCheck(SelectCityActivity.this, LoginActivity_.class);
		 						 Intent mIntent = new Intent();
		 						 mIntent.putExtra("returndata", cityList.get(index).get("name"));
		 						// 设置结果，并进行传送 
		 						this.setResult(1, mIntent);
		 						finish();
		 				        overridePendingTransition(0, R.anim.slide_bottom_out);
		 					}
		 				}
				}
			}else{
				// Switching city with a worker id: picking the city already in cityCode just
				// closes. Otherwise cityCode and currentCityName move to the matching row and
				// pushClientId is cleared.
				if(getIntent()!=null&&getIntent().getStringExtra("switchCity")!=null&&"switch".equals(getIntent().getStringExtra("switchCity"))
						&&!TextUtils.isEmpty(cityNameView.getText().toString())){
					 for(int i=0;i<cityList.size();i++){
						 if(cityNameView.getText().toString().equals(cityList.get(i).get("name"))){
						 	if(cityList.get(i).get("id").equals(AppConfig.cityCode)){
						 		finish();
						 		return;
						 	}else{
						 		AppConfig.cityCode=cityList.get(i).get("id");
						 		AppConfig.currentCityName=cityList.get(i).get("name");
						 		AppConfig.pushClientId=null;
						 		break;
						 	}
							
						}
					 }
					// Also reached when no row matches the label; the label text is still returned
					// with result code 1 and the login screen is started.
					CommonUtils.startActivityWithNetworkCheck(SelectCityActivity.this, LoginActivity_.class);
					 Intent mIntent = new Intent();
					 mIntent.putExtra("returndata", cityNameView.getText().toString());
					// 设置结果，并进行传送 
					this.setResult(1, mIntent);
					finish();
			        overridePendingTransition(0, R.anim.slide_bottom_out);
			        return;
				}
				// From login with a worker id, the same matching runs, then the activity closes
				// with an animation whether or not anything changed.
				if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null&&
						"login".equals(getIntent().getStringExtra("extra1"))){
					 for(int i=0;i<cityList.size();i++){
						 if(cityNameView.getText().toString().equals(cityList.get(i).get("name"))){
						 	if(!TextUtils.isEmpty(AppConfig.workerId)&&cityList.get(i).get("id").equals(AppConfig.cityCode)){
						 		finish();
						 		return;
						 	}else{
						 		AppConfig.cityCode=cityList.get(i).get("id");
						 		AppConfig.currentCityName=cityList.get(i).get("name");
						 		AppConfig.pushClientId=null;
						 		break;
						 	}
							
						}
					 }
					 CommonUtils.finishWithAnimation(SelectCityActivity.this);
					 return;
				}
			}
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
	
	 /**
	  * Binds cityList rows to R.layout.shouye_city_item. Each row takes its check-mark visibility
	  * and text color from AppConfig.cityCheckVisibility at its position in cityList, so that
	  * array needs at least cityList.size() entries.
	  */
	 private void setupAdapter() {
		 try {
			cityAdapter = new CommonAdapter<Map<String, String>>(SelectCityActivity.this, cityList, R.layout.shouye_city_item) {
			
			@Override
			public void convert(ViewHolder holder, Map<String, String> map) {
				holder.setText2(R.id.citytv, map.get("name"));
				ImageView select = holder.findView(R.id.selectimg);
				// indexOf compares maps by content, so two rows with the same id and name both
				// read the first matching row's entry.
				select.setVisibility(AppConfig.cityCheckVisibility[cityList.indexOf(map)]);
				TextView citytv=holder.findView(R.id.citytv);
				if(AppConfig.cityCheckVisibility[cityList.indexOf(map)]==View.VISIBLE){
					citytv.setTextColor(getResources().getColor(R.color.themecolor));
				}else{
					citytv.setTextColor(getResources().getColor(R.color.textcolor));
				}
			}
		};
		cityListView.setAdapter(cityAdapter);
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	}
	 
	/**
	 * Fetches the open cities and rebuilds AppConfig.openCityList in place, or creates it. It then
	 * resizes cityCheckVisibility to the new row count and points cityList at that list.
	 */
	private void loadCities(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("methodName", "baseXG/getOpenCity.action");
		map.put("cityName","area");
		new NetworkRequest(SelectCityActivity.this, map).setCallback(new NetworkRequest.ResponseCallback() {
			
			@Override
			public void onResult(JSONObject rObject, JSONArray returnData) {
				
				try {
					// Clearing in place keeps cityList, which may refer to this same list, in step
					// with it.
					if(AppConfig.openCityList!=null) AppConfig.openCityList.clear(); 
					else AppConfig.openCityList=new ArrayList<Map<String,String>>();
					
					for(int i = 0; i < returnData.length(); i++)
					{
						JSONObject object = (JSONObject)returnData.get(i);
						Map<String, String> cityMap = new HashMap<String, String>();
						// optString yields an empty string for a missing field, so a row can have
						// an empty id or name.
						cityMap.put("id", object.optString("code"));
						cityMap.put("name", object.optString("fullName"));
						AppConfig.openCityList.add(cityMap);
					}
					// The selection array is reset to the new row count before the adapter reads
					// it.
					AppConfig.initCityCheckVisibility(AppConfig.openCityList.size());	
					cityList=AppConfig.openCityList;				
					// The adapter is created or refreshed on the UI thread, whatever thread the
					// callback arrives on.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (cityAdapter == null) {
								setupAdapter();
							} else {
								cityAdapter.notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Example: with rows X (id a) and Y (id b), a tap on position 1 leaves cityCheckVisibility as
	 * GONE, VISIBLE and sets cityCode to b.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// 8、0 分别对应 View.GONE、View.VISIBLE
			for(int i=0;i<AppConfig.cityCheckVisibility.length;i++){
				AppConfig.cityCheckVisibility[i]=View.GONE;
			}
			if(!TextUtils.isEmpty(AppConfig.workerId)){
				// With a worker id, tapping the city already in cityCode just closes, unless the
				// activity was launched with extra1 "logo".
				if(cityList.get(position).get("id").equals(AppConfig.cityCode)&&
						(getIntent()==null||getIntent().getStringExtra("extra1")==null||!"logo".equals(getIntent().getStringExtra("extra1")))){
					AppConfig.cityCheckVisibility[position] = View.VISIBLE;
					finish();
				}
				else{
				AppConfig.cityCheckVisibility[position] = View.VISIBLE;
				// pushClientId is cleared whenever the city changes.
				AppConfig.cityCode=cityList.get(position).get("id");
				AppConfig.currentCityName=cityList.get(position).get("name");
				AppConfig.pushClientId=null;
 				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (cityAdapter == null) {
							setupAdapter();
						} else {
							cityAdapter.notifyDataSetChanged();
						}
					}
				});
 			// From login, the activity just returns there. Otherwise it closes MainActivity
 			// instances, starts login for result 101 and closes with result 1 carrying the row's
 			// name.
 			if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null&&"login".equals(getIntent().getStringExtra("extra1"))){
 					CommonUtils.finishWithAnimation(SelectCityActivity.this);
 				}
 				else{
 					Intent intent = new Intent(this, LoginActivity_.class);
 					MyApplication.getInstance().finishActivitiesOf(MainActivity.class);
 					intent.putExtra("finishSelectCity", "finishSelectCity");
 					startActivityForResult(intent, 101);
 					 Intent mIntent = new Intent();
 					 mIntent.putExtra("returndata", cityList.get(position).get("name"));
 					// 设置结果，并进行传送 
 					this.setResult(1, mIntent);
 					finish();
 			        overridePendingTransition(0, R.anim.slide_bottom_out);
 				}
				}
			}else{
				// Without a worker id, every tap selects the row, even when it is the current
				// city.
				AppConfig.cityCheckVisibility[position] = View.VISIBLE;
				AppConfig.cityCode=cityList.get(position).get("id");
				AppConfig.currentCityName=cityList.get(position).get("name");
				AppConfig.pushClientId=null;
 				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (cityAdapter == null) {
							setupAdapter();
						} else {
							cityAdapter.notifyDataSetChanged();
						}
					}
				});
 				if(getIntent()!=null&&getIntent().getStringExtra("extra1")!=null&&"login".equals(getIntent().getStringExtra("extra1"))){
 					CommonUtils.finishWithAnimation(SelectCityActivity.this);
 				}
				else{
					
					Intent intent = new Intent(this, LoginActivity_.class);
					MyApplication.getInstance().finishActivitiesOf(MainActivity.class);
 					intent.putExtra("finishSelectCity", "finishSelectCity");
 					startActivityForResult(intent, 101);
 					 Intent mIntent = new Intent();
 					 mIntent.putExtra("returndata", cityList.get(position).get("name"));
 					// 设置结果，并进行传送 
 					this.setResult(1, mIntent);
 					finish();
 			        overridePendingTransition(0, R.anim.slide_bottom_out);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * A back key-down goes to onBackPressed and is consumed; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				onBackPressed();
		        return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 登陆页面返回此页面后，直接退出
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes for any request or result code.
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
	
}
