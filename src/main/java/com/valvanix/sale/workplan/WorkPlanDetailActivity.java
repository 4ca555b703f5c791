/*
 * Shows the details of one work plan. onCreate first sets up the custom title and content view,
 * reading the plan id from the "message" extra. It then binds the six text views and posts a
 * background request for that id. When the task finishes on the UI thread it fills the views from
 * the returned data map. The Return button leaves for the screen stored in
 * CommonStatuc.returnClass.
 */
package com.valvanix.sale.workplan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;

import java.util.Map;

/**
 * 工作计划明细
 */
public class WorkPlanDetailActivity extends Activity implements View.OnClickListener {

	private TextView tv_WorkDate;// 工作日期
	private TextView tv_BeginTime;// 计划时间
	private TextView tv_Cname;// 计划名称
	private TextView tv_Tel;// 电话
	private TextView tv_CodeName; // 计划内容
	private TextView tv_Remark;// 备注
	
	private String messageString;
	private Intent intent;
	private String url = "ara_SaleWorkPlanData";
	private String param = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature inside setWindowTheme must run before any content is set, and
		// setWindowTheme also stores messageString, which requestData sends; so this call has to
		// come first.
		setWindowTheme();
		getWindowView();
		requestData();
	}
	
	/**
	 * 获取页面元素
	 */
	public void getWindowView() {
		tv_WorkDate = (TextView) findViewById(R.id.tv_WorkDate);
		tv_BeginTime = (TextView) findViewById(R.id.tv_BeginTime);
		tv_Cname = (TextView) findViewById(R.id.tv_Cname);
		tv_Tel = (TextView) findViewById(R.id.tv_Tel);
		tv_CodeName = (TextView) findViewById(R.id.tv_CodeName);
		tv_Remark = (TextView) findViewById(R.id.tv_Remark);

	}

	/**
	 * 设置自定义Title及左右按钮
	 */
	public void setWindowTheme() {

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 更改ContextView
		setContentView(R.layout.workplan_detail_layout);
		// 修改自定义title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);
		// title文字
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(R.string.theme_WorkPlan_Detail);
		// left button
		Button but_return = (Button) findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);
		// right button
		Button but_Next = (Button) findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttEmpty);
		messageString = getIntent().getStringExtra("message");
	}
    
	public void  requestData(){
		
		// Keys and values are paired by position, so "sid" carries the plan id taken from the
		// "message" extra; reordering one array without the other would mismatch the parameters.
		param = CommonTools.getRequestUrl(url, new String[] { "clubid",
		"mobile","sid" }, new String[] { CommonStatuc.clubid,
		CommonStatuc.mobile,CommonTools.ObjectToString(messageString)});
		
		new WorkPlanDetailReqTask().execute(new String[] { param });
	}
	/**
	 * Button Click
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:// left return button
			// WorkPlanListActivity sets returnClass to itself when it builds its title, so after
			// arriving from that list this goes back to it, carrying the message value along.
			intent = new Intent(this, CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 4100);
			break;
		}

	}


	/**
	 * 工作计划明细请求
	 */
	class WorkPlanDetailReqTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected Map<String,Object> doInBackground(String... params) {
			
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			
			Map<String, Object> map = CommonTools.JsonToMap(jsonString);
			
			Map<String, Object> sendMap = null;

			// Data is parsed only when the parsed code equals the String "4000"; any other code,
			// or a null map, yields null.
			if (map != null && "4000".equals(map.get("code"))) {
				
				sendMap = CommonTools.JsonToMap(map.get("data"));
				
			}
				
			return sendMap;
			
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			
			super.onPostExecute(result);
			
			// A null result leaves every view as the layout set it.
			if(result!=null){
				
				tv_WorkDate.setText(CommonTools.ObjectToString(result.get("WorkDate")));
				tv_BeginTime.setText(CommonTools.ObjectToString(result.get("BeginTime")));
				tv_Cname.setText(CommonTools.ObjectToString(result.get("Cname")));
				tv_Tel.setText(CommonTools.ObjectToString(result.get("Tel")));
				tv_CodeName.setText(CommonTools.ObjectToString(result.get("CodeName")));
				tv_Remark.setText(CommonTools.ObjectToString(result.get("Remark")));
			}

		}
	}
}
