/*
 * Startup screen that opens the local database, builds the custom-title layout with login and
 * binding buttons, and asks the server whether a newer APK exists. getWindowView prepares one
 * shared ProgressDialog and an update AlertDialog, then starts CheckVersionTask, whose result
 * fills packageMap and newVersion. Only when packageUtils judges newVersion an upgrade over
 * oldVersion is the dialog shown. Confirming it runs DownLoadAPK with packageMap's "url", which
 * hands the file to the system installer only if matchesInstalledPackage accepts it. Both tasks
 * reuse progressDialog, showing it in onPreExecute and dismissing it in onPostExecute.
 */
package com.valvanix.sale.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.db.SaleDBHelper;
import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.R;
import com.valvanix.sale.binding.BindingSaleActivity;
import com.valvanix.sale.login.LoginSaleActivity;
import com.valvanix.sale.utlis.PackageUtils;
import com.valvanix.sale.utlis.TextButton;
import com.valvanix.sale.utlis.Tools;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * 欢迎界面
 */
public class FlashActivity extends Activity implements View.OnClickListener{
	private TextButton tb_login,tb_binding;//登录按钮，绑定按钮
	private AlertDialog.Builder builder;//警告对话框
	private ProgressDialog progressDialog;
	private PackageUtils packageUtils;
	private int oldVersion,newVersion;
	private Intent intent;
	private Map<String, Object> packageMap;
	private String req_url = "ara_getPackageAPK";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SaleDBHelper saleDBHelper = new SaleDBHelper(FlashActivity.this);
		// The returned database is not kept; the call is made only so that the database is opened,
		// and created if needed, before other screens use it.
		saleDBHelper.getWritableDatabase();
		//窗口主题的设置
		setWindowTheme();
		//根据配置的主题获取窗口控件
		getWindowView();
	}
	
	/**
	 * 窗口主题的设置
	 */
	@SuppressLint("InflateParams")
	public void setWindowTheme(){
		//使用自定义窗口title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must come before setContentView, and setFeatureInt with the title
		// layout must come after it, or the title views looked up below would not exist.
		setContentView(R.layout.flash_layout);
		//找到主题布局并设置
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.system_title);
		TextView tv_title=(TextView)findViewById(R.id.title);
		//设置战区title的名字
		tv_title.setText("");
		//点击返回按钮的处理事件。
		Button but_return = (Button)findViewById(R.id.system_Return);
		but_return.setOnClickListener(this);
		but_return.setText(R.string.System_Button_buttEmpty);
		//点击下一步按钮的处理事件。
		Button but_Next =(Button)findViewById(R.id.system_Next);
		but_Next.setText(R.string.System_Button_buttEmpty);
		but_Next.setOnClickListener(this);
		// Records this screen in a static field shared across the app, so other code can read
		// which class to return to.
		CommonStatuc.returnClass=FlashActivity.class;
	}
	
	/**
	 * 根据所布置的布局获取窗口控件
	 */
	public void getWindowView(){
		tb_login = (TextButton)findViewById(R.id.tb_login);
		tb_login.setOnClickListener(this);
		tb_login.setTextViewText("登录");
		
		tb_binding = (TextButton)findViewById(R.id.tb_binding);
		tb_binding.setOnClickListener(this);
		tb_binding.setTextViewText("绑定");
		
		
		packageUtils = new PackageUtils(FlashActivity.this);
		progressDialog = new ProgressDialog(FlashActivity.this);
		// Read once here and compared later, in CheckVersionTask.onPostExecute, against the
		// server's VersionCode.
		oldVersion = packageUtils.getVersionCode();
		builder = new AlertDialog.Builder(FlashActivity.this);
		//设置不能点击外部取消
		builder.setCancelable(false); 
		builder.setTitle("提示");
		builder.setMessage("有新的版本,是否要下载更新?");
		// This dialog is shown only from CheckVersionTask.onPostExecute, after packageMap has been
		// assigned, so the "url" read here comes from that same response.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String uri = packageMap.get("url").toString();
				DownLoadAPK downLoadAPK = new DownLoadAPK();
				downLoadAPK.execute(uri);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		//检查服务器上的版本，有新版本时弹出对话框
		// The check runs in the background, and its onPostExecute compares the versions.
		CheckVersionTask checkVersionTask = new CheckVersionTask();
		// The request URL is the shared APK_Path prefix followed by req_url.
		checkVersionTask.execute(CommonStatuc.APK_Path+req_url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_login:
			intent = new Intent(FlashActivity.this, LoginSaleActivity.class);
			intent.putExtra("message", "");
			// Request codes 1 and 2 tell the login and binding screens apart in any returned
			// result.
			startActivityForResult(intent, 1);
			break;
		case R.id.tb_binding:
			intent = new Intent(FlashActivity.this, BindingSaleActivity.class);
			intent.putExtra("message", "");
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断下载的apk是否与当前应用包名相同且签名一致
	 */
	private boolean matchesInstalledPackage(String apkPath) {
		// Returns false if the archive cannot be read, has no signatures or names another package.
		// Signatures are compared as sets, so order is ignored: installed {A} against archive {A}
		// matches, but archive {A, B} does not. An empty installed set is rejected so two empty
		// sets never match, and any exception also yields false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && installed.signatures.length > 0
					&& new HashSet<Object>(Arrays.asList(installed.signatures)).equals(new HashSet<Object>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Fetches the server's package description off the UI thread and decides on the UI thread
	 * whether to offer the update.
	 */
	public class CheckVersionTask extends AsyncTask<String, Void, Map<String, Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// A null or empty response yields a null result without any JSON parsing.
			String request = CommonRequest.sendPostMethod(params[0]);
			if (request!=null&&!request.equals("")) {
				return CommonTools.JsonToMap(request);
			}else {
				
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
				// If the response is empty, packageMap is null and the next line throws, which
				// leaves newVersion at 0.
				packageMap = result;
				newVersion = CommonTools.ObjectToInt(packageMap.get("VersionCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With newVersion left at 0 after a failed check, the decision rests entirely on how
			// isUpgradeVersion treats that value.
			if (packageUtils.isUpgradeVersion(oldVersion, newVersion)) {
				builder.create().show();
			}
		}
	}
	
	/**
	 * 下载并安装apk文件
	 *   下载异步任务
	 */
	public class DownLoadAPK extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs on the background thread; a null path means nothing was downloaded, so no
			// installer is started.
			String apk_path = Tools.downLoadAPK(params[0]);
			if (apk_path != null && matchesInstalledPackage(apk_path)) {
				Uri uri = Uri.fromFile(new File(apk_path));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This MIME type with ACTION_VIEW asks the system package installer to open the
				// downloaded file.
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
			}
			// Returning lets onPostExecute dismiss the progress dialog whether or not the
			// installer was started.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setTitle("提示信息");
			progressDialog.setMessage("正在下载,请稍后....");
			progressDialog.show();
		}

	}
}
