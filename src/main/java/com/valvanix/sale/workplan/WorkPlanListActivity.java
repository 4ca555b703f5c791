/*
 * Lists work plans for one of four days, loaded a page at a time. setWindowTheme builds the title,
 * the add button and the day buttons, then posts a date request. WorkPlanDateReqTask labels the
 * buttons with the returned dates, keeps them in tb_map, selects Today and calls requestData.
 * requestData adds the footer as a loading marker and runs WorkPlanListReqTask, which appends a
 * page to total, advances pageno and removes the footer. A day button resets the paging and
 * requests again, scrolling to rest at the bottom fetches the next page, and tapping a row opens
 * WorkPlanDetailActivity with that row's RowId.
 */
package com.valvanix.sale.workplan;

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
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.common.utils.CommonView;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作计划
 */
public class WorkPlanListActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView_data;
	private View footView;

	private Intent intent;

	/**
	 * Rows shown for the selected day. A day switch replaces it with a new list instead of
	 * clearing it, which is how WorkPlanListReqTask tells a stale response from a current one.
	 */
	private List<Object> total = new ArrayList<>();

	/**
	 * Set by onScroll whenever the last item, footer included, is in view; read by
	 * onScrollStateChanged.
	 */
	private boolean is_divpage;// 是否加载新数据

	private WorkLogListAdapte adapte;// 适配器

	private String param = "";
	private String but_url = "ara_SaleWorkPalnDate";
	private String url = "ara_saleWorkPlanDataByList";
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page is appended,
	 * and a value of 1 makes the next result attach the adapter again.
	 */
	private int pageno = 1;
	private int pageSize = CommonStatuc.pageSize;

	private String messageString;
	
	private TextButton tb_Yesterday;// 昨天
	private TextButton tb_Today;// 今天
	private TextButton tb_Tomorrow;// 明天
	private TextButton tb_DayAfterTomorrow; // 后天

	private String bu_Name;
	/**
	 * Date strings from the date request, keyed by day name; bu_Name, one of Yesterday, Today,
	 * Tomorrow or DayAfterTomorrow, picks the entry sent as workDate.
	 */
	private Map<String, Object> tb_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getView();
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		
		// This needs tb_map and bu_Name, which are set only once the date request has succeeded,
		// so until then there is no day to ask for.
		if (tb_map == null) return;
		// Keys and values pair by position: with bu_Name "Tomorrow" and pageno 2, workDate is the
		// Tomorrow entry of tb_map and pageno carries 2.
		param = CommonTools.getRequestUrl(url,
				new String[] { "clubid", "mobile","workDate", "pageno", "pageSize" },
				new String[] { CommonStatuc.clubid,
						CommonStatuc.mobile, tb_map.get(bu_Name).toString(), CommonTools.ObjectToString(pageno),
						CommonTools.ObjectToString(pageSize) });
		
		// The footer doubles as the in-flight marker: while it is attached onScrollStateChanged
		// loads nothing more, and the list task removes it when it finishes.
		listView_data.addFooterView(footView);

		new WorkPlanListReqTask().execute(new String[] { param });
	}

	/**
	 * 设置自定义Title、左右按钮及日期按钮，并请求日期数据
	 */
	@SuppressLint("InflateParams")
	public void setWindowTheme() {

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 更改ContextView
		setContentView(R.layout.workplan_list_layout);
		// 修改自定义title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);
		// title文字
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(R.string.theme_WorkPlan_List);

		// left button
		Button but_return = (Button) findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);

		// right button
		Button but_Next = (Button) findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttAdd);
		but_Next.setOnClickListener(this);
		
		// 后天
		tb_DayAfterTomorrow = (TextButton) findViewById(R.id.but_DayAfterTomorrow);
		tb_DayAfterTomorrow.setOnClickListener(this);
		// 明天
		tb_Tomorrow = (TextButton) findViewById(R.id.but_Tomorrow);
		tb_Tomorrow.setOnClickListener(this);
		// 今天
		tb_Today = (TextButton) findViewById(R.id.but_Today);
		tb_Today.setOnClickListener(this);
		
		// Today starts highlighted to match the selection that WorkPlanDateReqTask makes when the
		// dates arrive.
		tb_Today.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_Today.setTextColor(getResources().getColor(R.color.color_Red));
		// 昨天
		tb_Yesterday = (TextButton) findViewById(R.id.but_Yesterday);
		tb_Yesterday.setOnClickListener(this);
		
		param = CommonTools.getRequestUrl(but_url, new String[] { "clubid","mobile" }, new String[] {
				CommonStatuc.clubid,CommonStatuc.mobile});
		
		// Although getView has not yet run, onPostExecute is delivered on the main thread only
		// after onCreate returns, so listView_data and adapte exist by then.
		new WorkPlanDateReqTask().execute(new String[] { param });
		
		// Shared static target of the detail screen's Return button, so that button comes back
		// here.
		CommonStatuc.returnClass = WorkPlanListActivity.class;

	}

	/**
	 * 获取页面布局
	 */
	@SuppressLint("InflateParams")
	public void getView() {
		listView_data = (ListView) findViewById(R.id.listView_data);
		adapte = new WorkLogListAdapte();

		messageString = getIntent().getStringExtra("message");

		// Inflated once and reused for every load, so it can be added and removed by reference.
		footView = getLayoutInflater().inflate(R.layout.system_footer, null);

		listView_data.setOnItemClickListener(this);
		listView_data.setOnScrollListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:// left return button
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 5000);
			break;
		case R.id.system_Next:// right next button
			intent = new Intent(this, WorkPlanAddActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 5001);
			break;
		case R.id.but_Yesterday:// 昨天
			bu_Name = "Yesterday";
			// Every day case follows the same steps: grey all buttons, highlight the chosen one,
			// then start again from page 1 with a fresh list.
			setTextButton();
			
			tb_Yesterday.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
			tb_Yesterday.setTextColor(getResources().getColor(R.color.color_Red));
			
			pageno=1;
			// A new list rather than clear(): a page still in flight for the old day holds the old
			// list and is dropped when it returns.
			total = new ArrayList<>();
			adapte.bindData(total);
			// Does nothing until the date request has filled tb_map.
			requestData();
			
			break;
		case R.id.but_Today:// 今天
			bu_Name = "Today";
			setTextButton();
			
			tb_Today.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
			tb_Today.setTextColor(getResources().getColor(R.color.color_Red));
			
			pageno=1;
			total = new ArrayList<>();
			adapte.bindData(total);
			requestData();
			break;
		case R.id.but_Tomorrow:// 明天
			bu_Name = "Tomorrow";
			setTextButton();
			
			tb_Tomorrow.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
			tb_Tomorrow.setTextColor(getResources().getColor(R.color.color_Red));
			
			pageno=1;
			total = new ArrayList<>();
			adapte.bindData(total);
			requestData();
			break;
		case R.id.but_DayAfterTomorrow:// 后天
			bu_Name = "DayAfterTomorrow";
			setTextButton();
			
			tb_DayAfterTomorrow.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
			tb_DayAfterTomorrow.setTextColor(getResources().getColor(R.color.color_Red));
			
			pageno=1;
			total = new ArrayList<>();
			adapte.bindData(total);
			requestData();
			break;

		}

	}

	/**
	 * Restores all four day buttons to the unselected grey background and blue text; callers then
	 * restyle the chosen button.
	 */
	public void setTextButton() {
		
		tb_Today.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_lightgrey_shape));
		tb_Today.setTextColor(getResources().getColor(R.color.color_Blue));
		tb_DayAfterTomorrow.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_lightgrey_shape));
		tb_DayAfterTomorrow.setTextColor(getResources().getColor(R.color.color_Blue));
		tb_Tomorrow.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_lightgrey_shape));
		tb_Tomorrow.setTextColor(getResources().getColor(R.color.color_Blue));
		tb_Yesterday.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_lightgrey_shape));
		tb_Yesterday.setTextColor(getResources().getColor(R.color.color_Blue));

	}
	
	/**
	 * Serves rows from the list last passed to bindData; getCount reads data.size(), so a list
	 * must be bound before the adapter is attached, which the list task does before setAdapter.
	 */
	public class WorkLogListAdapte extends BaseAdapter {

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

			// Ids are just positions, so they change when the list is rebuilt.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			// Recycled rows are reused and only refilled, so every column must be set on each
			// call.
			if (convertView == null) {

				view = LayoutInflater.from(WorkPlanListActivity.this).inflate(
						R.layout.list_item4, null);

			} else {

				view = convertView;

			}

			// Each row is a map from the list response; the four columns show Cname, CodeName,
			// BeginTime and Tel, sized through CommonView with weights of 1.0, 1.0, 1.5 and 2.0.
			Map<String, Object> map = (Map<String, Object>) data.get(position);

			TextView tv_Column1 = (TextView) view
					.findViewById(R.id.text_Column1);
			CommonView.setViewSizeWeight(tv_Column1, 60, 1.0f);

			TextView tv_Column2 = (TextView) view.findViewById(R.id.text_Column2);
			CommonView.setViewSizeWeight(tv_Column2, 60, 1.0f);
			
			TextView tv_Column3 = (TextView) view
					.findViewById(R.id.text_Column3);
			CommonView.setViewSizeWeight(tv_Column3, 60, 1.5f);
			
			TextView tv_Column4 = (TextView) view
					.findViewById(R.id.text_Column4);
			CommonView.setViewSizeWeight(tv_Column4, 60, 2.0f);

			tv_Column1.setText(map.get("Cname").toString());
			
			tv_Column2.setText(map.get("CodeName").toString());
			
			tv_Column3.setText(map.get("BeginTime").toString());
			
			tv_Column4.setText(map.get("Tel").toString());

			return view;
		}

	}

	/**
	 * ListView Item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading footer row below the data rows holds no plan.
		if (position >= adapte.getCount()) return;

		// RowId becomes the detail screen's "message" extra, which that screen sends as "sid".
		Map<String, Object> map = (Map<String, Object>) adapte
				.getItem(position);

		intent = new Intent(this, WorkPlanDetailActivity.class);
		intent.putExtra("message", CommonTools.ObjectToString(map.get("RowId")));

		startActivityForResult(intent, 5002);

	}

	/**
	 * 列表滚动停止且到底时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads the next page only when the list comes to rest with its last item in view, as set
		// in onScroll, and no request is still running, as the footer shows.
		if (is_divpage && scrollState == SCROLL_STATE_IDLE && listView_data.getFooterViewsCount() == 0) {
			
			requestData();
			
		}

	}

	/**
	 * True when the last visible position reaches the count: first item 10 plus 5 visible against
	 * 15 rows means the end is shown; an empty list, 0 plus 0 against 0, also counts.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否有加载数据
		is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount) ? true
				: false;
	}

	/**
	 * Fetches one page of plans for the request URL and merges it into total on the UI thread.
	 */
	class WorkPlanListReqTask extends
			AsyncTask<String, View, List<Object>> {

		// The list shown when the request went out. A day button replaces total, so a page that
		// comes back after a switch belongs to the old day and is dropped.
		private final List<Object> list = total;

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			// An empty or failed page leaves pageno unchanged, so the next scroll to the bottom
			// asks for the same page again; a page for a day no longer selected is discarded.
			if (result != null && result.size() > 0 && list == total) {
				
				total.addAll(result);
				
				adapte.bindData(total);
				
				// On a day's first page the adapter is attached, again after each day switch;
				// later pages only notify it.
				if (pageno==1) {
					
					listView_data.setAdapter(adapte);
					
				}
				adapte.notifyDataSetChanged();
				
				pageno++;
			}
			
			// The footer is removed whether the page succeeded or not, so a later scroll can start
			// the next attempt.
			if (listView_data.getFooterViewsCount() > 0) {
				
				listView_data.removeFooterView(footView);
				
			}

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

			// Only a code of "4000" yields rows; they are read from the "tasklabel" entry inside
			// "data", and otherwise null is returned.
			if (CommonTools.JsonToValue(jsonString, "code").equals(
					"4000")) {

				sendList = CommonTools.JsonToList(
						CommonTools.JsonToValue(jsonString, "data"),
						"tasklabel");

			}

			return sendList;
		}

	}

	/**
	 * Fetches the dates behind the four day buttons; until it succeeds tb_map stays null and
	 * neither the list nor the day buttons load anything.
	 */
	class WorkPlanDateReqTask extends
			AsyncTask<String, View, Map<String, Object>> {

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null && result.size()>0) {
				
				// Each label drops the first five characters and turns "-" into 月, so a value
				// shaped like yyyy-MM-dd shows as MM月dd.
				tb_DayAfterTomorrow.setTextViewText(CommonTools.ObjectToString(result.get("DayAfterTomorrow")).substring(5, result.get("DayAfterTomorrow").toString().length()).replace("-", "月"));
				tb_Tomorrow.setTextViewText(CommonTools.ObjectToString(result.get("Tomorrow")).substring(5, result.get("Tomorrow").toString().length()).replace("-", "月"));
				tb_Today.setTextViewText(CommonTools.ObjectToString(result.get("Today")).substring(5, result.get("Today").toString().length()).replace("-", "月"));
				tb_Yesterday.setTextViewText(CommonTools.ObjectToString(result.get("Yesterday")).substring(5, result.get("Yesterday").toString().length()).replace("-", "月"));
				
				// Storing the map and picking Today lets requestData pass its guard and load the
				// first page.
				tb_map = result;
				bu_Name = "Today";
				requestData();
			}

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
		protected Map<String, Object> doInBackground(String... params) {

			String jsonString = CommonRequest.sendPostMethod(params[0]);

			Map<String, Object> map = CommonTools.JsonToMap(jsonString);

			Map<String, Object> sendMap = null;

			// Same success check as the detail request: data is parsed only for the String code
			// "4000".
			if (map != null && "4000".equals(map.get("code"))) {

				sendMap = CommonTools.JsonToMap(map.get("data"));

			}

			return sendMap;
		}

	}

}
