/*
 * Binds a list of row maps to a ListView, filling six TextViews of a row layout for each entry.
 * Each map must hold the keys text1 to text6. The sixth value is a status label that also sets the
 * text color of its own view when it matches one of six fixed labels.
 */
package com.selnetor.android.flight.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater inflater;
    private int resourse;
    private String[] from;
    private int[] to;
    private int[] color;

    /**
     * to must hold at least six view ids, matched by index to the keys text1 through text6.
     */
    public MyAdapter(Context context, List<Map<String, Object>> data,
                     int resourse, String[] from, int[] to) {
        this.context = context;
        this.data = data;
        this.resourse = resourse;
        this.from = from;
        this.to = to;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position rather than the entry
        // if the data list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates its own row, so a color set for one status never carries over into a
        // row showing another status, and labels without a match need no reset.
        View view = inflater.inflate(resourse, parent, false);

        TextView textview1 = (TextView) view.findViewById(to[0]);
        TextView textview2 = (TextView) view.findViewById(to[1]);
        TextView textview3 = (TextView) view.findViewById(to[2]);
        TextView textview4 = (TextView) view.findViewById(to[3]);
        TextView textview5 = (TextView) view.findViewById(to[4]);
        // A missing key yields null from the map and toString then throws NullPointerException, so
        // every row map needs all six keys.
        String text1 = data.get(position).get("text1").toString();
        String text2 = data.get(position).get("text2").toString();
        String text3 = data.get(position).get("text3").toString();
        String text4 = data.get(position).get("text4").toString();
        String text5 = data.get(position).get("text5").toString();

        TextView state = (TextView) view.findViewById(to[5]);
        String fq_state = data.get(position).get("text6").toString();
        state.setText(fq_state);

        // Only an exact match changes the color, and any other label keeps the color from the
        // layout. The first and third labels share the same green.
        if (fq_state.equals("起飞")) {
            state.setTextColor(Color.rgb(0, 130, 18));
        }
        if (fq_state.equals("计划")) {
            state.setTextColor(Color.rgb(0, 102, 111));
        }
        if (fq_state.equals("到达")) {
            state.setTextColor(Color.rgb(0, 130, 18));
        }
        if (fq_state.equals("延误")) {
            state.setTextColor(Color.rgb(255, 0, 0));
        }
        if (fq_state.equals("取消")) {
            state.setTextColor(Color.rgb(255, 96, 0));
        }
        if (fq_state.equals("备降")) {
            state.setTextColor(Color.rgb(152, 0, 0));
        }

        textview1.setText(text1);
        textview2.setText(text2);
        textview3.setText(text3);
        textview4.setText(text4);
        textview5.setText(text5);

        return view;
    }

}
