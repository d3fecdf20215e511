/*
 * Pinch handler for ZoomImageView. It sets touchMode to 2, multiplies zoom by the detector's
 * factor, clamps zoom between the min and max, and applies the same factor to the view's matrix.
 * fixTranslation then pulls the content back inside its limits.
 */
package gmin.app.reservations.ui.free;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ZoomImageView zoomView;

	ZoomScaleListener(ZoomImageView zoomView) {
		this.zoomView = zoomView;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		zoomView.touchMode = 2;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float mScaleFactor = detector.getScaleFactor();
		float origScale = zoomView.zoom;
		zoomView.zoom *= mScaleFactor;
		if (zoomView.zoom > zoomView.maxZoom) {
			zoomView.zoom = zoomView.maxZoom;
			// The factor is recomputed so the matrix lands exactly on the limit. Zoom 2.8 with
			// factor 1.2 would give 3.36, so zoom becomes 3 and the factor 3/2.8, about 1.07.
			mScaleFactor = zoomView.maxZoom / origScale;
		} else if (zoomView.zoom < zoomView.minZoom) {
			zoomView.zoom = zoomView.minZoom;
			mScaleFactor = zoomView.minZoom / origScale;
		}

		// While the zoomed content fits the view on either axis, scaling pivots on the view
		// center; otherwise it pivots on the fingers' focus point.
		if (zoomView.contentWidth * zoomView.zoom <= zoomView.viewWidth
				|| zoomView.contentHeight * zoomView.zoom <= zoomView.viewHeight) {
			zoomView.matrix.postScale(mScaleFactor, mScaleFactor,
					zoomView.viewWidth / 2, zoomView.viewHeight / 2);
		} else {
			zoomView.matrix.postScale(mScaleFactor, mScaleFactor,
					detector.getFocusX(), detector.getFocusY());
		}
		zoomView.fixTranslation();
		return true;
	}

}
