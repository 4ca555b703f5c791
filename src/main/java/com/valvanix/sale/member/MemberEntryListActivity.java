/*
 * Shows one member's entry records as a list that loads more pages as the user scrolls to its end.
 * onCreate calls setWindowTheme, getWindowView and requestData in that order. The first installs
 * the custom title and content view and reads the member key from the "message" extra. The second
 * wires the tabs, adapter, footer and scroll listener, and the third starts the page-1 request.
 * MemberEntryListTask fetches a page off the main thread, appends it to total, which the adapter
 * reads directly, and advances pageNo. The footer marks a request in flight: requestData adds it,
 * the task's result removes it, and a new page is asked for only while it is absent.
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

public class MemberEntryListActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener{

	private TextButton tb_member; 
	//会员信息
	private TextButton tb_entrance; 
	//入场记录
	private TextButton tb_Pt_inform; 
	//私教信息
	private TextButton tb_sales; 
	//消费记录
	private ListView listView;  
	//入场记录集
	private MemberEntryListAdapte adapte;  
	//入场记录适配器
	private View footView; 
	//底部视图
	private Intent intent;
	//意图
	private List<Object> total = new ArrayList<Object>(); 
	/**
	 * Sent as pageno. It starts at 1 and rises by one only after a non-empty page arrives, and the
	 * value 1 tells onPostExecute to attach the adapter.
	 */
	private int pageNo=1; 
	private String url="ara_memberEntree";  
	//请求地址 
	private String param="";  
	//Url封装
	private boolean is_divpage;
	/**
	 * Member key from the launching intent, sent as cardCno and forwarded unchanged to every
	 * screen opened from here.
	 */
	private String messageString = "";
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
		requestData();
	}
	
	public void setWindowTheme() {
		// The custom title feature must be requested before setContentView, or the platform
		// throws; setFeatureInt then installs the title layout.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.visiting_member_entree);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		TextView title=(TextView)this.findViewById(R.id.title);
		title.setText(R.string.theme_visiting_MemberEntry);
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
		// The entry tab is the current screen, so it is styled as selected and gets no click
		// listener, and onClick has no case for it.
		tb_entrance = (TextButton) findViewById(R.id.tb_entrance);
		tb_entrance.setTextViewText("入场记录");
		tb_entrance.setTextBackgroundColor(this.getResources().getDrawable(R.drawable.button_blue_shape)); //设置文本背景
		tb_entrance.setTextColor(this.getResources().getColor(R.color.color_Red));  //设置文本颜色
		tb_Pt_inform = (TextButton) findViewById(R.id.tb_Pt_inform);
		tb_Pt_inform.setTextViewText("私教信息");
		tb_Pt_inform.setOnClickListener(this);
		tb_sales = (TextButton) findViewById(R.id.tb_sales);
		tb_sales.setTextViewText("消费记录");
		tb_sales.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listEntree);
		adapte = new MemberEntryListAdapte();
		footView = this.getLayoutInflater().inflate(R.layout.system_footer, null);
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Called from onCreate for page 1 and from onScrollStateChanged for later pages. It needs
	 * listView and messageString, so it must follow setWindowTheme and getWindowView.
	 */
	public void requestData() {
		// Built from pageNo at call time. onScrollStateChanged asks for no page while the footer
		// shows, so the next page is not asked for before the previous one arrives.
		param = CommonTools.getRequestUrl(url, new String[] { "clubid", "cardCno", "deptno", "pageSize", "pageno" },
		new String[] { CommonStatuc.clubid, messageString, CommonStatuc.deptno, CommonTools.ObjectToString(CommonStatuc.pageSize), CommonTools.ObjectToString(pageNo) });
		// On the first call no adapter is set yet, so the footer is added before setAdapter runs
		// in onPostExecute.
		listView.addFooterView(footView);
		new MemberEntryListTask().execute(new String[] { param });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:
			intent = new Intent(this, CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1025);
		break;
		case R.id.tb_member:
			intent = new Intent(this,MemberDetailActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1020);
		break;
		case R.id.tb_Pt_inform:
			intent = new Intent(this,MemberPTInformaListActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1021);
		break;
		case R.id.tb_sales:
			intent = new Intent(this,MemberConsumeListActivity.class);
			intent.putExtra("message", messageString);
			this.startActivityForResult(intent, 1022);
		break;
		}
	}
	
	class MemberEntryListTask extends AsyncTask<String, View, List<Object>>{

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result or an empty page changes nothing, so pageNo stays and the next stop at
			// the bottom asks for the same page again. If page 1 is empty, no adapter is ever
			// attached.
			if (result != null && result.size() > 0) {
				total.addAll(result);
				// total grows in place and is bound by reference, so the adapter always sees the
				// same accumulated list.
				adapte.bindData(total);
				if (pageNo == 1) listView.setAdapter(adapte);
				adapte.notifyDataSetChanged(); 
				pageNo = pageNo + 1;
			}
			// Runs on success and failure alike, so a failed page never blocks later requests.
			if(listView.getFooterViewsCount() > 0) listView.removeFooterView(footView);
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
			// A list is returned only when the response's code field equals the string 4000; any
			// other code returns null.
			if(CommonTools.JsonToValue(jsonString, "code").equals("4000")) {
				sendList = CommonTools.JsonToList(CommonTools.JsonToValue(jsonString, "data"),"tasklabel");
			}
			return sendList;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires a request each time scrolling stops at the bottom, unless the footer shows that a
		// request is still running.
		if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getFooterViewsCount() == 0) requestData(); 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// True when the last item is on screen, e.g. firstVisibleItem 10 plus visibleItemCount 8
		// equals totalItemCount 18. It is recomputed on every scroll callback, and
		// onScrollStateChanged reads the latest value.
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
	}
	
	/**
	 * getCount would fail before bindData is called, which is why the adapter is attached only in
	 * onPostExecute after bindData.
	 */
	public class MemberEntryListAdapte extends BaseAdapter{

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
			if(null == convertView) view = LayoutInflater.from(MemberEntryListActivity.this).inflate(R.layout.visiting_entree_item, null);
			else view = convertView;
			@SuppressWarnings("unchecked")
			Map<String, Object>  map = (Map<String, Object>) data.get(position);
			TextView textEntry = (TextView) view.findViewById(R.id.textEntry);
			// Each row map must hold non-null indate and outdate values, since toString is called
			// on them directly.
			textEntry.setText(map.get("indate").toString());
			TextView textLeave = (TextView) view.findViewById(R.id.textLeave);
			textLeave.setText(map.get("outdate").toString());
			return view;
		}
	}
}
