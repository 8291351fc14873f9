/*
 * Shows a dialog built from the dialog_all_cabin layout, filling its title and content text and
 * closing on its button.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.android.R;

public class AllCabinDialog extends Dialog {
	private String title;
	private String content;

	public AllCabinDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets title and content; the other constructors leave both null for
	 * onCreate to display.
	 */
	public AllCabinDialog(Context context, int theme, String title, String content) {
		super(context, theme);
		this.title = title;
		this.content = content;
	}

	public AllCabinDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_all_cabin);
		TextView dialogTitle = (TextView) this.findViewById(R.id.all_cabin_service_title),
				dialogContent = (TextView) this.findViewById(R.id.all_cabin_service_content);
		Button close = (Button) this.findViewById(R.id.all_cabin_close);
		dialogTitle.setText(this.title);
		dialogContent.setText(this.content);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
