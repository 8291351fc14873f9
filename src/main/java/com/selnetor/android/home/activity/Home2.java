/*
 * Builds the home screen: buttons that open the reservation, Ucenter, SpecialMain, FlightQuery and
 * CheckInMain activities, a phone dialer and a "more" popup, plus an auto-rotating banner pager
 * with dot indicators. onCreate wires the buttons and starts LoadHomeImageTask, which fetches the
 * banner list and warms the image caches off the main thread. Its onPostExecute builds the pages
 * from that list or from local drawables, sets the adapter and calls isNeedScroll. With two or
 * more pages, a background thread posts a handler message every three seconds, and rightScroll
 * advances the pager on the main thread. rightScroll, the page listener and the adapter share
 * oldPosition and maxPage.
 */
package com.selnetor.android.home.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.appointment.view.AppointmentHome;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.cache.ImageFileCache;
import com.selnetor.android.base.cache.ImageGetFromHttp;
import com.selnetor.android.base.cache.ImageMemoryCache;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.checkinNew.activity.CheckInMain;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.home.bean.HotSaleList;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.huodong.activity.AtyHuodong;
import com.selnetor.android.huodong.activity.HomeHotSale;
import com.selnetor.android.latestnews.LaNews;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.special.activity.SpecialMain;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentHome;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.activity.Ucenter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class Home2 extends MyActivity implements LoginCallBack, Runnable {
    /**
     * Shared by every UcenterTask so that only one progress bar overlay is added at a time;
     * onPreExecute sets it and onPostExecute clears it.
     */
    private static boolean pbFlag = false;
    private static ProgressBar pb = null;
    private static WindowManager windowManager = null;
    private List<View> listView;// 要滑动的图片数组
    private ViewPager viewPager;// 滑动的控件
    /**
     * Written on the main thread by isNeedScroll and onDestroy and read by the rotation thread in
     * run, hence volatile.
     */
    private volatile boolean isRun;
    private LoadHomeImageTask loadImager;// 定义线程需要执行的任务
    /**
     * Holds one dot per banner page, in page order, so a page index modulo listView.size() picks
     * its dot.
     */
    private List<View> listDots;
    private LoadHomeShowImager load;
    private String telNum = "02100000";
    private LinearLayout layoutDot;
    private UcenterTask uct = null;
    /**
     * Assigned on the LoadHomeImageTask background thread; the same list is handed to
     * onPostExecute as its result.
     */
    private List<HotSaleList> hotSaleList;// 快讯信息
    /**
     * Index of the page currently shown; rightScroll advances it and onPageSelected overwrites it
     * with the page the user picked.
     */
    private int oldPosition = 0; // 上一个位置

    /**
     * Passed as the int argument of User.checkUserStatus when the appointment entry in the more
     * popup is tapped.
     */
    private int TKTAPPOINT = 4;
    private ImageView imgFunction;

    /**
     * 更多控件
     */
    private LayoutInflater Inflater;
    private PopupWindow popupWindow = null;
    private View moreView;

    /**
     * Static, so the caches persist across Home2 instances; getImgUrlBitmap creates each one
     * lazily on first use.
     */
    private static ImageMemoryCache memoryCache;
    private static ImageFileCache fileCache;
    private static ImageGetFromHttp imageGetFromHttp;
    /**
     * Set only inside MyPagerAdapter.getCount, so it stays 0 until the pager has queried an
     * adapter.
     */
    private int maxPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The helper setups run before super.onCreate; a failure in SoftBaseInfoHelper is only
        // logged and startup continues.
        Setting.init(this);
        ErrorHelper.init(this);
        StringHelper.init(this);
        try {
            SoftBaseInfoHelper.init(this);
        } catch (Exception ex) {
            Log.e("Home2", ex.getMessage());
        }

        super.onCreate(savedInstanceState);

        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.aty_home_new2);

        // 首页按钮
        initViewPager();

        // The update prompt and notices run only when the launcher passed isFirstFlag=true and did
        // not set isExcuteCloudCommand to false, whose default is true.
        if ((getIntent().getBooleanExtra("isFirstFlag", false) == true)
                && (getIntent().getBooleanExtra("isExcuteCloudCommand", true) == true))

        {
            excuteCloudCommand();
        }
    }

    @Override
    protected void onResume() {
        // 判断是否首次使用更多功能
        SharedPreferences prefs = getSharedPreferences(Constant.KEY_FIRST_USE_NOTE, Context.MODE_PRIVATE);
        // Defaults to true, so the new-function marker is shown until the more button has been
        // tapped once and has written false.
        Boolean isFirstIn = prefs.getBoolean("isFirstIn_homeMore", true);
        if (isFirstIn) {
            imgFunction.setVisibility(View.VISIBLE);
        } else {
            imgFunction.setVisibility(View.GONE);
        }

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        isRun = false;
        // Drops rotation ticks already in the handler queue, so rightScroll does not run once the
        // activity is being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 首页按钮
     */
    private void initViewPager() {
        ImageView btnYd = (ImageView) findViewById(R.id.home_btn_yuding);
        ImageView btnCh = (ImageView) findViewById(R.id.home_btn_mychunhang);
        ImageView btnTj = (ImageView) findViewById(R.id.home_btn_tejia);
        ImageView btnDt = (ImageView) findViewById(R.id.home_btn_dongtai);
        ImageView btnZj = (ImageView) findViewById(R.id.home_btn_zhiji);
        FrameLayout btnMore = (FrameLayout) findViewById(R.id.home_btn_more);
        ImageView btnTel = (ImageView) findViewById(R.id.home_btn_tel);
        imgFunction = (ImageView) findViewById(R.id.home_new_function);

        // Under zh-TW only four buttons get the listener; the dynamic, check-in and more buttons
        // stay without a click handler.
        if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
            btnYd.setOnClickListener(buttonClickListener);
            btnCh.setOnClickListener(buttonClickListener);
            btnTj.setOnClickListener(buttonClickListener);
            btnTel.setOnClickListener(buttonClickListener);
        } else {
            btnYd.setOnClickListener(buttonClickListener);
            btnCh.setOnClickListener(buttonClickListener);
            btnTj.setOnClickListener(buttonClickListener);
            btnDt.setOnClickListener(buttonClickListener);
            btnZj.setOnClickListener(buttonClickListener);
            btnMore.setOnClickListener(buttonClickListener);
            btnTel.setOnClickListener(buttonClickListener);
        }

        layoutDot = (LinearLayout) this.findViewById(R.id.home_layout_dot);
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        // Created before the task starts so that initHotImage and its variants can append pages to
        // it once the task finishes.
        listView = new ArrayList<View>();

        loadImager = new LoadHomeImageTask();
        // The pager stays empty until onPostExecute runs; the dots, adapter and rotation are all
        // set up from there.
        loadImager.execute("");
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_btn_yuding:
                    Intent intent = new Intent();
                    intent.setClass(Home2.this, AtyReservationEntry.class);
                    intent.putExtra("isInit", true);
                    startActivity(intent);
                    break;
                case R.id.home_btn_mychunhang:
                    // UcenterTask only shows a progress overlay while User.isReady runs; Ucenter
                    // is started straight away without waiting for it, and onPostExecute does not
                    // read the result.
                    uct = new UcenterTask();
                    uct.execute();

                    Intent intent_ch = new Intent();
                    intent_ch.setClass(Home2.this, Ucenter.class);
                    startActivity(intent_ch);
                    break;
                case R.id.home_btn_zhiji:
                    try {
                        Intent intent_zj = new Intent();
                        intent_zj.putExtra("isInit", true);
                        intent_zj.setClass(Home2.this, CheckInMain.class);
                        startActivity(intent_zj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.home_btn_tejia:
                    Intent intentSpecial = new Intent();
                    intentSpecial.setClass(Home2.this, SpecialMain.class);
                    intentSpecial.putExtra("isInit", true);
                    startActivity(intentSpecial);
                    break;
                case R.id.home_btn_dongtai:

                    // 是否开始动态信息
                    // 如果开启了动态信息，则打开，否则提示用户动态信息已关闭。
                    Boolean isStartFlightSchedule = new Boolean(UserPreference.getUserPreference("isStartFlightSchedule"));
                    if (isStartFlightSchedule == true) {
                        Intent intent_dt = new Intent();
                        intent_dt.setClass(Home2.this, FlightQuery.class);
                        intent_dt.putExtra("isInit", true);
                        startActivity(intent_dt);
                    } else {
                        Notify.showAlertDialog(Home2.this, getResources().getString(R.string.common_notice), getString(R.string.fq_close));
                    }

                    break;

                case R.id.home_btn_more:

                    // 设置不是新用户引导信息
                    SharedPreferences preferences = getSharedPreferences(Constant.KEY_FIRST_USE_NOTE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isFirstIn_homeMore", false);
                    editor.commit();

                    imgFunction.setVisibility(View.GONE);

                    // A new popup and content view are built on each tap; the listeners are bound
                    // afterwards because they look up buttons in that fresh moreView.
                    initHomeMorePopWindow();
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    initHomeMorePopWindowListener();
                    break;

                case R.id.home_btn_tel:
                    AlertDialog.Builder ab = new AlertDialog.Builder(Home2.this);
                    ab.setTitle(getString(R.string.common_notice));
                    ab.setMessage(getString(R.string.call_ok));
                    ab.setPositiveButton(getString(R.string.sure),

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 拨打电话
                                    Uri n = Uri.parse("tel:" + telNum);
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // leaves placing the call to the user.
                                    Intent it_tel = new Intent(Intent.ACTION_DIAL, n);
                                    startActivity(it_tel);
                                }
                            }

                    );

                    ab.setNegativeButton(getString(R.string.cancel), null);
                    ab.show();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 更多按钮弹窗
     */
    private void initHomeMorePopWindow() {

        Inflater = LayoutInflater.from(this);
        moreView = Inflater.inflate(R.layout.popwindow_home_more, null);
        // The popup fills the screen and is focusable, with a transparent background so the popup
        // layout is drawn over the home screen.
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(moreView);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();

    }

    private void initHomeMorePopWindowListener() {
        ImageView home_btn_huodong = (ImageView) moreView.findViewById(R.id.home_btn_huodong);
        ImageView home_btn_gonggao = (ImageView) moreView.findViewById(R.id.home_btn_gonggao);

        ImageView home_btn_yuyue = (ImageView) moreView.findViewById(R.id.home_btn_yuyue);
        ImageView home_btn_dache = (ImageView) moreView.findViewById(R.id.home_btn_dache);

        // 更多中的子按钮点击监听
        home_btn_huodong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消失
                popupWindow.dismiss();
                Intent intent_huodong = new Intent();
                intent_huodong.setClass(Home2.this, AtyHuodong.class);
                intent_huodong.putExtra("isInit", true);
                intent_huodong.putExtra("targetUrl", Setting.getSetting("HUODONG_ENTRY_URL"));
                startActivity(intent_huodong);
            }
        });

        home_btn_gonggao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消失
                popupWindow.dismiss();
                Intent intent_gg = new Intent();
                intent_gg.setClass(Home2.this, LaNews.class);
                startActivity(intent_gg);
            }
        });

        home_btn_yuyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消失
                popupWindow.dismiss();
                // Hands this activity over as the LoginCallBack; loginCallBack below opens
                // AppointmentHome for any non-exception result and shows a failure alert for an
                // exception.
                User.checkUserStatus(Home2.this, TKTAPPOINT, Home2.this);
            }
        });

        home_btn_dache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消失
                popupWindow.dismiss();

                Intent intent_gg = new Intent();
                intent_gg.setClass(Home2.this, TaxiAppointmentHome.class);
                startActivity(intent_gg);
            }
        });
    }

    private void initDots() {
        listDots = new ArrayList<View>();
        View v1 = new View(this);
        v1.setBackgroundResource(R.drawable.dot_focused);
        View v2 = new View(this);
        v2.setBackgroundResource(R.drawable.dot_normal);
        View v3 = new View(this);
        v3.setBackgroundResource(R.drawable.dot_normal);
        layoutDot.addView(getLinearLayout(v1, 10, 10));
        layoutDot.addView(getLinearLayout(v2, 10, 10));
        layoutDot.addView(getLinearLayout(v3, 10, 10));
        listDots.add(v1);
        listDots.add(v2);
        listDots.add(v3);
    }

    /**
     * The first dot starts focused, as the pager starts on page 0; rightScroll and
     * onPageSelected move the focus.
     */
    private void initDots(int size) {
        listDots = new ArrayList<View>();
        for (int i = 0; i < size; i++) {
            View v1 = new View(this);
            v1.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
            layoutDot.addView(getLinearLayout(v1, 10, 10));
            listDots.add(v1);
        }
    }

    /**
     * Wraps a dot in its own horizontal container with 10 pixels of padding on each side; width
     * and height are pixel sizes, and the weight of 1.0 spreads the dots evenly.
     */
    public View getLinearLayout(View view, int width, int height) {
        LinearLayout linerLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(width, height, 1.0f);
        linerLayout.setPadding(10, 0, 10, 0);
        linerLayout.addView(view, linerLayoutParames);
        return linerLayout;
    }

    public void excuteCloudCommand() {
        // 设置系统通知显示
        NoticeHelper.showSystemNotice(this);

        // 设置更新信息显示
        Boolean needUpdate = new Boolean(UserPreference.getUserPreference("needUpdate"));
        // The prompt appears only when needUpdate is "true", the installed version differs from
        // updateVersion ignoring case, and updateUrl is non-empty; for example, installed 2.1
        // against an updateVersion of 2.1 shows nothing.
        if (needUpdate == true) {
            final String updateVersion = UserPreference.getUserPreference("updateVersion");
            String currentVer = SoftBaseInfoHelper.getSoftVersion();

            // 如果当前软件版本不是要升级到的版本，提示更新
            if (currentVer.equalsIgnoreCase(updateVersion) == false) {
                String updateNotice = UserPreference.getUserPreference("updateNotice");
                final String url = UserPreference.getUserPreference("updateUrl");
                if (StringUtil.isEmpty(url) == false) {
                    new AlertDialog.Builder(this).setTitle(R.string.findNewVersionTitle).setMessage(updateNotice).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(url);
                            // Opens the update URL with ACTION_VIEW; the cancel button's handler
                            // does nothing.
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }

            }

        }
    }

    /**
     * Fallback banners for when the remote list is null or empty: three local drawables, where
     * only the third page is clickable and opens HomeHotSale with the HOTSALE_QUALITYSURVEY
     * setting as its URL.
     */
    void initHotImage() {
        ImageView v1 = new ImageView(this);
        v1.setBackgroundResource(R.drawable.bg_banner_1);
        ImageView v2 = new ImageView(this);
        v2.setBackgroundResource(R.drawable.bg_banner_3);
        View v3 = new View(this);
        v3.setBackgroundResource(R.drawable.bg_banner_4);
        v3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent hotsale = new Intent();
                hotsale.setClass(Home2.this, HomeHotSale.class);
                hotsale.putExtra("title", getString(R.string.title_study));
                hotsale.putExtra("targetUrl", Setting.getSetting("HOTSALE_QUALITYSURVEY"));
                startActivity(hotsale);

            }
        });

        listView.add(v1);
        listView.add(v2);
        listView.add(v3);
        initDots(listView.size());
        viewPager.setAdapter(new MyPagerAdapter(listView));
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    /**
     * zh-TW fallback with a single local banner; with one page, isNeedScroll leaves rotation off.
     */
    void initHotImageTW() {
        ImageView v1 = new ImageView(this);
        v1.setBackgroundResource(R.drawable.tw_ad_1);
        listView.add(v1);
        initDots(listView.size());
        viewPager.setAdapter(new MyPagerAdapter(listView));
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    void initHotImage(List<HotSaleList> result) {
        try {

            // A malformed image address ends the loop. Pages added before it stay in listView,
            // and the dots and adapter are still set below.
            for (int i = 0; i < result.size(); i++) {
                HotSaleList hotsale = new HotSaleList();
                ImageView view = new ImageView(this);
                hotsale = result.get(i);
                URL url = new URL(hotsale.getImage());
                // Usually served from the memory cache, because doInBackground already fetched the
                // same URLs; a bitmap that could not be loaded comes back as null and the page
                // shows no image.
                Bitmap bitmap = getImgUrlBitmap(url);
                view.setImageBitmap(bitmap);

                // Only an empty string skips the click handler; a null url still gets one.
                if (!"".equals(hotsale.getUrl())) {
                    view.setTag(hotsale);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HotSaleList hot = (HotSaleList) v.getTag();
                            Intent intent = new Intent();
                            intent.setClass(Home2.this, HomeHotSale.class);
                            // HomeHotSale receives the item's hotLevel as its title and its url as
                            // targetUrl.
                            intent.putExtra("title", hot.getHotLevel());
                            intent.putExtra("targetUrl", hot.getUrl());
                            startActivity(intent);
                        }
                    });
                }
                listView.add(view);
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        initDots(listView.size());

        viewPager.setAdapter(new MyPagerAdapter(listView));
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    /**
     * Looks in the memory cache first, then in the file cache, which is copied into memory on a
     * hit, and finally downloads. A downloaded bitmap is saved to both caches, and a failed
     * download returns null without caching anything. It is called both from the background task
     * and from the main thread, so the caches it fills are shared by both.
     */
    public Bitmap getImgUrlBitmap(URL url) {

        if (imageGetFromHttp == null) {
            imageGetFromHttp = ImageGetFromHttp.getInstance();
        }
        if (memoryCache == null) {
            memoryCache = new ImageMemoryCache(this);
        }
        if (fileCache == null) {
            fileCache = new ImageFileCache();
        }
        Bitmap result = memoryCache.getBitmapFromCache(url.toString());
        if (result == null) {
            result = fileCache.getImage(url.toString());
            if (result == null) {
                try {
                    result = imageGetFromHttp.downloadBitmap(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    fileCache.saveBitmap(result, url.toString());
                    memoryCache.addBitmapToCache(url.toString(), result);
                }
            } else {
                memoryCache.addBitmapToCache(url.toString(), result);
            }
        }
        return result;
    }

    /**
     * 加载快讯图片异步任务
     */
    private class LoadHomeImageTask extends AsyncTask<String, Object, List<HotSaleList>> {
        private Context context;

        public LoadHomeImageTask() {
            this.context = Home2.this;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<HotSaleList> doInBackground(String... params) {
            load = new LoadHomeShowImager();
            hotSaleList = new ArrayList<HotSaleList>();
            try {
                // A RemoteAccessException leaves the list null, which sends onPostExecute to the
                // local fallback banners.
                hotSaleList = load.queryHotSaleList();
            } catch (RemoteAccessException ex) {
                hotSaleList = null;
            }

            // Loads the images here so the caches are filled before the pages are built.
            if (hotSaleList != null) {
                for (HotSaleList hot : hotSaleList) {
                    try {
                        // The returned bitmap is discarded; the call exists only to fill the
                        // caches that initHotImage reads later on the main thread.
                        getImgUrlBitmap(new URL(hot.getImage()));
                    } catch (MalformedURLException ex) {
                        break;
                    }
                }
            }

            return hotSaleList;
        }

        @Override
        protected void onPostExecute(List<HotSaleList> result) {

            // A null or empty result picks a local banner set, chosen by language; otherwise the
            // remote items become the pages.
            if (result != null && result.size() > 0) {
                initHotImage(result);
            } else {
                if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                    initHotImageTW();
                } else {
                    initHotImage();
                }

            }

            // Runs after the pages and adapter exist, because rotation reads listView and maxPage.
            isNeedScroll();
        }
    }

    @Override
    public void loginCallBack(Object o) {
        if (o instanceof Exception) {
            Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
        } else {
            Intent intent = new Intent();
            intent.putExtra("isInit", true);
            intent.setClass(this, AppointmentHome.class);
            startActivity(intent);
        }
    }

    /**
     * Created as a field on the thread that builds the activity, so rightScroll runs on the main
     * thread even though the messages come from the rotation thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rightScroll();
        }
    };
    private Thread thread = null;
    /**
     * 执行任务的时间间隔
     */
    private int sleepTime = 3;

    /**
     * 多图轮播线程执行类
     */
    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        // The check thisThread == thread ends an old loop once isNeedScroll has replaced the
        // thread field, and isRun=false from onDestroy ends it after its current sleep.
        while (isRun == true && Thread.interrupted() == false && thisThread == thread) {
            try {
                Thread.sleep(sleepTime * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each tick posts an empty message; the handler turns it into a single rightScroll
            // call.
            handler.sendMessage(Message.obtain(handler));

        }
    }

    public void rightScroll() {
        // Turns the current dot normal, advances, and wraps to 0 at maxPage. With 3 pages and
        // oldPosition 2: dot 2 goes normal, oldPosition becomes 3, 3 >= 3 resets it to 0, and page
        // 0 and dot 0 are shown. While maxPage is still 0, every tick resets to page 0.
        listDots.get(oldPosition % listView.size()).setBackgroundResource(R.drawable.dot_normal);
        oldPosition++;
        if (oldPosition >= maxPage) {
            // 判断当前展示的position是否为最后展示的。
            oldPosition = 0;
        }
        viewPager.setCurrentItem(oldPosition);// 设置当前View
        // Runs after setCurrentItem, so the new page's dot ends focused even if onPageSelected
        // handled the change with oldPosition already advanced.
        listDots.get(oldPosition % listView.size()).setBackgroundResource(R.drawable.dot_focused);
    }

    public class MyPagerAdapter extends PagerAdapter {

        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Besides returning the page count, this records it in maxPage, which rightScroll uses
            // as its wrap limit; a null list counts as 0.
            maxPage = list == null ? 0 : list.size();
            return maxPage;
        }

        @Override
        public void destroyItem(View view, int index, Object object) {
        }

        // 创建指定位置的页面
        @Override
        public Object instantiateItem(View view, int index) {
            // destroyItem leaves pages attached, and a view can have only one parent, so adding a
            // page that is already attached throws; the catch ignores that and the attached view
            // is still returned.
            try {
                ((ViewPager) view).addView(list.get(index % list.size()), 0);
            } catch (Exception ex) {
            }
            // The same view object is returned as the page key, which isViewFromObject matches by
            // identity; an empty list yields null.
            return list.size() > 0 ? list.get(index % list.size()) : null;// 返回当前View
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Focuses the new dot, then clears the dot at the previous oldPosition, and then
            // records the new position so the next automatic step starts from the page the user
            // chose.
            listDots.get(position % listView.size()).setBackgroundResource(R.drawable.dot_focused);
            listDots.get(oldPosition % listView.size()).setBackgroundResource(R.drawable.dot_normal);
            oldPosition = position;
        }
    }

    public void isNeedScroll() {
        // Zero or one page means there is nothing to rotate; otherwise a new rotation thread is
        // started and stored in thread, which run compares against itself.
        if (1 == listView.size() || listView.size() <= 0) {
            isRun = false;
        } else {
            isRun = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    private class UcenterTask extends AsyncTask<String, Object, Object> {
        private Context context;

        public UcenterTask() {
            this.context = Home2.this;
        }

        @Override
        protected void onPreExecute() {

            // When another UcenterTask's overlay is still shown, no second progress bar is added,
            // and that earlier task's onPostExecute removes the existing one.
            if (pbFlag == true) {
                return;
            }
            pb = new ProgressBar(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.TYPE_APPLICATION,
                    android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, android.graphics.PixelFormat.TRANSLUCENT);
            // The progress bar is added straight to the window manager as an application window
            // over the activity, with a translucent format and no touch handling of its own.
            windowManager.addView(pb, lp);
            pbFlag = true;
        }

        @Override
        protected Object doInBackground(String... params) {

            Object o;
            try {
                // Returns the result of isReady, or the RemoteAccessException itself, so
                // onPostExecute gets one object either way.
                o = User.getInstance().isReady();
            } catch (RemoteAccessException ex) {
                o = ex;
            }

            return o;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (pbFlag == true) {
                // Removes the shared overlay only while the flag says one is shown, then clears
                // the flag so a later task can add a new one.
                windowManager.removeView(pb);
                pbFlag = false;
            }

        }

    }

}
