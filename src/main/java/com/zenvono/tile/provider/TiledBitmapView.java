package com.zenvono.tile.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ZenvoNo;
import com.zenvono.activity.NetWorkActivity;
import com.zenvono.bean.RidePlan;
import com.zenvono.bean.Station;
import com.zenvono.bean.StationPointF;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.rideplan.RidePlanCreater;
import com.zenvono.tile.view.ContentType;
import com.zenvono.tile.view.CurMode;
import com.zenvono.tile.view.ItemInfo;
import com.zenvono.tile.view.ItemMode;
import com.zenvono.tile.view.ViewFactory;
import com.zenvono.utils.SHSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The network map of the old map screen: a grid of (vCount*2+1) rows by (hCount*2+1) columns of
 * pictures from a DemoTileProvider, in map pixels, the same units as the stations' x and y. It is
 * dragged with one finger and zoomed with two. Over it are the items the screen adds (POI
 * stations, the nearest station), the start and end markers and the line of the ride plan shown.
 * 
 * A tap on a station shows a bubble with its name and two halves, start and end; a tap on a half
 * reports the station to the StationSelectionListener. A tap on the map elsewhere closes the
 * bubble and drops the nearest-station mark (cancelGetLocation). With both ends chosen the route
 * panel shows them; a tap on it opens the ride plans of the pair.
 */
public class TiledBitmapView extends View {
	/**
	 * Each side has 2*n+1 tiles, so 2 and 3 give 5 rows by 7 columns (35 tiles). Set these before
	 * registerProvider, which sizes its arrays from them.
	 */
	public static int vCount = 2;
	public static int hCount = 3;
	/** The chosen start and end stations, under "select_begin" and "select_end". */
	public static Map<String, Station> selectBeginEndMap = new HashMap<String, Station>();

	/**
	 * The scale is screen pixels per map pixel, and a zoom stays within these bounds.
	 */
	private static final float MIN_SCALE = 0.25f;
	private static final float MAX_SCALE = 2f;
	/** Half the side of the box around a station that a tap hits, in dp. */
	private static final float HIT_AREA = 24;

	public ViewState state = new ViewState();
	public ArrayList<StationPointF> stations = new ArrayList<StationPointF>();

	private DemoTileProvider provider;
	private Bitmap[][] tiles;
	private boolean[][] tileLoaded;
	private int tileWidth;
	private int tileHeight;

	private NetWorkActivity.StationSelectionListener stationSelectionListener;
	private StatisticStations statisticStations;
	private LinearLayout routePlan;
	private TextView routePlanText;

	private List<ItemMode> items = new ArrayList<ItemMode>();
	private ItemMode beginItem;
	private ItemMode endItem;
	/** The station whose bubble is shown, or null. */
	private StationPointF selected;
	private RectF bubble = new RectF();
	/** Stations of the ride plan line shown, in order. */
	private List<StationPointF> planStations = new ArrayList<StationPointF>();

	private Bitmap passBitmap;
	private Bitmap transferBitmap;
	private Paint linePaint;
	private Paint textPaint;
	private Paint bubblePaint;
	private Paint borderPaint;
	private float density;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public interface StatisticStations {
		/** A station was tapped on the map. */
		void statistic(String stationid);
	}

	public TiledBitmapView(Context context) {
		this(context, null);
	}

	public TiledBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		passBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgpassstation);
		transferBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_routetransfer);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xC0E60012);
		linePaint.setStrokeWidth(6 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * density);
		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setColor(Color.WHITE);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event lets GestureDetector report the scroll and tap
				// that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are in screen pixels; dividing by scale turns them into map
				// pixels, so the map follows the finger at any zoom.
				state.centerX += distanceX / state.scale;
				state.centerY += distanceY / state.scale;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The map point under the fingers stays where it is.
				float focusX = toMapX(detector.getFocusX());
				float focusY = toMapY(detector.getFocusY());
				// The scale is clamped first, so the center below is worked out from the scale
				// actually used.
				state.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, state.scale * detector.getScaleFactor()));
				// With width 1000, center 500 and focus 700 at scale 1, the focus is map x 700. At
				// scale 2 the center becomes 700 - 200/2 = 600, and the focus is still map x 700.
				state.centerX = focusX - (detector.getFocusX() - getWidth() / 2f) / state.scale;
				state.centerY = focusY - (detector.getFocusY() - getHeight() / 2f) / state.scale;
				invalidate();
				return true;
			}
		});
	}

	public void registerProvider(DemoTileProvider provider) {
		this.provider = provider;
		// New arrays drop the pictures of any provider registered before.
		tiles = new Bitmap[vCount * 2 + 1][hCount * 2 + 1];
		tileLoaded = new boolean[vCount * 2 + 1][hCount * 2 + 1];
		// All tiles have the size of the first one.
		Bitmap first = tile(0, 0);
		if (first != null) {
			tileWidth = first.getWidth();
			tileHeight = first.getHeight();
		}
		invalidate();
	}

	public void setStationSelectionListener(NetWorkActivity.StationSelectionListener listener) {
		this.stationSelectionListener = listener;
	}

	public void setStatisticStations(StatisticStations statisticStations) {
		this.statisticStations = statisticStations;
	}

	/** The panel that shows the chosen pair of stations and the ride plan on the map. */
	public void setRoutePlan(LinearLayout routePlan) {
		this.routePlan = routePlan;
		routePlanText = new TextView(getContext());
		routePlanText.setTextColor(Color.BLACK);
		routePlanText.setTextSize(16);
		int padding = (int) (10 * density);
		routePlanText.setPadding(padding, padding, padding, padding);
		routePlan.addView(routePlanText);
		routePlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRidePlans();
			}
		});
	}

	/** Moves the map and the zoom to a state kept before. */
	public void updateState(ViewState viewState) {
		// The values are copied field by field, so the kept object is not shared with this view.
		state.centerX = viewState.centerX;
		state.centerY = viewState.centerY;
		state.scale = viewState.scale;
		invalidate();
	}

	/** The station whose box (HIT_AREA on screen) holds the map point pos, the nearest one; or null. */
	public StationPointF inStaionRange(int[] pos) {
		StationPointF found = null;
		// The box is converted to map pixels so that it keeps its screen size at any zoom: 24 dp
		// at density 2 and scale 0.5 is 96 map pixels.
		float best = HIT_AREA * density / state.scale;
		for (StationPointF station : stations) {
			// The larger of the two offsets makes the box a square. With <=, a later station wins
			// a tie.
			float distance = Math.max(Math.abs(station.x - pos[0]), Math.abs(station.y - pos[1]));
			if (distance <= best) {
				best = distance;
				found = station;
			}
		}
		return found;
	}

	/** Moves the map to the station and shows its bubble; the tap is counted. A null does nothing. */
	public void selectStation(StationPointF station) {
		if (station == null) {
			return;
		}
		selected = station;
		state.centerX = station.x;
		state.centerY = station.y;
		// statisticStations must be set before any station is selected, since it is called without
		// a check.
		statisticStations.statistic(station.stat_id);
		invalidate();
	}

	/**
	 * Marks the station of that name (Chinese or English, as the app shows names) as the nearest
	 * one and moves the map to it.
	 * 
	 * @return the station, or null when no station has that name
	 */
	public Station setNearestStation(String stationName) {
		for (StationPointF point : stations) {
			// This compares the name in the language the map shows, so a name in the other
			// language finds nothing.
			if (stationName.equals(ZenvoNo.CN_EN == 0 ? point.name_cn : point.name_en)) {
				ItemInfo info = new ItemInfo();
				info.setContentType(ContentType.NEAREST_STAION);
				info.setStation(DatabaseHelper.getInstance().getStationById(point.stat_id));
				List<ItemInfo> infos = new ArrayList<ItemInfo>();
				infos.add(info);
				// NORMAL moves the map to the station and replaces a nearest-station item shown
				// before.
				updateOverlayItems(infos, CurMode.NORMAL);
				return info.getStation();
			}
		}
		return null;
	}

	/** Shows the items, replacing those of the same kinds shown before. */
	public void updateOverlayItems(List<ItemInfo> infos, CurMode mode) {
		// Every kind is removed before any item is added, so several new items of one kind all
		// stay.
		for (ItemInfo info : infos) {
			removeItems(info.getContentType());
		}
		for (ItemInfo info : infos) {
			items.add(ViewFactory.produceItemModes(getContext(), info));
		}
		if (mode == CurMode.NORMAL && infos.size() > 0) {
			// Only the first item is centered on.
			state.centerX = infos.get(0).getStation().x;
			state.centerY = infos.get(0).getStation().y;
		}
		invalidate();
	}

	public void removeItems(ContentType type) {
		Iterator<ItemMode> it = items.iterator();
		while (it.hasNext()) {
			if (it.next().info.getContentType() == type) {
				it.remove();
			}
		}
		invalidate();
	}

	/**
	 * Sets the start or end marker (from ViewFactory) and moves the map to it; a line shown
	 * before is dropped, since it no longer joins the chosen stations.
	 */
	public void selectBeginEndLine(ItemMode mode, boolean isBegin) {
		if (isBegin) {
			beginItem = mode;
		} else {
			endItem = mode;
		}
		// The bubble is closed as well.
		selected = null;
		planStations.clear();
		state.centerX = mode.info.getStation().x;
		state.centerY = mode.info.getStation().y;
		// chosen() reads selectBeginEndMap, not the markers, so the panel follows that map.
		if (chosen(true) != null && chosen(false) != null) {
			// setRoutePlan must have been called before a pair is complete, since routePlanText is
			// made there.
			routePlanText.setText(name(chosen(true)) + " → " + name(chosen(false)));
			routePlan.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	/**
	 * Draws the line of the ride plan between the chosen start and end stations that the mode
	 * picks ("6000" fastest, "6001" fewest transfers, "6002" least walking), or between the
	 * plan's own stations when a plan is given, and puts its time in the route panel.
	 */
	public void setAndDisplayRidePlan(RidePlan plan, String mode) {
		String beginId;
		String endId;
		if (plan != null) {
			beginId = plan.io_stat;
			endId = plan.oi_stat;
			// A given plan's own mode overrides the mode argument.
			mode = plan.mode;
		} else {
			if (chosen(true) == null || chosen(false) == null) {
				return;
			}
			beginId = chosen(true).stat_id;
			endId = chosen(false).stat_id;
		}
		String[] result = RidePlanCreater.getCreater(getContext()).getRidePlanFromSo(beginId, endId, mode);
		planStations.clear();
		// result[0] is the time in minutes, then come the station ids along the ride.
		for (int i = 1; i < result.length; i++) {
			// Ids are matched in the order of result, so the line follows the ride; an id with no
			// station on the map is skipped.
			for (StationPointF station : stations) {
				if (station.stat_id.equals(result[i])) {
					planStations.add(station);
				}
			}
		}
		// An empty result leaves the panel text as it was, with the line already cleared above.
		if (result.length > 0) {
			DatabaseHelper db = DatabaseHelper.getInstance();
			routePlanText.setText(name(db.getStationById(beginId)) + " → " + name(db.getStationById(endId)) + "  "
					+ result[0] + "分钟");
			routePlan.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	/**
	 * Drops the ride plan line and the chosen stations, hides the route panel and keeps the line
	 * closed when the ride plans are left (isCloseLineOnMa); the screen clears its start and end
	 * fields (cancelLinePlan).
	 */
	public void closeRidePlanLine() {
		planStations.clear();
		beginItem = null;
		endItem = null;
		selected = null;
		// The map is static, so this drops the choice for every instance of this view.
		selectBeginEndMap.clear();
		routePlan.setVisibility(View.GONE);
		new SHSharedPreferences(getContext(), "shmetor_prefer").putBoolValue("isCloseLineOnMa", true);
		// stationSelectionListener must be set before this is called.
		stationSelectionListener.cancelLinePlan();
		invalidate();
	}

	/** Sends the ride plans of the chosen pair, one per mode, to the plan screen; a pair with no ride sends nothing. */
	private void openRidePlans() {
		Station begin = chosen(true);
		Station end = chosen(false);
		DatabaseHelper db = DatabaseHelper.getInstance();
		ArrayList<RidePlan> ridePlans = new ArrayList<RidePlan>();
		// All three modes must have a plan, so the plan screen always gets three. begin and end
		// must both be chosen here.
		for (String mode : new String[] { "6000", "6001", "6002" }) {
			RidePlan ridePlan = db.getNewRidePlans(getContext(), begin.stat_id, end.stat_id, mode);
			if (ridePlan == null) {
				return;
			}
			ridePlans.add(ridePlan);
		}
		// The extra names must match what the receiver of this action reads.
		Intent intent = new Intent("StartRidePlanAction");
		intent.putExtra("start_station", begin);
		intent.putExtra("end_station", end);
		intent.putExtra("ridePlans", ridePlans);
		intent.putExtra("fee", db.getStartToEndFee(begin.stat_id, end.stat_id));
		getContext().sendBroadcast(intent);
	}

	private void tap(float x, float y) {
		// The bubble is tested first because it lies over the map and over stations near the
		// selected one.
		if (selected != null && bubble.contains(x, y)) {
			// The left half of the bubble is the start, the right half the end.
			Station station = DatabaseHelper.getInstance().getStationById(selected.stat_id);
			// The bubble is cleared before the listener runs, so it is gone whatever the listener
			// does.
			selected = null;
			invalidate();
			stationSelectionListener.stationIsSelect(station, x < bubble.centerX());
			return;
		}
		// The point is cut to whole map pixels, like the station coordinates it is compared with.
		StationPointF station = inStaionRange(new int[] { (int) toMapX(x), (int) toMapY(y) });
		if (station != null) {
			selectStation(station);
			return;
		}
		selected = null;
		for (ItemMode item : items) {
			if (item.info.getContentType() == ContentType.NEAREST_STAION) {
				removeItems(ContentType.NEAREST_STAION);
				stationSelectionListener.cancelGetLocation();
				// This stops at the first nearest item, because removeItems changes the list and
				// iterating on would throw ConcurrentModificationException.
				break;
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event. The gesture detector is skipped during a pinch, so
		// a zoom neither drags nor taps.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mapWidth = mapWidth();
		float mapHeight = mapHeight();
		// A negative centerX counts as not yet placed, and the view is then centered on the map.
		if (state.centerX < 0) {
			state.centerX = mapWidth / 2;
			state.centerY = mapHeight / 2;
		}
		// The view center is kept on the map. With no tiles and no stations the size is 0, which
		// pins the center at 0,0.
		state.centerX = Math.max(0, Math.min(mapWidth, state.centerX));
		state.centerY = Math.max(0, Math.min(mapHeight, state.centerY));

		if (provider != null && tileWidth > 0) {
			canvas.save();
			// This is the same transform as toScreenX and toScreenY, so tiles and overlays line
			// up.
			canvas.translate(getWidth() / 2f - state.centerX * state.scale, getHeight() / 2f - state.centerY * state.scale);
			canvas.scale(state.scale, state.scale);
			// These are the corners of the view in map pixels, used to skip tiles out of sight.
			float left = toMapX(0);
			float top = toMapY(0);
			float right = toMapX(getWidth());
			float bottom = toMapY(getHeight());
			for (int row = 0; row < vCount * 2 + 1; row++) {
				for (int col = 0; col < hCount * 2 + 1; col++) {
					int x = col * tileWidth;
					int y = row * tileHeight;
					// Only the tiles in sight are loaded and drawn.
					if (x < right && x + tileWidth > left && y < bottom && y + tileHeight > top) {
						Bitmap tile = tile(row, col);
						if (tile != null) {
							canvas.drawBitmap(tile, x, y, null);
						}
					}
				}
			}
			canvas.restore();
		}

		// Lines are drawn in screen pixels after restore, so their width does not change with
		// zoom.
		for (int i = 1; i < planStations.size(); i++) {
			StationPointF from = planStations.get(i - 1);
			StationPointF to = planStations.get(i);
			canvas.drawLine(toScreenX(from.x), toScreenY(from.y), toScreenX(to.x), toScreenY(to.y), linePaint);
		}
		// The first and last stations get no marker here.
		for (int i = 1; i < planStations.size() - 1; i++) {
			StationPointF station = planStations.get(i);
			StationPointF next = planStations.get(i + 1);
			StationPointF prev = planStations.get(i - 1);
			// A transfer is one station on two lines: two ids in a row at the same place.
			boolean transfer = (station.x == next.x && station.y == next.y)
					|| (station.x == prev.x && station.y == prev.y);
			drawMarker(canvas, transfer ? transferBitmap : passBitmap, station.x, station.y, null);
		}
		// Items are drawn first, then the start and end markers, then the bubble on top.
		for (ItemMode item : items) {
			drawMarker(canvas, item.bitmap, item.info.getStation().x, item.info.getStation().y, item.label);
		}
		if (beginItem != null) {
			drawMarker(canvas, beginItem.bitmap, beginItem.info.getStation().x, beginItem.info.getStation().y, null);
		}
		if (endItem != null) {
			drawMarker(canvas, endItem.bitmap, endItem.info.getStation().x, endItem.info.getStation().y, null);
		}
		// Drawing the bubble also sets the area that tap tests, so its position follows the last
		// frame.
		if (selected != null) {
			drawBubble(canvas);
		}
	}

	private void drawMarker(Canvas canvas, Bitmap bitmap, int x, int y, String label) {
		float sx = toScreenX(x);
		float sy = toScreenY(y);
		// The bitmap is centered on the point. A label starts at its right edge, about centered
		// vertically.
		canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2f, sy - bitmap.getHeight() / 2f, null);
		if (label != null) {
			canvas.drawText(label, sx + bitmap.getWidth() / 2f, sy + textPaint.getTextSize() / 2, textPaint);
		}
	}

	/** The selected station's name above two halves, start and end, just over the station. */
	private void drawBubble(Canvas canvas) {
		String name = ZenvoNo.CN_EN == 0 ? selected.name_cn : selected.name_en;
		String start = getContext().getString(R.string.start_stand_text);
		String end = getContext().getString(R.string.end_stand_text);
		float padding = 8 * density;
		float lineHeight = textPaint.getFontSpacing();
		// Each half fits the longer of the two words. The bubble is two halves wide, or wider for
		// a long name.
		float half = Math.max(textPaint.measureText(start), textPaint.measureText(end)) + 2 * padding;
		float width = Math.max(2 * half, textPaint.measureText(name) + 2 * padding);
		float x = toScreenX(selected.x);
		float bottom = toScreenY(selected.y) - 16 * density;
		// The height is two text lines and three paddings, and the bottom sits 16 dp above the
		// station.
		bubble.set(x - width / 2, bottom - 2 * lineHeight - 3 * padding, x + width / 2, bottom);
		canvas.drawRoundRect(bubble, padding, padding, bubblePaint);
		canvas.drawRoundRect(bubble, padding, padding, borderPaint);
		// The divider sits under the name line: top padding, one line, then half a padding.
		float middle = bubble.top + lineHeight + 1.5f * padding;
		canvas.drawLine(bubble.left, middle, bubble.right, middle, borderPaint);
		canvas.drawLine(x, middle, x, bubble.bottom, borderPaint);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The ascent is negative above the baseline, so it is negated to place the baseline under
		// the line's top.
		float ascent = -textPaint.getFontMetrics().ascent;
		canvas.drawText(name, x, bubble.top + padding + ascent, textPaint);
		canvas.drawText(start, x - width / 4, middle + padding / 2 + ascent, textPaint);
		canvas.drawText(end, x + width / 4, middle + padding / 2 + ascent, textPaint);
		// The alignment is reset because textPaint also draws the left-aligned marker labels.
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	private Bitmap tile(int row, int col) {
		// tileLoaded also records a null result, so a missing tile is looked up once, not on every
		// draw.
		if (!tileLoaded[row][col]) {
			tiles[row][col] = provider.getTile(row, col);
			tileLoaded[row][col] = true;
		}
		return tiles[row][col];
	}

	/** Width of the map in map pixels: that of the tiles, or without tiles that the stations span. */
	private float mapWidth() {
		if (tileWidth > 0) {
			// This assumes equal tiles: a tileWidth of 256 with hCount 3 gives 1792.
			return tileWidth * (hCount * 2 + 1);
		}
		// Without tiles this is the largest station x, with the map taken to start at 0.
		float width = 0;
		for (StationPointF station : stations) {
			width = Math.max(width, station.x);
		}
		return width;
	}

	private float mapHeight() {
		if (tileHeight > 0) {
			return tileHeight * (vCount * 2 + 1);
		}
		float height = 0;
		for (StationPointF station : stations) {
			height = Math.max(height, station.y);
		}
		return height;
	}

	/** The chosen start (isBegin) or end station, or null. */
	private Station chosen(boolean isBegin) {
		// These keys must match those used by whoever fills selectBeginEndMap.
		return selectBeginEndMap.get(isBegin ? "select_begin" : "select_end");
	}

	private String name(Station station) {
		return ZenvoNo.CN_EN == 0 ? station.name_cn : station.name_en;
	}

	private float toScreenX(float mapX) {
		// toScreenX and toMapX are inverses. With width 800, center 1000 and scale 0.5, map x 1200
		// is at screen x 500.
		return (mapX - state.centerX) * state.scale + getWidth() / 2f;
	}

	private float toScreenY(float mapY) {
		return (mapY - state.centerY) * state.scale + getHeight() / 2f;
	}

	private float toMapX(float screenX) {
		return (screenX - getWidth() / 2f) / state.scale + state.centerX;
	}

	private float toMapY(float screenY) {
		return (screenY - getHeight() / 2f) / state.scale + state.centerY;
	}
}
