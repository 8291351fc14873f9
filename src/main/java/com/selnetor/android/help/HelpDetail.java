/*
 * Shows the title and help text for one topic, chosen by a number passed from the help list.
 */
package com.selnetor.android.help;

import android.os.Bundle;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;

/**
 * 帮助菜单模块, 显示帮助内容
 *
 */
public class HelpDetail extends MyActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.help_detail);

        Bundle extras = getIntent().getExtras();
        // These defaults keep the screen empty when the activity starts without extras;
        // Bundle.getInt also returns 0 for a missing key.
        int position = 0;
        String title = "";
        if (extras != null) {
            position = extras.getInt("position");
            title = extras.getString("title");
        }

        CharSequence detail = "";
        // Position 0 and any value above 11 leave detail empty. Positions 1 to 9 map to help1 to
        // help9, while 10 and 11 map to help13 and help14, so the number alone does not name the
        // resource; for example, position 10 shows help13.
        switch (position) {
        case 0:
            break;
        case 1:
            detail = getResources().getText(R.string.help1);
            break;
        case 2:
            detail = getResources().getText(R.string.help2);
            break;
        case 3:
            detail = getResources().getText(R.string.help3);
            break;
        case 4:
            detail = getResources().getText(R.string.help4);
            break;
        case 5:
            detail = getResources().getText(R.string.help5);
            break;
        case 6:
            detail = getResources().getText(R.string.help6);
            break;
        case 7:
            detail = getResources().getText(R.string.help7);
            break;
        case 8:
            detail = getResources().getText(R.string.help8);
            break;
        case 9:
            detail = getResources().getText(R.string.help9);
            break;
        case 10:
            detail = getResources().getText(R.string.help13);
            break;
        case 11:
            detail = getResources().getText(R.string.help14);
            break;
        }

        // The title is shown as passed, even when detail stayed empty.
        TextView tv = (TextView) findViewById(R.id.textview1);
        tv.setText(title);

        TextView tv2 = (TextView) findViewById(R.id.textview2);
        tv2.setText(detail);

    }
}
