/*
 * Runs a ticket-buying screen with two tabs. One tab sells single-journey tickets priced by the
 * chosen start and end stations; the other sells one-day or three-day cards priced once at
 * startup. Two AsyncTasks fetch prices and store them in shared int fields, and the click listener
 * multiplies those by a ticket count of 1 to 5 to show totals. A shared loading dialog is
 * dismissed by whichever task finishes. A confirmed purchase runs pay() or pay2() on a worker
 * thread, which gets a signed order string from the server, passes it to the SDK's PayTask and
 * posts the outcome to mHandler, which switches panels on the main thread.
 */
package com.zenvono.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvono.R;
import com.zenvono.net.PostRequest;
import com.zenvono.safe.PayResult;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.View_Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EbuyActivity extends ABaseActivity{

    /**
     * Message.what codes for mHandler: SDK_PAY_FLAG carries the Map returned by payV2 and
     * PAY_ERROR carries a String to toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int PAY_ERROR = 3;

    //支付失败和成功的布局
    private FrameLayout ebuy_error,ebuy_success;
    /**
     * One loading dialog reference shared by initData, the retry button, station selection and
     * both price tasks. Each start reassigns it, so a finishing task dismisses whichever dialog is
     * current, even if another task started it.
     */
    private Dialog mmDialog;

    private ImageView btn_network_unavailable,//网络失败的布局，
                        ic_card_oneday,     ic_cardthreeday;//购买一日卡，三日卡

    private TextView  ebuy_oneway,         ebuy_otherway,     ebuy_count,//标题栏里面的
            ebuy_countadd, ebuy_countremove;

    private TextView     ebuyclose,ebuy_titletoasttv;


    /**
     * References to in-flight price tasks. They are set when a task starts and cleared in its
     * onPostExecute or onCancelled, and taskQuit reads them to cancel running work.
     */
    private GetTicketPriceDayTask mGetTicketPriceDayTask;
    private GetTicketPriceOneWayTask mGetTicketPriceOneWayTask;


    /**
     * errorMessage holds the last errorMsg from a pay thread; tradeNo and outTradeNo are filled
     * from the SDK result after a status "9000" payment.
     */
    private String errorMessage,outTradeNo,tradeNo;

    /**
     * selectWitch is 1 for the one-day card and 2 for the three-day card. ticketPrice is the
     * single-journey unit price and ticketPrice2 the selected card's unit price; both stay 0 until
     * a price task succeeds, and a 0 price blocks buying.
     */
    private int selectWitch=1,ticketPrice=0,ticketPrice2=0,ticketPriceOneWay,ticketPriceOneDay,ticketPriceThreeDay;

    //电子票
    private Button email_sign_in_button;
    private TextView plan_start,plan_end,
            ebuy_count2,ebuy_countremove2,ebuy_countadd2,ebuytotal2,ebuytotal;
    private LinearLayout station_ll1,station_ll2,ebuy_home,ebuy_titletoast;
    /**
     * Ticket counts for the two tabs; the plus and minus handlers keep each within 1 to 5.
     */
    private int ticketcount=1,ticketcount2=1;
    private ImageView buyoneway,buythreeway;
    private Button email_sign_in_button2,ebuy_ok,ebuy_ok2;
    /**
     * Station ids returned by SearchActivity. They are null until picked, and the single-journey
     * price is requested only once both are non-null.
     */
    private String qrCodeNo,startId,endId;

    /**
     * True only after the latest single-journey price request returned status "0". It is cleared
     * when a new request starts, so the buy button refuses while a new price is loading or after
     * that request failed.
     */
    private boolean isPay=false;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper; this is why the worker threads in pay() and pay2() post here instead
     * of touching views directly.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PAY_ERROR:
                    ToastUtil.showToastView(EbuyActivity.this, (String) msg.obj, 0);
                    break;
                case SDK_PAY_FLAG:
                    // PayResult wraps the map from payV2: getResult is a JSON string and
                    // getResultStatus the status code compared below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultJson=payResult.getResult();
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(EbuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The result JSON nests trade_no and out_trade_no under
                        // alipay_trade_app_pay_response. If any lookup throws, the exception is
                        // swallowed and the panels stay as they were, although the success toast
                        // has already shown.
                        try {
                            IJSONObject obj=new IJSONObject(resultJson);
                            IJSONObject obj2=obj.getIJSONObject("alipay_trade_app_pay_response");
                            tradeNo=obj2.getString("trade_no");
                            outTradeNo=obj2.getString("out_trade_no");

                            // The success panel replaces the main layout; nothing in this file
                            // hides it again.
                            ebuy_success.setVisibility(View.VISIBLE);
                            ebuy_home.setVisibility(View.GONE);

                        }catch (Exception e){

                        }
                    } else {
                        // Any status other than "9000" shows the failure panel; ebuy_ok2 hides it
                        // and brings the main layout back.
                        ebuy_error.setVisibility(View.VISIBLE);
                        ebuy_home.setVisibility(View.GONE);
                        Toast.makeText(EbuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Single listener for every clickable view registered in initView, dispatched on view id.
     */
    View.OnClickListener onclick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built for every click but only used by the cases that navigate.
            Intent intent = new Intent();
            switch (v.getId()) {
                // Retry button shown after a failed price fetch. It refetches the single-journey
                // price with a dialog only when both stations are chosen.
                case R.id.btn_network_unavailable:
                    if (endId!=null&&startId!=null){
                        mmDialog= View_Util.createLoadingDialog(EbuyActivity.this, "正在获取票价信息");
                        if (mmDialog != null) {
                            if (!mmDialog.isShowing()){
                                mmDialog.show();
                            }
                        }
                        mGetTicketPriceOneWayTask=new GetTicketPriceOneWayTask();
                        mGetTicketPriceOneWayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // The card prices are refetched on every retry, without showing a dialog of
                    // their own.
                    mGetTicketPriceDayTask=new GetTicketPriceDayTask();
                    mGetTicketPriceDayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case R.id.ebuyclose:
                    ebuy_titletoast.setVisibility(View.GONE);
                    break;
                case R.id.ic_card_oneday:
                    // Choosing a card copies its cached price into ticketPrice2 and recomputes the
                    // total. For example, a price of 10 with ticketcount2 at 2 shows "应付金额 ￥20";
                    // both prices are 0 until GetTicketPriceDayTask succeeds.
                    selectWitch=1;
                    ticketPrice2=ticketPriceOneDay;
                    ebuytotal2.setText("应付金额 ￥" +ticketPrice2*ticketcount2);
                    buyoneway.setImageResource(R.mipmap.btn_ticket_selected);
                    buythreeway.setImageResource(R.mipmap.btn_ticket_unselected);
                    break;
                case R.id.ic_cardthreeday:
                    selectWitch=2;
                    ticketPrice2=ticketPriceThreeDay;
                    ebuytotal2.setText("应付金额 ￥" +ticketPrice2*ticketcount2);
                    buyoneway.setImageResource(R.mipmap.btn_ticket_unselected);
                    buythreeway.setImageResource(R.mipmap.btn_ticket_selected);
                    break;
                // Opens station search for the start station. onActivityResult tells start from
                // end by the result code SearchActivity returns, not by this request code.
                case R.id.plan_start:
                    intent.putExtra("type", 1);
                    intent.putExtra("isEbuy",true);
                    intent.putExtra("title", "起点");
                    intent.setClass(EbuyActivity.this, SearchActivity.class);
                    startActivityForResult(intent, 1);
                    break;

                case R.id.plan_end:
                    intent.putExtra("type", 2);
                    intent.putExtra("title", "终点");
                    intent.setClass(EbuyActivity.this, SearchActivity.class);
                    startActivityForResult(intent, 2);
                    break;
                // Decrement stops at 1. For example, from 3 tickets at price 4 it goes to 2 and
                // shows "应付金额 ￥8"; at 1 only the colours are refreshed.
                case R.id.ebuy_countremove://c---
                    if (ticketcount>1){
                        ticketcount--;
                        ebuy_count.setText(""+ticketcount);
                        ebuytotal.setText("应付金额 ￥" +ticketPrice* ticketcount);
                    }

                    // Colour marks each button's state: after a decrement, plus is black because
                    // the count is now below 5, and minus is dimmed with textEnabled when the
                    // count reaches 1.
                    ebuy_countadd.setTextColor(getResources().getColor(R.color.black));
                    if (ticketcount==1){
                        ebuy_countremove.setTextColor(getResources().getColor(R.color.textEnabled));
                    }else {
                        ebuy_countremove.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;
                case R.id.ebuy_countadd:
                    if (ticketcount<5){
                        ticketcount++;
                        ebuy_count.setText(""+ticketcount);
                        ebuytotal.setText("应付金额 ￥" +ticketPrice* ticketcount);
                    }
                    ebuy_countremove.setTextColor(getResources().getColor(R.color.black));
                    // Reaching 5 dims the plus button. Pressing it again changes nothing and
                    // leaves it dimmed.
                    if (ticketcount==5){
                        ebuy_countadd.setTextColor(getResources().getColor(R.color.textEnabled));

                    }else {
                        ebuy_countadd.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;
                case R.id.email_sign_in_button2://buy2
                    // A price of 0 means GetTicketPriceDayTask has not succeeded yet; buying is
                    // refused rather than sending a 0 total.
                    if (ticketPrice2==0){
                        ToastUtil.showToastView(EbuyActivity.this, "金额未获取成功", 0);
                        return;
                    }
                    // pay2 runs only from the positive button; cancel just closes the dialog.
                    AlertDialog.Builder builderX = new AlertDialog.Builder(EbuyActivity.this);
                    builderX.setMessage("确定要购买吗？");
                    builderX.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            pay2();
                        }
                    });
                    builderX.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialogX = builderX.create();
                    alertDialogX.show();
                    break;

                // Cancels running price tasks before leaving for the order list, then finishes, so
                // this screen is not kept on the back stack.
                case R.id.ebuy_ok:
                    taskQuit();
                    intent.setClass(EbuyActivity.this, OrderListActivity.class);
                    startActivity(intent);
                    EbuyActivity.this.finish();
                    break;
                case R.id.ebuy_countremove2://c--
                    if (ticketcount2>1){
                        ticketcount2--;
                        ebuy_count2.setText("" + ticketcount2);
                        ebuytotal2.setText("应付金额 ￥" + ticketPrice2 * ticketcount2);
                    }
                    ebuy_countadd2.setTextColor(getResources().getColor(R.color.black));
                    if (ticketcount2==1){
                        ebuy_countremove2.setTextColor(getResources().getColor(R.color.textEnabled));
                    }else {
                        ebuy_countremove2.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;

                case R.id.ebuy_countadd2:
                    if (ticketcount2<5){
                        ticketcount2++;
                        ebuy_count2.setText("" + ticketcount2);
                        ebuytotal2.setText("应付金额 ￥" + ticketPrice2 * ticketcount2);
                    }
                    ebuy_countremove2.setTextColor(getResources().getColor(R.color.black));
                    if (ticketcount2==5){
                        ebuy_countadd2.setTextColor(getResources().getColor(R.color.textEnabled));
                    }else {
                        ebuy_countadd2.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;

                // Dismisses the failure panel shown by mHandler and restores the main layout with
                // its current selections and prices.
                case R.id.ebuy_ok2:
                    ebuy_error.setVisibility(View.GONE);
                    ebuy_home.setVisibility(View.VISIBLE);
                    break;

                // Tab switch: setDefuat first resets both tabs to white and hides both content
                // panels, then this tab is highlighted and its panel shown.
                case R.id.ebuy_oneway:
                    setDefuat();
                    ebuy_oneway.setTextColor(getResources().getColor(R.color.red));
                    ebuy_oneway.setBackgroundResource(R.drawable.bg_station_map_title_left);
                    station_ll1.setVisibility(View.VISIBLE);
                    break;
                case R.id.ebuy_otherway:
                    setDefuat();
                    ebuy_otherway.setTextColor(getResources().getColor(R.color.red));
                    ebuy_otherway.setBackgroundResource(R.drawable.bg_station_map_title_right);
                    station_ll2.setVisibility(View.VISIBLE);
                    break;

                // Opens a web page with the purchase instructions in Html5Activity.
                case R.id.ebuy_titletoasttv:
                    intent.putExtra("title", "购票说明");
                    intent.putExtra("url", "https://ds.alipay.com/fd-in9uwomk/index.html");
                    intent.setClass(EbuyActivity.this, Html5Activity.class);
                    startActivity(intent);
                    break;
                // Checks run in order: start station, end station, distinct names, then a loaded
                // price; the first failure toasts and returns.
                case R.id.email_sign_in_button:
                    if (startId==null||startId.equals("")){
                        ToastUtil.showToastView(EbuyActivity.this, "请选择一个起始站点", 0);
                        return;
                    }
                    if (endId==null||endId.equals("")){
                        ToastUtil.showToastView(EbuyActivity.this, "请选择一个结束站点", 0);
                        return;
                    }

                    // Compares the displayed station names, not the ids, so two different stations
                    // showing the same name are also rejected.
                    if ( plan_start.getText().toString().equals(plan_end.getText().toString())){
                        ToastUtil.showToastView(EbuyActivity.this, "起点和终点不能相同", 0);
                        return;
                    }

                    // A non-zero price is not enough: isPay must confirm that the most recent
                    // request for the current station pair succeeded.
                    if (ticketPrice==0 || !isPay){
                        ToastUtil.showToastView(EbuyActivity.this, "金额未获取成功", 0);
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(EbuyActivity.this);
                    builder.setMessage("确定要购买吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            pay();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;
            }


        }
    };

    /**
     * initView must run before initData, because initData writes to ebuytotal and starts tasks
     * whose results update views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_buy);
        initView();
        initData();
    }

    /**
     * initCommonTitle comes from ABaseActivity and sets the inherited title field used on the next
     * line.
     */
    private void initTitle() {
        super.initCommonTitle();
        title.setText("云购票");
    }


    private void initView() {
        initTitle();
        ebuy_error= (FrameLayout) findViewById(R.id.ebuy_error);
        ebuy_success= (FrameLayout) findViewById(R.id.ebuy_success);
        btn_network_unavailable = (ImageView) findViewById(R.id.btn_network_unavailable);
        ebuy_oneway=(TextView) findViewById(R.id.ebuy_oneway);
        ebuy_otherway=(TextView) findViewById(R.id.ebuy_otherway);
        station_ll1= (LinearLayout) findViewById(R.id.station_ll1);
        ebuy_home= (LinearLayout) findViewById(R.id.ebuy_home);
        station_ll2= (LinearLayout) findViewById(R.id.station_ll2);
        ebuy_titletoast=(LinearLayout) findViewById(R.id.ebuy_titletoast);

        ebuyclose=(TextView) findViewById(R.id.ebuyclose);
        ebuy_ok= (Button) findViewById(R.id.ebuy_ok);
        ebuy_ok2= (Button) findViewById(R.id.ebuy_ok2);
        ebuy_titletoasttv=(TextView) findViewById(R.id.ebuy_titletoasttv);

        plan_start=(TextView) findViewById(R.id.plan_start);
        plan_end=(TextView) findViewById(R.id.plan_end);
        ebuy_count=(TextView) findViewById(R.id.ebuy_count);
        ebuy_countremove=(TextView) findViewById(R.id.ebuy_countremove);
        ebuy_countadd=(TextView) findViewById(R.id.ebuy_countadd);
        ebuytotal=(TextView) findViewById(R.id.ebuytotal);
        email_sign_in_button=(Button) findViewById(R.id.email_sign_in_button);
        email_sign_in_button2 = (Button) findViewById(R.id.email_sign_in_button2);
        ebuytotal2 = (TextView) findViewById(R.id.ebuytotal2);
        ebuy_countadd2 = (TextView) findViewById(R.id.ebuy_countadd2);
        ebuy_count2 = (TextView) findViewById(R.id.ebuy_count2);
        ebuy_countremove2 = (TextView) findViewById(R.id.ebuy_countremove2);
        buythreeway = (ImageView) findViewById(R.id.buythreeway);
        buyoneway = (ImageView) findViewById(R.id.buyoneway);
        ic_card_oneday = (ImageView) findViewById(R.id.ic_card_oneday);
        ic_cardthreeday = (ImageView) findViewById(R.id.ic_cardthreeday);



        // Every id handled in onclick must be registered here; a view left out would never reach
        // the switch.
        email_sign_in_button2.setOnClickListener(onclick);
        ebuy_countadd2.setOnClickListener(onclick);
        ebuy_countremove2.setOnClickListener(onclick);
        ic_cardthreeday.setOnClickListener(onclick);
        ic_card_oneday.setOnClickListener(onclick);
        btn_network_unavailable.setOnClickListener(onclick);
        ebuy_ok.setOnClickListener(onclick);
        ebuyclose.setOnClickListener(onclick);
        plan_start.setOnClickListener(onclick);
        plan_end.setOnClickListener(onclick);
        ebuy_titletoasttv.setOnClickListener(onclick);
        email_sign_in_button.setOnClickListener(onclick);
        ebuy_countremove.setOnClickListener(onclick);
        ebuy_countadd.setOnClickListener(onclick);
        ebuy_oneway.setOnClickListener(onclick);
        ebuy_otherway.setOnClickListener(onclick);
        ebuy_ok2.setOnClickListener(onclick);
        setTosBottom();
    }



    /**
     * Shows the loading dialog and loads only the card prices. The single-journey price waits
     * until both stations are picked in onActivityResult.
     */
    private void initData(){
        mmDialog= View_Util.createLoadingDialog(EbuyActivity.this, "正在加载");
        if (mmDialog != null) {
            if (!mmDialog.isShowing()){
                mmDialog.show();
            }
        }
        // ticketPrice is still 0 here, so the first tab starts with a total of 0.
        ebuytotal.setText("应付金额 ￥" +ticketPrice);

        mGetTicketPriceDayTask=new GetTicketPriceDayTask();
        mGetTicketPriceDayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Cancels running price tasks so their onPostExecute does not run against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        taskQuit();
        super.onDestroy();
    }


    //关闭异步任务
    private void taskQuit() {
        // Only RUNNING tasks are cancelled, and cancel(true) may interrupt the worker thread; a
        // task still PENDING is left alone and keeps its reference.
        if (mGetTicketPriceDayTask != null && mGetTicketPriceDayTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetTicketPriceDayTask.cancel(true);
            mGetTicketPriceDayTask = null;
        }

        if (mGetTicketPriceOneWayTask != null && mGetTicketPriceOneWayTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetTicketPriceOneWayTask.cancel(true);
            mGetTicketPriceOneWayTask = null;
        }
    }


    /**
     * Buys single-journey tickets: builds the order on a new thread, asks the server to sign it,
     * runs the SDK payment and reports through mHandler.
     */
    private void pay(){
        Runnable payRunnable =new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                Message msg = new Message();
                // If Util.getSecret returns false, a connection-failure message is posted and no
                // request is sent.
                if (!Util.getSecret()) {
                    msg.what = PAY_ERROR;
                    msg.obj = "与服务器连接失败";
                    mHandler.sendMessage(msg);
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    PostRequest request = null;
                    IJSONObject json1 = null;
                    json.put("loginCode", mSpUtil.getmUuid());
                    // The client computes the total. For example, 3 tickets at 5 sends totalFee 15
                    // with ticketPrice 5.
                    json.put("totalFee", ticketcount*ticketPrice);
                    // ticketNum is read from the count TextView, which the plus and minus handlers
                    // keep equal to ticketcount.
                    json.put("ticketNum", ebuy_count.getText().toString());//票数
                    // Ticket type "1" is the single-journey ticket; pay2 sends "2" or "3" for
                    // cards.
                    json.put("ticketType", "1");
                    json.put("ticketPrice", ticketPrice);//手机端计算出来的金额传输过来
                    json.put("siteBegin",startId);
                    json.put("siteEnd",endId);
                    json.put("subject", "上海地铁");
                    json.put("body", "zenvono app");
                    request = new PostRequest(null,false);

                    json1 = request.newDoReq("  http://203.0.113.10:5021/SubwayPay/mobile/aliGetSign", headerMap,
                            json.toString());
                    // A null response from newDoReq is treated as a connection failure.
                    if (json1 == null) {
                        msg.what = PAY_ERROR;
                        msg.obj = "与服务器连接失败";
                        mHandler.sendMessage(msg);
                        return;
                    }

                    // Status "0" carries the signed order string in content and "1" carries
                    // errorMsg; any other status posts no message, so the user gets no feedback.
                    String status = json1.getString("status");
                    if (status.equals("0")) {

                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(EbuyActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = json1.getString("content");
                        // payV2 blocks until the payment flow returns, which is why it runs here
                        // on a worker thread and not the main thread.
                        Map<String, String> mapResult = alipay.payV2(result, true);
                        msg.what=SDK_PAY_FLAG;
                        msg.obj=mapResult;
                        mHandler.sendMessage(msg);
                    } else if (status.equals("1")) {
                        errorMessage = json1.getString("errorMsg");
                        msg.what = PAY_ERROR;
                        msg.obj = errorMessage;
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Any exception, from JSON building, the request or the SDK, is reported as
                    // the same connection-failure toast.
                    mHandler.obtainMessage(PAY_ERROR, "与服务器连接失败").sendToTarget();
                }

            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Card purchase, the same flow as pay() but priced from ticketPrice2 and ticketcount2, with no
     * stations.
     */
    private void pay2(){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                Message msg = new Message();
                if (!Util.getSecret()) {
                    msg.what = PAY_ERROR;
                    msg.obj = "与服务器连接失败";
                    mHandler.sendMessage(msg);
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    PostRequest request = null;
                    IJSONObject json1 = null;
                    json.put("loginCode",mSpUtil.getmUuid());
                    json.put("totalFee",ticketcount2*ticketPrice2);
                    json.put("ticketNum",ebuy_count2.getText().toString());//票数
                    // selectWitch 1 (one-day) maps to ticket type "2" and any other value
                    // (three-day) to "3", the same codes GetTicketPriceDayTask uses to fetch those
                    // prices.
                    if (selectWitch==1)
                        json.put("ticketType", "2");
                    else
                        json.put("ticketType", "3");

                    json.put("ticketPrice",ticketPrice2);//手机端计算出来的金额传输过来

                    json.put("subject", "上海地铁");
                    json.put("body", "zenvono app");
                    // Cards are not tied to stations, so both site fields are sent empty.
                    json.put("siteBegin","");
                    json.put("siteEnd", "");


                    // Same signing endpoint and status handling as pay(): "0" launches the SDK,
                    // "1" toasts errorMsg, and other statuses are silent.
                    json1 = new PostRequest(null,false).newDoReq(
                            "  http://203.0.113.10:5021/SubwayPay/mobile/aliGetSign",
                            headerMap, json.toString());
                    if (json1 == null) {
                        msg.what = PAY_ERROR;
                        msg.obj = "与服务器连接失败";
                        mHandler.sendMessage(msg);
                        return;
                    }

                    String status = json1.getString("status");
                    if (status.equals("0")) {

                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(EbuyActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = json1.getString("content");
                        // Blocks this worker thread until the payment UI closes, then hands the
                        // raw result map to mHandler.
                        Map<String, String> mapResult = alipay.payV2(result, true);
                        msg.what=SDK_PAY_FLAG;
                        msg.obj=mapResult;

                        mHandler.sendMessage(msg);
                    } else if (status.equals("1")){
                        errorMessage=json1.getString("errorMsg");
                        msg.what = PAY_ERROR;
                        msg.obj = errorMessage;
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    mHandler.obtainMessage(PAY_ERROR, "与服务器连接失败").sendToTarget();
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }





    /**
     * Branches on resultCode: 1 carries the chosen start station and 2 the end station, each as a
     * name for display and an id for requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                // Assumes data carries extras with "name" and "id"; with no result data this would
                // throw.
                Bundle bundle = data.getExtras();
                plan_start.setText(bundle.getString("name"));
                startId=bundle.getString("id");
                // The price request starts once both ids are set, so stations can be picked in
                // either order. Each new pick starts a fresh GetTicketPriceOneWayTask and replaces
                // mmDialog.
                if (endId!=null&&startId!=null){
                    mmDialog= View_Util.createLoadingDialog(EbuyActivity.this, "正在获取票价信息");
                    if (mmDialog != null) {
                        if (!mmDialog.isShowing()){
                            mmDialog.show();
                        }
                    }
                    mGetTicketPriceOneWayTask=new GetTicketPriceOneWayTask();
                    mGetTicketPriceOneWayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;

            case 2:
                Bundle bundle2 = data.getExtras();
                plan_end.setText(bundle2.getString("name"));
                endId=bundle2.getString("id");
                if (endId!=null&&startId!=null){
                    mmDialog= View_Util.createLoadingDialog(EbuyActivity.this, "正在获取票价信息");
                    if (mmDialog != null) {
                        if (!mmDialog.isShowing()){
                            mmDialog.show();
                        }
                    }
                    mGetTicketPriceOneWayTask=new GetTicketPriceOneWayTask();
                    mGetTicketPriceOneWayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets both tabs to their unselected look and hides both panels; the tab handlers then
     * select one.
     */
    private void setDefuat(){
        ebuy_oneway.setTextColor(getResources().getColor(R.color.white));
        ebuy_oneway.setBackgroundResource(R.drawable.bg_station_map_title_left2);
        ebuy_otherway.setTextColor(getResources().getColor(R.color.white));
        ebuy_otherway.setBackgroundResource(R.drawable.bg_station_map_title_right2);
        station_ll1.setVisibility(View.GONE);
        station_ll2.setVisibility(View.GONE);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    //////////////////获取票价的异步任务
    public class GetTicketPriceOneWayTask extends AsyncTask<Void, Void, String> {
        /**
         * Shadows the activity's errorMessage; it holds this request's errorMsg for the toast in
         * onPostExecute.
         */
        private String errorMessage="";
        @Override
        protected void onPreExecute () {
            // Clearing isPay at start blocks purchase until this request finishes with status "0".
            isPay=false;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground (Void...params){
            // Returned codes: "1" means the server rejected the request with errorMsg, and "2"
            // means no secret, a null response or an exception before status was read; otherwise
            // the server's own status string is returned.
            String a = "1";
            String status = "2";
            try {
                if (!Util.getSecret()) {
                    return status;
                }

                HashMap<String, String> headerMap = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                json.put("loginCode", mSpUtil.getmUuid());
                json.put("type", "1");
                json.put("siteBegin", startId);
                json.put("siteEnd", endId);

                PostRequest request = null;
                IJSONObject json1 = null;

                request = new PostRequest(null,false);


                json1 = request.newDoReq(
                        "  http://203.0.113.10:5021/SubwayPay/mobile/getTicketPrice",
                        headerMap, json.toString());
                if (json1 == null) {
                    return status;
                }
                status = json1.getString("status");
                if (status.equals("0")) {
                    // Written from the worker thread into an activity field; onPostExecute copies
                    // it to ticketPrice on the main thread.
                    ticketPriceOneWay = json1.getInt("ticketPrice");
                } else if (status.equals("1")) {
                    errorMessage = json1.getString("errorMsg");
                    return a;
                }
            } catch (Exception e) {
                // Exceptions are printed and the current value of status is returned, which stays
                // "2" if the failure came before the response was read.
                e.printStackTrace();
            } catch (Throwable throwable) {
            }

            return status;
        }

        @Override
        protected void onPostExecute (String status){
            // Clearing the reference lets taskQuit skip a finished task.
            mGetTicketPriceOneWayTask = null;
            if (mmDialog != null) {
                if (mmDialog.isShowing()) {
                    mmDialog.dismiss();
                }
            }
            // isPay becomes true only in the "0" branch, so a failed refresh also invalidates an
            // earlier price.
            isPay=false;
            if (status.equals("0")) {
                isPay=true;
                // For example, price 6 with ticketcount 2 shows "应付金额 ￥12" and reveals the main
                // layout.
                ticketPrice=ticketPriceOneWay;
                ebuytotal.setText("应付金额 ￥" +ticketPrice*ticketcount);
                btn_network_unavailable.setVisibility(View.GONE);
                ebuy_home.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) {
                // On failure the main layout is replaced by the retry button; the failure panel is
                // hidden so only one of them shows.
                btn_network_unavailable.setVisibility(View.VISIBLE);
                ebuy_home.setVisibility(View.GONE);
                ebuy_error.setVisibility(View.GONE);
                ToastUtil.showToastView(EbuyActivity.this, errorMessage, 0);
            } else {
                btn_network_unavailable.setVisibility(View.VISIBLE);
                ebuy_home.setVisibility(View.GONE);
                ebuy_error.setVisibility(View.GONE);
                ToastUtil.showToastView(EbuyActivity.this, "与服务器连接请求失败", 0);
            }


        }
        @Override
        protected void onCancelled () {
            mGetTicketPriceOneWayTask = null;
            if (mmDialog != null) {
                if (mmDialog.isShowing()) {
                    mmDialog.dismiss();
                }
            }
        }
    }
    /**
     * Fetches both card prices with two sequential requests, type "2" then "3", reusing one JSON
     * body and using the same status codes as the single-journey task.
     */
    public class GetTicketPriceDayTask extends AsyncTask<Void, Void, String> {
        private String errorMessage="";
        @Override
        protected void onPreExecute () {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground (Void...params){
            // A task cancelled before it starts returns null; onPostExecute is not called for a
            // cancelled task, so the null is not compared there.
            if (isCancelled()) {
                return null;
            }
            String a = "1";
            String status = "2";
            try {
                if (!Util.getSecret()) {
                    return status;
                }

                HashMap<String, String> headerMap = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                json.put("loginCode", mSpUtil.getmUuid());
                json.put("type", "2");
                PostRequest request = null;
                IJSONObject json1 = null;

                request = new PostRequest(null,false);

                json1 = request.newDoReq(
                        "  http://203.0.113.10:5021/SubwayPay/mobile/getTicketPrice",
                        headerMap, json.toString());
                // The first body has already been serialized, so changing type here only affects
                // the second request.
                json.put("type", "3");
                IJSONObject json2 = null;

                request = new PostRequest(null,false);

                json2 = request.newDoReq(
                        "  http://203.0.113.10:5021/SubwayPay/mobile/getTicketPrice",
                        headerMap, json.toString());
                // Only the first response's status is checked; the second response is read only
                // when the first returned "0".
                if (json1 == null) {
                    return status;
                }
                status = json1.getString("status");
                if (status.equals("0")) {
                    // Both prices are cached so switching cards in onclick needs no new request.
                    ticketPriceOneDay = json1.getInt("ticketPrice");
                    ticketPriceThreeDay = json2.getInt("ticketPrice");
                } else if (status.equals("1")) {
                    errorMessage = json1.getString("errorMsg");
                    return a;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
            }

            return status;
        }

        @Override
        protected void onPostExecute (String status){
            mGetTicketPriceDayTask = null;
            if (mmDialog != null) {
                if (mmDialog.isShowing()) {
                    mmDialog.dismiss();
                }
            }
            // Applies the cached price for the currently selected card. For example, with
            // selectWitch 2 the three-day price is used for ticketPrice2.
            if (status.equals("0")) {
                if (selectWitch==1){
                    ticketPrice2=ticketPriceOneDay;
                }else {
                    ticketPrice2=ticketPriceThreeDay;
                }
                ebuytotal2.setText("应付金额 ￥" + ticketPrice2*ticketcount2);
                btn_network_unavailable.setVisibility(View.GONE);
                ebuy_home.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) {
                btn_network_unavailable.setVisibility(View.VISIBLE);
                ebuy_home.setVisibility(View.GONE);
                ToastUtil.showToastView(EbuyActivity.this, errorMessage, 0);
            } else {
                btn_network_unavailable.setVisibility(View.VISIBLE);
                ebuy_home.setVisibility(View.GONE);
                ToastUtil.showToastView(EbuyActivity.this, "与服务器连接请求失败", 0);
            }


        }
        /**
         * Mirrors the single-journey task: clears the reference and closes the dialog, because
         * onPostExecute will not run.
         */
        @Override
        protected void onCancelled () {
            mGetTicketPriceDayTask = null;
            if (mmDialog!= null){
                if (mmDialog.isShowing()){
                    mmDialog.dismiss();
                }
            }

        }
    }

}
