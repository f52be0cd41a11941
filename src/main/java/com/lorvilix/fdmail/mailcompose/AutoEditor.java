/*
 * Recipient field that turns typed addresses, separated by commas or semicolons, into chips:
 * RecipientSpan objects built from a bitmap drawn for each address and set over that address's
 * text. commitToken finds the token before the cursor with RecipientTokenizer and builds a
 * Recipient from it. createChip2 then wraps the address in a span made by constructChipSpan2.
 * replaceToken appends whole entries at the end of the text. A focused tap that resolves to a
 * chip's end deletes that chip. onSizeChanged finds the enclosing ScrollView, which
 * handleTextInserted later scrolls.
 */
package com.lorvilix.fdmail.mailcompose;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.QwertyKeyListener;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ixretro.util.LogUtil;

public class AutoEditor extends EditText {
	RecipientTokenizer tokenizerHelper = null;
	/**
	 * Never drawn; constructChipSpan2 only checks it for null to tell whether chip resources were
	 * loaded.
	 */
	private Drawable chipLeftIcon = null;
	private Drawable chipRightIcon = null;
	/**
	 * Painted as the whole chip backdrop; its drawable padding also insets the delete icon.
	 */
	private Drawable chipBackground = null;
	private Bitmap defaultBitmap = null;
	/**
	 * Pixel height of every chip bitmap. It is also the delete icon's width and the per-line
	 * scroll step in handleTextInserted.
	 */
	private int chipHeight;
	/**
	 * Gap before the label; the width formula counts it twice, once on each side.
	 */
	private int chipPadding;
	private Drawable deleteIcon;
	/**
	 * Label size in pixels, applied to the view's own paint only while a chip is being drawn.
	 */
	private int chipTextSize;
	private int chipTextColor;
	private float chipMargin;

	/**
	 * Minimum number of characters between the token start and the cursor before commitToken
	 * commits a chip.
	 */
	int threshold = 1;

	private AutoEditorTextWatcher textWatcher;

	EditorListener listener;

	public AutoEditor(Context context) {
		super(context);
		logDebug("AutoEditor(Context)");
	}

	/**
	 * Only this constructor loads the chip drawables and sizes, the tokenizer and the text
	 * watcher. Views built with the other constructors keep tokenizerHelper null, so commitToken
	 * does nothing for them.
	 */
	public AutoEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		logDebug("AutoEditor(xx , xx)");

		Resources resources = context.getResources();

		this.chipLeftIcon = resources.getDrawable(R.drawable.chip_background);
		this.chipBackground = resources.getDrawable(R.drawable.chip_background_selected);
		this.chipRightIcon = resources.getDrawable(R.drawable.chip_delete);
		this.deleteIcon = resources.getDrawable(R.drawable.chip_background_invalid);
		this.defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_contact_picture);
		chipHeight = resources.getDimensionPixelSize(R.dimen.chip_height);
		chipPadding = resources.getDimensionPixelSize(R.dimen.chip_padding);
		chipTextSize = resources.getDimensionPixelSize(R.dimen.chip_text_size);
		chipTextColor = resources.getColor(android.R.color.white);
		chipMargin = resources.getDimension(R.dimen.chip_margin);

		this.tokenizerHelper = new RecipientTokenizer(this, context);
		this.textWatcher = new AutoEditorTextWatcher(this);
		this.addTextChangedListener(this.textWatcher);

	}

	public AutoEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.logDebug("AutoEditor(xx , xx, xx)");
	}

	/**
	 * Returns null when the recipient has no name, or when constructChipSpan2 throws. Otherwise
	 * the result is the address plus one space, with the span over the address only, so the space
	 * stays plain text between chips. Example: address 'bob' gives 'bob ' with the span over 0..3.
	 */
	private CharSequence createChip2(Recipient recipient) {
		SpannableString chipText = null;
		String displayText = recipient.getName();
		String descText = recipient.getAddress();
		logDebug("createChip()***displayText=" + displayText + "Q,descText=" + descText);
		if (TextUtils.isEmpty(displayText)) {
			return null;
		} else {
			int textEnd;
			int prevTextEnd;
			textEnd = getSelectionEnd();
			prevTextEnd = tokenizerHelper.findTokenStart(getText(), textEnd);
			int descLen = descText.length();
			chipText = new SpannableString(descText + " ");
			try {
				logDebug("createChip()***chipText=" + chipText + ",start=" + prevTextEnd + ",end=" + textEnd);
				RecipientSpan chip = constructChipSpan2(recipient);
				chipText.setSpan(chip, 0, descLen, 33);
				chip.setTag(chipText.toString());
			} catch (NullPointerException e) {
				LogUtil.error("AutoEditor", "kmorrow-NullPointerException**" + e.getMessage());
				chipText = null;
			}
		}

		return chipText;
	}

	/**
	 * Draws one chip bitmap chipHeight tall: the background, the label at x = chipPadding, and the
	 * delete icon in the rightmost chipHeight square. The label is the name, unless the name is
	 * empty or equal to the address; then the bare address is used. The shared TextPaint is
	 * switched to chip size and colour here and restored before returning.
	 */
	private RecipientSpan constructChipSpan2(Recipient entry) {
		logDebug("constructChipSpan()***");
		if (chipLeftIcon == null) {
			throw new NullPointerException(
					"kmorrow***Unable to render any chips as setChipDimensions was not called.");
		}

		getLayout();

		TextPaint paint = getPaint();

		float defaultSize = paint.getTextSize();
		int defaultColor = paint.getColor();
		int deleteIconWidth = chipHeight;
		float[] widths = new float[1];
		// Width of one space at the editor's normal text size, reserved from the label room below.
		paint.getTextWidths(" ", widths);
		float textWidth = widths[0];
		String displayText = entry.getName();
		String identity = entry.getAddress();
		if (TextUtils.isEmpty(displayText) || (TextUtils.equals(displayText, identity))) {
			displayText = null;
		}
		if (identity != null) {
			// Reduces a 'Name <addr>' string to its bare address; when no token parses, the
			// identity is kept as is.
			Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(identity);
			if ((tokens != null) && (tokens.length > 0)) {
				identity = tokens[0].getAddress();
			}
		}
		String text = null;
		if (TextUtils.isEmpty(displayText)) {
			if (!TextUtils.isEmpty(identity))
				text = identity;
			else
				text = new Rfc822Token(displayText, identity, null).toString();
		} else {
			text = displayText;
		}
		// Label room is the view width minus its paddings, both chip paddings, the icon square and
		// one space. Example: width 480, no view padding, chipPadding 10, chipHeight 40, space 5
		// gives 480 - 20 - 40 - 5 = 415.
		float maxAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * this.chipPadding
				- deleteIconWidth;

		maxAvailableWidth -= textWidth;
		paint.setTextSize(this.chipTextSize);

		if ((maxAvailableWidth <= 0.0F) && (Log.isLoggable("AutoEditor", 3)))
			LogUtil.warn("AutoEditor", "Max width is negative: " + maxAvailableWidth);

		// Labels wider than the room are cut at the end with an ellipsis, so the chip fits on one
		// line.
		text = (String) TextUtils.ellipsize(text, paint, maxAvailableWidth, TextUtils.TruncateAt.END);

		int width = (int) paint.measureText(text, 0, text.length());
		// Chip width is both paddings, plus the label width, plus the icon square. It is raised to
		// at least two chip heights. Example: padding 10, height 40, label 100 gives 160; label 10
		// gives 70, widened to 80.
		int right = 2 * this.chipPadding + (int) FloatMath.floor(width) + deleteIconWidth;

		int totalSize = Math.max(2 * this.chipHeight, right);

		Bitmap tmpBitmap = Bitmap.createBitmap(totalSize, this.chipHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpBitmap);
		if (this.chipBackground != null) {
			this.chipBackground.setBounds(0, 0, totalSize, this.chipHeight);
			this.chipBackground.draw(canvas);
			paint.setColor(this.chipTextColor);

			int textEnd = text.length();

			float textX = this.chipPadding;
			String text2 = String.valueOf(text).toString();
			Rect textBounds = new Rect();
			paint.getTextBounds(text2, 0, text2.length(), textBounds);
			// center the text vertically inside the chip
			float textY = this.chipHeight
					- (this.chipHeight - (textBounds.bottom - textBounds.top)) / 2 - (int) paint.descent();
			canvas.drawText(text, 0, textEnd, textX, textY, paint);

			Rect background = new Rect();
			this.chipBackground.getPadding(background);
			// The icon fills the last chipHeight pixels of the bitmap, inset on each side by the
			// background drawable's padding.
			int imageLeft = totalSize - this.chipHeight + background.left;
			int imageTop = background.top + 0;
			int imageRight = totalSize - background.right;
			int imageBottom = this.chipHeight - background.bottom;
			this.chipRightIcon.setBounds(imageLeft, imageTop, imageRight, imageBottom);
			this.chipRightIcon.draw(canvas);
		} else {
			LogUtil.info("AutoEditor", "Unable to draw a background for the chips as it was never set");
		}

		Drawable result = new BitmapDrawable(getResources(), tmpBitmap);
		result.setBounds(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
		RecipientSpan span = new RecipientSpan(result, entry);

		// The paint belongs to the view, so its size and colour must be restored or later editor
		// text would draw in chip style.
		paint.setTextSize(defaultSize);
		paint.setColor(defaultColor);
		return span;
	}

	/**
	 * Makes a chip only when the editor has focus, the token before the cursor is at least
	 * threshold characters long, and no chip already lies in that range. Whenever the tokenizer
	 * exists, the cursor ends at the end of the text.
	 */
	static void commitToken(AutoEditor editor) {
		if (editor.tokenizerHelper != null) {
			Editable text = editor.getText();
			logDebug("commitByCharacter()***0000--orig text=" + editor.getText());
			int end = editor.getSelectionEnd();
			int start = editor.tokenizerHelper.findTokenStart(text, end);
			logDebug("commitByCharacter()***111--end=" + end + ",start=" + start);
			boolean hasFocus = editor.hasFocus();
			Editable currentText = editor.getText();
			int selectionEnd = editor.getSelectionEnd();
			boolean enoughToFilter;
			// getSelectionEnd is -1 with no selection, which counts as too short to commit.
			if (selectionEnd >= 0 && editor.tokenizerHelper != null) {
				enoughToFilter = selectionEnd
						- editor.tokenizerHelper.findTokenStart(currentText, selectionEnd) >= editor.threshold;
			} else {
				enoughToFilter = false;
			}
			RecipientSpan[] spans = editor.getText().getSpans(start, end, RecipientSpan.class);
			boolean alreadyHasChip = spans != null && spans.length != 0;
			logDebug("shouldCreateChip()***focus=" + hasFocus + ",enoughToFilter=" + enoughToFilter
					+ ",alreadyHasChip=" + alreadyHasChip);
			if (hasFocus && enoughToFilter && !alreadyHasChip) {
				logDebug("commitChip()***start=" + start + ",end=" + end);
				// When the character at tokenEnd + 1 is ',' or ';', tokenEnd moves forward one, so
				// tokenText takes one more character.
				int tokenEnd = editor.tokenizerHelper.findTokenEnd(text, start);
				if (text.length() > tokenEnd + 1) {
					char separator = text.charAt(tokenEnd + 1);
					if (separator == ',' || separator == ';') {
						tokenEnd++;
					}
				}
				String tokenText = text.toString().substring(start, tokenEnd).trim();
				// tokenText runs from start to the token end, descText only from start to the
				// cursor; both are trimmed.
				String descText = text.toString().substring(start, end).trim();
				logDebug("commitChip()*000**text=" + tokenText + "Q,dscText=" + descText + "Q");
				editor.clearComposingText();
				if (tokenText != null && tokenText.length() > 0 && !tokenText.equals(" ")) {
					Recipient recipient = new Recipient(tokenText, descText);
					QwertyKeyListener.markAsReplaced(text, start, end, "");
					CharSequence chipText = editor.createChip2(recipient);
					logDebug("commitChip()***chipText=" + chipText + "Q");
					if (chipText != null && start >= 0 && end >= 0) {
						// Only the trimmed typed length is replaced. Example: start 4 and descText
						// 'bob' replace 4..7 with 'bob ' and its chip span.
						text.replace(start, descText.length() + start, chipText);
					}
				}
			}
			logDebug("commitByCharacter()***222--text=" + editor.getText());
			editor.setSelection(editor.getText().length());
		}
	}

	/**
	 * Scrolls by lineCount × chipHeight relative to the current position. Example: 3 lines at
	 * height 40 scroll 120 pixels further. Nothing happens until onSizeChanged has found a
	 * ScrollView.
	 */
	static void handleTextInserted(AutoEditor editor) {
		if (editor.scrollView != null) {
			editor.scrollView.scrollBy(0, editor.getLineCount() * editor.chipHeight);
		}
	}

	/**
	 * Deletes the chip's text together with the spaces right after it. Example: 'bob  amy' with a
	 * chip over 0..3: spanEnd walks from 3 to 5, so 'bob  ' is removed and 'amy' stays.
	 */
	private void removeChip2(RecipientSpan chip) {
		Spannable text = getText();
		int spanStart = text.getSpanStart(chip);
		int spanEnd = text.getSpanEnd(chip);
		logDebug("km-onTouchEvent**000**removeChip()-spanStart=" + spanStart + ",spanEnd=" + spanEnd);
		Editable editable = getText();
		while ((spanEnd >= 0) && (spanEnd < editable.length()) && (editable.charAt(spanEnd) == ' ')) {
			spanEnd++;
		}
		text.removeSpan(chip);
		logDebug("km-onTouchEvent**111**removeChip()-spanStart=" + spanStart + ",toDelete=" + spanEnd);

		// A span no longer attached to the text reports -1 for both ends, so nothing is deleted.
		if ((spanStart >= 0) && (spanEnd > 0)) {
			editable.delete(spanStart, spanEnd);
		}
	}

	private int getChipEnd(RecipientSpan chip) {
		int end = this.getText().getSpanEnd(chip);

		return end;
	}

	/**
	 * Returns the first chip in getSpans order whose range holds x. Both ends are inclusive, so an
	 * offset equal to a chip's end still finds that chip. Returns null when none matches.
	 */
	private RecipientSpan findChipAt(int x) {
		RecipientSpan[] spans = this.getText().getSpans(0, this.getText().length(), RecipientSpan.class);

		for (int i = 0; i < spans.length; ++i) {
			RecipientSpan span = spans[i];
			int start = this.getText().getSpanStart(span);
			int end = this.getChipEnd(span);
			if (x >= start && x <= end) {
				return span;
			}
		}

		return null;
	}

	public final Spannable getSpannable() {
		return this.getText();
	}

	public final void setListener(EditorListener listener) {
		this.listener = listener;
	}

	public static void logDebug(String message) {
		LogUtil.debug("AutoEditor", "kmorrow-->" + message);
	}

	/**
	 * Deletes the partial token before the cursor (none after a separator, where the tokenizer
	 * would step back to the finished name), then appends the string at the end of the text, not
	 * at the cursor. Blank strings are ignored.
	 */
	public final void replaceToken(String string) {
		logDebug("km-text=" + string + ",trim length=" + TextUtils.getTrimmedLength(string));
		if (TextUtils.isEmpty(string) || TextUtils.getTrimmedLength(string) == 0) {
			return;
		}

		int end = getSelectionEnd();
		// Example: text 'a,' with the cursor at 2 ends in a separator, so start is 2 and nothing
		// is deleted before the append.
		int start = end > 0 && ",;".indexOf(getText().charAt(end - 1)) >= 0 ? end
				: this.tokenizerHelper.findTokenStart(this.getText(), end);
		this.getText().delete(start, end);
		this.getText().append(string);
	}

	@Override
	public int getOffsetForPosition(float horizontal, float vertical) {
		if (this.getLayout() == null)
			return -1;

		vertical = (float) (Math.max(0.0F, vertical - (float) this.getTotalPaddingTop()));
		vertical = (float) (Math.min((float) (this.getHeight() - this.getTotalPaddingBottom() - 1), vertical))
				+ (float) this.getScrollY();
		int line = this.getLayout().getLineForVertical((int) vertical);
		horizontal = (float) (Math.max(0.0F, horizontal - (float) this.getTotalPaddingLeft()));
		horizontal = (float) (Math.min((float) (this.getWidth() - this.getTotalPaddingRight() - 1), horizontal))
				+ (float) this.getScrollX();
		int offset = this.getLayout().getOffsetForHorizontal(line, (float) horizontal);
		return offset;
	}

	@Override
	public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		ViewParent parent = null;
		if ((this.scrollView == null) && (!this.scrollViewFound)) {
			parent = this.getParent();
			while ((parent != null) && !(parent instanceof ScrollView)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				this.scrollView = (ScrollView) parent;
			}
			this.scrollViewFound = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isFocused())
			return super.onTouchEvent(event);

		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP) {
			int offset = this.getOffsetForPosition(event.getX(), event.getY());
			/**
			 * 取到最右边不是空格位置的位置
			 */
			Editable tmptext = getText();
			// maxRealIndex ends as the text length without trailing spaces. Example: 'bob ' gives
			// 3; taps at or beyond it skip the step-back loop.
			int maxRealIndex = tmptext.length();
			int trimmedCharacter = ' ';

			for (int tmpi = maxRealIndex - 1; tmpi >= 0; tmpi--) {
				if (tmptext.charAt(tmpi) == trimmedCharacter) {
					maxRealIndex--;
				} else {
					break;
				}
			}
			if (offset < maxRealIndex) {
				tmptext = getText();
				// step back over spaces until a chip is reached
				while (offset >= 0
						&& ((tmptext.charAt(offset) != ' ') ? offset : -1) == -1
						&& findChipAt(offset) == null) {
					offset--;
				}

			}
			logDebug("km-onTouchEvent()---offset=" + offset);
			RecipientSpan chip = findChipAt(offset);
			if (chip != null) {
				logDebug("km-onTouchEvent()---currentChip=" + chip.getName());
			}
			if (chip != null && offset == getChipEnd(chip)) {
				removeChip2(chip);
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Nearest enclosing ScrollView, set by onSizeChanged; null before the first size change or
	 * when there is none.
	 */
	ScrollView scrollView;
	private boolean scrollViewFound;

}
