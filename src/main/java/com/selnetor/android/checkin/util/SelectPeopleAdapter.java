/*
 * List adapter for choosing passengers: each row shows a guest's name, seat and orderHeadId from a
 * map and has a check box. checkedInfo holds one Info per row, in the same order as the list, and
 * is what callers read to learn which passengers were selected and their details. getView writes
 * into it whenever a box is toggled, so it reflects the on-screen choices without rescanning the
 * views.
 */
package com.selnetor.android.checkin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnetor.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectPeopleAdapter extends BaseAdapter {
    private  List<Map<String,Object>> list;
    private int layoutID;
    private String[] flag;
    private LayoutInflater inflater;
    /**
     * The constructor fills it with one unchecked, empty Info per list entry, so index i matches
     * row i; the list's size must not change afterwards or positions go out of step.
     */
    public List<Info> checkedInfo= new ArrayList<Info>();
    /**
     * Selection state of one row; whenever flag is false the other fields are null.
     */
    public class Info {
        public boolean flag;
        public String name;
        public String orderHeadId;
        public String seatNo;
    }
    public SelectPeopleAdapter(Context context, List<Map<String,Object>> list,
                               int layoutID, String [] flag) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.layoutID = layoutID;
        this.flag = flag;
        for (int i = 0; i < list.size(); i++) {
            Info info = new Info();
            info.flag = false;
            info.name = null;
            info.orderHeadId = null;
            info.seatNo = null;
            this.checkedInfo.add(info);
        }
    }

    @Override
    public int getCount() {
        // Reports 0 for a null list.
        if(list instanceof List){
            return list.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Inflates a new row every time instead of reusing convertView, so each check box starts with
     * no listener. Each map must contain guestName, seatNo and orderHeadId; a missing key makes
     * toString throw NullPointerException.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(layoutID,null);
        for(int i=0; i<flag.length; i++) {

            TextView name =(TextView)convertView.findViewById(R.id.checkin_name_of_passenger);
            final String nameString = ((Map<String,Object>)getItem(position)).get("guestName").toString();
            name.setText(nameString);

            TextView seatNo = (TextView)convertView.findViewById(R.id.checkin_select_seat);
            final String seatNoString = ((Map<String,Object>)getItem(position)).get("seatNo").toString();
            seatNo.setText(seatNoString);

            TextView orderHeadIdView = (TextView)convertView.findViewById(R.id.checkin_orderHeadId);
            final String orderHeadId = ((Map<String,Object>)getItem(position)).get("orderHeadId").toString();
            orderHeadIdView.setText(orderHeadId);

            final  CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.checkin_select_people);
            // Restores the saved state before the listener is attached, so showing a row again
            // does not fire onCheckedChanged.
            checkbox.setChecked(checkedInfo.get(position).flag);
            checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                    // Example: in a 3-guest list, checking row 1 sets checkedInfo.get(1).flag and
                    // copies that row's name, seat and orderHeadId into it; unchecking resets all
                    // of them to false or null.
                    if(isChecked){
                        checkedInfo.get(position).flag = true;
                        checkedInfo.get(position).name = nameString;
                        checkedInfo.get(position).orderHeadId = orderHeadId;
                        checkedInfo.get(position).seatNo = seatNoString;
                    }else{
                        checkedInfo.get(position).flag = false;
                        checkedInfo.get(position).name = null;
                        checkedInfo.get(position).orderHeadId = null;
                        checkedInfo.get(position).seatNo = null;
                    }
                }
            });
        }
        return convertView;
    }
}
