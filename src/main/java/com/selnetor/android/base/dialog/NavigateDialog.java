/*
 * Shows a full-screen navigation menu dialog that slides its panels in after opening and out again
 * before closing, and opens one of several app screens from its buttons. onCreate first shows the
 * closed layout, then a background thread waits 400 ms and signals startHandler. On the main
 * thread, startHandler swaps in the menu layout, slides eight panels into place and wires the
 * buttons. The back button's thread calls back(), which has mHandler restore the closed layout and
 * play reverse slides, then waits one second and dismisses. Each other button starts its screen,
 * dismisses the dialog and finishes the host when the context is an Activity.
 */
package com.selnetor.android.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selnetor.android.R;
import com.selnetor.android.airportinfo.activity.AirportChoose;
import com.selnetor.android.bbs.activity.Community;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.help.Help;
import com.selnetor.android.home.activity.Home;
import com.selnetor.android.order.AtyMyOrderQuery;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.sales.activity.News;

public class NavigateDialog extends Dialog {

	/**
	 * Screen height in pixels, read in onCreate; it is the base for every slide offset, horizontal
	 * ones included.
	 */
	float screenHeight;

	float screenWidth;

	/**
	 * Kept to build the navigation Intents, to start them and to finish the host when it is an
	 * Activity.
	 */
	private Context context;

	/**
	 * Replaced in onCreate by a handler that plays the closing slides; back() posts to it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Reused for each panel; every assignment makes a new animation, so panels never share one
	 * instance.
	 */
	private TranslateAnimation myAnimation_Translate;

	/**
	 * The field's first Handler has no handleMessage override; onCreate replaces it with the one
	 * that opens the menu.
	 */
	private Handler startHandler = new Handler();

	/**
	 * Both start as unstarted threads, so dismiss() can interrupt them even if neither has run;
	 * interrupting an unstarted thread has no effect.
	 */
	Thread sThread = new Thread();

	Thread eThread = new Thread();

	/**
	 * Set to true by back() after it queues the closing message.
	 */
	boolean backRequested = false;

	public NavigateDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NavigateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The closed layout shows first; the menu layout replaces it after the delay.
		setContentView(R.layout.navigate_menu_dialog_dismiss);

		Display defaultDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();

		// Pixel size of the default display, e.g. 480 by 800, later used to size the window.
		screenHeight = defaultDisplay.getHeight();
		screenWidth = defaultDisplay.getWidth();

		// Make the window fill the screen
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Window attributes take ints, so the float size is truncated.
		wl.height = (int) screenHeight;
		wl.width = (int) screenWidth;
		window.setAttributes(wl);

		// After a short delay, ask startHandler to show the menu
		sThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If dismiss() interrupts this sleep, the catch block runs and no message is
					// sent, so the menu never opens.
					Thread.sleep(400);

					// The thread reads startHandler after the sleep, by which point onCreate has
					// already assigned the menu handler; sending to that handler runs
					// handleMessage on the main thread, where views may be changed.
					NavigateDialog.this.startHandler.sendMessage(mHandler
							.obtainMessage());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		});

		sThread.start();

		// Shows the menu layout, slides its parts in and wires the buttons
		startHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// The views below exist only in this layout, so the lookups must follow this call.
				setContentView(R.layout.navigate_menu_dialog);

				// Offsets are in pixels; with screenHeight 800 the top panel starts 80 px below
				// its place and moves up over one second, while the bottom panel starts 80 px
				// above.
				myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,
						screenHeight / 10, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
				top.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,
						-screenHeight / 10, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout buttom = (RelativeLayout) findViewById(R.id.buttom);
				buttom.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 10, 0.0f, 0.0f, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout right = (RelativeLayout) findViewById(R.id.right);
				right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 10, 0.0f, 0.0f, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout left = (RelativeLayout) findViewById(R.id.left);
				left.startAnimation(myAnimation_Translate);

				// Corner panels move on both axes by screenHeight / 14, about 57 px at 800, so
				// each slides diagonally into place.
				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 14, 0.0f, screenHeight / 14, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top_right = (RelativeLayout) findViewById(R.id.top_right);
				top_right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 14, 0.0f, screenHeight / 14, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top_left = (RelativeLayout) findViewById(R.id.top_left);
				top_left.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 14, 0.0f, -screenHeight / 14, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout bottom_right = (RelativeLayout) findViewById(R.id.bottom_right);
				bottom_right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 14, 0.0f, -screenHeight / 14, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout bottom_left = (RelativeLayout) findViewById(R.id.bottom_left);
				bottom_left.startAnimation(myAnimation_Translate);

				// Only this button plays the closing animation; the others dismiss at once.
				ImageButton backBtn = (ImageButton) findViewById(R.id.back);
				backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Play the closing animation, then dismiss once it has run
						eThread = new Thread(new Runnable() {

							@Override
							public void run() {
								// back() only queues a message, so the slides run on the main
								// thread while this thread waits.
								back();

								try {
									// The wait equals the one-second slide duration so the closing
									// animation finishes before the dialog goes; if dismiss()
									// interrupts the wait, the thread goes straight on to
									// dismiss().
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								dismiss();
							}

						});

						eThread.start();

					}

				});

				ImageButton homeBtn = (ImageButton) findViewById(R.id.home);
				homeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Each navigation button follows the same order: start the screen, close
						// this dialog, then finish the host so it does not stay behind the new
						// screen.
						Intent intent = new Intent(context, Home.class);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton ticketBtn = (ImageButton) findViewById(R.id.ticket);
				ticketBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, AtyReservationEntry.class);
						// Ticket, flight, sales and bbs screens get isInit set to true; the other
						// screens get no extra.
						intent.putExtra("isInit", true);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton orderBtn = (ImageButton) findViewById(R.id.order);
				orderBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								AtyMyOrderQuery.class);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton flightBtn = (ImageButton) findViewById(R.id.flight);
				flightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, FlightQuery.class);
						intent.putExtra("isInit", true);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton helpBtn = (ImageButton) findViewById(R.id.help);
				helpBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, Help.class);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton salesBtn = (ImageButton) findViewById(R.id.sales);
				salesBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, News.class);
						intent.putExtra("isInit", true);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton bbsBtn = (ImageButton) findViewById(R.id.bbs);
				bbsBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, Community.class);
						intent.putExtra("isInit", true);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});

				ImageButton airportBtn = (ImageButton) findViewById(R.id.airport);
				airportBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								AirportChoose.class);
						context.startActivity(intent);
						dismiss();
						if (context instanceof Activity) {

							((Activity) context).finish();
						}
					}

				});
			}
		};

		// Switches back to the closed layout and plays its animation
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Restoring the closed layout recreates its views, so these slides act on fresh
				// panels.
				setContentView(R.layout.navigate_menu_dialog_dismiss);

				// Closing offsets are the reverse of opening and larger; with screenHeight 800 the
				// top panel starts 100 px above and the bottom one 100 px below.
				myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,
						-screenHeight / 8, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
				top.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f,
						screenHeight / 8, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout buttom = (RelativeLayout) findViewById(R.id.buttom);
				buttom.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 8, 0.0f, 0.0f, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout right = (RelativeLayout) findViewById(R.id.right);
				right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 8, 0.0f, 0.0f, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout left = (RelativeLayout) findViewById(R.id.left);
				left.startAnimation(myAnimation_Translate);

				// Closing corners use screenHeight / 12, about 67 px at 800, moving opposite to
				// their opening direction.
				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 12, 0.0f, -screenHeight / 12, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top_right = (RelativeLayout) findViewById(R.id.top_right);
				top_right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 12, 0.0f, -screenHeight / 12, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout top_left = (RelativeLayout) findViewById(R.id.top_left);
				top_left.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						screenHeight / 12, 0.0f, screenHeight / 12, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout bottom_right = (RelativeLayout) findViewById(R.id.bottom_right);
				bottom_right.startAnimation(myAnimation_Translate);

				myAnimation_Translate = new TranslateAnimation(
						-screenHeight / 12, 0.0f, screenHeight / 12, 0.0f);
				myAnimation_Translate.setDuration(1000);
				RelativeLayout bottom_left = (RelativeLayout) findViewById(R.id.bottom_left);
				bottom_left.startAnimation(myAnimation_Translate);

			}
		};

	}

	@Override
	public void dismiss() {

		// After the window closes, both worker threads are interrupted so a pending open or close
		// step ends its wait early.
		super.dismiss();

		sThread.interrupt();
		eThread.interrupt();
	}

	protected void back() {
		// Safe to call from a worker thread because the message is handled on the looper mHandler
		// was created with in onCreate.
		mHandler.sendMessage(mHandler.obtainMessage());
		backRequested = true;
	}

	@Override
	protected void onStop() {
		// Only logs; this override adds nothing of its own when the dialog stops.
		Log.d("TAG", "+++++++++++++++++++++++++++");

	}

}
