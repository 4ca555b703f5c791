/*
 * Shows a form for entering a new intention member and submits it to the backend as one request.
 * onCreate sets up the custom title bar and content view first, then looks up the widgets, fills
 * each spinner from a fixed list and prepares the two date pickers. The title bar's save button
 * calls requestData, which packs every field into a string and hands it to
 * IntentionMemberAddReqTask. That task posts the string off the UI thread, then maps the response
 * code to a message on the UI thread. The return button, and a success response, both open
 * CommonStatuc.returnClass and pass back the "message" extra this screen was started with.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.common.utils.CommonView;
import com.valvanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意向会员新增界面操作类
 */
public class IntentionMemberAddActivity extends Activity implements android.view.View.OnClickListener , AdapterView.OnItemSelectedListener{

	/**
	 * Endpoint name handed to CommonTools.getRequestUrl in requestData; param keeps the last
	 * request string built from it.
	 */
	private String url = "ara_addIntentionMember";
	private String param = "";
	private DatePickerDialog nextEtimePickerDialog;
	private DatePickerDialog nextBtimePickerDialog;
	private Map<String,String> levelMap;		//级别Map
	private Map<String,Boolean> checkBoxMap;	//CheckBox取值Map
	private List<String> list;			//级别List
	private List<String> sexList;		//性别List
	private List<String> intentStyleList; //入会方式List
	private List<String> isSportList;		//是否运动List
	private List<String> isFJList;
	private EditText et_name;			//姓名
	private EditText et_tel;			//电话
	private TextView tv_NextBtime;			//下次开始时间
	private TextView tv_NextEtime;			//下次结束时间
	private Spinner sp_level;			//级别下拉框
	private Spinner sp_sex;				//性别下拉框
	private Spinner sp_intentStyle;			//入会方式
	private Spinner sp_isSport;			//是否运动
	private Spinner sp_isFJ;
	private Spinner sp_islj;
	private ArrayAdapter<String> arrayAdapter;
	private Intent intent;
	private String messageString;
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
	private CheckBox cb_jzc;
	private CheckBox cb_wd;
	private CheckBox cb_yyc;
	private CheckBox cb_am;
	private CheckBox cb_pm;
	private CheckBox cb_bm;
	private CheckBox cb_ws;
	private CheckBox cb_gzm;
	private CheckBox cb_jtsd;
	private CheckBox cb_jj;
	private CheckBox cb_js;
	
	
	/**
	 * Set to true by onItemSelected whenever any of the six spinners reports a selection.
	 */
	private boolean ref = false;
	/**
	 * 初始化CheckBox
	 */
	public void initCheckBoxMap(){
		// Maps the "0"/"1" strings that getCheckBoxData produces back to the matching checked
		// state.
		checkBoxMap = new HashMap<String, Boolean>();
		checkBoxMap.put("0", false);
		checkBoxMap.put("1", true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: setWindowTheme calls setContentView, so it must run before
		// getWindowView, whose findViewById calls would otherwise find no views.
		setWindowTheme();			//载入主题
		getWindowView();			//初始化UI控件
		initCheckBoxMap();
		
	}
	/**
	 * 初始化UI控件
	 */
	public void getWindowView(){
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		
		tv_NextBtime = (TextView) findViewById(R.id.tv_NextBtime);
		tv_NextBtime.setOnClickListener(this);
		// Each picker is built from the label's current text, and an empty label falls back to
		// today's date; the id argument is not read by either method.
		setNextBtimeDate(tv_NextBtime.getText().toString(), R.id.tv_NextEtime);
		
		tv_NextEtime = (TextView) findViewById(R.id.tv_NextEtime);
		tv_NextEtime.setOnClickListener(this);
		setNextEtimeDate(tv_NextEtime.getText().toString(), R.id.tv_NextEtime);
		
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
		
		
		
		// The same arrayAdapter field is reassigned for each spinner, but each spinner keeps the
		// adapter it was given; spinner order on screen comes from the list order, e.g. "A级" at
		// position 0.
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.getLevelData());
		sp_level = (Spinner) findViewById(R.id.sp_level);
		sp_level.setAdapter(arrayAdapter);
		sp_level.setOnItemSelectedListener(this);
		
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.getSexData());
		sp_sex = (Spinner) findViewById(R.id.sp_sex);
		sp_sex.setAdapter(arrayAdapter);
		sp_sex.setOnItemSelectedListener(this);
		
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.initIntentStyle());
		sp_intentStyle = (Spinner) findViewById(R.id.sp_intentStyle);
		sp_intentStyle.setAdapter(arrayAdapter);
		sp_intentStyle.setOnItemSelectedListener(this);
		
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.initIsSportList());
		sp_isSport = (Spinner) findViewById(R.id.sp_isSport);
		sp_isSport.setAdapter(arrayAdapter);
		sp_isSport.setOnItemSelectedListener(this);
		
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.initIsFJList());
		sp_isFJ = (Spinner) findViewById(R.id.sp_isFJ);
		sp_isFJ.setAdapter(arrayAdapter);
		sp_isFJ.setOnItemSelectedListener(this);
		
		// sp_islj reuses the sport list, so it offers the same three choices "是", "否" and "偶尔" as
		// sp_isSport.
		arrayAdapter = new ArrayAdapter<String>(IntentionMemberAddActivity.this,
				android.R.layout.simple_dropdown_item_1line,IntentionMemberAddActivity.this.initIsSportList());
		sp_islj = (Spinner) findViewById(R.id.sp_islj);
		sp_islj.setAdapter(arrayAdapter);
		sp_islj.setOnItemSelectedListener(this);
	}
	/**
	 * 初始化时间
	 * @param _date
	 * @param id
	 */
	public void setNextBtimeDate(String _date,int id){
		// With no text in the label, the picker opens on the current system date instead of trying
		// to parse an empty string.
		if(CommonTools.checkNull(_date)){
			_date = CommonTools.getSystemDateToString();
		}
		// The date is parsed three times, once for each part. The year, month and day go into the
		// DatePickerDialog as its starting selection, the month less one, as the picker counts from 0.
		int li_year = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "yyyy");
		int li_month = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "MM") - 1;
		int li_day = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "dd");
		nextBtimePickerDialog = new DatePickerDialog(this,
			      new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The picker reports a 0-based month, so one is added back; the parts are
						// not zero-padded, so month index 2 and day 7 give a label of year-3-7.
						tv_NextBtime.setText(year+"-"+(month+1)+"-"+day);
					}
				}
			      , li_year, li_month, li_day);
	}
	/**
	 * 初始化结束时间
	 * @param _date
	 * @param id
	 */
	public void setNextEtimeDate(String _date,int id){
		if(CommonTools.checkNull(_date)){
			_date = CommonTools.getSystemDateToString();
		}
		int li_year = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "yyyy");
		int li_month = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "MM") - 1;
		int li_day = CommonTools.getDateYMDHMS(CommonTools.ObjectToDate(_date), "dd");
		nextEtimePickerDialog = new DatePickerDialog(this,
			      new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						tv_NextEtime.setText(year+"-"+(month+1)+"-"+day);
					}
				}
			      , li_year, li_month, li_day);
	}
	/**
	 * 载入主题
	 */
	public void setWindowTheme(){
		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
		// for the custom title layout to take effect.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.intention_mamber_add_layout);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.system_title);
		((TextView)this.findViewById(R.id.title)).setText(R.string.theme_intention_member_Add);
		Button but_return = (Button) this.findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);
		
		Button but_Next = (Button) this.findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttSave);
		but_Next.setOnClickListener(this);
		intent = this.getIntent();
		// Keeps the caller's "message" extra so both the return button and a successful save can
		// hand it back to the return screen.
		messageString = intent.getStringExtra("message");
	}
	
	public void requestData(){
		// The key array and the value array are matched by position, so adding or removing a field
		// means editing both at the same index. For example, "adviser" takes CommonStatuc.loginId
		// and "followLeave" takes the level spinner. "marriage" is always sent as "未婚", and each
		// checkbox is sent as "1" or "0".
		param = CommonTools.getRequestUrl(url,new String[]{"clubid","deptno","cname","sex","tel",
				"adviser","followLeave","nextEtime","nextBtime","intentStyle","marriage","issport",
				"isfj","islj","js","yy","ds","ql","qt","zj","jz","ssxt","stjk","yj","dgdc","jzc","wd","yyc","am","pm","bm",
				"ws","gzm","jtsd","jj","ys"}, 
				new String[]{
				CommonStatuc.clubid,
				CommonStatuc.deptno,
				CommonView.getEditTextData(et_name),
				CommonView.getSpinnerData(sp_sex),
				CommonView.getEditTextData(et_tel),
				CommonStatuc.loginId,
				CommonView.getSpinnerData(sp_level),
				tv_NextEtime.getText().toString(),
				tv_NextBtime.getText().toString(),
				CommonView.getSpinnerData(sp_intentStyle),
				"未婚",
				CommonView.getSpinnerData(sp_isSport),
				CommonView.getSpinnerData(sp_isFJ),
				CommonView.getSpinnerData(sp_islj),
				this.getCheckBoxData(cb_js),
				this.getCheckBoxData(cb_yy),
				this.getCheckBoxData(cb_ds),
				this.getCheckBoxData(cb_ql),
				this.getCheckBoxData(cb_qt),
				this.getCheckBoxData(cb_zj),
				this.getCheckBoxData(cb_jz),
				this.getCheckBoxData(cb_ssxt),
				this.getCheckBoxData(cb_stjk),
				this.getCheckBoxData(cb_yj),
				this.getCheckBoxData(cb_dgdc),
				this.getCheckBoxData(cb_jzc),
				this.getCheckBoxData(cb_wd),
				this.getCheckBoxData(cb_yyc),
				this.getCheckBoxData(cb_am),
				this.getCheckBoxData(cb_pm),
				this.getCheckBoxData(cb_bm),
				this.getCheckBoxData(cb_ws),
				this.getCheckBoxData(cb_gzm),
				this.getCheckBoxData(cb_jtsd),
				this.getCheckBoxData(cb_jj),
				this.getCheckBoxData(cb_ys)
		});
		// The network call runs in the task; this method returns at once and the outcome is
		// handled in onPostExecute.
		new IntentionMemberAddReqTask().execute(new String[]{param});
	}
	/**
	 * 获取CheckBox选择值
	 * @param cb
	 * @return
	 */
	public String getCheckBoxData(CheckBox cb){
		// A checked box gives "1" and an unchecked one gives "0", the same strings used as keys in
		// checkBoxMap.
		return cb.isChecked() ? "1" : "0";
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Both pickers are created in getWindowView, so tapping a date label only shows the
			// dialog that already exists.
			case R.id.tv_NextBtime :nextBtimePickerDialog.show();break;
			case R.id.tv_NextEtime :nextEtimePickerDialog.show();break;
			case R.id.system_Return :{
				// Leaves the form without saving, using the screen held in
				// CommonStatuc.returnClass as the destination.
				intent = new
						Intent(IntentionMemberAddActivity.this,CommonStatuc.returnClass);
				intent.putExtra("message", messageString);
				this.startActivityForResult(intent, 2130);
				break;
			}
			case R.id.system_Next :requestData();break;
		}
	}
	/**
	 * 获取级别下拉框数据
	 * @return
	 */
	public List<String> getLevelData(){
		// levelMap links each displayed level label to its single-letter code, e.g. "B级" to "B";
		// the spinner itself shows the list built below.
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
		return list;
	}
	/**
	 * 获取性别下拉框数据
	 * @return
	 */
	public List<String> getSexData(){
		sexList = new ArrayList<String>();
		sexList.add("男");
		sexList.add("女");
		return sexList;
	}
	/**
	 * 初始化入会方式
	 * @return
	 */
	public List<String> initIntentStyle(){
		intentStyleList = new ArrayList<String>();
		intentStyleList.add("外场开发");
		intentStyleList.add("会员介绍");
		intentStyleList.add("访客介绍");
		intentStyleList.add("来场参观");
		intentStyleList.add("媒介宣传");
		intentStyleList.add("电话咨询");
		intentStyleList.add("购买信息");
		intentStyleList.add("其他");
		return intentStyleList;
	}
	/**
	 * 初始化是否运动列表
	 * @return
	 */
	public List<String> initIsSportList(){
		isSportList = new ArrayList<String>();
		isSportList.add("是");
		isSportList.add("否");
		isSportList.add("偶尔");
		return isSportList;
	}
	/**
	 * 初始化isFJ是/否列表
	 * @return
	 */
	public List<String> initIsFJList(){
		isFJList = new ArrayList<String>();
		isFJList.add("是");
		isFJList.add("否");
		return isFJList;
	}
	/**
	 * 根据值, 设置spinner默认选中:
	 * @param spinner
	 * @param value
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner,String value){
		 SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
		 int k = apsAdapter.getCount();
		 for(int i=0;i<k;i++){
			// Compares against each item's toString in adapter order and selects the first match.
			// If nothing matches, the current selection stays as it is. A null value throws here,
			// because equals is called on it.
			if(value.equals(apsAdapter.getItem(i).toString())){
				spinner.setSelection(i,true);// 默认选中项
				break;
			}
		 }
	}
	
	/**
	 * 记录下拉框已被选择
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Any spinner selection sets the flag, whichever spinner it came from and whatever its
		// position.
		this.ref=true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * 请求后台数据Task
	 *
	 */
	class IntentionMemberAddReqTask extends AsyncTask<String, Void, Map<String,Object>>{

		

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// params[0] is the full request string built in requestData; the JSON reply is turned
			// into a map while still off the UI thread.
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			return CommonTools.JsonToMap(jsonString);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null map is reported with code "5000" and an empty message. Codes 4001 to 4007
			// each show a fixed validation message and leave the form open so it can be corrected.
			if(result != null){
				if(result.get("code").equals("4001")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4001","卡号不能为空");
				}else if(result.get("code").equals("4002")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4002","姓名不能为空");
				}else if(result.get("code").equals("4003")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4003","电话不能为空");
				}else if(result.get("code").equals("4004")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4004","门店不存在");
				}else if(result.get("code").equals("4005")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4005","顾问不能为空");
				}else if(result.get("code").equals("4006")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4006","开始日期大于结束日期");
				}else if(result.get("code").equals("4007")){
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4007","卡号已存在");
				}else if(result.get("code").equals("4000")){
					// Only code 4000 leaves the screen after showing its message. Any code not
					// listed here shows nothing and keeps the form.
					CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "4000","增加成功");
					intent = new
							Intent(IntentionMemberAddActivity.this,CommonStatuc.returnClass);
					intent.putExtra("message", messageString);
					IntentionMemberAddActivity.this.startActivityForResult(intent, 2131);
				}
			}else{
				CommonTools.showCodeMessage(IntentionMemberAddActivity.this, "5000","");
			}
			
		}

		
	}

	
	
	
	
	
}
