/*
 * Lists the flights for one route and price ceiling so the user can pick a first or second leg and
 * then a cabin. initDataOperate resolves the query type, fills in a start date when none is given,
 * and returns a FlightProvider; it also stores a daily lowest-price list in the data bag. onResume
 * reads both back, splits the flights around the top price and hands the budget ones to
 * drawFlights. Row clicks either toggle a cabin panel, using the shared allCabinOpen/pre* fields,
 * or go to OnFlightClickListener. That listener opens the next-leg screen or, through
 * User.checkUserStatus and loginCallBack, the reservation fill-in screen.
 */
package com.selnetor.android.appointment.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.dialog.CanbinDetailDialog;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationInfoFillIn;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.exception.FlightEmptyException;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacade;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacadeImpl;
import com.selnetor.android.reservation.ticket.flight.domain.CabinDetail;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.domain.FlightCabin;
import com.selnetor.android.reservation.ticket.flight.domain.FlightProvider;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppointmentFlightDisplay extends MyActivityNew implements LoginCallBack {

    /**
     * Values of the "action" intent extra; initDataOperate maps them to Flight.FIRST_FLIGHT or
     * Flight.SECOND_FLIGHT as the query type.
     */
    private static final int ACTION_FIRST_FLIGHT = 1;
    private static final int ACTION_SECOND_FLIGHT = 2;

    /**
     * Passed unchanged to User.checkUserStatus, with this activity as the LoginCallBack.
     */
    private int DISMISS = 1;

    /**
     * Reservation carried from screen to screen; skipNextView fills its type and legs and puts it
     * into every outgoing intent.
     */
    private Reservation resv;

    // 获取数据后，绘制flight list的容器
    private LinearLayout flightsContainer;
    private LinearLayout flightDateNavigationBar;
    private FlightFacade flightFacade;

    /**
     * Filter from the intent, changed in place (query type, first date, selected first flight) and
     * then forwarded to the next instance of this activity.
     */
    private FlightFilterArg ffa;

    /**
     * Open/closed state shared by every OnFlightClickListener2, so only one flight's cabin panel
     * is open at a time.
     */
    private boolean allCabinOpen = false;
    /**
     * Cabin panel list and arrow of the flight clicked last; null until the first click.
     */
    private List<LinearLayout> preAllCabinSinglelineList = null;
    private ImageView preRightArrow = null;

    /**
     * lessflights holds flights whose lowest cabin price is within ffa's top price and moreflights
     * holds the rest; allFlights holds both. isAppointmentFlight true means only lessflights are
     * drawn.
     */
    List<Flight> lessflights;
    List<Flight> moreflights;
    List<Flight> allFlights;
    private boolean isAppointmentFlight;

    /*
     * 初始化显示所需数据
     */
    @Override
    protected Object initDataOperate() throws Exception {

        flightFacade = FlightFacadeImpl.getInstance();

        Intent intent = getIntent();
        ffa = (FlightFilterArg) intent.getSerializableExtra("flightFilterArg");

        // When the extra is missing the first leg is assumed; any other value leaves the query
        // type from the intent untouched.
        int action = getIntent().getIntExtra("action", ACTION_FIRST_FLIGHT);
        switch (action) {
        case ACTION_FIRST_FLIGHT:
            ffa.setQuerytype(Flight.FIRST_FLIGHT);
            break;
        case ACTION_SECOND_FLIGHT:
            ffa.setQuerytype(Flight.SECOND_FLIGHT);
            break;
        default:
            break;
        }

        //未指定日期时，取第一个价格不超过最高价的日期
        String beginDate = null;
        // Asks for the lowest price per day on this segment between the earliest and latest dates,
        // each converted by StringUtil.appointmentDateParse1.
        MinPriceOfSpecSegArg minPriceOfSpecSegArg = new MinPriceOfSpecSegArg(ffa.getFromCityThreeCode(), ffa.getToCityThreeCode(),
                ffa.getFromAirportThreeCode(), ffa.getToAirportThreeCode(), ffa.getFirstDate(), Integer.valueOf(ffa.getType()), StringUtil.appointmentDateParse1(ffa.getEarliestDate()),
                StringUtil.appointmentDateParse1(ffa.getLatestDate()));
        List<Map<String, String>> minPriceOfSpecSeg = new ArrayList<Map<String, String>>();
        
        // Each map holds a "date" and a "price" entry, read in the order returned.
        List<Map<String, String>> lastminPriceOfSpecSeg = flightFacade.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg, "bookSpeak");
        // With no first date, the first day whose price is at or below the top price becomes the
        // date. Example: top price 800 and prices "-", 950, 780 gives the third day, since "-" and
        // empty prices are skipped. If no day qualifies, the first date is set to null.
        if ("".equals(ffa.getFirstDate())) {
            for(int j=0;j<lastminPriceOfSpecSeg.size();j++){
                Map<String, String> map = lastminPriceOfSpecSeg.get(j);
                
                String flightDate = map.get("date");
                String price = map.get("price");
                if("-".equals(price)||StringUtil.isEmpty(price)){
                    continue;
                }
                if (Double.valueOf(ffa.getTopPrice())>=Double.valueOf(price)) {
                    beginDate=StringUtil.getYYYYMMDDDateString(flightDate); 
                    break;
                }
            }
            ffa.setFirstDate(beginDate);
        }
        // Every entry is kept, with a null or empty price normalised to "". The day matching the
        // chosen first date gets currentFD=true, which the navigation bar can use to mark it. The
        // same map objects are reused, not copied.
        for(int i=0;i<lastminPriceOfSpecSeg.size();i++){
            Map<String, String> map = lastminPriceOfSpecSeg.get(i);
            String flightDate = map.get("date");
            String price = map.get("price");
            if (StringUtil.isEmpty(price)) {
                price = "";
            }
          
            if (StringUtil.getYYYYMMDDDateString(flightDate).equals(ffa.getFirstDate())) {
                map.put("currentFD", "true");
            } 
            map.put("price", price);
            map.put("date", flightDate);
            minPriceOfSpecSeg.add(map);
        }
        
        

        // The query runs with the date chosen above. An empty result throws before the price list
        // is stored, so onResume finds no list in that case.
        FlightProvider fStore = flightFacade.queryFlights(ffa);

        if (fStore.isEmpty()) {
            throw new FlightEmptyException(ErrorHelper
                    .getErrorInfo("MCLIENT_ERR200_036"));
        }
        putInitDataToBag("minPriceOfSpecSeg", minPriceOfSpecSeg);
        return fStore;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.aty_appointment_flight_display);
        flightDateNavigationBar = (LinearLayout) findViewById(R.id.flightDateNavigationBar);
        flightsContainer = (LinearLayout) findViewById(R.id.flights_container);
        resv = (Reservation) getIntent().getSerializableExtra("reservation");

        if (resv == null) {
            resv = new Reservation();
        }

        setTitle(getString(R.string.appointment_flight_display_title));
    }

    @Override
    protected void onResume() {
        // Reads what initDataOperate returned and stored. Either may be absent, so each is
        // null-checked before use.
        FlightProvider fStore = (FlightProvider) getInitData();
        List<Map<String, String>> minPriceOfSpecSeg=null;
        
        Object o = getSthInDataBag("minPriceOfSpecSeg");
        
        // The lists are rebuilt on every resume, so redrawing after a return to this screen does
        // not add duplicate rows.
        moreflights=new ArrayList<Flight>();
        lessflights=new ArrayList<Flight>();
        allFlights=new ArrayList<Flight>();
        isAppointmentFlight=true;
        
        if (fStore != null) {
            if (!fStore.isEmpty()) {

                // 显示航班提示信息
                NoticeHelper.showResvNotice(this);
                allFlights = fStore.getFlights();
                if (allFlights != null && allFlights.size() > 0) {
                    for (Flight f : allFlights) {
                        // Ties count as within budget. Example: top price 800 and a lowest cabin
                        // price of 800 puts the flight in lessflights, while 801 puts it in
                        // moreflights.
                        if (Double.valueOf(ffa.getTopPrice())>=f.getMinCabinPrice()) {
                            lessflights.add(f);
                        }else{
                            moreflights.add(f);
                        }
                    }                                     
                }
                // The container is cleared first, because drawFlights only appends views.
                flightsContainer.removeAllViews();
                drawFlights(flightsContainer, lessflights);
                LinearLayout container = (LinearLayout) findViewById(R.id.container);
                container.setVisibility(View.VISIBLE);
            }
        }
        // The date bar is drawn only when the price list was stored. Its click listener shares ffa
        // and resv with this screen.
        if (o!=null) {
            
            minPriceOfSpecSeg = (List<Map<String, String>>) o;
            AppointmentNavigationBar.initNavigationBar(this, flightDateNavigationBar, minPriceOfSpecSeg, new OnFlightDateChangeClickListener(ffa, this, resv), ffa.getTopPrice());
        }
        
        super.onResume();
    }

    /**
     * 绘制航班列表，价格较高的航班可通过"更多"展开
     *
     * @param container
     */
    private void drawFlights(LinearLayout container, List<Flight> flights) {
        // Each flight adds a summary row (ll) and a hidden cabin panel below it. A flight with
        // cabins toggles that panel on click; a flight without cabins goes straight to selection.
        Set<FlightCabin> cabinSet;
        TextView jtInfo;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels. params3 adds space above the "more" link.
        params.setMargins(7, 0, 7, 0);
        params3.setMargins(7, 30, 7, 0);
        int j = 0;
        for (final Flight f : flights) {
            if (j == 0) {
                // Only the first flight sets the title, so an empty list leaves the title as set
                // in onCreate.
                setTitle(f.getFromCity() + "→" + f.getToCity());
            }
            LinearLayout ll = (LinearLayout) LayoutInflater
                    .from(this)
                    .inflate(R.layout.layout_flight_displaycase_single,
                            null);
            LinearLayout cabinContainer = (LinearLayout) LayoutInflater
                    .from(this).inflate(R.layout.flight_cabin_container, null);

            ImageView rightArrow = (ImageView) ll.findViewById(R.id.rightarrow);
            TextView flightNo = (TextView) cabinContainer.findViewById(R.id.cabin_flightno);
            TextView oriInfo = (TextView) ll.findViewById(R.id.tv_oriInfo);
            TextView destInfo = (TextView) ll.findViewById(R.id.tv_destInfo);
            TextView price = (TextView) ll.findViewById(R.id.tv_price);
            ImageView view=(ImageView)ll.findViewById(R.id.xian_single_flight);
            flightNo.setText(f.getNO());
            oriInfo.setText(f.getTakeoffTime() + " "+ f.getFromAirport());
            destInfo.setText(f.getArrivalTime() + " " + f.getToAirport());
            price.setText(f.getMinCabinPriceDisplay());
            

            container.addView(ll, params);
            container.addView(cabinContainer, params);
            // The panel starts hidden and is shown only by OnFlightClickListener2.
            cabinContainer.setVisibility(View.GONE);

            cabinSet = f.getCabins();
            if (cabinSet != null && cabinSet.size() > 0) {
                // The returned list holds only cabinContainer, so the loop hides that panel again.
                List<LinearLayout> allCabinSinglelineList = drawAllCabin(f, params2, cabinContainer);
                for (LinearLayout allCabinSingleline : allCabinSinglelineList) {
                    allCabinSingleline.setVisibility(View.GONE);
                }
                ll.setOnClickListener(new OnFlightClickListener2(allCabinSinglelineList,
                        rightArrow));
            } else {
                ll.setOnClickListener(new OnFlightClickListener(this, f));
            }
            // A flight that is not a direct flight shows an extra line naming its transfer city
            // (getArrivalCity1).
            if (!f.isRealFlight()) {
                jtInfo = (TextView) ll.findViewById(R.id.tv_jtInfo);
                jtInfo.setVisibility(View.VISIBLE);
                jtInfo.setText(" " + getResources().getString(R.string.jt)
                        + f.getArrivalCity1());
            }
            j++;
        }
        // The "more" link is added only while in budget mode and only when both groups are
        // non-empty. Its click clears the flag before redrawing all flights, so the redraw adds no
        // second link.
        if(isAppointmentFlight){
            if(lessflights!=null && lessflights.size()>0 && moreflights!=null &&moreflights.size()>0){
                TextView tv_more=new TextView(this);
                tv_more.setText(R.string.more_appointment_flight);
                tv_more.setTextAppearance(this, R.style.black_14_bold_wrap_fill_style);
                tv_more.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_more.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v){
                        isAppointmentFlight=false;
                        flightsContainer.removeAllViews();
                        drawFlights(flightsContainer, allFlights);
                        LinearLayout container = (LinearLayout) findViewById(R.id.container);
                        container.setVisibility(View.VISIBLE);
                    }
                });
                container.addView(tv_more, params3);
            } 
        }
    }

    private List<LinearLayout> drawAllCabin(Flight f, LinearLayout.LayoutParams params2,
            LinearLayout cabinContainer) {
        // One row is built per cabin, in the set's iteration order. Existing rows are removed
        // first, so the panel can be refilled for the same flight.
        Set<FlightCabin> cabinSet = f.getCabins();
        List<LinearLayout> allCabinSinglelineList = new ArrayList<LinearLayout>();
        LinearLayout cabinLayoutList = (LinearLayout) cabinContainer
                .findViewById(R.id.cabin_container);

        Object[] flightCabins = cabinSet.toArray();
        cabinLayoutList.removeAllViews();

        for (int k = 0; k < flightCabins.length; k++) {
            LinearLayout cabinLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.flight_cabin, null);
            LinearLayout cabinDetail = (LinearLayout) cabinLayout.findViewById(R.id.linearlayout_detail);

            FlightCabin flightCabin = (FlightCabin) flightCabins[k];

            // The cabin's level, name, points, airports and route area go into a CabinDetail tag
            // on the row's detail area. Its click reads the tag back and opens CanbinDetailDialog.
            CabinDetail mCabinDetail = new CabinDetail();
            mCabinDetail.setCabinLevel(flightCabin.getCarbinFlag());
            mCabinDetail.setCabinName(flightCabin.getCarbinName());
            mCabinDetail.setPoint(flightCabin.getPoints());
            mCabinDetail.setFromAirportTC(f.getFromAirportThreeCode());
            mCabinDetail.setToAirprotTC(f.getToAirportThreeCode());
            mCabinDetail.setFlightType(f.getRouteAreaFlag());
            cabinDetail.setTag(mCabinDetail);
            cabinDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CabinDetail cabinDetail = (CabinDetail) v.getTag();
                    new CanbinDetailDialog(AppointmentFlightDisplay.this, R.style.dialogHideTitle,
                            cabinDetail).show();
                }
            });

            TextView cabinTitle = (TextView) cabinLayout.findViewById(R.id.cabin_textview_1);
            TextView cabinPrice = (TextView) cabinLayout.findViewById(R.id.cabin_textview_2);
            TextView cabinPoint = (TextView) cabinLayout.findViewById(R.id.cabin_textview_3);

            ImageButton rev = (ImageButton) cabinLayout.findViewById(R.id.cabin_rev);
            cabinTitle.setText(flightCabin.getCabinDisName());
            cabinPrice.setText(flightCabin.getDisplayPrice());
            cabinPoint.setText(getString(R.string.appointment_flight_display_song)
                    + flightCabin.getPoints()
                    + getString(R.string.appointment_flight_display_jifen));

            // The booking button selects this cabin, unlike a row click on a flight without
            // cabins, which passes no cabin.
            rev.setOnClickListener(new OnFlightClickListener(this, f, flightCabin));

            cabinLayoutList.addView(cabinLayout);
        }
        // Only the container is returned; toggling it shows or hides all cabin rows together.
        allCabinSinglelineList.add(cabinContainer);
        return allCabinSinglelineList;
    }

    /**
     * Shows the panel and hides the arrow when allCabinOpen is false, and the reverse when it is
     * true. The caller must flip allCabinOpen afterwards, because this method does not change it.
     */
    private void changeAllCabinPerform(List<LinearLayout> allCabinSinglelineList, ImageView rightArrow) {
        if (allCabinOpen) {
            for (LinearLayout singleline : allCabinSinglelineList) {
                singleline.setVisibility(View.GONE);
            }
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            for (LinearLayout allCabinSingleline : allCabinSinglelineList) {
                allCabinSingleline.setVisibility(View.VISIBLE);
            }
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called back after User.checkUserStatus. An Exception argument shows a failure alert;
     * anything else opens the fill-in screen with the reservation built so far.
     */
    @Override
    public void loginCallBack(Object o) {
        if (o instanceof Exception) {
            Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
        } else {
            Intent intent = new Intent();
            intent.putExtra("reservation", resv);
            intent.putExtra("isInit", true);
            intent.setClass(AppointmentFlightDisplay.this, AtyReservationInfoFillIn.class);
            startActivity(intent);
        }
    }

    /**
     * 选择航班/舱位后进入下一步：查询第二程航班或检查登录后填写预订信息
     */
    private class OnFlightClickListener implements View.OnClickListener {

        /**
         * flightCabin stays null when the two-argument constructor is used, i.e. for a flight
         * without cabins.
         */
        private Flight flight;
        private FlightCabin flightCabin;
        private Context context;

        public OnFlightClickListener(Context context, Flight f) {
            this.context = context;
            this.flight = f;
        }

        public OnFlightClickListener(Context context, Flight f, FlightCabin fc) {
            this.context = context;
            this.flight = f;
            this.flightCabin = fc;
        }

        /**
         * A cabin notice takes priority over a flight notice. When either is shown, moving on
         * waits for the dialog button; with no notice the next step starts at once.
         */
        @Override
        public void onClick(View v) {
            if (flightCabin != null && !StringUtil.isEmpty(flightCabin.getNotice())) {
                Notify.showAlertDialog(context, null, flightCabin.getNotice(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                skipNextView();
                            }
                        });
            } else if (!StringUtil.isEmpty(flight.getFlightNotice())) {
                Notify.showAlertDialog(context, null, flight.getFlightNotice(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                skipNextView();
                            }
                        });
            } else {
                skipNextView();
            }
        }

        private void skipNextView() {
            // The given cabin, or null, is stored on the flight first. With no cabin given, the
            // local field is then refreshed from getChooseCabin.
            flight.setChooseCabin(flightCabin);
            if (flightCabin == null) {
                flightCabin = flight.getChooseCabin();
            }

            Intent intent = new Intent();
            intent.putExtra("reservation", resv);
            intent.putExtra("isInit", true);

            // getResvType picks the trip kind: 0 single, 1 double, 2 LC. The first leg of 1 or 2
            // opens another instance of this screen for the second leg. A single trip's first leg,
            // or the second leg of 1 or 2, goes to the user check.
            switch (flight.getResvType()) {
            case 0:

                resv.setReservationType(Reservation.RESERVATION_TYPE_SINGLE);
                // A single trip moves on only when the flight is a first leg; otherwise nothing
                // happens.
                if (flight.getFlightType() == Flight.FIRST_FLIGHT) {

                    resv.setFirstFlight(flight);
                    User.checkUserStatus(AppointmentFlightDisplay.this, DISMISS, AppointmentFlightDisplay.this);
                }

                break;
            case 1:

                resv.setReservationType(Reservation.RESERVATION_TYPE_DOUBLE);
                if (flight.getFlightType() == Flight.FIRST_FLIGHT) {

                    intent.setClass(context, AppointmentFlightDisplay.class);
                    resv.setFirstFlight(flight);
                    intent.putExtra("flightFilterArg", ffa);
                    intent.putExtra("action", ACTION_SECOND_FLIGHT);
                    context.startActivity(intent);
                } else if (flight.getFlightType() == Flight.SECOND_FLIGHT) {

                    resv.setSecondFlight(flight);
                    User.checkUserStatus(AppointmentFlightDisplay.this, DISMISS, AppointmentFlightDisplay.this);
                }

                break;
            case 2:

                resv.setReservationType(Reservation.RESERVATION_TYPE_LC);

                if (flight.getFlightType() == Flight.FIRST_FLIGHT) {

                    intent.setClass(context, AppointmentFlightDisplay.class);
                    // Only the LC case records the chosen first flight in the filter, so the
                    // second-leg query can use it.
                    ffa.setSelFirstFlight(flight);
                    resv.setFirstFlight(flight);
                    intent.putExtra("flightFilterArg", ffa);
                    intent.putExtra("action", ACTION_SECOND_FLIGHT);
                    context.startActivity(intent);
                } else if (flight.getFlightType() == Flight.SECOND_FLIGHT) {

                    resv.setSecondFlight(flight);
                    User.checkUserStatus(AppointmentFlightDisplay.this, DISMISS, AppointmentFlightDisplay.this);
                }

                break;
            default:
                break;
            }

        }
    }

    /**
     * 显示/隐藏所有舱位 1、 第一次，显示； 2、 点击不同的航班，前面打开的隐藏，当前航班显示 3、 点击当前已经打开的航班，隐藏
     */
    private class OnFlightClickListener2 implements View.OnClickListener {

        private List<LinearLayout> allCabinSinglelineList;
        private ImageView rightArrow;

        public OnFlightClickListener2(List<LinearLayout> allCabinSinglelineList, ImageView rightArrow) {
            this.allCabinSinglelineList = allCabinSinglelineList;
            this.rightArrow = rightArrow;
        }

        @Override
        public void onClick(View v) {

            // The arrow is hidden before the branches; changeAllCabinPerform then sets it to
            // VISIBLE or INVISIBLE again.
            rightArrow.setVisibility(View.GONE);

            // Trace: tap A opens A (allCabinOpen true). Tap B closes A, restores A's arrow, resets
            // the flag to false, opens B and sets it to true. Tap B again closes B and sets it to
            // false.
            if (null != preAllCabinSinglelineList) {
                if (preAllCabinSinglelineList != allCabinSinglelineList) {

                    // The reset ensures the newly clicked flight always opens, whatever state the
                    // previous flight left behind.
                    allCabinOpen = false;

                    for (LinearLayout singleline : preAllCabinSinglelineList) {
                        singleline.setVisibility(View.GONE);
                    }

                    preRightArrow.setVisibility(View.VISIBLE);

                    changeAllCabinPerform(allCabinSinglelineList, rightArrow);

                    // Same as allCabinOpen = !allCabinOpen; it records the state
                    // changeAllCabinPerform just applied.
                    allCabinOpen = (allCabinOpen == true) ? false : true;

                } else if (preAllCabinSinglelineList == allCabinSinglelineList) {

                    changeAllCabinPerform(allCabinSinglelineList, rightArrow);
                    allCabinOpen = (allCabinOpen == true) ? false : true;

                }
            } else {
                changeAllCabinPerform(allCabinSinglelineList, rightArrow);

                allCabinOpen = (allCabinOpen == true) ? false : true;
            }

            // The current flight is remembered so the next click on a different flight can close
            // it.
            preAllCabinSinglelineList = allCabinSinglelineList;
            preRightArrow = rightArrow;

        }
    }
    /**
     * Date bar listener: the clicked view's tag holds the day, which becomes the new first date.
     * This screen then restarts as a first-leg query.
     */
    class OnFlightDateChangeClickListener implements View.OnClickListener {

        private FlightFilterArg flightFilterArg;
        private Context context;
        private Reservation resv;

        public OnFlightDateChangeClickListener(FlightFilterArg flightFilterArg,Context ctx, Reservation resv) {
            super();
            this.flightFilterArg = flightFilterArg;
            context=ctx;
            this.resv=resv;
        }

        @Override
        public void onClick(View v) {
            flightFilterArg.setFirstDate(StringUtil.getYYYYMMDDDateString(v.getTag()
                    .toString()));
            // Earlier first-leg selections are cleared so they do not restrict the search for the
            // new date. The filter object is changed in place before it is sent.
            flightFilterArg.setAppointment(true);
            flightFilterArg.setSelFirstDACode("");
            flightFilterArg.setSelFirstDestTime("");
            flightFilterArg.setSelFirstOACode("");
            Intent intent = new Intent();
            intent.setClass(context, AppointmentFlightDisplay.class);
            intent.putExtra("flightFilterArg", flightFilterArg);
            intent.putExtra("reservation", resv);
            int action=ACTION_FIRST_FLIGHT;
            intent.putExtra("action", action);
            intent.putExtra("isInit", true);
            // The current screen is finished before the replacement starts, so date changes do not
            // stack copies of this screen.
            finish();
            context.startActivity(intent);
        }
    }
    

}
