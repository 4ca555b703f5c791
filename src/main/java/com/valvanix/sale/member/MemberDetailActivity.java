/*
 * Shows the detail record of one member, identified by the "message" intent extra, and links to
 * the entry, private-training and consumption screens through tab buttons that pass the same extra
 * on. onCreate runs setWindowTheme, which loads the layout and reads the extra, then getWindowView
 * to look up the fields, then requestData, which posts the club, dept and card values through
 * MemberDetailTask. When the reply code is "4000", the task fills the twelve text fields from the
 * "data" object. Otherwise it shows the reply's code and desc on the UI thread.
 */
package com.valvanix.sale.member;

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
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

/*
 * 摘要：个人详情页面
 */
public class MemberDetailActivity extends Activity implements View.OnClickListener {

    /**
     * tb_member marks the current screen: it is highlighted and gets no click listener, so tapping
     * it does nothing.
     */
    private TextButton tb_member;
    private TextButton tb_entrance;
    private TextButton tb_Pt_inform;
    private TextButton tb_sales;

    private Intent intent;
    //私教卡号
    private String messageString;
    
    private TextView tv_CardType;//会员类型
    private TextView tv_memberCno;//卡号
    private TextView tv_MemberName;//姓名
    private TextView tv_Tel;//电话
    private TextView tv_Coach;//教练
    private TextView tv_IntentDate;//办理时间
    private TextView tv_EndDate;//到期时间
    private TextView tv_Advisor;//会籍
    private TextView tv_LeaveTimes;//剩余次数
    private TextView tv_Amark;//备注
    private TextView tv_Price;//金额
    private TextView tv_Days;//天数
    
    /**
     * Request name passed to getRequestUrl; param holds the request built from it in requestData.
     */
    private String url="ara_memberData";
	private String param;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //主题设计
        setWindowTheme();
        //初始化窗体布局
        getWindowView();
        //请求数据
        requestData();
    }

  
	/**
	 * Must run first, because requestWindowFeature has to come before setContentView, and the
	 * lookups in getWindowView need the layout set here.
	 */
	public void setWindowTheme()
	{
        //启用自定义标题样式
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        //显示布局
        this.setContentView(R.layout.visiting_member_detail);
        //设置自定义标题样式
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
        //找控件
        TextView title=(TextView)findViewById(R.id.title);
        title.setText(R.string.theme_visiting_MemberDetail);        
        //返回
        Button but_return=(Button)this.findViewById(R.id.system_Return);
        but_return.setOnClickListener(this);
        //空按钮
        Button but_Empty=(Button)this.findViewById(R.id.system_Next);
        but_Empty.setText(R.string.System_Button_buttEmpty);
        //获取私教卡号
        intent=this.getIntent();
        // Read before requestData so the request carries this card value, and kept for the extras
        // passed by onClick.
        messageString=intent.getStringExtra("message");
    }

    //实例控件
	public void getWindowView()
	{
        //实例控件
        tv_CardType=(TextView)findViewById(R.id.tv_CardType);//会员类型
        tv_memberCno=(TextView)findViewById(R.id.tv_MemberCno);//卡号
        tv_MemberName=(TextView)findViewById(R.id.tv_MemberName);//姓名
        tv_Tel=(TextView)findViewById(R.id.tv_Tel);//电话
        tv_Coach=(TextView)findViewById(R.id.tv_Coach);//教练
        tv_IntentDate=(TextView)findViewById(R.id.tv_IntentDate);//办理时间
        tv_EndDate=(TextView)findViewById(R.id.tv_EndDate);//到期时间
        tv_Advisor=(TextView)findViewById(R.id.tv_Advisor);//会籍
        tv_LeaveTimes=(TextView)findViewById(R.id.tv_LeaveTimes);//剩余次数
        tv_Amark=(TextView)findViewById(R.id.tv_Amark);//备注
        tv_Price=(TextView)findViewById(R.id.tv_Price);//金额
        tv_Days=(TextView)findViewById(R.id.tv_Days);//天数
        //主菜单按钮
		/*
		 * 个人，入场，私教，消费
		 */
        tb_member=(TextButton)findViewById(R.id.tb_member);
        tb_member.setTextViewText("个人详情");
        // Highlight colours mark this tab as the screen being shown.
        tb_member.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
        tb_member.setTextColor(getResources().getColor(R.color.color_Red));

        tb_entrance=(TextButton)findViewById(R.id.tb_entrance);
        tb_entrance.setTextViewText("入场记录");
        tb_entrance.setOnClickListener(this);

        tb_Pt_inform=(TextButton)findViewById(R.id.tb_Pt_inform);
        tb_Pt_inform.setTextViewText("私教信息");
        tb_Pt_inform.setOnClickListener(this);

        tb_sales=(TextButton)findViewById(R.id.tb_sales);
        tb_sales.setTextViewText("消费记录");
        tb_sales.setOnClickListener(this);
	}
	
	//请求数据
	public void requestData()
	{
		// Names and values are paired by position: clubid with CommonStatuc.clubid, deptno with
		// CommonStatuc.deptno, and cardCno with messageString.
		param=CommonTools.getRequestUrl(url, new String[]{"clubid","deptno","cardCno"}, 
				new String[]{CommonStatuc.clubid,CommonStatuc.deptno,messageString});
		new MemberDetailTask().execute(new String[]{param});
	}
	
    //点击事件
    @Override
    public void onClick(View v)
    {
        // Each case opens its target screen with the same message extra; any other id does
        // nothing.
        switch(v.getId())
        {
            case R.id.system_Return:
            {
            	this.intent=new Intent(this,CommonStatuc.returnClass);
                this.intent.putExtra("message", messageString);
                startActivityForResult(intent, 1015);
                break;
            }
            case R.id.tb_entrance:
            {
                this.intent=new Intent(this,MemberEntryListActivity.class);
                this.intent.putExtra("message", messageString);
                startActivityForResult(intent, 1010);
                break;
            }
            case R.id.tb_Pt_inform:
            {
                this.intent=new Intent(this,MemberPTInformaListActivity.class);
                this.intent.putExtra("message", messageString);
                startActivityForResult(intent, 1011);
                break;
            }
            case R.id.tb_sales:
            {
                this.intent=new Intent(this,MemberConsumeListActivity.class);
                this.intent.putExtra("message", messageString);
                startActivityForResult(intent, 1012);
                break;
            }
        }
    }
    
    //获取会员信息
    class MemberDetailTask extends AsyncTask<String,Void,Map<String,Object>>
    {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			
			// Kept final so the Runnable below can read the reply's code and desc after this
			// method returns.
			final String jsonString = CommonRequest.sendPostMethod(params[0]);//请求过来的json串
			 Map<String,Object> sendMap=null;
			// The data object is parsed into a map only for code "4000"; any other code leaves
			// sendMap null, so onPostExecute skips the fields.
			if (CommonTools.JsonToValue(jsonString, "code").equals("4000")) 
				sendMap=CommonTools.JsonToMap(CommonTools.JsonToValue(jsonString,"data"));
			else		
				//提示信息只能在UI线程显示
				runOnUiThread(new Runnable() {
					// The message is shown on the UI thread because doInBackground runs off it and
					// must not touch views.
					@Override
					public void run() {
						CommonTools.showCodeMessage(MemberDetailActivity.this, CommonTools.JsonToValue(jsonString, "code")
								, CommonTools.JsonToValue(jsonString, "desc"));
					}
				});
			
			return sendMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null result leaves every field as the layout set it; otherwise each key is written
			// to its field through ObjectToString.
			if (result!=null) 
			{
				tv_CardType.setText(CommonTools.ObjectToString(result.get("cardtypename")));//会员类型
		        tv_memberCno.setText(CommonTools.ObjectToString(result.get("cno")));//卡号
		        tv_MemberName.setText(CommonTools.ObjectToString(result.get("cname")));//姓名
		        tv_Tel.setText(CommonTools.ObjectToString(result.get("tel")));//电话
		        tv_Coach.setText(CommonTools.ObjectToString(result.get("coachname")));//教练
		        tv_IntentDate.setText(CommonTools.ObjectToString(result.get("intentdate")));//办理时间
		        tv_EndDate.setText(CommonTools.ObjectToString(result.get("enddate")));//到期时间
		        tv_Advisor.setText(CommonTools.ObjectToString(result.get("counselorname")));//会籍
		        tv_LeaveTimes.setText(CommonTools.ObjectToString(result.get("leavetimes")));//剩余次数
		        tv_Amark.setText(CommonTools.ObjectToString(result.get("amark")));//备注
		        tv_Price.setText(CommonTools.ObjectToString(result.get("price")));//金额
		        tv_Days.setText(CommonTools.ObjectToString(result.get("days")));//天数
			}
		}
    }
}
