/*
 * Fetches announcements from the address stored under the LANEWS_URL setting on a background task
 * and turns the JSON list into title, time and content maps. Each map becomes a swipeable
 * ViewPager page, with a row of dot indicators. The task's worker fills newsList. onPostExecute
 * then builds the views, dots, adapter and listener on the UI thread. The adapter and listener
 * read the pageViews and imageViews fields set there. When no usable entry comes back, a dialog
 * leads to Home2 instead.
 */
package com.selnetor.android.latestnews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.HttpRequester;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.activity.Home2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类名称：LaNews
 * 类描述：轮播公告view页面
 *
 */
public class LaNews extends MyActivityNew {
	/**
	 * Raw response body; it stays null when the request fails, and parsing below then throws into
	 * the catch that yields null.
	 */
	private String newsJsonStr;
	/**
	 * Filled by the background task; set to null when any parse step fails.
	 */
	private List<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static and reassigned only on a successful parse, so it is shared by every item's time
	 * display.
	 */
	private static Date date;
	/**
	 * Parsing reads only the leading yyyy-MM-dd part, so a time string with trailing clock digits
	 * still parses and the reformatted text drops the clock part.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	// 每一个轮播公告页面
	private List<View> pageViews;
	// 每一个圆点小icon
    private ImageView[] imageViews;
    private ImageView imageView;
    private ViewGroup group;
    private ViewPager viewPager;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_latest_news);
		this.setTitle(getString(R.string.latestnews_title));
		LatestNewsTask lnt = new LatestNewsTask();
		// The argument is ignored; doInBackground takes nothing from params.
		lnt.execute("");
	}

	class LatestNewsTask extends AsyncTask<String, Object, List<HashMap<String, Object>>> {

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			String LANEWS_URL = Setting.getSetting("LANEWS_URL");
			HttpRequester httpUtil = new HttpRequester(LANEWS_URL);
			// 调用远程查询接口获取公告信息
			try {
				newsJsonStr = httpUtil.doRequest();
			} catch (RemoteAccessException e) {
				e.printStackTrace();
			}
			// 处理获取到的信息，将最近更新的数据拆分成单条公告信息，存储到list里
			try {
				// The cast throws ClassCastException if list is not an array, and a missing key
				// throws JSONException; both land in the catch below.
				JSONArray jsonArray = (JSONArray) new JSONObject(newsJsonStr).get("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject latestnewsJO = (JSONObject) jsonArray.get(i);
					// Entries whose id is the empty string or the literal text null are skipped; a
					// non-string id never equals either and is kept.
					if (("").equals(latestnewsJO.get("id")) || ("null").equals(latestnewsJO.get("id"))) {
						continue;
					} else {
						// 单条数据包括：标题、公告内容、发布时间三个信息
						HashMap<String, Object> newsMap=new HashMap<String, Object>();
						newsMap.put("title", latestnewsJO.get("title"));
						newsMap.put("time", latestnewsJO.get("deployTime"));
						newsMap.put("news", latestnewsJO.get("news"));
						newsList.add(newsMap);
					}
				}
			} catch (Exception e) {
				// Any failure discards entries already collected, so onPostExecute shows the
				// failure dialog.
				newsList = null;
			}
			return newsList;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> param) {
			// 存在数据的情况下
			if (param != null && param.size() > 0) {
				pageViews = new ArrayList<View>();
				View [] latestnews_item = new View[param.size()];
				for (int i = 0; i < param.size(); i++) {
					latestnews_item[i] = LayoutInflater.from(LaNews.this).inflate(R.layout.aty_latestnews_item, null);
					TextView gg_title = (TextView)latestnews_item[i].findViewById(R.id.gg_title);
					TextView gg_time = (TextView)latestnews_item[i].findViewById(R.id.gg_time);
					TextView gg_content = (TextView)latestnews_item[i].findViewById(R.id.gg_content);					
					// The cast requires title to be a JSON string.
					gg_title.setText((CharSequence) param.get(i).get("title"));
					
					try {
						date = df.parse(param.get(i).get("time").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}  
					
					// date is null only until the first successful parse, and then an empty time
					// is shown.
					String tmp_str = date != null ? df.format(date) : "";   
					
					gg_time.setText("发布时间："+tmp_str);
					gg_content.setText((CharSequence) param.get(i).get("news"));
					
					pageViews.add(latestnews_item[i]);	
				}
				
				//数据设定显示完成，进行轮播页面跳转预处理，构造这些页面的icon信息
				
				imageViews = new ImageView[pageViews.size()];
				group = (ViewGroup) findViewById(R.id.viewGroup);
				viewPager = (ViewPager) findViewById(R.id.guidePages);
				
				for (int i = 0; i < pageViews.size(); i++) {
		            imageView = new ImageView(LaNews.this);
		            // Each dot is 10 by 10 pixels.
		            imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
		            imageView.setPadding(10, 0, 10, 0);
		            imageViews[i] = imageView;
		            // Page 0 is shown first, so its dot starts focused to match.
		            if (i == 0) {
		                //默认选中第一张图片
		                imageViews[i].setBackgroundResource(R.drawable.dot_focused);
		            } else {
		                imageViews[i].setBackgroundResource(R.drawable.dot_normal);
		            }
		            group.addView(imageViews[i]);
		        }

				viewPager.setAdapter(new NewsViewPageAdapter(pageViews));
				viewPager.setOnPageChangeListener(new NewsViewPageChangeListener());
			} else {
					// 没有数据的情况下，弹出提示框，点击确认后进入首页
					new AlertDialog.Builder(LaNews.this)
					.setTitle(R.string.latestnews_fail_title)
					.setMessage(R.string.latestnews_fail_content)
					.setPositiveButton(LaNews.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// LaNews is not finished here, so it stays on the back stack under
							// Home2.
							Intent lanIntent = new Intent();
							lanIntent.setClass(LaNews.this, Home2.class);
							LaNews.this.startActivity(lanIntent);
						}
					}).show();
			}
		}
		
	
		// 每一个轮播公告页面的适配类
		class NewsViewPageAdapter extends PagerAdapter{
			// 界面列表
			private List<View> list;

			public NewsViewPageAdapter (List<View> list){
				this.list = list;
			}

			@Override
			public int getCount() {
				// Count and pages come from the outer pageViews list.
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// A page's key is its own view, because instantiateItem returns the view it adds.
				return arg0 == arg1;
			}
			
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			/**
			 * Removes the page view at that position from the pager.
			 */
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageViews.get(arg1));
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(pageViews.get(arg1));
				return pageViews.get(arg1);
			}

			@Override
			public void finishUpdate(View arg0) {
			}
			
			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				// No state is saved, so nothing is restored.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}

		}
		
		// 公告轮播页面的事件监听类
		class NewsViewPageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// 设置imageviews数组的icon背景，点中的为dot_focused，其余的为dot_normal
		        for (int i = 0; i < imageViews.length; i++) {
		            // Sets the selected dot on every pass and resets the rest. Example with three
		            // pages and position 1 selected: dot 1 ends focused, and dots 0 and 2 end
		            // normal.
		            imageViews[arg0].setBackgroundResource(R.drawable.dot_focused);
		            if (arg0 != i) {
		                imageViews[i].setBackgroundResource(R.drawable.dot_normal);
		            }
		        }
			}
			
		}
	
	}
	
}
