/*
 * Touch handler for ZoomImageView. Each event goes to the scale detector first. While touchMode is
 * 1, moves drag the image by the finger's movement, and a release near the start point counts as a
 * click. Every event ends by applying the matrix to the view and redrawing, and returns true.
 */
package gmin.app.reservations.ui.free;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {

	final ZoomImageView zoomView;

	ZoomTouchListener(ZoomImageView zoomView) {
		this.zoomView = zoomView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		zoomView.scaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			zoomView.lastTouch.set(curr);
			zoomView.startTouch.set(zoomView.lastTouch);
			zoomView.touchMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pinch sets touchMode to 2, so moves during a scale gesture do not pan.
			if (zoomView.touchMode == 1) {
				float deltaX = curr.x - zoomView.lastTouch.x;
				float deltaY = curr.y - zoomView.lastTouch.y;
				// Moves by the change since the last event, zeroed on axes where the content fits,
				// and then clamped by fixTranslation.
				float fixTransX = (float) zoomView.clampDelta(deltaX, zoomView.viewWidth,
						zoomView.contentWidth * zoomView.zoom);
				float fixTransY = (float) zoomView.clampDelta(deltaY, zoomView.viewHeight,
						zoomView.contentHeight * zoomView.zoom);
				zoomView.matrix.postTranslate(fixTransX, fixTransY);
				zoomView.fixTranslation();
				zoomView.lastTouch.set(curr.x, curr.y);
			}
			break;
		case MotionEvent.ACTION_UP:
			zoomView.touchMode = 0;
			int xDiff = (int) Math.abs(curr.x - zoomView.startTouch.x);
			int yDiff = (int) Math.abs(curr.y - zoomView.startTouch.y);
			// A release within 3 pixels of the down point on both axes counts as a tap: a drift of
			// 2,2 clicks, but 3,0 does not.
			if (xDiff < 3 && yDiff < 3) {
				zoomView.performClick();
			}
			break;
		// Lifting one finger of a pinch stops panning until the next touch down sets touchMode to
		// 1.
		case MotionEvent.ACTION_POINTER_UP:
			zoomView.touchMode = 0;
			break;
		}

		zoomView.setImageMatrix(zoomView.matrix);
		zoomView.invalidate();
		// indicate event was handled
		return true;
	}

}
