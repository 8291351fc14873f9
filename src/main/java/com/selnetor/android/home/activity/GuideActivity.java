package com.selnetor.android.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selnetor.android.R;

/**
 * 首次使用引导页
 * Main opens it once. Each tap shows the next guide picture; a tap on the last one opens Home2
 * the way Main does and closes the guide.
 */
public class GuideActivity extends Activity {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4,
			R.drawable.guide_5, R.drawable.guide_6, R.drawable.guide_7,
			R.drawable.guide_8 };

	private ImageView imageView;
	/** 当前显示的引导图序号 */
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(GUIDE_IMAGES[index]);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index++;
				if (index < GUIDE_IMAGES.length) {
					imageView.setImageResource(GUIDE_IMAGES[index]);
				} else {
					// 引导结束，进入首页
					Intent in = new Intent(GuideActivity.this, Home2.class);
					in.putExtra("isExcuteCloudCommand", true);
					in.putExtra("isFirstFlag", true);
					startActivity(in);
					finish();
				}
			}
		});
		setContentView(imageView);
	}

}
