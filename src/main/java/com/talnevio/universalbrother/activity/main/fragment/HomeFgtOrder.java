/*
 * Shows a worker's orders in three tabs: in progress, special cases and finished. Each tab has its
 * own list, page counter, total-page count and server pid (1, 2, 3), all sent to the same paged
 * list action. Tab taps, pull-to-refresh, load-more, returning activities, visibility changes and
 * the status-view buttons all lead into the per-tab refresh and load methods. A load with
 * toRefresh true goes through a DataLoader whose callback stops the swipe spinner; a load with
 * false goes through a DialogDataLoader. Each callback turns JSON rows into OrderInfo objects,
 * appends them, updates the badge, then rebuilds the adapter on page 1 or notifies it on later
 * pages. The shared string pendingCodes holds the digits 1, 2 and 3 to mark stale tabs, and each
 * refresh path removes its own digit.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.diverse.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.graborder.PriceActivity_;
import com.talnevio.universalbrother.activity.graborder.ShowPrice_;
import com.talnevio.universalbrother.activity.ordermanagement.DealCancleOrderActivity_;
import com.talnevio.universalbrother.adapter.CommonAdapter;
import com.talnevio.universalbrother.adapter.ViewHolder;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.network.DialogDataLoader;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.BadgeView;
import com.talnevio.universalbrother.myview.LoadListView;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.TabHighlighter;
import com.talnevio.universalbrother.util.DateUtils;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the swipe-refresh, button-click, row-click and load-more listener, and
 * each of those handlers switches on currentTab to decide which of the three tabs it acts on.
 */
public class HomeFgtOrder extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.LoadMoreListener {
    /**
     * Width in pixels of one tab and of the sliding indicator image, set in initViews from the
     * screen width divided by the tab count; TabClickListener multiplies it by a tab index to get
     * the indicator's target x offset.
     */
    private int tabWidth;
    /**
     * Title TextViews in tab order, filled by addTabs and handed to TabHighlighter on each tap so
     * the selected title can be recoloured; initViews creates the list just before addTabs runs,
     * so addTabs must not be called earlier.
     */
    private List<TextView> tabViews;
    private LinearLayout tabContainer;
    private ImageView tabIndicator;
    private Topbar topBar;
    private LoadListView orderListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter currently attached to orderListView. showOrders replaces it on every page-1 result,
     * while later pages only call notifyDataSetChanged on it, so it must be the adapter built over
     * the list of the tab being extended.
     */
    private CommonAdapter<OrderInfo> orderAdapter;
    /**
     * Count badges exist for the first two tabs only; both start hidden, are shown by the load
     * callbacks when the server count is positive, and are decremented locally by onItemClick when
     * an unread order is opened.
     */
    private BadgeView inProgressBadge;
    private BadgeView abnormalBadge;
    /**
     * Loaders for pull-to-refresh style loads (toRefresh true), one per tab; every call to a load
     * method builds a new instance and overwrites the previous reference.
     */
    private DataLoader inProgressRequest;
    private DataLoader abnormalRequest;
    private DataLoader finishedRequest;
    /**
     * Status overlays found in the activity layout. hideStatusViews hides all three before a
     * successful result is shown, and a failed network result shows the weak-network or no-network
     * one.
     */
    private View noNetView;
    private View weakNetView;
    private View noOrderView;
    private Button noNetButton;
    private Button weakNetButton;
    private Button noOrderButton;
    /**
     * Public request objects whose loadSucceeded flag loadCurrentTab reads and sets to trigger a
     * tab's first load once; loadCurrentTab dereferences them directly, so they must be assigned
     * before any tab is tapped.
     */
    public NetworkRequest inProgressLoader;
    public NetworkRequest abnormalLoader;
    public NetworkRequest finishedLoader;
    /**
     * Loaders for page loads made with toRefresh false, one per tab; each load call replaces the
     * stored instance.
     */
    public DialogDataLoader inProgressPageTask;
    public DialogDataLoader abnormalPageTask;
    public DialogDataLoader finishedPageTask;


    /**
     * The three tab containers kept by addTabs in index order: in progress, special cases,
     * finished.
     */
    RelativeLayout inProgressTab;
    RelativeLayout abnormalTab;
    RelativeLayout finishedTab;

    /**
     * Notice bar and its close button in the activity layout. The in-progress callbacks show the
     * bar when an order older than seven days is found, and the close handler hides it and records
     * the date.
     */
    LinearLayout notifyLayout;
    ImageView closeButton;
    LinearLayout rootLayout;
    /**
     * Stored notice date from the preferences "time" entry, parsed by DateUtils; it is compared
     * with today's parsed date before each in-progress load and again when deciding whether the
     * notice bar appears.
     */
    long lastRefreshTime;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again reloads the selected tab through the dialog loader and strips
        // that tab's digit from pendingCodes, so a later loadCurrentTab does not reload it a
        // second time; hiding the fragment does nothing beyond the super call.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            switch (currentTab) {
                case 0:
                    Log.e("sss", "隐藏显示");
                    // replace removes every copy of the digit in one step, e.g. "1213" becomes
                    // "23", so duplicated marks left by repeated results are all cleared here.
                    pendingCodes = pendingCodes.replace("1", "");
                    refreshInProgressTab(false);
                    break;
                case 1:
                    pendingCodes = pendingCodes.replace("2", "");
                    refreshAbnormalTab(false);
                    break;
                case 2:
                    pendingCodes = pendingCodes.replace("3", "");
                    refreshFinishedTab(false);
                    break;
            }
        }
    }

    /**
     * Display width in pixels read in initViews; addTabs divides it by the tab count again to size
     * each tab container, so both widths come from the same value.
     */
    private int screenWidth;

    /**
     * x position in pixels where the indicator currently rests, used as the start of the next
     * slide animation; 0 means the first tab, and it only changes in TabClickListener.
     */
    private int indicatorOffset = 0;

    /**
     * Index of the selected tab: 0 in progress, 1 special cases, 2 finished. Load callbacks, row
     * clicks, button clicks, handlers and the adapters all branch on it.
     */
    private int currentTab = 0;
    /**
     * Loaded rows for each tab. They are null until initLists creates empty lists, and some
     * callbacks and refreshAbnormalTab recreate a list if it is still null.
     */
    private List<OrderInfo> inProgressOrders = null;
    private List<OrderInfo> abnormalOrders = null;
    private List<OrderInfo> finishedOrders = null;
    /**
     * Next page to request for each tab, starting at 1. Each successfully parsed response with
     * rows increments it, and the refresh methods reset it to 1; a page-1 response rebuilds the
     * adapter, while later pages append.
     */
    Integer inProgressPage = 1;
    Integer abnormalPage = 1;
    Integer finishedPage = 1;
    /**
     * pid values sent with each list request to choose which group of orders the server returns
     * for the tab.
     */
    private int inProgressPid = 1;
    private int abnormalPid = 2;
    private int finishedPid = 3;

    /**
     * totalPage from the last parsed response per tab; onLoadMore only asks for another page while
     * the next page number does not exceed it. Zero before any response.
     */
    private int inProgressTotalPage = 0;
    private int abnormalTotalPage = 0;
    private int finishedTotalPage = 0;

    /**
     * Rows requested per page, sent as showCount; with 5, page 3 covers rows 11 to 15 if the
     * server pages in the usual way.
     */
    private int pageSize = 5;
    /**
     * Unread counts for the first two badges, taken from the response "count" and lowered by one
     * in onItemClick each time an unread order from that tab is opened.
     */
    int inProgressCount = 0;
    int abnormalCount = 0;

    /**
     * True until the first parsed in-progress result, which hides the abnormal badge once and
     * clears this flag for the life of the fragment.
     */
    private boolean firstLoad = true;
    /**
     * Stale-tab markers, a string of the digits 1, 2 and 3 (in progress, abnormal, finished),
     * possibly repeated. onActivityResult and appendCodeAndRefresh append digits; consumers remove
     * them with replace, which drops all copies, e.g. "3123" with "3" removed gives "12".
     */
    public String pendingCodes = "";

    /**
     * Set by onRefresh while a pull-to-refresh is in progress, and cleared by the abnormal and
     * finished callbacks once they parse a page of rows.
     */
    private boolean refreshing = false;

    /**
     * Whether the in-progress callbacks should still look for an order older than seven days. It
     * starts true, is cleared once such an order is found, and loadInProgress sets it again when
     * the stored notice date is before today.
     */
    boolean tipCheckPending = true;

    /**
     * Whether the notice bar should appear. It is read from the preferences "Show" entry with true
     * as the default, and is forced true when the stored date is earlier than today.
     */
    boolean showTip = false;

    /**
     * Tab titles in index order (in progress, special cases, finished). Its length sets the tab
     * count and tab widths, and decides which index showOrders treats as the finished tab.
     */
    public String[] tabTitles = new String[]{"进行中", "特殊情况", "完成订单"};

    /**
     * Set when load-more runs while the first tab is selected.
     */
    public boolean inProgressLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. Only the root layout is
        // kept here; every other view is looked up through the activity in onActivityCreated,
        // after the activity's view hierarchy exists.
        View contentView = inflater.inflate(R.layout.order_list, container,
                false);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.homeFgt_back);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the close handler is wired first, then initViews finds and sizes every
        // view through getActivity(), and only then does initLists create the lists and the
        // initial stale marks.
        super.onActivityCreated(savedInstanceState);
        closeButton = (ImageView) getActivity().findViewById(R.id.order_close_iv);
        notifyLayout = (LinearLayout) getActivity().findViewById(R.id.order_tongzhi_ll);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the notice stores Show=false and today's formatted date. loadInProgress
                // and the callbacks compare that stored date with today, so once the stored date
                // is earlier than today the notice can appear again when an old order is found.
                SharedPreferences preferences = getActivity().getSharedPreferences("wannengxiaoge",
                        getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Show", false);
                editor.putString("time", DateUtils.formatDate(System.currentTimeMillis()));
                editor.commit();
                notifyLayout.setVisibility(View.GONE);
            }
        });
        initViews();
        initLists();
    }

    public void initViews() {
        // festivalStatus "1" or "2" gives a white background and anything else a light grey. The
        // top bar colour below tests "0" against anything else, so the two checks are separate.
        if (AppConfig.festivalStatus.equals("1") || AppConfig.festivalStatus.equals("2")) {
            rootLayout.setBackgroundColor(Color.WHITE);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#efefef"));
        }
        // Every lookup below is inside one try. An exception is only printed, which leaves the
        // remaining fields null and makes later loads fail inside their own catches.
        try {
            noNetView = getActivity().findViewById(R.id.order_include_noNet);
            weakNetView = getActivity().findViewById(R.id.order_include_weakNet);
            noOrderView = getActivity().findViewById(R.id.noorder);
            noNetButton = (Button) noNetView.findViewById(R.id.home_btn_noNet);
            weakNetButton = (Button) weakNetView.findViewById(R.id.home_btn_weakNet);
            noOrderButton = (Button) noOrderView.findViewById(R.id.Grab_btn_noOrder);
            weakNetButton.setOnClickListener(this);
            noNetButton.setOnClickListener(this);
            noOrderButton.setOnClickListener(this);
            topBar = (Topbar) getActivity().findViewById(R.id.toplayout);
            if (AppConfig.festivalStatus.equals("0")) {
                topBar.setTopBack(getResources().getColor(R.color.themecolor));
            } else {
                topBar.setTopBack(getResources().getColor(R.color.new_year_red));
            }
            // The top bar is set up through CommonUtils with no title string; its background
            // colour is chosen just above from festivalStatus.
            CommonUtils.initTopbar(getActivity(), topBar, (String) null);
            tabViews = new ArrayList<TextView>();
            orderListView = (LoadListView) getActivity()
                    .findViewById(R.id.orderlistlv);
            orderListView.setOnItemClickListener(this);
            orderListView.setLoadDataInterface(this);
            refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(
                    R.id.swiperefresh);
            // The swipe layout reports pulls to onRefresh in this class, which posts to
            // refreshHandler to reload the selected tab.
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    R.color.holo_orange_light, R.color.holo_red_light);
            tabContainer = (LinearLayout) getActivity().findViewById(
                    R.id.hsv_content);

            tabIndicator = (ImageView) getActivity().findViewById(R.id.hsv_img);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            // Integer division happens before 0.5f is added, so the result is always the floor.
            // For example 1080 px gives 1080/3 = 360, then 360.5 cast to 360; 1081 px also gives
            // 360.
            tabWidth = (int) (screenWidth / tabTitles.length + 0.5f);
            // The indicator is exactly one tab wide, so the slide offsets in TabClickListener
            // (tabWidth times index) line up with the tab containers added by addTabs.
            tabIndicator.getLayoutParams().width = tabWidth;
            addTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initLists() {
        try {
            // Lists start empty rather than null, so loadCurrentTab can call size() before any
            // response has arrived.
            inProgressOrders = new ArrayList<OrderInfo>();
            abnormalOrders = new ArrayList<OrderInfo>();
            finishedOrders = new ArrayList<OrderInfo>();

            // Tabs 2 and 3 start stale, so the first tap on either makes consumeCode return true
            // and reload it. Tab 1 is not marked because onResume reloads it whenever it is the
            // selected tab; e.g. tapping the abnormal tab leaves "3".
            pendingCodes = "23";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTabs() {
        try {
            // For each title this builds a RelativeLayout that holds a centred TextView and, for
            // the first two tabs, a right-aligned badge. It then adds the container to the strip
            // and gives it a click listener and its index as tag.
            for (int i = 0; i < tabTitles.length; i++) {
                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                TextView item = new TextView(getActivity());
                item.setTextColor(getResources().getColor(R.color.textcolor1));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LayoutParams textParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(textParams);
                item.setText(tabTitles[i]);
                // The first title starts in the theme colour to mark the default selection;
                // TabHighlighter recolours the titles on later taps.
                if (i == 0) {
                    item.setTextColor(getResources()
                            .getColor(R.color.themecolor));
                }
                tabViews.add(item);
                LayoutParams tvParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                LayoutParams textParams2 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                textParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.addView(item, tvParams);
                if (i == 0) {
                    // Only the first two tabs get a badge. It is hidden at once and made visible
                    // by the load callbacks when the server reports a positive count.
                    inProgressBadge = new BadgeView(getActivity(), item);
                    inProgressBadge.setVisibility(View.GONE);
                    inProgressBadge.show();
                    relativeLayout.addView(inProgressBadge, textParams2);
                } else if (i == 1) {
                    abnormalBadge = new BadgeView(getActivity(), item);
                    abnormalBadge.setVisibility(View.GONE);
                    abnormalBadge.show();
                    relativeLayout.addView(abnormalBadge, textParams2);
                }
                // Width repeats the initViews formula so each container matches tabWidth, and the
                // height is 70 raw pixels rather than a density-scaled value.
                tabContainer.addView(relativeLayout, (int) (screenWidth
                                / tabTitles.length + 0.5f),
                        70);
                relativeLayout.setOnClickListener(new TabClickListener());
                // The tag holds the tab index that TabClickListener casts back to Integer to
                // become currentTab, so it must stay an Integer in the range of tabTitles.
                relativeLayout.setTag(i);
                if (i == 0) {
                    inProgressTab = relativeLayout;
                } else if (i == 1) {
                    abnormalTab = relativeLayout;
                } else if (i == 2) {
                    finishedTab = relativeLayout;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tab tap. It records the tab, slides the indicator from its last resting point to
     * the new tab, recolours the titles, hides the empty view and loads or shows the tab's data.
     */
    public class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            currentTab = (Integer) v.getTag();
            // The animation runs from indicatorOffset to tabWidth*index. For example, with
            // tabWidth 360 a move from tab 0 to tab 2 animates from 0 to 720 px over 100 ms, and
            // fillAfter keeps the image at the end point.
            Animation animation = new TranslateAnimation(indicatorOffset,
                    tabWidth * currentTab, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(100);
            tabIndicator.startAnimation(animation);
            // Stored so the next tap starts from where this animation ends; tapping the current
            // tab again produces a zero-length slide.
            indicatorOffset = tabWidth * currentTab;
            TabHighlighter.highlight(tabViews, currentTab, getActivity());
            // The empty view is hidden before loading so that loadCurrentTab or showOrders can
            // decide again, for the new tab, whether it is empty.
            if (getActivity().findViewById(R.id.noorder).isShown()) {
                getActivity().findViewById(R.id.noorder).setVisibility(
                        View.GONE);
            }
            try {
                loadCurrentTab();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /***
     * 当切换到某个列表时，执行的操作
     */
    private void loadCurrentTab() {
        // A stale tab (its digit in pendingCodes) is first reloaded through the dialog loader.
        // Then, judged by the list as it is at that moment, an empty tab shows the empty view and
        // starts a first load only while its loader flag is false, and a non-empty tab shows its
        // cached rows at once.
        switch (currentTab) {
            case 0:
                if (consumeCode(1)) {
                    refreshInProgressTab(false);
                }
                if (inProgressOrders.size() == 0) {
                    showNoOrder();
                    // The flag is set before loading, so repeated taps on a still-empty tab do not
                    // start another first-time load.
                    if (!inProgressLoader.loadSucceeded) {
                        inProgressLoader.loadSucceeded = true;
                        loadInProgress(false);
                    }
                } else {
                    showOrders(inProgressOrders);
                }
                break;
            case 1:
                if (consumeCode(2)) {
                    refreshAbnormalTab(false);
                }
                if (abnormalOrders.size() == 0) {
                    showNoOrder();
                    if (!abnormalLoader.loadSucceeded) {
                        abnormalLoader.loadSucceeded = true;
                        loadAbnormal(false);
                    }
                } else {
                    showOrders(abnormalOrders);
                }
                break;
            case 2:
                if (consumeCode(3)) {
                    refreshFinishedTab(false);
                }
                if (finishedOrders.size() == 0) {
                    showNoOrder();
                    if (!finishedLoader.loadSucceeded) {
                        finishedLoader.loadSucceeded = true;
                        loadFinished(false);
                    }
                } else {
                    showOrders(finishedOrders);
                }
                break;
        }
    }

    /***
     * 消耗掉某个待刷新的tag
     *
     * @param code //1,2,3分别代表进行中，异常和完成
     */
    private boolean consumeCode(int code) {
        // Returns true and removes every copy of the tab's digit when pendingCodes contains it;
        // otherwise returns false and leaves the string alone. For example, "23" with code 3
        // returns true and leaves "2", and codes outside 1 to 3 return false.
        boolean needRefresh = false;
        // An empty marker string skips all cases and returns false without searching.
        if (!"".equals(pendingCodes)) {
            switch (code) {
                case 1:
                    if (-1 != pendingCodes.indexOf("1")) {
                        pendingCodes = pendingCodes.replace("1", "");
                        System.out.println("新字符串" + pendingCodes);
                        needRefresh = true;
                    }
                    break;
                case 2:
                    if (-1 != pendingCodes.indexOf("2")) {
                        pendingCodes = pendingCodes.replace("2", "");
                        System.out.println("新字符串" + pendingCodes);
                        needRefresh = true;
                    }
                    break;
                case 3:
                    if (-1 != pendingCodes.indexOf("3")) {
                        pendingCodes = pendingCodes.replace("3", "");
                        System.out.println("新字符串" + pendingCodes);
                        needRefresh = true;
                    }
                    break;
            }
        }
        return needRefresh;
    }

    private void refreshInProgressTab(boolean isToRefresh) {
        try {
            // Resets paging and the unread count, then loads page 1. The list is not cleared here;
            // the in-progress callback clears it when it sees page 1, so the old rows stay visible
            // until the new result arrives.
            inProgressPage = 1;
            inProgressCount = 0;
            Log.e("几次刷新", "11");
            // isToRefresh picks the loader: true uses the spinner-stopping DataLoader path, false
            // the DialogDataLoader path.
            loadInProgress(isToRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAbnormalTab(boolean isToRefresh) {
        try {
            // The abnormal callbacks never clear their list, so this is the only place where an
            // abnormal reload starts from an empty list; it must stay before loadAbnormal.
            if (abnormalOrders == null) {
                abnormalOrders = new ArrayList<OrderInfo>();
            } else {
                abnormalOrders.clear();
            }
            abnormalPage = 1;
            abnormalCount = 0;
            // Both branches pass the same flag through to loadAbnormal.
            if (isToRefresh) {
                loadAbnormal(true);
            } else {
                loadAbnormal(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFinishedTab(boolean isToRefresh) {
        try {
            // Only the page is reset, because the finished callbacks clear the list when they see
            // page 1. This tab keeps no unread count.
            finishedPage = 1;
            loadFinished(isToRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示无网状态
     */
    private void showNoNet() {
        try {
            // Only makes the overlay visible. The callers run hideStatusViews first, so at most
            // one of the status views is showing.
            noNetView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弱网状态
     */
    private void showWeakNet() {
        try {
            // Shown for AppConfig.networkErrorType 1 after a failed load; its button reloads the
            // current tab through onClick.
            weakNetView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示无订单状态
     */
    private void showNoOrder() {
        try {
            // Looked up again through the activity rather than through the cached noOrderView,
            // which uses the same id.
            getActivity().findViewById(R.id.noorder).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏这三种状态
     */
    private void hideStatusViews() {
        try {
            // Called at the start of every result that reports a network connection, so a stale
            // no-network or weak-network screen does not cover the new rows.
            noOrderView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            weakNetView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request codes come from onItemClick: 0 for the communicate screens, 1 for cancel
            // handling, 2 for finished order details and 3 for the price screens.
            Log.e("sss", "隐藏显示" + requestCode);
            // Request code 3 schedules a refresh of the current tab after 500 ms, whatever the
            // result code and even when no data is returned.
            if (requestCode == 3) {
                refreshHandler.sendEmptyMessageDelayed(1,
                        500);
            }
            // Only results that carry data can mark tabs stale. For any request code with data,
            // another refresh of the current tab is scheduled below.
            if (data != null) {
                String ReturnData = data
                        .getStringExtra("returndata");
                switch (requestCode) {
                    //通讯
                    case 0:
                        // From a communicate screen, "0" marks only the in-progress tab, while
                        // "01" and "02" also mark the finished tab; other values append nothing.
                        if ("0".equals(ReturnData)) {
                            pendingCodes = pendingCodes + "1";
                        } else if ("01".equals(ReturnData)) {
                            pendingCodes = pendingCodes + "13";
                        } else if ("02".equals(ReturnData)) {
                            pendingCodes = pendingCodes + "13";
                        }
                        break;
                    //处理取消
                    case 1:
                        // From cancel handling, "1" marks all three tabs and "01" the first two.
                        // For example, starting from "3", a "1" result gives "3123".
                        if ("1".equals(ReturnData)) {
                            pendingCodes = pendingCodes + "123";
                        } else if ("01".equals(ReturnData)) {
                            pendingCodes = pendingCodes + "12";
                        }
                        break;
                }
                // The delayed message goes to refreshHandler, which reloads whichever tab is
                // selected when it runs and strips that tab's digit. The other digits stay until
                // loadCurrentTab sees them on a later tab switch.
                refreshHandler.sendEmptyMessageDelayed(1,
                        500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("刷新数据1");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("刷新数据");
        // Every resume reloads page 1 of the in-progress tab through the refresh path while it is
        // selected; other tabs are refreshed only through pendingCodes, onHiddenChanged or the
        // handlers.
        if (this.currentTab == 0) {
            refreshInProgressTab(true);
        }
    }

    /**
     * 加载进行中订单列表
     */
    public void loadInProgress(boolean toRefresh) {
        /**检测上次刷新时间，如果距现在已经过了一天，则需要将检测提示标记为true*/
        SharedPreferences preferences = getActivity().getSharedPreferences("wannengxiaoge",
                getActivity().MODE_PRIVATE);
        // The stored notice date is parsed with today's formatted date as the default, so a
        // missing entry counts as today. When the stored date is earlier than today,
        // tipCheckPending is set again so the callback checks order ages.
        lastRefreshTime = DateUtils.parseDate(preferences.getString("time",
                DateUtils.formatDate(System.currentTimeMillis())));
        if (lastRefreshTime < DateUtils.parseDate(DateUtils.formatDate(System.currentTimeMillis()))) {
            /**过了一天后，需要重新检测*/
            tipCheckPending = true;
        }
        // Parameters for the paged list action. Unlike the other two tabs, this request also sends
        // the app version code, taken from AppConfig or, while that is still 0, read through
        // AppConfig.getVersionCode.
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "order/pageList.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("currentPage", inProgressPage + "");//当前页数
        param.put("showCount", pageSize + "");//每页的订单数量
        param.put("uidXg", AppConfig.workerId);
        param.put("code", "" + (AppConfig.versionCode == 0 ? AppConfig.getVersionCode(getActivity()) : AppConfig.versionCode));
        param.put("pid", inProgressPid + "");//进行中
        // toRefresh true builds a DataLoader whose callback also stops the swipe spinner; false
        // builds a DialogDataLoader whose callback leaves it alone. The parsing in the two
        // callbacks is otherwise duplicated, so changes to row handling have to be made in both.
        if (toRefresh) {//下拉刷新
            inProgressRequest = new DataLoader(getActivity(), param);
            inProgressRequest
                    .setCallback(new DataLoader.DataResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            // hasNet false sends control to the network-error branch; a result
                            // with a connection hides every status view first.
                            if (hasNet) {
                                String orderTime;
                                hideStatusViews();
                                try {
                                    // 若服务器返回版本过低，则提示用户升级
                                    if (!object.isNull("result")) {
                                        if (object.isNull("errCode")) {
                                            refreshLayout.setRefreshing(false);
                                            return;
                                        }
                                        CommonUtils.showToast(getActivity(), object
                                                .optString("resultMsg"));
                                        String err = object.optString("errCode");
                                        if (!TextUtils.isEmpty(err) && err.equals("1000")) {

                                            // getJSONObject throws when "data" is missing, which
                                            // jumps to the catch, stops the spinner and skips the
                                            // rows of this response.
                                            JSONObject updataObject = object.getJSONObject("data");

                                            // The download link comes from "appurl" in the data
                                            // object, and an empty value falls back to a fixed
                                            // link.
                                            String AppUrl = updataObject.optString("appurl");
                                            if (TextUtils.isEmpty(AppUrl)) {
                                                AppUrl = "http://203.0.113.10:8080/app/formal/app_release.apk";
                                            }
                                            Log.e("sss", "用的地址" + AppUrl);
                                            // The installed versionName with a "V" prefix is
                                            // passed to the prompt together with the download
                                            // link.
                                            String currentVersion = "V" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

                                            new AppUpdater(getActivity()).showUpdatePrompt(AppUrl, currentVersion);
                                        }
                                    }
                                    // Page 1 clears the old rows, so a refresh replaces them
                                    // rather than duplicating them; later pages keep them and
                                    // append.
                                    if (inProgressOrders == null) {// 结果集
                                        inProgressOrders = new ArrayList<OrderInfo>();
                                    } else if (inProgressPage == 1) {//如果是第一次加载数据，则重新计数
                                        inProgressOrders.clear();
                                    }
                                    // Runs once per fragment instance, on the first parsed
                                    // in-progress result.
                                    if (firstLoad) {
                                        abnormalBadge.setVisibility(View.GONE);
                                        firstLoad = false;
                                    }
                                    // The tab counts as empty only when the server returned no
                                    // rows and nothing is cached. An empty later page with cached
                                    // rows takes the else branch, appends nothing and still
                                    // advances the page.
                                    if (orderList.length() == 0 && inProgressOrders.size() == 0) {
                                        Log.e("++++++", "执行质控");
                                        inProgressBadge.setVisibility(View.GONE);
                                        showNoOrder();
                                        refreshLayout.setRefreshing(false);
                                    } else {
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            // The displayed date is the month-day form of
                                            // downTime, while the raw downTime is also stored on
                                            // the order for the seven-day age check.
                                            orderTime = CommonUtils.formatMonthDay(orderJson.optString("downTime"));
                                            String address = orderJson.optString("address");
                                            Log.e("OrderDebug", orderJson.toString());
                                            // OrderInfo takes its fields by position, so the
                                            // argument order must match its constructor. yuyueTime
                                            // and rTime each fill more than one slot, and the
                                            // literal 1 is the same for every row.
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            order.downtime = orderJson.optString("downTime");
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            // getInt throws JSONException when "ori" is missing or
                                            // not numeric, which ends the loop. Rows already added
                                            // stay, but the totalPage, the badge and the page
                                            // counter are not updated.
                                            order.ori = orderJson.getInt("ori");
                                            order.position = orderJson.optString("position");
                                            order.aid = orderJson.optInt("aid");
                                            order.huan = orderJson.optInt("huan");

                                            // Any price string beginning with "0", such as "0" or
                                            // "0.00", is replaced with the negotiable-price label
                                            // before display.
                                            if (order.orderMoney.startsWith("0")) {
                                                order.setOrderMoney("面议");
                                            }


                                            // Long.valueOf needs downTime as numeric epoch
                                            // milliseconds; a non-numeric value throws and ends
                                            // parsing, as a bad ori does. Seven days is
                                            // 24*3600*1000*7 = 604,800,000 ms, which still fits in
                                            // an int.
                                            if (tipCheckPending) {
                                                long now = System.currentTimeMillis();
                                                Long lastTime = Long.valueOf(order.downtime);
                                                if (now - lastTime > (24 * 3600 * 1000) * 7) {
                                                    // Cleared on the first old order found, so later
                                                    // rows skip the check until loadInProgress sets the
                                                    // flag again on a day after the stored date.
                                                    tipCheckPending = false;
                                                    SharedPreferences preferences = getActivity().getSharedPreferences("wannengxiaoge",
                                                            getActivity().MODE_PRIVATE);
                                                    // The bar appears if Show is still true (the
                                                    // default) or the stored close date is before today.
                                                    // For example, after a close on an earlier day, Show
                                                    // is false but the date check turns showTip back on.
                                                    showTip = preferences.getBoolean("Show", true);
                                                    lastRefreshTime = DateUtils.parseDate(preferences.getString("time",
                                                            DateUtils.formatDate(System.currentTimeMillis())));
                                                    if (lastRefreshTime < DateUtils.parseDate(DateUtils.formatDate(System.currentTimeMillis()))) {
                                                        showTip = true;
                                                    }
                                                    if (showTip) {
                                                        notifyLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                            inProgressOrders.add(order);
                                        }
                                        // getInt throws if totalPage or count is missing, leaving
                                        // the rows added but the badge, view and page counter
                                        // unchanged.
                                        inProgressTotalPage = object
                                                .getInt("totalPage");
                                        inProgressCount = object
                                                .getInt("count");
                                        // A count of 0 or less hides the badge; otherwise the
                                        // server count is shown, and onItemClick lowers it as
                                        // unread orders are opened.
                                        if (inProgressCount <= 0) {
                                            inProgressBadge.setVisibility(View.GONE);
                                        } else {
                                            inProgressBadge.setVisibility(View.VISIBLE);
                                            inProgressBadge.setText("" + inProgressCount);
                                        }
                                        if (inProgressOrders.size() == 0 && refreshing) {
                                            refreshing = false;
                                            showNoOrder();
                                            CommonUtils.showToast(getActivity(),
                                                    "暂无订单");
                                        }
                                        // Page 1 builds a new adapter through showOrders. Later
                                        // pages only notify, which relies on orderAdapter still
                                        // being the one built over inProgressOrders.
                                        if (1 == inProgressPage) {
                                            showOrders(inProgressOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.setRefreshing(false);
                                        // Advanced only after a fully parsed page, so a page that
                                        // failed part-way is requested again on the next load.
                                        inProgressPage++;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshLayout.setRefreshing(false);
                                }
                            } else {
                                // AppConfig.networkErrorType 1 shows the weak-network view and 2
                                // the no-network view; any other value shows neither, but the
                                // spinner is still stopped.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } else {//非下拉刷新
            // Same handling as the refresh path without spinner calls. The seven-day comparison
            // below uses >= where the refresh path uses >, so the two paths differ for an order
            // exactly seven days old.
            inProgressPageTask = new DialogDataLoader(getActivity(), param);
            inProgressPageTask
                    .setCallback(new DialogDataLoader.DialogResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            if (hasNet) {
                                String orderTime;
                                hideStatusViews();
                                try {
                                    // Same server-message handling as above, except that the early
                                    // return for a missing errCode leaves the spinner untouched.
                                    if (!object.isNull("result")) {
                                        if (object.isNull("errCode")) {
                                            return;
                                        }
                                        CommonUtils.showToast(getActivity(), object
                                                .optString("resultMsg"));
                                        String err = object.optString("errCode");
                                        if (!TextUtils.isEmpty(err) && err.equals("1000")) {

                                            JSONObject updataObject = object.getJSONObject("data");

                                            String AppUrl = updataObject.optString("appurl");
                                            if (TextUtils.isEmpty(AppUrl)) {
                                                AppUrl = "http://203.0.113.10:8080/app/formal/app_release.apk";
                                            }
                                            String currentVersion = "V" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

                                            new AppUpdater(getActivity()).showUpdatePrompt(AppUrl, currentVersion);
                                        }
                                    }
                                    // The list is cleared on page 1 here as well, so an onLoadMore
                                    // call made while the page is still 1 replaces the cached
                                    // rows.
                                    if (inProgressOrders == null) {// 结果集
                                        inProgressOrders = new ArrayList<OrderInfo>();
                                    } else if (inProgressPage == 1) {//如果是第一次加载数据，则重新计数
                                        inProgressOrders.clear();
                                    }
                                    if (firstLoad) {
                                        abnormalBadge.setVisibility(View.GONE);
                                        firstLoad = false;
                                    }
                                    // With no rows from the server and none cached, the badge is
                                    // hidden and the empty view shown; the page counter stays at
                                    // 1.
                                    if (orderList.length() == 0 && inProgressOrders.size() == 0) {
                                        inProgressBadge.setVisibility(View.GONE);
                                        showNoOrder();
                                    } else {
                                        Log.e("HomeFgtOrder", orderList.length() + "订单个数");
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            orderTime = CommonUtils.formatMonthDay(orderJson.optString("downTime"));
                                            String address = orderJson.optString("address");
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            // Like the refresh path, this sets downtime, position,
                                            // aid and huan on each in-progress order, fields the
                                            // other tabs do not set.
                                            order.downtime = orderJson.optString("downTime");
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            order.ori = orderJson.getInt("ori");
                                            order.position = orderJson.optString("position");
                                            order.aid = orderJson.optInt("aid");
                                            order.huan = orderJson.optInt("huan");

                                            if (order.orderMoney.startsWith("0")) {
                                                order.setOrderMoney("面议");
                                            }

                                            if (tipCheckPending) {
                                                long now = System.currentTimeMillis();
                                                Long lastTime = Long.valueOf(order.downtime);
                                                // Here an order exactly 604,800,000 ms old already
                                                // triggers the check, while the refresh path needs
                                                // strictly more.
                                                if (now - lastTime >= (24 * 3600 * 1000) * 7) {
                                                    tipCheckPending = false;
                                                    SharedPreferences preferences = getActivity().getSharedPreferences("wannengxiaoge",
                                                            getActivity().MODE_PRIVATE);
                                                    showTip = preferences.getBoolean("Show", true);
                                                    lastRefreshTime = DateUtils.parseDate(preferences.getString("time",
                                                            DateUtils.formatDate(System.currentTimeMillis())));
                                                    if (lastRefreshTime < DateUtils.parseDate(DateUtils.formatDate(System.currentTimeMillis()))) {
                                                        showTip = true;
                                                    }
                                                    if (showTip) {
                                                        notifyLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                            inProgressOrders.add(order);
                                        }
                                        inProgressTotalPage = object
                                                .getInt("totalPage");
                                        inProgressCount = object
                                                .getInt("count");
                                        // Badge handling matches the refresh path: the server
                                        // count is shown only when positive.
                                        if (inProgressCount <= 0) {
                                            inProgressBadge.setVisibility(View.GONE);
                                        } else {
                                            inProgressBadge.setVisibility(View.VISIBLE);
                                            inProgressBadge.setText("" + inProgressCount);
                                        }
                                        if (inProgressOrders.size() == 0 && refreshing) {
                                            refreshing = false;
                                            showNoOrder();
                                            CommonUtils.showToast(getActivity(),
                                                    "暂无订单");
                                        }
                                        // Page 1 rebinds through showOrders, which also stops the
                                        // list's load-more footer; later pages only notify the
                                        // existing adapter.
                                        if (1 == inProgressPage) {
                                            showOrders(inProgressOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        // Increment after a fully parsed page; onLoadMore compares
                                        // the new value with inProgressTotalPage before asking
                                        // again.
                                        inProgressPage++;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Same error mapping as the refresh path, with no spinner to stop.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 加载异常订单
     */
    public void loadAbnormal(boolean toRefresh) {
        // Abnormal requests send no version code. Their rows are cleared only by
        // refreshAbnormalTab, so a call made while the page is above 1 appends to whatever is
        // cached.
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "order/pageList.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("currentPage", abnormalPage + "");//当前页数
        param.put("showCount", pageSize + "");//每页的订单数量
        param.put("uidXg", AppConfig.workerId);
        param.put("pid", abnormalPid + "");//异常订单pId是2
        // true uses the DataLoader path with spinner handling, false the DialogDataLoader path;
        // the parsing is duplicated between the two.
        if (toRefresh) {
            abnormalRequest = new DataLoader(
                    getActivity(), param);
            abnormalRequest
                    .setCallback(new DataLoader.DataResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            if (hasNet) {
                                String orderTime;
                                hideStatusViews();
                                try {
                                    // This callback neither checks "result" nor clears the list.
                                    // It counts as empty only when no rows came back and nothing
                                    // is cached, which hides the badge and shows the empty view.
                                    if (orderList.length() == 0 && abnormalOrders.size() == 0) {
                                        abnormalBadge.setVisibility(View.GONE);
                                        showNoOrder();
                                        refreshLayout.setRefreshing(false);
                                    } else {
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            // Only the month-day form of downTime is stored, as
                                            // the displayed date; the raw value is not kept for
                                            // abnormal orders.
                                            orderTime = CommonUtils.formatMonthDay(orderJson
                                                    .optString("downTime"));
                                            String address = orderJson.optString("address");
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            // Unlike in-progress rows, only limiteFlag and ori are
                                            // set after construction; a missing "ori" throws and
                                            // ends the page as in the other callbacks.
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            order.ori = orderJson.getInt("ori");
                                            // The same price rule as the in-progress tab: a string
                                            // starting with "0" shows the negotiable label.
                                            if (order.orderMoney.startsWith("0")){
                                                order.setOrderMoney("面议");
                                            }

                                            abnormalOrders.add(order);
                                        }
                                        abnormalTotalPage = object
                                                .getInt("totalPage");
                                        abnormalCount = object
                                                .getInt("count");
                                        // Only a count of exactly 0 hides this badge, whereas the
                                        // in-progress badge is hidden for any count of 0 or less.
                                        if (abnormalCount == 0) {
                                            abnormalBadge.setVisibility(View.GONE);
                                        } else {
                                            abnormalBadge.setVisibility(View.VISIBLE);
                                            abnormalBadge.setText("" + abnormalCount);
                                        }
                                        // refreshing is cleared on every parsed abnormal page,
                                        // whether or not a pull-to-refresh started it.
                                        refreshing = false;
                                        // A page-1 result rebinds the adapter to abnormalOrders;
                                        // later pages only notify it.
                                        if (1 == abnormalPage) {
                                            showOrders(abnormalOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.setRefreshing(false);
                                        // Advanced after a fully parsed page; onLoadMore stops
                                        // asking once it exceeds abnormalTotalPage.
                                        abnormalPage++;
                                    }

                                } catch (Exception e) {
                                    refreshLayout.setRefreshing(false);
                                    e.printStackTrace();
                                }
                            } else {
                                // Same network-error mapping as the other callbacks; the spinner
                                // is stopped in either case.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } else {
            // Dialog-loader path with the same parsing and no spinner handling.
            abnormalPageTask = new DialogDataLoader(
                    getActivity(), param);
            abnormalPageTask
                    .setCallback(new DialogDataLoader.DialogResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            if (hasNet) {
                                String orderTime;
                                hideStatusViews();
                                try {
                                    // The same empty-tab test as the refresh path: no new rows and
                                    // nothing cached.
                                    if (orderList.length() == 0 && abnormalOrders.size() == 0) {
                                        abnormalBadge.setVisibility(View.GONE);
                                        showNoOrder();
                                    } else {
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            orderTime = CommonUtils.formatMonthDay(orderJson
                                                    .optString("downTime"));
                                            String address = orderJson.optString("address");
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            order.ori = orderJson.getInt("ori");

                                            if (order.orderMoney.startsWith("0")){
                                                order.setOrderMoney("面议");
                                            }


                                            abnormalOrders.add(order);
                                        }
                                        abnormalTotalPage = object
                                                .getInt("totalPage");
                                        abnormalCount = object
                                                .getInt("count");
                                        // Same badge rule as the refresh path: only exactly 0
                                        // hides it.
                                        if (abnormalCount == 0) {
                                            abnormalBadge.setVisibility(View.GONE);
                                        } else {
                                            abnormalBadge.setVisibility(View.VISIBLE);
                                            abnormalBadge.setText("" + abnormalCount);
                                        }
                                        refreshing = false;
                                        if (1 == abnormalPage) {
                                            showOrders(abnormalOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        // Page advance after a parsed page; a thrown exception
                                        // skips it, so the same page is requested again.
                                        abnormalPage++;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Network failures only switch the status view; the cached
                                // abnormal rows are kept.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                            }
                        }
                    });

        }

    }

    /**
     * 加载完成订单信息
     */
    public void loadFinished(boolean toRefresh) {
        // Finished-tab requests use pid 3 and, like the abnormal ones, send no version code; there
        // is no count or badge for this tab.
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "order/pageList.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("currentPage", finishedPage + "");//当前页数
        param.put("showCount", pageSize + "");//每页的订单数量
        param.put("uidXg", AppConfig.workerId);
        param.put("pid", finishedPid + "");//完成订单pId是3
        if (toRefresh) {
            finishedRequest = new DataLoader(
                    getActivity(), param);
            finishedRequest
                    .setCallback(new DataLoader.DataResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            if (hasNet) {
                                String orderTime;
                                hideStatusViews();
                                try {
                                    // Page 1 clears the old rows before appending, as in the
                                    // in-progress tab.
                                    if (finishedOrders == null) {// 结果集
                                        finishedOrders = new ArrayList<OrderInfo>();
                                    } else if (finishedPage == 1) {
                                        finishedOrders.clear();
                                    }

                                    // No rows and none cached shows the empty view and stops the
                                    // spinner; the page counter stays where it was.
                                    if (orderList.length() == 0 && finishedOrders.size() == 0) {
                                        showNoOrder();
                                        refreshLayout.setRefreshing(false);
                                    } else {
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            orderTime = CommonUtils.formatMonthDay(orderJson
                                                    .optString("downTime"));
                                            String address = orderJson.optString("address");
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            // Only limiteFlag and ori are added after
                                            // construction; onItemClick uses limiteFlag to choose
                                            // the detail screen.
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            order.ori = orderJson.getInt("ori");

                                            if (order.orderMoney.startsWith("0")){
                                                order.setOrderMoney("面议");
                                            }

                                            finishedOrders.add(order);
                                        }
                                        // Only totalPage is read; the response count is ignored
                                        // for finished orders.
                                        finishedTotalPage = object
                                                .getInt("totalPage");
                                        refreshing = false;
                                        // The spinner is stopped before the view is rebuilt or
                                        // notified.
                                        refreshLayout.setRefreshing(false);
                                        if (1 == finishedPage) {
                                            showOrders(finishedOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        // Advanced after a fully parsed page; onLoadMore compares
                                        // it with finishedTotalPage.
                                        finishedPage++;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshLayout.setRefreshing(false);
                                }
                            } else {
                                // Same network-error mapping as the other callbacks.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } else {
            // Dialog-loader path with the same parsing and no spinner handling.
            finishedPageTask = new DialogDataLoader(
                    getActivity(), param);
            finishedPageTask
                    .setCallback(new DialogDataLoader.DialogResultCallback() {
                        @Override
                        public void onResult(JSONObject object,
                                             JSONArray orderList, boolean hasNet) {
                            if (hasNet) {
                                String orderTime;
                                try {
                                    // Here the status views are hidden inside the try, so an
                                    // exception from them lands in this callback's catch.
                                    hideStatusViews();
                                    if (finishedOrders == null) {// 结果集
                                        finishedOrders = new ArrayList<OrderInfo>();
                                    } else if (finishedPage == 1) {
                                        finishedOrders.clear();
                                    }

                                    // Same empty test as the refresh path.
                                    if (orderList.length() == 0 && finishedOrders.size() == 0) {
                                        showNoOrder();
                                    } else {
                                        for (int i = 0; i < orderList.length(); i++) {
                                            JSONObject orderJson = orderList
                                                    .getJSONObject(i);
                                            orderTime = CommonUtils.formatMonthDay(orderJson
                                                    .optString("downTime"));
                                            String address = orderJson.optString("address");
                                            OrderInfo order = new OrderInfo(
                                                    orderJson.optString("oid"),
                                                    orderJson.optString("uidKh"),
                                                    orderJson.optString("onum"),
                                                    orderJson.optString("pid"),
                                                    orderJson.optString("rid"),
                                                    orderJson.optString("rName"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderTime,
                                                    orderJson.optString("uNameXg"),
                                                    orderJson.optString("name"),
                                                    orderJson.optString("rPrice"),
                                                    address,
                                                    orderJson.optString("pName"),
                                                    orderJson.optString("tel"),
                                                    orderJson.optString("cost"),
                                                    orderJson.optString("costMaterial"),
                                                    orderJson.optString("fRname"),
                                                    orderJson.optString("remark"),
                                                    orderJson.optString("yuyueTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("rTime"),
                                                    orderJson.optString("isRead"),
                                                    orderJson.optString("storeId"),
                                                    orderJson.optString("accId"),
                                                    orderJson.optString("latitude"),
                                                    orderJson.optString("longitude"),
                                                    orderJson.optString("surcharge"),
                                                    orderJson.optString("commission"),
                                                    orderJson.optString("advance"),
                                                    1,
                                                    orderJson.optString("accName"),
                                                    orderJson.optString("balanceState"),
                                                    orderJson.optString("freezeIncome"),
                                                    orderJson.optString("cashPay"),
                                                    orderJson.optString("type"),
                                                    orderJson.optString("skuType"),
                                                    orderJson.optString("payType"),
                                                    orderJson.optString("endType"),
                                                    orderJson.optString("costType"),
                                                    orderJson.optString("costMaterialType"),
                                                    orderJson.optString("surchargeType"),
                                                    orderJson.optString("costMaterialDetails"),
                                                    orderJson.optString("surchargeDetails"),
                                                    orderJson.optString("quoteDetails"),
                                                    orderJson.optString("quoteUrl"));
                                            order.limiteFlag = orderJson.optString("limiteFlag");
                                            order.ori = orderJson.getInt("ori");

                                            if (order.orderMoney.startsWith("0")){
                                                order.setOrderMoney("面议");
                                            }

                                            finishedOrders.add(order);
                                        }
                                        finishedTotalPage = object
                                                .getInt("totalPage");
                                        refreshing = false;
                                        // Page 1 rebinds through showOrders, which for the last
                                        // tab index uses the finished-order row layout.
                                        if (1 == finishedPage) {
                                            showOrders(finishedOrders);
                                        } else {
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                        // Page advance after a successful parse.
                                        finishedPage++;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Network failures only switch the status view.
                                if (AppConfig.networkErrorType == 1) {
                                    hideStatusViews();
                                    showWeakNet();
                                } else if (AppConfig.networkErrorType == 2) {
                                    hideStatusViews();
                                    showNoNet();
                                }
                            }
                        }
                    });

        }
    }

    /**
     * 点击对应ListView的item进入对应订单
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the tapped order from the selected tab's list. position indexes that list
        // directly, so the adapter must be showing the same list; an out-of-range position lands
        // in the catch and nothing opens.
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (currentTab) {
                case 0:
                    // Opening an unread order lowers the local badge count by one without asking
                    // the server; for example, a count of 1 goes to 0 and hides the badge. The row
                    // is marked read only after the target screen has been chosen.
                    if (!"1".equals(inProgressOrders.get(position)
                            .hasRead)) {
                        inProgressCount--;
                        if (inProgressCount > 0) {
                            inProgressBadge.setText("" + inProgressCount);
                            inProgressBadge.setVisibility(View.VISIBLE);
                        } else {
                            inProgressBadge.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                    }
                    bundle.putSerializable("order",
                            inProgressOrders.get(position));
                    Log.e("sss", inProgressOrders.get(position).pid);
                    // The order's pid string is parsed as an int; a non-numeric value throws and
                    // nothing opens. pid 26, 41, 42 and 43 open specific screens with request
                    // codes 1, 3, 3 and 0, and pid 44, 11, 12, 19 and 24 only show a waiting
                    // toast.
                    switch (Integer.parseInt(inProgressOrders.get(position).pid)) {
                        case 26:
                            intent.setClass(getActivity(),
                                    DealCancleOrderActivity_.class);
                            intent.putExtra(
                                    "manager",
                                    true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            break;
                        case 41:
                            intent.setClass(getActivity(),
                                    ShowPrice_.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 3);
                            break;
                        case 44:
                            CommonUtils.showToast(getActivity(), "此订单等待商户确认完成，请等待");
                            break;
                        case 42:
                            intent.setClass(getActivity(),
                                    PriceActivity_.class);
                            intent.putExtra("SAVE", "save");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 3);
                            break;
                        case 43:
                            intent.setClass(getActivity(),
                                    CommunicateActivity_.class);
                            intent.putExtra(
                                    "manager",
                                    true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                            break;
                        case 12:
                        case 24:
                        case 11:
                        case 19:
                            CommonUtils.showToast(getActivity(), "此订单等待用户确认完成，请等待");
                            break;
                        // The communicate screen is chosen by ori, then limiteFlag, then type "1".
                        // An ori of 30 overrides any earlier choice because its check comes last,
                        // and every choice is opened with request code 0.
                        default:
                            if (inProgressOrders.get(position).ori == Constants.jindiOri) {
                                intent.setClass(getActivity(),
                                        com.talnevio.universalbrother.activity.jindi.graborder.CommunicateActivity_.class);
                            } else if (Constants.enterpriseLimiteFlag.equals(inProgressOrders.get(position).limiteFlag)) {
                                intent.setClass(getActivity(),
                                        com.talnevio.universalbrother.activity.business.graborder.CommunicateActivity_.class);
                            } else if (Constants.groupBuyLimiteFlag.equals(inProgressOrders.get(position).limiteFlag)) {
                                intent.setClass(getActivity(),
                                        com.talnevio.universalbrother.activity.groupbuy.graborder.CommunicateActivity_.class);
                            } else if (!TextUtils.isEmpty(inProgressOrders.get(position).type) && inProgressOrders.get(position).type.equals("1")) {
                                intent.setClass(getActivity(),
                                        CommunicateActivity_.class);
                            } else {
                                intent.setClass(getActivity(),
                                        com.talnevio.universalbrother.activity.graborder.CommunicateActivity_.class);
                            }
                            if (inProgressOrders.get(position).ori == 30) {
                                intent.setClass(getActivity(),
                                        com.talnevio.universalbrother.activity.shield.graborder.CommunicateActivity_.class);
                            }
                            intent.putExtra(
                                    "manager",
                                    true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                            break;
                    }
                    // The row is marked read even when only a toast was shown, so a second tap
                    // does not lower the badge again.
                    inProgressOrders.get(position).hasRead = "1";
                    break;
                case 1:
                    // Every abnormal order opens the cancel-handling screen with request code 1,
                    // whose result can mark tabs stale in onActivityResult.
                    if (!"1".equals(abnormalOrders.get(position).hasRead)) {
                        abnormalCount--;
                        if (abnormalCount > 0) {
                            abnormalBadge.setText("" + abnormalCount);
                            abnormalBadge.setVisibility(View.VISIBLE);
                        } else {
                            abnormalBadge.setVisibility(View.GONE);
                        }
                        orderAdapter.notifyDataSetChanged();
                    }
                    bundle.putSerializable("order",
                            abnormalOrders.get(position));
                    intent.setClass(getActivity(),
                            DealCancleOrderActivity_.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    abnormalOrders.get(position).hasRead = "1";
                    break;
                case 2:
                    // Finished orders have no badge. An unread one is reported through signOrder,
                    // and its dot in the tapped row is hidden directly instead of rebinding the
                    // adapter.
                    if (!finishedOrders.get(position).hasRead
                            .equals("1")) {
                        signOrder(finishedOrders.get(position));
                        finishedOrders.get(position).hasRead = "1";
                        view.findViewById(R.id.hasnotRead)
                                .setVisibility(View.INVISIBLE);
                    }
                    bundle.putSerializable("order",
                            finishedOrders.get(position));
                    // The detail screen is chosen by limiteFlag, with a default otherwise, and
                    // opened with request code 2; onActivityResult only reloads the current tab
                    // for that code.
                    if (Constants.enterpriseLimiteFlag.equals(finishedOrders.get(position).limiteFlag)) {
                        intent.setClass(getActivity(),
                                com.talnevio.universalbrother.activity.business.graborder.OrderActivity_.class);
                    } else if (Constants.groupBuyLimiteFlag.equals(finishedOrders.get(position).limiteFlag)) {
                        intent.setClass(getActivity(),
                                com.talnevio.universalbrother.activity.groupbuy.graborder.OrderActivity_.class);
                    } else {
                        intent.setClass(getActivity(),
                                com.talnevio.universalbrother.activity.ordermanagement.OrderActivity_.class);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signOrder(OrderInfo order) {
        // Posts the order id to the sign action with an empty callback, so the caller's local read
        // flag is set whatever the server answers.
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "order/signOrder.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("oid", order.orderId);
        new NetworkRequest(getActivity(), param)
                .setCallback(new NetworkRequest.ResponseCallback() {
                    @Override
                    public void onResult(JSONObject object,
                                         JSONArray orderList) {
                    }
                });
    }

    /**
     * 展示订单列表
     */
    private void showOrders(List<OrderInfo> orderList) {
        try {
            // Ends the list's load-more footer and hides the empty view before binding, since this
            // is called whenever a tab has rows to show.
            orderListView.finishLoading();
            if (getActivity().findViewById(R.id.noorder).isShown()) {
                getActivity().findViewById(R.id.noorder).setVisibility(View.GONE);
            }
            // The last tab index (2) is the finished tab, which uses the simpler row layout; the
            // other two tabs share the richer layout below.
            if (currentTab == tabTitles.length - 1) {//完成订单
                // A new adapter is built on every call and is given the list itself; the callbacks
                // append to that same list before calling notifyDataSetChanged on later pages.
                orderAdapter = new CommonAdapter<OrderInfo>(
                        getActivity(), orderList,
                        R.layout.order_list_itemcancle) {
                    @Override
                    public void convert(ViewHolder helper, OrderInfo orderItem) {
                        try {
                            // For ori 30 the title on the order object itself is replaced with a
                            // fixed label, so the change stays in the list after the row is bound.
                            if (orderItem.ori == 30) {
                                orderItem.orderTitile = "万能盾";
                            }
                            helper.setText2(R.id.orderpublishtime,
                                    orderItem.orderPublishTime);
                            helper.setText2(R.id.ordertitle,
                                    orderItem.orderTitile);
                            helper.setText2(R.id.orderfixtime,
                                    orderItem.orderFixTime);
                            helper.setText2(R.id.orderstate,
                                    orderItem.orderState);
                            // Rows are recycled, so the unread dot is set explicitly in both
                            // directions rather than only shown.
                            if (!"1".equals(orderItem.hasRead)) {
                                helper.findView(
                                        R.id.hasnotRead).setVisibility(View.VISIBLE);
                            } else {
                                helper.findView(
                                        R.id.hasnotRead).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                orderAdapter = new CommonAdapter<OrderInfo>(
                        getActivity(), orderList, R.layout.order_list_item) {
                    @Override
                    public void convert(ViewHolder helper, OrderInfo orderItem) {
                        // Festival mode shows the decorative frame and removes the card elevation.
                        // Because rows are recycled, the else branch must hide the frame again.
                        if (AppConfig.festivalStatus.equals("1") || AppConfig.festivalStatus.equals("2")) {
                            helper.findView(R.id.order_framlayout).setVisibility(View.VISIBLE);
                            CardView cardView = (CardView) helper.findView(R.id.order_cardview);
                            cardView.setCardElevation(0);
                        } else {
                            helper.findView(R.id.order_framlayout).setVisibility(View.GONE);
                        }
                        // Three row variants share one layout: ori 30 and ori 31 show their own
                        // section and hide the general one, and any other ori shows the general
                        // section. Each branch sets all three visibilities because rows are
                        // recycled.
                        if (orderItem.ori == 30) {
                            helper.findView(R.id.order_rl).setVisibility(View.GONE);
                            helper.findView(R.id.sheild_year_order).setVisibility(View.VISIBLE);
                            helper.findView(R.id.shield_order).setVisibility(View.GONE);
                            // The position field fills both the scene and category text in this
                            // row variant.
                            helper.setText2(R.id.sheild_year_scene_tv, orderItem.position);
                            helper.setText2(R.id.sheild_year_category_tv, orderItem.position);
                            helper.setText2(R.id.sheild_year_client_tv, orderItem.khName);
                            helper.setText2(R.id.sheild_year_address_tv, orderItem.orderAddress);
                            helper.setText2(R.id.sheild_year_time, orderItem.orderPublishTime);
                            helper.setText2(R.id.sheild_year_orderstate, orderItem.orderState);
                            if (!"1".equals(orderItem.hasRead)) {
                                helper.findView(
                                        R.id.sheild_year_hasnotRead).setVisibility(View.VISIBLE);
                            } else {
                                helper.findView(
                                        R.id.sheild_year_hasnotRead).setVisibility(View.GONE);
                            }
                        } else if (orderItem.ori == 31) {
                            helper.findView(R.id.order_rl).setVisibility(View.GONE);
                            helper.findView(R.id.sheild_year_order).setVisibility(View.GONE);
                            helper.findView(R.id.shield_order).setVisibility(View.VISIBLE);
                            helper.setText2(R.id.shield_orderstate, orderItem.orderState);
                            helper.setText2(R.id.shield_remark_tv, orderItem.remark);
                            helper.setText2(R.id.shield_category_tv, orderItem.orderTitile);
                            helper.setText2(R.id.shield_cost_tv, orderItem.orderMoney);
                            helper.setText2(R.id.shield_orderfixtime, orderItem.orderFixTime);
                            helper.setText2(R.id.shield_address_tv, orderItem.orderAddress);
                            helper.setText2(R.id.shield_time, orderItem.orderPublishTime);
                            helper.setText2(R.id.shield_line2, orderItem.orderState);
                            helper.findView(R.id.shield_line2).setVisibility(View.GONE);
                            if (!"1".equals(orderItem.hasRead)) {
                                helper.findView(
                                        R.id.shield_hasnotRead).setVisibility(View.VISIBLE);
                            } else {
                                helper.findView(
                                        R.id.shield_hasnotRead).setVisibility(View.GONE);
                            }
                            // In the ori 31 variant, tab 1 shows the second state line, and tab 2
                            // hides both that line and the orderstate view.
                            if (currentTab == 1) {
                                helper.findView(
                                        R.id.shield_line2).setVisibility(View.VISIBLE);
                            } else if (currentTab == 2) {
                                helper.findView(
                                        R.id.shield_line2).setVisibility(View.GONE);
                                helper.findView(
                                        R.id.orderstate).setVisibility(View.GONE);
                            }

                        } else {//一般订单
                            helper.findView(R.id.order_rl).setVisibility(View.VISIBLE);
                            helper.findView(R.id.sheild_year_order).setVisibility(View.GONE);
                            helper.findView(R.id.shield_order).setVisibility(View.GONE);
                            try {
                                helper.setText2(R.id.ordermoney,
                                        orderItem.orderMoney);
                                helper.setText2(R.id.orderaddress,
                                        orderItem.orderAddress);
                                helper.setText2(R.id.orderperson,
                                        orderItem.xgName);
                                helper.setText2(R.id.orderpublishtime,
                                        orderItem.orderPublishTime);
                                helper.setText2(R.id.ordertitle,
                                        orderItem.orderTitile);
                                helper.setText2(R.id.orderfixtime,
                                        orderItem.orderFixTime);
                                helper.setText2(R.id.orderstate,
                                        orderItem.orderState);
                                helper.setText2(R.id.line2,
                                        orderItem.orderState);
                                helper.findView(R.id.line2).setVisibility(View.GONE);
                                if (!"1".equals(orderItem.hasRead)) {
                                    helper.findView(
                                            R.id.hasnotRead).setVisibility(View.VISIBLE);
                                } else {
                                    helper.findView(
                                            R.id.hasnotRead).setVisibility(View.GONE);
                                }

                                // The advance tag shows only for a non-empty value other than "0";
                                // for example "50" is displayed as "50" followed by the currency
                                // unit.
                                if (!TextUtils.isEmpty(orderItem.advance) && !orderItem.advance.equals("0")) {
                                    helper.setItemTitle(R.id.my_item2, "预");
                                    helper.setItemContent(R.id.my_item2, orderItem.advance + "元");
                                    helper.setItemBackground(R.id.my_item2, R.drawable.myitem3);
                                } else {
                                    helper.hideItem(R.id.my_item2);
                                }
                                // The group-buy tag appears only when limiteFlag equals
                                // Constants.groupBuyLimiteFlag; otherwise the item is hidden so
                                // recycled rows do not keep it.
                                if (!TextUtils.isEmpty(orderItem.limiteFlag) && Constants.groupBuyLimiteFlag.equals(orderItem.limiteFlag)) {
                                    helper.setItemTitle(R.id.my_item3, "");
                                    helper.setItemContent(R.id.my_item3, "    团购    ");
                                    helper.setItemBackground(R.id.my_item3, R.drawable.myitem5);
                                } else {
                                    helper.hideItem(R.id.my_item3);
                                }

                                StringBuffer sb = new StringBuffer();
                                // The commission tag is considered only for workers whose grade
                                // parses to 3 or more. A parse failure drops into the catch and
                                // leaves the rest of this row as bound so far.
                                if (!TextUtils.isEmpty(orderItem.commission)) {
                                    float commission = Float.parseFloat(orderItem.commission);
                                    if (Integer.parseInt(AppConfig.workerGrade) >= 3) {
                                        if (commission > 0) {
                                            helper.setItemTitle(R.id.my_item1, "佣");
                                            DecimalFormat df = new DecimalFormat("##");
                                            // The "##" pattern prints a whole-number percentage,
                                            // e.g. a commission of "0.2" becomes "20% "; 0 shows
                                            // the no-commission label and -1 hides the item.
                                            helper.setItemContent(R.id.my_item1, df.format(commission * 100) + "% ");
                                            helper.setItemBackground(R.id.my_item1, R.drawable.myitem1);
                                        } else if (commission == 0) {
                                            helper.setItemTitle(R.id.my_item1, "佣");
                                            helper.setItemContent(R.id.my_item1, "不抽");
                                            helper.setItemBackground(R.id.my_item1, R.drawable.myitem11);
                                        } else if (commission == -1) {
                                            helper.hideItem(R.id.my_item1);
                                        }
                                    }
                                } else {
                                    helper.hideItem(R.id.my_item1);
                                }

                                // In tab 1 the assigned-person line is hidden and the state line
                                // below the title is shown; in tab 2 both state views are hidden.
                                if (currentTab == 1) {
                                    helper.findView(
                                            R.id.line5).setVisibility(View.GONE);
                                    helper.findView(
                                            R.id.orderperson).setVisibility(View.GONE);
                                    helper.findView(
                                            R.id.line2).setVisibility(View.VISIBLE);
                                } else if (currentTab == 2) {
                                    helper.findView(
                                            R.id.line2).setVisibility(View.GONE);
                                    helper.findView(
                                            R.id.orderstate).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
            // The new adapter replaces whatever the list showed before, including another tab's
            // rows.
            orderListView.setAdapter(orderAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        try {
            // The spinner is turned on and a message is posted 50 ms later; refreshHandler then
            // reloads the current tab through the refresh path, whose callback turns the spinner
            // off.
            refreshing = true;
            refreshLayout.setRefreshing(true);
            refreshHandler.sendEmptyMessageDelayed(1,
                    50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无网络、弱网络和无订单页面的按钮
     */
    @Override
    public void onClick(View v) {
        // The no-network, weak-network and no-orders buttons all do the same thing: clear the
        // selected tab's stale digit and reload it through the refresh path.
        switch (v.getId()) {
            case R.id.home_btn_noNet:// 无网络
                switch (currentTab) {
                    case 0:
                        pendingCodes = pendingCodes.replace("1", "");
                        refreshInProgressTab(true);
                        break;
                    case 1:
                        pendingCodes = pendingCodes.replace("2", "");
                        refreshAbnormalTab(true);
                        break;
                    case 2:
                        pendingCodes = pendingCodes.replace("3", "");
                        refreshFinishedTab(true);
                        break;
                }
                break;
            case R.id.home_btn_weakNet:// 弱网络
                switch (currentTab) {
                    case 0:
                        pendingCodes = pendingCodes.replace("1", "");
                        refreshInProgressTab(true);
                        break;
                    case 1:
                        pendingCodes = pendingCodes.replace("2", "");
                        refreshAbnormalTab(true);
                        break;
                    case 2:
                        pendingCodes = pendingCodes.replace("3", "");
                        refreshFinishedTab(true);
                        break;
                }
                break;
            case R.id.Grab_btn_noOrder:// 无订单
                switch (currentTab) {
                    case 0:
                        pendingCodes = pendingCodes.replace("1", "");
                        refreshInProgressTab(true);
                        break;
                    case 1:
                        pendingCodes = pendingCodes.replace("2", "");
                        refreshAbnormalTab(true);
                        break;
                    case 2:
                        pendingCodes = pendingCodes.replace("3", "");
                        refreshFinishedTab(true);
                        break;
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. Any message, whatever its what value, reloads the selected tab from
     * page 1 and strips that tab's digit.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (currentTab) {
                    case 0:
                        pendingCodes = pendingCodes.replace("1", "");
                        refreshInProgressTab(true);
                        break;
                    case 1:
                        pendingCodes = pendingCodes.replace("2", "");
                        refreshAbnormalTab(true);
                        break;
                    case 2:
                        pendingCodes = pendingCodes.replace("3", "");
                        refreshFinishedTab(true);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used by onLoadMore to run the next-page request as a posted task instead of directly inside
     * the list's callback.
     */
    Handler uiHandler = new Handler();

    @Override
    public void onLoadMore() {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The list's loading footer is ended first, so it does not stay visible when
                    // no further page is requested.
                    orderListView.finishLoading();
                    switch (currentTab) {
                        case 0:
                            inProgressLoaded = true;
                            // The next page is requested while it does not exceed the last
                            // reported total, or while it is still 1. For example, with totalPage
                            // 3 the counter reaches 4 after three pages and load-more stops;
                            // before any response totalPage is 0 but page 1 still loads.
                            if (inProgressPage <= inProgressTotalPage || inProgressPage == 1) {
                                loadInProgress(false);
                            }
                            break;
                        case 1:
                            if (abnormalPage <= abnormalTotalPage || abnormalPage == 1) {
                                loadAbnormal(false);
                            }
                            break;
                        case 2:
                            if (finishedPage <= finishedTotalPage || finishedPage == 1) {
                                loadFinished(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 外界某些操作需要对订单列表进行刷新，外界会传一个标志值进来，告知是哪个列表需要被刷新
     */
    public void appendCodeAndRefresh(int code) {
        // Other components call this to mark stale tabs. Codes 1 to 4 always reload the
        // in-progress tab at once through the dialog loader; codes 2 and 3 also mark the finished
        // tab, code 4 marks the abnormal and finished tabs, and other codes do nothing.
        switch (code) {
            case 1:
                try {
                    refreshInProgressTab(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Only the finished tab is marked stale here; it reloads when loadCurrentTab
                    // next sees the digit on a tab switch.
                    pendingCodes = pendingCodes + "3";
                    refreshInProgressTab(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    pendingCodes = pendingCodes + "3";
                    refreshInProgressTab(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // Both other tabs are marked stale; each reloads on its next tab switch
                    // through consumeCode.
                    pendingCodes = pendingCodes + "23";
                    refreshInProgressTab(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
