/*
 * Shows the help topics from the module string array as a list and opens HelpDetail for the tapped
 * topic.
 */
package com.selnetor.android.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyListActivityNew;

/**
 * 帮助菜单模块
 */
public class Help extends MyListActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.listview_model1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.module, R.layout.listview_singleline_model4);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String[] module = getResources().getStringArray(R.array.module);
        Intent intent = new Intent();
        intent.setClass(this, HelpDetail.class);
        // Sent as a 1-based number so that 0 in HelpDetail can mean no extras; tapping the third
        // entry, index 2, sends 3.
        intent.putExtra("position", position + 1);
        // The title comes from the same array the adapter lists, so the index matches the tapped
        // row.
        intent.putExtra("title", module[position]);
        startActivity(intent);
    }

}
