/*
 * Fetches this week's figures from the ara_mySellWeekData endpoint and fills a grid of five rows
 * by three columns with them. A row of tab buttons switches to the day, month and year screens.
 * onCreate must call setWindowTheme first: the custom title has to be requested before
 * setContentView, and every later findViewById needs that layout. getView then binds the grid
 * before requestData starts WeekReqTask. The task posts the request off the main thread, and its
 * onPostExecute passes a non-empty data map to setMyData on the main thread.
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

/**
 * 本周的数据
 */
public class MyWeekDataActivity extends Activity implements OnClickListener{
	/**
	 * Endpoint name given to CommonTools.getRequestUrl; param holds the finished request string
	 * once requestData has run.
	 */
	private String url = "ara_mySellWeekData";
	private String param = "";
	/**
	 * Grid cells: the digit suffix is the column, and tv_column1 to tv_column3 are the column
	 * headers.
	 */
	private TextView tv_Generali1,tv_Generali2,tv_Generali3,tv_TelQty1,tv_TelQty2,tv_TelQty3,
	tv_ComeQty1,tv_ComeQty2,tv_ComeQty3,tv_BargainQty1,tv_BargainQty2,tv_BargainQty3,
	tv_PostCode1,tv_PostCode2,tv_PostCode3,tv_column1,tv_column2,tv_column3;
	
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
	 * Binds the fifteen grid cells and sets the three column headers from string resources; it
	 * only works after setWindowTheme has called setContentView, since findViewById finds nothing
	 * without a layout.
	 */
	public void getView(){
		tv_Generali1 = (TextView) this.findViewById(R.id.tv_Generali1);
		tv_Generali2 = (TextView) this.findViewById(R.id.tv_Generali2);
		tv_Generali3 = (TextView) this.findViewById(R.id.tv_Generali3);
		
		tv_TelQty1 = (TextView) this.findViewById(R.id.tv_TelQty1);
		tv_TelQty2 = (TextView) this.findViewById(R.id.tv_TelQty2);
		tv_TelQty3 = (TextView) this.findViewById(R.id.tv_TelQty3);
		
		tv_ComeQty1 = (TextView) this.findViewById(R.id.tv_ComeQty1);
		tv_ComeQty2 = (TextView) this.findViewById(R.id.tv_ComeQty2);
		tv_ComeQty3 = (TextView) this.findViewById(R.id.tv_ComeQty3);
		
		tv_BargainQty1 = (TextView) this.findViewById(R.id.tv_BargainQty1);
		tv_BargainQty2 = (TextView) this.findViewById(R.id.tv_BargainQty2);
		tv_BargainQty3 = (TextView) this.findViewById(R.id.tv_BargainQty3);
		
		tv_PostCode1 = (TextView) this.findViewById(R.id.tv_PostCode1);
		tv_PostCode2 = (TextView) this.findViewById(R.id.tv_PostCode2);
		tv_PostCode3 = (TextView) this.findViewById(R.id.tv_PostCode3);
		
		tv_column1 = (TextView) this.findViewById(R.id.tv_column1);
		tv_column1.setText(R.string.mydata_week_column1);
		tv_column2 = (TextView) this.findViewById(R.id.tv_column2);
		tv_column2.setText(R.string.mydata_week_column2);
		tv_column3 = (TextView) this.findViewById(R.id.tv_column3);
		tv_column3.setText(R.string.mydata_week_column3);
	}
	
	/**
	 * Column 1 reads the bare key, column 2 the key plus "1" and column 3 the key plus "2"; for
	 * example telQty1 goes to tv_TelQty2 and postCode2 to tv_PostCode3. It runs from
	 * onPostExecute, so every setText happens on the main thread.
	 */
	public void setMyData(Map<String, Object> map){
		tv_Generali1.setText(CommonTools.ObjectToString(map.get("GeneraliQty")));
		tv_Generali2.setText(CommonTools.ObjectToString(map.get("GeneraliQty1")));
		tv_Generali3.setText(CommonTools.ObjectToString(map.get("GeneraliQty2")));
		
		tv_TelQty1.setText(CommonTools.ObjectToString(map.get("telQty")));
		tv_TelQty2.setText(CommonTools.ObjectToString(map.get("telQty1")));
		tv_TelQty3.setText(CommonTools.ObjectToString(map.get("telQty2")));
		
		tv_ComeQty1.setText(CommonTools.ObjectToString(map.get("comeQty")));
		tv_ComeQty2.setText(CommonTools.ObjectToString(map.get("comeQty1")));
		tv_ComeQty3.setText(CommonTools.ObjectToString(map.get("comeQty2")));
		
		tv_BargainQty1.setText(CommonTools.ObjectToString(map.get("bargainQty")));
		tv_BargainQty2.setText(CommonTools.ObjectToString(map.get("bargainQty1")));
		tv_BargainQty3.setText(CommonTools.ObjectToString(map.get("bargainQty2")));
		
		tv_PostCode1.setText(CommonTools.ObjectToString(map.get("postCode")));
		tv_PostCode2.setText(CommonTools.ObjectToString(map.get("postCode1")));
		tv_PostCode3.setText(CommonTools.ObjectToString(map.get("postCode2")));
	}
	
	/**
	 * clubid and mobile are read from CommonStatuc at call time; a new task is created on each
	 * call because an AsyncTask instance can be executed only once.
	 */
	public void requestData(){
		param = CommonTools.getRequestUrl(url, new String[] { "clubid", "mobile" },new String[] {CommonStatuc.clubid,CommonStatuc.mobile } );
		new WeekReqTask().execute(new String[]{param});
	}
	
	/**
	 * requestWindowFeature must come before setContentView, and the title view only exists after
	 * setFeatureInt installs the system_title layout.
	 */
	public void setWindowTheme() {
		   this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		   setContentView(R.layout.mydata_detail_layout);
		   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		   TextView title = (TextView) this.findViewById(R.id.title);
		   title.setText(R.string.theme_MyData_Week);
		   Button but_return = (Button) this.findViewById(R.id.system_Return);
		   but_return.setOnClickListener(this);
		   Button but_next = (Button)this.findViewById(R.id.system_Next);
		   // The next button gets this text but no click listener from this class.
		   but_next.setText(R.string.System_Button_buttEmpty);
	}
	
	/**
	 * Labels the four tabs as today, this week, this month and this year, and marks this screen by
	 * giving the week tab the blue shape and red text.
	 */
	public void setTextButton(){
		tb_Day = (TextButton) this.findViewById(R.id.tb_Day);
		tb_Day.setTextViewText("今天");
		tb_Day.setOnClickListener(this);
		
		tb_Week = (TextButton) this.findViewById(R.id.tb_week);
		tb_Week.setTextViewText("本周");
		tb_Week.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_Week.setTextColor(getResources().getColor(R.color.color_Red));
		// onClick has no case for tb_week, so tapping the current tab does nothing.
		tb_Week.setOnClickListener(this);
		
		tb_Month = (TextButton) this.findViewById(R.id.tb_month);
		tb_Month.setTextViewText("本月");
		tb_Month.setOnClickListener(this);
		
		tb_Year = (TextButton) this.findViewById(R.id.tb_year);
		tb_Year.setTextViewText("今年");
		tb_Year.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tb_Day:
			intent = new Intent(this,MyDayDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6201);
			break;
		case R.id.tb_month:
			intent = new Intent(this,MyMonthDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6202);
			break;
		case R.id.tb_year:
			intent = new Intent(this,MyYearDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6203);
			break;
		case R.id.system_Return:
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6200);
			break;
		}
	}
	
	/**
	 * No progress is ever published, so the View progress type and the empty onPreExecute and
	 * onProgressUpdate overrides have no effect.
	 */
	class WeekReqTask extends AsyncTask<String, View, Map<String, Object>>{

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the cells with whatever text the layout gives them.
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
