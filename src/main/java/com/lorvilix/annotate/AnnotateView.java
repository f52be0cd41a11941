package com.lorvilix.annotate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 屏幕画图
 */
public final class AnnotateView extends LinearLayout implements View.OnTouchListener {

	/**
	 * 主界面，盛装子View。
	 * <p>
	 * 包含主图，预览图，按钮组，文本输入框容器。
	 */
	private FrameLayout rootLayout;
	/**
	 * Bottom image of rootLayout; shows mainBitmap, so the mask, the cleared selection and every
	 * committed drawing appear here.
	 */
	private ImageView mainImage;
	/**
	 * Stacked above mainImage; shows overlayBitmap, where a rectangle, oval or arrow is drawn
	 * while the finger is still dragging.
	 */
	private ImageView overlayImage;
	/** 容纳按钮组的父容器(主要便于布局) */
	private LinearLayout toolbarContainer;
	/** 主图，选框遮罩及所有手绘效果均绘制在其上 */
	Bitmap mainBitmap;
	/**
	 * Draws into mainBitmap; it is recreated each time mainBitmap is replaced (resetCanvas, undo),
	 * because a Canvas stays bound to the bitmap it was built with.
	 */
	private Canvas mainCanvas;
	/**
	 * 预览图层(全屏幕)，无任何点线时全透明，用于矩形、椭圆、箭头拖动时的预览
	 */
	private Bitmap overlayBitmap;
	/**
	 * Draws into overlayBitmap; clearPreview and resetCanvas build a new one over the same bitmap.
	 */
	private Canvas overlayCanvas;
	/** 按钮组工具条 */
	private LinearLayout toolbar;
	/**
	 * Toolbar buttons; the constructor adds them to the toolbar in the order color, rectangle,
	 * oval, arrow, pen, text, undo, save, close, and onTouch tells them apart by reference.
	 */
	private ImageView rectButton;
	private ImageView ovalButton;
	private ImageView arrowButton;
	private ImageView colorButton;
	private ImageView penButton;
	private ImageView textButton;
	private ImageView undoButton;
	private ImageView saveButton;
	private ImageView closeButton;
	/** 主图备份，撤销时在其上重绘历史步骤 */
	private Bitmap backupBitmap;
	/** 截取图 */
	private Bitmap screenshotBitmap;
	/** 截图路径 */
	private String screenshotPath = "";

	/** 拖动选框时上一次的触点 */
	private int touchX;
	private int touchY;

	/** 选框的四个边坐标 */
	private int selLeft, selRight, selTop;
	int selBottom;
	/**
	 * Derived from the smaller screen side in the constructor; 0 means the buttons keep their
	 * default minimum size.
	 */
	private int buttonWidth;
	private int buttonHeight = 0;
	/**
	 * Last action handled by the inside-selection drawing branch; the outside branch finishes a
	 * shape only when this is ACTION_MOVE, meaning the finger was dragging inside the selection
	 * just before leaving it.
	 */
	private int lastAction;
	/** 填充次数，超过1000后回到100 */
	private int drawCount = 0;
	/** 是否已选区域 */
	private boolean selectionDone = false;
	/** 触摸是否有效，用于确保touch move,up紧随touch down后面，否则无效 */
	private boolean touchActive;
	/** 未选择画图工具时为true，此时在选框内拖动可移动选框 */
	private boolean drawEnabled = true;

	/**
	 * The constructor casts the context, so this view has to be created with an Activity; screen
	 * size, window, focus and the input method service are all reached through it.
	 */
	private Activity activity;
	/**
	 * Content top offset from the constructor, kept only when it lies strictly between 0 and the
	 * screen height; it shrinks both bitmaps and shifts the crop on save down by that many pixels.
	 */
	private int topInset;
	private int bottomInset;
	/** 预览图层上当前预览的图形类型，-1表示没有预览 */
	private int pendingShape = -1;
	/**
	 * Start and end points of the shape now on the overlay, kept so clearPreview can wipe exactly
	 * that area before the next preview or on release.
	 */
	private float previewStartX;
	private float previewStartY;
	private float previewEndX;
	private float previewEndY;
	/** 选框上下均放不下工具条时为true，此时工具条可拖动 */
	private boolean toolbarInside;
	/** 截图结束标识。 */
	private boolean finished;
	/** 画笔。 */
	Paint strokePaint = new Paint();
	private Context context;
	/**
	 * Tool button currently shown grey; color, undo, save and close never become selected, so the
	 * chosen drawing tool stays highlighted while those are used.
	 */
	private View selectedView;
	/** 限制在选框内的触点 */
	private int clampX;
	/**
	 * Last touch point that was inside the selection; when the finger leaves, only the axis that
	 * went outside is replaced by the nearest selection edge.
	 */
	private int clampY;
	/** 步骤编号(从1到10之间循环) */
	private int stepNumber;
	/** 画笔类型，1=矩形框，2=椭圆框，3=箭头形，4=文本输入框，5=画笔连续线 */
	private int shapeType = -1;
	/** 上一步操作，1=矩形框，2=椭圆框，3=箭头形，4=文本输入框，5=画笔连续线。 */
	private int lastOpType = -1;
	/** 编号圆圈的半径 */
	private float markerRadius;
	/** 是否在颜色按钮上按下 */
	private boolean menuPressed;
	/** 颜色按钮按下时工具条在屏幕上的位置 */
	private float menuTouchX;
	private float menuTouchY;
	/** 起始位置(各个shape有异) */
	private float startX = -1;
	private float startY = -1;
	/** 终止位置 */
	private float endX;
	private float endY;
	/** 画笔线条的起点，用于放置编号 */
	private float markerX;
	private float markerY;
	/** 箭头侧翼的长度、宽度(像素)。 */
	private final int arrowLength;
	private final int arrowWidth;
	/** 图形的外接矩形。 */
	private RectF shapeRect = new RectF();
	/** 箭头两翼的路径。 */
	private Path arrowPath = new Path();
	/** 选色弹窗。 */
	private AlertDialog colorDialog;

	/**
	 * Package-private, as are the colour components, dialogChoice and textState, so other classes
	 * in the package can read and set them.
	 */
	int colorIndex;
	/**
	 * Colour components used by resetCanvas through setARGB with alpha 200; they start as pure
	 * red.
	 */
	int colorRed = 255;
	int colorGreen = 0;
	int colorBlue = 0;
	/** 选择弹窗的选中选项。 */
	int dialogChoice = 0;
	/**
	 * Six labels for colorDialog's single-choice list, the same count as the six cases selectColor
	 * handles (indices 0 to 5).
	 */
	private String[] colorNames = { "\u7ea2", "\u6a59", "\u9ec4", "\u7eff", "\u84dd",
			"\u9ed1" };
	/** 手绘历史步骤 */
	private ArrayList<PathData> history = new ArrayList<PathData>();
	/** 文本输入框背景色 */
	private int highlightColor = Color.argb(100, 255, 255, 0);
	/** 文本输入框监听器。 */
	private TextWatcher textWatcher;
	/** 文本框状态(0=默认隐藏，1=等待拖出输入框，2=输入中，3=输入完成，4=已移除) */
	int textState = 0;

	/** 文本输入框容器。 */
	RelativeLayout textLayer;

	/**
	 * 构造器生成截图界面。
	 */
	public AnnotateView(Context context, int contentTop) {
		super(context);
		// Fixed pixel sizes, not scaled by screen density.
		arrowLength = 15;
		arrowWidth = 6;
		markerRadius = 20.0f;
		textWatcher = new LineOverflowWatcher(this);
		this.context = context;
		// Fails with ClassCastException if the context is not an Activity.
		activity = (Activity) context;
		// A value of 0 or one at least as large as the screen is ignored, leaving topInset at 0.
		if (contentTop > 0 && contentTop < getScreenHeight()) {
			topInset = contentTop;
		}

		// 适配屏幕像素宽度
		final int screenX = getScreenWidth();
		final int screenY = getScreenHeight();
		// Button size from the smaller screen side: 720 gives 297 < 648, so width 720/10 = 72 and
		// height 72*15/11 = 98; a side below 297 takes side/9; a side from 297 to 330 matches
		// neither branch and the sizes stay 0.
		final int margin = 297;
		if (margin > Math.min(screenX, screenY)) {
			buttonWidth = Math.min(screenX, screenY) / 9;
			buttonHeight = (buttonWidth * 15) / 11;
		} else if (margin < Math.min(screenX, screenY) * 9 / 10) {
			buttonWidth = Math.min(screenX, screenY) / 10;
			buttonHeight = (buttonWidth * 15) / 11;
		}
		// Shared by every full-screen child of rootLayout, so the images, toolbar container and
		// text layer all cover the same area.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 主体Frame
		rootLayout = new FrameLayout(this.context);
		// A clickable root also consumes touches that none of its children take; save and close
		// turn this off when the overlay is hidden.
		rootLayout.setClickable(true);
		addView(rootLayout, rootParams);
		// 主图
		mainImage = new ImageView(this.context);
		mainImage.setBackgroundColor(Color.TRANSPARENT);
		// Children are stacked in the order they are added: main image at the bottom, then
		// overlay, toolbar container and, added later, the text layer on top.
		rootLayout.addView(mainImage, rootParams);
		// 上层动态绘制图
		overlayImage = new ImageView(this.context);
		overlayImage.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.addView(overlayImage, rootParams);
		// LinearLayout - 按钮组
		toolbarContainer = new LinearLayout(this.context);
		rootLayout.addView(toolbarContainer, rootParams);
		// 按钮工具条
		toolbar = new LinearLayout(this.context);
		// Stays hidden until updateToolbarPosition places it next to a finished selection.
		toolbar.setVisibility(View.INVISIBLE);
		toolbar.setOrientation(LinearLayout.HORIZONTAL); // 所有按钮横向排列
		// 颜色按钮
		colorButton = new ImageView(this.context);

		// Skipped when the size rule above left the dimensions at 0.
		if (buttonWidth > 0 && buttonHeight > 0) {
			colorButton.setMinimumWidth(buttonWidth);
			colorButton.setMinimumHeight(buttonHeight);
		}

		colorButton.setBackgroundColor(Color.WHITE);
		rectButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			rectButton.setMinimumWidth(buttonWidth);
			rectButton.setMinimumHeight(buttonHeight);
		}

		rectButton.setBackgroundColor(Color.WHITE);
		ovalButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			ovalButton.setMinimumWidth(buttonWidth);
			ovalButton.setMinimumHeight(buttonHeight);
		}

		ovalButton.setBackgroundColor(Color.WHITE);
		arrowButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			arrowButton.setMinimumWidth(buttonWidth);
			arrowButton.setMinimumHeight(buttonHeight);
		}

		arrowButton.setBackgroundColor(Color.WHITE);
		penButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			penButton.setMinimumWidth(buttonWidth);
			penButton.setMinimumHeight(buttonHeight);
		}

		penButton.setBackgroundColor(Color.WHITE);
		textButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			textButton.setMinimumWidth(buttonWidth);
			textButton.setMinimumHeight(buttonHeight);
		}

		textButton.setBackgroundColor(Color.WHITE);
		undoButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			undoButton.setMinimumWidth(buttonWidth);
			undoButton.setMinimumHeight(buttonHeight);
		}

		undoButton.setBackgroundColor(Color.WHITE);
		saveButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			saveButton.setMinimumWidth(buttonWidth);
			saveButton.setMinimumHeight(buttonHeight);
		}

		saveButton.setBackgroundColor(Color.WHITE);
		closeButton = new ImageView(this.context);

		if (buttonWidth > 0 && buttonHeight > 0) {
			closeButton.setMinimumWidth(buttonWidth);
			closeButton.setMinimumHeight(buttonHeight);
		}

		closeButton.setBackgroundColor(Color.WHITE);

		// This order is the left-to-right order on screen.
		toolbar.addView(colorButton, buttonParams); // 增加颜色按钮
		toolbar.addView(rectButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(ovalButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(arrowButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(penButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(textButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(undoButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(saveButton, buttonParams); // 增加一个图像按钮
		toolbar.addView(closeButton, buttonParams); // 增加一个图像按钮

		toolbarContainer.addView(toolbar, buttonParams);
		textLayer = new RelativeLayout(this.context);
		textLayer.setBackgroundColor(Color.TRANSPARENT);
		// Added last so text boxes are drawn above both images and the toolbar.
		rootLayout.addView(textLayer, rootParams);
		// Every child routes its touches to onTouch, which uses the view argument to decide which
		// branch applies.
		toolbar.setOnTouchListener(this);
		mainImage.setOnTouchListener(this);
		mainImage.setOnTouchListener(this);
		overlayImage.setOnTouchListener(this);
		penButton.setOnTouchListener(this); // 画笔(随手写字)
		colorButton.setOnTouchListener(this); // 手绘颜色监听
		rectButton.setOnTouchListener(this); // 矩形事件监听
		ovalButton.setOnTouchListener(this); // 椭圆事件监听
		arrowButton.setOnTouchListener(this); // 箭头事件监听
		textButton.setOnTouchListener(this); // 文本输入事件监听
		undoButton.setOnTouchListener(this); // 撤销
		saveButton.setOnTouchListener(this); // 保存监听
		closeButton.setOnTouchListener(this); // 退出监听
		// Built once and reused; the colour button shows it from onTouch, and the listeners
		// receive this view to act on it.
		colorDialog = new AlertDialog.Builder(this.context)
				.setTitle("\u9009\u62e9\u989c\u8272") // 手绘弹窗标题
				.setSingleChoiceItems(colorNames, dialogChoice,
						new PickerOptionClickListener(this))// 可选色列表
				.setPositiveButton("\u786e\u5b9a",
						new ColorConfirmClickListener(this)) // 手绘颜色对话框的确认键
				.setNegativeButton("\u53d6\u6d88", null) // 颜色提示框取消
				.create();
		// Has to run after all views exist, because it sets their bitmaps and hides the toolbar.
		resetCanvas(); // 尺寸依据屏幕像素，在构造器中初始化
		showToast("\u8bf7\u9009\u62e9\u533a\u57df");
	}

	/**
	 * 两点之间的距离
	 */
	private static int distance(float startX, float startY, float stopX,
			float stopY) {
		float difX = stopX - startX;
		float difY = stopY - startY;
		// Result is truncated, not rounded: a 3-4 distance gives 5, and a distance of 9.9 gives 9.
		return (int) (float) Math.sqrt(difX * difX + difY * difY);
	}

	/** 用指定颜色填充两点所围的矩形区域(用于绘制选框遮罩)。 */
	private void drawSegment(final int startX, final int startY,
			final int endX, final int endY, final int color) {
		// Nothing to paint before resetCanvas has created the bitmap or after releaseBitmaps.
		if (mainBitmap == null) {
			return;
		}

		drawCount++;

		if (drawCount > 1000) {
			drawCount = 100;
		}

		if (drawEnabled && color == 0) {
			Paint mPaint = new Paint();
			mPaint.setColor(0);
			this.mainCanvas.drawLine(startX, startY, endX, endY, mPaint);
		}

		int[] pixels = {};
		// Normalises the two corners and clips them to the bitmap, so callers may pass them in any
		// order or partly off-screen; for example (-5, 10) and (20, 30) become left 0, top 10,
		// width 20, height 20.
		int xLeft = Math.max(Math.min(startX, endX), 0);
		int yTop = Math.max(Math.min(startY, endY), 0);
		int xRight = Math.min(Math.max(startX, endX), mainBitmap.getWidth());
		int yBottom = Math.min(Math.max(startY, endY), mainBitmap.getHeight());
		int width = xRight - xLeft;
		int height = yBottom - yTop;

		// A rectangle of zero width or height paints nothing; the extra screen-size checks keep
		// setPixels inside the bitmap, which is never wider or taller than the screen.
		if (xLeft >= 0 && yTop >= 0 && width > 0 && height > 0
				&& xRight <= getScreenWidth() && yBottom <= getScreenHeight()) {
			pixels = new int[width * height];

			for (int i = 0; i < pixels.length; ++i) {
				pixels[i] = color;
			}

			// setPixels replaces pixels rather than blending them, so Color.TRANSPARENT really
			// clears the mask and MASK_COLOR fully restores it.
			mainBitmap.setPixels(pixels, 0, width, xLeft, yTop, width,
					height);
		}

		mainImage.setImageBitmap(mainBitmap);
		mainImage.postInvalidate();
	}

	/**
	 * 在指定画布上绘制矩形、椭圆、箭头中的任一图形。
	 * 
	 * @param op
	 *            操作类型
	 * @param canvas
	 *            目标画布
	 * @param startX
	 *            起点X
	 * @param startY
	 *            起点Y
	 * @param endX
	 *            终点X
	 * @param endY
	 *            终点Y
	 * @param maskColor
	 *            绘制颜色
	 */
	private void drawShape(int op, Canvas canvas, float startX, float startY,
			float endX, float endY, int maskColor) {
		// The caller's colour is applied only for this draw and restored at the end, so drawing a
		// preview or a replayed step does not change the current pen colour.
		int realColor = strokePaint.getColor();
		strokePaint.setColor(maskColor);

		// Bounding box of the two points in either drag direction; used for the rectangle and oval
		// cases.
		shapeRect.left = Math.min(startX, endX);
		shapeRect.top = Math.min(startY, endY);
		shapeRect.bottom = Math.max(startY, endY);
		shapeRect.right = Math.max(startX, endX);

		switch (op) {
		case 1:
			canvas.drawRect(shapeRect, strokePaint); // 绘制矩形
			break;
		case 2:
			canvas.drawOval(shapeRect, strokePaint); // 椭圆
			break;
		case 3:
			// sinX/cosX are really the x and y parts of the unit vector from start to end; each
			// wing point lies arrowLength back along that vector and arrowWidth off it to one
			// side. From (0,0) to (100,0) the wings end at (85, 6) and (85, -6).
			float xDiff = endX - startX;// x差量
			float yDiff = endY - startY;// y差量
			float distance = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);// 实际距离
			float sinX = xDiff / distance;
			float cosX = yDiff / distance;
			float scaleX1 = arrowLength * sinX;
			float scaleY1 = arrowWidth * cosX;
			float scaleX2 = arrowLength * cosX;
			float scaleY2 = arrowWidth * sinX;

			// Two separate sub-paths both start at the tip, so the wings are drawn as open strokes
			// without a closing line.
			arrowPath.reset();
			arrowPath.moveTo(endX, endY); // 箭头尖端
			arrowPath.lineTo(endX - scaleX1 - scaleY1, endY - scaleX2
					+ scaleY2);
			arrowPath.moveTo(endX, endY);
			arrowPath.lineTo(endX - scaleX1 + scaleY1, endY - scaleX2
					- scaleY2);
			canvas.drawLine(startX, startY, endX, endY, strokePaint); // 直线
			// Wings are skipped for arrows no longer than the 15-pixel wing length, where they
			// would stick out past the start point.
			if (distance > arrowLength) // 两条侧翼
				canvas.drawPath(arrowPath, strokePaint);
			break;
		}

		// Pen strokes (5) reach this too with nothing drawn, so that lastOpType becomes 5 and
		// pushHistory records the stroke; type 4 is left for commitText to set.
		if (op != 4)
			lastOpType = op;
		strokePaint.setColor(realColor);// 恢复画笔颜色
	}

	/**
	 * 绘制带编号的空心圆圈
	 * 
	 * @param mCanvas
	 *            画图的画板
	 * @param startX
	 *            起点位置X
	 * @param startY
	 *            起点位置Y
	 * @param stopX
	 *            终点位置X
	 * @param stopY
	 *            终点位置Y
	 * @param stepValue
	 *            编号值
	 */
	private void drawStepNumber(Canvas mCanvas, float startX, float startY,
			float stopX, float stopY, int stepValue) {
		// Nothing is drawn before any tool has been chosen.
		if (shapeType != -1) { // 未选择图形时不画
			// A pen stroke is numbered at the point where it began, stored in markerX/markerY.
			if (lastOpType == 5) { // 如果是画笔
				startX = markerX;
				startY = markerY;
			}

			float markerCenterX, markerCenterY;

			// The circle centre is put one radius beyond the start point on the side away from the
			// drag: start (100,100) dragged to (200,150) with radius 20 gives centre (80,80).
			if (stopX > startX)
				markerCenterX = startX - markerRadius;
			else
				markerCenterX = startX + markerRadius;
			if (stopY > startY)
				markerCenterY = startY - markerRadius;
			else
				markerCenterY = startY + markerRadius;
			// The centre is then pushed back so the whole circle stays inside the selection; with
			// selLeft 90 the centre x of 80 would reach 60, so it becomes 110.
			if (markerCenterX + markerRadius > selRight) // 限制右侧越界
				markerCenterX = selRight - markerRadius;
			else if (markerCenterX - markerRadius < selLeft) // 限制左侧越界
				markerCenterX = selLeft + markerRadius;
			if (markerCenterY + markerRadius > selBottom) // 限制下侧越界
				markerCenterY = selBottom - markerRadius;
			else if (markerCenterY - markerRadius < selTop) // 限制上侧越界
				markerCenterY = selTop + markerRadius;

			mCanvas.drawCircle(markerCenterX, markerCenterY, markerRadius,
					strokePaint); // 圆圈
			// Offsets roughly centre the digits in the circle: one digit moves left by 4r/15
			// (about 5.3 pixels for r = 20), two digits by 3r/5 (12 pixels); the baseline sits r/3
			// below the centre.
			if (stepValue <= 9) {
				mCanvas.drawText(stepValue + "", markerCenterX
						- 4 * markerRadius / 15, markerCenterY + 1
						* markerRadius / 3, strokePaint); // 编号数字
			} else {
				mCanvas.drawText(stepValue + "", markerCenterX
						- 3 * markerRadius / 5, markerCenterY + 1
						* markerRadius / 3, strokePaint); // 编号数字
			}

			// 10 is the last number before the count goes back to 1.
			if (stepValue == 10) {
				showToast("\u91cd\u65b0\u8ba1\u6570");
			}
		}
	}

	/**
	 * 将编辑框输入的文字绘制到主图上，并隐藏编辑框
	 */
	private void commitText(EditText textBox) {
		int x = textBox.getLeft();
		int y = textBox.getTop();
		// A View draws at its own origin, so the canvas is moved to the box's position first and
		// moved back afterwards; skipping the second translate would offset every later drawing on
		// mainCanvas.
		mainCanvas.translate(x, y);
		textBox.draw(mainCanvas);
		mainCanvas.translate(-x, -y);
		// The bitmap now carries the text, so the live box is hidden to avoid showing it twice.
		textBox.setVisibility(View.INVISIBLE); // 提交成功后将输入文本框隐藏
		mainImage.invalidate();
		// Marks a text step for pushHistory to record.
		lastOpType = 4;
	}

	/** 按选项序号设置手绘颜色(红、橙、黄、绿、蓝、黑) */
	void selectColor(int index) {
		// Only updates the stored index and components; strokePaint takes them up where setARGB
		// reads them, as in resetCanvas. An index outside 0-5 keeps the previous colour.
		colorIndex = index;
		switch (index) {
		case 0:
			colorRed = 255;
			colorGreen = 0;
			colorBlue = 0;
			break;
		case 1:
			colorRed = 253;
			colorGreen = 181;
			colorBlue = 21;
			break;
		case 2:
			colorRed = 255;
			colorGreen = 255;
			colorBlue = 0;
			break;
		case 3:
			colorRed = 0;
			colorGreen = 255;
			colorBlue = 0;
			break;
		case 4:
			colorRed = 0;
			colorGreen = 0;
			colorBlue = 255;
			break;
		case 5:
			colorRed = 0;
			colorGreen = 0;
			colorBlue = 0;
			break;
		}
	}

	/** 标记文本输入完成 */
	void finishTextInput() {
		// State 3 lets the next touch commit the box to the image.
		textState = 3;
	}

	/**
	 * 相同内容隔一定的时间才弹出新的Toast
	 * 
	 * @param text
	 *            文本信息
	 */
	void showToast(String text) {
		/** 是否显示 */
		boolean show = !text.equals(lastToastText)
				|| currentTimeSeconds() - lastToastTime > 2;

		// Shown when the text differs from the last one or more than 2 seconds of the day have
		// passed: the same text at 100 s and 102 s is dropped, at 103 s it is shown again.
		if (show) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			// 更新上次显示时间以及内容
			lastToastTime = currentTimeSeconds();
			lastToastText = text;
		}
	}

	/** 上次显示的内容 */
	private String lastToastText;
	/** 最近一次toast展现的时间 */
	private int lastToastTime;

	/**
	 * Edges count as inside.
	 */
	private boolean isInsideSelection(int x, int y) {
		return x >= this.selLeft && x <= this.selRight && y >= this.selTop
				&& y <= this.selBottom;
	}

	/**
	 * 清除预览图层上上一次预览图形所在的区域(四周各扩10像素，限制在选框内)
	 * 
	 * @param maskStartX
	 *            预览起点水平位置
	 * @param maskStartY
	 *            预览起点垂直位置
	 * @param maskEndX
	 *            预览终点水平位置
	 * @param maskEndY
	 *            预览终点垂直位置
	 */
	private void clearPreview(float maskStartX, float maskStartY,
			float maskEndX, float maskEndY) {
		// Cleared area is the preview's bounding box grown by 10 pixels on each side, for the
		// stroke width and the arrow wings, then clipped to the selection and to 0; a preview from
		// (100,100) to (150,120) clears 90..160 by 90..130.
		float clearLeft = Math.min(maskStartX, maskEndX) - 10;
		float clearTop = Math.min(maskStartY, maskEndY) - 10;
		float clearRight = Math.max(maskStartX, maskEndX) + 10;
		float clearBottom = Math.max(maskStartY, maskEndY) + 10;
		// 限制大小及位置
		if (clearLeft < selLeft)
			clearLeft = selLeft;
		if (clearTop < selTop)
			clearTop = selTop;
		if (clearRight > selRight)
			clearRight = selRight;
		if (clearBottom > selBottom)
			clearBottom = selBottom;
		// Protects against a negative left or top when no selection limits it.
		if ((int) clearLeft < 0)
			clearLeft = 0;
		if ((int) clearTop < 0)
			clearTop = 0;
		// 清除操作开始
		int[] pixels = new int[((int) clearRight - (int) clearLeft)
				* ((int) clearBottom - (int) clearTop)];
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = Color.TRANSPARENT;
		}

		// Writes transparent pixels directly, which a normal canvas draw with a transparent colour
		// could not do.
		overlayBitmap.setPixels(pixels, 0, (int) clearRight - (int) clearLeft,
				(int) clearLeft, (int) clearTop, (int) clearRight
				- (int) clearLeft, (int) clearBottom - (int) clearTop);
		overlayImage.setImageBitmap(overlayBitmap);
		// A new canvas over the same bitmap, so later previews start from the cleared state.
		overlayCanvas = new Canvas(overlayBitmap);
		overlayImage.invalidate();
	}

	/** 重置主图为遮罩色，预览图层为全透明 */
	private void resetCanvas() {
		// Created once; later resets reuse it.
		if (overlayBitmap == null) {
			overlayBitmap = Bitmap.createBitmap(getScreenWidth(),
					getScreenHeight() - bottomInset - topInset, Bitmap.Config.ARGB_4444);
		}

		if (history == null) {
			history = new ArrayList<PathData>();
		}

		// The next numbered shape gets 1.
		stepNumber = 0; // 编号重新开始

		// 重置主图
		mainBitmap = Bitmap.createBitmap(getScreenWidth(),
				getScreenHeight() - bottomInset - topInset, Bitmap.Config.ARGB_4444);

		// Both bitmaps are as wide as the screen and as tall as the screen minus the insets; the
		// whole main bitmap starts covered by the mask colour.
		int[] pixels = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];

		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = AnnotateConfig.MASK_COLOR;
		}

		mainBitmap.setPixels(pixels, 0, mainBitmap.getWidth(), 0, 0,
				mainBitmap.getWidth(), mainBitmap.getHeight());
		mainImage.setImageBitmap(mainBitmap);
		// Must follow the bitmap replacement, otherwise drawing would go to the old bitmap.
		mainCanvas = new Canvas(mainBitmap);

		mainImage.invalidate();

		// 重置覆盖图
		overlayImage.setImageBitmap(overlayBitmap);
		overlayCanvas = new Canvas(overlayBitmap);
		overlayImage.invalidate();

		toolbar.setVisibility(View.INVISIBLE);
		// -1 marks that no selection exists yet.
		selLeft = -1;
		selRight = -1;
		pointsX = null; // 画笔轨迹
		pointsY = null;

		// 画笔设置
		Typeface font = Typeface.create("\u5b8b\u4f53", Typeface.NORMAL);

		// Stroke style means rectangles, ovals and the numbered circles are drawn as outlines, and
		// step numbers use the same paint.
		strokePaint.setARGB(200, colorRed, colorGreen, colorBlue);
		strokePaint.setTypeface(font);
		strokePaint.setTextSize(22);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(3.0f);
	}

	/** 记录手绘历史步骤 */
	private void pushHistory() {
		// PathData fields are used with their names as they stand: startX holds the paint colour,
		// startY the operation type, scaleX/scaleY the start point, offsetX/offsetY the end point
		// and width the step number.
		PathData data = new PathData();
		data.startX = strokePaint.getColor();
		data.startY = lastOpType;
		data.scaleX = startX;
		data.scaleY = startY;
		data.offsetX = endX;
		data.offsetY = endY;
		data.width = stepNumber;

		// For text the position of the box is stored instead: left and top, the gaps to the
		// container's right and bottom, and in height its index in textLayer, which undo uses to
		// find the box again.
		if (lastOpType == 4) {// 文本框
			if (textLayer.getChildCount() <= 0)
				return;
			EditText textBox = (EditText) textLayer
					.getChildAt(textLayer.getChildCount() - 1);
			data.scaleX = textBox.getLeft();
			data.scaleY = textBox.getTop();
			data.offsetX = textLayer.getWidth() - textBox.getRight();
			data.offsetY = textLayer.getHeight() - textBox.getBottom();
			// With no box in the layer the method returned above without recording and without
			// resetting lastOpType.
			data.height = textLayer.getChildCount() - 1;// 文本框在容器中的序号
			textBox.setVisibility(View.INVISIBLE);
			textState = 0;
		} else if (lastOpType == 5) {// 暂存用以绘制连贯线条
			// A pen stroke keeps its start marker and takes over the point lists; the fields are
			// nulled so the next stroke builds new lists and does not add to this record.
			data.scaleX = markerX;
			data.scaleY = markerY;
			data.pointsX = pointsX;
			data.pointsY = pointsY;
			pointsX = null;
			pointsY = null;
		} else if (lastOpType == -1) {
			return;
		}

		history.add(data);
		// Reset so the same step is not recorded twice by a later call.
		lastOpType = -1;
	}

	/** 撤销上一手绘步骤 */
	private void undo() {
		Paint queryPaint = new Paint();
		queryPaint.setColor(Color.TRANSPARENT);
		overlayCanvas.drawLine(selLeft, selTop, selLeft + 1, selTop + 1,
				queryPaint);
		overlayImage.invalidate();
		EditText editText;

		// Only the newest box is checked, as in onTouch.
		if (textLayer.getChildCount() > 0) {
			editText = (EditText) textLayer.getChildAt(textLayer
					.getChildCount() - 1);// 最后一个文本框
		} else
			editText = null;

		// A visible newest box is one still being edited or not yet committed; undo removes that
		// box and leaves history untouched.
		if (editText != null && editText.getText().toString() != null && // 撤销正在输入的文本框
				editText.getVisibility() == View.VISIBLE) {
			editText.setTextColor(Color.TRANSPARENT); // 使内容透明
			editText.setVisibility(View.INVISIBLE); // 使内容不可见
			textLayer.removeView(editText);
			textState = 0;
			return;
		} else if (editText != null
				&& (editText.getText().toString() == null || editText.getText()
						.toString().equals(""))
				&& editText.getVisibility() == View.VISIBLE) { // 空文本框
			editText.setVisibility(View.INVISIBLE);
			textLayer.removeView(editText);
			textState = 0;
			return;
		} else if (history == null || history.size() == 0) {
			return;
		} else {
			// The current colour is saved because replay sets the paint to each step's colour.
			int color = strokePaint.getColor();// 后期恢复
			int opType = history.get(history.size() - 1).startY;// 上次操作类型

			// Pen and text steps carry no number, so only shapes wind the counter back.
			if (opType == 4 || opType == 5) { // 画笔、文本无编号
				if (opType == 4) {
					if (textLayer.getChildCount() > 0) {
						textLayer.removeViewAt(textLayer.getChildCount() - 1); // 删除上一次文本输入
					}
				}
			} else {
				// Steps back cyclically: 3 becomes 2, and 0 becomes (0 - 1 + 10) % 10 = 9.
				stepNumber--;
				stepNumber += 10;
				stepNumber %= 10;

				if (stepNumber == 10)
					stepNumber = 1;
			}

			// The record goes before replay, so the loop redraws everything except the undone
			// step.
			history.remove(history.size() - 1);
			// A copy is used so the backup stays unchanged for later undos.
			if (backupBitmap != null) {
				mainBitmap = backupBitmap.copy(Bitmap.Config.ARGB_4444, true); // 从备份图重新开始
			}

			mainImage.setImageBitmap(mainBitmap);
			mainCanvas = new Canvas(mainBitmap);

			// 依次重绘剩余的历史步骤
			for (int k = 0; k < history.size(); k++)
			{
				// Each step is redrawn in the colour stored when it was recorded.
				strokePaint.setColor(history.get(k).startX); // 该步骤的颜色

				if (history.get(k).startY == 4 || history.get(k).startY == 5)
				{
					if (history.get(k).startY == 5) // 处理画笔连续线，根据点连接绘制
					{
						if (history.get(k).pointsX != null
								&& history.get(k).pointsX.size() > 0) {
							// Joins the stroke's start marker to its first recorded point, then
							// each point to the next.
							mainCanvas.drawLine(history.get(k).scaleX, // 画头直线
									history.get(k).scaleY,
									history.get(k).pointsX.get(0),
									history.get(k).pointsY.get(0), strokePaint);
						}

						if (history.get(k).pointsX != null
								&& history.get(k).pointsX.size() > 1) {
							for (int j = 0; j < history.get(k).pointsX.size() - 1; j++) {
								mainCanvas.drawLine( // 逐段连接轨迹点
										history.get(k).pointsX.get(j),
										history.get(k).pointsY.get(j), history.get(k).pointsX
												.get(j + 1), history.get(k).pointsY
												.get(j + 1), strokePaint);
							}
						}
					} else if (history.get(k).startY == 4) // 处理文本框
					{
						EditText textBox = null;

						// The stored index can be out of range once boxes have been removed, so
						// the box is looked up only when it still exists.
						if (history.get(k).height < textLayer.getChildCount()
								&& history.get(k).height >= 0) {
							textBox = (EditText) textLayer
									.getChildAt(history.get(k).height);
						}

						if (textBox != null)
						{
							textBox.setVisibility(View.VISIBLE);
							// The box is shown only while it is drawn into the bitmap and hidden
							// again; commitText also sets lastOpType to 4 here.
							commitText(textBox); // 将其绘制在图层上
							mainImage.invalidate();
							textBox.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					// drawShape sets lastOpType to this step's type, which drawStepNumber then
					// reads.
					drawShape(history.get(k).startY, mainCanvas,
							history.get(k).scaleX, history.get(k).scaleY,
							history.get(k).offsetX, history.get(k).offsetY,
							history.get(k).startX);
					drawStepNumber(mainCanvas, history.get(k).scaleX,
							history.get(k).scaleY, history.get(k).offsetX,
							history.get(k).offsetY, history.get(k).width);
				}
			}
			mainImage.invalidate();
			// Restores the colour saved before the replay.
			strokePaint.setColor(color); // 恢复画笔颜色
		}
	}

	/** 更新工具条位置 */
	private void updateToolbarPosition() {
		// Runs when a selection is finished or moved; besides placing the toolbar it copies
		// mainBitmap into backupBitmap, the base image undo replays history onto.
		int top;
		int bottom;

		// Toolbar goes above the selection only when there is not room below but there is room
		// above: bitmap height 1200, selBottom 1150, toolbar 100 and selTop 300 give top 200;
		// otherwise it sits below, pulled up to fit the bitmap.
		if (mainBitmap.getHeight() - selBottom < toolbar.getHeight()
				&& selTop >= toolbar.getHeight()) // 下端空间不足且上方能装下
		{
			top = selTop - toolbar.getHeight();
		} else
			top = Math.min(selBottom, mainBitmap.getHeight()
					- toolbar.getHeight());

		// With no room above or below, the toolbar overlaps the selection and toolbarInside allows
		// it to be dragged out of the way.
		if (mainBitmap.getHeight() - selBottom < toolbar.getHeight()
				&& selTop < toolbar.getHeight()) // 上下空间都不够
		{
			toolbarInside = true;
		} else
			toolbarInside = false;

		bottom = top + toolbar.getHeight();
		// Right edges line up with the selection, but never less than the toolbar width so left
		// stays at 0 or more: toolbar 600 wide and selRight 400 give left 0, right 600.
		int right = Math.max(toolbar.getWidth(), selRight);
		int left = right - toolbar.getWidth();
		toolbar.setVisibility(View.VISIBLE);

		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins on all four sides pin the toolbar inside the full-screen container.
		params.leftMargin = left;
		params.topMargin = top;
		params.rightMargin = toolbarContainer.getWidth() - right;
		params.bottomMargin = toolbarContainer.getHeight() - bottom;
		toolbar.setLayoutParams(params);
		// 生成主图备份(用于撤销)
		backupBitmap = mainBitmap.copy(Bitmap.Config.ARGB_4444, true);
	}

	/** 添加一个普通按钮 */
	private void addButton() {
		// Adds a plain Button to this LinearLayout itself, next to rootLayout; save and close call
		// it after hiding the overlay.
		Button btnAdd = new Button(context);

		addView(btnAdd);
	}

	/** 隐藏键盘输入法 */
	private void hideKeyboard() {
		// Any exception, including a NullPointerException when no view has focus, is swallowed, so
		// hiding the keyboard can never stop touch handling.
		try {
			((InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	/** 当天已过的秒数 */
	private static int currentTimeSeconds() {
		Time time = new Time();
		time.setToNow();
		int hour = time.hour; // 0-23
		int minute = time.minute;
		int second = time.second;

		// Seconds since midnight: 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
		return hour * 3600 + minute * 60 + second;
	}

	/**
	 * 取得屏幕宽度像素。
	 * 
	 * @return 宽度像素int
	 */
	final int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * 取得屏幕高度像素。
	 * 
	 * @return 高度像素int
	 */
	private int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	/** 获取状态栏高度 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);

		// Top of the visible window frame, which is below the status bar.
		return frame.top;
	}

	/** 获取标题栏高度 */
	private int getTitleBarHeight() {
		int contentTop = activity.getWindow()
				.findViewById(android.R.id.content).getTop();
		int titleBarHeight = 0;

		// Content top minus the status bar height; a content top of 0 or a negative difference
		// gives 0.
		if (contentTop != 0 && contentTop - getStatusBarHeight() >= 0) {
			titleBarHeight = contentTop - getStatusBarHeight();
		}

		return titleBarHeight;
	}

	/** 返回截图保存的相对路径 */
	public final String getImageFilePath() {
		// Empty until a save writes a file, and emptied again when the file already exists, the
		// bitmap is missing or writing fails; the path is relative to external storage.
		return screenshotPath;
	}

	/** 设置按钮图标 */
	public final void setColorIcon(Bitmap bitmap) {
		colorButton.setImageBitmap(bitmap);
	}

	/**
	 * 回收所有位图。
	 */
	public final void releaseBitmaps() {
		// Each bitmap is recycled and the reference cleared, so a second call does nothing for it.
		if (null != mainBitmap) {
			mainBitmap.recycle();
			mainBitmap = null;
		}
		
		if (null != backupBitmap) {
			backupBitmap.recycle();
			backupBitmap = null;
		}
		
		if (null != overlayBitmap) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		
		if (null != screenshotBitmap) {
			screenshotBitmap.recycle();
			screenshotBitmap = null;
		}

		// After this the icon setters must not be called, as the buttons they use are gone.
		colorButton = null;
		penButton = null;
		rectButton = null;
		ovalButton = null;
		arrowButton = null;
		textButton = null;
		undoButton = null;
		saveButton = null;
		closeButton = null;
	}

	/** 设置按钮图标 */
	public final void setPenIcon(Bitmap bitmap) {
		penButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setRectIcon(Bitmap bitmap) {
		rectButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setOvalIcon(Bitmap bitmap) {
		ovalButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setArrowIcon(Bitmap bitmap) {
		arrowButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setTextIcon(Bitmap bitmap) {
		textButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setUndoIcon(Bitmap bitmap) {
		undoButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setSaveIcon(Bitmap bitmap) {
		saveButton.setImageBitmap(bitmap);
	}

	/** 设置按钮图标 */
	public final void setCloseIcon(Bitmap bitmap) {
		closeButton.setImageBitmap(bitmap);
	}

	/** 画笔轨迹点的x坐标、y坐标 */
	private ArrayList<Float> pointsX;
	/**
	 * Points of the pen stroke in progress; both stay null until the first move of a stroke and
	 * are handed to the history record by pushHistory.
	 */
	private ArrayList<Float> pointsY;

	/** 处理选区、移动选框、工具条及绘图的触摸事件 */
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		// Newest text box in the layer, taken only while a box is in use (textState other than 0
		// and 4).
		EditText currentTextView = null;// 当前文本框对象
		// Upper limit of recorded steps; past it, touches on the images are refused until steps
		// are undone.
		final int mainCnt = 30;

		if (textLayer.getChildCount() > 0 && textState != 0 && textState != 4)
			currentTextView = (EditText) textLayer.getChildAt(textLayer
					.getChildCount() - 1);
		// Save and close set history to null, so every later touch returns here before reaching
		// the recycled bitmaps.
		if (history == null) return false;
		else if (history.size() > mainCnt
				&& (view == mainImage || view == overlayImage)) {
			showToast("\u753b\u56fe\u592a\u591a\uff0c\u8bf7\u64a4\u9500\u540e\u518d\u753b");
			return false;
		}
		// Selection phase: the first drag cuts a rectangle out of the mask.
		if (selectionDone == false) { // 选区阶段
			switch (motionEvent.getAction()) {
			// Returning true on down keeps move and up events of this gesture coming to this view.
			case MotionEvent.ACTION_DOWN: // 第一次点击
				selLeft = (int) motionEvent.getX();
				selTop = (int) motionEvent.getY();
				selRight = -1;
				selBottom = -1;
				return true;
			case MotionEvent.ACTION_MOVE:
				int mX = (int) motionEvent.getX();
				int mY = (int) motionEvent.getY();

				// On the first move the whole rectangle from the anchor is cleared at once.
				if (selRight == -1 && selBottom == -1) { // 按下后的第一次移动
					drawSegment(selLeft,
							selTop, mX, mY, Color.TRANSPARENT);
					selRight = mX;
					selBottom = mY;
				}
				else
				// 当前点与原选框位于起点的同一象限
				if ((selRight - selLeft) * (mX - selLeft) >= 0
						&& (selBottom - selTop) * (mY - selTop) >= 0)
				{
					// preMoveX and postMoveY are how much the box grew from the anchor on each
					// axis; only the strips that changed are repainted. Anchor (100,100), corner
					// (200,200), finger (250,180): preMoveX 50 and postMoveY -20, so x 200..250
					// over y 100..180 is cleared and y 180..200 over x 100..200 is masked again.
					int preMoveX = -Math.abs(selLeft - selRight)
							+ Math.abs(selLeft - mX);
					int postMoveY = -Math.abs(selTop - selBottom)
							+ Math.abs(selTop - mY);

					if (preMoveX > 0 && postMoveY >= 0) // 选框扩大
					{
						drawSegment(selRight, selTop, mX, selBottom,
								Color.TRANSPARENT);
						drawSegment(selLeft, selBottom, mX, mY,
								Color.TRANSPARENT);
						selRight = mX;
						selBottom = mY;
					} else if (preMoveX < 0 && postMoveY <= 0) // 选框缩小
					{
						drawSegment(mX, selTop, selRight, mY, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft, mY, selRight, selBottom,
								AnnotateConfig.MASK_COLOR);
						selRight = mX;
						selBottom = mY;
					} else if (preMoveX >= 0 && postMoveY < 0) {
						drawSegment(selRight, selTop, mX, mY,
								Color.TRANSPARENT);
						drawSegment(selLeft, mY, selRight, selBottom,
								AnnotateConfig.MASK_COLOR);
						selRight = mX;
						selBottom = mY;
					} else if (preMoveX <= 0 && postMoveY > 0) {
						drawSegment(selLeft, selBottom, mX, mY,
								Color.TRANSPARENT);
						drawSegment(mX, selTop, selRight, selBottom,
								AnnotateConfig.MASK_COLOR);
						selRight = mX;
						selBottom = mY;
					}
				} else {
					// 越过起点，清除选框后重新开始
					drawSegment(selLeft, selTop, selRight, selBottom,
							AnnotateConfig.MASK_COLOR);
					// Crossing the anchor masks the old box again and marks it empty, so the next
					// move starts a new one from the anchor.
					selRight = -1;
					selBottom = -1;
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// The release point, not the last move, sets the final corner; the corners are
				// then sorted so selLeft <= selRight and selTop <= selBottom from here on.
				selRight = (int) motionEvent.getX();
				selBottom = (int) motionEvent.getY();
				selectionDone = true;
				int minX = Math.min(selRight, selLeft);
				int maxX = Math.max(selRight, selLeft);
				selLeft = minX;
				selRight = maxX;
				int minY = Math.min(selBottom, selTop);
				int maxY = Math.max(selBottom, selTop);
				selTop = minY;
				selBottom = maxY;
				// Shows the toolbar and takes the undo backup of the freshly cut selection.
				updateToolbarPosition();
				break;
			default:
				return false;
			}

			// Down already returned true above; every other event of this phase returns false.
			return false;
		} else if (drawEnabled // 未选画图工具时移动选框
				&& (view == mainImage || view == overlayImage))
		{
			// Moving phase: with no tool chosen, dragging inside the selection moves it.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The toolbar hides during the move and comes back on release; a down outside the
				// selection returns false, so the rest of that gesture does not reach this view.
				if (isInsideSelection((int) motionEvent.getX(),
						(int) motionEvent.getY())) {
					toolbar.setVisibility(View.INVISIBLE);// 先隐藏
					touchX = (int) motionEvent.getX();
					touchY = (int) motionEvent.getY();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Places the toolbar at the new position and takes a new undo backup.
				updateToolbarPosition();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isInsideSelection((int) motionEvent.getX(),
						(int) motionEvent.getY())) {
					int xMoveDiff = (int) motionEvent.getX() - touchX;
					int yMoveDiff = (int) motionEvent.getY() - touchY;// 新的相对位移量

					// Step is cut so the box stays inside the bitmap with a 1-pixel gap: selLeft 5
					// and a step of -10 becomes -4, leaving selLeft at 1.
					if (selLeft + xMoveDiff < 0) { // x越左界
						xMoveDiff = -selLeft + 1;
					} else if (selRight + xMoveDiff > mainBitmap.getWidth()) {
						xMoveDiff = mainBitmap.getWidth() - selRight - 1; // 越右界
					}

					if (selTop + yMoveDiff < 0) { // y越上界
						yMoveDiff = -selTop + 1;
					} else if (selBottom + yMoveDiff > mainBitmap.getHeight()) {
						yMoveDiff = mainBitmap.getHeight() - selBottom - 1;
					}

					// 按移动方向遮住离开的两块，露出进入的两块
					if (xMoveDiff >= 0 && yMoveDiff > 0)
					{
						// Each case masks the two strips the box leaves and clears the two it
						// enters; moving by (+10, +5) masks the top 5 rows and left 10 columns and
						// clears 10 columns past the right edge and 5 rows below the bottom, all
						// shifted by the move.
						drawSegment(selLeft, selTop, selRight, selTop
								+ yMoveDiff, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft, selTop + yMoveDiff, selLeft
								+ xMoveDiff, selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selRight, selTop + yMoveDiff, selRight
								+ xMoveDiff, selBottom + yMoveDiff,
								Color.TRANSPARENT);
						drawSegment(selLeft + xMoveDiff, selBottom, selRight,
								selBottom + yMoveDiff, Color.TRANSPARENT);
					} else if (xMoveDiff > 0 && yMoveDiff <= 0) {
						drawSegment(selLeft, selTop, selLeft + xMoveDiff,
								selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft + xMoveDiff, selBottom
								+ yMoveDiff, selRight, selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft + xMoveDiff, selTop + yMoveDiff,
								selRight + xMoveDiff, selTop, Color.TRANSPARENT);
						drawSegment(selRight, selTop, selRight + xMoveDiff,
								selBottom + yMoveDiff, Color.TRANSPARENT);
					} else if (xMoveDiff <= 0 && yMoveDiff < 0) {
						drawSegment(selRight + xMoveDiff, selTop, selRight,
								selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft, selBottom + yMoveDiff, selRight
								+ xMoveDiff, selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft + xMoveDiff, selTop + yMoveDiff,
								selRight + xMoveDiff, selTop, Color.TRANSPARENT);
						drawSegment(selLeft + xMoveDiff, selTop, selLeft,
								selBottom + yMoveDiff, Color.TRANSPARENT);
					} else if (xMoveDiff < 0 && yMoveDiff >= 0) {
						drawSegment(selLeft, selTop, selRight, selTop
								+ yMoveDiff, AnnotateConfig.MASK_COLOR);
						drawSegment(selRight + xMoveDiff, selTop + yMoveDiff,
								selRight, selBottom, AnnotateConfig.MASK_COLOR);
						drawSegment(selLeft + xMoveDiff, selTop + yMoveDiff,
								selLeft, selBottom + yMoveDiff,
								Color.TRANSPARENT);
						drawSegment(selLeft, selBottom, selRight + xMoveDiff,
								selBottom + yMoveDiff, Color.TRANSPARENT);
					}

					// Coordinates and the last touch point move together so the next step is
					// measured from here.
					selLeft += xMoveDiff;
					selTop += yMoveDiff;
					selRight += xMoveDiff;
					selBottom += yMoveDiff;// 同步新位置
					touchX = (int) motionEvent.getX(); // 下次move的起点值
					touchY = (int) motionEvent.getY();
				} else { // 不响应出框移动
					// Moves whose point lies outside the selection are ignored.
					return false;
				}

				break;
			}

			return false;
		}
		else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
				&& (view == colorButton || view == closeButton
						|| view == saveButton || view == undoButton)) {
			// Colour, close, save and undo act as momentary buttons: grey only while pressed,
			// white again on release.
			view.setBackgroundColor(Color.GRAY);// 按下时按钮灰显
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				&& (view == colorButton || view == closeButton
						|| view == saveButton || view == undoButton)) {
			view.setBackgroundColor(Color.WHITE);
		}

		// Colour button release: the dialog opens only if the toolbar moved less than a threshold
		// since the press, so dragging the toolbar by that button does not open it.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && menuPressed) {
			menuPressed = false;
			int toolbarLocation[] = new int[2];
			toolbar.getLocationOnScreen(toolbarLocation);
			// Distance between the toolbar's screen position now and at the press.
			float xOffset = menuTouchX - toolbarLocation[0];
			float yOffset = menuTouchY - toolbarLocation[1];
			float diff = (float) Math.sqrt((xOffset * xOffset + yOffset
					* yOffset));
			float screenX = getScreenWidth();
			float screenY = getScreenHeight();
			// Threshold is 1/18 of the longer screen side: 1280 gives about 71 pixels.
			float range = (screenY < screenX ? screenX : screenY) / 18;

			// 工具条未被拖动时弹出选色框
			if (diff < range && !colorDialog.isShowing()) {
				colorDialog.show();
			}
			return false;
		} else if (view == toolbar || view.getParent() == toolbar) {// 工具条及其按钮
			// Touching the toolbar ends any drawing gesture, so a later move on the image is not
			// taken as part of one.
			touchActive = false;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// Start point of a toolbar drag, in the touched view's own coordinates; it shares
				// startX/startY with drawing, which sets them again on its own down.
				startX = motionEvent.getX();
				startY = motionEvent.getY();

				if (view != toolbar && view != null) {
					View lastSelectedView = selectedView;// 上次选择的按钮
					// Only the drawing tools become the selected button; the previous one turns
					// white and the new one grey.
					if (view != colorButton && view != undoButton
							&& view != saveButton && view != closeButton) {
						selectedView = view;
					}
					if (lastSelectedView != null) {
						lastSelectedView.setBackgroundColor(Color.WHITE);
					}
					if (selectedView != null) {
						selectedView.setBackgroundColor(Color.GRAY);
					}

					// shapeType values: 1 rectangle, 2 oval, 3 arrow, 4 text, 5 pen.
					if (view == penButton) {
						shapeType = 5;
					} else if (view == rectButton) {
						shapeType = 1;
					} else if (view == ovalButton) {
						shapeType = 2;
					} else if (view == arrowButton) {
						shapeType = 3;
					} else if (view == textButton) {
						shapeType = 4;
					} else if (view == saveButton) {
						// Hidden first so the capture below does not contain the toolbar.
						toolbar.setVisibility(View.INVISIBLE);// 防止图像中包含toolbar
						View rootView = activity.getWindow().getDecorView();
						// Capture of the whole window through the decor view's drawing cache,
						// which includes the area above this view's content.
						rootView.setDrawingCacheEnabled(true);
						rootView.buildDrawingCache();
						Bitmap bitmap = rootView.getDrawingCache();
						if (bitmap != null) {
							// A size of zero or less, larger than the drawing area, or reaching
							// the capture's edge discards the capture and a toast reports the
							// failure.
							int width = selRight - selLeft, height = selBottom
									- selTop;
							if (width <= 0 || width > getScreenWidth()
									|| height <= 0
									|| height > getScreenHeight() - topInset
									- bottomInset
									|| selLeft + width >= bitmap.getWidth()
											|| selTop + topInset + height >= bitmap.getHeight()) {
								bitmap = null;
							} else {
								// Crop at the selection shifted down by topInset, since selection
								// coordinates are relative to the bitmaps, which start topInset
								// below the window top.
								bitmap = Bitmap.createBitmap(bitmap, selLeft, selTop
										+ topInset, width, height);// 截取选框区域
							}

							// The cache is freed once the crop has been made.
							rootView.destroyDrawingCache();

							if (bitmap == null) {
								showToast("\u622a\u56fe\u5931\u8d25");
							}
						}

						// May be null here; then no file is written and the path is cleared below.
						screenshotBitmap = bitmap;

						// 以当前时间命名截图文件
						Time time = new Time();
						time.setToNow();
						// Time.month counts from 0 and each part is zero-padded to a fixed
						// width. An existing file of that name is left as is, nothing is
						// written and the path is cleared.
						screenshotPath = "screenshot/"
								+ String.format(Locale.US, "%04d%02d%02d%02d%02d%02d",
										time.year, time.month, time.monthDay,
										time.hour, time.minute, time.second)
								+ ".jpg";

						// Folder is the path up to and including its last '/', created under
						// external storage if missing.
						File catalog;
						// 保存文件夹路径
						String catalogPath = screenshotPath.substring(0,
								screenshotPath.lastIndexOf('/') + 1);
						catalog = new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/" + catalogPath);

						if (!catalog.exists()) {
							catalog.mkdirs();
						}

						File tempFile = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/" + screenshotPath);

						// Writing happens only when the name is unused and a cropped bitmap
						// exists.
						if (!tempFile.exists() && screenshotBitmap != null)
						{
							try {
								FileOutputStream fos = new FileOutputStream(
										tempFile);
								try {
									screenshotBitmap.compress(
											Bitmap.CompressFormat.PNG, 100, fos);
									// Flush before close so the compressed data reaches the file;
									// close runs even if compressing throws.
									fos.flush();
								} finally {
									fos.close();
								}
							} catch (FileNotFoundException e) {
								// On failure the partial file is deleted and the path cleared, so
								// getImageFilePath returns an empty string.
								e.printStackTrace();
								tempFile.delete();
								screenshotPath = "";
							} catch (IOException e) {
								e.printStackTrace();
								tempFile.delete();
								screenshotPath = "";
							}
						} else {
							// Covers both an existing file of that name and a missing bitmap.
							screenshotPath = "";
						}

						// Teardown order: hide and unclick the root, null history so later touches
						// are refused, then recycle bitmaps.
						rootLayout.setVisibility(View.INVISIBLE); // 保存后隐藏整个窗口
						rootLayout.setClickable(false);
						history = null;
						finished = true;
						releaseBitmaps();
						// Close runs the same teardown without saving.
						addButton();
					} else if (view == closeButton) { // 点击关闭按钮，退出
						rootLayout.setVisibility(View.INVISIBLE);
						rootLayout.setClickable(false);
						history = null;
						finished = true;
						releaseBitmaps();
						addButton();
					}

					// The selection can be moved only while no drawing tool has been chosen; once
					// a tool is set, the momentary buttons never reset shapeType, so moving stays
					// off.
					if (shapeType == -1 || shapeType == 0) { // 未选画图工具时可移动选框
						drawEnabled = true;
					} else
						drawEnabled = false;
				}
				hideKeyboard();

				// Records the toolbar's screen position at the colour press, to be compared on
				// release.
				if (view == colorButton) {
					menuPressed = true;
					int location[] = new int[2];
					toolbar.getLocationOnScreen(location);
					menuTouchX = location[0];
					menuTouchY = location[1];
				}

				// Claims the down so move and up of this gesture reach the toolbar.
				return true;
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				// Drag step from the down point, clamped so the toolbar stays on screen below the
				// status and title bars.
				int xDiff = (int) (motionEvent.getX() - startX);
				int yDiff = (int) (motionEvent.getY() - startY);
				int left = toolbar.getLeft();
				int top = toolbar.getTop();
				if (left + xDiff < 0) {
					xDiff = -left;
				} else if (left + xDiff + toolbar.getWidth() > getScreenWidth()) {
					xDiff = getScreenWidth() - left - toolbar.getWidth();
				}
				if (top + yDiff < 0) {
					yDiff = -top;
				} else if (toolbar.getHeight() + top + yDiff
						+ getStatusBarHeight() + getTitleBarHeight() > getScreenHeight()) {
					yDiff = getScreenHeight() - top - toolbar.getHeight()
							- getStatusBarHeight() - getTitleBarHeight();
				}

				// The toolbar moves only when it overlaps the selection; layout() moves it
				// directly without changing its layout params.
				if (toolbarInside) {
					toolbar.layout(left + xDiff, top + yDiff, left + xDiff
							+ toolbar.getWidth(), top + yDiff
							+ toolbar.getHeight());
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Undo acts on release, after the button's grey press feedback.
				if (view == undoButton) {
					// 撤销
					undo();
				}
				startX = motionEvent.getX();
				startY = motionEvent.getY();
			}
		}
		else if ((view == mainImage || view == overlayImage)
				&& isInsideSelection((int) motionEvent.getX(),
						(int) motionEvent.getY())) {// 选框内绘图
			// touchActive is set only by a down inside the selection, so moves and ups from
			// gestures that began elsewhere are ignored.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				touchActive = true;
			}

			if (!touchActive)
				return false;

			// Kept for the outside branch, which needs to know whether the finger was dragging
			// just before leaving.
			lastAction = motionEvent.getAction();
			clampX = (int) motionEvent.getX();
			clampY = (int) motionEvent.getY();

			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideKeyboard();
				startX = motionEvent.getX();
				startY = motionEvent.getY();
				// A pen stroke's start is kept for its step number and for the replay in undo.
				if (shapeType == 5) {
					markerX = motionEvent.getX();
					markerY = motionEvent.getY();
				}
				// 有未提交的文本框时，先提交或移除
				if (shapeType == 4) {
					// With the text tool, a finished box (state 3) is committed and recorded if it
					// has text, or removed if empty.
					if (textState == 3 && currentTextView != null
							&& currentTextView.getVisibility() == View.VISIBLE) // 文本框输入完成并显示
					{
						currentTextView.setBackgroundColor(Color.TRANSPARENT);
						currentTextView.setCursorVisible(false);
						currentTextView.setBackgroundColor(Color.TRANSPARENT);
						hideKeyboard(); // 隐藏键盘
						if (currentTextView.getText().toString() != null
								&& !currentTextView.getText().toString()
								.equals("")) {
							commitText(currentTextView);
							pushHistory();
						} // 提交并记录文本框属性
						else {
							textLayer.removeView(currentTextView); // 空文本框，不予显示
							textState = 0;
						}

						mainImage.invalidate();
					}
				}
				else if (currentTextView != null
						&& currentTextView.getVisibility() == View.VISIBLE) {
					// With another tool, any visible box is committed if non-empty, otherwise
					// discarded and marked state 4 (removed).
					currentTextView.setBackgroundColor(Color.TRANSPARENT);
					currentTextView.setCursorVisible(false);
					if (currentTextView.getText().toString() != null
							&& !currentTextView.getText().toString().equals(""))
					{
						commitText(currentTextView);
						pushHistory();
					} else {
						textLayer.removeView(currentTextView);
						textState = 4;
						currentTextView.setText("");// 清除文字内容
						currentTextView.setTextColor(Color.TRANSPARENT); // 使内容透明
						currentTextView.setVisibility(View.INVISIBLE); // 使内容不可见
					}

					mainImage.invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// Wipes the last preview before the final shape is drawn on the main image.
				if (pendingShape != -1) {
					// 清除预览
					clearPreview(previewStartX, previewStartY, previewEndX,
							previewEndY);
					pendingShape = -1;
					overlayImage.invalidate();
				}

				// Shapes and pen strokes end here; text boxes are handled after this block.
				if (shapeType != 4) {
					// 将图形画到主图上
					endX = motionEvent.getX();
					endY = motionEvent.getY();
					drawShape(shapeType, mainCanvas, startX, startY, endX, endY,
							strokePaint.getColor());
					if (shapeType != 5) {
						// Step numbers run 1 to 10 and then start again: 9 becomes 10, which is
						// kept; 10 becomes 11, and (11 + 10) % 10 = 1.
						stepNumber++;
						if (stepNumber != 10) {
							stepNumber += 10;
							stepNumber %= 10;
						}
						drawStepNumber(mainCanvas, startX, startY,
								motionEvent.getX(), motionEvent.getY(), stepNumber);
					} else if (pointsX != null && pointsY != null) {
						// The release point closes the pen stroke's point list.
						pointsX.add(new Float(motionEvent.getX()));
						pointsY.add(new Float(motionEvent.getY()));
					}
					// drawShape has set lastOpType just above, so this records the shape or pen
					// stroke just finished.
					pushHistory();
					mainImage.invalidate();
					break;
				}

				if (shapeType == 4) {
					endX = motionEvent.getX();
					endY = motionEvent.getY();
					// Release ends the drag that sized the box: editing starts (state 2) and the
					// box takes focus.
					if (textState == 1) {
						textState = 2;
						currentTextView.requestFocus();
						// 拖动距离过短则不显示文本框
						if (distance(startX, startY, motionEvent.getX(),
								motionEvent.getY()) < 10) {
							// A box dragged less than 10 pixels is hidden.
							currentTextView.setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Pen strokes are drawn straight into the main bitmap segment by segment, with no
				// preview.
				if (shapeType == 5) {// 当前画笔
					mainCanvas.drawLine(startX, startY, motionEvent.getX(),
							motionEvent.getY(), strokePaint);
					mainImage.invalidate();
					// 如果画笔数组为空，重新建来添第一点
					if (pointsX == null && pointsY == null) {
						// Lists are created on the first move, seeded with the stroke's start
						// point.
						pointsX = new ArrayList<Float>();
						pointsY = new ArrayList<Float>();
						pointsX.add(new Float(startX));
						pointsY.add(new Float(startY));
					}
					// 追加位置数组
					pointsX.add(new Float(motionEvent.getX()));
					pointsY.add(new Float(motionEvent.getY()));
					// The next segment starts where this one ended.
					startX = motionEvent.getX();
					startY = motionEvent.getY();
				} else if (shapeType != 4) {// 其它图形在预览图层上预览
					// Each move replaces the previous preview: clear it, draw the new one,
					// remember its corners.
					if (pendingShape != -1) {
						// 1、清除上次预览
						clearPreview(previewStartX, previewStartY, previewEndX,
								previewEndY);
						pendingShape = -1;
					}

					// 2、以手指当前位置画预览
					drawShape(shapeType, overlayCanvas, startX, startY,
							motionEvent.getX(), motionEvent.getY(),
							strokePaint.getColor());
					// 3、记录最后一次预览位置以便清除
					pendingShape = shapeType;
					// startX/startY stay at the down point for shapes, so the preview always spans
					// from there to the finger.
					previewStartX = startX;
					previewStartY = startY;
					previewEndX = motionEvent.getX();
					previewEndY = motionEvent.getY();

					overlayImage.invalidate();// 更新预览
				} else if (shapeType == 4)
				{
					// While waiting for the drag (state 1) the box follows the rectangle spanned
					// from the down point to the finger; in state 3 moves do nothing.
					if (textState != 0 && textState != 4 && textState != 2) {
						if (textState == 1) { // 按拖动范围设置文本框位置
							currentTextView.setText("");
							currentTextView.setVisibility(View.VISIBLE);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							float x = motionEvent.getX();
							float y = motionEvent.getY();
							// Margins are taken from the sorted corners, so a drag in any
							// direction gives a box with positive size.
							params.leftMargin = Math.min((int) startX, (int) x);
							params.topMargin = Math.min((int) startY, (int) y);
							params.rightMargin = getScreenWidth()
									- Math.max((int) x, (int) startX);
							params.bottomMargin = mainBitmap.getHeight()
									- Math.max((int) y, (int) startY);
							currentTextView.setLayoutParams(params);
						}
						break;
					} else if (textState == 2 && currentTextView != null
							&& currentTextView.getVisibility() == View.VISIBLE) {
						// A new drag while a box is still being edited drops that box before a new
						// one is made.
						currentTextView.setTextColor(Color.TRANSPARENT);
						currentTextView.setVisibility(View.INVISIBLE);
						textLayer.removeView(currentTextView);
						textState = 0;
					}

					// 新建文本输入框
					currentTextView = new EditText(context);
					// New box starts hidden and in state 1; the next moves size and show it.
					currentTextView.setVisibility(View.INVISIBLE);
					textLayer.addView(currentTextView);
					currentTextView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					currentTextView.setGravity(Gravity.TOP); // 光标靠上
					currentTextView.setGravity(Gravity.LEFT);
					// 20 lines, but the layout params above the margins decide the box's height on
					// screen.
					currentTextView.setLines(20);
					currentTextView.setBackgroundColor(highlightColor);
					currentTextView.setTextColor(strokePaint.getColor());// 文字使用画笔颜色
					currentTextView.addTextChangedListener(textWatcher);
					textState = 1;// 等待拖出文本框
					currentTextView.requestFocus();
					// Touches on the box come back to onTouch, through the toolbar branch's parent
					// check and then the later branches.
					currentTextView.setOnTouchListener(this);
				}
				break;

			}
		}
		else if (view == mainImage || view == overlayImage) {// 触点在选框外
			// 拖出选框时，按选框边界结束当前图形
			if (touchActive && lastAction == MotionEvent.ACTION_MOVE) {
				// Leaving the selection mid-drag ends the shape at the nearest edge: selRight 500
				// and finger x 530 give clampX 500, while y keeps the last inside value if the
				// finger is still within the top-bottom range.
				int x = (int) motionEvent.getX();
				int y = (int) motionEvent.getY();
				if (x < selLeft) {
					clampX = selLeft;
				} else if (x > selRight) {
					clampX = selRight;
				}
				if (y < selTop) {
					clampY = selTop;
				} else if (y > selBottom) {
					clampY = selBottom;
				}

				// Same finish as a release inside: clear the preview, draw on the main image,
				// number the shape, record the step.
				if (shapeType != 4) {
					if (pendingShape != -1) {
						clearPreview(previewStartX, previewStartY, previewEndX,
								previewEndY);
						pendingShape = -1;
						overlayImage.invalidate();
					}
					endX = clampX;
					endY = clampY;
					drawShape(shapeType, mainCanvas, startX, startY, endX, endY,
							strokePaint.getColor());
					if (shapeType != 5) {
						stepNumber++;
						if (stepNumber != 10) {
							stepNumber += 10;
							stepNumber %= 10;
						}
						drawStepNumber(mainCanvas, startX, startY, clampX, clampY,
								stepNumber);
					}
					pushHistory();
					mainImage.invalidate();
				} else if (shapeType == 4 && textState == 1) {
					// A text drag that leaves the selection stops sizing the box as if released.
					textState = 2;
					if (distance(startX, startY, clampX, clampY) < 10) {
						currentTextView.setVisibility(View.INVISIBLE);
					}
				}
			}

			// A down outside the selection commits or drops the open text box, as a down inside
			// does.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				hideKeyboard();
				if (shapeType == 4) {
					// A finished box is committed without checking for empty text.
					if (textState == 3 && currentTextView != null) {
						currentTextView.setBackgroundColor(Color.TRANSPARENT);
						currentTextView.setCursorVisible(false);
						currentTextView.setBackgroundColor(Color.TRANSPARENT);
						hideKeyboard();
						commitText(currentTextView);
						pushHistory();
						textState = 0;
						mainImage.invalidate();
					}
				} else if (currentTextView != null
						&& currentTextView.getVisibility() != View.INVISIBLE) {
					// Non-empty text is committed and recorded; the box is removed from the layer
					// either way and marked state 4.
					currentTextView.setBackgroundColor(Color.TRANSPARENT);
					currentTextView.setCursorVisible(false);
					if (currentTextView.getText().toString() != null
							&& !currentTextView.getText().toString().equals("")) {
						commitText(currentTextView);
						pushHistory();
					}
					textLayer.removeView(currentTextView);
					textState = 4;
					currentTextView.setText("");
					currentTextView.setTextColor(Color.TRANSPARENT);
					currentTextView.setVisibility(View.INVISIBLE);
					mainImage.invalidate();
				}
			}
			// Any touch outside the selection ends the drawing gesture, so later events of it are
			// ignored.
			touchActive = false;
		}
		// Most branches fall through here; returning false lets the touched view keep its own
		// handling of the event.
		return false;
	}
}
