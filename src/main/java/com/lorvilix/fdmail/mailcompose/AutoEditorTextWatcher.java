/*
 * Watches the text of an AutoEditor recipient field. A typed comma or semicolon commits a token,
 * the token under the cursor is reported as a snippet to the editor's listener, and a deletion
 * that touches a recipient chip removes the whole chip. Token bounds come from the editor's
 * tokenizerHelper, which treats ',' and ';' as separators. RecipientSpan markers tell committed
 * chips apart from text still being typed. onTextChanged handles deletions and insertions, and
 * afterTextChanged then runs the commit and snippet steps.
 */
package com.lorvilix.fdmail.mailcompose;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AutoEditorTextWatcher implements TextWatcher {
	final AutoEditor editor;

	AutoEditorTextWatcher(AutoEditor autoEditor) {
		super();
		editor = autoEditor;
	}

	/**
	 * Delegates to the one-argument constructor; the byte argument plays no part.
	 */
	AutoEditorTextWatcher(AutoEditor autoEditor, byte ignored) {
		this(autoEditor);
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		AutoEditor.logDebug("dev-afterTextChanged()--s=" + editable);
		// Empty text means every chip is gone, so any RecipientSpan left on the spannable is
		// removed and no snippet is reported.
		if (TextUtils.isEmpty(editable)) {
			AutoEditor.logDebug("dev-afterTextChanged()--s is empty.");
            Spannable spannable = editor.getSpannable();
            RecipientSpan spans[] = spannable.getSpans(0, editor.getText().length(), RecipientSpan.class);
            int count = spans.length;
            for (int i = 0; i < count; i++) {
                spannable.removeSpan(spans[i]);
            }
			return;
		}
		int i = editor.length()-1;
		// selectionEndIndex is the index of the character just before the cursor, or 0 when the
		// cursor is at the start.
		int selectionEndIndex = (editor.getSelectionEnd()==0)?0:(editor.getSelectionEnd()-1);
		AutoEditor.logDebug("dev-afterTextChanged()--selection end=" + selectionEndIndex + ",len=" + i);
		// Example: with "a@b," and the cursor at the end, i is 3 and selectionEndIndex is 3, so c
		// is ','. With the cursor just after "a", the character checked is 'a'.
		char c = (selectionEndIndex!=i)?editable.charAt(selectionEndIndex):editable.charAt(i);
        AutoEditor.logDebug("dev-afterTextChanged()--000--text=" + editor.getText());

		// A separator typed before the cursor turns the pending text into a committed recipient.
		if (c == ';' || c == ',') {
			AutoEditor.commitToken(editor);
        }
        
        // The cursor is read afresh here, after any commit above.
        int selectionEnd = editor.getSelectionEnd();
        AutoEditor.logDebug("dev-afterTextChanged()--000--text=" + editor.getText());
        int tokenStart = editor.tokenizerHelper.findTokenStart(editor.getText(), selectionEnd);
        int tokenEnd = editor.tokenizerHelper.findTokenEnd(editor.getText(), tokenStart);
        String snippet = "";
    	// A snippet is taken only when the token range holds no RecipientSpan, so a cursor inside
    	// a committed chip reports an empty snippet.
    	if (tokenEnd >= tokenStart && editor.getSpannable().getSpans(tokenStart, tokenEnd, RecipientSpan.class).length == 0) {
    		snippet = editor.getText().toString().substring(tokenStart, tokenEnd);
    	}
        AutoEditor.logDebug("dev-afterTextChanged()----snippet="+snippet);
    	
        // The listener may be null; when it is set it receives both the whole text and the
        // snippet, which may be empty.
        if (editor.listener != null) {
            editor.listener.onSnippetChanged(editable, snippet);
        }
        AutoEditor.logDebug("dev-afterTextChanged()--111--text=" + editor.getText());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
        AutoEditor.logDebug("dev-onTextChanged()--s=" + s + ",before=" + before + ",count=" + count + ",start=" + start);
        // Fewer characters after the change than before means text was deleted.
        if (before > count) {
            int selStart = editor.getSelectionStart();
            int selEnd = editor.getSelectionEnd();
            AutoEditor.logDebug("dev-onTextChanged()--selStart=" + selStart + ",selEnd=" + selEnd);
            int spanStart = editor.tokenizerHelper.findTokenStart(editor.getText(), selEnd);
            int spanEnd = editor.tokenizerHelper.findTokenEnd(editor.getText(), spanStart);
            AutoEditor.logDebug("dev-onTextChanged()--spanStart=" + spanStart + ",spanEnd=" + spanEnd + ",text=" + editor.getText());
            // When the cursor sits exactly at a token's start, nothing of that token lies to its
            // left, so no chip removal is tried.
            if (selEnd != spanStart) {
                Spannable spannable = editor.getSpannable();
                RecipientSpan spans[] = spannable.getSpans(selStart, selEnd, RecipientSpan.class);
                AutoEditor.logDebug("dev-onTextChanged()-repl.length=" + spans.length);
                // If a chip overlaps the selection, its whole token is deleted together with the
                // separator after it, and then the first matching span is removed.
                if (spans.length > 0) {
                    Editable editable = editor.getText();
                    int tokenStart = editor.tokenizerHelper.findTokenStart(editable, selStart);
                    // The + 1 takes in the separator after the token and is clamped at the end of
                    // the text. Example: in "a,b" the token "b" spans 2..3, so the end becomes 4
                    // and is clamped to 3.
                    int tokenEnd = editor.tokenizerHelper.findTokenEnd(editable, tokenStart) + 1;
                    if (tokenEnd > editable.length())
                        tokenEnd = editable.length();
                    // Deleting from the Editable here fires this watcher's callbacks again for the
                    // removed range.
                    editable.delete(tokenStart, tokenEnd);
                    editor.getSpannable().removeSpan(spans[0]);
                }
            }
        } else
        if (count > before) {
        	
			// More characters after the change than before means an insertion, handled by
			// AutoEditor.handleTextInserted; equal counts do nothing here.
			AutoEditor.handleTextInserted(editor);
        }
	}
}
