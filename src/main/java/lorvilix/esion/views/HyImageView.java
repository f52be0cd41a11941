/*
 * Zooms and pans a bitmap through the image matrix, using public gesture steps that a touch
 * handler calls in order. Setting an image runs setupBitmap, which fits the bitmap to the screen,
 * centres it and saves that state as initialMatrix. startDrag or startPinch snapshots the matrix
 * into startMatrix, and drag and scaleTo rebuild the matrix from that snapshot on each move.
 * updateBounds applies the matrix and records the image's screen edges in imageBounds, which
 * checkBounds, drag and the edge tests read.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class HyImageView extends ImageView
{

	Bitmap bitmap;
	float baseScale;
	float fitScale;
	float scale;
	float scaledWidth;
	float scaledHeight;
	TouchPointHolder imageBounds;
	private float imageHeight;
	private float imageWidth;
	private int viewHeight;
	private int viewWidth;
	float leftLimit;
	float rightLimit;
	float topLimit;
	float bottomLimit;
	Matrix matrix;
	Matrix initialMatrix;
	Matrix startMatrix;
	float[] matrixValues;
	PointF lastTouch;
	float touchOffsetX;
	float touchOffsetY;
	int mode;
	String scaleState;
	float startDistance;
	boolean dragging;
	boolean lockFlag;
	float bottomMargin;
	float minOffsetY;
	float maxOffsetY;
	Context context;

	/**
	 * If reading the second pointer throws IllegalArgumentException, both differences stay 0 and
	 * the distance is 0.
	 */
	private static float spacing(MotionEvent motionevent)
	{
		float f;
		float f1;
		f = 0F;
		f1 = 0F;
		try
		{
			f = motionevent.getX(0) - motionevent.getX(1);
			f1 = motionevent.getY(0) - motionevent.getY(1);
		}
		catch(IllegalArgumentException illegalargumentexception)
		{
			illegalargumentexception.printStackTrace();
		}
		return FloatMath.sqrt(f * f + f1 * f1);
	}

	private void setupBitmap(Bitmap bitmap1)
	{
		bitmap = bitmap1;
		DisplayMetrics displaymetrics;
		int i;
		int j;
		if(bitmap != null)
		{
			setScaleType(ScaleType.MATRIX);
			displaymetrics = context.getResources().getDisplayMetrics();
			i = displaymetrics.widthPixels;
			j = displaymetrics.heightPixels;
			viewWidth = i;
			viewHeight = j;
			baseScale = scale;
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			float f = (float)viewWidth / imageWidth;
			float f1 = (float)viewHeight / imageHeight;
			float f2;
			// The smaller ratio makes the whole image fit: a 2000x1000 bitmap on a 1000x1500
			// screen gives 0.5 and 1.5, so 0.5.
			if(f <= f1)
				f2 = f;
			else
				f2 = f1;
			fitScale = f2;
			// Never enlarge beyond the original size
			if(fitScale < 1.0F)
				scale = fitScale;
			else
				scale = 1.0F;
			baseScale = scale;
			matrix = new Matrix();
			initialMatrix = new Matrix();
			startMatrix = new Matrix();
			// Centring at full size and then scaling about the screen centre keeps the image
			// centred.
			matrix.postTranslate(((float)viewWidth - imageWidth) / 2.0F, ((float)viewHeight - imageHeight) / 2.0F);
			float f3 = viewWidth / 2;
			float f4 = viewHeight / 2;
			scaledWidth = imageWidth * scale;
			scaledHeight = imageHeight * scale;
			matrix.postScale(scale, scale, f3, f4);
			initialMatrix.set(matrix);
			startMatrix.set(matrix);
			updateBounds();
		}
	}

	/**
	 * Snaps the image back using the edges from the last updateBounds. A wide image is shifted to
	 * close a gap at its left or right, and one no wider than the view is reset to initialMatrix.
	 * Vertical gaps are closed at the top, or at bottomMargin above the bottom. Mode 2 then resets
	 * an image smaller than its fitted size, or a shrinking pinch that also passes the limit test.
	 * Mode 3 always resets.
	 */
	public final void checkBounds(int i)
	{
		if(imageBounds.downX >= 0.0F && imageBounds.lastX >= (float)viewWidth)
		{
			if(imageWidth > (float)viewWidth)
				matrix.postTranslate(0.0F - imageBounds.downX, 0.0F);
			else
				matrix.set(initialMatrix);
		}
		if(imageBounds.lastX <= (float)viewWidth && imageBounds.downX <= 0.0F)
		{
			if(imageWidth > (float)viewWidth)
				matrix.postTranslate((float)viewWidth - imageBounds.lastX, 0.0F);
			else
				matrix.set(initialMatrix);
		}
		if(imageBounds.downY >= 0.0F && imageBounds.lastY >= (float)viewHeight)
			matrix.postTranslate(0.0F, 0.0F - imageBounds.downY);
		// For example, with viewHeight 800, a bottom edge at 600 and the top above 0, the image
		// shifts down by 800 - 600 - 50 = 150.
		if(imageBounds.lastY + bottomMargin <= (float)viewHeight && imageBounds.downY <= 0.0F)
			matrix.postTranslate(0.0F, ((float)viewHeight - imageBounds.lastY) - bottomMargin);
		if(i == 2)
		{
			updateBounds();
			if(imageWidth < scaledWidth && imageHeight < scaledHeight)
				matrix.set(initialMatrix);
			if((imageBounds.downX >= leftLimit || imageBounds.lastX <= rightLimit) && (imageBounds.downY >= topLimit || imageBounds.lastY <= bottomLimit) && "small".equals(scaleState))
				matrix.set(initialMatrix);
		}
		if(i == 3)
			matrix.set(initialMatrix);
	}

	/**
	 * Moves are measured from startMatrix and lastTouch, so they do not build up. An axis on which
	 * the last bounds lie wholly inside the view is locked. Overflow on both axes moves freely,
	 * overflow on one axis moves only along it, and overflow on neither leaves the image still.
	 */
	public final void drag(MotionEvent motionevent)
	{
		matrix.set(startMatrix);
		if(!(imageBounds.downX <= 0.0F) && !(imageBounds.lastX >= (float)viewWidth) || !(imageBounds.downY <= 0.0F) && !(imageBounds.lastY >= (float)viewHeight))
		{
			if(!(imageBounds.downY <= 0.0F) && !(imageBounds.lastY >= (float)viewHeight))
			{
				if(imageBounds.downX <= 0.0F || imageBounds.lastX >= (float)viewWidth)
					matrix.postTranslate(motionevent.getX() - lastTouch.x, 0.0F);
			} else
			{
				matrix.postTranslate(0.0F, motionevent.getY() - lastTouch.y);
			}
		} else
		{
			matrix.postTranslate(motionevent.getX() - lastTouch.x, motionevent.getY() - lastTouch.y);
		}
	}

	public final Bitmap getBitmap2()
	{
		return bitmap;
	}

	public final boolean isLeftEdge()
	{
		return imageBounds.downX >= 0.0F;
	}

	public final boolean isRightEdge()
	{
		return imageBounds.lastX <= (float)viewWidth;
	}

	public final void reset()
	{
		matrix.set(initialMatrix);
		updateBounds();
	}

	/**
	 * Scale is the spacing divided by startDistance, applied to startMatrix about the screen
	 * centre. For example, fingers going from 200 to 300 pixels apart give 1.5 and the state
	 * enlarge. This replaces the fitted value in scale, and a spacing of 10 pixels or less changes
	 * nothing.
	 */
	public final void scaleTo(MotionEvent motionevent)
	{
		float f = spacing(motionevent);
		if(f > 10F)
		{
			matrix.set(startMatrix);
			scale = f / startDistance;
			if(scale < 1.0F)
			{
				scaleState = "small";
				matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
				return;
			}
			scaleState = "enlarge";
			matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap1)
	{
		super.setImageBitmap(bitmap1);
		setupBitmap(bitmap1);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		if(getDrawable() != null)
		{
			Bitmap bitmap1 = ((BitmapDrawable)getDrawable()).getBitmap();
			setupBitmap(bitmap1);
		}
	}

	@Override
	public void setImageResource(int i)
	{
		super.setImageResource(i);
		if(getDrawable() != null)
		{
			Bitmap bitmap1 = ((BitmapDrawable)getDrawable()).getBitmap();
			setupBitmap(bitmap1);
		}
	}

	public final void setBitmapAndFit(Bitmap bitmap1)
	{
		super.setImageBitmap(bitmap1);
		setupBitmap(bitmap1);
	}

	public final float startPinch(MotionEvent motionevent)
	{
		// The snapshot is taken only above the same 10-pixel threshold that scaleTo uses. The
		// caller gets the spacing back to decide whether a pinch began.
		startDistance = spacing(motionevent);
		if(startDistance > 10F)
			startMatrix.set(matrix);
		return startDistance;
	}

	public final void startDrag(MotionEvent motionevent)
	{
		startMatrix.set(matrix);
		lastTouch.set(motionevent.getX(), motionevent.getY());
	}

	/**
	 * Matrix entries 0, 2 and 5 are the x scale and the x and y translation; height also uses the
	 * x scale, which works because every scale here is uniform. A 2000x1000 image at 0.5
	 * translated to (0, 500) gives edges from 0 to 1000 across and 500 to 1000 down.
	 */
	public final void updateBounds()
	{
		setImageMatrix(matrix);
		Rect rect = getDrawable().getBounds();
		getImageMatrix().getValues(matrixValues);
		imageWidth = (float)rect.width() * matrixValues[0];
		imageHeight = (float)rect.height() * matrixValues[0];
		imageBounds.downX = matrixValues[2];
		imageBounds.downY = matrixValues[5];
		imageBounds.lastX = imageBounds.downX + imageWidth;
		imageBounds.lastY = imageBounds.downY + imageHeight;
	}

	/**
	 * Matrices are created only when a bitmap is set, so the gesture and bounds methods need an
	 * image first.
	 */
	public HyImageView(Context context1)
	{
		super(context1);
		baseScale = 0.0F;
		fitScale = 0.0F;
		scale = 0.0F;
		scaledWidth = 0.0F;
		scaledHeight = 0.0F;
		leftLimit = 0.0F;
		rightLimit = 0.0F;
		topLimit = 0.0F;
		bottomLimit = 0.0F;
		imageBounds = new TouchPointHolder(this);
		matrixValues = new float[9];
		lastTouch = new PointF();
		touchOffsetX = 0.0F;
		touchOffsetY = 0.0F;
		mode = 3;
		scaleState = null;
		startDistance = 0.0F;
		dragging = false;
		bitmap = null;
		lockFlag = false;
		bottomMargin = 50F;
		minOffsetY = 0.0F;
		maxOffsetY = 0.0F;
		context = context1;
		setScaleType(ScaleType.MATRIX);
	}

	public HyImageView(Context context1, AttributeSet attributeset)
	{
		super(context1, attributeset);
		baseScale = 0.0F;
		fitScale = 0.0F;
		scale = 0.0F;
		scaledWidth = 0.0F;
		scaledHeight = 0.0F;
		leftLimit = 0.0F;
		rightLimit = 0.0F;
		topLimit = 0.0F;
		bottomLimit = 0.0F;
		imageBounds = new TouchPointHolder(this);
		matrixValues = new float[9];
		lastTouch = new PointF();
		touchOffsetX = 0.0F;
		touchOffsetY = 0.0F;
		mode = 3;
		scaleState = null;
		startDistance = 0.0F;
		dragging = false;
		bitmap = null;
		lockFlag = false;
		bottomMargin = 50F;
		minOffsetY = 0.0F;
		maxOffsetY = 0.0F;
		context = context1;
		setScaleType(ScaleType.MATRIX);
	}
}
