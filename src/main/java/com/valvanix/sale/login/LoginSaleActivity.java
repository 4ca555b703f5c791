/*
 * Shows the sales-staff login form and prefills club id, password and mobile from the locally
 * stored Person record. On a button tap it builds a login request from the three fields and posts
 * it on a background task. When the reply map carries code "4000", the returned data fields are
 * written to the shared base data, saved as a Person, and the main screen is started. Any other
 * reply shows the reply's desc, a null reply shows a code message, and any exception shows an
 * account-or-club-not-found toast.
 */
package com.valvanix.sale.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.db.Person;
import com.common.db.PersonDBManager;
import com.common.utils.CommonRequest;
import com.common.utils.CommonTools;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

/*
 * 摘要：导购员登录页面
 * */
public class LoginSaleActivity extends Activity implements View.OnClickListener {

	private EditText editClubid;
	private EditText editPawd;
	private EditText editSale;
	/**
	 * Created in onCreate and reused by CheckLogin to save the logged-in Person, so it must be set
	 * before any login reply arrives.
	 */
	private PersonDBManager personDBManager;
	
	private TextButton tb_butlogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		editClubid=(EditText)findViewById(R.id.editClubid);
		editPawd =(EditText)findViewById(R.id.editPawd);
		editSale = (EditText)findViewById(R.id.editSale);
		
		personDBManager =new PersonDBManager(this);
		// The form is prefilled only when a stored Person exists; a null return leaves all three
		// fields empty.
		Person person =personDBManager.getPersonData();
		if(person!=null)
		{
		editClubid.setText(person.getClubid());
		editPawd.setText(person.getPawd());
		editSale.setText(person.getTel());
		}
		
		tb_butlogin = (TextButton) findViewById(R.id.tb_butlogin);
		tb_butlogin.setTextViewText("登录");
		tb_butlogin.setOnClickListener(this);
		tb_butlogin.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		tb_butlogin.setTextColor(getResources().getColor(R.color.color_Red));
	}
	
	//点击事件的处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//导购员登录按钮
		case R.id.tb_butlogin:
		    // Parameter names and values are matched by position, so the order mobile, clubid,
		    // password must stay aligned with editSale, editClubid, editPawd.
		    String urlString=CommonTools.getRequestUrl("applogin_login", new String[]{"mobile","clubid","password"},
		    new String[]{CommonTools.getEditTextData(editSale),CommonTools.getEditTextData(editClubid),CommonTools.getEditTextData(editPawd)});
			new CheckLogin().execute(new String[]{urlString});
			break;
		default:
			break;
		}
	}
	
	//验证是否登录
	class CheckLogin extends AsyncTask<String,Void,Map<String,Object>>
	{

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Runs off the UI thread; the raw JSON reply is turned into a map, and onPostExecute
			// treats a null map as a failed request.
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			return CommonTools.JsonToMap(jsonString);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A reply with no "code" key makes result.get return null and the equals call throw;
			// the catch below turns that into the toast. The same catch covers a missing "data"
			// entry.
			try {
				if(result == null)
					CommonTools.showCodeMessage(LoginSaleActivity.this, "5000", "");
				else if(result.get("code").equals("4000")){
					//设置信息
					CommonTools.setBaseData(CommonTools.getEditTextData(editClubid), CommonTools.JsonToValue(result.get("data").toString(), "ctype"), CommonTools.getEditTextData(editSale)
							, CommonTools.JsonToValue(result.get("data").toString(), "cname"),
							CommonTools.JsonToValue(result.get("data").toString(), "ctyename"),
							CommonTools.JsonToValue(result.get("data").toString(), "cno"));
					// The saved Person mixes server fields (cno, cname, clubName, ctype, ctyename)
					// with the typed club id, password and mobile, which is what lets the next
					// launch prefill the form.
					Person person = new Person(CommonTools.JsonToValue(result.get("data").toString(), "cno"),CommonTools.JsonToValue(result.get("data").toString(), "cname"),
							CommonTools.getEditTextData(editClubid), CommonTools.JsonToValue(result.get("data").toString(), "clubName"), 
							CommonTools.getEditTextData(editPawd), CommonTools.getEditTextData(editSale),
							CommonTools.JsonToValue(result.get("data").toString(), "ctype"),
							CommonTools.JsonToValue(result.get("data").toString(), "ctyename"));
							personDBManager.checkPerson(person);
							Intent intent =new Intent(LoginSaleActivity.this, MainActivity.class);
							intent.putExtra("message", "400");
							startActivityForResult(intent, 3000);
				}else
					CommonTools.showToast(LoginSaleActivity.this, result.get("desc"));
			} catch (Exception e) {
				e.printStackTrace();
				CommonTools.showToast(LoginSaleActivity.this, "帐号不存在或会所编号不存在!");
			}
		}
	}
	
}
