/*
 * Shows one stored work log read-only. The "message" extra received at start is sent as the "sid"
 * parameter, with the club and mobile values, to the "ara_sellWorkLogData" endpoint, and the
 * returned fields fill seven text views. onCreate sets the content view, then finds the views,
 * then starts the request, so the views exist before WorkLogDetailReqTask writes to them. The
 * return button is the only button given a listener.
 */
package com.valvanix.sale.worklog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;

import java.util.Map;

public class WorkLogDetailActivity extends Activity implements
		OnClickListener {
	private String url = "ara_sellWorkLogData";
	private String param = "";
	/**
	 * When opened from the list this holds the tapped row's rowId, and the same value is passed
	 * back as "message" on return.
	 */
	private String messageString ;
	private Intent intent;
	
	private TextView tv_Generali,tv_TelQty,tv_ComeQty,tv_BargainQty,tv_experience,tv_harvest,tv_issue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
		requestData();
	}

	public void getWindowView() {
		tv_Generali = (TextView)findViewById(R.id.tv_Generali);
		tv_TelQty = (TextView)findViewById(R.id.tv_TelQty);
		tv_ComeQty = (TextView)findViewById(R.id.tv_ComeQty);
		tv_BargainQty = (TextView)findViewById(R.id.tv_BargainQty);
		tv_experience = (TextView)findViewById(R.id.tv_experience);
		tv_harvest = (TextView)findViewById(R.id.tv_harvest);
		tv_issue = (TextView)findViewById(R.id.tv_issue);
	}
	
	public void setWindowTheme() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.worklog_detail_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.theme_WorkLog_Detail);

		Button but_return = (Button) this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);

		Button but_Save = (Button) this.findViewById(R.id.system_Next);
		// This second title button is only relabelled; with no listener its clicks never reach
		// onClick.
		but_Save.setText(R.string.System_Button_buttEmpty);
		
		messageString = getIntent().getStringExtra("message");
	}

	public void requestData(){
		param = CommonTools.getRequestUrl(
				url,
				new String[] { "clubid","mobile","sid" },
				new String[] { CommonStatuc.clubid,CommonStatuc.mobile,CommonTools.ObjectToString(messageString)});
		new WorkLogDetailReqTask().execute(new String[] { param });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.system_Return:
			intent = new Intent(this,CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 4100);
			break;

		default:
			break;
		}
	}
	
	class WorkLogDetailReqTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String resultJson = CommonRequest.sendPostMethod(params[0]);
			Map<String, Object> resultMap = CommonTools.JsonToMap(resultJson);
			Map<String, Object> sendMap = null;
			// The inner "data" value is parsed only when the outer code is "4000"; a null outer
			// map or any other code yields null.
			if(resultMap != null && "4000".equals(resultMap.get("code"))){
				sendMap = CommonTools.JsonToMap(resultMap.get("data"));
			}
			return sendMap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// With a null result the text views keep what the layout gave them, and no message is
			// shown.
			if(result!=null){
				// These keys match, one for one, the parameter names WorkLogAddActivity sends when
				// a log is added.
				tv_Generali.setText(CommonTools.ObjectToString(result.get("generaliQty")));
				tv_TelQty.setText(CommonTools.ObjectToString(result.get("telQty")));
				tv_ComeQty.setText(CommonTools.ObjectToString(result.get("comeQty")));
				tv_BargainQty.setText(CommonTools.ObjectToString(result.get("bargainQty")));
				tv_experience.setText(CommonTools.ObjectToString(result.get("experience")));
				tv_harvest.setText(CommonTools.ObjectToString(result.get("harvest")));
				tv_issue.setText(CommonTools.ObjectToString(result.get("issue")));
			}
		}
	}
}
