/*
 * User-center menu screen. Most rows call User.checkUserStatus with a request code and a callback
 * that opens the target screen once login is confirmed; the password-recovery row opens
 * GetLostPwdAct directly. onResume switches the header between a default nickname with a login row
 * and the user's real name with a logout row. Logout clears two caches and runs UcenterTask, which
 * shows a spinner overlay, unbinds the device and clears the stored user in the background, then
 * reports the error or returns to Home2. The activity is also the login row's callback and
 * refreshes itself through onResume.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.coupon.application.CouponLoginCallBack;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.order.activity.OrderLoginCallBack;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;
import com.selnetor.android.user.UserAssistant;
import com.selnetor.android.user.UserUnbindException;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;

public class Ucenter extends MyActivityNew implements LoginCallBack{

    private UcenterTask uct = null;
    private ProgressBar pb;
    private boolean pbFlag = false;
    private WindowManager windowManager;
    /**
     * Set to the activity itself; used as the Context for the login check and for failure alerts.
     */
    private Context context = this;
    /**
     * Request codes passed to User.checkUserStatus along with each row's callback: ORDER 0,
     * DISMISS 1, USERCUST 2, PSWUPDATE 3, COUPON 5.
     */
    private int USERCUST = 2;
    private int PSWUPDATE = 3;
    private int DISMISS = 1;
    private int ORDER = 0;
    private int COUPON = 5;

    User user;
    UserAssistant userAssistant;
    UserCustFacadeImpl userCustFacadeImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_ucenter);
        setTitle(getString(R.string.ucenter_user_title3));

        RelativeLayout mTextView0 = (RelativeLayout) findViewById(R.id.ucenter_myorder);
        mTextView0.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                User.checkUserStatus(Ucenter.this, ORDER, OrderLoginCallBack.getInstance(Ucenter.this));
            }
        });

        LinearLayout couponView = (LinearLayout) findViewById(R.id.ucenter_coupon);
        // For the zh-TW app language the coupon row is hidden, although its listener is still
        // attached below.
        if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
            couponView.setVisibility(View.GONE);
        } 
        couponView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                User.checkUserStatus(Ucenter.this, COUPON, CouponLoginCallBack.getInstance(Ucenter.this));
            }
        });

        RelativeLayout mTextView1 = (RelativeLayout) findViewById(R.id.ucenter_usercust_manage);
        mTextView1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                User.checkUserStatus(Ucenter.this, USERCUST, UserCustCallBack.getInstance(Ucenter.this));
            }
        });

        RelativeLayout mTextView2 = (RelativeLayout) findViewById(R.id.ucenter_pwdUpdate);
        mTextView2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                User.checkUserStatus(Ucenter.this, PSWUPDATE, PwdUpdateCallBack.getInstance(Ucenter.this));
            }
        });

        RelativeLayout mTextView3 = (RelativeLayout) findViewById(R.id.ucenter_pwdQuery);
        mTextView3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Ucenter.this,GetLostPwdAct.class);
                startActivity(intent);
            }
        });

        ImageView imageView1 = (ImageView) findViewById(R.id.ucenter_imageviewline3);
        ImageView imageView2 = (ImageView) findViewById(R.id.ucenter_imageviewline4);

        // zh-TW also hides the password update and recovery rows and the images
        // ucenter_imageviewline3 and ucenter_imageviewline4.
        if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG))
        {
            mTextView2.setVisibility(View.GONE);
            mTextView3.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        try {
            // Two separate isReady checks split the logged-out and logged-in layouts. Each block
            // has its own try, so an exception in the first still lets the second run.
            if(!User.getInstance(false).isReady()){//未登录时 ;
                //设置 默认昵称;
                TextView textView = (TextView) findViewById(R.id.ucenter_realname);
                textView.setText(getResources().getString(R.string.ucenter_null) + getResources().getString(R.string.ucenter_textview));
                //登录入口
                RelativeLayout mTextView5 = (RelativeLayout) findViewById(R.id.ucenter_login);
                mTextView5.setVisibility(View.VISIBLE);
                mTextView5.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View arg0) {
                        // Passes this activity as the callback, so a successful login ends in
                        // loginCallBack, which calls onResume to redraw the header.
                        User.checkUserStatus(context,DISMISS,Ucenter.this);
                    }
                });
                RelativeLayout mTextView4 = (RelativeLayout) findViewById(R.id.ucenter_checkout);
                mTextView4.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        } catch (RemoteAccessException e2) {
            e2.printStackTrace();
        }
        try {

            if(User.getInstance(false).isReady()){//已经登录
                try {
                    user = User.getInstance();
                } catch (RemoteAccessException e1) {
                    e1.printStackTrace();
                }
                String realName = user.getRealName();
                // A non-empty name is shown with the suffix and a null name gets the default
                // nickname. A non-null name that StringUtil.isEmpty rejects matches neither branch
                // and leaves the text as it was.
                if(!StringUtil.isEmpty(realName)){
                    TextView textView = (TextView) findViewById(R.id.ucenter_realname);
                    textView.setText(realName+getResources().getString(R.string.ucenter_textview));
                }
                if(realName==null){//当用户查出为空时 说明没有设置默认昵称;
                    TextView textView = (TextView) findViewById(R.id.ucenter_realname);
                    textView.setText(getResources().getString(R.string.ucenter_null) + getResources().getString(R.string.ucenter_textview));
                }
                //登录入口;
                RelativeLayout mTextView5 = (RelativeLayout) findViewById(R.id.ucenter_login);
                mTextView5.setVisibility(View.GONE);
                //注销账号;
                RelativeLayout mTextView4 = (RelativeLayout) findViewById(R.id.ucenter_checkout);
                mTextView4.setVisibility(View.VISIBLE);
                mTextView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userCustFacadeImpl = UserCustFacadeImpl.getInstance();
                        try {
                            //清除对应缓存;
                            userCustFacadeImpl.clearCache("1");
                        } catch (AppLayerException e) {
                            e.printStackTrace();
                        }
                        try {
                            //清除对应的缓存
                            userCustFacadeImpl.clearCache("2");
                        } catch (AppLayerException e) {
                            e.printStackTrace();
                        }
                        //注销
                        uct = new UcenterTask();
                        uct.execute();
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (RemoteAccessException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Logout task. Its result is null on success or the caught exception, and onPostExecute uses
     * it to choose between the error alert and the success dialog.
     */
    private class UcenterTask extends AsyncTask<Object, Object, Object> {

        /**
         * Shadows the outer context field and holds the same activity.
         */
        private Context context = Ucenter.this;

        @Override
        protected Object doInBackground(Object... params) {
            Exception e = null;
            try {
                // Unbinding comes first; if it throws, clearUser is skipped and the stored user
                // remains.
                User.unBind(SoftBaseInfoHelper.deviceSN);
                User.clearUser();
            } catch (RemoteAccessException | UserUnbindException e1) {
                e = e1;
            }
            return e;
        }

        @Override
        protected void onPostExecute(Object result) {
            // pbFlag is not reset here, so a later finish or onDestroy calls removeView again; the
            // try blocks there catch whatever that throws.
            if (pbFlag) {
                windowManager.removeView(pb);
            }
            if (result != null) {
                // The exception message serves as the key passed to ErrorHelper.getErrorInfo to
                // look up the displayed text.
                Notify.showAlertDialog(Ucenter.this,R.string.updatewarning, ErrorHelper.getErrorInfo(((Exception)result).getMessage()));
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.common_notice);
                builder.setMessage(R.string.ucenter_unbind_success);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                                Intent intent = new Intent();
                                intent.setClass(context, Home2.class);
                                // CLEAR_TOP brings an existing Home2 to the front and closes the
                                // activities above it in the task, this screen included.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
                builder.show();
            }
        }

        @Override
        protected void onPreExecute() {
            // The spinner is a bare ProgressBar added as a separate TYPE_APPLICATION window over
            // the activity. Only FLAG_LAYOUT_IN_SCREEN is set, so this window takes focus and
            // touches while it shows.
            pb = new ProgressBar(context);
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,PixelFormat.TRANSLUCENT);
            windowManager.addView(pb, lp);
            pbFlag = true;
        }
    }

    @Override
    public void finish() {
        // Detaches the overlay if the task added it. Exceptions are ignored, so finishing goes on
        // even when the view is already gone.
        if (pbFlag) {
            try {
                windowManager.removeView(pb);
            } catch (Exception e) {
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as finish, for when the activity is destroyed without finish being called.
        if (pbFlag) {
            try {
                windowManager.removeView(pb);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void loginCallBack(Object o) {
        if (o instanceof Exception) {
            Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
        } else {
            // Calls onResume directly to rebuild the header and the login and logout rows for the
            // new logged-in state.
            onResume();
        }
    }
}
