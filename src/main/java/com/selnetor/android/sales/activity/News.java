/*
 * Lists hot news items parsed from an XML feed and opens NewsDetail for the tapped one.
 * initDataOperate fetches the feed from the HotnewsHttpUrl setting into messages. When the initial
 * data is non-null, onResume binds each item's title and id to a row, and a click passes that
 * item's id on.
 */
package com.selnetor.android.sales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyListActivityNew;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.sales.util.NewsXmlParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class News extends MyListActivityNew {

	private List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	@Override
	protected Object initDataOperate() throws Exception {
		String hotnewsurl = Setting.getSetting("HotnewsHttpUrl");
		NewsXmlParse newsXml = new NewsXmlParse(hotnewsurl);
		messages = newsXml.parse2Map();
		return messages;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aty_news);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is built over the messages field itself, so the rows and the click positions
		// index the same list.
		if (getInitData() != null) {
			String from[] = { "title", "id" };
			int to[] = { R.id.textnews, R.id.textid };

			SimpleAdapter adapter = new SimpleAdapter(this, messages,
					R.layout.aty_news_row, from, to);

			setListAdapter(adapter);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(News.this, NewsDetail.class);
		i.putExtra("id", messages.get(position).get("id").toString());
		startActivity(i);
	}

}
