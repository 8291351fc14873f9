/*
 * Dialog listing the notice lines for the given CabinDetail. onCreate sizes the window from the
 * screen, loads the notice through LoadCabinNotice, sets the title and inflates one message row
 * for each entry of the returned JSON array. It relies on the three-argument constructor, because
 * onCreate passes both the stored CabinDetail and the stored context on. The single-argument
 * constructor leaves both unset.
 */
package com.selnetor.android.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.application.LoadCabinNotice;
import com.selnetor.android.reservation.ticket.flight.domain.CabinDetail;

import org.json.JSONArray;
import org.json.JSONException;

public class CanbinDetailDialog extends Dialog {

	private TextView cabinDetailTitle;
	private LinearLayout cabinDetailMessage;
	private JSONArray content;
	private String title;
	private int screenHeight;
	private int screenWidth;
	private CabinDetail cabinDetail;
	private Context context;

	public CanbinDetailDialog(Context context) {
		super(context);

	}

	public CanbinDetailDialog(Context context, int theme, CabinDetail cabinDetail) {
		super(context, theme);
		this.cabinDetail = cabinDetail;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cabin_detail);
		// Touching outside the dialog closes it.
		setCanceledOnTouchOutside(true);
		Display defaultDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		screenHeight = defaultDisplay.getHeight();
		screenWidth = defaultDisplay.getWidth();
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Leaves margins; for example, a 1280 by 720 screen gives a 1060 by 680 window.
		wl.height = screenHeight - 220;
		wl.width = screenWidth - 40;
		window.setAttributes(wl);

		LoadCabinNotice cabinNotice = new LoadCabinNotice();
		new CabinDetail();
		CabinDetail cabinDetails = null;
		try {
			cabinDetails = cabinNotice.loadCabinNotice(cabinDetail);
		} catch (RemoteAccessException e) {
			// Without a loaded notice there is nothing to list; the dialog stays empty.
			return;
		}
		cabinDetailTitle = (TextView) findViewById(R.id.cabin_detail_title);
		cabinDetailTitle.setText(cabinDetails.getTitle());
		cabinDetailMessage = (LinearLayout) findViewById(R.id.cabin_detail_layout);
		// Uses the same view id as cabinDetailTitle, so the title is set twice with the same text.
		TextView messageTitle = (TextView) findViewById(R.id.cabin_detail_title);
		title = cabinDetails.getTitle();
		content = cabinDetails.getContent();
		messageTitle.setText(title);
		for (int i = 0; i < content.length(); i++) {
			LinearLayout message = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.cabin_detai_message, null);
			TextView text = (TextView) message.findViewById(R.id.cabin_maessage);
			String textMessage = null;
			try {
				// If reading an entry fails, textMessage stays null and the row is still added.
				textMessage = content.get(i).toString();
			} catch (JSONException e) {
			}
			text.setText(textMessage);
			cabinDetailMessage.addView(message);
		}

	}

}
