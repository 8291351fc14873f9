/*
 * A list screen that shows cities passed in the intent and returns the tapped city's name and
 * three-letter code as the result. The adapter puts a "hot city" header above the first hot entry
 * and a letter header wherever the first letter changes. An optional located city occupies row 0.
 * While the list scrolls, a letter overlay added to the window shows the first letter of the
 * middle visible row. After the list goes idle, a delayed runnable hides it again. Because the
 * overlay lives in the window, finish and onDestroy must remove it.
 */
package com.selnetor.android.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyListActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.model.IllegalDestCityException;

import java.io.Serializable;

/**
 * 城市列表
 */

public class CityList extends MyListActivityNew implements AbsListView.OnScrollListener {
	/**
	 * Each element is cast to DestCity wherever it is read, so every entry in the extra must be a
	 * DestCity.
	 */
	private Parcelable[] citys;
	private TextView txtOverlay;
	private WindowManager windowManager;
	/**
	 * Records whether the overlay is still attached, so onDestroy does not remove it a second time
	 * after finish has done so.
	 */
	private boolean overlayAdded;

	private Handler handler;
	private DisapearThread disapearThread;
	private int scrollState;

	private Boolean isHasLocateCity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_citylist);

		setTitle(getString(R.string.citylist_title));
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.zmodel_textview_overlay, null);
		citys = getIntent().getParcelableArrayExtra("destCitys");

		isHasLocateCity = getIntent().getBooleanExtra("isHasLocateCity", false);

		// An empty or missing list only triggers an alert. The screen still loads, the adapter
		// reports zero rows and onScroll returns early.
		if (null == citys || citys.length <= 0) {
			Notify.showAlertDialog(this, R.string.common_notice, R.string.destcity_init_fail, true);
		}

		txtOverlay.setVisibility(View.INVISIBLE);
		// The not-touchable and not-focusable flags let touches and key events pass through the
		// overlay to the list underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is added to the window, not the layout, so finish() or onDestroy() must remove it again.
		windowManager.addView(txtOverlay, lp);
		overlayAdded = true;
		handler = new Handler();

		disapearThread = new DisapearThread();
		ListView l = getListView();
		l.setFastScrollEnabled(true);
		l.setDividerHeight(1);
		l.setAdapter(new CityAdapter(this, citys));
		l.setOnScrollListener(this);
		l.setCacheColorHint(getResources().getColor(R.color.transparent));
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Picks the middle visible row. For example, with first row 10 and 7 rows visible, middle
		// is 10 + 7/2 = 13.
		int middle = firstVisibleItem + visibleItemCount / 2;
		if (citys == null || middle >= citys.length) {
			return;
		}
		DestCity city = (DestCity) citys[middle];
		String word = city.getFirstLetter();
		if (word != null && word.trim().length() > 0) {
			txtOverlay.setText(city.getFirstLetter().toUpperCase());
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// When scrolling stops, the overlay is hidden at once. A second hide is also posted 1500
		// ms later, and it only runs if the list is still idle then.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			txtOverlay.setVisibility(View.INVISIBLE);
			handler.postDelayed(disapearThread, 1500);
		} else {
			// The overlay appears only once onScroll has given it a non-blank letter.
			String word = txtOverlay.getText().toString();
			if (word != null && word.trim().length() > 0) {
				txtOverlay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TextView t2 = (TextView) v.findViewById(R.id.text2);
		TextView t3 = (TextView) v.findViewById(R.id.text3);
		if (t2 != null && t3 != null) {
			Intent intent = new Intent();
			DestCity selectDestCity = new DestCity();

			// the shown text is "name spellName", keep only the name part
			try {
				// The adapter writes the name, a space and the spell name into text2, so the text
				// is cut at the first space. A name that contains a space is therefore cut short.
				// If setName throws, the name is left unset but the result is still returned.
				selectDestCity.setName(t2.getText().toString().substring(0, t2.getText().toString().indexOf(" ")));
			} catch (IllegalDestCityException e) {
				Log.e("CityList onListItemClick", e.getMessage());
			}

			selectDestCity.setThreeCode(t3.getText().toString());

			intent.putExtra("selectDestCity", (Serializable) selectDestCity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class DisapearThread implements Runnable {
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class CityAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private Parcelable[] destCitys;

		/**
		 * Stays 0 unless a located city is present. When set to 1, the header logic treats row 1
		 * as the first list row.
		 */
		private int firstPosition = 0;

		public CityAdapter(Context context, Parcelable[] destCitys) {
			inflater = LayoutInflater.from(context);
			this.destCitys = destCitys;
		}

		public int getCount() {
			return destCitys == null ? 0 : destCitys.length;
		}

		public Object getItem(int i) {
			return destCitys[i];
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (destCitys[position] != null) {

				DestCity city = (DestCity) destCitys[position];
				ViewHolder holder;

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.zmodel_singleline_listview_city, null);

					holder = new ViewHolder();
					holder.text1 = (TextView) convertView.findViewById(R.id.text1);
					holder.text2 = (TextView) convertView.findViewById(R.id.text2);
					holder.text3 = (TextView) convertView.findViewById(R.id.text3);
					holder.text_locateinfo = (TextView) convertView.findViewById(R.id.text_locateinfo);

					holder.text_image = (ImageView) convertView.findViewById(R.id.text_image);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Every branch below sets the visibility of text1, the image and the locate info,
				// because convertView may be a recycled row that still carries another branch's
				// state.
				String showText = city.getName() + " " + city.getSpellName();

				if (city.getIsLC()) {
					showText += "(中转连程)";
				}

				if (isHasLocateCity) {
					firstPosition = 1;
					// Row 0 is the located city. It gets the image and locate info and no letter
					// header, and it returns before the header logic runs.
					if (position == 0) {
						holder.text1.setVisibility(View.GONE);
						holder.text2.setText(showText);
						holder.text3.setText(city.getThreeCode());

						holder.text_image.setVisibility(View.VISIBLE);
						holder.text_locateinfo.setVisibility(View.VISIBLE);

						// 特殊位置的处理

						return convertView;

					}
				}

				holder.text2.setText(showText);
				holder.text3.setText(city.getThreeCode());

				String currentChar;
				String previewChar;

				int tempPostion = position - 1;

				// A previous row that is before firstPosition, or that is hot, yields " ". This
				// means the first non-hot row after the hot block always differs from it and shows
				// its letter header.
				if (tempPostion >= firstPosition && !((DestCity) destCitys[tempPostion]).isHot()) {
					previewChar = ((DestCity) destCitys[tempPostion]).getFirstLetter();
				} else {
					previewChar = " ";
				}

				currentChar = city.getFirstLetter();

				if (city.isHot()) {

					holder.text1.setVisibility(View.GONE);

					// Only the first hot row carries the "hot city" header; the rest of the hot
					// block shows none.
					if (position == firstPosition) {
						holder.text1.setVisibility(View.VISIBLE);
						holder.text1.setText(getResources().getText(R.string.hotCity));

						holder.text_image.setVisibility(View.GONE);
						holder.text_locateinfo.setVisibility(View.GONE);

					} else {
						holder.text1.setVisibility(View.GONE);
						holder.text_image.setVisibility(View.GONE);
						holder.text_locateinfo.setVisibility(View.GONE);
					}

				} else if (!previewChar.equalsIgnoreCase(currentChar)) {

					holder.text1.setVisibility(View.VISIBLE);
					holder.text1.setText(currentChar.toUpperCase());
					holder.text_image.setVisibility(View.GONE);
					holder.text_locateinfo.setVisibility(View.GONE);

				} else {

					holder.text1.setVisibility(View.GONE);
					holder.text_image.setVisibility(View.GONE);
					holder.text_locateinfo.setVisibility(View.GONE);

				}

			}

			return convertView;
		}

		private class ViewHolder {
			private TextView text1;

			private TextView text2;
			private TextView text3;

			private TextView text_locateinfo;

			private ImageView text_image;
		}
	}

	@Override
	public void finish() {
		// Removes the overlay before the activity closes and clears the flag so onDestroy skips
		// its own removal.
		windowManager.removeView(txtOverlay);
		overlayAdded = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Covers a destroy that happens without finish, for example one started by the system, so
		// the overlay is not left attached to the window.
		if (overlayAdded) {
			windowManager.removeView(txtOverlay);
			overlayAdded = false;
		}
		super.onDestroy();
	}
}
