/*
 * Runnable whose only step is running the set picker's scan of the given path through
 * MediaSetPickerActivity.startScan.
 */
package lorvilix.esion.component;

final class MediaSetLoadTask implements Runnable {
   final MediaSetPickerActivity activity;
   private final String path;

   MediaSetLoadTask(MediaSetPickerActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public final void run() {
      MediaSetPickerActivity.startScan(this.activity, this.path);
   }
}
