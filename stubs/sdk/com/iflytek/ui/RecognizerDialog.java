// Stand-in for the iFlytek MSC SDK's RecognizerDialog: no speech recogniser here. The dialog shows a
// text field (android.R.id.edit) and an OK button (android.R.id.button1); the typed text goes to the
// listener as the recognised text (one RecognizerResult, isLast = true), then onEnd(null).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private final String initParams;
	private final EditText input;
	private RecognizerDialogListener listener;
	private String engine;
	private String engineParams;
	private SpeechConfig.RATE sampleRate;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
		this.initParams = initParams;
		input = new EditText(context);
		input.setId(android.R.id.edit);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(input.getText().toString()));
				input.setText("");
				dismiss();
				if (listener != null) {
					listener.onResults(results, true);
					listener.onEnd(null);
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.engineParams = params;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		this.sampleRate = rate;
	}

	/** The SDK's error page switch; there is no recogniser here to fail. */
	public void showErrorView(boolean show, boolean retry) {
	}
}
