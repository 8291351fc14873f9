/*
 * Builds a bottom menu inside a SlidingDrawer inflated from a layout resource, whose handle image
 * changes as the drawer opens and closes. The drawer's content RelativeLayout holds a full-size
 * horizontally scrolling row of entry buttons, with left and right images pinned to its edges and
 * added after it so they draw on top. Each MenuEntity becomes one image button that, when tapped,
 * starts the entry's target activity and passes isInit when the entry asks for it. The resource
 * must contain an ImageView with id handle and a RelativeLayout with id content, or the casts
 * fail. Returns null for a null or empty list.
 */
package com.selnetor.android.base.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.selnetor.android.R;
import com.selnetor.android.home.activity.Home;

import java.util.List;

public class MenuLayout {
	private static int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Static params are shared by every call and every view they are set on.
	 */
	private static LinearLayout.LayoutParams fill_width_fill_height = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private static LinearLayout.LayoutParams wrap_width_wrap_height = new LinearLayout.LayoutParams(
			WC, WC);
	private static LinearLayout.LayoutParams wrap_width_fill_height = new LinearLayout.LayoutParams(
			WC, LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Fill-parent height with margins reset to zero lets each button fill the strip's height.
	 */
	private static ViewGroup.MarginLayoutParams marginLayout_1 = new ViewGroup.MarginLayoutParams(
			WC, ViewGroup.LayoutParams.FILL_PARENT);
	private static ViewGroup.MarginLayoutParams marginLayout_2 = new ViewGroup.MarginLayoutParams(
			WC, WC);

	/**
	 * 获取底部菜单布局，顶部页面显示跳转
	 */
	public static SlidingDrawer getMenyLayout(final Context context,
			List<MenuEntity> entityList) {

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				wrap_width_wrap_height);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Inflated with no parent, so the RelativeLayout params are set by hand.
		SlidingDrawer slidingDrawer = (SlidingDrawer) LayoutInflater.from(
				context).inflate(R.layout.zmodel_slidingdrawer_simple, null);
		slidingDrawer.setLayoutParams(relativeParams);

		// 在这里设置SlidingDrawer上的Handle的图片
		final ImageView iv = (ImageView) slidingDrawer.findViewById(R.id.handle);

		// 设置滑动时候的事件监听
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					// Handle image follows drawer state: new_slidingdrawer1_2 when open,
					// new_slidingdrawer1_1 when closed.
					public void onDrawerOpened() {
						iv.setBackgroundResource(R.drawable.new_slidingdrawer1_2);
					}
				});

		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {
						iv.setBackgroundResource(R.drawable.new_slidingdrawer1_1);
					}
				});
		// Throws ClassCastException if the content view is not a RelativeLayout.
		RelativeLayout mainLayout = (RelativeLayout) slidingDrawer
				.findViewById(R.id.content);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(WC,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Both side images are pinned to the parent's edges and fill its height.
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView btn1 = new ImageView(context);
		btn1.setBackgroundResource(R.drawable.new_btn_bottomnav_left);
		btn1.setLayoutParams(lp1);
		btn1.setPadding(0, 0, 0, 0);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(WC,
				ViewGroup.LayoutParams.FILL_PARENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView btn2 = new ImageView(context);
		btn2.setBackgroundResource(R.drawable.new_btn_bottomnav_right);
		btn2.setLayoutParams(lp2);
		btn2.setPadding(0, 0, 0, 0);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout horOutLayout = new LinearLayout(context);
		horOutLayout.setLayoutParams(fill_width_fill_height);

		HorizontalScrollView horScroll = new HorizontalScrollView(context);
		horScroll.setHorizontalScrollBarEnabled(false);
		horScroll.setLayoutParams(wrap_width_fill_height);

		LinearLayout horInLayout = new LinearLayout(context);
		horInLayout.setLayoutParams(fill_width_fill_height);
		horInLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 18 px side padding starts the first and last buttons inward from the strip's ends.
		horInLayout.setPadding(18, 0, 18, 0);

		horOutLayout.addView(horScroll);
		horScroll.addView(horInLayout);

		// Added first, the strip is drawn beneath btn1 and btn2, which sit over its left and right
		// ends.
		mainLayout.addView(horOutLayout);
		mainLayout.addView(btn1);

		mainLayout.addView(btn2);

		if (entityList != null && entityList.size() > 0) {
			// Resets the shared margins, which another call may have changed.
			marginLayout_1.setMargins(0, 0, 0, 0);
			marginLayout_2.setMargins(8, 0, 8, 0);
			LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(
					marginLayout_1);
			for (int j = 0; j < entityList.size(); j++) {
				final MenuEntity entity = entityList.get(j);
				Button menuBtn = new Button(context);
				final Context clickContext = context;
				menuBtn.setPadding(0, 0, 0, 0);
				menuBtn.setBackgroundResource(entity.getImageResId());
				if (entity.getGoClass() != null) {
					menuBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Home targets and entries with isNeedLongin set are ignored on click.
							if (entity.getGoClass().equals(Home.class)||
									(entity.isNeedLongin())) {
								return;
							} else {
								Intent intent = new Intent();
								intent.setClass(clickContext,
										entity.getGoClass());
								// Receiving activities see the isInit extra only when the entry's
								// isInit is true; otherwise it is absent.
								if(entity.isInit()){
									intent.putExtra("isInit", true);
								}
								clickContext.startActivity(intent);
							}
						}
					});
				}

				LinearLayout menuLayout = new LinearLayout(context);
				menuLayout.setOrientation(LinearLayout.VERTICAL);
				menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				menuLayout.setPadding(0, 0, 0, 0);
				menuLayout.addView(menuBtn, lp_1);
				// Each column takes its content width and the full strip height.
				horInLayout.addView(menuLayout, wrap_width_fill_height);
			}
			return slidingDrawer;
		}
		// For an empty list the inflated drawer is discarded and callers get null.
		return null;
	}
}
