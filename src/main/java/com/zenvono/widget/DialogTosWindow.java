/*
 * A dialog that pages through tip texts one at a time. Each page shows a text in its own color
 * with an "n/total" label. The constructor inflates and sizes the layout. setTextAndColor must
 * then be called to supply the parallel text and color lists and draw the starting page; until it
 * runs, the buttons have no listener. Each page change records a statistic from the TosBean at the
 * same position, so scrollTosBeans must line up with texts.
 */
package com.zenvono.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.TosBean;
import com.zenvono.db.OperateStatisticScrollText;

import java.util.ArrayList;

public class DialogTosWindow extends Dialog {
	private Context context;

	private TextView main_tos_memo;
	private Button tosmemo_preBtn;
	private Button tosmemo_nextBtn;
	private TextView main_tos_page;
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<TosBean> scrollTosBeans = new ArrayList<TosBean>();

	/**
	 * Zero-based page shown, seeded by the constructor. The click handler keeps it within
	 * 0..texts.size()-1.
	 */
	private int index = 0;

	private int popWidth;
	private int popHeight;
	private View contentView;

	public DialogTosWindow(Context context, int popWidth, int popHeight, int index,
			ArrayList<TosBean> scrollTosBeans) {
		super(context, R.style.tos_dialog_style);
		this.context = context;
		this.popWidth = popWidth;
		this.popHeight = popHeight;
		this.index = index;
		this.scrollTosBeans = scrollTosBeans;
		initView();
	}

	public void setTextAndColor(ArrayList<String> texts, ArrayList<Integer> colors) {
		this.texts = texts;
		this.colors = colors;
		// index must already be a valid position in both texts and colors, or get throws
		// IndexOutOfBoundsException.
		main_tos_memo.setText(texts.get(index));
		main_tos_memo.setTextColor(context.getResources().getColor(colors.get(index)));
		main_tos_page.setText(index + 1 + "/" + texts.size());
		// With a single text no listener is attached, so both buttons do nothing when pressed.
		if(texts.size()>1)
		tosmemo_preBtn.setOnClickListener(onclick);
		if(texts.size()>1)
		tosmemo_nextBtn.setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tosmemo_preBtn:
				// Decrement first, then clamp. On page 0 a press makes index -1, which is reset to
				// 0; the button is disabled and the method returns without redrawing or recording.
				index--;
				if (index < 0) {
					index = 0;
					tosmemo_preBtn.setEnabled(false);
					return;
				} else {
					tosmemo_preBtn.setEnabled(true);
					tosmemo_nextBtn.setEnabled(true);
				}

				addScrollData(index);

				main_tos_memo.setText(texts.get(index));
				main_tos_memo.setTextColor(context.getResources().getColor(colors.get(index)));
				main_tos_page.setText(index + 1 + "/" + texts.size());

				break;
			case R.id.tosmemo_nextBtn:
				// Example with 3 texts: from index 2 a press gives 3, which is reset to 2,
				// disables next and returns early. From index 0 it gives 1, and the page is
				// recorded and redrawn.
				index++;

				tosmemo_preBtn.setEnabled(true);

				if (index < 0 || index >= texts.size()) {
					index = texts.size() - 1;
					tosmemo_nextBtn.setEnabled(false);
					return;
				} else {
					tosmemo_nextBtn.setEnabled(true);
				}

				addScrollData(index);

				main_tos_memo.setText(texts.get(index));
				main_tos_memo.setTextColor(context.getResources().getColor(colors.get(index)));
				main_tos_page.setText(index + 1 + "/" + texts.size());

				break;
			default:
				break;
			}

		}
	};

		/** 添加滚动数据统计 
		 * @param pos scrollTosBeans 中对应的位置
		 * **/
		private void addScrollData(int pos){
			TosBean tosBean = scrollTosBeans.get(pos);
			// Only beans with this bs value are recorded. Their line is parsed as an int, so a
			// non-numeric value throws NumberFormatException before the page is redrawn.
			if(tosBean.bs.equals("9999")){
				int scrollid = Integer.parseInt(tosBean.line);
				new OperateStatisticScrollText().add(scrollid);
			}

		}
		
		public void initView() {
			contentView = LayoutInflater.from(context).inflate(R.layout.main_tos_tips, null);
			setContentView(contentView);
			// The params are read back from the view after setContentView and overwritten with the
			// requested width and height.
			ViewGroup.LayoutParams params = contentView.getLayoutParams();

			int height = popHeight;
			params.height = height;
			params.width = popWidth;
			contentView.setLayoutParams(params);

			main_tos_memo = (TextView) contentView.findViewById(R.id.main_tos_memo);

			main_tos_page = (TextView) contentView.findViewById(R.id.main_tos_page);
			tosmemo_preBtn = (Button) contentView.findViewById(R.id.tosmemo_preBtn);
			tosmemo_nextBtn = (Button) contentView.findViewById(R.id.tosmemo_nextBtn);
			setCanceledOnTouchOutside(true);
		}
}
