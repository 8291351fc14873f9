/*
 * Shows the signed-in user's flight-fare appointments in an XListView and sends taps to the add,
 * edit or booking screens. initDataOperate fetches the list with arguments "1" and "50", and
 * onResume reads that result back through getInitData. onResume then keeps at most five rows and
 * binds a MyAdapter. It also stores the server's total count, which the add button compares with
 * appointmentMaxSize. onRefresh and onLoadMore refetch after 2000 ms on mHandler, and onResume
 * creates that handler only when the first fetch returned entries.
 */
package com.selnetor.android.appointment.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.appointment.domain.AppointmentVo;
import com.selnetor.android.appointment.service.AppointmentService;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.view.listView.XListView;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.user.User;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppointmentHome extends MyActivityNew implements XListView.IXListViewListener {

    private Button addBtn;
    private XListView appointmentListview;
    private RelativeLayout appointment_animation;
    /**
     * Assigned only in onResume when the fetched list is non-empty; onRefresh and onLoadMore both
     * post their work through it.
     */
    private Handler mHandler;
    private AppointmentService appointmentService;
    private String userId;
    /**
     * Total appointment count taken from the first entry's appointmentNumSum, not from the list
     * size, so it can exceed the five rows shown. It stays 0 until a non-empty list is loaded, and
     * a refresh that returns nothing resets it to 0.
     */
    private Integer appointmentListSize = 0;
    private Integer appointmentMaxSize = 10;

    @Override
    protected Object initDataOperate() throws Exception {// 初始化数据
        // onResume casts getInitData() to List<AppointmentVo>, so the value returned here must
        // keep that type.
        userId = User.getInstance().getUserId();
        appointmentService = AppointmentService.getInstance();
        List<AppointmentVo> appointmentList = new ArrayList<AppointmentVo>();
        appointmentList = appointmentService.getAppointmentList(userId, "1",
                "50");
        return appointmentList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs after this call, which is given the layout resource whose view ids
        // initView looks up.
        super.onCreate(savedInstanceState, R.layout.aty_appointment_home, false,
                "add");
        setTitle(getString(R.string.appointment_title));
        initView();
        // 第一次进入此页面时，将提示页面显示给用户，显示操作说明
        SharedPreferences sharedPreferences = getSharedPreferences(
                Constant.KEY_FIRST_USE_NOTE, 0);
        // Defaults to true, so the guide panel shows when the flag has never been written. The
        // flag is set to false right away, so the guide appears only on the first visit and the
        // list on every later one.
        Boolean isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            appointmentListview.setVisibility(View.GONE);
            appointment_animation.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        } else {
            appointment_animation.setVisibility(View.GONE);
            appointmentListview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() { // restart

        // The add-button listener is attached again on every resume. It reads appointmentListSize
        // when tapped, so it always sees the latest count.
        initViewListener();
        List<AppointmentVo> appointmentList = (List<AppointmentVo>) getInitData();// AppointModel

        // For a null or empty list, no adapter, listener or handler is set, and
        // appointmentListSize keeps its previous value.
        if (appointmentList != null && appointmentList.size() > 0) {
            // Only the first five entries reach the adapter. For example, 8 fetched entries
            // display rows 0 to 4, but the total count below still comes from the server.
            if (appointmentList.size() > 5) {
                // 只显示五条 其他隐藏
                appointmentList = appointmentList.subList(0, 5);
            }
            MyAdapter mYadapter = new MyAdapter(this, appointmentList);
            // Integer.valueOf throws on a non-numeric sum. With a sum of 10 and the maximum of 10,
            // the add button shows the notice dialog instead of opening AppointmentAdd.
            appointmentListSize = Integer.valueOf(appointmentList.get(0).getAppointmentNumSum());
            appointmentListview.setAdapter(mYadapter);
            appointmentListview.setXListViewListener(this);
            mHandler = new Handler();
        }
        super.onResume();
    }

    private void initView() {
        addBtn = (Button) findViewById(R.id.title_add_btn);
        appointment_animation = (RelativeLayout) findViewById(R.id.appointment_animation_1);
        appointmentListview = (XListView) findViewById(R.id.xListView);
        appointmentListview.setPullLoadEnable(true);
        appointmentListview.setDivider(null);
        appointmentListview.setCacheColorHint(Color.TRANSPARENT);
    }

    private void initViewListener() {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At or above the limit (for example 10 of 10), only a notice dialog is shown, and
                // its OK button has nothing to do beyond closing it.
                if (appointmentListSize >= appointmentMaxSize) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            AppointmentHome.this);
                    builder.setTitle(R.string.common_notice);
                    builder.setMessage(R.string.notify_add_appointment);
                    builder.setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AppointmentHome.this,
                            AppointmentAdd.class);
                    intent.putExtra("isInit", true);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators. It then records the current local time as
     * the last refresh time, in a year-month-day hour:minute pattern with Chinese unit characters.
     */
    private void onLoad() {
        appointmentListview.stopRefresh();
        appointmentListview.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date = sdf.format(new Date());
        appointmentListview.setRefreshTime(date);
    }

    /**
     * Binds one row per entry of the list it was built with. getItem and getItemId both return the
     * position itself, not the appointment.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<AppointmentVo> appointmentList;

        public MyAdapter(Context context, List<AppointmentVo> appointmentList) {
            mInflater = LayoutInflater.from(context);
            this.appointmentList = appointmentList;
        }

        @Override
        public int getCount() {
            return appointmentList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Each row is inflated once and its child views are cached in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder, so the text, background and listeners
            // below are set again on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.zmodel_singleline_listview_appointment, null);

                holder.layout_appointment = (LinearLayout) convertView
                        .findViewById(R.id.layout_appointment);
                holder.layout_appointment_reserve = (LinearLayout) convertView
                        .findViewById(R.id.layout_appointment_reserve);
                holder.layout_appointment_com = (LinearLayout) convertView
                        .findViewById(R.id.layout_appointment_com);

                holder.tv_appointment_city = (TextView) convertView
                        .findViewById(R.id.tv_appointment_city);
                holder.tv_appointment_content = (TextView) convertView
                        .findViewById(R.id.tv_appointment_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Route label: from-city name, a hyphen, then to-city name.
            holder.tv_appointment_city
			.setText((new StringBuilder())
					.append(appointmentList.get(
                                    position).getAppointmentFromCityName()
                            .toString()).append("-")
                    .append(appointmentList.get(position)
                            .getAppointmentToCityName().toString())
                    .toString());

            // An empty or "0" top price is displayed as 9999, the same ceiling the reserve handler
            // sends for that case. Both dates are formatted with appointmentDateParse3.
            if (StringUtil.isEmpty(appointmentList.get(position).getAppointmentTopPrice()) ||
					"0".equals(appointmentList.get(position).getAppointmentTopPrice())) {
				
				holder.tv_appointment_content.setText((new StringBuilder()).append(
                        StringUtil.appointmentDateParse3(appointmentList.get(position)
                                .getAppointmentEarlistDate())).append("至").append(
                        StringUtil.appointmentDateParse3(appointmentList.get(position)
                                .getAppointmentLatestDate())).append("低于").append("9999").append("元的机票").toString());

			} else {
				holder.tv_appointment_content.setText((new StringBuilder()).append(
                        StringUtil.appointmentDateParse3(appointmentList.get(position)
                                .getAppointmentEarlistDate())).append("至").append(
                        StringUtil.appointmentDateParse3(appointmentList.get(position)
                                .getAppointmentLatestDate())).append("低于").append(appointmentList.get(position)
                        .getAppointmentTopPrice()).append("元的机票").toString());
			}

            // The status picks the row background. Only status 3 shows the reserve area, so only
            // those rows can start a booking. A status other than 0, 2, 3 or 4 changes nothing,
            // leaving a recycled row's background and reserve visibility as they were.
            if ("0".equals(appointmentList.get(position)
                    .getAppointmentStatus().toString())) {// 系统约期
                holder.layout_appointment
                        .setBackgroundResource(R.drawable.appointment_0);
                holder.layout_appointment_reserve
                        .setVisibility(View.GONE);
            } else if ("2".equals(appointmentList.get(position)
                    .getAppointmentStatus().toString())) {// 客户自约
                holder.layout_appointment
                        .setBackgroundResource(R.drawable.appointment_2);
                holder.layout_appointment_reserve
                        .setVisibility(View.GONE);
            } else if ("3".equals(appointmentList.get(position)
                    .getAppointmentStatus().toString())) {// 约期成功
                holder.layout_appointment
                        .setBackgroundResource(R.drawable.appointment_3);
                holder.layout_appointment_reserve
                        .setVisibility(View.VISIBLE);
            } else if ("4".equals(appointmentList.get(position)
                    .getAppointmentStatus().toString())) {// 约期过期
                holder.layout_appointment
                        .setBackgroundResource(R.drawable.appointment_4);
                holder.layout_appointment_reserve
                        .setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so they capture this row's position. Tapping
            // the row body opens AppointmentUpdate with the whole entry passed as a Serializable
            // extra.
            holder.layout_appointment_com.setOnClickListener(new Button.OnClickListener() {// 查看约期详情
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(AppointmentHome.this,
                            AppointmentUpdate.class);
                    intent.putExtra("isInit", true);
                    intent.putExtra("appointmentVo",
                            (Serializable) appointmentList.get(position));
                    startActivity(intent);
                }
            });

            holder.layout_appointment_reserve
                    .setOnClickListener(new Button.OnClickListener() {// 预定

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            String fromCityCode = appointmentList
                                    .get(position).getAppointmentFromCityCode()
                                    .toString();
                            String toCityCode = appointmentList
                                    .get(position).getAppointmentToCityCode()
                                    .toString();
                            String topPrice = appointmentList
                                    .get(position).getAppointmentTopPrice()
                                    .toString();
							// As in the row text, an empty or "0" price is replaced by 9999 before
							// it goes into the search filter.
							if(StringUtil.isEmpty(topPrice)||"0".equals(topPrice)){
								topPrice="9999";
							}
                            // The search uses appointmentDateParse2, while the row text uses
                            // appointmentDateParse3.
                            String earliestDate = StringUtil.appointmentDateParse2(appointmentList
                                    .get(position).getAppointmentEarlistDate());
                            String latestDate = StringUtil.appointmentDateParse2(appointmentList
                                    .get(position).getAppointmentLatestDate());
                            // The filter starts from the city codes and earliest date. It is then
                            // marked as an appointment search of type Flight.FIRST_FLIGHT, with
                            // the date window and price ceiling, and handed to
                            // AppointmentFlightDisplay.
                            FlightFilterArg ffa = new FlightFilterArg(fromCityCode, toCityCode,
                                    earliestDate, "", "1", 0);
                            ffa.setQuerytype(Flight.FIRST_FLIGHT);
                            ffa.setAppointment(true);
                            ffa.setEarliestDate(earliestDate);
                            ffa.setFirstDate("");
                            ffa.setLatestDate(latestDate);
                            ffa.setTopPrice(topPrice);

                            intent.setClass(AppointmentHome.this,
                                    AppointmentFlightDisplay.class);
                            intent.putExtra("flightFilterArg", ffa);
                            intent.putExtra("isInit", true);

                            startActivity(intent);
                        }
                    });

            return convertView;
        }
    }

    /**
     * Holds one row's views so getView skips findViewById for recycled rows.
     */
    public final class ViewHolder {
        public TextView tv_appointment_city;
        public TextView tv_appointment_content;
        // 约期状态
        public LinearLayout layout_appointment;
        // 预定
        public LinearLayout layout_appointment_reserve;
        // 约期信息
        public LinearLayout layout_appointment_com;
    }

    /**
     * After 2000 ms, on the handler created in onResume, this refetches with the same arguments
     * and updates the count (0 when empty). It then trims to five rows, binds a new adapter and
     * closes the indicators via onLoad.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AppointmentVo> appointmentList = appointmentService
                        .getAppointmentList(userId, "1", "50");
                appointmentListSize = appointmentList.isEmpty() ? 0
                        : Integer.valueOf(appointmentList.get(0).getAppointmentNumSum());
                if (appointmentList.size() > 5) {
                    // 只显示五条 其他隐藏
                    appointmentList = appointmentList.subList(0, 5);
                }
                AppointmentHome.MyAdapter mYadapter = new AppointmentHome.MyAdapter(
                        AppointmentHome.this, appointmentList);
                appointmentListview.setAdapter(mYadapter);

                onLoad();
            }
        }, 2000);
    }

    /**
     * Same refetch and count update as onRefresh but without the five-row cut, so every fetched
     * entry is bound.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AppointmentVo> appointmentList = appointmentService
                        .getAppointmentList(userId, "1", "50");
                appointmentListSize = appointmentList.isEmpty() ? 0
                        : Integer.valueOf(appointmentList.get(0).getAppointmentNumSum());
                AppointmentHome.MyAdapter mYadapter = new AppointmentHome.MyAdapter(
                        AppointmentHome.this, appointmentList);
                appointmentListview.setAdapter(mYadapter);
                onLoad();
            }
        }, 2000);
    }
}
