/*
 * Shows a paged list of intention members fetched from the server, with the "今日重点" tab
 * highlighted. The other tabs, the title bar's return and add buttons and row taps each start
 * another activity with a "message" extra. onCreate builds the title bar, wires the tabs and list
 * listeners, then asks for page one. requestData builds a request from CommonStatuc values and
 * pageno, adds a footer row and starts a background task. That task's onPostExecute appends the
 * page to total, attaches the adapter on page one, advances pageno and removes the footer.
 * Stopping a scroll at the bottom requests the next page.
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
* 今日重点
*/
public class IntentionMemberEmphasisListActivity extends Activity implements View.OnClickListener,OnScrollListener,OnItemClickListener {
	/**
	 * Holds the launching intent at first, then is overwritten by each navigation intent built in
	 * onClick and onItemClick.
	 */
	private Intent intent;
	private TextButton tb_emphasis,tb_intentionAll,tb_intention;
	private ListView listView;
	private IntentionMemberEmphasisListAdapte adapte;
	private View 		footView;
	/**
	 * Set by onScroll whenever the last row, including any footer, is visible; read by
	 * onScrollStateChanged.
	 */
	private boolean 	is_divpage;    //是否分页
	/**
	 * Grows by one page per successful reply; the adapter is bound to this same list object.
	 */
	private List<Object> total =new ArrayList<Object>();  //所有数据
	/**
	 * Next page to ask for. It advances only after a non-empty page arrives, so an empty or failed
	 * reply makes the next scroll ask for the same page again.
	 */
	private int pageno = 1;
	private String url = "ara_intentionMemberEmphasis";     //请求Url
	private String param = "";       //传递参数
	/**
	 * Read from the launching intent's "message" extra and passed on unchanged; it is null when
	 * the extra is absent.
	 */
	private String messageString = ""; //传递参数 
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setWindowTheme sets the content view before getWindowView looks up views,
		// and requestData needs listView and footView from getWindowView.
		setWindowTheme();
		getWindowView();
		requestData();
	}
	
	public void setWindowTheme(){
		//设置标题栏  
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        setContentView(R.layout.intention_member_list_layout);  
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
        CommonStatuc.returnClass = IntentionMemberEmphasisListActivity.class;
	}
	
	@SuppressLint("InflateParams")
	public  void getWindowView(){
		tb_emphasis = (TextButton)findViewById(R.id.tb_emphasis);
		tb_emphasis.setTextViewText("今日重点");
		tb_emphasis.setOnClickListener(this);
		// Blue background and red text mark this tab as the current screen.
		tb_emphasis.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_emphasis.setTextColor(getResources().getColor(R.color.color_Red));
		tb_intentionAll = (TextButton)findViewById(R.id.tb_intentionAll);
		tb_intentionAll.setTextViewText("全部");
		tb_intentionAll.setOnClickListener(this);
		tb_intention = (TextButton)findViewById(R.id.tb_intention);
		tb_intention.setTextViewText("意向会员");
		tb_intention.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_interntion_item);
        // The adapter has no data until bindData runs, which is why setAdapter waits for the first
        // page in onPostExecute.
        adapte = new IntentionMemberEmphasisListAdapte();
        listView.setOnItemClickListener(this);
        // Inflated with no parent, hence the InflateParams suppression; this one footer view is
        // reused for every request.
        footView = getLayoutInflater().inflate(R.layout.system_footer,null);
        listView.setOnScrollListener(this);
	}
    
    /**
	 * @Function 请求数据
	 * @return void
	 */
	public  void requestData(){
		// For example, on the second page the request carries pageSize from CommonStatuc and
		// pageno "2".
		param =  CommonTools.getRequestUrl(url,new String[]{"clubid","mobile","deptno","pageSize","pageno"},
				new String[]{CommonStatuc.clubid,CommonStatuc.mobile,CommonStatuc.deptno,CommonTools.ObjectToString(CommonStatuc.pageSize),CommonTools.ObjectToString(pageno)});  
		// Added before the task starts, so getFooterViewsCount stays above zero until
		// onPostExecute removes it.
		listView.addFooterView(footView);
        new IntentionMemberEmphasisListTask().execute(new String[] {param});  
	}
	
	@Override
	public void onClick(View v) {
		// The current tab, tb_emphasis, has no case here, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.tb_intention:
			intent = new Intent(this,IntentionMemberLevelListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2101);
			break;
		case R.id.tb_intentionAll:
			intent = new Intent(this,IntentionMemberAllListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2102);
			break;
		case R.id.system_Return:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2100);
			break;
		case R.id.system_Next:
			intent = new Intent(this, IntentionMemberAddActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 2103);
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling settles at the bottom, not on every scroll frame, and
		// not while the footer shows a page still on its way.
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
		// The row's cno travels under the same "message" key that the list screens use for their
		// own value.
		intent.putExtra("message", CommonTools.ObjectToString(map.get("cno")));
		startActivityForResult(intent, 2103);
	}
    /**
	 * 异步任务
	 */
	class IntentionMemberEmphasisListTask extends AsyncTask<String, View, List<Object>> {
 		
        @Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result (non-"4000" code) or an empty page leaves total and pageno unchanged.
			if(result!=null&&result.size()>0){
				total.addAll(result);
				adapte.bindData(total);
				// Only the first page attaches the adapter; later pages just notify it of the
				// longer list.
				if(pageno==1)
				listView.setAdapter(adapte);		
				adapte.notifyDataSetChanged();
				pageno++;
			}
			// Removed whether or not data arrived, which lets the next idle scroll at the bottom
			// request again.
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
			// Only code "4000" counts as success; the "data" value is then parsed by JsonToList
			// with the "tasklabel" key.
			if(CommonTools.JsonToValue(jsonString, "code").equals("4000"))
				sendList = CommonTools.JsonToList(CommonTools.JsonToValue(jsonString, "data"),"tasklabel");
			return sendList;
		}	
	}
	
	public class IntentionMemberEmphasisListAdapte extends BaseAdapter {
		 private List<Object> data;
		// 绑定数据到Adapter
		public void bindData(List<Object>data){
			// Stores the reference, not a copy, so total.addAll changes what is shown, though
			// notifyDataSetChanged is still needed.
			this.data = data ;
		}
		@Override
		public int getCount() {
			// Counts data rows only; ListView adds the footer row on top of this.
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
			// Recycled row views are reused; every field below is set on each call, so no stale
			// values show.
			if(convertView == null)
				convertView =  LayoutInflater.from(IntentionMemberEmphasisListActivity.this).inflate(R.layout.intention_member_item, null);
			Map<String,Object> map = (Map<String,Object>)data.get(position);
			TextView tv_followLeave = (TextView)convertView.findViewById(R.id.tv_followLeave);
			tv_followLeave.setText(CommonTools.ObjectToString(map.get("followLeave")));
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			tv_name.setText(CommonTools.ObjectToString(map.get("cname")));
			TextView tv_tel = (TextView)convertView.findViewById(R.id.tv_tel);
			tv_tel.setText(CommonTools.ObjectToString(map.get("tel")));
			ImageView iv1 = (ImageView)convertView.findViewById(R.id.imageView1);
			// Only the exact value "男" shows the male icon; anything else, including null, shows
			// the female one.
			if("男".equals(map.get("sex"))) iv1.setImageResource(R.drawable.male);
			else iv1.setImageResource(R.drawable.female);
			return convertView;
		}

	}
}
