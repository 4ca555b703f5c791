/*
 * Shows a paged list of intention members filtered by level A to D, with the "意向会员" tab
 * highlighted. The level tabs change the filter, and the other tabs, return and add buttons and
 * row taps start other activities. requestData sends the current level as "status" along with the
 * page number. A background task appends each returned page to total and removes the loading
 * footer. Switching level resets colours, page number and list, then requests page one. Each task
 * remembers the list it was started for, so a reply for an earlier level is dropped. Stopping a
 * scroll at the bottom fetches the next page of the current level.
 */
package com.valvanix.sale.intentionmember;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.valvanix.sale.utlis.TextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* 意向会员
*/
public class IntentionMemberLevelListActivity extends Activity implements View.OnClickListener,OnScrollListener,OnItemClickListener {
	private Intent intent;
	/**
	 * Three tabs switch screens and four filter by level; the selected level tab is shown in
	 * yellow and the rest in black.
	 */
	private TextButton tb_emphasis,tb_intentionAll,tb_intention,tb_a,tb_b,tb_c,tb_d;
	private ListView listView;
	private IntentionMemberLevelListAdapte adapte;
	private View 		footView;
	private boolean 	is_divpage;    //是否分页
	/**
	 * Replaced, not cleared, on a level switch, because tasks compare list identity to detect
	 * stale replies.
	 */
	private List<Object> total =new ArrayList<Object>();  //所有数据
	/**
	 * Next page to ask for; it returns to 1 on a level switch and advances only after a non-empty
	 * page for the current level.
	 */
	private int pageno = 1;
	private String url = "ara_intentionMemberRank";     //请求Url
	private String param = "";       //传递参数
	/**
	 * Level filter sent as "status". It starts as "A", matching the yellow tb_a set in
	 * getWindowView, and only the level tabs change it.
	 */
	private String level = "A";
	private String messageString = ""; //传递参数 
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setWindowTheme sets the content view before getWindowView finds views, and requestData
		// needs both listView and footView.
		setWindowTheme();
		getWindowView();
		requestData();
	}
	
	public void setWindowTheme(){
		//设置标题栏  
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        setContentView(R.layout.intention_member_level_list_layout);  
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);  
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(R.string.theme_intention_member);
        
        /************* 返回 ************/
        Button but_return =(Button)findViewById(R.id.system_Return);
        but_return.setOnClickListener(this);
        /************* 添加 ************/
        Button but_Next =(Button)findViewById(R.id.system_Next);
        but_Next.setText(R.string.System_Button_buttAdd);
        but_Next.setOnClickListener(this);
        intent = this.getIntent();
		messageString = intent.getStringExtra("message"); 
        // Records this activity in the shared static returnClass each time the title bar is set
        // up.
        CommonStatuc.returnClass = IntentionMemberLevelListActivity.class;
	}
	
	@SuppressLint("InflateParams")
	public  void getWindowView(){
		tb_emphasis = (TextButton)findViewById(R.id.tb_emphasis);
		tb_emphasis.setTextViewText("今日重点");
		tb_emphasis.setOnClickListener(this);
		tb_intentionAll = (TextButton)findViewById(R.id.tb_intentionAll);
		tb_intentionAll.setTextViewText("全部");
		tb_intentionAll.setOnClickListener(this);
		tb_intention = (TextButton)findViewById(R.id.tb_intention);
		tb_intention.setTextViewText("意向会员");
		tb_intention.setOnClickListener(this);
		// Blue background and red text mark this tab as the current screen.
		tb_intention.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_intention.setTextColor(getResources().getColor(R.color.color_Red));
		tb_a = (TextButton)findViewById(R.id.tb_A);
		tb_a.setTextViewText("A级");
		tb_a.setOnClickListener(this);
		tb_b = (TextButton)findViewById(R.id.tb_B);
		tb_b.setTextViewText("B级");
		tb_b.setOnClickListener(this);
		tb_c = (TextButton)findViewById(R.id.tb_C);
		tb_c.setTextViewText("C级");
		tb_c.setOnClickListener(this);
		tb_d = (TextButton)findViewById(R.id.tb_D);
		tb_d.setTextViewText("D级");
		tb_d.setOnClickListener(this);
		// Initial highlight for the default level "A"; it must change together with the initial
		// value of level.
		tb_a.setTextColor(getResources().getColor(R.color.color_Yellow));
        listView = (ListView) findViewById(R.id.lv_interntion_item);
        adapte = new IntentionMemberLevelListAdapte();
        listView.setOnItemClickListener(this);
        // Inflated with no parent, hence the InflateParams suppression; this one view serves as
        // the loading row for every request.
        footView = getLayoutInflater().inflate(R.layout.system_footer,null);
        listView.setOnScrollListener(this);
	}
    
    /**
	 * @Function 请求数据
	 * @return void
	 */
	public  void requestData(){
		// Example: after tapping B, the next request carries pageno "1" and status "B", and the
		// following page carries pageno "2".
		param =  CommonTools.getRequestUrl(url,new String[]{"clubid","mobile","deptno","pageSize","pageno","status"},
				new String[]{CommonStatuc.clubid,CommonStatuc.mobile,CommonStatuc.deptno,CommonTools.ObjectToString(CommonStatuc.pageSize),CommonTools.ObjectToString(pageno),level});  
		// The footer is present while a request is pending, which onScrollStateChanged checks.
		listView.addFooterView(footView);
        new IntentionMemberLevelListTask().execute(new String[] {param});  
	}
	
	@Override
	public void onClick(View v) {
		// tb_intention, the current tab, has no case, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.tb_emphasis:
			intent = new Intent(this,IntentionMemberEmphasisListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2201);
			break;
		case R.id.tb_intentionAll:
			intent = new Intent(this,IntentionMemberAllListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2202);
			break;
		case R.id.tb_A:
			// level is set before setTextButton, because setTextButton calls requestData, which
			// reads it.
			level = "A";
			// setTextButton turns every level tab black, so the chosen tab is coloured yellow only
			// after it returns.
			setTextButton();
			tb_a.setTextColor(getResources().getColor(R.color.color_Yellow));
			break;
		case R.id.tb_B:
			level = "B";
			setTextButton();
			tb_b.setTextColor(getResources().getColor(R.color.color_Yellow));
			break;
		case R.id.tb_C:
			level = "C";
			setTextButton();
			tb_c.setTextColor(getResources().getColor(R.color.color_Yellow));
			break;
		case R.id.tb_D:
			level = "D";
			setTextButton();
			tb_d.setTextColor(getResources().getColor(R.color.color_Yellow));
			break;
		case R.id.system_Return:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2200);
			break;
		case R.id.system_Next:
			intent = new Intent(this, IntentionMemberAddActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2203);
			break;
		}
	}
	
	/**
	 * This is shared by the four level cases. It starts a fresh query for the current level:
	 * colours, page, list and request all reset in one step.
	 */
	public void setTextButton(){
		tb_a.setTextColor(getResources().getColor(R.color.color_Black));
		tb_b.setTextColor(getResources().getColor(R.color.color_Black));
		tb_c.setTextColor(getResources().getColor(R.color.color_Black));
		tb_d.setTextColor(getResources().getColor(R.color.color_Black));
		// Back to page 1, so the next successful reply attaches the adapter again through
		// setAdapter.
		pageno = 1;
		// A new list object rather than clear(), so a task still running holds a reference that no
		// longer matches total.
		total = new ArrayList<Object>();
		adapte.bindData(total);
		// Empties the visible list at once while the new level loads.
		adapte.notifyDataSetChanged();
		requestData();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling settles with the last row visible and no page is on its
		// way, as the footer shows.
		if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE && listView.getFooterViewsCount() == 0) {
			requestData();
		}	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	   //是否滚动到底部
	   is_divpage = (firstVisibleItem + visibleItemCount) == totalItemCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading footer row below the data rows holds no member.
		if (position >= adapte.getCount()) return;
		// Rows are assumed to be maps as produced by JsonToList.
		Map<String,Object> map  = (Map<String,Object>)adapte.getItem(position);
		intent =new Intent(this,IntentionMemberDetailActivity.class);
		// The row's cno goes to the detail screen under the "message" key.
		intent.putExtra("message", CommonTools.ObjectToString(map.get("cno")));
		startActivityForResult(intent, 2203);
	}
    /**
	 * 异步任务
	 */
	class IntentionMemberLevelListTask extends AsyncTask<String, View, List<Object>> {
		// The list shown when the request went out. A level tab replaces total, so a page that
		// comes back after a switch belongs to the old level and is dropped.
		private final List<Object> list = total;
 		
        @Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Null, empty or stale replies leave total and pageno unchanged.
			if(result!=null&&result.size()>0&&list==total){
				total.addAll(result);
				adapte.bindData(total);
				// Only the first page of a level attaches the adapter; later pages only notify it.
				if(pageno==1)
				listView.setAdapter(adapte);		
				adapte.notifyDataSetChanged();
				pageno++;
			}
			// The footer is removed even when the reply was dropped as stale.
			if(listView.getFooterViewsCount()>0)
	  	    	listView.removeFooterView(footView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected List<Object> doInBackground(String... params) {
			// Runs off the UI thread; params[0] is the string built in requestData.
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			List<Object>sendList = null;
			// Only code "4000" counts as success; "data" is then parsed by JsonToList with the
			// "tasklabel" key.
			if(CommonTools.JsonToValue(jsonString, "code").equals("4000"))
				sendList = CommonTools.JsonToList(CommonTools.JsonToValue(jsonString, "data"),"tasklabel");
			return sendList;
		}	
	}
	
	public class IntentionMemberLevelListAdapte extends BaseAdapter {
		 private List<Object> data;
		// 绑定数据到Adapter
		public void bindData(List<Object>data){
			// Keeps the reference, so setTextButton must rebind after replacing total or the old
			// level's rows would stay.
			this.data = data ;
		}
		@Override
		public int getCount() {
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
		public View getView(int position,View convertView, ViewGroup parent) {
			// Recycled row views are reused; each field below is set on every call, so no stale
			// values show.
			if(convertView == null)
				convertView =  LayoutInflater.from(IntentionMemberLevelListActivity.this).inflate(R.layout.intention_member_item, null);
			Map<String,Object> map = (Map<String,Object>)data.get(position);
			TextView tv_followLeave = (TextView)convertView.findViewById(R.id.tv_followLeave);
			tv_followLeave.setText(CommonTools.ObjectToString(map.get("followLeave")));
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			tv_name.setText(CommonTools.ObjectToString(map.get("cname")));
			TextView tv_tel = (TextView)convertView.findViewById(R.id.tv_tel);
			tv_tel.setText(CommonTools.ObjectToString(map.get("tel")));
			ImageView iv1 = (ImageView)convertView.findViewById(R.id.imageView1);
			// Only the exact value "男" shows the male icon; any other value, including null, shows
			// the female one.
			if("男".equals(map.get("sex"))) iv1.setImageResource(R.drawable.male);
			else iv1.setImageResource(R.drawable.female);
			return convertView;
		}

	}
}
