/*
 * Builds a header carousel of news pictures from a fixed picture feed. fetchImage loads the feed
 * once, keeps each entry that has an id and a non-empty titleimg in newlist, and sends
 * RELOAD_LIST. processMessage then builds one ImageNewView page and one dot per entry and installs
 * an endless pager adapter that maps positions onto views by modulo. A shared timer thread
 * advances currentItem every six seconds and hands the page change to handler, and the page-change
 * listener keeps the title text and dots in step with the page shown.
 */
package com.elrevia.wenchang.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrevia.net.Ajax;
import com.elrevia.view.BaseView;
import com.elrevia.view.OnLoadDataListener;
import com.elrevia.wenchang.activity.R;
import com.elrevia.wenchang.model.NewPush;
import com.elrevia.wenchange.util.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHeadView extends BaseView {
	final String tag = "ImageHeadView";
	/**
	 * Filled once by fetchImage; its size sets the number of dots and the modulo used to map pager
	 * positions back to entries.
	 */
	ArrayList<NewPush> newlist;
	LinearLayout pagePart;// 位置部分
	ViewPager imageViewpager;
	TextView titleText;
	private ProgressBar progressBar;
	
	/**
	 * Pager position the timer moves to next; it only grows, and the adapter maps it onto a view
	 * by modulo.
	 */
	private int currentItem = 0;
	private List<View> views;
	
	public static ScheduledExecutorService scheduledExecutorService;
	public ImageHeadView(Activity context) {
		super(context);
		// The field is static: one timer thread serves every header until WenChangNewActivity
		// shuts it down when it is destroyed.
		if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}

		// Each header schedules its own ScrollTask on the shared thread: first run after one
		// second, then every six seconds. The handler field is already set here, since field
		// initialisers run before the constructor body.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 6,
				TimeUnit.SECONDS);
		init();
	}
	
	public void init() {
		this.view = LayoutInflater.from(context).inflate(R.layout.img_head_item, null);
		imageViewpager = (ViewPager) view.findViewById(R.id.imageViewpager);
		titleText = (TextView) view.findViewById(R.id.titleText);
		pagePart = (LinearLayout) view.findViewById(R.id.pagePart);
		newlist = new ArrayList<NewPush>();
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		fetchImage();
	}

	private void fetchImage() {
		String url = "http://www.portal.example/app/news/pic/index.json";
		Ajax
				.getInst()
				.get(
						url,
						new OnLoadDataListener() {
							// Only a toast is shown; RELOAD_LIST is never sent, so the progress
							// bar stays visible and the pager gets no adapter.
							public void onError(String errorMessage) {
								makeToast(errorMessage);
							}

							public void onDataReceiver(String dataContent) {
								try {
									// the feed marks JSON string quotes with '|'
									String s = dataContent.replaceAll("\"", "'")
											.replaceAll("\\|", "\"");
									JSONObject json = new JSONObject(s);
									JSONArray jsons = json.getJSONArray("list");

									// Unlike the list views, a single entry is enough, and entries
									// without a picture are dropped because the carousel has
									// nothing to show for them.
									if (jsons != null && jsons.length() > 0) {
										for (int i = 0; i < jsons.length(); i++) {
											JSONObject obj = jsons
													.getJSONObject(i);
											if (obj.isNull("id") == false) {
												String img = obj
														.getString("titleimg");
												if ("".equals(img) == false) {
													NewPush vo = new NewPush();
													vo
															.setTitleimg("http://www.portal.example/app/news/pic/"
																	+ img);
													vo.setNewid(obj
															.getString("id"));
													vo
															.setPosttime(obj
																	.getString("posttime"));
													vo.setRecurl(obj
															.getString("recurl"));
													vo.setTitle(obj
															.getString("title"));
													vo.setAttachpic(obj
															.getString("attachpic"));
													vo.setDoclink(obj
															.getString("doclink"));
													vo.setDocflag(obj
															.getString("docflag"));
													vo.setAttribute(obj
															.getString("attribute"));
													newlist.add(vo);
												}
											}
										}
									}
									// RELOAD_LIST is sent even when no entry qualified; processMessage
									// then builds no pages and getCount returns 0.
									sendMessage(Command.RELOAD_LIST);
								} catch (Exception ex) {
									// A parse failure leaves the progress bar showing and newlist
									// holding any entries read before the error.
									ex.printStackTrace();
									makeToast("图片数据加载异常");
								}
							}
						});
	}
	
	public void processMessage(Message msg) {
		super.processMessage(msg);
		if (msg.what == Command.RELOAD_LIST) {
			// Old dots are cleared so that dots and newlist stay one to one.
			pagePart.removeAllViews();
			progressBar.setVisibility(View.GONE);
			views = new ArrayList<View>();
			for (int i = 0; i < newlist.size(); i++) {
				NewPush vo = newlist.get(i);
				ImageNewView view = new ImageNewView(context, vo);
				views.add(view.getView());
				ImageView dot = new ImageView(context);
				// The first entry starts selected: its dot gets d2 and its title is shown,
				// matching currentItem 0.
				if (i == 0) {
					dot.setImageResource(R.drawable.d2);
					titleText.setText(vo.getTitle());
				} else {
					dot.setImageResource(R.drawable.d1);
				}
				pagePart.addView(dot);

			}
			// The endless pager keeps three neighbouring pages attached and a view stands at one
			// page only, so one or two images each get more views, a whole number of rounds.
			for (int n = newlist.size(); n > 0 && n < 3; n += newlist.size()) {
				for (NewPush vo : newlist) {
					views.add(new ImageNewView(context, vo).getView());
				}
			}
			imageViewpager.setAdapter(new GuidePageAdapter());
			imageViewpager.setOnPageChangeListener(new GuidePageChangeListener());
		}
	}
	
	//页面切换滑动事件
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Maps the pager position back to an entry by modulo, e.g. with three entries position 7
		 * shows entry 1, then lights only that dot with d2 and sets the rest to d1.
		 */
		public void onPageSelected(int position) {
			NewPush vo = newlist.get(position % newlist.size());
			titleText.setText(vo.getTitle());
            for (int i = 0; i < pagePart.getChildCount(); i++) {
                if (i == position % newlist.size()) {
                	ImageView v = (ImageView) pagePart.getChildAt(i);
                	v.setImageResource(R.drawable.d2);
                } else {
                	ImageView v = (ImageView) pagePart.getChildAt(i);
                	v.setImageResource(R.drawable.d1);
                }
            }
		}
	}

	class GuidePageAdapter extends PagerAdapter {
		/**
		 * Removes the view the position maps to; with four views, position 6 removes views[2].
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position
					% views.size()));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			// endless paging, but nothing to page through without images
			return views.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * Should a view still be attached when asked for again, ViewGroup.addView throws, the
		 * exception is swallowed and the attached view is returned as is.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(views.get(position
						% views.size()), 0);
			} catch (Exception e) {
			}
			// The view itself is the page key, which isViewFromObject compares by identity.
			return views.get(position % views.size());
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
	// 使用Handler切换图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created handler, so the pager is moved there
			// rather than on the timer thread; currentItem is read at that moment.
			imageViewpager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	private class ScrollTask implements Runnable {

		public void run() {
			// The timer thread only bumps currentItem and posts an empty message; the pager itself
			// is touched only in handler.
			synchronized (imageViewpager) {
				currentItem = currentItem + 1;
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
}
