/*
 * Collects one work-log entry from seven input fields, checks that the four count fields hold
 * numbers, and posts all seven fields, plus the club and mobile values from CommonStatuc, to the
 * "ara_sellWorkLogAdd" endpoint. onCreate must run setWindowTheme before getWindowView, because
 * the fields can only be found once the content view is set. Pressing save runs the checks in
 * onClick. Then requestData builds the request and hands it to WorkLogAddReqTask, which posts off
 * the main thread and reacts on the main thread. The "message" extra received at start is passed
 * on unchanged to whichever screen opens next.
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
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;

import java.util.Map;

public class WorkLogAddActivity extends Activity implements
		OnClickListener {
	private String url = "ara_sellWorkLogAdd";
	private String param = "";
	/**
	 * Kept only to forward as the "message" extra; it is null if the starting intent carried none.
	 */
	private String messageString ;
	private EditText ev_Generali,ev_TelQty,ev_ComeQty,ev_BargainQty,ev_experience,ev_harvest,ev_issue;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
	}

	public void setWindowTheme() {
		// The custom title feature has to be requested before setContentView, or the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.worklog_add_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);
		
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.theme_WorkLog_Add);

		Button but_return = (Button) this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);

		Button but_Save = (Button) this.findViewById(R.id.system_Next);
		but_Save.setText(R.string.System_Button_buttSave);
		but_Save.setOnClickListener(this);
		
		messageString = getIntent().getStringExtra("message");
	}
	
	public void getWindowView() {
		ev_Generali = (EditText)findViewById(R.id.ev_Generali);
		ev_TelQty = (EditText)findViewById(R.id.ev_TelQty);
		ev_ComeQty = (EditText)findViewById(R.id.ev_ComeQty);
		ev_BargainQty = (EditText)findViewById(R.id.ev_BargainQty);
		ev_experience = (EditText)findViewById(R.id.ev_experience);
		ev_harvest = (EditText)findViewById(R.id.ev_harvest);
		ev_issue = (EditText)findViewById(R.id.ev_issue);
	}

	/**
	 * Values pair with the parameter names by position, so both arrays must keep the same order
	 * and length; the three free-text fields are sent without any check.
	 */
	public void requestData(){
		param = CommonTools.getRequestUrl(url, new String[]{
				"clubid","mobile","generaliQty","telQty","comeQty","bargainQty","experience","harvest","issue"
			}, new String[]{
				CommonStatuc.clubid,CommonStatuc.mobile,CommonTools.getEditTextData(ev_Generali),CommonTools.getEditTextData(ev_TelQty),CommonTools.getEditTextData(ev_ComeQty),
				CommonTools.getEditTextData(ev_BargainQty),CommonTools.getEditTextData(ev_experience),
				CommonTools.getEditTextData(ev_harvest),CommonTools.getEditTextData(ev_issue)
			});
		new WorkLogAddReqTask().execute(new String[]{param});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Goes back to whatever class CommonStatuc.returnClass holds; WorkLogListActivity sets it
		// to itself when it builds its title.
		case R.id.system_Return:
			intent = new Intent(this,CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 4200);
			break;
		case R.id.system_Next:

			// The checks run in field order and stop at the first failure, so at most one field
			// shows an error per press and nothing is sent until all four pass; e.g. if
			// ev_Generali passes and ev_TelQty fails, only ev_TelQty is marked and ev_ComeQty is
			// not checked.
			if(!CommonTools.checkNumber(CommonTools.getEditTextData(ev_Generali)))
				ev_Generali.setError(CommonTools.EditError("外围推广资料有误,请重新输入!"));
			else if(!CommonTools.checkNumber(CommonTools.getEditTextData(ev_TelQty)))
				ev_TelQty.setError(CommonTools.EditError("电话数资料有误,请重新输入!"));
			else if(!CommonTools.checkNumber(CommonTools.getEditTextData(ev_ComeQty)))
				ev_ComeQty.setError(CommonTools.EditError("来访数量资料有误,请重新输入!"));
			else if(!CommonTools.checkNumber(CommonTools.getEditTextData(ev_BargainQty)))
				ev_BargainQty.setError(CommonTools.EditError("成交业绩资料有误,请重新输入!"));
			else
				requestData();
			break;
		default:
			break;
		}
	}
	
	class WorkLogAddReqTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Runs on a background thread; the parsed map is handed to onPostExecute on the main
			// thread.
			String resultJson = CommonRequest.sendPostMethod(params[0]);
			return CommonTools.JsonToMap(resultJson);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null map is reported with the fixed code "5000" and an empty description.
			if(result!=null){

				// Only code "4000" opens a new WorkLogListActivity after the message; any other
				// code just shows the returned code and description and leaves the form as typed.
				if(result.get("code").equals("4000")){
					CommonTools.showCodeMessage(WorkLogAddActivity.this, result.get("code").toString(),
							result.get("desc").toString());
					intent = new Intent(WorkLogAddActivity.this,WorkLogListActivity.class);
					intent.putExtra("message", messageString);
					startActivityForResult(intent, 4201);
				}else{
					CommonTools.showCodeMessage(WorkLogAddActivity.this, result.get("code").toString(), result.get("desc").toString());
				}
				
			}
			else
				CommonTools.showCodeMessage(WorkLogAddActivity.this, "5000", "");
		}
	}
}
