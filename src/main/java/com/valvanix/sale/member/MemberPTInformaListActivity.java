/*
 * Lists one member's personal-training records and fetches further pages as the user reaches the
 * bottom. setWindowTheme reads the member key from the "message" extra. requestData sends that key
 * as cardCno, with pageNo, under the ara_memberjsData request name, shows the footer and starts
 * MemberPTLiskTask. When the task returns, a non-empty page is appended to total, the adapter is
 * attached on page 1 only and pageNo moves up by one; the footer is removed either way. onScroll
 * records whether the list end is visible, and onScrollStateChanged uses that, with the footer's
 * absence, to ask for the next page.
 */
package com.valvanix.sale.member;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberPTInformaListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	private TextButton tb_member;  
	//会员信息
	private TextButton tb_entrance;
	//入场记录
	private TextButton tb_Pt_inform; 
	//私教信息
	private TextButton tb_sales; 
	//消费记录
	private ListView listPTInforma;  
	//私教信息集
	private MemberPTListAdapte adapte;
	//私教适配器 
	private View footView; 
	//底部视图
	private boolean is_divpage;
	/**
	 * Holds every row loaded so far across pages. The adapter reads this same list, so it only
	 * grows while the screen lives.
	 */
	private List<Object> total = new ArrayList<Object>(); 
	//私教集合
	private int pageNo=1; 
	/**
	 * Request name given to getRequestUrl. The parameter names and their order match the
	 * entry-record screen; only this name differs.
	 */
	private String url="ara_memberjsData";  
	//请求地址 
	private String param="";  
	//Url封装 
	private Intent intent; 
	//意图
	private String messageString = "";  
	
	@SuppressLint("InflateParams") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme(); 
		getWindowView(); 
		// Starts page 1 at once. It relies on listPTInforma and messageString, which the two calls
		// above set.
		requestData(); 
	}
	
	public void setWindowTheme() {
		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.visiting_member_ptinforma_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		TextView title=(TextView)this.findViewById(R.id.title); 
		title.setText(R.string.theme_visiting_MemberPT);
		Button but_return = (Button)findViewById(R.id.system_Return); 
		but_return.setOnClickListener(this);
		Button next = (Button)findViewById(R.id.system_Next);
		next.setText(R.string.System_Button_buttEmpty); 
		intent = this.getIntent();
		messageString = intent.getStringExtra("message");
	}
	
	@SuppressLint("InflateParams")
	public void getWindowView(){
	tb_member = (TextButton) findViewById(R.id.tb_member); 
	tb_member.setTextViewText("个人详情");
	tb_member.setOnClickListener(this);
	tb_entrance = (TextButton) findViewById(R.id.tb_entrance);
	tb_entrance.setTextViewText("入场记录");
	tb_entrance.setOnClickListener(this); 
	// This tab marks the current screen, so it is highlighted and given no click listener,
	// matching the missing case in onClick.
	tb_Pt_inform = (TextButton) findViewById(R.id.tb_Pt_inform);
	tb_Pt_inform.setTextViewText("私教信息");
	tb_Pt_inform.setTextBackgroundColor(this.getResources().getDrawable(R.drawable.button_blue_shape)); //设置文本背景
	tb_Pt_inform.setTextColor(this.getResources().getColor(R.color.color_Red)); //设置文本颜色
	tb_sales = (TextButton) findViewById(R.id.tb_sales);
	tb_sales.setTextViewText("消费记录");
	tb_sales.setOnClickListener(this);
	listPTInforma = (ListView)findViewById(R.id.listPTInforma); //定位私教集合
	adapte = new MemberPTListAdapte(); //实例化适配器
	footView = this.getLayoutInflater().inflate(R.layout.system_footer, null);
	listPTInforma.setOnScrollListener(this); //监听器
}
	
	public void requestData() {
		// Uses the current pageNo. onScrollStateChanged makes no second call while the footer
		// shows, so the same page is not asked for twice.
		param = CommonTools.getRequestUrl(url, new String[] { "clubid", "cardCno", "deptno", "pageSize", "pageno" },
		new String[] { CommonStatuc.clubid, messageString, CommonStatuc.deptno, CommonTools.ObjectToString(CommonStatuc.pageSize), CommonTools.ObjectToString(pageNo) });
		// The footer is added before the task starts and removed in onPostExecute, so a visible
		// footer means a request is in flight.
		listPTInforma.addFooterView(footView);
		new MemberPTLiskTask().execute(new String[] { param });
		}
	
	@Override
	public void onClick(View v) {
		// Every branch forwards messageString so the opened screen stays on the same member, and
		// each target gets its own request code.
		switch (v.getId()) {
		case R.id.system_Return:
			intent = new Intent(this, CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1035);
		break;
		case R.id.tb_member:
			intent = new Intent(this,MemberDetailActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1030);
		break;
		case R.id.tb_entrance:
			intent = new Intent(this,MemberEntryListActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1031);
		break;
		case R.id.tb_sales:
			intent = new Intent(this,MemberConsumeListActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1032);
		break;
		}
	}
	//界面跳转
	
	class MemberPTLiskTask extends AsyncTask<String, View, List<Object>>{
	//数据请求 
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// For a null or empty page nothing is appended and pageNo stays put, so reaching the
			// bottom again retries that page. An empty page 1 leaves the list without an adapter.
			if (result != null && result.size() > 0) {
				total.addAll(result);
				adapte.bindData(total);
				if (pageNo == 1) listPTInforma.setAdapter(adapte);
				adapte.notifyDataSetChanged(); 
				pageNo = pageNo + 1;
			}
			// Runs whatever the result, so a failed request still clears the way for the next one.
			if(listPTInforma.getFooterViewsCount() > 0) listPTInforma.removeFooterView(footView); 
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
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			List<Object> sendList = null;  
			// The data field is parsed only when code equals the string 4000; otherwise null
			// reaches onPostExecute.
			if(CommonTools.JsonToValue(jsonString, "code").equals("4000")) {  
				sendList = CommonTools.JsonToList(CommonTools.JsonToValue(jsonString, "data"),"tasklabel"); 
			}
			return sendList;
		}
	}
	
	/**
	 * Example: once page 1 arrives the footer is gone, so stopping at the bottom requests page 2.
	 * Further stops are ignored until that page returns.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		//状态改变
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listPTInforma.getFooterViewsCount() == 0) requestData(); 
	}

	/**
	 * True exactly when the first visible index plus the visible count equals the total, e.g. 12 +
	 * 8 == 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
		//滚动监听 
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
	}

	public class MemberPTListAdapte extends BaseAdapter{
		
		private List<Object> data;
		
		public void bindData(List<Object> data) {
			this.data = data;	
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if(null == convertView) view = LayoutInflater.from(MemberPTInformaListActivity.this).inflate(R.layout.member_ptinforma_item, null);
			else view = convertView;
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) data.get(position);
			// Each row map needs non-null sjstype, begindate, enddat and sjqty values, because
			// toString is called on each directly.
			TextView textSjstype = (TextView) view.findViewById(R.id.textSjstype);
			textSjstype.setText(map.get("sjstype").toString());
			TextView textBeginDate = (TextView) view.findViewById(R.id.textBeginDate);
			textBeginDate.setText(map.get("begindate").toString());
			TextView textEndDate = (TextView) view.findViewById(R.id.textEndDate);
			textEndDate.setText(map.get("enddat").toString());
			TextView textSjqty = (TextView) view.findViewById(R.id.textSjqty);
			textSjqty.setText(map.get("sjqty").toString());
			return view;
		}
	}
}
