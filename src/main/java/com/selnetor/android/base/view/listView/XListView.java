/*
 * Tracks the pull gesture in onTouchEvent and keeps the header's current height in the layout
 * params of headerContent, which getHeaderHeight and setHeaderHeight read and write. Each move
 * updates that height and headerState, and the release either starts a refresh or collapses the
 * header. The listener ends a refresh with stopRefresh and a load with stopLoadMore; until then
 * the header stays open and further footer clicks are ignored.
 */
package com.selnetor.android.base.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;

/**
 * ListView with a pull-down-to-refresh header and a "load more" footer.
 * 
 * Pulling the first row down opens the header; releasing it once it is taller than the refresh
 * height calls IXListViewListener.onRefresh and keeps the header open until stopRefresh. Clicking
 * the footer (shown after setPullLoadEnable(true)) calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView {

	/** 下拉距离与头部高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 松开即刷新的头部高度(dp) */
	private static final int REFRESH_HEIGHT_DP = 60;

	/**
	 * NORMAL while the header is no taller than refreshHeight, READY once taller but not yet
	 * released, REFRESHING from that release until stopRefresh.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener listViewListener;
	/**
	 * -1 means no gesture is in progress; set on down, cleared on release or cancel.
	 */
	private float lastY = -1;

	/** 头部: 高度随下拉变化 */
	private LinearLayout headerContent;
	private TextView headerHintView;
	private TextView headerTimeView;
	private int headerState = STATE_NORMAL;
	private int refreshHeight;

	/** 尾部: 点击加载更多 */
	private TextView footerView;
	private boolean pullLoadEnable = false;
	private boolean loading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels, rounding to nearest: at density 1.5, 60 * 1.5 + 0.5 = 90.5
		// becomes 90; at density 2.0 it is 120.
		refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		// The header and footer are added here, before any setAdapter call. Each is a wrapper
		// whose inner view is resized or hidden, because the list keeps a hidden row's space.
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHintView = new TextView(context);
		headerHintView.setGravity(Gravity.CENTER);
		headerHintView.setText(R.string.xlistview_header_hint_normal);
		headerContent.addView(headerHintView);
		headerTimeView = new TextView(context);
		headerTimeView.setGravity(Gravity.CENTER);
		headerTimeView.setVisibility(View.GONE);
		headerContent.addView(headerTimeView);
		LinearLayout header = new LinearLayout(context);
		// Height 0 keeps the header collapsed at first; setHeaderHeight casts these params to
		// LinearLayout.LayoutParams, so they must stay of that type.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
		addHeaderView(header, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		// Two thirds of the refresh height: 120 px gives 80 px.
		footerView.setMinHeight(refreshHeight * 2 / 3);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	/** 设置刷新/加载更多的监听 */
	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	/** 是否显示"加载更多" */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束, 收起头部 */
	public void stopRefresh() {
		if (headerState == STATE_REFRESHING) {
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
		headerTimeView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no prior down gives a delta of 0 rather than a jump from a stale
			// position.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top of the list: a downward move opens the header, and an upward move
			// shrinks it while it is open. Dividing by 1.8 makes a 90 px pull grow it by 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL
			lastY = -1;
			// Any other action ends the gesture. Releasing in READY starts exactly one refresh;
			// the header then snaps to refreshHeight while refreshing, and otherwise to 0.
			if (getFirstVisiblePosition() == 0) {
				if (headerState == STATE_READY) {
					setHeaderState(STATE_REFRESHING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				setHeaderHeight(headerState == STATE_REFRESHING ? refreshHeight : 0);
			}
			break;
		}
		// The list still gets every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignored while the footer is disabled or a load is running; loading stays true until
		// stopLoadMore.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerView.setText(R.string.xlistview_header_hint_loading);
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	private void updateHeaderHeight(float delta) {
		// Clamped at 0 and truncated to whole pixels on each move.
		setHeaderHeight((int) Math.max(0, getHeaderHeight() + delta));
		if (headerState != STATE_REFRESHING) {
			// Strictly greater: with refreshHeight 120, a header of 120 stays NORMAL and 121
			// becomes READY.
			setHeaderState(getHeaderHeight() > refreshHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the growing header in sight.
		setSelection(0);
	}

	private int getHeaderHeight() {
		// Reads the height last set, not the measured one, so it is current even before the next
		// layout.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		headerState = state;
		switch (state) {
		case STATE_READY:
			headerHintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			headerHintView.setText(R.string.xlistview_header_hint_refreshing);
			break;
		default:
			headerHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	/**
	 * 刷新/加载更多的监听
	 */
	public interface IXListViewListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}
}
