/*
 * The app's home screen: its buttons start the other screens, and the sales and more buttons swap
 * in their own submenu layouts within the same activity. On creation it may run a startup step
 * that shows a system notice and offers an update download taken from stored preferences. The
 * order and account-centre buttons and the account menu item first ask the shared User whether it
 * is ready, send the user to UserLogin when not, and show an alert if that check throws
 * RemoteAccessException. A static activity list, filled by recordAty and pruned by removeAty, lets
 * clearCache clear the user and finish every recorded screen when exit is confirmed or Home is
 * pressed.
 */
package com.selnetor.android.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.activity.AirportChoose;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.dialog.AccountDialog;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.bbs.activity.Community;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.help.Help;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.sales.activity.AtyRealtimeRate;
import com.selnetor.android.sales.activity.News;
import com.selnetor.android.sales.lowestPrice.AtyLowestPriceQueryResult;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.activity.Suggestion;
import com.selnetor.android.user.ucenter.activity.Ucenter;

import java.util.ArrayList;
import java.util.List;

public class Home extends MyActivity {
	/**
	 * Static, so it is shared by every Home instance and reachable from any activity without a
	 * Home reference; it holds the activities until removeAty drops them, and entries stay after
	 * clearCache finishes them.
	 */
	private static List<Activity> atyList = new ArrayList<Activity>();

	/**
	 * Sent as the "flag" extra whenever UserLogin is started from this screen; the value is 1.
	 */
	private int DISMISS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_home);

		Button ticketBtn = (Button) this
				.findViewById(R.id.ticket);
		ticketBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(com.selnetor.android.home.activity.Home.this,
						AtyReservationEntry.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		});

		Button orderBtn = (Button) this
				.findViewById(R.id.order);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showIdentifyDia ends up as !isReady, so a user who is not ready goes to login
				// and a ready one goes to the order query.
				boolean isReady, showIdentifyDia = false;

				// If getInstance or isReady throws, the alert is shown and no screen starts.
				try {
					User user = User.getInstance();
					isReady = user.isReady();
				} catch (RemoteAccessException ex) {
					Notify.showAlertDialog(
							com.selnetor.android.home.activity.Home.this,
							R.string.fqr_qry_fail_title2,
							R.string.fqr_qry_fail_notice);
					return;
				}

				if (!isReady)
					showIdentifyDia = true;

				if (showIdentifyDia) {
					Intent intent = new Intent(
							com.selnetor.android.home.activity.Home.this,
							UserLogin.class);
					intent.putExtra("flag", DISMISS);
					intent.putExtra("isInit", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("isInit", true);
					intent.setClass(com.selnetor.android.home.activity.Home.this,
							AtyMyOrderQuery.class);
					startActivity(intent);
				}
			}
		});

		Button salesBtn = (Button) this
				.findViewById(R.id.sales);
		salesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This replaces the whole view tree in place, so the home buttons and their
				// listeners are gone until a new Home is started; the lookups below must run after
				// this call or they would search the old layout.
				setContentView(R.layout.aty_home_sales);

				Button realtimeRateBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.realtime_Rate_query);
				realtimeRateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("isInit", true);
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								AtyRealtimeRate.class);
						startActivity(intent);
					}
				});

				Button btnLPQuery = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.fq_lowestprice_query);
				btnLPQuery.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								AtyLowestPriceQueryResult.class);
						startActivity(intent);
					}
				});

				Button salesNewBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.sales_news);
				salesNewBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("isInit", true);
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								News.class);
						startActivity(intent);
					}
				});

				// Starting a new Home rather than restoring the layout means the extra
				// "isExcuteCloudCommand" is absent, so the new instance defaults it to true and
				// runs excuteCloudCommand again, unlike the more screen's back button.
				Button backBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.back);
				backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								Home.class);
						startActivity(intent);
						finish();
					}
				});
			}
		});

		Button flightBtn = (Button) this
				.findViewById(R.id.flight);
		flightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(com.selnetor.android.home.activity.Home.this,
						FlightQuery.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		});

		Button bbsBtn = (Button) this
				.findViewById(R.id.bbs);
		bbsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(com.selnetor.android.home.activity.Home.this,
						Community.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
			}
		});

		Button airportInfoBtn = (Button) this
				.findViewById(R.id.airportInfo);
		airportInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(com.selnetor.android.home.activity.Home.this,
						AirportChoose.class);
				startActivity(intent);
			}
		});

		Button moreBtn = (Button) this
				.findViewById(R.id.more);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(R.layout.aty_home_more);

				Button userBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.ucenter);
				userBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same readiness check as the order button, except that a ready user
						// goes to Ucenter with no "isInit" extra.
						boolean isReady, showIdentifyDia = false;

						try {
							User user = User.getInstance();
							isReady = user.isReady();
						} catch (RemoteAccessException ex) {
							Notify.showAlertDialog(
									com.selnetor.android.home.activity.Home.this,
									R.string.fqr_qry_fail_title2,
									R.string.fqr_qry_fail_notice);
							return;
						}

						if (!isReady)
							showIdentifyDia = true;

						if (showIdentifyDia) {
							Intent intent = new Intent(
									com.selnetor.android.home.activity.Home.this,
									UserLogin.class);
							intent.putExtra("flag", DISMISS);
							intent.putExtra("isInit", true);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(
									com.selnetor.android.home.activity.Home.this,
									Ucenter.class);
							startActivity(intent);
						}
					}
				});

				Button suggestionBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.suggestion);
				suggestionBtn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(
										com.selnetor.android.home.activity.Home.this,
										Suggestion.class);
								startActivity(intent);
							}
						});

				Button helpBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.help);
				helpBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								Help.class);
						startActivity(intent);
					}
				});

				Button updateBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.update);
				updateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								Update.class);
						startActivity(intent);
					}
				});

				Button backBtn = (Button) com.selnetor.android.home.activity.Home.this
						.findViewById(R.id.back);
				backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(com.selnetor.android.home.activity.Home.this,
								Home.class);
						// false here stops the relaunched Home from repeating the notice and
						// update prompt.
						intent.putExtra("isExcuteCloudCommand", false);
						startActivity(intent);
						finish();
					}
				});
			}
		});

		// Defaults to true when the extra is missing, e.g. on the first launch or after the sales
		// back button; only the more screen's back button passes false.
		if (getIntent().getBooleanExtra("isExcuteCloudCommand", true))
			excuteCloudCommand();
	}

	/**
	 * Runs the startup step: it shows the system notice, then prompts for an update only when
	 * needUpdate is set, the stored version differs from the installed one, and a download url is
	 * stored.
	 */
	public void excuteCloudCommand() {
		NoticeHelper.showSystemNotice(this);

		// Boolean(String) is true only for a non-null string equal to "true" ignoring case, so
		// "TRUE" gives true, while a missing preference (null) or "yes" gives false.
		boolean needUpdate = new Boolean(
				UserPreference.getUserPreference("needUpdate")).booleanValue();
		if (needUpdate) {
			String updateVersion = UserPreference
					.getUserPreference("updateVersion");
			// Compared case-insensitively; a null updateVersion never matches, so the prompt goes
			// ahead. Installed "1.2" against stored "1.3" differs and prompts, while equal
			// versions skip the dialog.
			if (!SoftBaseInfoHelper.getSoftVersion().equalsIgnoreCase(
					updateVersion)) {
				final String url = UserPreference
						.getUserPreference("updateUrl");
				// An empty url per StringUtil.isEmpty skips the dialog entirely.
				if (!StringUtil.isEmpty(url)) {
					new AlertDialog.Builder(this).setTitle(
							R.string.updateCheckOKTitle).setMessage(
							R.string.updateCheckYInfo).setPositiveButton(
							R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// url is final so this listener can capture it; the
									// ACTION_VIEW intent hands the address to whatever app handles
									// it.
									Uri uri = Uri.parse(url);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
				}
			}
		}
	}

	/**
	 * Static so other activities can register themselves without a Home instance; nothing stops
	 * the same activity being added twice.
	 */
	public static void recordAty(Activity aty) {
		atyList.add(aty);
	}

	public static void removeAty(Activity aty) {
		// List.remove(Object) drops only the first matching entry, so an activity recorded twice
		// leaves one copy behind.
		atyList.remove(aty);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back opens the exit dialog and skips super, so the default back handling in onKeyDown
		// does not run and the dialog decides what happens.
		case KeyEvent.KEYCODE_BACK:
			openExitDialog();
			result = false;
			break;
		case KeyEvent.KEYCODE_HOME:
			// clears the session, then falls through to the default handling
			clearCache();
		// Reached by every key other than Back, and by Home after clearCache has run.
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		// The item ids must match the cases in onOptionsItemSelected. Account is added first but
		// has id FIRST+3. All four items share order 5, so they appear in the order they are
		// added.
		menu.add(1, Menu.FIRST + 3, 5,
				getResources().getText(R.string.menu_account));
		menu.add(2, Menu.FIRST + 0, 5,
				getResources().getText(R.string.menu_update));
		menu.add(3, Menu.FIRST + 1, 5,
				getResources().getText(R.string.menu_exit));
		menu.add(4, Menu.FIRST + 2, 5,
				getResources().getText(R.string.menu_about));

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Each case maps an id from onCreateOptionsMenu to its action; unknown ids fall to
		// default, and super is always called afterward.
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			Intent intentUpdate = new Intent(Home.this, Update.class);
			startActivity(intentUpdate);
			break;
		case Menu.FIRST + 1:
			openExitDialog();
			break;
		case Menu.FIRST + 2:
			openAboutDialog();
			break;
		case Menu.FIRST + 3:
			openAccountDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same readiness rule as the order button: UserLogin when not ready, otherwise the account
	 * dialog over this screen; a RemoteAccessException from either call shows the query-failure
	 * alert instead.
	 */
	private void openAccountDialog() {
		try {
			User user = User.getInstance();
			if (!user.isReady()) {
				Intent intent = new Intent(Home.this, UserLogin.class);
				intent.putExtra("flag", DISMISS);
				intent.putExtra("isInit", true);
				startActivity(intent);
			} else {
				new AccountDialog(Home.this).show();
			}
		} catch (RemoteAccessException ex) {
			Notify.showAlertDialog(Home.this, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice);
		}
	}

	private void openExitDialog() {

		// Confirming only runs clearCache, so the screens that close are the ones recorded in
		// atyList; cancel just dismisses.
		new AlertDialog.Builder(this).setTitle(R.string.exit_title).setMessage(
				R.string.exit_info).setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearCache();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void clearCache() {
		// The user is cleared before the screens are finished, so the session is gone even if a
		// finish call fails.
		User.clearUser();
		for (Activity aty : atyList) {
			try {
				// An exception from one activity's finish is swallowed so the loop still reaches
				// the rest of the list.
				aty.finish();
			} catch (Exception e) {
				continue;
			}
		}
	}

	public void openAboutDialog() {
		String aboutInfo = getResources().getString(R.string.about_info);
		// The installed version is appended on its own line after the resource text, using the
		// literal label as written.
		aboutInfo += "\nVersion：" + SoftBaseInfoHelper.getSoftVersion();

		// A single confirm button whose listener does nothing, so pressing it only closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle(R.string.about_title).setMessage(
				aboutInfo).setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
