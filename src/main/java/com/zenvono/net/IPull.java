package com.zenvono.net;

/**
 * 上拉加载下拉刷新
 */
public interface IPull {
	/**
	 * 1–4 are list data states and 5–7 are load actions. Keep the two sets from sharing values.
	 */
	static final int LISTVIEW_DATA_MORE = 1;//更多
	static final int LISTVIEW_DATA_LOADING = 2;//加载等待
	static final int LISTVIEW_DATA_FULL = 3;//数据加载全部
	static final int LISTVIEW_DATA_EMPTY = 4;//无数据
	static final int LISTVIEW_ACTION_INIT = 5;//初始化加载
	static final int LISTVIEW_ACTION_REFRESH = 6;//进行下拉刷新
	static final int LISTVIEW_ACTION_SCROLL = 7;//滚动事件中的处理
}
