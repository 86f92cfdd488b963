/*
 * Shows two paged lists of payment orders in separate tabs, each filled by its own AsyncTask. Each
 * task posts a page request to the payment-list endpoint, rewrites a local table with the returned
 * rows, then reads that table back into its adapter on the main thread. The two lists share one
 * loading dialog, the page size and the tab selection flag, but each list has its own page
 * counter. Creation, restart and push refresh messages reset both counters to 1 and start both
 * tasks at once, while reaching the end of a list advances one counter and starts one task.
 * Tapping a row sends its ticket fields to the order detail screen.
 */
package com.zenvono.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.adapter.BaseQuickAdapter;
import com.zenvono.adapter.PaymentListAdapter;
import com.zenvono.adapter.PaymentListAdapter2;
import com.zenvono.bean.Payment;
import com.zenvono.bean.Payment2;
import com.zenvono.net.PostRequest;
import com.zenvono.receiver.DemoMessageReceiver;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.SpringView;
import com.zenvono.view.View_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the load-more listener of both adapters and as an event handler of the message
 * receiver, where it is registered only between onResume and onPause.
 */
public class OrderListActivity extends ABaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        DemoMessageReceiver.EventHandler {
    private String errorMessage;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private BaseQuickAdapter mQuickAdapter;
    private BaseQuickAdapter mQuickAdapter2;
    /**
     * Sent as pageSize in every request and also compared with the number of rows read back, to
     * decide whether more pages may follow.
     */
    private final int pageSize = 20;
    private SpringView springView, springView2;
    /**
     * Page number sent by GetPaymentListTask with type "3"; while it is 1 the result replaces the
     * first adapter's data instead of being appended.
     */
    private int PageIndex = 1;
    /**
     * Same role as PageIndex, but for GetPaymentListTask2, which sends type "2" and fills the
     * second adapter.
     */
    private int PageIndex2 = 1;
    private GetPaymentListTask mGetPaymentListTask = null;
    private GetPaymentListTask2 mGetPaymentListTask2 = null;
    /**
     * One loading dialog shared by both tasks; whichever task finishes or is cancelled first
     * dismisses it, even if the other is still loading.
     */
    private Dialog mmDialog;
    private TextView unorderlist, orderlist;
    private LinearLayout station_ll1, station_ll2;
    private ImageView ic_no_record1, ic_no_record2;
    /**
     * Holds 1 or 2, set by the tab click listener; onLoadMoreRequested reads it to pick which
     * counter and task to advance.
     */
    private int selectWitch = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        // initView must run before initData, because the tasks' results write into the adapters
        // and views created there; initListener also needs those adapters to exist.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onRestart() {
        // Resetting both counters before reloading makes both results replace the lists rather
        // than append to what was shown before the screen was left.
        PageIndex = 1;
        PageIndex2 = 1;
        initData();

        super.onRestart();
    }

    private void initTitle() {
        super.initCommonTitle();
        title.setText("订单中心");
    }

    @SuppressLint("NewApi")
    private void initView() {
        initTitle();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.rv_list2);

        ic_no_record2 = (ImageView) findViewById(R.id.ic_no_record2);
        ic_no_record1 = (ImageView) findViewById(R.id.ic_no_record1);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView2.setHasFixedSize(true);

        // The same spacing decoration is used on both lists; see SpacesItemDecoration for how the
        // offsets are placed.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView2.addItemDecoration(new SpacesItemDecoration(8));
        // Both adapters start with null data; rows only arrive when the first task finishes and
        // calls setNewData.
        mQuickAdapter = new PaymentListAdapter(R.layout.list_view_item_layout, null, this);
        mQuickAdapter2 = new PaymentListAdapter2(R.layout.list_view_item_layout, null, this);
        mQuickAdapter.openLoadAnimation(2);
        mQuickAdapter2.openLoadAnimation(2);
        mQuickAdapter.openLoadMore(pageSize, true);
        mQuickAdapter2.openLoadMore(pageSize, true);
        mRecyclerView.setAdapter(mQuickAdapter);
        mRecyclerView2.setAdapter(mQuickAdapter2);
        springView = (SpringView) findViewById(R.id.springview1);
        springView2 = (SpringView) findViewById(R.id.springview2);
        unorderlist = (TextView) findViewById(R.id.unorderlist);
        orderlist = (TextView) findViewById(R.id.orderlist);
        station_ll1 = (LinearLayout) findViewById(R.id.station_ll1);
        station_ll2 = (LinearLayout) findViewById(R.id.station_ll2);
        // Both tabs share one click listener that tells them apart by view id.
        unorderlist.setOnClickListener(onclick);
        orderlist.setOnClickListener(onclick);
        setTosBottom();
    }

    @Override
    public void onResume() {
        // Registering here and removing in onPause limits push refreshes to the time the screen is
        // in the foreground; the list is reached through the class, so without the removal it
        // would keep holding a paused activity.
        DemoMessageReceiver.ehListRefresh.add(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        DemoMessageReceiver.ehListRefresh.remove(this);
        super.onPause();
    }

    @Override
    public void onMessage(String message) {
        // onMessage may be called off the main thread, so it only posts what = 0 to
        // handlerRefresh, which was created while the activity was constructed on the main thread.
        // The message text put in obj is not read by the handler.
        Message msg = handlerRefresh.obtainMessage(0);
        msg.obj = message;
        handlerRefresh.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled: both counters go back to 1 so both lists are replaced,
            // both tasks are started, and a success toast is shown.
            if (msg.what == 0) {
                PageIndex = 1;
                PageIndex2 = 1;
                initData();
                ToastUtil.showToastView(OrderListActivity.this, "取票成功",
                        0);

            }
        }
    };

    private void initData() {
        // Any dialog still showing from an earlier load is dismissed before the reference is
        // replaced; otherwise it would stay on screen with no reference left to dismiss it.
        if (mmDialog != null && mmDialog.isShowing()) {
            mmDialog.dismiss();
        }
        mmDialog = View_Util.createLoadingDialog(this, "正在加载");
        if (mmDialog != null && !mmDialog.isShowing()) {
            mmDialog.show();
        }
        // Both tasks are started on THREAD_POOL_EXECUTOR so the two requests run in parallel
        // instead of one after the other on the default serial executor.
        mGetPaymentListTask = new GetPaymentListTask();
        mGetPaymentListTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
        mGetPaymentListTask2 = new GetPaymentListTask2();
        mGetPaymentListTask2.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Each case first resets both tabs to the unselected style and hides both containers
            // through setDefuat, then highlights the tapped tab, shows its container and records
            // the choice in selectWitch.
            switch (v.getId()) {
                case R.id.unorderlist:
                    setDefuat();
                    unorderlist.setTextColor(getResources().getColor(R.color.red));
                    unorderlist
                            .setBackgroundResource(R.drawable.bg_station_map_title_left);
                    selectWitch = 1;
                    station_ll1.setVisibility(View.VISIBLE);
                    break;
                case R.id.orderlist:
                    setDefuat();
                    orderlist.setTextColor(getResources().getColor(R.color.red));
                    selectWitch = 2;
                    orderlist
                            .setBackgroundResource(R.drawable.bg_station_map_title_right);
                    station_ll2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Puts both tabs back to white text with their unselected backgrounds and hides both list
     * containers; the click listener then re-enables exactly one of them.
     */
    private void setDefuat() {
        unorderlist.setTextColor(getResources().getColor(R.color.white));
        unorderlist.setBackgroundResource(R.drawable.bg_station_map_title_left2);
        orderlist.setTextColor(getResources().getColor(R.color.white));
        orderlist.setBackgroundResource(R.drawable.bg_station_map_title_right2);
        station_ll1.setVisibility(View.GONE);
        station_ll2.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreRequested() {
        // When selectWitch is 2, PageIndex is advanced and GetPaymentListTask runs; any other
        // value advances PageIndex2 and runs GetPaymentListTask2. Example: with selectWitch at 1
        // after the first load, PageIndex2 goes from 1 to 2, so the next type "2" request sends
        // pageNo 2.
        if (selectWitch == 2) {
            PageIndex++;
            mGetPaymentListTask = new GetPaymentListTask();
            mGetPaymentListTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            PageIndex2++;
            mGetPaymentListTask2 = new GetPaymentListTask2();
            mGetPaymentListTask2.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 初始化监听器。
     */
    private void initListener() {
        // The activity is the load-more listener of both adapters, so onLoadMoreRequested decides
        // which list to advance from selectWitch alone, not from which adapter asked.
        mQuickAdapter.setOnLoadMoreListener(this);
        mQuickAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                List list_payment = mQuickAdapter.getData();
                // Only a row whose trade status equals the not-yet-collected status text opens the
                // detail screen; every other status shows a toast instead. A null status would
                // throw here, because equals is called on it.
                if (((Payment) list_payment.get(position)).getTradeStatus()
                        .equals("未取票")) {
                    intent.putExtra("outTradeNo",
                            ((Payment) list_payment.get(position))
                                    .getOutTradeNo());
                    intent.putExtra("tradeNo", ((Payment) list_payment.get(position))
                            .getTradeNo());
                    // The count is sent with a unit character appended, so a ticketNum of "2" is
                    // passed on as "2张".
                    intent.putExtra("ticketNum", ((Payment) list_payment
                            .get(position)).getTicketNum() + "张");
                    intent.putExtra("ticketFee", ((Payment) list_payment
                            .get(position)).getTicketFee());
                    intent.putExtra("ticketType", ((Payment) list_payment
                            .get(position)).getTicketType());
                    intent.putExtra("ticketPrice", ((Payment) list_payment
                            .get(position)).getTicketPrice());
                    intent.putExtra("ticketNo", ((Payment) list_payment
                            .get(position)).getTicketNo());
                    intent.putExtra("tradeStatus", ((Payment) list_payment
                            .get(position)).getTradeStatus());
                    intent.putExtra("validity", ((Payment) list_payment
                            .get(position)).getValidity());
                    // The route is sent as the start and end stations joined by a dash, for
                    // example stationStart "A" and stationEnd "B" give "A-B".
                    intent.putExtra("start_end",
                            ((Payment) list_payment.get(position))
                                    .getStationStart()
                                    + "-"
                                    + ((Payment) list_payment
                                    .get(position)).getStationEnd());
                    intent.setClass(OrderListActivity.this,
                            OrderDetailActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastView(
                            OrderListActivity.this,
                            "二维码已失效，不可查看",
                            0);
                }
            }
        });
        mQuickAdapter2.setOnLoadMoreListener(this);
        mQuickAdapter2.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                // Rows of the second list open the detail screen whatever their trade status, with
                // the same extras as the first list.
                List list_payment2 = mQuickAdapter2.getData();
                intent.putExtra("outTradeNo",
                        ((Payment2) list_payment2.get(position))
                                .getOutTradeNo());
                intent.putExtra("tradeNo",
                        ((Payment2) list_payment2.get(position)).getTradeNo());
                intent.putExtra("tradeStatus",
                        ((Payment2) list_payment2.get(position))
                                .getTradeStatus());
                intent.putExtra("ticketNum", ((Payment2) list_payment2
                        .get(position)).getTicketNum() + "张");
                intent.putExtra("ticketFee", ((Payment2) list_payment2
                        .get(position)).getTicketFee());
                intent.putExtra("ticketType", ((Payment2) list_payment2
                        .get(position)).getTicketType());
                intent.putExtra("ticketPrice", ((Payment2) list_payment2
                        .get(position)).getTicketPrice());
                intent.putExtra("ticketNo", ((Payment2) list_payment2
                        .get(position)).getTicketNo());
                intent.putExtra("validity",
                        ((Payment2) list_payment2.get(position))
                                .getValidity());
                intent.putExtra("start_end",
                        ((Payment2) list_payment2.get(position))
                                .getStationStart()
                                + "-"
                                + ((Payment2) list_payment2.get(position))
                                .getStationEnd());
                intent.setClass(OrderListActivity.this,
                        OrderDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Gives every item the space on its left, right and bottom, but adds a top offset only to the
     * child at position 0. The gap between two rows is therefore one space, coming from the upper
     * row's bottom, and the first row also gets a gap above it. The values are raw pixel offsets.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Fetches one page of type "2" orders for PageIndex2 into the Payment2 table, then fills the
     * second adapter from that table on the main thread. The returned string is the server status:
     * "0" for success, "1" for a server error with errorMsg, and "2" for a local failure.
     */
    public class GetPaymentListTask2 extends AsyncTask<Void, Void, String> {
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // "2" stays the result when the secret check fails, when no response object comes
            // back, or when an exception is thrown before the status is read.
            String errorcode = "2";
            // Returns null when cancelled before any work; a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so this null never reaches the equals calls there.
            if (isCancelled()) {
                return null;
            }
            try {
                try {
                    // A false result from Util.getSecret ends the task before any request is sent.
                    if (!Util.getSecret()) {
                        return errorcode;
                    }
                    HashMap<String, String> mHeaderMap = new HashMap<String, String>();
                    JSONObject mSendJson = new JSONObject();
                    mSendJson.put("loginCode",
                            mSpUtil.getmUuid());
                    mSendJson.put("type", "2");
                    mSendJson.put("pageNo", PageIndex2);
                    mSendJson.put("pageSize", pageSize);
                    PostRequest mPostRequest = new PostRequest(null, false);
                    IJSONObject resultJson = mPostRequest.newDoReq(
                            "  http://203.0.113.10:5021/SubwayPay/mobile/getPaymentList", mHeaderMap,
                            mSendJson.toString());
                    if (resultJson == null) {
                        return errorcode;
                    }
                    errorcode = resultJson.getString("status");
                    if (errorcode.equals("0")) {
                        // deleteByWhere on Payment2 runs before the new rows are saved, and
                        // whatever the table holds afterwards is what onPostExecute reads back
                        // with findAll.
                        fdb.deleteByWhere(Payment2.class, "");
                        IJSONArray contentJson = resultJson
                                .getIJSONArray("content");
                        // Each element of content is copied field by field into a new Payment2 and
                        // saved at once, so an exception partway through leaves the rows saved so
                        // far in the table.
                        for (int i = 0; i < contentJson.length(); i++) {
                            IJSONObject item = contentJson.getIJSONObject(i);
                            Payment2 payment2 = new Payment2();
                            payment2.setOutTradeNo(item
                                    .getString("outTradeNo"));
                            payment2.setBody(item.getString("body"));
                            payment2.setGmtClose(item.getString("gmtClose"));
                            payment2.setGmtCreate(item.getString("gmtCreate"));
                            payment2.setGmtPayment(item
                                    .getString("gmtPayment"));
                            payment2.setGmtRefund(item.getString("gmtRefund"));
                            payment2.setLineEnd(item.getString("lineEnd"));
                            payment2.setLineStart(item.getString("lineStart"));
                            payment2
                                    .setModifiedAt(item.getString("modifiedAt"));
                            payment2.setStationEnd(item
                                    .getString("stationEnd"));
                            payment2.setStationStart(item
                                    .getString("stationStart"));
                            payment2.setTicketType(item
                                    .getString("ticketType"));
                            payment2.setTradeStatus(item
                                    .getString("tradeStatus"));
                            payment2.setTicketFee(item.getString("ticketFee"));
                            payment2.setTicketPrice(item
                                    .getString("ticketPrice"));
                            payment2.setTicketNum(item.getString("ticketNum"));
                            payment2.setTradeNo(item.getString("tradeNo"));
                            payment2.setTicketNo(item.getString("ticketNo"));
                            payment2.setValidity(item.getString("validity"));
                            fdb.save(payment2);
                        }
                    } else if (errorcode.equals("1")) {
                        // The server message is kept in this task's own errorMessage, which hides
                        // the activity field of the same name, for the toast in onPostExecute.
                        errorMessage = resultJson.getString("errorMsg");
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, and other Throwables are ignored, so
                    // the task falls through to return the current code; if the status had already
                    // been read as "0", the list is still shown from whatever was saved.
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }
            return errorcode;
        }

        @Override
        protected void onPostExecute(final String errorcode) {
            mGetPaymentListTask2 = null;
            // Clearing the shared dialog here can hide it while GetPaymentListTask is still
            // running.
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
            if (errorcode.equals("0")) {
                List<Payment2> list_payment2 = new ArrayList<>();
                list_payment2.addAll(fdb
                        .findAll(Payment2.class));
                // An empty table shows the no-record image and hides the list container; any rows
                // reverse that.
                if (list_payment2.size() == 0) {
                    ic_no_record2.setVisibility(View.VISIBLE);
                    springView2.setVisibility(View.GONE);
                } else {
                    ic_no_record2.setVisibility(View.GONE);
                    springView2.setVisibility(View.VISIBLE);
                }
                // Page 1 replaces the adapter data with what was read back; later pages go through
                // notifyDataChangedAfterLoadMore instead.
                if (PageIndex2 == 1) {
                    mQuickAdapter2.setNewData(list_payment2);
                } else {
                    // A page with at least pageSize rows reports that more may follow, for example
                    // 20 rows against pageSize 20 passes true. A shorter page, for example 13
                    // rows, passes false and adds the not_loading footer to mark the end of the
                    // list.
                    if (list_payment2.size() >= pageSize) {
                        mQuickAdapter2.notifyDataChangedAfterLoadMore(
                                list_payment2, true);
                    } else {
                        mQuickAdapter2.notifyDataChangedAfterLoadMore(
                                list_payment2, false);
                        // The footer is inflated against mRecyclerView's parent only to get layout
                        // params; false keeps it from being attached there, and addFooterView
                        // places it in the adapter.
                        View footerView = getLayoutInflater().inflate(
                                R.layout.not_loading,
                                (ViewGroup) mRecyclerView.getParent(), false);
                        mQuickAdapter2.addFooterView(footerView);
                    }
                }
            } else if (errorcode.equals("1")) {
                // Status "1" shows the server's own message; any other non-zero code shows the
                // connection-failure toast.
                ToastUtil.showToastView(OrderListActivity.this,
                        errorMessage, 0);
            } else {
                ToastUtil.showToastView(OrderListActivity.this,
                        "与服务器连接请求失败", 0);
            }
        }

        @Override
        protected void onCancelled() {
            // On cancellation only the task reference and the dialog are cleared; the counter and
            // the list stay as they were.
            mGetPaymentListTask2 = null;
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
        }
    }

    /**
     * Same flow as GetPaymentListTask2, but it requests type "3" for PageIndex, uses the Payment
     * table and fills the first adapter and its views.
     */
    public class GetPaymentListTask extends AsyncTask<Void, Void, String> {
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // As in the other task, "2" is returned when no status could be read from the server.
            String errorcode = "2";
            if (isCancelled()) {
                return null;
            }
            try {
                try {
                    if (!Util.getSecret()) {
                        return errorcode;
                    }
                    HashMap<String, String> mHeaderMap = new HashMap<String, String>();
                    JSONObject mSendJson = new JSONObject();
                    mSendJson.put("loginCode",
                            mSpUtil.getmUuid());
                    // Type "3" is what separates this request from the second list's type "2"; the
                    // endpoint, login code and page size are the same.
                    mSendJson.put("type", "3");
                    mSendJson.put("pageNo", PageIndex);
                    mSendJson.put("pageSize", pageSize);
                    PostRequest mPostRequest = new PostRequest(null, false);
                    IJSONObject resultJson = mPostRequest.newDoReq(
                            "  http://203.0.113.10:5021/SubwayPay/mobile/getPaymentList", mHeaderMap,
                            mSendJson.toString());
                    if (resultJson == null) {
                        return errorcode;
                    }
                    errorcode = resultJson.getString("status");
                    if (errorcode.equals("0")) {
                        // deleteByWhere on Payment runs before the new rows are saved, so the
                        // table read back in onPostExecute comes from this response.
                        fdb.deleteByWhere(Payment.class, "");
                        IJSONArray contentJson = resultJson
                                .getIJSONArray("content");
                        for (int i = 0; i < contentJson.length(); i++) {
                            IJSONObject item = contentJson.getIJSONObject(i);
                            Payment payment = new Payment();
                            payment.setOutTradeNo(item
                                    .getString("outTradeNo"));
                            payment.setBody(item.getString("body"));
                            payment.setGmtClose(item.getString("gmtClose"));
                            payment.setGmtCreate(item.getString("gmtCreate"));
                            payment.setGmtPayment(item
                                    .getString("gmtPayment"));
                            payment.setGmtRefund(item.getString("gmtRefund"));
                            payment.setLineEnd(item.getString("lineEnd"));
                            payment.setLineStart(item.getString("lineStart"));
                            payment.setModifiedAt(item.getString("modifiedAt"));
                            payment.setStationEnd(item.getString("stationEnd"));
                            payment.setStationStart(item
                                    .getString("stationStart"));
                            payment.setTicketType(item.getString("ticketType"));
                            payment.setTradeStatus(item
                                    .getString("tradeStatus"));
                            payment.setTicketFee(item.getString("ticketFee"));
                            payment.setTicketNum(item.getString("ticketNum"));
                            payment.setTicketPrice(item
                                    .getString("ticketPrice"));
                            payment.setTradeNo(item.getString("tradeNo"));
                            payment.setTicketNo(item.getString("ticketNo"));
                            payment.setValidity(item.getString("validity"));

                            fdb.save(payment);
                        }
                    } else if (errorcode.equals("1")) {
                        errorMessage = resultJson.getString("errorMsg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }
            return errorcode;
        }

        @Override
        protected void onPostExecute(final String errorcode) {
            // Clearing the reference marks that no first-list load is in flight;
            // onLoadMoreRequested and initData replace it with a new task each time.
            mGetPaymentListTask = null;
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
            if (errorcode.equals("0")) {
                List<Payment> list_payment = new ArrayList<>();
                list_payment.addAll(fdb
                        .findAll(Payment.class));
                if (list_payment.size() == 0) {
                    ic_no_record1.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                } else {
                    ic_no_record1.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                }
                // With PageIndex at 1, setNewData replaces the first list, which is how refreshes
                // and restarts clear out appended pages.
                if (PageIndex == 1) {
                    mQuickAdapter.setNewData(list_payment);
                } else {
                    // The same threshold as the second list: at least pageSize rows read back
                    // keeps load-more enabled, fewer turns it off and adds the end footer.
                    if (list_payment.size() >= pageSize) {
                        mQuickAdapter.notifyDataChangedAfterLoadMore(
                                list_payment, true);
                    } else {
                        mQuickAdapter.notifyDataChangedAfterLoadMore(
                                list_payment, false);
                        View footerView = getLayoutInflater().inflate(
                                R.layout.not_loading,
                                (ViewGroup) mRecyclerView.getParent(), false);
                        mQuickAdapter.addFooterView(footerView);
                    }
                }
            } else if (errorcode.equals("1")) {
                ToastUtil.showToastView(OrderListActivity.this,
                        errorMessage, 0);
            } else {
                ToastUtil.showToastView(OrderListActivity.this,
                        "与服务器连接请求失败", 0);
            }
        }

        @Override
        protected void onCancelled() {
            // Clears only the reference and the shared dialog; PageIndex keeps any increment made
            // by onLoadMoreRequested.
            mGetPaymentListTask = null;
            if (mmDialog != null && mmDialog.isShowing()) {
                mmDialog.dismiss();
            }
        }
    }
}
