/*
 * Fetches this year's figures from the ara_mySellYearData endpoint and shows them as a single
 * column of five values. The same tab row switches to the day, week and month screens. onCreate
 * first calls setWindowTheme to request the custom title and set the layout, because every view
 * lookup after it depends on that. It then binds the tabs and cells and starts YearReqTask, whose
 * background post yields a data map that onPostExecute hands to setMyData.
 */
package com.valvanix.sale.mydata;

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
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

public class MyYearDataActivity extends Activity implements OnClickListener{
	private String url = "ara_mySellYearData";
	private String param = "";
	/**
	 * One cell per row, each filled from a key with no digit suffix.
	 */
	private TextView tv_Generali1,tv_TelQty1,tv_ComeQty1,tv_BargainQty1,tv_PostCode1;
	
	private Intent intent;
	
	private TextButton tb_Day,tb_Week,tb_Month,tb_Year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setWindowTheme();
		setTextButton();
		getView();
		requestData();
	}
	
	/**
	 * Must run after setContentView in setWindowTheme, or the lookups find no views.
	 */
	public void getView(){
		tv_Generali1 = (TextView) this.findViewById(R.id.tv_Generali1);
		tv_TelQty1 = (TextView) this.findViewById(R.id.tv_TelQty1);
		
		tv_ComeQty1 = (TextView) this.findViewById(R.id.tv_ComeQty1);
		tv_BargainQty1 = (TextView) this.findViewById(R.id.tv_BargainQty1);
		tv_PostCode1 = (TextView) this.findViewById(R.id.tv_PostCode1);
	}
	
	/**
	 * Reads only the bare keys GeneraliQty, telQty, comeQty, bargainQty and postCode; any other
	 * entries in the map are not used.
	 */
	public void setMyData(Map<String, Object> map){
		tv_Generali1.setText(CommonTools.ObjectToString(map.get("GeneraliQty")));
		tv_TelQty1.setText(CommonTools.ObjectToString(map.get("telQty")));
		
		tv_ComeQty1.setText(CommonTools.ObjectToString(map.get("comeQty")));
		tv_BargainQty1.setText(CommonTools.ObjectToString(map.get("bargainQty")));
		tv_PostCode1.setText(CommonTools.ObjectToString(map.get("postCode")));
	}
	
	/**
	 * Builds the request with clubid and mobile as they stand in CommonStatuc now, and runs it in
	 * a fresh task because an AsyncTask executes only once.
	 */
	public void requestData(){
		param = CommonTools.getRequestUrl(url, new String[] { "clubid", "mobile" },new String[] {CommonStatuc.clubid,CommonStatuc.mobile } );
		new YearReqTask().execute(new String[]{param});
	}
	
	/**
	 * The custom title must be requested before setContentView; the title and button views come
	 * from system_title, which setFeatureInt installs.
	 */
	public void setWindowTheme() {
		   this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		   setContentView(R.layout.mydata_detail_year_layout);
		   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		   TextView title = (TextView) this.findViewById(R.id.title);
		   title.setText(R.string.theme_MyData_Year);
		   Button but_return = (Button) this.findViewById(R.id.system_Return);
		   but_return.setOnClickListener(this);
		   Button but_next = (Button)this.findViewById(R.id.system_Next);
		   but_next.setText(R.string.System_Button_buttEmpty);
	}
	
	/**
	 * The year tab is styled with the blue shape and red text to mark this screen, and onClick has
	 * no case for it, so tapping it does nothing.
	 */
	public void setTextButton(){
		tb_Day = (TextButton) this.findViewById(R.id.tb_Day);
		tb_Day.setTextViewText("今天");
		tb_Day.setOnClickListener(this);
		
		tb_Week = (TextButton) this.findViewById(R.id.tb_week);
		tb_Week.setTextViewText("本周");
		tb_Week.setOnClickListener(this);
		
		tb_Month = (TextButton) this.findViewById(R.id.tb_month);
		tb_Month.setTextViewText("本月");
		tb_Month.setOnClickListener(this);
		
		tb_Year = (TextButton) this.findViewById(R.id.tb_year);
		tb_Year.setTextViewText("今年");
		tb_Year.setOnClickListener(this);
		tb_Year.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_Year.setTextColor(getResources().getColor(R.color.color_Red));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tb_Day:
			intent = new Intent(this,MyDayDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6401);
			break;
		case R.id.tb_week:
			intent = new Intent(this,MyWeekDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6402);
			break;
		case R.id.tb_month:
			intent = new Intent(this,MyMonthDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6403);
			break;
		case R.id.system_Return:
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6400);
			break;
		}
	}
	
	class YearReqTask extends AsyncTask<String, View, Map<String, Object>>{

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty map, from a failed parse or a code other than "4000", leaves the
			// cells untouched.
			if(result!=null && result.size()>0){
				setMyData(result);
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
			if(map != null && "4000".equals(map.get("code"))){
				sendMap = CommonTools.JsonToMap(map.get("data"));
			}
			return sendMap;
		}
		
	}
}
