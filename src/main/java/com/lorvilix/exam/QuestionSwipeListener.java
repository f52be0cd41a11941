/*
 * Turns horizontal flings into question navigation on the exam paper activity. A fling toward the
 * left opens the next question and a fling toward the right the previous one, each only while the
 * matching button is enabled. A fling is ignored if it drifts more than 250 pixels vertically,
 * covers 120 pixels or less horizontally, or moves at 200 pixels per second or less along x.
 */
package com.lorvilix.exam;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class QuestionSwipeListener extends GestureDetector.SimpleOnGestureListener {

	private static final float SWIPE_MAX_OFF_PATH = 250.0F;
	private static final float SWIPE_MIN_DISTANCE = 120.0F;
	private static final float SWIPE_THRESHOLD_VELOCITY = 200.0F;

	final ExamPaperActivity activity;

	QuestionSwipeListener(ExamPaperActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any exception, such as a null event or a missing button view, is swallowed so a stray
        // gesture does nothing.
        try {
            if (Math.abs(e1.getY() - e2.getY()) > QuestionSwipeListener.SWIPE_MAX_OFF_PATH) {
            } else if (e1.getX() - e2.getX() > QuestionSwipeListener.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > QuestionSwipeListener.SWIPE_THRESHOLD_VELOCITY) {
            	View v = activity.findViewById(R.id.button_question_nxt);
            	if(v.isEnabled()) {
                    activity.onClickQuestionNext(v);
            	}
            } else if (e2.getX() - e1.getX() > QuestionSwipeListener.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > QuestionSwipeListener.SWIPE_THRESHOLD_VELOCITY) {
                View v = activity.findViewById(R.id.button_question_pre);
            	if(v.isEnabled()) {
                    activity.onClickQuestionPre(v);
            	}
            }
        } catch (Exception e) {
            // Ignore.
        }
        // Returning false reports the fling as not consumed, even after it navigated.
        return false;
    }
    
}
