/*
 * Runs a six-page full-screen guide in a ViewPager and, from the last page, moves on to
 * MainActivity. onCreate sets the layout, applies fullscreen and then builds the pages.
 * initFragments creates one fragment per page, hands them in order to MyPagerAdapter and gives
 * each a listener that turns its button clicks into page changes. Previous and next go to the page
 * one below or above by fixed index, and done starts MainActivity and closes the guide.
 */
package com.talnevio.universalbrother.translation;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslationActivtiy extends FragmentActivity {

    private ViewPager pager = null;

    /**
     * The order of this list is the page order the adapter shows, and every setCurrentItem index
     * below relies on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TransFragmentOne fragmentOne = null;
    private TransFragmentTwo fragmentTwo = null;
    private TransFragmentThree fragmentThree = null;
    private TransFragmentFour fragmentFour = null;
    private TransFragmentFive fragmentFive = null;
    private TransFragmentSix fragmentSix = null;

    private FragmentManager fragmentManager = null;
    private MyPagerAdapter pagerAdapter = null;

    /**
     * Needs the layout from setContentView to be in place, since the pager is looked up here and
     * used right away.
     */
    private void initFragments() {
        pager = (ViewPager)findViewById(R.id.transA_pager); //获取页卡容器
        fragmentManager = getSupportFragmentManager();
        fragmentOne = new TransFragmentOne();
        fragmentTwo = new TransFragmentTwo();
        fragmentThree = new TransFragmentThree();
        fragmentFour = new TransFragmentFour();
        fragmentFive = new TransFragmentFive();
        fragmentSix = new TransFragmentSix();
        // Page indices follow these adds: fragmentOne is 0 through fragmentSix at 5. Reordering
        // them means updating the matching setCurrentItem targets.
        fragments.add(fragmentOne);
        fragments.add(fragmentTwo);
        fragments.add(fragmentThree);
        fragments.add(fragmentFour);
        fragments.add(fragmentFive);
        fragments.add(fragmentSix);
        pagerAdapter = new MyPagerAdapter(fragmentManager, fragments);
        pager.setAdapter(pagerAdapter);

        fragmentOne.setListener(new TransFragmentOne.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                //展示第2页
                TranslationActivtiy.this.pager.setCurrentItem(1);
            }
        });

        fragmentTwo.setListener(new TransFragmentTwo.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                // The fragment passes the clicked Button as the view, so its id selects the
                // branch; any id not listed falls to default and changes nothing.
                switch (view.getId()) {
                    case R.id.transtowF_btn_previous: {
                        pager.setCurrentItem(0);
                        break;
                    }
                    case R.id.transtowF_btn_next: {
                        pager.setCurrentItem(2);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        fragmentThree.setListener(new TransFragmentThree.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                // Example: this is index 2, so previous goes to 1 and next to 3, each one step
                // from the current page.
                switch (view.getId()) {
                    case R.id.transThreeF_btn_previous: {
                        pager.setCurrentItem(1);
                        break;
                    }
                    case R.id.transThreeF_btn_next: {
                        pager.setCurrentItem(3);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        fragmentFour.setListener(new TransFragmentFour.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.transFourF_btn_previous: {
                        pager.setCurrentItem(2);
                        break;
                    }
                    case R.id.transFourF_btn_next: {
                        pager.setCurrentItem(4);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        fragmentFive.setListener(new TransFragmentFive.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.transFiveF_btn_previous: {
                        pager.setCurrentItem(3);
                        break;
                    }
                    case R.id.transFiveF_btn_next: {
                        pager.setCurrentItem(5);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        fragmentSix.setListener(new TransFragmentSix.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.transSixF_btn_previous: {
                        pager.setCurrentItem(4);
                        break;
                    }
                    case R.id.transSixF_btn_done: { //点击了完成按钮
                        // The guide hands MainActivity to
                        // CommonUtils.startActivityWithNetworkCheck, then finish() removes the
                        // guide from the back stack.
                        CommonUtils.startActivityWithNetworkCheck(TranslationActivtiy.this,
                                MainActivity.class);
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 全屏显示
     */
    protected void applyFullscreen() {
        // API 11 and below change nothing; 12 to 18 use the window fullscreen flag.
        if (android.os.Build.VERSION.SDK_INT > 11
                && android.os.Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On API 19 and up this hides the status and navigation bars. With IMMERSIVE rather
            // than IMMERSIVE_STICKY, a user swipe brings the bars back and they stay until these
            // flags are set again. The LAYOUT_ flags lay content out behind the bars so it does
            // not shift when they appear or disappear.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // Makes the navigation bar translucent over the content when it is shown again.
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            getWindow().addFlags(flags);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragments, which finds the pager in it;
        // applyFullscreen then works on this window's decor view.
        setContentView(R.layout.activity_trans);
        applyFullscreen(); //全屏显示
        initFragments(); //初始化fragment
    }
}
