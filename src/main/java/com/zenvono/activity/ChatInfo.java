/*
 * Runs a chat screen that sends questions to a remote robot service and shows its replies. On
 * start it loads the 30 newest stored messages in oldest-first order. It shows them, or, if there
 * are none, sends "hi" through SendMsgAsyncTask. A send adds the user's message to list at once.
 * The task fetches an XML reply, turns it into a ChatMsgEntity and adds it, then
 * savechatInfoMessage stores each message whose isNewMessage flag is 0. list is shared by the
 * adapter, the send path and the save path, and onPause saves it again.
 */
package com.zenvono.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvono.AppContext;
import com.zenvono.R;
import com.zenvono.adapter.ChatMsgViewAdapter;
import com.zenvono.bean.ChatMsgEntity;
import com.zenvono.util.ToastUtil;
import com.zenvono.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * 畅畅机器人
 */
public class ChatInfo extends ABaseActivity implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private EditText mContentText;
    private ImageButton mSend;
    private ArrayList<ChatMsgEntity> list; // 消息对象数组
    private ChatMsgViewAdapter mChatMsgViewAdapter; // 消息视图的Adapter

    private InputMethodManager imm;
    private XListView talkView; // 消息视图
    private List<String> keys;
    private ArrayList<String> mr_id;
    private String reMsg = null;
    String msgText = "";
    private FrameLayout main_bottom_scroll_layout_more;
    public boolean isConnect = false;

    private String p_id = "";// 车id
    private String text = "";
    private ImageView ic_cc_support;

    private Runnable doThread = new Runnable() {
        @Override
        public void run() {
            ReceiveMsg();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before findViewById looks up views, and views must exist before
        // init fills the list.
        setContentView(R.layout.chatinfo);
        initTitle();
        findViewById();
        init();
        setTosBottom();

    }

    /**
     * 功能：初始化title <br/>
     */
    private void initTitle() {
        super.initCommonTitle();
        title.setText("畅畅机器人");
        title_right.setVisibility(View.INVISIBLE);
        title_right.setImageResource(R.mipmap.btn_line_key);
        // onClick below reacts only to chatinfo_send, so a click on this button does nothing.
        title_right.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores messages added since the last save, such as user messages whose reply failed.
        savechatInfoMessage(list);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 功能：初始化组件 <br/>
     */
    private void findViewById() {
        ic_cc_support = (ImageView) findViewById(R.id.ic_cc_support);
        mContentText = (EditText) findViewById(R.id.chatinfo_content);
        mSend = (ImageButton) findViewById(R.id.chatinfo_send);
        main_bottom_scroll_layout_more = (FrameLayout) findViewById(R.id.main_bottom_scroll_layout_more);

        talkView = (XListView) findViewById(R.id.chatinfo_display);
        talkView.setPullLoadEnable(false);
        talkView.setPullRefreshEnable(false);
        talkView.setOnTouchListener(this);
        mContentText.setOnTouchListener(this);
        mSend.setOnClickListener(this);
        main_bottom_scroll_layout_more.setVisibility(View.GONE);

    }

    /**
     * Creates the adapter on the first non-empty list and afterwards only notifies it, then
     * scrolls to the last row; an empty list leaves the view untouched.
     */
    private void updateListview() {
        if (list.size() > 0) {
            if (mChatMsgViewAdapter == null) {
                mChatMsgViewAdapter = new ChatMsgViewAdapter(ChatInfo.this, list, this);
                talkView.setAdapter(mChatMsgViewAdapter);
            } else {
                mChatMsgViewAdapter.notifyDataSetChanged();
            }
            talkView.setSelection(mChatMsgViewAdapter.getCount() - 1);
        }
    }

    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mSpUtil = AppContext.getInstance().getSpUtil();

        list = new ArrayList<ChatMsgEntity>();
        // The inner query takes the 30 rows with the newest date, and the outer query re-sorts
        // them by date ascending, so the list reads oldest to newest.
        String sql = "select * from(select * from com_zenvono_bean_ChatMsgEntity where 1=1 order by date DESC  limit 30 )" +
                " where 1=1  order by date";
        list = (ArrayList) fdb.findSQL(ChatMsgEntity.class, sql);

        mContentText.setText("");// 初始化文本框
        mContentText.clearFocus();
        // With no history, "hi" is sent as a question; only the reply is added to the list, not
        // the greeting.
        if(list.size() == 0){
            new SendMsgAsyncTask("hi").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "Text");

        }else{
            updateListview();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_cc_support.setVisibility(View.GONE);
            }
        }, 3500);//3.5秒后隐藏提示图

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and onPause then saves the list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getText() {
        return mContentText.getText().toString();
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds; edges
     * count as outside. For example, a field at left 0, top 100, size 300 by 50 gives false for
     * (150, 120) and true for (150, 200). Any other view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one question and builds the reply message. doInBackground returns "0" on success or
     * "2" on any failure. onPostExecute adds and saves the reply on "0", shows a toast on "2", and
     * starts a new task with the same message for any other value.
     */
    public class SendMsgAsyncTask extends AsyncTask<String, Void, String> {

        private String msg = "";
        private ChatMsgEntity reply;

        public SendMsgAsyncTask(String msg) {
            this.msg = msg;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = "0";

            // The device's ANDROID_ID is sent as the userId.
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String question = msg;
            try {
                // If encoding fails, the raw message is used.
                question = URLEncoder.encode(msg, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }
            String url = "http://cluster.xiaoi.com/robot/app/shsubwayzs/dev/ask.action?question=" +
            question
                            + "&platform=app&userId=" + id;

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references in the reply are not expanded.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = null;
            try {
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e1) {
            }

            try {
                // parse both fetches and parses the URL. replaceBlank strips whitespace first;
                // URLEncoder has already turned spaces in the question into '+', so they survive.
                Document doc = db.parse(replaceBlank(url));
                ChatMsgEntity newMsg = new ChatMsgEntity();
                // Three reply shapes are handled. A Content element gives plain text. More than
                // one Arg means the first Arg holds nested XML with Title, Url and PicUrl, and
                // PicUrl is prefixed with the service's base path. Otherwise the first Arg's text
                // is used.
                if (doc.getElementsByTagName("Content").getLength() > 0) {
                    String nodeText = doc.getElementsByTagName("Content").item(0).getTextContent();
                    newMsg.setText(nodeText);
                } else if (doc.getElementsByTagName("Arg").getLength() > 1) {
                    String nodeText = doc.getElementsByTagName("Arg").item(0).getTextContent();
                    doc = db.parse(replaceBlank(nodeText));
                    newMsg.setText(doc.getElementsByTagName("Title").item(0).getTextContent());
                    newMsg.setUrl(doc.getElementsByTagName("Url").item(0).getTextContent());
                    newMsg.setPicUrl("http://cluster.xiaoi.com/robot/app/shsubwayzs/"
                            + doc.getElementsByTagName("PicUrl").item(0).getTextContent());
                } else {
                    String nodeText = doc.getElementsByTagName("Arg").item(0).getTextContent();
                    newMsg.setText(nodeText);
                }
                // Replies get isMe 1, while user messages built in onClick get 0.
                newMsg.setIsMe(1);
                newMsg.setDate("" + new Date().getTime());
                // Flag 0 marks the reply as unsaved, so savechatInfoMessage will store it.
                newMsg.setIsNewMessage(0);
                reply = newMsg;
            } catch (Exception e) {
                // Any network, parse or missing-element error lands here; reply stays unset and
                // nothing is added.
                result = "2";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if ("0".equals(result)) {
                // The reply is appended and the whole list saved, which also stores the pending
                // user message.
                list.add(reply);
                savechatInfoMessage(list);
                updateListview();
            } else if ("2".equals(result)) {
                ToastUtil.showToastView(ChatInfo.this, "发送失败", 0);
            } else {
                new SendMsgAsyncTask(msg).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "Text");
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.chatinfo_send) {
            msgText = getText();
            // Only spaces are removed before the check, so "   " counts as empty and shows the
            // toast.
            if ("".equals(msgText.replace(" ", ""))) {
                ToastUtil.showToastView(mContext, "输一点点内容嘛！", 3000);
                return;
            } else {
                Date date = new Date();
                ChatMsgEntity newMsg = new ChatMsgEntity();
                newMsg.setDate("" + date.getTime());
                newMsg.setText(msgText);
                newMsg.setIsMe(0);
                // The user's message is shown before the reply arrives and stays unsaved until a
                // reply succeeds or the screen pauses.
                list.add(newMsg);
                mContentText.setText("");
                new SendMsgAsyncTask(msgText).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "Text");
            }
            updateListview();
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg0.getId()) {
            case R.id.chatinfo_content:
                // Tapping the input shows the keyboard and scrolls the list to its last message.
                imm.showSoftInput(mContentText, 0);
                updateListview();
                break;
            case R.id.chatinfo_display:
                imm.hideSoftInputFromWindow(mContentText.getWindowToken(), 0); // 强制隐藏键盘
                break;
            default:
                break;
        }
        // Returning false lets the touched view still handle the event normally.
        return false;
    }

    /**
     * 消息通道
     */
    private void ReceiveMsg() {
    }

    // 将未保存的消息写入数据库
    public void savechatInfoMessage(ArrayList<ChatMsgEntity> list) {
        // Only messages with flag 0 are saved; each is given chat type 0 and flag 1 first, so
        // later calls on the same list skip it.
        for (int k = 0; k < list.size(); k++) {
            ChatMsgEntity ct = list.get(k);
            if (ct.getIsNewMessage() == 0) {
                ct.setChatType(0);// 聊天室
                ct.setIsNewMessage(1);
                fdb.save(ct);
            }

        }
    }

    /**
     * Removes whitespace characters and returns "" for null. For example, "a b\n" becomes "ab".
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
