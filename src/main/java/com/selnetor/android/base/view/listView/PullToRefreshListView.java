package com.selnetor.android.base.view.listView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh list: an XListView whose "load more" footer stays hidden.
 */
public class PullToRefreshListView extends XListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置下拉刷新的监听 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				// Never called: setPullLoadEnable(true) is not used here, so the footer is hidden.
			}
		});
	}

	/** 刷新结束, 收起头部 */
	public void onRefreshComplete() {
		stopRefresh();
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
