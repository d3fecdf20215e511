/*
 * ImageView that draws its drawable through a matrix so it can be pinch-zoomed and dragged. At
 * zoom 1, onMeasure fits the drawable into the view with its aspect ratio kept, centers it and
 * records the fitted content size. ZoomScaleListener and ZoomTouchListener change zoom and the
 * matrix directly through package fields. Each change ends with fixTranslation, which shifts the
 * matrix back inside the limits clampOffset sets. zoom stays between minZoom and maxZoom, 1 and 3
 * by default.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	Matrix matrix;
	int viewWidth;
	int viewHeight;
	int lastHeight;
	int lastWidth;
	/**
	 * Set to 1 on touch down, 2 when a scale gesture begins, and 0 on release; moves pan only
	 * while it is 1.
	 */
	int touchMode = 0;
	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();
	Context context;
	ScaleGestureDetector scaleDetector;
	float minZoom = 1f;
	float maxZoom = 3f;
	float zoom = 1f;
	/**
	 * Size of the drawable as fitted at zoom 1, in view pixels; times zoom gives the current
	 * content size.
	 */
	protected float contentWidth;
	protected float contentHeight;
	float[] matrixValues;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
		matrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(matrix);
		// MATRIX scale type makes the view draw through the image matrix instead of its own
		// fitting.
		setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(new ZoomTouchListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Refits only when the measured size changes and is nonzero, so measure passes at the same
		// size keep the current zoom and pan.
		if ((lastWidth != viewWidth || lastHeight != viewHeight)
				&& viewWidth != 0 && viewHeight != 0) {

			lastHeight = viewHeight;
			lastWidth = viewWidth;

			// Once zoomed, the fit is skipped and only the translation is clamped to the new size.
			if (zoom == 1) {

				Drawable drawable = this.getDrawable();
				// With no drawable or a zero intrinsic size there is nothing to fit, and
				// fixTranslation is skipped too.
				if (drawable == null || drawable.getIntrinsicWidth() == 0
						|| drawable.getIntrinsicHeight() == 0) {
					return;
				}

				int bmWidth = drawable.getIntrinsicWidth();
				int bmHeight = drawable.getIntrinsicHeight();

				float scaleX = (float) viewWidth / (float) bmWidth;
				float scaleY = (float) viewHeight / (float) bmHeight;
				// The smaller ratio keeps the whole image visible. A 200x100 drawable in a 400x400
				// view gives scaleX 2 and scaleY 4, so scale is 2 and the image is drawn 400x200.
				float scale = Math.min(scaleX, scaleY);
				matrix.setScale(scale, scale);

				// Center the image
				float redundantYSpace = (float) viewHeight
						- (scale * (float) bmHeight);
				float redundantXSpace = (float) viewWidth
						- (scale * (float) bmWidth);
				// Half the spare space goes on each side. In the example, 400 minus 200 leaves 200
				// vertically, so the image moves down by 100.
				redundantYSpace /= 2;
				redundantXSpace /= 2;

				matrix.postTranslate(redundantXSpace, redundantYSpace);

				// Equals scale times the drawable size, 400 by 200 in the example.
				contentWidth = viewWidth - (2 * redundantXSpace);
				contentHeight = viewHeight - (2 * redundantYSpace);
				setImageMatrix(matrix);
			}
			fixTranslation();
		}

	}

	/**
	 * Reads the current translation and adds, for each axis, the correction clampOffset returns
	 * for the zoomed content size.
	 */
	void fixTranslation() {
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		float fixTransX = clampOffset(transX, viewWidth, contentWidth
				* zoom);
		float fixTransY = clampOffset(transY, viewHeight,
				contentHeight * zoom);

		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	/**
	 * Returns the shift that brings offset into range. Content no larger than the view may sit
	 * from 0 to viewSize minus contentSize; larger content must cover the view, from viewSize
	 * minus contentSize up to 0. Content 800 wide in a 400 view at offset 50 has range -400 to 0,
	 * so the correction is -50.
	 */
	float clampOffset(float offset, float viewSize, float contentSize) {
		float minOffset, maxOffset;
		if (contentSize <= viewSize) {
			maxOffset = viewSize - contentSize;
			minOffset = 0;
		} else {
			maxOffset = 0;
			minOffset = viewSize - contentSize;
		}

		float ret = 0;
		if (offset < minOffset) {
			ret = -offset + minOffset;
		} else if (offset > maxOffset) {
			ret = -offset + maxOffset;
		}
		return ret;
	}

	/**
	 * Drops the drag on any axis where the zoomed content fits inside the view, so such content
	 * cannot be dragged along it.
	 */
	float clampDelta(float delta, float viewSize, float contentSize) {
		float ret = delta;
		if (contentSize <= viewSize) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Changes only the upper bound; the current zoom is clamped to it on the next scale step.
	 */
	public void setMaxZoom(float zoom) {
		maxZoom = zoom;
	}

}
