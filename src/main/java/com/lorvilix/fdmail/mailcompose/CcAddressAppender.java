/*
 * Posted by ContentLoadTask when openType is 2. Focuses the CC editor and adds each address from
 * the loaded CC list as its own comma-ended token.
 */
package com.lorvilix.fdmail.mailcompose;

final class CcAddressAppender implements Runnable {
final ContentLoadTask task;

CcAddressAppender(ContentLoadTask loadTask) {
    task = loadTask;
}

@Override
public final void run() {
        task.activity.ccEditor.requestFocus();
        String s = task.activity.ccEditor.getText().toString().trim();
    	if (!task.activity.mailEntity.getCcPsn().isEmpty()) {
    		// A comma is added first only when the field already holds text that does not end in
    		// one, so the first new address starts a token of its own.
    		if (!s.isEmpty() && s.lastIndexOf(",") != s.length() - 1) {
    			task.activity.ccEditor.replaceToken(",");
    		}
    		String cc[] = task.activity.mailEntity.getCcPsn().split(",");
    		for (String c : cc) {
    			task.activity.ccEditor.replaceToken(c+",");
    		}
    	}
}
}
