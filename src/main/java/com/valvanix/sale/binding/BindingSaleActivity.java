/*
 * A two-step binding form. The first layout collects club id, card number and the password entered
 * twice; the second collects a mobile number, and a background POST sends all four. Both steps
 * live in one activity by swapping setContentView, so typed values are kept in the clubid, cno,
 * pawd and tel fields and copied back into the newly inflated EditTexts whenever a layout is
 * shown. The telStep flag tells onClick which check the shared tb_NextStep button runs. When the
 * reply's code equals "4000", the person is passed to PersonDBManager and the login screen is
 * opened.
 */
package com.valvanix.sale.binding;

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
import com.valvanix.sale.R;
import com.valvanix.sale.login.LoginSaleActivity;
import com.valvanix.sale.utlis.TextButton;

import java.util.Map;

/*
 * 摘要：导购员绑定页面,第一步填会所编号、导购员卡号和密码,第二步填手机号
 * */
public class BindingSaleActivity extends Activity implements View.OnClickListener {

	private EditText editClubid;
	private EditText EditSale;
	private EditText EditPawd;
	private EditText EditConPawd;
	private EditText editTel;
	private PersonDBManager personDBManager;
	/**
	 * This is the server action name; checkTel expands it into the full request through
	 * CommonTools.getRequestUrl.
	 */
	private String url = "ara_bindingSale";
	private String clubid = "", cno = "", pawd = "", tel = "";
	/**
	 * telStep is false while step one is shown and true on step two; setSaleLayout and
	 * setTelLayout keep it in step.
	 */
	private boolean telStep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personDBManager = new PersonDBManager(this);
		setSaleLayout();
	}

	//第一步:会所编号、导购员卡号、密码
	public void setSaleLayout() {
		telStep = false;
		// Inflating again discards the previous views, so every widget field is looked up anew and
		// refilled from the saved values.
		setContentView(R.layout.binding_sale_layout);
		editClubid = (EditText) findViewById(R.id.editClubid);
		EditSale = (EditText) findViewById(R.id.EditSale);
		EditPawd = (EditText) findViewById(R.id.EditPawd);
		EditConPawd = (EditText) findViewById(R.id.EditConPawd);
		editClubid.setText(clubid);
		EditSale.setText(cno);
		EditPawd.setText(pawd);
		// The confirm field is refilled with the saved password too, so going back and pressing
		// next again still passes the equality check.
		EditConPawd.setText(pawd);
		setTextButton(R.id.tb_NextStep, "下一步");
	}

	//第二步:手机号
	public void setTelLayout() {
		telStep = true;
		setContentView(R.layout.binding_tel_layout);
		editTel = (EditText) findViewById(R.id.editTel);
		editTel.setText(tel);
		setTextButton(R.id.tb_LastStep, "上一步");
		setTextButton(R.id.tb_NextStep, "绑定");
	}

	public void setTextButton(int id, String textValue) {
		TextButton textButton = (TextButton) findViewById(id);
		textButton.setTextViewText(textValue);
		textButton.setOnClickListener(this);
		textButton.setTextBackgroundColor(getResources().getDrawable(R.drawable.button_blue_shape));
		textButton.setTextColor(getResources().getColor(R.color.color_Red));
	}

	//点击事件的处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_LastStep:
			// The typed mobile is saved before leaving, so it reappears when the user returns to
			// step two.
			tel = CommonTools.getEditTextData(editTel);
			setSaleLayout();
			break;
		case R.id.tb_NextStep:
			// One button id serves both layouts, and telStep picks which check runs.
			if (telStep) {
				checkTel();
			} else {
				checkSale();
			}
			break;
		default:
			break;
		}
	}

	public void checkSale() {
		// The checks run in order and stop at the first failure, so only one field shows an error
		// at a time. Values are saved only when all four checks pass.
		if (CommonTools.checkNull(CommonTools.getEditTextData(editClubid)))
			editClubid.setError(CommonTools.EditError("会所编号不能为空!"));
		else if (CommonTools.checkNull(CommonTools.getEditTextData(EditSale)))
			EditSale.setError(CommonTools.EditError("导购员卡号不能为空!"));
		else if (CommonTools.checkNull(CommonTools.getEditTextData(EditPawd)))
			EditPawd.setError(CommonTools.EditError("密码不能为空!"));
		else if (!CommonTools.getEditTextData(EditPawd).equals(CommonTools.getEditTextData(EditConPawd)))
			EditConPawd.setError(CommonTools.EditError("两次输入的密码不一致!"));
		else {
			clubid = CommonTools.getEditTextData(editClubid);
			cno = CommonTools.getEditTextData(EditSale);
			pawd = CommonTools.getEditTextData(EditPawd);
			setTelLayout();
		}
	}

	public void checkTel() {
		// The value is saved before the empty check, so an empty entry is kept as well.
		tel = CommonTools.getEditTextData(editTel);
		if (CommonTools.checkNull(tel)) {
			editTel.setError(CommonTools.EditError("手机号不能为空!"));
		} else {
			// The keys clubid, cno, password and mobile are paired by position with the saved
			// values.
			new BindingTask().execute(CommonTools.getRequestUrl(url, new String[]{"clubid", "cno", "password", "mobile"},
					new String[]{clubid, cno, pawd, tel}));
		}
	}

	//绑定导购员
	class BindingTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// This runs off the main thread, and the JSON reply is turned into a map here so
			// onPostExecute only reads keys.
			String jsonString = CommonRequest.sendPostMethod(params[0]);
			return CommonTools.JsonToMap(jsonString);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			try {
				// A null map, or one with no "code", throws here and lands in the catch, which
				// shows a fixed failure toast. Any code other than "4000" shows the reply's desc
				// instead.
				if (result.get("code").equals("4000")) {
					String data = result.get("data").toString();
					// The stored Person mixes reply values (cno, cname, clubName, ctype, ctyename)
					// with the clubid, password and mobile typed on this screen.
					personDBManager.checkPerson(new Person(CommonTools.JsonToValue(data, "cno"), CommonTools.JsonToValue(data, "cname"),
							clubid, CommonTools.JsonToValue(data, "clubName"), pawd, tel,
							CommonTools.JsonToValue(data, "ctype"), CommonTools.JsonToValue(data, "ctyename")));
					Intent intent = new Intent(BindingSaleActivity.this, LoginSaleActivity.class);
					intent.putExtra("message", "");
					// The login screen is started with request code 3001, and this activity is not
					// finished here.
					startActivityForResult(intent, 3001);
				} else
					CommonTools.showToast(BindingSaleActivity.this, result.get("desc"));
			} catch (Exception e) {
				e.printStackTrace();
				CommonTools.showToast(BindingSaleActivity.this, "绑定失败!");
			}
		}
	}
}
