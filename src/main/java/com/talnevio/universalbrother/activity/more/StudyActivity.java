/*
 * Training menu screen with two buttons: one opens the book screen, and the other opens the
 * examination screen for a result. StudyActivity_ binds the views and click handlers and calls
 * these methods.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;

public class StudyActivity extends Activity{
	
	Button knowButton;
	
	Button examButton;
	
	View topbar;
	
	void setupTopbar(){
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar,"小哥培训");
		Topbar mTopbar=(Topbar) topbar;
		mTopbar.initStyle();
	}
	
	void openBook(){
		Intent intent=new Intent(this,BookActivity_.class);
		startActivity(intent);
	}
	
	void openExamination(){
		Intent intent=new Intent(this,ExaminationActivity_.class);
		// Request code 1; the reply is handled in onActivityResult below.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from any activity launched for a result closes this screen as well; the
		// request code is not checked.
		if(resultCode==2){
			finish();
		}
	}
}
