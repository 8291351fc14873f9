/*
 * Drives a home-screen widget that shows the lowest fare for each of a run of days between a
 * configured origin and destination city, five days per page, with left and right paging buttons.
 * An update broadcast flags a new request, and onUpdate then reads the saved city pair and starts
 * a background RefreshRunnable. That runnable retries the fare query with growing waits and posts
 * the list to a Handler, which wires the buttons and draws the page. A paging broadcast carries
 * the list and target page in its extras; onReceive copies them into fields and turns the
 * broadcast into an update, so onUpdate redraws from those fields without querying. Tapping a day
 * opens the flight search screen for that date.
 */
package com.selnetor.android.sales.lowestPrice.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacade;
import com.selnetor.android.reservation.ticket.flight.application.FlightFacadeImpl;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.dto.MinPriceOfSpecSegment;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.ArrayList;
import java.util.List;

public class MinPriceOfSpecSegWidgetProvider extends AppWidgetProvider {
	/**
	 * Scheme of the per-widget data URI built in onDeleted; AlarmManager.cancel only matches a
	 * PendingIntent whose intent has the same action and data.
	 */
	public static String URI_SCHEME = "minprice_specseg";
	/**
	 * Actions of the paging broadcasts built in registerPagingButtonClickListener and handled in
	 * onReceive.
	 */
	public static String ACTION_PAGING_RIGHT = "paging_right";
	public static String ACTION_PAGING_LEFT = "paging_left";
	private Context context;
	private FlightFacade flightFacade;
	/**
	 * Static, so every provider instance in the process shares it; onUpdate checks it to see
	 * whether an earlier query thread is still running.
	 */
	private static Thread refreshTask;
	private Handler mHandler;
	private RemoteViews remoteViews;
	private AppWidgetManager appWidgetManager;
	/**
	 * List and page index taken from a paging broadcast in onReceive and read back by onUpdate;
	 * page also selects the slice the Handler draws.
	 */
	private ArrayList<MinPriceOfSpecSegment> priceList;
	private int page = 0;
	/**
	 * Set by an update broadcast and cleared once onUpdate has dealt with it; while false,
	 * onUpdate redraws from priceList instead of querying.
	 */
	private boolean newRequest = false;
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d("MinPriceOfSpecSegWidgetProvider", "onDeleted");
		for (int appWidgetId : appWidgetIds) {
			Intent widgetUpdate = new Intent();
			widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			widgetUpdate.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
			PendingIntent newPending = PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarms.cancel(newPending);
			UserPreference.removeUserPreference(MinPriceOfSpecSegWidgetConfiguration.REF_SECONDS, context);
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		Log.d("MinPriceOfSpecSegWidgetProvider", "onEnabled");
		super.onEnabled(context);
	}

	/**
	 * Stores the context for the helpers that build PendingIntents, then routes the broadcast. A
	 * deletion goes to onDeleted, an update goes to the base class flagged as a new query, and a
	 * paging click goes to the base class disguised as an update.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		final String action = intent.getAction();

		Log.d("MinPriceOfSpecSegWidgetProvider", "onReceive " + action);
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A deletion without an id falls back to INVALID_APPWIDGET_ID and is ignored.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
				if (URI_SCHEME.equals(intent.getScheme())) {

				}
				newRequest = true;
				super.onReceive(context, intent);
			} else if (ACTION_PAGING_RIGHT.equals(action) || ACTION_PAGING_LEFT.equals(action)) {
				// The whole list travels inside the paging intent, so turning a page needs no new
				// query.
				priceList = intent.getParcelableArrayListExtra("priceList");
				page = intent.getIntExtra("page", 0);
				// Pages are kept in 0..5, giving at most 30 entries at five per page. The right
				// button stops at the last filled page, and this clamp holds the page in range.
				if (page > 5) {
					page = 5;
				}
				if (page < 0) {
					page = 0;
				}
				// Rewriting the action makes the base class dispatch to onUpdate with the ids the
				// paging intent put in EXTRA_APPWIDGET_IDS.
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				super.onReceive(context, intent);
			}
		}
	}

	@Override
	public void onDisabled(Context context) {
		Log.d("onDisabled", "onDisabled");
		super.onDisabled(context);
	}

	/**
	 * Initialises shared helpers, builds a fresh RemoteViews with the saved city names, then
	 * either starts a query or redraws priceList.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("MinPriceOfSpecSegWidgetProvider", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Setting.init(context);
		ErrorHelper.init(context);
		// A failure here is only logged so the widget can still be drawn.
		try {
			SoftBaseInfoHelper.init(context);
		} catch (Exception e) {
			Log.e("MinPriceOfSpecSegWidgetProvider", String.valueOf(e.getMessage()));
		}
		flightFacade = FlightFacadeImpl.getInstance();
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_minprice_specseg);
		this.appWidgetManager = appWidgetManager;

		// Codes and names come from preferences stored under the configuration's CONFIG_TAG
		// prefix.
		String oriCityCode = UserPreference.getUserPreference(MinPriceOfSpecSegWidgetConfiguration.CONFIG_TAG + "oriCityTC", context);
		String destCityCode = UserPreference.getUserPreference(MinPriceOfSpecSegWidgetConfiguration.CONFIG_TAG + "destCityTC", context);
		String oriCityName = UserPreference.getUserPreference(MinPriceOfSpecSegWidgetConfiguration.CONFIG_TAG + "oriCityName", context);
		String destCityName = UserPreference.getUserPreference(MinPriceOfSpecSegWidgetConfiguration.CONFIG_TAG + "destCityName", context);

		remoteViews.setTextViewText(R.id.fromCity, oriCityName);
		remoteViews.setTextViewText(R.id.toCity, destCityName);

		// Positional arguments for RefreshRunnable: origin code, destination code, widget ids; the
		// runnable casts them back by index.
		Object[] params = new Object[] { oriCityCode, destCityCode, appWidgetIds };

		if (newRequest) {
			if (mHandler == null) {
				// Created without a Looper, so it binds to the thread running onUpdate, and
				// handleMessage runs there rather than on the query thread.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle b = msg.getData();
						// Messages lacking the list or the widget ids are ignored.
						if (b != null && b.get("priceList") != null && b.get("widgetIds") != null) {
							ArrayList<MinPriceOfSpecSegment> priceList = b.getParcelableArrayList("priceList");
							int[] appWidgetIds = b.getIntArray("widgetIds");
							String fromCityCode = b.getString("fromCityCode");
							String toCityCode = b.getString("toCityCode");
							registerPagingButtonClickListener(remoteViews, appWidgetIds, priceList);
							refreshRemoteView(priceList, page, appWidgetIds, fromCityCode, toCityCode);
						}
					}
				};
			}

			// At most one query thread runs at a time across provider instances.
			if (refreshTask == null || !refreshTask.isAlive()) {
				refreshTask = new Thread(new RefreshRunnable(params));
				refreshTask.start();
			}
			// Cleared even when a live thread prevented a new one, so the next plain update
			// redraws rather than queries.
			newRequest = false;
		} else {

			// With no carried list, the views built above are never sent to the widgets.
			if (priceList != null) {

				registerPagingButtonClickListener(remoteViews, appWidgetIds, priceList);

				refreshRemoteView(priceList, page, appWidgetIds, oriCityCode, destCityCode);
			}
		}
	}

	/**
	 * Fills up to five cells starting at list index page*5, then pushes the same RemoteViews to
	 * every widget id. j counts cells on the page; later entries still loop but match no case.
	 * With 12 entries, page 2 fills cells 1 and 2 from entries 10 and 11 and leaves cells 3 to 5
	 * unset.
	 */
	private void refreshRemoteView(List<MinPriceOfSpecSegment> priceList, int page, int[] appWidgetIds, String fromCityCode, String toCityCode) {
		int i = 0;
		int j = 0;
		if (null != priceList) {
			for (i = page * 5; i < priceList.size(); i++) {
				MinPriceOfSpecSegment minPriceOfSpecSegment = priceList.get(i);
				String price = minPriceOfSpecSegment.getPrice().toString();
				String date = minPriceOfSpecSegment.getDateOfDD();
				int monthPicResIc = -1;
				// Only the first entry of the whole list gets the fixed today label and no month
				// image.
				if (i == 0 && page == 0) {
					date = "今天";
				}
				else if (minPriceOfSpecSegment.isFirstDayOfMonth()
						|| (i == (page * 5 + 1) && page == 0)
						|| i == page * 5) {
					// A month outside 1 to 12 leaves monthPicResIc at -1, which hides the image.
					switch (minPriceOfSpecSegment.getDateOfMonth()) {
					case 1:
						monthPicResIc = R.drawable.new_widget_month1;
						break;
					case 2:
						monthPicResIc = R.drawable.new_widget_month2;
						break;
					case 3:
						monthPicResIc = R.drawable.new_widget_month3;
						break;
					case 4:
						monthPicResIc = R.drawable.new_widget_month4;
						break;
					case 5:
						monthPicResIc = R.drawable.new_widget_month5;
						break;
					case 6:
						monthPicResIc = R.drawable.new_widget_month6;
						break;
					case 7:
						monthPicResIc = R.drawable.new_widget_month7;
						break;
					case 8:
						monthPicResIc = R.drawable.new_widget_month8;
						break;
					case 9:
						monthPicResIc = R.drawable.new_widget_month9;
						break;
					case 10:
						monthPicResIc = R.drawable.new_widget_month10;
						break;
					case 11:
						monthPicResIc = R.drawable.new_widget_month11;
						break;
					case 12:
						monthPicResIc = R.drawable.new_widget_month12;
						break;
					}
				}

				// Each cell opens the flight list for its own date.
				PendingIntent pendingIntent = getPriceOnClickPendingIntent(fromCityCode, toCityCode, minPriceOfSpecSegment.getDateOfYYMMDD());
				switch (j) {
				case 0:
					remoteViews.setTextViewText(R.id.tv1_date, date);
					if (monthPicResIc != -1) {
						remoteViews.setViewVisibility(R.id.image1, View.VISIBLE);
						remoteViews.setImageViewResource(R.id.image1, monthPicResIc);
					} else {
						remoteViews.setViewVisibility(R.id.image1, View.GONE);
					}
					// A price string of "0.0" leaves the cell blank; other prices are formatted by
					// convertMoneyStr.
					remoteViews.setTextViewText(R.id.tv1_price, price.equals("0.0") ? "" : StringUtil.convertMoneyStr(price));
					remoteViews.setOnClickPendingIntent(R.id.tv1, pendingIntent);
					break;
				case 1:
					remoteViews.setTextViewText(R.id.tv2_date, date);

					if (monthPicResIc != -1) {
						remoteViews.setViewVisibility(R.id.image2, View.VISIBLE);
						remoteViews.setImageViewResource(R.id.image2, monthPicResIc);
					} else {
						remoteViews.setViewVisibility(R.id.image2, View.GONE);
					}

					remoteViews.setTextViewText(R.id.tv2_price, price.equals("0.0") ? "" : StringUtil.convertMoneyStr(price));
					remoteViews.setOnClickPendingIntent(R.id.tv2, pendingIntent);
					break;

				case 2:
					remoteViews.setTextViewText(R.id.tv3_date, date);

					if (monthPicResIc != -1) {
						remoteViews.setViewVisibility(R.id.image3, View.VISIBLE);
						remoteViews.setImageViewResource(R.id.image3, monthPicResIc);
					} else {
						remoteViews.setViewVisibility(R.id.image3, View.GONE);
					}
					remoteViews.setTextViewText(R.id.tv3_price, price.equals("0.0") ? "" : StringUtil.convertMoneyStr(price));
					remoteViews.setOnClickPendingIntent(R.id.tv3, pendingIntent);
					break;

				case 3:
					remoteViews.setTextViewText(R.id.tv4_date, date);
					if (monthPicResIc != -1) {
						remoteViews.setViewVisibility(R.id.image4, View.VISIBLE);
						remoteViews.setImageViewResource(R.id.image4, monthPicResIc);
					} else {
						remoteViews.setViewVisibility(R.id.image4, View.GONE);
					}
					remoteViews.setTextViewText(R.id.tv4_price, price.equals("0.0") ? "" : StringUtil.convertMoneyStr(price));
					remoteViews.setOnClickPendingIntent(R.id.tv4, pendingIntent);
					break;

				case 4:
					remoteViews.setTextViewText(R.id.tv5_date, date);
					if (monthPicResIc != -1) {
						remoteViews.setViewVisibility(R.id.image5, View.VISIBLE);
						remoteViews.setImageViewResource(R.id.image5, monthPicResIc);
					} else {
						remoteViews.setViewVisibility(R.id.image5, View.GONE);
					}
					remoteViews.setTextViewText(R.id.tv5_price, price.equals("0.0") ? "" : StringUtil.convertMoneyStr(price));
					remoteViews.setOnClickPendingIntent(R.id.tv5, pendingIntent);
					break;
				}
				j++;
			}
		}

		// appWidgetManager is set in onUpdate, so this must run after it.
		for (i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * Uses the context field set in onReceive. The right button targets page+1 only while page is
	 * below 5 and the next page has data. With 12 entries, page 1 gives 2 because 10 < 12, and
	 * page 2 stays 2 because 15 is not below 12. The left button targets page-1, floored at 0.
	 */
	public void registerPagingButtonClickListener(RemoteViews remoteViews, int[] appWidgetIds, ArrayList<MinPriceOfSpecSegment> priceList) {
		// 注册滑动事件
		Intent widgetPaging = new Intent();
		widgetPaging.setAction(ACTION_PAGING_RIGHT);
		widgetPaging.setClass(context, MinPriceOfSpecSegWidgetProvider.class);
		widgetPaging.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		widgetPaging.putExtra("page", page < 5 && (page + 1) * 5 < priceList.size() ? page + 1 : page);
		widgetPaging.putParcelableArrayListExtra("priceList", priceList);
		// Both intents use request code 0, but their different actions make them separate
		// PendingIntents. FLAG_UPDATE_CURRENT replaces the stored extras with the current page and
		// list.
		PendingIntent pagingPending = PendingIntent.getBroadcast(context, 0, widgetPaging, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_right, pagingPending);

		Intent widgetLeftPaging = new Intent();
		widgetLeftPaging.setAction(ACTION_PAGING_LEFT);
		widgetLeftPaging.setClass(context, MinPriceOfSpecSegWidgetProvider.class);
		widgetLeftPaging.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		widgetLeftPaging.putExtra("page", page <= 0 ? 0 : page - 1);
		widgetLeftPaging.putParcelableArrayListExtra("priceList", priceList);
		PendingIntent leftPagingPending = PendingIntent.getBroadcast(context, 0, widgetLeftPaging, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_left, leftPagingPending);
	}

	/**
	 * Builds a filter for a first-leg flight query from origin to destination on goDate.
	 */
	private PendingIntent getPriceOnClickPendingIntent(String fromCityCode, String toCityCode, String goDate) {
		Intent intent = new Intent();
		intent.setClass(context, AtyReservationFlightDisplayCase.class);

		FlightFilterArg ffa = new FlightFilterArg(fromCityCode, toCityCode, goDate, null, "0", 0);
		ffa.setQuerytype(Flight.FIRST_FLIGHT);

		intent.putExtra("flightFilterArg", ffa);
		intent.putExtra("isInit", true);

		// Extras do not make PendingIntents distinct, so the date is used as the action. This
		// keeps the five cells, all with request code 0, from sharing one intent whose extras
		// FLAG_UPDATE_CURRENT would overwrite.
		intent.setAction(goDate);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * Queries until a non-empty list comes back, then hands it to the enclosing provider's
	 * mHandler.
	 */
	private class RefreshRunnable implements Runnable {
		private Object[] params;
		/**
		 * Doubled before each wait, so the waits run 30 s, 60 s, 120 s and so on.
		 */
		private int refreshTime = 15000;

		public RefreshRunnable(Object[] params) {
			this.params = params;
		}

		@Override
		public void run() {
			MinPriceOfSpecSegArg minPriceOfSpecSegArg = new MinPriceOfSpecSegArg((String) params[0], (String) params[1]);
			ArrayList<MinPriceOfSpecSegment> priceList = null;
			boolean runing = true;
			while (runing) {
				try {
					// An exception, a null result and an empty list all count as failure and lead
					// to another wait.
					priceList = flightFacade.queryMinPriceOfSpecSegmentOfBean(minPriceOfSpecSegArg);
					if (priceList != null && priceList.size() > 0) {
						runing = false;
					}
				} catch (AppLayerException e) {
					Log.d("exception", String.valueOf(e.getMessage()));
				} catch (Exception e) {
					Log.d("exception", String.valueOf(e.getMessage()));
				}
				if (runing) {
					try {
						refreshTime = refreshTime * 2;
						Thread.sleep(refreshTime);
					} catch (InterruptedException e) {
						Log.d("exception", e.getMessage());
					}
				}
			}
			// Reached only with a non-empty list; the bundle keys match those read in
			// handleMessage.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putParcelableArrayList("priceList", priceList);
			b.putString("fromCityCode", (String) params[0]);
			b.putString("toCityCode", (String) params[1]);
			b.putIntArray("widgetIds", (int[]) params[2]);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
}
