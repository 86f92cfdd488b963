/*
 * A screen where the user types feedback and sends it by tapping the title's right-hand text. The
 * click handler appends a line naming Android, Base64-encodes the UTF-8 bytes into a shared field,
 * then starts a background task that posts it as the "content" form field. The task parses the
 * JSON reply, toasts the server's "content" text when status is "0", and the activity closes once
 * the task finishes, whatever the outcome.
 */
package com.zenvono.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.net.PostRequest;
import com.zenvono.util.Base64;
import com.zenvono.util.IJSONObject;

import java.util.HashMap;
import java.util.Map;

public class TucaoActivity extends ABaseActivity
{
	
	/**
	 * Set by the click handler before the task starts; the task reads it on a worker thread.
	 */
	private String sendMes;
	
	private EditText tucao_et;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tucao_activity);

		setTitle();
		initView();
		initData();

		setTosBottom();

	}
	
	private void setTitle()
	{
		initCommonTitle();
		title_left.setOnClickListener(onclick);
		titleName.setText("发送");
		titleName.setVisibility(View.VISIBLE);
		titleName.setOnClickListener(onclick);
		
		title.setText("吐槽");
	}
	
	private void initView()
	{
		tucao_et = (EditText) findViewById(R.id.tucao_et);
		
	}
	
	public void onResume()
	{
		super.onResume();
	};

	public void onPause()
	{
		super.onPause();
	};

	private void initData()
	{

	}

	// 点击事件
	View.OnClickListener onclick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int vID = v.getId();

			switch (vID)
			{
			case R.id.title_left:
				finish();
				break;
			case R.id.titlename:
				String msg = tucao_et.getText().toString();
				msg += "\n本条来自Android";
				try
				{
					// If encoding throws, the task is never started and the screen stays open with
					// the text intact.
					sendMes = Base64.encode(msg.getBytes("UTF-8"));
					
					new SendTuCaoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e)
				{
				}
				break;
			default:
				break;
			}
		}
	};

	private class SendTuCaoTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("content", sendMes);

			PostRequest postRequest = new PostRequest(null, false);

			String result = postRequest.newDoReq("http://feedback.example:8080/app/sendMail", maps);
			try
			{
				// A reply that is not parseable JSON falls into the catch below and yields "2".
				IJSONObject mjRoot = new IJSONObject(result);
				String status = mjRoot.optString("status");
				if (status.equals("0"))
				{
					final String content = mjRoot.optString("content");
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(TucaoActivity.this, content, Toast.LENGTH_LONG)
									.show();
						}
					});
					// Result codes: "0" success, "1" any other status value, "2" reply could not
					// be parsed.
					return "0";
				}
				else
				{
					return "1";
				}
			} catch (Exception e)
			{
				return "2";
			}

		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread for every result code, so the screen closes on failure too.
			finish();

		}

	}
}
