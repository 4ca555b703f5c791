/*
 * Shows one intention member's follow-up details and saves changes to the follow level and the
 * next follow-up date range. onCreate sets the layout and custom title, binds the views, then
 * posts a detail request keyed by the "message" extra. The background task's result fills the text
 * views, check boxes and spinner, and only then builds the two date pickers. Picking a date, or
 * changing the level after the spinner's first callback, builds an update request from the current
 * level and both date texts and posts it on a second task, which shows a message for codes 4001 to
 * 4003 or for no reply. The title buttons open the return screen or the follow-message screen,
 * passing the same "message" value on.
 */
package com.valvanix.sale.intentionmember;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for the two date texts and both title buttons, and as the spinner's
 * item listener, so onClick and onItemSelected each handle several sources.
 */
public class IntentionMemberDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Action names passed to CommonTools.getRequestUrl: url fetches the details and updateUrl
	 * saves the level and dates.
	 */
	private String url = "ara_intentionMemberData";
	private String updateUrl = "ara_updateIntentionMember";
	/**
	 * Holds the last request string built; requestData and requestUpdateData each overwrite it
	 * before starting their task.
	 */
	private String param = "";
	
	/**
	 * Starts as the launching intent and is later replaced by the outgoing intent in onClick.
	 */
	private Intent intent;
	/**
	 * The "message" extra, sent as cardCno in both requests and passed unchanged to whichever
	 * screen the title buttons open.
	 */
	private String messageString;
	
	private TextView tv_name;//姓名
	private TextView tv_sex;//性别
	private TextView tv_intentStyle;//意向类型
	private TextView tv_tel;//联系电话
	private TextView tv_isSport;
	private TextView tv_islj;
	private TextView tv_isFJ;
	private CheckBox cb_ys;
	private CheckBox cb_yy;
	private CheckBox cb_ds;
	private CheckBox cb_ql;
	private CheckBox cb_qt;
	private CheckBox cb_zj;
	private CheckBox cb_jz;
	private CheckBox cb_ssxt;
	private CheckBox cb_stjk;
	private CheckBox cb_yj;
	private CheckBox cb_dgdc;
	private CheckBox cb_wd;
	private CheckBox cb_jzc;
	private CheckBox cb_yyc;
	
	private CheckBox cb_am;//上午
	private CheckBox cb_pm;//下午
	private CheckBox cb_bm;
	private CheckBox cb_ws;
	private CheckBox cb_gzm;
	private CheckBox cb_jtsd;
	private CheckBox cb_jj;
	private CheckBox cb_js;
	
	private TextView tv_NextBtime;//下次跟进开始日期
	private TextView tv_NextEtime;//下次跟进结束日期
	private Spinner sp_level;//意向级别
	//日期对话框
	private DatePickerDialog nextBtimePickerDialog;
	private DatePickerDialog nextEtimePickerDialog;
	
	//意向级别
	private ArrayAdapter<String> levelAdapter;
	/**
	 * Maps each spinner label to the code sent as followLeave, such as "B级" to "B".
	 */
	private Map<String,String> levelMap;
	/**
	 * Labels in spinner order; onItemSelected reads a position back through this list, so it must
	 * match the adapter's order.
	 */
	private List<String> list;
	
	/**
	 * Turns a "0" or "1" flag from the detail reply into a check state.
	 */
	private Map<String,Boolean> checkBoxMap;
	
	//初始化checkBox数据
	public void initCheckBoxMap(){
		// Only "0" and "1" have entries, so each check box flag in the reply must be one of them;
		// any other string gives null, which setChecked cannot unbox.
		checkBoxMap = new HashMap<String, Boolean>();
		checkBoxMap.put("0", false);
		checkBoxMap.put("1", true);
	}
	
	/**
	 * The order matters: setWindowTheme sets the content view that getWindowView searches, and
	 * getWindowView fills levelMap before any update can read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主题形式
		setWindowTheme();
		//获取窗体对象
		getWindowView();
		//初始化checkbox数据
		initCheckBoxMap();
		//初始化请求数据
		requestData();
	}
	
	//获取窗体对象
	public void getWindowView(){
		// Only the two date texts and the spinner get listeners here; the check boxes have none,
		// so toggling one sends nothing.
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_intentStyle = (TextView) findViewById(R.id.tv_intentStyle);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_NextBtime = (TextView) findViewById(R.id.tv_NextBtime);
		tv_NextBtime.setOnClickListener(this);
		tv_NextEtime = (TextView) findViewById(R.id.tv_NextEtime);
		tv_NextEtime.setOnClickListener(this);
		tv_isSport = (TextView) findViewById(R.id.tv_isSport);
		tv_isFJ = (TextView) findViewById(R.id.tv_isFJ);
		tv_islj = (TextView) findViewById(R.id.tv_islj);
		cb_ys = (CheckBox) findViewById(R.id.cb_ys);
		cb_yy = (CheckBox) findViewById(R.id.cb_yy);
		cb_ds = (CheckBox) findViewById(R.id.cb_ds);
		cb_ql = (CheckBox) findViewById(R.id.cb_ql);
		cb_qt = (CheckBox) findViewById(R.id.cb_qt);
		cb_zj = (CheckBox) findViewById(R.id.cb_zj);
		cb_jz = (CheckBox) findViewById(R.id.cb_jz);
		cb_ssxt = (CheckBox) findViewById(R.id.cb_ssxt);
		cb_stjk = (CheckBox) findViewById(R.id.cb_stjk);
		cb_yj = (CheckBox) findViewById(R.id.cb_yj);
		cb_dgdc = (CheckBox) findViewById(R.id.cb_dgdc);
		cb_wd = (CheckBox) findViewById(R.id.cb_wd);
		cb_jzc = (CheckBox) findViewById(R.id.cb_jzc);
		cb_yyc = (CheckBox) findViewById(R.id.cb_yyc);
		
		cb_am = (CheckBox) findViewById(R.id.cb_am);
		cb_pm = (CheckBox) findViewById(R.id.cb_pm);
		cb_bm = (CheckBox) findViewById(R.id.cb_bm);
		cb_ws = (CheckBox) findViewById(R.id.cb_ws);
		cb_gzm = (CheckBox) findViewById(R.id.cb_gzm);
		cb_jtsd = (CheckBox) findViewById(R.id.cb_jtsd);
		cb_jj = (CheckBox) findViewById(R.id.cb_jj);
		cb_js = (CheckBox) findViewById(R.id.cb_js);
		//级别
		levelAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,getLevelData());
		// getLevelData has already run as the adapter's argument, so levelMap and list exist
		// before the spinner can report a selection.
		sp_level = (Spinner) findViewById(R.id.sp_level);
		sp_level.setAdapter(levelAdapter);
		sp_level.setOnItemSelectedListener(this);
	}
	
	/**
	 * 下次跟进开始日期
	 * @param _date
	 */
	public void setNextBtimeDate(String _date,int id){
		if (CommonTools.checkNull(_date)) {
			_date = CommonTools.getSystemDateToString();
		}
		// An empty date falls back to today's date. The "MM" value, counted from 1, is passed less
		// one as the picker month, which DatePickerDialog counts from 0, while onDateSet adds 1
		// back when it writes the text.
		int li_year = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "yyyy");
		int li_month = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "MM") - 1;
		int li_day = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "dd");
		nextBtimePickerDialog = new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view,
							int year, int monthOfYear, int dayOfMonth){
						// The month is written back one higher and without zero padding, so
						// monthOfYear 2 and dayOfMonth 7 give a text ending "-3-7"; that text is
						// what requestUpdateData sends as nextBtime, and the update goes out as
						// soon as the date is set.
						tv_NextBtime.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth));
						//更新数据
						requestUpdateData();
					}
				}, li_year, li_month, li_day);
	}
	/**
	 * 下次跟进结束日期
	 * @param _date
	 */
	public void setNextEtimeDate(String _date,int id){
		if (CommonTools.checkNull(_date)) {
			_date = CommonTools.getSystemDateToString();
		}
		// Same conversion as the start date, so an "MM" of 12 becomes picker month 11.
		int li_year = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "yyyy");
		int li_month = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "MM") - 1;
		int li_day = CommonTools.getDateYMDHMS(CommonTools
				.ObjectToDate(_date), "dd");
		nextEtimePickerDialog = new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view,
							int year, int monthOfYear, int dayOfMonth){
						// Written in the same format and sent together with the current start
						// date; the 4003 reply handled below reports a start date after the end
						// date.
						tv_NextEtime.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth));
						//更新数据
						requestUpdateData();
					}
				}, li_year, li_month, li_day);
	}
	
	//设置窗体主题
		public void setWindowTheme(){
			//加载窗体
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			// Android requires requestWindowFeature before setContentView and setFeatureInt after
			// it for a custom title, so these three steps keep this order.
			setContentView(R.layout.intention_mamber_details_layout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
			
			//设置窗体标题
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(R.string.theme_intention_member_FollowInfor);
			//返回按钮
			Button but_return = (Button) findViewById(R.id.system_Return);
			// Both title buttons route through onClick, which tells them apart by view id.
			but_return.setOnClickListener(this);
			//功能按钮
			Button but_Next = (Button) findViewById(R.id.system_Next);
			but_Next.setText(R.string.System_Button_buttFollow);
			but_Next.setOnClickListener(this);
			
			//获取intent对象
			intent = getIntent();
			//获取acttivity直接跳转对象的值
			messageString = intent.getStringExtra("message");
		}
		
		/**
		 * 请求意向会员详细资料
		 */
		public void requestData(){
			// Sends clubid and deptno from CommonStatuc, with the member key from the extra as
			// cardCno.
			param = CommonTools.getRequestUrl(url, new String[]{"clubid","cardCno","deptno"}, new String[]{CommonStatuc.clubid,CommonTools.ObjectToString(messageString),CommonStatuc.deptno});
			new IntentionMemberDetailReqTask().execute(new String[]{param});
		}
		
		/**
		 * 请求修改意向会员资料
		 */
		public void requestUpdateData(){
			// Posts the full follow state each time rather than only the changed field: the
			// selected level's code, both date texts as they now read, and CommonStatuc.mobile.
			// Until onItemSelected stores a label, selectLevel is "" and levelMap.get returns null
			// for followLeave.
			param = CommonTools.getRequestUrl(updateUrl, new String[]{"clubid","cardCno","deptno","mobile","followLeave","nextBtime","nextEtime"}, new String[]{CommonStatuc.clubid,CommonTools.ObjectToString(messageString),CommonStatuc.deptno,CommonStatuc.mobile,levelMap.get(selectLevel),tv_NextBtime.getText().toString(),tv_NextEtime.getText().toString()});
			new UpdateIntentionMemberReqTask().execute(new String[]{param});
		}
		
		/**
		 * 请求会籍详细资料
		 *
		 */
		class IntentionMemberDetailReqTask extends AsyncTask<String, Void, Map<String,Object>>{
			/**
			 * Runs off the UI thread and only sends and parses; the views are touched only in
			 * onPostExecute, which runs on the UI thread.
			 */
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				//发送请求
				String jsonString = CommonRequest.sendPostMethod(params[0]);
				//解析请求
				Map<String,Object> map = CommonTools.JsonToMap(jsonString);
				Map<String,Object> sendMap = null;
				// Only code "4000" unwraps "data". Any other code returns null, and onPostExecute
				// then leaves the views untouched, as it does for no reply or one without "code".
				if (map != null && "4000".equals(map.get("code"))) {
					sendMap = CommonTools.JsonToMap(map.get("data"));
				}
				return sendMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null) {
					tv_name.setText(CommonTools.ObjectToString(result.get("cname")));
					tv_sex.setText(CommonTools.ObjectToString(result.get("sex")));
					tv_intentStyle.setText(CommonTools.ObjectToString(result.get("intentStyle")));
					tv_tel.setText(CommonTools.ObjectToString(result.get("tel")));
					// Matches followLeave against the spinner labels such as "A级", not against the
					// codes in levelMap; with no match the selection stays where it is.
					setSpinnerItemSelectedByValue(sp_level,CommonTools.ObjectToString(result.get("followLeave")));
					tv_NextBtime.setText(CommonTools.ObjectToString(result.get("NextBtime")));
					// The picker can only be built after the text is set, because it reads its
					// starting date from that text. Until this runs, nextBtimePickerDialog is null
					// and a tap on tv_NextBtime does nothing.
					setNextBtimeDate(tv_NextBtime.getText().toString(), R.id.tv_NextBtime);
					tv_NextEtime.setText(CommonTools.ObjectToString(result.get("NextEtime")));
					// Same order rule as the start date. nextEtimePickerDialog stays null, and a tap
					// does nothing, until the detail request succeeds.
					setNextEtimeDate(tv_NextEtime.getText().toString(),R.id.tv_NextEtime);
					// These three values are shown as the reply gives them, with no mapping.
					tv_isSport.setText(CommonTools.ObjectToString(result.get("isSport")));
					tv_isFJ.setText(CommonTools.ObjectToString(result.get("isFJ")));
					tv_islj.setText(CommonTools.ObjectToString(result.get("islj")));
					cb_ys.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("ys"))));
					cb_yy.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("yy"))));
					cb_ds.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("ds"))));
					cb_ql.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("ql"))));
					cb_qt.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("qt"))));
					cb_zj.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("zj"))));
					cb_jz.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("jz"))));
					cb_ssxt.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("ssxt"))));
					cb_stjk.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("stjk"))));
					cb_yj.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("yj"))));
					cb_dgdc.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("dgdc"))));
					cb_wd.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("wd"))));
					cb_jzc.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("jzc"))));
					cb_yyc.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("yyc"))));
					cb_am.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("am"))));
					cb_pm.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("pm"))));
					cb_bm.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("bm"))));
					cb_ws.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("ws"))));
					cb_gzm.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("gzm"))));
					cb_jtsd.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("jtsd"))));
					cb_jj.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("jj"))));
					cb_js.setChecked(checkBoxMap.get(CommonTools.ObjectToString(result.get("js"))));
				}
			}
		}
		
		
		/**
		 * 请求修改会籍详细信息
		 *
		 */
		class UpdateIntentionMemberReqTask extends AsyncTask<String, Void, Map<String,Object>>{
			/**
			 * Returns the whole parsed reply so onPostExecute can branch on its code.
			 */
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				//发送请求
				String jsonString = CommonRequest.sendPostMethod(params[0]);
				//解析请求
				return CommonTools.JsonToMap(jsonString);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null) {
					// The reply must carry "code", since equals is called on it directly. Only
					// 4001, 4002 and 4003 show a message; any other code, such as 4000, shows
					// nothing.
					if (result.get("code").equals("4001")) {
						CommonTools.showCodeMessage(IntentionMemberDetailActivity.this, "4001", "意向会员的资料不存在");
					}else if (result.get("code").equals("4002")) {
						CommonTools.showCodeMessage(IntentionMemberDetailActivity.this, "4002", "增加意向会员跟进信息失败");
					}else if (result.get("code").equals("4003")) {
						CommonTools.showCodeMessage(IntentionMemberDetailActivity.this, "4003", "开始日期大于结束日期");
					}
				}else {
					// A null result shows code 5000 with an empty message.
					CommonTools.showCodeMessage(IntentionMemberDetailActivity.this, "5000", "");
				}
			}
		}

		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_NextBtime:
				if (nextBtimePickerDialog != null) nextBtimePickerDialog.show();
				break;
			case R.id.tv_NextEtime:
				if (nextEtimePickerDialog != null) nextEtimePickerDialog.show();
				break;
				//返回按钮
			case R.id.system_Return:
				// The target class is read from CommonStatuc at tap time, and intent is
				// reassigned, replacing the launching intent held since setWindowTheme.
				intent = new Intent(this,CommonStatuc.returnClass);
				intent.putExtra("message", messageString);
				// 2130 here and 2131 below are the request codes for the two screens this activity
				// opens.
				this.startActivityForResult(intent, 2130);
				break;
				//跟进信息查询
			case R.id.system_Next:
				// Opens the follow-up message screen for the same member key.
				intent = new Intent(this,IntentionMamberFollowMessageActivity.class);
				intent.putExtra("message", messageString);
				startActivityForResult(intent,2131);
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * 意向级别
		 * @return
		 */
		public List<String> getLevelData(){
			// Rebuilds both collections on each call; the map keys must equal the list entries,
			// since requestUpdateData looks up a list entry in levelMap.
			levelMap = new HashMap<String, String>();
			levelMap.put("A级", "A");
			levelMap.put("B级", "B");
			levelMap.put("C级", "C");
			levelMap.put("D级", "D");
			
			list = new ArrayList<String>();
			list.add("A级");
			list.add("B级");
			list.add("C级");
			list.add("D级");
			// Returns the same list object kept in the field, so the adapter and onItemSelected
			// share one order.
			return list;
		}
		
		 /** 
	     *  通过spinner的value选中spinner
	     *  
	     * @param spinner 目标spinner 
	     * @param value spinner中对应的值 
	     */  
	    public static void setSpinnerItemSelectedByValue(Spinner spinner,String value ){  
	         // A linear scan over the adapter that compares each item's toString to value and
	         // selects the first equal one; value must not be null, and with no match nothing
	         // changes.
	         SpinnerAdapter apsAdapter= spinner.getAdapter(); //得到SpinnerAdapter对象
	         int k=apsAdapter.getCount();  
	         for(int i=0;i<k;i++){  
	            if(value.equals(apsAdapter.getItem(i).toString())){  
	                // The true argument is the animate flag of setSelection; moving to a new
	                // position is reported to onItemSelected like a user choice.
	                spinner.setSelection(i,true);// 默认选中项  
	                break;  
	            }  
	         }  
	    }
	    
	    /**
	     * Holds the label last chosen in the spinner, used as the levelMap key in
	     * requestUpdateData.
	     */
	    private String selectLevel = "";
	    /**
	     * False only until the first onItemSelected call.
	     */
	    private boolean ref = false;
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
	    		int position, long id) {
	    	// 首次回调为初始化选中,不触发更新
	    	if (ref) {
	    		System.out.println("选中了:"+list.get(position));
	    		// position indexes list, which matches the adapter because both come from
	    		// getLevelData.
	    		selectLevel = list.get(position);
	    		//更新数据
	    		requestUpdateData();
			}
	    	// Set after the check, so the skipped first call still lets every later call through.
	    	ref = true;
	    }

	    /**
	     * No update is sent when the selection is cleared, so selectLevel keeps its last label.
	     */
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
}
