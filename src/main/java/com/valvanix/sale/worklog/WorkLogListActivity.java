/*
 * Shows work logs as a paged list fetched from "ara_sellWorkLogListData". Each request asks for
 * page pageno with pageSize rows, and each non-empty page is appended to total, which the adapter
 * reads directly. Scrolling to the last row and stopping triggers the next page. The footer view
 * serves as a loading marker: requestData adds it, and WorkLogListReqTask removes it when done.
 * Tapping a row opens WorkLogDetailActivity with that row's rowId, and the add button opens
 * WorkLogAddActivity. setWindowTheme records this class as CommonStatuc.returnClass so those
 * screens return here.
 */
package com.valvanix.sale.worklog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkLogListActivity extends Activity implements OnClickListener,OnScrollListener,OnItemClickListener {
	private String url = "ara_sellWorkLogListData";
	private String param = "";
	/**
	 * Every loaded page accumulates here in arrival order; after bindData the adapter holds this
	 * same list object.
	 */
	private List<Object> total = new ArrayList<Object>();
	/**
	 * Set by onScroll whenever the last row is in view and read by onScrollStateChanged.
	 */
	private boolean is_divpage;
	/**
	 * Next page to request: it starts at 1 and advances only after a non-empty page arrives, so an
	 * empty or failed response leaves it unchanged, and the same page is asked for again on the
	 * next scroll to the end.
	 */
	private int pageno =1;
	private int pageSize = CommonStatuc.pageSize;
	private String messageString;
	private ListView listWorkLog;
	private WorkLogListAdapte adapte;
	private View footView;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getView();
		requestData();
	}

	/**
	 * Must run after setWindowTheme, since the ListView exists only once the content view is set;
	 * the adapter is created here but attached to the list only when the first page arrives.
	 */
	@SuppressLint("InflateParams")
	public void getView(){
		listWorkLog = (ListView)this.findViewById(R.id.lv_WorkLog);
		adapte = new WorkLogListAdapte();
		messageString = getIntent().getStringExtra("message");
		
		// Inflated once; this same instance is added and removed around every request.
		footView = this.getLayoutInflater().inflate(R.layout.system_footer,null);
		listWorkLog.setOnItemClickListener(this);
		listWorkLog.setOnScrollListener(this);
	}

	public void requestData(){
		param = CommonTools.getRequestUrl(
				url,
				new String[] { "clubid","mobile","pageno","pageSize" },
				new String[] { CommonStatuc.clubid,CommonStatuc.mobile,CommonTools.ObjectToString(pageno),CommonTools.ObjectToString(pageSize)});
		// Adding the footer marks a request as running, and onPostExecute removes it whether or
		// not rows came back.
		listWorkLog.addFooterView(footView);
		new WorkLogListReqTask().execute(new String[] { param });
	}

	@SuppressLint("InflateParams")
	public void setWindowTheme() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.worklog_list_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.theme_WorkLog_List);

		Button but_return = (Button) this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);

		Button but_Next = (Button) this.findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttAdd);
		but_Next.setOnClickListener(this);
		
		// The add and detail screens build their return intent from this field.
		CommonStatuc.returnClass = WorkLogListActivity.class;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.system_Return:
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 4000);
			break;
		case R.id.system_Next:
			intent = new Intent(this,WorkLogAddActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 4001);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading footer row below the data rows holds no log.
		if (position >= adapte.getCount()) return;
		// The rowId travels under the "message" key, which WorkLogDetailActivity sends on as its
		// sid parameter.
		Map<String, Object> map = (Map<String, Object>)adapte.getItem(position);
		intent = new Intent(this,WorkLogDetailActivity.class);
		intent.putExtra("message", CommonTools.ObjectToString(map.get("rowId")));
		startActivityForResult(intent,4002);
	}
	
	public class WorkLogListAdapte extends BaseAdapter{
		private List<Object> data;
		/**
		 * Only the reference is kept, so rows later appended to total appear after
		 * notifyDataSetChanged without binding again.
		 */
		public void bindData(List<Object> datas){
			this.data = datas;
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
			// The id is just the position, not the log's rowId.
			return position;
		}
		@SuppressWarnings("unchecked")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused as is; the four text views below are all overwritten,
			// so no values from an earlier row remain.
			if(view==null)
				view = LayoutInflater.from(WorkLogListActivity.this).inflate(R.layout.worklog_list_item, null);
			
			Map<String, Object> map = (Map<String, Object>)data.get(position);
			TextView LogDate = (TextView)view.findViewById(R.id.text_LogDate);
			LogDate.setText(map.get("logDate").toString());
			TextView GeneraliQty = (TextView)view.findViewById(R.id.text_GeneraliQty);
			GeneraliQty.setText(map.get("generaliQty").toString());
			TextView ComeQty = (TextView)view.findViewById(R.id.text_ComeQty);
			ComeQty.setText(map.get("comeQty").toString());
			TextView BargainQty = (TextView)view.findViewById(R.id.text_BargainQty);
			BargainQty.setText(map.get("bargainQty").toString());
			return view;
		}
	}
	
	// Load the next page once the list has been scrolled to the end and comes to rest.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer stays on while a request runs, so no second request for the same page starts
		// before it ends.
		if(is_divpage&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&listWorkLog.getFooterViewsCount()==0)
			requestData();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 12, 8 visible and 20 in total gives true; totalItemCount also counts
		// the footer while it is attached.
		is_divpage = (firstVisibleItem+visibleItemCount==totalItemCount);
	}
	
	class WorkLogListReqTask extends AsyncTask<String, View, List<Object>> {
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
			String loadingString = CommonRequest.sendPostMethod(params[0]);
			List<Object> loadingData = null;
			// The raw response is parsed twice, once for "code" and once for "data"; the rows come
			// from the "tasklabel" entry inside data.
			if(CommonTools.JsonToValue(loadingString, "code").equals("4000")){
				loadingData = CommonTools.JsonToList(CommonTools.JsonToValue(loadingString, "data"), "tasklabel");
			}
			return loadingData;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				total.addAll(result);
				adapte.bindData(total);
				// The adapter is attached only for the first page, and later pages just notify it;
				// e.g. after two pages of 10 rows, total holds 20 rows and pageno is 3.
				if(pageno==1)
					listWorkLog.setAdapter(adapte);
				adapte.notifyDataSetChanged();
				pageno++;
			}
			// This runs for every result, including null or empty ones, so the footer is always
			// cleared and the next scroll to the end can request again.
			if(listWorkLog.getFooterViewsCount()>0)
				listWorkLog.removeFooterView(footView);
		}
	}
}
