/*
 * Lets the dialog report to its owner: a close with the playing state, or a stop.
 */
package lorvilix.esion.dialog;

public interface PlaybackCallback
{
  public abstract void onClose(boolean playing);
  
  public abstract void onStop();
}
