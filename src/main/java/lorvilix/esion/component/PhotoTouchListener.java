/*
 * Lets the user drag, pinch and double-tap the current photo, and leaves horizontal moves to the
 * pager when the image sits at an edge. currentPage in the activity holds the gesture mode: 1
 * after a first finger goes down, 2 after a second finger, 3 after a quick second tap. Each mode
 * picks which HyImageView call handles a move or a lift.
 */
package lorvilix.esion.component;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

final class PhotoTouchListener implements View.OnTouchListener {
   final SeePhotosActivity activity;

   PhotoTouchListener(SeePhotosActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // No gesture is handled while the page shows nothing or the loading animation.
      if(this.activity.current.getDrawable() != null && !(this.activity.current.getDrawable() instanceof AnimationDrawable)) {
         // Codes 0, 1 and 2 are the MotionEvent down, up and move actions; 261 is a second pointer
         // going down.
         switch(event.getAction()) {
         case 0:
            this.activity.currentPage = 1;
            this.activity.lastDistance = event.getRawX();
            this.activity.current.startDrag(event);
            return false;
         case 1:
            // a second tap within 300 ms counts as a double tap
            if(System.currentTimeMillis() - this.activity.lastTime < 300L) {
               this.activity.currentPage = 3;
            }

            this.activity.current.checkBounds(this.activity.currentPage);
            this.activity.current.updateBounds();
            this.activity.lastTime = System.currentTimeMillis();
            return false;
         case 2:
            if(this.activity.currentPage == 1) {
               SeePhotosActivity photosActivity = this.activity;
               float distance = SeePhotosActivity.subtract(this.activity.lastDistance, event.getRawX());
               // at an edge the move is left to the pager
               if(!this.activity.current.isRightEdge() || !(distance > 0.0F)) {
                  if(this.activity.current.isLeftEdge() && distance < 0.0F) {
                     return false;
                  }

                  this.activity.current.drag(event);
                  this.activity.current.updateBounds();
                  // Returning true consumes the move, so the pager does not turn the page during a
                  // drag; returning false lets the pager take it.
                  return true;
               }
            } else if(this.activity.currentPage == 2) {
               this.activity.current.scaleTo(event);
               this.activity.current.updateBounds();
               return true;
            }
            break;
         case 261:
            this.activity.currentPage = 2;
            this.activity.current.startPinch(event);
            return false;
         default:
            return false;
         }
      }

      return false;
   }
}
