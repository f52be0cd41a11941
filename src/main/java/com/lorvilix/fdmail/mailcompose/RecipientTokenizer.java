/*
 * Splits recipient text into tokens separated by ',' or ';' for the AutoEditor. findTokenStart and
 * findTokenEnd give the bounds of the token around a cursor. terminateToken appends a comma to
 * finished text unless it already ends in a separator, and it keeps any spans on the text.
 */
package com.lorvilix.fdmail.mailcompose;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

final class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
	final AutoEditor editor;
    
	private Context context;
	
    public RecipientTokenizer(AutoEditor autoEditor, Context context){
        editor = autoEditor;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.widget.MultiAutoCompleteTextView$Tokenizer#findTokenEnd(java.lang.CharSequence, int)
     */
    @Override
    public final int findTokenEnd(CharSequence text, int cursor)
    {
        // Scans forward from the cursor and returns the index of the first separator, or the text
        // length when none follows. Example: "a,b" searched from 0 returns 1.
        int length = text.length();
        for (; cursor < length; cursor++)
        {
            char c = text.charAt(cursor);
            if (c == ',' || c == ';')
                return cursor;
        }

        return length;
    }
    
    /* (non-Javadoc)
     * @see android.widget.MultiAutoCompleteTextView$Tokenizer#findTokenStart(java.lang.CharSequence, int)
     */
    @Override
    public final int findTokenStart(CharSequence text, int cursor)
    {
        int start = cursor;
        
        // A separator just left of the cursor is stepped over, so a cursor right after "a," finds
        // where "a" starts. Example: "x,a," with the cursor at 4 gives start 2.
        if (start > 0 && ((text.charAt(start - 1) == ',') || (text.charAt(start - 1) == ';')))
            start--;
        for (; start > 0; start--)
        {
            char c = text.charAt(start - 1);
            if (c == ',' || c == ';')
                break;
        }

        // Leading spaces after the separator are skipped, but never past the cursor.
        while (start < cursor && text.charAt(start) == ' ') 
        	start++;
        return start;
    }

    @Override
    public final CharSequence terminateToken(CharSequence text)
    {
        int length;
        // Trailing spaces are skipped only for the separator check and are kept in the result.
        // Example: "a; " is returned unchanged, while "a " becomes "a ,".
        for (length = text.length(); length > 0 && text.charAt(length - 1) == ' '; length--)
            ;
        if (length > 0)
        {
            char c = text.charAt(length - 1);
            if (c == ',' || c == ';'){
            	return text;
            }
        }
        // For spanned input the spans are copied onto the new string, so chips survive the added
        // comma.
        if (text instanceof Spanned)
        {
            SpannableString terminated = new SpannableString(text + String.valueOf(','));
            TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, terminated, 0);
            return terminated;
        } else
        {
            return (new StringBuilder()).append(text).append(String.valueOf(',')).toString();
        }
    }
}
