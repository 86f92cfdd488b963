package com.zenvono.operations.pic;

import java.util.Observable;

/**
 * Pan and zoom of a picture, shared between SimpleZoomListener and the views that observe it.
 * panX and panY are the picture point shown at the view's middle, as fractions of its width and
 * height (0.5 is the middle); zoom 1 shows the picture at its fitted size. Each setter marks the
 * state changed when the value differs, so notifyObservers reaches the observers only then.
 */
public class ZoomState extends Observable {
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;
	private float mZoom = 1f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		// Exact float comparison: any difference counts, and setting the same value again marks no
		// change.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	/**
	 * Zoom is not checked; zero or negative values are stored as given.
	 */
	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
