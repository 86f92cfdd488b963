/*
 * Shows the signed-in user's avatar, a masked nickname and a stack of ticket payment cards, and
 * lets the user open the shop, the full order list or the user agreement, or log out. Each load
 * (on creation, on restart or on a push message) shows a loading dialog and starts
 * GetPaymentListTask on a pool thread. That task posts the login code to the server and replaces
 * the locally stored Payment rows with the returned list, then reads them back into the card
 * adapter on the main thread. The activity is registered with DemoMessageReceiver only between
 * onResume and onPause. Incoming messages go through a Handler so the reload runs on the main
 * thread.
 */
package com.zenvono.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopeer.cardstack.AllMoveDownAnimatorAdapter;
import com.loopeer.cardstack.CardStackView;
import com.zenvono.R;
import com.zenvono.adapter.CardStackAdapter;
import com.zenvono.bean.Payment;
import com.zenvono.bean.Users;
import com.zenvono.net.PostRequest;
import com.zenvono.receiver.DemoMessageReceiver;
import com.zenvono.util.IJSONArray;
import com.zenvono.util.IJSONObject;
import com.zenvono.util.ToastUtil;
import com.zenvono.util.Util;
import com.zenvono.view.View_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import universalimageloader.core.DisplayImageOptions;
import universalimageloader.core.ImageLoader;
import universalimageloader.core.display.RoundedBitmapDisplayer;

//用户中心
public class UserCenterActivity extends ABaseActivity implements CardStackView.ItemExpendListener,
        DemoMessageReceiver.EventHandler {

    private ImageView ic_no_record, user_icon, go_ebuy;
    private TextView user_name, see_all;
    private DisplayImageOptions options;
    private TextView xieyi;
    private LinearLayout shiyongyindaoll;

    private CardStackView mStackView;
    private CardStackAdapter mCardStackAdapter;

    /**
     * Loading dialog shared by initData and both tasks; each task dismisses it when it finishes or
     * is cancelled.
     */
    private Dialog mmDialog;
    private GetQrCodeTask mGetQrCodeTask = null;
    /**
     * Holds the current list task so taskQuit can cancel it; the task sets this back to null when
     * it finishes or is cancelled.
     */
    private GetPaymentListTask mGetPaymentListTask = null;
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        // initView must run first because initData writes into the views and the adapter that
        // initView creates.
        initView();
        initData();
    }



    @Override
    protected void onResume() {
        // Registered only while in the foreground, so push messages trigger a reload only while
        // this screen is visible; onPause and onDestroy remove it.
        DemoMessageReceiver.ehListRefresh.add(this);    // 加入到消息接收器
        super.onResume();
    }

    @Override
    public void onItemExpend(boolean expend) {
    }

    @Override
    protected void onPause() {
        DemoMessageReceiver.ehListRefresh.remove(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Reloads when the user comes back from another screen, which also restarts a list load
        // that taskQuit cancelled before leaving.
        this.initData();
        super.onRestart();
    }


    private void initTitle() {
        // Reuses the base title bar's right-hand text as the logout button, handled by the shared
        // onclick listener.
        super.initCommonTitle();
        title.setText("用户中心");
        titleName.setText("注销");
        titleName.setVisibility(View.VISIBLE);
        titleName.setOnClickListener(onclick);
    }

    private void initView() {
        initTitle();
        shiyongyindaoll = (LinearLayout) findViewById(R.id.shiyongyindaoll);
        mStackView = findViewById(R.id.stackview_main);
        user_name = (TextView) findViewById(R.id.user_name);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        go_ebuy = (ImageView) findViewById(R.id.go_ebuy);
        see_all = (TextView) findViewById(R.id.see_all);
        ic_no_record = findViewById(R.id.ic_no_record);

        mStackView.setItemExpendListener(this);
        mCardStackAdapter = new CardStackAdapter(this);
        mStackView.setAdapter(mCardStackAdapter);

        mStackView.setAnimatorAdapter(new AllMoveDownAnimatorAdapter(mStackView));


        go_ebuy.setOnClickListener(onclick);
        see_all.setOnClickListener(onclick);

        xieyi = (TextView) findViewById(R.id.xieyi);
        // Underlined text makes the agreement label look like a link; a tap opens TextViewActivity
        // with the title and type extras.
        xieyi.setText(Html.fromHtml("<u>用户协议</u>"));
        xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "用户协议");
                intent.putExtra("type", "2");
                intent.setClass(UserCenterActivity.this, TextViewActivity.class);
                startActivity(intent);
            }
        });

        setTosBottom();

    }

    /**
     * 加载数据
     */
    private void initData() {
        // Rebuilt on every load; the default avatar is shown while loading, for an empty URL and
        // on failure, images are cached in memory and on disk, and corners are rounded with radius
        // 10.
        options = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.mipmap.ic_avator_user) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_avator_user) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_avator_user) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类
                .build();

        String headPhotoUrl = mSpUtil.getHeadPhoto();
        ImageLoader.getInstance().displayImage(headPhotoUrl, user_icon, options);

        String name = mSpUtil.getNickName();
        // Names shorter than 11 characters are shown as they are. Longer ones keep indexes 0–2 and
        // 7–10 with four asterisks between, so "abcdefghijk" becomes "abc****hijk" and anything
        // past index 10 is dropped.
        if (name.equals("") || name.length() < 11) {
            user_name.setText(name);
        } else {
            String s = name.substring(0, 3) + "****"
                    + name.substring(7, 11);
            user_name.setText(s);
        }

        // Dismissing the earlier dialog before creating a new one keeps repeated loads from
        // stacking dialogs on screen.
        if (mmDialog != null && mmDialog.isShowing()) {
            mmDialog.dismiss();
        }
        mmDialog = View_Util.createLoadingDialog(this, "正在加载");
        if (mmDialog != null && !mmDialog.isShowing()) {
            mmDialog.show();
        }
        mGetPaymentListTask = new GetPaymentListTask();    // 获取用户所有的二维码
        // The thread pool executor lets the load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        mGetPaymentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels only while RUNNING; cancel(true) interrupts the worker, and AsyncTask then calls
     * onCancelled instead of onPostExecute, which dismisses the dialog and clears the field.
     */
    private void taskQuit() {
        if (mGetPaymentListTask != null && mGetPaymentListTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetPaymentListTask.cancel(true);
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.go_ebuy:
                    // Stops the list load before leaving, so its result is not applied to this
                    // screen while another one is on top.
                    taskQuit();
                    intent.setClass(UserCenterActivity.this, EbuyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.see_all:
                    taskQuit();
                    intent.setClass(UserCenterActivity.this, OrderListActivity.class);
                    startActivity(intent);
                    break;
                // 注销
                case R.id.titlename:
                    // Type 1 selects the logout branch of the confirmation dialog.
                    dialog(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for confirmation. Type 1 logs out and opens the login screen; any other type finishes
     * and kills the process.
     */
    private void dialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    // Calls fdb.deleteByWhere for the Users class, then finishes this screen and
                    // starts LoginActivity in a new task.
                    fdb.deleteByWhere(Users.class, "");
                    dialog.dismiss();
                    UserCenterActivity.this.finish();
                    Intent intent = new Intent();
                    intent.setClass(UserCenterActivity.this,
                            LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                    finish();
                    // After finish, the process is killed and the VM exited, so nothing runs after
                    // this branch.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there even when
     * onMessage is called from another thread. Only what 0 is acted on: it reloads the list and
     * shows the 取票成功 toast.
     */
    Handler handlerRefresh = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                initData();
                ToastUtil.showToastView(UserCenterActivity.this, "取票成功", 0);
            }
        }
    };

    public void onMessage(String message) {
        // The text is put in obj, but handleMessage only checks what.
        Message msg = handlerRefresh.obtainMessage(0);
        msg.obj = message;
        handlerRefresh.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        DemoMessageReceiver.ehListRefresh.remove(this);
        super.onDestroy();
    }


    /**
     * Posts the login code to the getQrCode endpoint. Status "0" shows nothing, "1" shows the
     * server's errorMsg, and any other result shows the connection-failure toast. It also
     * dismisses the shared loading dialog and clears mGetQrCodeTask.
     */
    public class GetQrCodeTask extends AsyncTask<Void, Void, String> {
        /**
         * Shadows the activity's errorMessage, so the text read in doInBackground is the one this
         * task's onPostExecute shows.
         */
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // "2" stays the result when getSecret is false, when the response is null, or when an
            // exception is thrown before status is read.
            String result = "2";
            try {
                boolean secret = Util.getSecret();
                if (secret) {
                    Map<String, String> ps = new HashMap<String, String>();

                    JSONObject user = new JSONObject();
                    user.put("loginCode", mSpUtil.getmUuid());

                    PostRequest pr = new PostRequest(null, false);
                    String url = "  http://203.0.113.10:5021/SubwayPay/mobile/getQrCode";
                    IJSONObject response = pr.newDoReq(url, ps, user.toString());
                    if (response == null) {
                        return "2";
                    } else {
                        result = response.getString("status");
                        // Statuses other than "0" and "1" are returned as they are; for example,
                        // "3" reaches the else branch in onPostExecute and shows the
                        // connection-failure toast.
                        if (result.equals("0")) {

                        } else if (result.equals("1")) {
                            errorMessage = response.getString("errorMsg");
                            result = "1";
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            mGetQrCodeTask = null;
            if (mmDialog != null && mmDialog.isShowing())
                mmDialog.dismiss();
            if (result.equals("0")) {

            } else if (result.equals("1")) {
                ToastUtil.showToastView(UserCenterActivity.this, errorMessage, 0);
            } else {
                ToastUtil.showToastView(UserCenterActivity.this, "与服务器连接请求失败", 0);
            }

        }

        @Override
        protected void onCancelled() {
            mGetQrCodeTask = null;
            if (mmDialog != null && mmDialog.isShowing())
                mmDialog.dismiss();
        }
    }


    public class GetPaymentListTask extends AsyncTask<Void, Void, String> {
        /**
         * The task's own error text, set from errorMsg when status is "1" and read by its
         * onPostExecute.
         */
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "2";
            // A task cancelled before it starts returns null; AsyncTask routes cancelled tasks to
            // onCancelled, so onPostExecute never receives this null.
            if (isCancelled()) {
                return null;
            }
            try {
                Log.e("1", "1");
                boolean secret = Util.getSecret();
                Log.e("2", "2");
                if (secret) {
                    Map<String, String> ps = new HashMap<String, String>();

                    JSONObject user = new JSONObject();
                    user.put("loginCode", mSpUtil.getmUuid());
                    // Request body holds the stored login code plus type "1"; the map ps is passed
                    // along empty.
                    user.put("type", "1");

                    PostRequest pr = new PostRequest(null, false);

                    String url = "  http://203.0.113.10:5021/SubwayPay/mobile/getPaymentList";
                    IJSONObject response = pr.newDoReq(url, ps, user.toString());

                    if (response == null) {
                        result = "2";
                    } else {
                        result = response.getString("status");
                        if (result.equals("0")) {
                            // Old rows are deleted before the new ones are saved, so the table
                            // follows the latest server list. If parsing throws partway, result is
                            // already "0" and onPostExecute shows only the rows saved before the
                            // exception.
                            fdb.deleteByWhere(Payment.class, "");
                            IJSONArray array = response.getIJSONArray("content");
                            // Each content entry is copied into a Payment field by field as
                            // strings and saved one at a time.
                            for (int i = 0; i < array.length(); i++) {
                                IJSONObject object = array.getIJSONObject(i);
                                Payment payment = new Payment();
                                payment.setOutTradeNo(object.getString("outTradeNo"));
                                payment.setBody(object.getString("body"));
                                payment.setGmtClose(object.getString("gmtClose"));
                                payment.setGmtCreate(object.getString("gmtCreate"));
                                payment.setGmtPayment(object.getString("gmtPayment"));
                                payment.setGmtRefund(object.getString("gmtRefund"));
                                payment.setLineEnd(object.getString("lineEnd"));
                                payment.setLineStart(object.getString("lineStart"));
                                payment.setModifiedAt(object.getString("modifiedAt"));
                                payment.setStationEnd(object.getString("stationEnd"));
                                payment.setStationStart(object.getString("stationStart"));
                                payment.setTicketType(object.getString("ticketType"));
                                payment.setTradeStatus(object.getString("tradeStatus"));
                                payment.setTicketFee(object.getString("ticketFee"));
                                payment.setTicketPrice(object.getString("ticketPrice"));
                                payment.setTicketNum(object.getString("ticketNum"));
                                payment.setQrCode(object.getString("qrCode"));
                                payment.setTradeNo(object.getString("tradeNo"));
                                payment.setValidity(object.getString("validity"));
                                payment.setTicketNo(object.getString("ticketNo"));

                                fdb.save(payment);
                            }
                        } else if (result.equals("1")) {
                            errorMessage = response.getString("errorMsg");
                            result = "1";
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            mGetPaymentListTask = null;
            if (mmDialog != null && mmDialog.isShowing())
                mmDialog.dismiss();
            if (result.equals("0")) {
                ArrayList<Payment> list = new ArrayList<Payment>();
                // The list is read back from fdb rather than kept in memory, so the cards show
                // whatever the table holds after the save loop.
                list.addAll(fdb.findAll(Payment.class));
                mCardStackAdapter.updateData(list);
                // Only when the adapter holds cards, the stack's selected position is set to -1
                // and then updated to 0.
                if (mCardStackAdapter.getItemCount() != 0) {
                    mStackView.setSelectPosition(-1);
                    mStackView.updateSelectPosition(0);
                }
                // An empty list shows the no-record image and hides the usage guide and the card
                // stack; a non-empty list does the reverse.
                if (list.size() == 0) {
                    ic_no_record.setVisibility(View.VISIBLE);
                    shiyongyindaoll.setVisibility(View.GONE);
                    mStackView.setVisibility(View.GONE);
                } else {
                    ic_no_record.setVisibility(View.GONE);
                    shiyongyindaoll.setVisibility(View.VISIBLE);
                    mStackView.setVisibility(View.VISIBLE);
                }
            } else if (result.equals("1")) {
                // Shows this task's errorMessage, filled from the response's errorMsg in
                // doInBackground.
                ToastUtil.showToastView(UserCenterActivity.this, errorMessage, 0);
            } else {
                ToastUtil.showToastView(UserCenterActivity.this, "与服务器连接请求失败", 0);
            }

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after taskQuit cancels the task; it only clears the
            // field and closes the dialog, so the cards keep their previous data.
            mGetPaymentListTask = null;
            if (mmDialog != null && mmDialog.isShowing())
                mmDialog.dismiss();
        }
    }

}
