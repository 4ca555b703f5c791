/*
 * Screen that lists and adds follow-up remarks for one intention member, whose card number arrives
 * in the "message" extra. onCreate runs setWindowTheme first because it reads messageString, then
 * getWindowView, then requestData. requestData sends clubid, deptno and the card number through
 * RemarkReqTask and puts the "remark" from the response's "data" into tv_list. Submitting a
 * non-empty remark runs UpdateRemarkReqTask; code "4000" reloads the list and clears the input,
 * any other result shows an error. Both requests store their URL in the shared param field.
 */
package com.valvanix.sale.intentionmember;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.common.utils.CommonView;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

public class IntentionMamberFollowMessageActivity extends Activity implements View.OnClickListener{
	private TextView tv_list;
	private EditText et_remark;
	private TextButton tb_req;
	private Intent intent;
	private String url = "ara_intentionMemberRemark";
	private String updateUrl = "ara_updateFollowMessage";
	private String param = "";
	private String messageString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
		// Must follow the other two calls, since it uses messageString and fills tv_list.
		requestData();
	}

	//设置窗口主题
	public void setWindowTheme() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.intention_mamber_follow_message_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(R.string.theme_intention_member_FollowInfor);
		
		Button but_return = (Button) findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);
		
		Button but_Next = (Button) findViewById(R.id.system_Next);
		//设置空按钮文字
		but_Next.setText(R.string.System_Button_buttEmpty);
		but_Next.setOnClickListener(this);
		//获取跳转过来的意向会员编号信息
		intent = getIntent();
		// Becomes the cardCno value of both requests; if the extra is absent this is null.
		messageString = intent.getStringExtra("message");
	}

	//获取窗口控件
	public void getWindowView() {
		tv_list = (TextView) findViewById(R.id.tv_list);
		//设置文本框的TextView可滚动
		tv_list.setMovementMethod(ScrollingMovementMethod.getInstance());
		
    	tb_req = (TextButton) findViewById(R.id.tb_req);
    	//设置提交按钮赋值为“提交”
    	tb_req.setTextViewText("提交");
    	//设置提交按钮背景
    	tb_req.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
    	tb_req.setOnClickListener(this);
    	//设置按钮文字颜色
    	tb_req.setTextColor(getResources().getColor(R.color.color_Red));
    	et_remark = (EditText) findViewById(R.id.et_remark);
	}

	//拼接请求连接
	public void requestData() {
		String[] param_name = {"clubid","deptno","cardCno"};
		String[] param_value = {CommonStatuc.clubid,CommonStatuc.deptno,messageString};
		param = CommonTools.getRequestUrl(url, param_name, param_value);
		RemarkReqTask remarkReqTask = new RemarkReqTask();
        remarkReqTask.execute(param);
	}

	//提交跟进情况信息url
	public void updateRequestData() {
		String[] param_name = {"clubid","deptno","cardCno","mobile","remark"};
		// The remark text is read at submit time, after onClick has checked that it is not empty.
		String[] param_value = {CommonStatuc.clubid,CommonStatuc.deptno,messageString,CommonStatuc.mobile,CommonView.getEditTextData(et_remark)};
		param = CommonTools.getRequestUrl(updateUrl, param_name, param_value);
		UpdateRemarkReqTask updateRemarkReqTask = new UpdateRemarkReqTask();
		updateRemarkReqTask.execute(param);
	}
	//点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:
			//点击返回时的处理事件
			intent = new Intent(IntentionMamberFollowMessageActivity.this,IntentionMemberDetailActivity.class);
			intent.putExtra("message", messageString);
			// Returning opens the detail screen again with the same member number instead of
			// finishing this one.
			startActivityForResult(intent, 2130);
			break;

		case R.id.tb_req:
			//提交按钮时的处理事件
			if (CommonTools.checkNull(CommonView.getEditTextData(et_remark))) {
				et_remark.setError(CommonTools.EditError("跟进情况不能为空!"));
			}else {
				updateRequestData();
			}
			break;
		}
	}

	//获取会员跟进情况数据异步任务
	class RemarkReqTask extends AsyncTask<String, View, Map<String, Object>> {

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null result means the fetch failed or did not return code "4000"; an empty map
			// leaves the previous text in place.
			if (result!=null) {
				if (result.size()>0) {
					tv_list.setText(result.get("remark").toString());
				}
			}
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String info = CommonRequest.sendPostMethod(params[0]);
			Map<String, Object>map = CommonTools.JsonToMap(info);
			Map<String, Object>sendMap = null;
			// The request counts as successful only when code equals the string "4000". If info
			// cannot be parsed, or has no "code" key, the task returns null.
			if (map != null && "4000".equals(map.get("code"))) {
				// The "data" value is parsed as JSON a second time, and its "remark" entry is what
				// onPostExecute displays.
				sendMap = CommonTools.JsonToMap(map.get("data"));
			}
			return sendMap;
		}
		
	}
	
	//提交更新会员跟进情况数据异步任务
	class UpdateRemarkReqTask extends AsyncTask<String, View, Map<String, Object>> {

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result!=null) {
				// Only the exact string "4000" counts as success; any other code is passed to
				// showCodeMessage together with the failure text.
				if (result.get("code").equals("4000")) {
					//更新成功后重新获取一下数据
					requestData();
					//置空数据
					et_remark.setText("");
				}else {
					CommonTools.showCodeMessage(IntentionMamberFollowMessageActivity.this, result.get("code").toString(),"更新失败!");
				}
			}else {
				// A null map, meaning there was no response or it could not be parsed, is reported
				// under code "5000".
				CommonTools.showCodeMessage(IntentionMamberFollowMessageActivity.this, "5000", "");
			}
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Unlike RemarkReqTask, the whole response map is returned and the code check is done
			// on the UI thread.
			String info = CommonRequest.sendPostMethod(params[0]);
			Map<String, Object>map = CommonTools.JsonToMap(info);
			return map;
		}
	}
}
