/*
 * A form for adding a work plan. It shows a custom title with return and save buttons, prefills
 * today's date, and offers five fixed plan contents in a spinner. On save it posts all fields plus
 * CommonStatuc's club id and mobile in the background. The "message" extra it was opened with is
 * kept and forwarded to whichever screen it opens next. Every reply shows its code message, and a
 * reply code of "4000" also opens the work plan list.
 */
package com.valvanix.sale.workplan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.common.utils.CommonView;
import com.valvanix.sale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新增工作计划
 */
public class WorkPlanAddActivity extends Activity implements
		OnClickListener {
	/**
	 * This is the server action name; requestData expands it into the full request with
	 * getRequestUrl.
	 */
	private String url = "ara_SaleWorkPlanAdd";
	private String param = "";
	/**
	 * This holds the opening intent's "message" extra, handed on unchanged to the return screen
	 * and the list screen. It is null if the intent carried no such extra.
	 */
	private String messageString;
	private EditText et_WorkDate, tv_BeginTime, tv_Cname, tv_Tel, tv_Remark;
	private Spinner sp_CodeName;
	private List<String> codeNameList;	//计划内容List
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
	}

	public void setWindowTheme() {
		// This must come before setContentView; setFeatureInt then installs system_title as the
		// title bar.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.workplan_add_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.system_title);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.theme_WorkPlan_Add);

		Button but_return = (Button) this.findViewById(R.id.system_Return);
		// The return button keeps its layout text; only the next button is relabelled with the
		// save string.
		but_return.setOnClickListener(this);

		Button but_Save = (Button) this.findViewById(R.id.system_Next);
		but_Save.setText(R.string.System_Button_buttSave);
		but_Save.setOnClickListener(this);

		messageString = getIntent().getStringExtra("message");
	}

	public void getWindowView() {
		et_WorkDate = (EditText) findViewById(R.id.et_WorkDate);
		// The default work date is today in yyyy-MM-dd form. The field is a plain EditText, so the
		// user may type any text there.
		et_WorkDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(CommonTools.getSystemDate()));
		tv_BeginTime = (EditText) findViewById(R.id.tv_BeginTime);
		tv_Cname = (EditText) findViewById(R.id.tv_Cname);
		tv_Tel = (EditText) findViewById(R.id.tv_Tel);
		tv_Remark = (EditText) findViewById(R.id.tv_Remark);
		sp_CodeName = (Spinner) findViewById(R.id.sp_CodeName);
		// The spinner shows the list in its order, so the first entry, 电话回访, is selected by
		// default.
		sp_CodeName.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, initCodeNameList()));
	}

	/**
	 * 初始化计划内容列表
	 */
	public List<String> initCodeNameList() {
		// Each call builds a new list and also keeps it in codeNameList.
		codeNameList = new ArrayList<String>();
		codeNameList.add("电话回访");
		codeNameList.add("来访接待");
		codeNameList.add("外场开发");
		codeNameList.add("会员跟进");
		codeNameList.add("其他");
		return codeNameList;
	}

	public void requestData() {
		// Eight keys are paired by position with eight values, and the spinner's selected text is
		// sent as codeName. The start time, tel and remark are sent even when empty.
		param = CommonTools.getRequestUrl(url, new String[]{
				"clubid", "mobile", "workDate", "beginTime", "cname", "tel", "codeName", "remark"
			}, new String[]{
				CommonStatuc.clubid, CommonStatuc.mobile, CommonTools.getEditTextData(et_WorkDate),
				CommonTools.getEditTextData(tv_BeginTime), CommonTools.getEditTextData(tv_Cname),
				CommonTools.getEditTextData(tv_Tel), CommonView.getSpinnerData(sp_CodeName),
				CommonTools.getEditTextData(tv_Remark)
			});
		new WorkPlanAddReqTask().execute(new String[]{param});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_Return:
			// Return starts a new instance of whatever class CommonStatuc.returnClass holds, with
			// request code 5100, and passes the message on.
			intent = new Intent(this, CommonStatuc.returnClass);
			intent.putExtra("message", messageString);
			startActivityForResult(intent, 5100);
			break;
		case R.id.system_Next:
			// Only the name field is required; every other field goes to the server unchecked.
			if (CommonTools.checkNull(CommonTools.getEditTextData(tv_Cname)))
				tv_Cname.setError(CommonTools.EditError("计划名称不能为空!"));
			else
				requestData();
			break;
		default:
			break;
		}
	}

	class WorkPlanAddReqTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// This runs off the main thread, and the reply is parsed to a map before returning.
			String resultJson = CommonRequest.sendPostMethod(params[0]);
			return CommonTools.JsonToMap(resultJson);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The message for the reply's code is shown whatever the code is; desc passes
				// through ObjectToString first.
				CommonTools.showCodeMessage(WorkPlanAddActivity.this, result.get("code").toString(),
						CommonTools.ObjectToString(result.get("desc")));
				// On "4000" the list screen opens with the same message and request code 5101, and
				// this screen is not finished.
				if (result.get("code").equals("4000")) {
					intent = new Intent(WorkPlanAddActivity.this, WorkPlanListActivity.class);
					intent.putExtra("message", messageString);
					startActivityForResult(intent, 5101);
				}
			} else
				CommonTools.showCodeMessage(WorkPlanAddActivity.this, "5000", "");
		}
	}
}
