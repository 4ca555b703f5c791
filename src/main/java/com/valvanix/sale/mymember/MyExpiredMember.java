/*
 * Shows a paged list of expired members loaded from a server, with a tab back to the
 * current-member screen and rows that lead to a member detail screen. onCreate builds the
 * first-page request from the shared values in CommonStatuc, shows a loading footer and starts an
 * ExistiListTask; later pages are started by the scroll listener. Each task sends its request in
 * the background, and when it returns, it adds the rows to total, rebinds the adapter, increments
 * pageno and takes the footer away. The attached footer marks a request in progress, and the
 * scroll path waits until it is gone.
 */
package com.valvanix.sale.mymember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.member.MemberDetailActivity;
import com.valvanix.sale.utlis.MemberListAdapte;
import com.valvanix.sale.utlis.TextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExpiredMember extends Activity implements View.OnClickListener{
	// ListView成员列表
	private ListView memberListView;
	// 按钮Layout
	private LinearLayout linLayout;
	// 现有会员
	private TextButton tb_Existi;
	// 过期会员
	private TextButton tb_Expired;
	// 加载底图
	private View footView;
	// 是否可以分页
	private boolean is_divpage;

	// ListAdapte
	private MemberListAdapte adapte;
	
	/**
	 * One field shared by all three navigation paths below.
	 */
	private Intent intent;
	// 全部获取的数据
	private List<Object> total = new ArrayList<Object>();
	
	// 列表显示Key
	private String url = "ara_memberExceed";
	/**
	 * Request text for the next page, rebuilt with the current pageno before each fetch.
	 */
	private String param = "";
	// 当前加载页 
	private int pageno = 1;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//使用SystemTitle
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mymember_list_layout);
		//设置标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		TextView title = (TextView)this.findViewById(R.id.title);
		title.setText(R.string.theme_MyMember_Expired);
		
		//设置默认返回按钮
		Button but_return = (Button)this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);
		//处理右侧空按钮
		Button system_Next = (Button)this.findViewById(R.id.system_Next);
		system_Next.setText(R.string.System_Button_buttEmpty);
		
		// 处理按钮
		linLayout = (LinearLayout) this.findViewById(R.id.but_linearLayout);
		// 现有会员
		tb_Existi = (TextButton) linLayout.findViewById(R.id.tb_Existi);
		// 过期会员
		tb_Expired = (TextButton) linLayout.findViewById(R.id.tb_Expired);
		tb_Existi.setTextViewText("现有会员");
		tb_Expired.setTextViewText("过期会员");
		
		
		// 过期会员处理
		tb_Expired.setTextBackgroundColor(getResources().getDrawable(
				R.drawable.button_blue_shape));
		tb_Expired.setTextColor(getResources().getColor(R.color.color_Red));
		// Only the current-member tab is made clickable; the expired tab is styled as the active
		// one.
		tb_Existi.setOnClickListener(this);
		
		// 处理ListView返回处理
		memberListView = (ListView) this.findViewById(R.id.MemberListView);
		// 获取适配器
		adapte = new MemberListAdapte(this, R.layout.member_item);
		// Asks for page 1 of the list. Because pageno is raised only when rows arrive, a failed
		// fetch is retried on the same page.
		param = CommonTools.getRequestUrl(url, new String[] { "clubid",
				"mobile", "deptno", "pageSize", "pageno" }, new String[] {
				CommonStatuc.clubid, CommonStatuc.mobile, CommonStatuc.deptno,
				CommonTools.ObjectToString(CommonStatuc.pageSize),
				CommonTools.ObjectToString(pageno) });
		// Attaching the footer before the first fetch stops the scroll listener from starting a
		// duplicate request for page 1.
		footView = getLayoutInflater().inflate(R.layout.system_footer, null);
		memberListView.addFooterView(footView);
		new ExistiListTask().execute(param);
		memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Fetches the next page once scrolling settles with the last row on screen, unless the
			// footer shows that the last request has not returned.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && memberListView.getFooterViewsCount() == 0) {
					param = CommonTools.getRequestUrl(url, new String[] { "clubid",
						"mobile", "deptno", "pageSize", "pageno" }, new String[] {
						CommonStatuc.clubid, CommonStatuc.mobile, CommonStatuc.deptno,
						CommonTools.ObjectToString(CommonStatuc.pageSize),
						CommonTools.ObjectToString(pageno) });
					memberListView.addFooterView(footView);
					new ExistiListTask().execute(param);
				}
			}

			// For example, first row 10 with 8 visible and 18 items in total marks the bottom; the
			// footer row counts toward totalItemCount while attached.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//判断是否显示到底部
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loading footer row below the data rows holds no member.
				if (position >= adapte.getCount()) return;
				Map<String, Object> map = (Map<String, Object>) adapte.getItem(position);
				// Records this screen in the shared CommonStatuc.returnClass before the detail
				// screen starts.
				CommonStatuc.returnClass = MyExpiredMember.class;
				intent = new Intent(MyExpiredMember.this, MemberDetailActivity.class);
				// Passes the row's cno value as the message extra.
				intent.putExtra("message", map.get("cno").toString());
				startActivityForResult(intent,
						22002);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Return starts MainActivity with code 2200, and the current-member tab starts
		// MyExistiMember with 2201.
		switch (view.getId()) {
		//系统公用返回
		case R.id.system_Return:
			intent = new Intent(MyExpiredMember.this, MainActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 2200);
			break;
		case R.id.tb_Existi:
			intent = new Intent(MyExpiredMember.this, MyExistiMember.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 2201);
			break;
		}
		
	}

	class ExistiListTask extends AsyncTask<String, View, List<Object>> {

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			// A null or empty page changes neither total nor pageno, but the footer is still
			// removed so scrolling can try again.
			if (null != result && result.size() > 0) {
				total.addAll(result);
				// bindData receives the full accumulated list, not just the new page.
				adapte.bindData(total);
				// setAdapter runs once, on the first page that returns rows; later pages rely on
				// notifyDataSetChanged.
				if (pageno == 1) {
					memberListView.setAdapter(adapte);
				}
				adapte.notifyDataSetChanged();
				pageno++;
			}

			// Dropping the footer allows the scroll listener to request the next page.
			if (memberListView.getFooterViewsCount() > 0) {
				memberListView.removeFooterView(footView);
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
			// Executes on the task's worker thread with the request string passed to execute.
			String json = com.common.utils.CommonRequest
					.sendPostMethod(params[0]);
			Map<String, Object> map = CommonTools.JsonToMap(json);
			 List<Object> sendList = null;
			// Rows are parsed from the data field only when the response code equals "4000";
			// otherwise null is returned.
			if (map != null && "4000".equals(map.get("code"))) {
				sendList = CommonTools.JsonToList(map.get("data"),
						"tasklabel");
			}
			return sendList;
		}
	}
}
