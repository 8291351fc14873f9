/*
 * Shows one news item: onCreate reads the "id" and "action" extras and, only when no action is
 * given, starts QueryTask. QueryTask shows a wait dialog, then fetches the item list and the first
 * item's picture off the main thread through fillData and Tools.returnBitMap. On the main thread
 * it fills in the title, the content and the optional picture. An empty or failed fetch closes the
 * dialog and shows a download-failure alert instead.
 */
package com.selnetor.android.sales.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.sales.util.Message;
import com.selnetor.android.sales.util.NewsXmlParse;

import java.util.List;

public class NewsDetail extends MyActivityNew{
		/**
		 * Created in onPreExecute and dismissed on both branches of onPostExecute.
		 */
		private ProgressDialog myDialog;
	    private String mRowId;
	    private Message item;
	    private String action;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState,R.layout.aty_news_content);
	        Bundle extras = getIntent().getExtras();
	        if(mRowId == null)
	        {
	        	mRowId = (extras != null) ? extras.getString("id") : null;
	        }
	        
	        if(action == null)
	        {
	        	action = (extras != null) ? extras.getString("action") : null;
	        }
	        
	        // With an "action" extra present, no request is made and the title and content views
	        // are never filled.
	        if(action == null)
	        {
	        	QueryTask qt = new QueryTask();
	    		qt.execute("");
	        }
	        
	      
	    }
	    
	    /**
	     * Returns null rather than an empty list when the setting lookup or parsing throws,
	     * because the exception is swallowed; QueryTask treats null and empty alike. The id is
	     * appended directly, so the configured URL must already carry a query string; for example,
	     * id 42 adds "&id=42" at its end.
	     */
	    private List<Message> fillData()
	    {
	    	List<com.selnetor.android.sales.util.Message> items = null;
	    	 try {
	             String hotnewsurl = Setting.getSetting("HotnewsDetailUrl");
	             NewsXmlParse newsXml = new NewsXmlParse(hotnewsurl + "&id=" + mRowId);
	             items = newsXml.parse();
	         } catch (Exception e) {
	             
	         }
	    	 return items;
	    }
	    
		private class QueryTask extends AsyncTask<String, Object, List<Message>> {
			/**
			 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
			 * result visible to the main thread. Stays null when the first item has no image URL
			 * or the download yields nothing.
			 */
			private Bitmap image;

			@Override
			protected List<Message> doInBackground(String... params) {
				List<Message> messages = null;
				messages = fillData();
				if (messages != null && messages.size() > 0) {
					String url = messages.get(0).getImage();
					if (url != null && !url.equals("")) {
						image = Tools.returnBitMap(url);
					}
				}
				return messages;
			}

			@Override
			protected void onPreExecute() {
				myDialog = WaitDialog.getProgressDialog(NewsDetail.this);
				myDialog.show();
			}

			@Override
			protected void onPostExecute(List<Message> messages) {
				super.onPostExecute(messages);
	
				if (messages != null && messages.size() > 0) {
					item = messages.get(0);
					TextView tv = (TextView) findViewById(R.id.newstitle);
					TextView tv1 = (TextView) findViewById(R.id.newscontent);
					
					ImageView imview = (ImageView)findViewById(R.id.imview);
					TableRow tr = (TableRow)findViewById(R.id.lineRow);
					String url = item.getImage();
					// The picture and its separator row are shown only when the item names an
					// image and the download produced a bitmap; otherwise both are removed from
					// the layout with GONE.
					if(url != null && !url.equals(""))
					{
						Bitmap bmp = image;
						if(bmp == null)
						{
							imview.setVisibility(View.GONE);
							tr.setVisibility(View.GONE);
						}
						else
						{
							imview.setVisibility(View.VISIBLE);
							tr.setVisibility(View.VISIBLE);
							imview.setImageBitmap(bmp);
						}
					}
					else
					{
						imview.setVisibility(View.GONE);
						tr.setVisibility(View.GONE);
					}
					
					tv.setText(item.getTitle());
					tv1.setText(item.getContent());

					myDialog.dismiss();
				} else {
					// 提示
					myDialog.dismiss();
					Notify.showAlertDialog(NewsDetail.this, R.string.init_download_fail,
							R.string.download_fail_internet);
				}

				}
			}	    
	   
	    
	

}
