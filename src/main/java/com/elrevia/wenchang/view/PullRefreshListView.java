/*
 * ListView with a pull-down header that starts hidden by a negative top padding equal to its
 * measured height. onTouchEvent lowers the header as the finger drags down from the top row and
 * arms a refresh once the pull passes that height. On release it either pins the header open and
 * calls the listener, or hides it again. While a refresh runs, touches go straight to the ListView
 * without moving the header.
 */
package com.elrevia.wenchang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.wenchang.activity.R;

/**
 * A ListView whose header (layout head) turns a pull down from the top past its height into a
 * refresh. The header stays shown until onRefreshComplete.
 */
public class PullRefreshListView extends ListView {
	private View headView;
	private TextView tipsTextView;
	private ProgressBar progressBar;
	private int headHeight;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;
	private boolean ready, refreshing;
	private OnRefreshListener refreshListener;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// Measuring with zero specs, which are UNSPECIFIED, gives the header's natural height
		// before any layout pass.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// not selectable, so taps on it never reach the item click listener
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void onRefreshComplete() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing == false) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Tracking starts at the first move seen while the top row is visible, not at the
				// down event.
				if (startY == -1 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY != -1) {
					// half the finger's distance, so the header follows more slowly
					int pull = (int) (ev.getY() - startY) / 2;
					// Example: headHeight 60 and a 150-pixel drag give pull 75, so ready becomes
					// true and the padding is 75 - 60 = 15.
					ready = pull > headHeight;
					tipsTextView.setText(ready ? "松开刷新" : "下拉刷新");
					headView.setPadding(0, Math.max(pull, 0) - headHeight, 0, 0);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Without a listener, a release never starts a refresh, so refreshing cannot be
				// left true.
				if (ready && refreshListener != null) {
					refreshing = true;
					tipsTextView.setText("正在刷新...");
					progressBar.setVisibility(View.VISIBLE);
					headView.setPadding(0, 0, 0, 0);
					refreshListener.onRefresh();
				} else {
					headView.setPadding(0, -headHeight, 0, 0);
				}
				startY = -1;
				ready = false;
			}
		}
		return super.onTouchEvent(ev);
	}
}
