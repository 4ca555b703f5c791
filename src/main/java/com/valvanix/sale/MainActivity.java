/*
 * The main menu screen sets a custom title bar, labels six TextButtons and routes each tap to its
 * own screen. onCreate must call setWindowTheme before getWindowView: the custom title feature has
 * to be requested before setContentView, and the buttons can only be found once the layout is set.
 * Every entry is started for a result with its own request code and an empty "message" extra.
 */
package com.valvanix.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvanix.sale.intentionmember.IntentionMemberEmphasisListActivity;
import com.valvanix.sale.mydata.MyDayDataActivity;
import com.valvanix.sale.mymember.MyExistiMember;
import com.valvanix.sale.utlis.TextButton;
import com.valvanix.sale.visiting.VisitingListActivity;
import com.valvanix.sale.worklog.WorkLogListActivity;
import com.valvanix.sale.workplan.WorkPlanListActivity;

/**
 * 主菜单
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		getWindowView();
	}

	public void setWindowTheme() {
		// Android requires requestWindowFeature before setContentView; setFeatureInt then puts
		// system_title into the title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(R.string.theme_main);
		Button but_return = (Button) findViewById(R.id.system_Return);
		// Both title bar buttons get the same string and no click listener here.
		but_return.setText(R.string.System_Button_buttEmpty);
		Button but_Next = (Button) findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttEmpty);
	}

	public void getWindowView() {
		setTextButton(R.id.itb1, "来访会员");
		setTextButton(R.id.itb2, "我的会员");
		setTextButton(R.id.itb3, "意向会员");
		setTextButton(R.id.itb4, "我的数据");
		setTextButton(R.id.itb5, "工作日志");
		setTextButton(R.id.itb6, "工作计划");
	}

	public void setTextButton(int id, String textValue) {
		TextButton textButton = (TextButton) findViewById(id);
		textButton.setTextViewText(textValue);
		// The activity is the one listener for all six buttons, and onClick tells them apart by
		// view id.
		textButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id outside itb1 to itb6 falls to default and opens nothing.
		switch (v.getId()) {
		case R.id.itb1:
			openActivity(VisitingListActivity.class, 1001);
			break;
		case R.id.itb2:
			openActivity(MyExistiMember.class, 1002);
			break;
		case R.id.itb3:
			openActivity(IntentionMemberEmphasisListActivity.class, 1003);
			break;
		case R.id.itb4:
			openActivity(MyDayDataActivity.class, 1004);
			break;
		case R.id.itb5:
			openActivity(WorkLogListActivity.class, 1005);
			break;
		case R.id.itb6:
			openActivity(WorkPlanListActivity.class, 1006);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call replaces the intent field. The request codes run from 1001 for the visiting list
	 * up to 1006 for the work plan list.
	 */
	public void openActivity(Class<?> cls, int requestCode) {
		intent = new Intent(MainActivity.this, cls);
		intent.putExtra("message", "");
		startActivityForResult(intent, requestCode);
	}
}
