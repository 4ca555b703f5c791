/*
 * Shows one member's consumption records as a list that loads page by page, with tab buttons that
 * jump to the member's detail, entry and private-training screens. The member value arrives as the
 * "message" intent extra and is forwarded to every screen opened from here. requestData builds a
 * request from the shared club and dept values, the page size and pageNo, then attaches the footer
 * while MemberConsumeListTask runs. The task appends each non-empty page to total, advances pageNo
 * and removes the footer. Stopping a scroll at the bottom requests the next page only when no
 * footer is attached, so one request runs at a time.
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

/*
 *摘要：会员消费列表页面
 */
public class MemberConsumeListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private TextButton tb_member;
	private TextButton tb_entrance;
	private TextButton tb_Pt_inform;
	private TextButton tb_sales;

	private ListView listConsume;
	/**
	 * Bound to the same total list after every page, so it always shows every row loaded so far.
	 */
	private MemberConsumeListAdapte adapte;

	// 底部滚动试图
	private View footView;
	// 判断是否分页查询到最后页面
	private boolean is_divpage;

	private Intent intent;
	// 私教卡号
	private String messageString;
	/**
	 * Accumulates rows across pages and is never cleared, so each new page is appended after the
	 * earlier ones.
	 */
	private List<Object> total =new ArrayList<Object>();

	/**
	 * Next page to request; it starts at 1 and rises by one only after a non-empty page arrives,
	 * so an empty or failed page is requested again on the next scroll to the bottom.
	 */
	private int pageNo =1;
	private String url="ara_saleData";
	private String param="";
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 主题设计
		setWindowTheme();
		// 初始化窗体布局
		getWindowView();
		//请求数据
		requestData();
				
	}
	//请求分页数据
	public void requestData()
	{
		
		// Names and values are paired by position. For example, the first call sends pageno "1",
		// and after two non-empty pages it sends "3".
		param=CommonTools.getRequestUrl(url, new String[]{"clubid","cardCno","deptno","pageSize","pageno"}, 
				new String[]{CommonStatuc.clubid,messageString,CommonStatuc.deptno
				,CommonTools.ObjectToString(CommonStatuc.pageSize),CommonTools.ObjectToString(pageNo)});
		
		// The footer doubles as a busy flag: onScrollStateChanged starts no new request while it
		// is attached, and the task removes it when it finishes.
		listConsume.addFooterView(footView);
		new MemberConsumeListTask().execute(new String[]{param});
	}
	
	// 主题设置
	@SuppressLint("InflateParams")
	public void setWindowTheme() {
		// 启用自定义标题样式
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 显示布局
		this.setContentView(R.layout.visiting_member_consume_list);
		// 设置自定义标题样式
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);
		// //找控件
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.theme_visiting_MemberSales);

		// 返回
		Button but_return = (Button) this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);

		// 空按钮
		Button but_Empty = (Button) this.findViewById(R.id.system_Next);
		but_Empty.setText(R.string.System_Button_buttEmpty);
		
		// ------------------------------------------------
		listConsume = (ListView) findViewById(R.id.listConsume);
		adapte = new MemberConsumeListAdapte();
		// Read here, before requestData runs in onCreate, because the request and every outgoing
		// intent use this value.
		messageString = getIntent().getStringExtra("message");
		footView = getLayoutInflater().inflate(R.layout.system_footer, null);
		
	}

	// 实例控件
	@SuppressLint("InflateParams")
	public void getWindowView() {
		// 主菜单按钮
		/*
		 * 个人，入场，私教，消费
		 */
		tb_member = (TextButton) findViewById(R.id.tb_member);
		tb_member.setTextViewText("个人详情");
		tb_member.setOnClickListener(this);

		tb_entrance = (TextButton) findViewById(R.id.tb_entrance);
		tb_entrance.setTextViewText("入场记录");
		tb_entrance.setOnClickListener(this);

		tb_Pt_inform = (TextButton) findViewById(R.id.tb_Pt_inform);
		tb_Pt_inform.setTextViewText("私教信息");
		tb_Pt_inform.setOnClickListener(this);

		tb_sales = (TextButton) findViewById(R.id.tb_sales);
		tb_sales.setTextViewText("消费记录");
		// 设置背景色以及字体颜色
		tb_sales.setTextBackgroundColor(getResources().getDrawable(
				R.drawable.button_blue_shape));
		tb_sales.setTextColor(getResources().getColor(R.color.color_Red));
		
		// listview分页控件
		listConsume = (ListView) findViewById(R.id.listConsume);
		adapte = new MemberConsumeListAdapte();
		footView = getLayoutInflater().inflate(R.layout.system_footer, null);
		// Registering the scroll listener is what drives the loading of later pages.
		listConsume.setOnScrollListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:
			intent = new Intent(this, CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 1055);
			break;
		case R.id.tb_member:
			intent = new Intent(this, MemberDetailActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 1050);
			break;
		case R.id.tb_entrance:
			intent = new Intent(this, MemberEntryListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 1051);
			break;
		case R.id.tb_Pt_inform:
			intent = new Intent(this, MemberPTInformaListActivity.class);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 1052);
			break;
		default:
			break;
		}
	}

	// 滚动条
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//判断是否自动分页查询
		if (is_divpage && scrollState == SCROLL_STATE_IDLE && listConsume.getFooterViewsCount() == 0) {
			//分页查询数据
			requestData();
		}
	}
	//获取数据控制条目
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// True only when the last row, counting the footer, is visible. For example,
		// firstVisibleItem 5 plus visibleItemCount 5 equals totalItemCount 10 and sets it; with 4
		// visible it stays false. onScrollStateChanged then requests the next page once scrolling
		// goes idle.
		is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
	}
	
	// 会员数据
	//分页查询工作任务
	class MemberConsumeListTask extends
			AsyncTask<String, View, List<Object>> {

		// 获取数据之后把值传进来
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result from a non-"4000" code, or an empty page, leaves total, the adapter
			// and pageNo unchanged, but the footer is still removed below.
			if (result != null && result.size()>0) {
				total.addAll(result);
				// 调用 bindData 传进来数据
				adapte.bindData(total);
				// 如果当前页是第一页的话，就添加适配器
				if (pageNo == 1) 
					listConsume.setAdapter(adapte);
				// The adapter is attached only for the first page; later pages reuse it and
				// refresh through notifyDataSetChanged.
				adapte.notifyDataSetChanged();
				pageNo += 1;
			}
			// Removing the footer is what allows the next scroll to the bottom to start another
			// request.
			if (listConsume.getFooterViewsCount() > 0)
				listConsume.removeFooterView(footView);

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
			List<Object> sendList =null;
			// The rows are read from the "tasklabel" array inside "data" only when code is "4000";
			// otherwise null is returned and the list stays as it was.
			if (CommonTools.JsonToValue(jsonString, "code").equals("4000")) 
				sendList = CommonTools.JsonToList(CommonTools.JsonToValue(jsonString, "data"),"tasklabel");
			
			return sendList;

		}
	}
	
	
	// 会员列表适配器
	public class MemberConsumeListAdapte extends BaseAdapter {

		private List<Object> data;

		public void bindData(List<Object> data) {
			this.data = data;
		}

		@Override
		public int getCount() {

			// data is null until bindData runs, so the adapter must not be attached before that;
			// onPostExecute binds the list before calling setAdapter.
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Reuses convertView when the list supplies one and inflates member_consume_item only
			// for new rows.
			View view = null;
			// 如果convertView == null
			if (null == convertView) {
				view = LayoutInflater.from(MemberConsumeListActivity.this)
						.inflate(R.layout.member_consume_item, null);
			} else {
				view = convertView;
			}
			// Each row is a map read by the keys cname, qty1, price and total; a missing key makes
			// toString throw.
			final Map<String, Object> map = (Map<String, Object>) data
					.get(position);
			// 项目名称
			TextView textName = (TextView) view.findViewById(R.id.textName);
			textName.setText(map.get("cname").toString());
			// 数量
			TextView textQty = (TextView) view.findViewById(R.id.textQty);
			textQty.setText(map.get("qty1").toString());
			// 单价
			TextView textPrice =(TextView) view.findViewById(R.id.textPrice);
			textPrice.setText(map.get("price").toString());
			//总价
			TextView textTotal =(TextView) view.findViewById(R.id.textTotal);
			textTotal.setText(map.get("total").toString());
			
			return view;
		}
	}

}
