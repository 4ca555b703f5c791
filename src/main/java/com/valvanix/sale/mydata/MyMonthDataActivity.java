/*
 * Shows the seller's sales figures for the current month. It uses the same shared layout, the same
 * five rows of keys and the same request flow as the day screen, but calls the month endpoint,
 * labels the columns with month strings and highlights the month button. onCreate sets the window
 * and layout first, then the buttons and grid, and only then starts MonthReqTask. The task's
 * parsed "data" map fills the grid through setMyData on the UI thread. The day, week and year
 * buttons switch to the sibling screens with 63xx request codes.
 */
package com.valvanix.sale.mydata;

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
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

public class MyMonthDataActivity extends Activity implements View.OnClickListener {

	private TextView tv_Generali1,tv_Generali2,tv_Generali3;
	private TextView tv_TelQty1,tv_TelQty2,tv_TelQty3;
	private TextView tv_ComeQty1,tv_ComeQty2,tv_ComeQty3;
	private TextView tv_BargainQty1,tv_BargainQty2,tv_BargainQty3;
	private TextView tv_PostCode1,tv_PostCode2,tv_PostCode3;
	private TextView tv_column1,tv_column2,tv_column3;
	/**
	 * Month endpoint name, which requestData combines with clubid and mobile to build the request
	 * kept in param.
	 */
	private String url = "ara_mySellMonthData";
	private String param = "";
	private TextButton tb_Day,tb_Month,tb_Week,tb_Year;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede setContentView, and all later view lookups need the
		// layout inflated here, so this call cannot move later.
		setWindowTheme();
		setTextButton();
		getView();
		requestData();
	}

	/**
	 * Only the column headers differ from the other period screens. They come from month string
	 * resources, while the value cells keep their layout text until a reply arrives.
	 */
	public void getView(){
		tv_Generali1 = (TextView)this.findViewById(R.id.tv_Generali1);
		tv_Generali2 = (TextView)this.findViewById(R.id.tv_Generali2);
		tv_Generali3 = (TextView)this.findViewById(R.id.tv_Generali3);
		tv_TelQty1 = (TextView)this.findViewById(R.id.tv_TelQty1);
		tv_TelQty2 = (TextView)this.findViewById(R.id.tv_TelQty2);
		tv_TelQty3 = (TextView)this.findViewById(R.id.tv_TelQty3);
		tv_ComeQty1 = (TextView)this.findViewById(R.id.tv_ComeQty1);
		tv_ComeQty2 = (TextView)this.findViewById(R.id.tv_ComeQty2);
		tv_ComeQty3 = (TextView)this.findViewById(R.id.tv_ComeQty3);
		tv_BargainQty1 = (TextView)this.findViewById(R.id.tv_BargainQty1);
		tv_BargainQty2 = (TextView)this.findViewById(R.id.tv_BargainQty2);
		tv_BargainQty3 = (TextView)this.findViewById(R.id.tv_BargainQty3);
		tv_PostCode1 = (TextView)this.findViewById(R.id.tv_PostCode1);
		tv_PostCode2 = (TextView)this.findViewById(R.id.tv_PostCode2);
		tv_PostCode3 = (TextView)this.findViewById(R.id.tv_PostCode3);
		tv_column1 = (TextView)this.findViewById(R.id.tv_column1);
		tv_column1.setText(R.string.mydata_month_column1);
		tv_column2 = (TextView)this.findViewById(R.id.tv_column2);
		tv_column2.setText(R.string.mydata_month_column2);
		tv_column3 = (TextView)this.findViewById(R.id.tv_column3);
		tv_column3.setText(R.string.mydata_month_column3);
	}

	/**
	 * Each row reads three keys, the bare name and then the names with suffix "1" and "2", into
	 * columns 1 to 3. For example, bargainQty, bargainQty1 and bargainQty2 fill tv_BargainQty1 to
	 * tv_BargainQty3. The values are converted through ObjectToString.
	 */
	public void setMyData(Map<String,Object> map){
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
	 * The request uses the clubid and mobile held in CommonStatuc at this moment, so those must be
	 * set before the screen opens.
	 */
	public void requestData(){
		param = CommonTools.getRequestUrl(url,
                new String[]{"clubid" ,"mobile"},
                new String[]{CommonStatuc.clubid, CommonStatuc.mobile});
        new MonthReqTask().execute(param);
	}

	/**
	 * The system_Next button is relabelled from a resource but has no listener attached here.
	 */
	public void setWindowTheme(){
	    this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    this.setContentView(R.layout.mydata_detail_layout);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
	    TextView tvTitle = (TextView)this.findViewById(R.id.title);
    	tvTitle.setText(R.string.theme_MyData_Month);
    	Button but_return = (Button) this.findViewById(R.id.system_Return);
        but_return.setOnClickListener(this);
        Button but_ok = (Button) this.findViewById(R.id.system_Next);
        but_ok.setText(R.string.System_Button_buttEmpty);
	}

	/**
	 * Only tb_Month, the period this screen shows, gets the blue shape and red text.
	 */
	public void setTextButton(){
    	tb_Day = (TextButton)this.findViewById(R.id.tb_Day);
    	tb_Day.setTextViewText("今天");
    	tb_Day.setOnClickListener(this);
    	tb_Week = (TextButton)this.findViewById(R.id.tb_week);
    	tb_Week.setTextViewText("本周");
    	tb_Week.setOnClickListener(this);
    	tb_Month = (TextButton)this.findViewById(R.id.tb_month);
    	tb_Month.setTextViewText("本月");
    	tb_Month.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
    	tb_Month.setTextColor(getResources().getColor(R.color.color_Red));
    	tb_Month.setOnClickListener(this);
    	tb_Year = (TextButton)this.findViewById(R.id.tb_year);
    	tb_Year.setTextViewText("今年");
    	tb_Year.setOnClickListener(this);
    }

	/**
	 * There is no tb_month case, so tapping the highlighted month button has no effect. Return
	 * does not close this screen; it starts MainActivity with request code 6300.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.tb_Day:
			intent = new Intent(this,MyDayDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6301);
			break;
    	case R.id.tb_week:
			intent = new Intent(this,MyWeekDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6302);
			break;
    	case R.id.tb_year:
    		intent = new Intent(this,MyYearDataActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6303);
    		break;
    	case R.id.system_Return:
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 6300);
			break;
		}
	}

	class MonthReqTask extends AsyncTask<String,View,Map<String,Object>>{

    	@Override
    	protected void onPostExecute(
    			Map<String, Object> result) {
    		super.onPostExecute(result);
    		// A null or empty map leaves every cell as it was, for example after a failed request
    		// or a reply whose code is not "4000".
    		if(result != null && result.size()>0){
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

    	/**
    	 * Executes in the background. Only a "code" equal to the String "4000" leads to parsing
    	 * "data". Any other reply returns null to onPostExecute.
    	 */
    	@Override
    	protected Map<String, Object> doInBackground(String... params) {
    		String jsonString=CommonRequest.sendPostMethod(params[0]);
            Map<String,Object> map=CommonTools.JsonToMap(jsonString);
            Map<String, Object> sendMap=null;
            if(map != null && "4000".equals(map.get("code"))){
            	sendMap = CommonTools.JsonToMap(map.get("data"));
             }
			return sendMap;
    	}
		
	}
	
}
