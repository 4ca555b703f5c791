/*
 * Shows a paged list of members fetched from the "ara_entrance" endpoint and opens a member's
 * detail screen on tap. Each page request is built from shared values in CommonStatuc plus the
 * current pageNo and runs in VisitingListTask, whose results are appended to total and shown by
 * the inner adapter. The footer doubles as a loading marker: it is added before each request and
 * removed when the task ends, and a new page is requested only while it is absent, so at most one
 * load runs at a time.
 */
package com.valvanix.sale.visiting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.member.MemberDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitingListActivity extends Activity implements View.OnClickListener
{
	private ListView listView;
	private VisitingListAdapte adapte;
	private Intent intent;
	/**
	 * Holds every page received so far; the adapter is bound to this same list, so appending to it
	 * and notifying is enough to show new rows.
	 */
	private List<Object>total=new ArrayList<Object>() ;
	/**
	 * Number of the next page to request; it starts at 1 and advances only after a non-empty page
	 * arrives.
	 */
	private int pageNo=1;
	private String param="";
	private String url="ara_entrance";
	private View footView;
	private boolean is_divpage;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.visiting_member_list_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.system_title);
		((TextView)findViewById(R.id.title)).setText(R.string.theme_visiting);
		Button butt_return=(Button)findViewById(R.id.system_Return);
		butt_return.setOnClickListener(this);
		((Button)findViewById(R.id.system_Next)).setText(R.string.System_Button_buttEmpty);
		listView=(ListView)findViewById(R.id.listView1);
		adapte=new VisitingListAdapte();
        param=CommonTools.getRequestUrl(url, new String[]{"clubid","mobile","deptno","pageSize","pageno"},new String[]{CommonStatuc.clubid,CommonStatuc.mobile,CommonStatuc.deptno,CommonTools.ObjectToString(CommonStatuc.pageSize),CommonTools.ObjectToString(pageNo)});
        footView=VisitingListActivity.this.getLayoutInflater().inflate(R.layout.system_footer, null);
        listView.addFooterView(footView);
        new VisitingListTask().execute(new String[]{param});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				  // The loading footer row below the data rows holds no member.
				  if(position>=adapte.getCount()) return;
				  Map<String,Object> map=(Map<String,Object>) adapte.getItem(position);	
                  // The screen is recorded in shared state before the detail screen opens, and the
                  // member's cno travels as the "message" extra.
                  CommonStatuc.returnClass=VisitingListActivity.class;
                  intent=new Intent(VisitingListActivity.this,MemberDetailActivity.class);
				  intent.putExtra("message",map.get("cno").toString());
				  VisitingListActivity.this.startActivityForResult(intent,1002);
			}
        });
        
  		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

  			@Override
  			public void onScrollStateChanged(AbsListView view, int scrollState) {
  				// A page loads only when scrolling stops at the end and no footer is present; for
  				// example, after page 2 arrives pageNo is 3, so the next stop at the bottom
  				// requests page 3.
  				if(is_divpage && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getFooterViewsCount()==0)
  				{
  					param=CommonTools.getRequestUrl(url,new String[]{"clubid","mobile","deptno","pageSize","pageno"},new String[]{CommonStatuc.clubid,CommonStatuc.mobile,CommonStatuc.deptno,CommonTools.ObjectToString(CommonStatuc.pageSize),CommonTools.ObjectToString(pageNo)});
  					listView.addFooterView(footView);
  					new VisitingListTask().execute(new String[]{param});
  				}
  			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				// Example: with rows 15 to 24 visible out of 25, 15 + 10 == 25, so the end is
				// reached.
				is_divpage=firstVisibleItem+visibleItemCount==totalItemCount;
				
			}
  		      			
  		});

	}
	class VisitingListTask extends AsyncTask<String, View, List<Object>>
	{

		@Override
		protected void onPostExecute(List<Object> result) 
		{
			super.onPostExecute(result);
			if(result!=null && result.size()>0)
			{
				total.addAll(result);
				adapte.bindData(total);
	        	// Because pageNo advances only on success, the first non-empty result always
	        	// arrives with pageNo 1, so the adapter is attached once and later pages only
	        	// notify.
	        	if(pageNo==1)
	        	{
	        		listView.setAdapter(adapte);
	        	}
				adapte.notifyDataSetChanged();
	        	pageNo++;
			}
			// The footer is removed whether or not data came back, which re-enables loading; an
			// empty or failed page leaves pageNo unchanged, so the next stop at the end retries
			// the same page.
			if(listView.getFooterViewsCount()>0)
			{
				listView.removeFooterView(footView);
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(View... values) 
		{
			super.onProgressUpdate(values);
		}
		
		@Override
		protected List<Object> doInBackground(String... params) 
		{
			// Runs off the main thread; the list is returned only when the parsed reply has code
			// "4000", and otherwise it is null, which onPostExecute treats like an empty page.
			String jsonString=CommonRequest.sendPostMethod(params[0]);
			Map<String,Object> map=CommonTools.JsonToMap(jsonString);
			List<Object> list=null;
			if(map != null && "4000".equals(map.get("code")))
			{
				
				list=CommonTools.JsonToList(map.get("data"),"tasklabel");
			}
			return list;
		}
		
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.system_Return:
			// The return button starts the main screen with an empty message under request code
			// 1005.
			intent=new Intent(VisitingListActivity.this,MainActivity.class);
			intent.putExtra("message","");
			startActivityForResult(intent,1005);
			break;
		}
		
	}
	/**
	 * Binds rows the same way as MemberListAdapte but with the fixed member_item layout and this
	 * activity's context; getItemId is simply the position.
	 */
	public class VisitingListAdapte extends BaseAdapter
	{
		private List<Object> data;
		
		public void bindData(List<Object> _data)
		{
			data=_data;
		}
		@Override
		public int getCount() 
		{
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view=convertView;
			if(convertView==null)
				view=LayoutInflater.from(VisitingListActivity.this).inflate(R.layout.member_item,null);
			Map<String,Object> map=(Map<String,Object>)data.get(position);
			TextView tvCno=(TextView)view.findViewById(R.id.textMemberCno);
			tvCno.setText(map.get("cno").toString());
			TextView tvTel=(TextView)view.findViewById(R.id.textTel);
			tvTel.setText(map.get("tel").toString());
			TextView tvName=(TextView)view.findViewById(R.id.textName);
			tvName.setText(map.get("cname").toString());
			ImageView imageView=(ImageView)view.findViewById(R.id.imageView1);
			if(map.get("sex").equals("男"))
			{
				imageView.setImageResource(R.drawable.male);
			}
			else
			{
				imageView.setImageResource(R.drawable.female);
			}
				
			return view;
		}
	}
}
