/*
 * Polls the recorder's peak amplitude every 200 ms on a background thread and sends each reading
 * to the button's volumeHandler as the message code, where the meter and timer are redrawn.
 * RecordButton starts one thread per recording segment and ends it through stopRunning.
 */
package com.ixretro.record;

/**
 * the thread to inspect the microphone's sound level
 * 
 */
final class AmplitudeThread extends Thread
{

    final RecordButton button;

    /**
     * the sound level inspection interval
     */
    private final static int DELTA_TIME = 200;
    /**
     * Volatile so a stopRunning call from the UI thread is seen by this loop.
     */
    private volatile boolean running = true;

    AmplitudeThread(RecordButton button)
    {
        this.button = button;
    }

    public final void stopRunning()
    {
        running = false;
    }

    @Override
    public final void run()
    {
        while (running == true)
        {
            try
            {
                // wait for the sampling interval
                Thread.sleep(DELTA_TIME);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // Checked after the sleep, so a stop requested during the sleep sends no further
            // reading.
            if (button.recorder == null || running == false)
            {
                break;
            } else
            {
                int amplitude = button.recorder.getMaxAmplitude();

                button.volumeHandler.sendEmptyMessage(amplitude);
            }
        }
    }
}
