/*
 * Popup form of the paged tips view. It pages through parallel lists of texts and color resource
 * ids with an "n/total" label, and records a statistic from the matching TosBean for each page it
 * moves to. Nothing is built until show, so setTextAndColor must be called first; show reads
 * index, texts and colors to draw the starting page. The previous and next buttons share one
 * listener that moves index and redraws, and dismiss closes the window.
 */
package com.zenvono.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.bean.TosBean;
import com.zenvono.db.OperateStatisticScrollText;

import java.util.ArrayList;

public class PopTosWindow {

	private TextView main_tos_memo;
	private Button tosmemo_preBtn;
	private Button tosmemo_nextBtn;
	private TextView main_tos_page;
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<String> texts = new ArrayList<String>();
	/**
	 * Must line up with texts by position, since the same index looks up both.
	 */
	private ArrayList<TosBean> scrollTosBeans = new ArrayList<TosBean>();

	/**
	 * Zero-based page shown. The click handler keeps it within 0..texts.size()-1.
	 */
	private int index = 0;

	private int popWidth;
	private int popHeight;

	private PopupWindow popWindow;
	private Context context;
	private View parent;
	private Drawable backGround = null;

	public PopTosWindow(Context context, View parent, int popWidth, int popHeight, int index, ArrayList<TosBean> scrollTosBeans) {
		this.context = context;
		this.parent = parent;
		this.popWidth = popWidth;
		this.popHeight = popHeight;
		this.index = index;
		this.scrollTosBeans = scrollTosBeans;
	}

	/**
	 * Only stores the lists; nothing is drawn until show.
	 */
	public void setTextAndColor(ArrayList<String> texts, ArrayList<Integer> colors) {
		this.texts = texts;
		this.colors = colors;
	}

	/**
	 * 设置背景图片
	 * 
	 * @param id
	 */
	public void setBackground(int id) {
		backGround = context.getResources().getDrawable(id);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tosmemo_preBtn:
				// On the first page a press makes index -1, which is reset to 0; previous is
				// disabled and the method returns before recording or redrawing.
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
				index++;

				tosmemo_preBtn.setEnabled(true);

				// With 4 texts, a press at index 3 gives 4, which is reset to 3 and disables next.
				// Previous was already re-enabled just above.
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

	/**
	 * 添加滚动数据统计
	 * 
	 * @param pos
	 *            scrollTosBeans 中对应的位置
	 * **/
	private void addScrollData(int pos) {

		TosBean tosBean = scrollTosBeans.get(pos);

		// Only beans with this bs value are recorded. line is parsed as an int, so a non-numeric
		// value throws NumberFormatException and the page is not redrawn.
		if (tosBean.bs.equals("9999")) {
			int scrollid = Integer.parseInt(tosBean.line);
			new OperateStatisticScrollText().add(scrollid);
		}

	}

	public void show(int gravity, int x, int y) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.main_tos_tips, null);

		main_tos_memo = (TextView) contentView.findViewById(R.id.main_tos_memo);
		// texts and colors must hold an entry at index, or get throws IndexOutOfBoundsException
		// before the window opens.
		main_tos_memo.setText(texts.get(index));
		main_tos_memo.setTextColor(context.getResources().getColor(colors.get(index)));
		main_tos_page = (TextView) contentView.findViewById(R.id.main_tos_page);
		tosmemo_preBtn = (Button) contentView.findViewById(R.id.tosmemo_preBtn);
		main_tos_page.setText(index + 1 + "/" + texts.size());
		// With one text no listener is attached, so both buttons stay inert.
		if (texts.size() > 1)
			tosmemo_preBtn.setOnClickListener(onclick);
		tosmemo_nextBtn = (Button) contentView.findViewById(R.id.tosmemo_nextBtn);
		if (texts.size() > 1)
			tosmemo_nextBtn.setOnClickListener(onclick);

		// 宽，高
		popWindow = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 针对点击之外的地方, 窗口消失的配置 ...
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		if (backGround == null) {
			popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		} else {
			popWindow.setBackgroundDrawable(backGround);
		}

		// -1 drops the window under parent. Any other value is a gravity for showAtLocation, with
		// x and y as offsets.
		if (-1 == gravity) {
			popWindow.showAsDropDown(parent, x, y);
		} else {
			popWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	public void dismiss() {
		if (popWindow != null)
			popWindow.dismiss();
	}
}
