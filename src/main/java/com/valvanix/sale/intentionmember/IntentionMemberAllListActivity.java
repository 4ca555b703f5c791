/*
 * Shows a paged list of intention members and lets the user switch to the sibling lists, add a
 * member or open one member's detail. onCreate sets up the custom title bar and tab buttons, then
 * requests the first page. Each request attaches a loading footer and starts an AsyncTask that
 * posts the request and parses the rows. onPostExecute appends the rows to total, attaches the
 * adapter on the first page, advances pageno and removes the footer. Scrolling to the bottom while
 * no footer is attached triggers the next request, so the footer also marks a request in flight.
 */
package com.valvanix.sale.intentionmember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.CommonRequest;
import com.common.utils.CommonStatuc;
import com.common.utils.CommonTools;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.utlis.TextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意向会员
 */
public class IntentionMemberAllListActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private IntentionMemberAllListAdapte adapte;
    /**
     * Holds every row loaded so far across pages; the adapter is bound to this same list, so
     * appending here and then calling notifyDataSetChanged is how new pages appear.
     */
    private List<Object> total = new ArrayList<Object>();

    private TextButton tb_emphasis;
    private TextButton tb_intentionAll;
    private TextButton tb_intention;

    private Intent intent;
    /**
     * Loading row shown under the list while a request runs; onScrollStateChanged checks whether
     * it is attached so it never starts a second request.
     */
    private View footView;
    /**
     * True when the last item, footer included, was visible at the latest onScroll call.
     */
    private boolean is_divpage;
    /**
     * Next page to request, starting at 1; it advances only in onPostExecute after a non-empty
     * page.
     */
    private int pageno = 1;
    private String url = "ara_intentionMemberRank";
    /**
     * Last built request, passed to the task as its single argument.
     */
    private String param = "";
    /**
     * Business code from the launching intent's message extra, forwarded unchanged to every screen
     * opened from the title bar and tabs.
     */
    private String messageString = "";

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowTheme();
        getWindowView();
        requestData();
    }

    public void setWindowTheme() {
        // 设置标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature must come before setContentView, and setFeatureInt for the custom
        // title comes after it; Android throws if the feature is requested after the content is
        // set.
        setContentView(R.layout.intention_member_list_layout);
        // 使用自定义标题栏布局
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.system_title);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.theme_intention_member);

        // 窗口组件设置监听
        Button but_return = (Button) findViewById(R.id.system_Return);
        but_return.setOnClickListener(this);
        Button but_Next = (Button) findViewById(R.id.system_Next);
        but_Next.setText(R.string.System_Button_buttAdd);
        but_Next.setOnClickListener(this);

        // The launching intent; onClick and onItemClick later overwrite this field with each
        // navigation intent.
        intent = getIntent();

        // 业务功能编码
        messageString = intent.getStringExtra("message");

        // 设置返回页面class
        CommonStatuc.returnClass = IntentionMemberAllListActivity.class;

    }

    @SuppressLint("InflateParams")
    public void getWindowView() {
        tb_emphasis = (TextButton) findViewById(R.id.tb_emphasis);
        tb_emphasis.setTextViewText("今日重点");
        tb_emphasis.setOnClickListener(this);

        tb_intentionAll = (TextButton) findViewById(R.id.tb_intentionAll);
        tb_intentionAll.setTextViewText("全部");
        // This screen's own tab is drawn as selected and, unlike the other two tabs, gets no click
        // listener.
        tb_intentionAll.setTextBackgroundColor(getResources().getDrawable(
                R.drawable.button_blue_shape));
        tb_intentionAll.setTextColor(getResources().getColor(R.color.color_Red));

        tb_intention = (TextButton) findViewById(R.id.tb_intention);
        tb_intention.setTextViewText("意向会员");
        tb_intention.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_interntion_item);
        adapte = new IntentionMemberAllListAdapte();
        listView.setOnItemClickListener(this);

        // 为ListView添加底部加载条
        footView = this.getLayoutInflater().inflate(R.layout.system_footer, null);
        // The adapter is not set here; onPostExecute attaches it once the first non-empty page
        // arrives.
        listView.setOnScrollListener(this);
    }

    /**
     * 数据请求
     */
    public void requestData() {
        // Builds the request for page pageno. The page number advances only after a non-empty
        // response, so an empty or failed page is requested again on the next scroll. A first
        // page without rows leaves no list to scroll; opening the screen again asks again.
        param = CommonTools
                .getRequestUrl(
                        url,
                        new String[] { "clubid", "mobile", "deptno", "pageSize", "pageno" },
                        new String[] { CommonStatuc.clubid, CommonStatuc.mobile,
                                CommonStatuc.deptno,
                                CommonTools.ObjectToString(CommonStatuc.pageSize),
                                CommonTools.ObjectToString(pageno) });
        // 添加View到ListView
        listView.addFooterView(footView);
        // The task receives the request built above; the footer just added stays until
        // onPostExecute removes it.
        new IntentionMemberAllListTask().execute(param);
    }

    @Override
    public void onClick(View v) {
        // Every branch forwards messageString and opens its target with its own request code; the
        // tab for this screen has no branch because it has no listener.
        switch (v.getId()) {
            case R.id.tb_emphasis:
                intent = new Intent(IntentionMemberAllListActivity.this,
                        IntentionMemberEmphasisListActivity.class);
                intent.putExtra("message", messageString);
                startActivityForResult(intent, 2301);
                break;
            case R.id.tb_intention:
                intent = new Intent(IntentionMemberAllListActivity.this,
                        IntentionMemberLevelListActivity.class);
                intent.putExtra("message", messageString);
                startActivityForResult(intent, 2302);
                break;
            case R.id.system_Return:
                // The return button starts MainActivity for a result rather than finishing this
                // activity.
                intent = new Intent(IntentionMemberAllListActivity.this, MainActivity.class);
                intent.putExtra("message", messageString);
                startActivityForResult(intent, 2300);
                break;
            case R.id.system_Next:
                intent = new Intent(IntentionMemberAllListActivity.this,
                        IntentionMemberAddActivity.class);
                intent.putExtra("message", messageString);
                startActivityForResult(intent, 2303);
                break;
        }
    }

    /**
     * Loads the next page when scrolling stops and the last row is visible, unless the footer
     * shows that a page is still on its way.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (is_divpage && scrollState == SCROLL_STATE_IDLE && listView.getFooterViewsCount() == 0) {
            // 滑到屏幕底部进行数据分页请求
            requestData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11 (ten rows plus the
        // footer) give 5 + 6 = 11, so the bottom is reached; totalItemCount counts footer views
        // too.
        is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loading footer row below the data rows holds no member.
        if (position >= adapte.getCount()) return;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) adapte.getItem(position);
        intent = new Intent(IntentionMemberAllListActivity.this,
                IntentionMemberDetailActivity.class);
        // The member's cno goes under the same message key that the other screens use for the
        // business code.
        intent.putExtra("message", CommonTools.ObjectToString(map.get("cno")));
        startActivityForResult(intent, 2303);
    }

    /**
     * 适配器
     */
    public class IntentionMemberAllListAdapte extends BaseAdapter {
        private List<Object> data;

        public void bindData(List<Object> data) {
            // Stores a reference, so later additions to total show up after notifyDataSetChanged.
            this.data = data;
        }

        @Override
        public int getCount() {
            // data stays null until bindData runs; the list only calls this after setAdapter,
            // which follows binding.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every text and the image are set again below,
            // so nothing from the previous row remains.
            if (convertView == null)
                convertView = LayoutInflater.from(IntentionMemberAllListActivity.this).inflate(
                        R.layout.intention_member_item, null);
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) data.get(position);

            TextView tv_followLeave = (TextView) convertView.findViewById(R.id.tv_followLeave);
            tv_followLeave.setText(CommonTools.ObjectToString(map.get("followLeave")));
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(CommonTools.ObjectToString(map.get("cname")));
            TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
            tv_tel.setText(CommonTools.ObjectToString(map.get("tel")));

            ImageView iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
            // Only the exact value 男 (male) picks the male icon; any other value, including a
            // missing sex, shows the female icon.
            if ("男".equals(map.get("sex"))) {
                iv1.setImageResource(R.drawable.male);
            } else {
                iv1.setImageResource(R.drawable.female);
            }
            return convertView;
        }

    }

    /**
     * 意向会员信息请求
     */
    class IntentionMemberAllListTask extends AsyncTask<String, View, List<Object>> {

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);

            // A null result (a response not coded 4000) or an empty page leaves the list and
            // pageno unchanged.
            if (result != null && result.size() > 0) {
                total.addAll(result);
                adapte.bindData(total);
                // 第一次加载数据列表
                if (pageno == 1) {
                    // Later pages only need the notify below, since the adapter already holds
                    // total.
                    listView.setAdapter(adapte);
                }
                adapte.notifyDataSetChanged();
                // Example: after page 1 returns rows, pageno becomes 2 and the next bottom scroll
                // requests page 2.
                pageno++;
            }
            // The footer is removed whether or not rows arrived, so the next bottom scroll can
            // send the request again.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footView);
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
        protected List<Object> doInBackground(String... params) {
            // Runs off the main thread; params[0] is the request built in requestData.
            String jsonString = CommonRequest.sendPostMethod(params[0]);
            List<Object> sendList = null;
            // 请求成功
            if (CommonTools.JsonToValue(jsonString, "code").equals("4000")) {
                sendList = CommonTools.JsonToList(
                        CommonTools.JsonToValue(jsonString, "data"), "tasklabel");
            }
            return sendList;
        }
    }

}
