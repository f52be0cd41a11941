/*
 * Plays a list of audio files in a background service and reports progress by broadcast. onStart
 * reads the file names, codecs and start index from the intent. On the first start it launches a
 * PlayUpdateRunnable thread and registers the control receiver and player listeners. loadPlayUrls
 * builds playUrls with one entry per file and posts message 4 to progressHandler. playCurrent
 * prepares and starts the entry at currentIndex, skips entries that fail, and publishes status
 * through BaseActivity's static fields and "progressUpdate" broadcasts.
 */
package com.lorvilix.fdmail.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.BaseActivity;
import com.ixretro.util.LogUtil;
import com.ixretro.util.StreamUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayOnlineService extends Service {
    public int progress;

    public int primaryProgress;

    /**
     * True once a source has been prepared and started, or when togglePlayPause resumes. While it
     * is true, playCurrent resumes the player instead of loading a source; stopPlayback clears it.
     */
    public boolean started = false;

    Intent progressIntent;

    /**
     * Set by stopPlayback. While it is true, loadPlayUrls ends its download loop and posts no
     * message 4.
     */
    boolean stopped = false;

    MediaPlayer player = new MediaPlayer();

    /**
     * Created once by onStart and kept across later starts; entry i belongs to fileNameArray[i].
     */
    List<String> playUrls;

    String filePathUrl;

    private SensorManager sensorManager;

    private AudioManager am;

    /**
     * Zero-based position in playUrls; onStart converts the intent's one-based "index" extra.
     */
    int currentIndex = 0;

    BroadcastReceiver stateReceiver = new PlayControlReceiver(this);

    private final int stateIdle = 1;

    private final int statePreparing = 2;

    private final int statePlaying = 3;

    private final int statePaused = 4;

    /**
     * Chooses whether loadPlayUrls looks each codec up over HTTP or uses it directly as the data
     * source.
     */
    public boolean online = false;

    /**
     * Makes loading and listener registration happen once per service instance; later starts only
     * broadcast code 5.
     */
    public boolean firstStart = true;

    String title;

    String codec;

    String[] codecArray;

    String showName;

    String fileNames;

    String[] fileNameArray;

    String codecNames;

    private Sensor proximitySensor;

    int sensorDelay;

    int duration;

    int secondaryProgress;

    Handler progressHandler = new PlayProgressHandler(this);

    private void startProgressUpdates(boolean paramBoolean) {
        // Passing true starts a thread even when the player is not yet reported as playing. Each
        // call that passes the check starts a new PlayProgressThread.
        if ((this.player.isPlaying()) || (paramBoolean)) {
            this.progress = -1;
            PlayProgressThread localPlayProgressThread =
                    new PlayProgressThread(this);
            localPlayProgressThread.start();
        }
    }

    // Resolves the play URLs for all files, then signals the handler to start playback
    final void loadPlayUrls() {
        // fileNames and codecNames must both be non-null. String.split drops trailing empty parts,
        // so "a,b," gives two names. In online mode codecNames needs at least as many parts as
        // fileNames, because codecArray is indexed by the name loop.
        this.fileNameArray = this.fileNames.split(",");
        this.codecArray = this.codecNames.split(",");
        // A new playlist (control code 8) replaces playUrls while an earlier run may still be
        // fetching; each run fills only the list it started with.
        List<String> playUrls = this.playUrls;
        if (this.online) {
            for (int index = 0; index < this.fileNameArray.length && !this.stopped; index++) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(String.valueOf(AppConfig.audioFileUrl)
                            + this.codecArray[index] + "&test=0&rnd=" + Math.random()).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("CharSet", "UTF-8");
                    // A failed or non-200 request adds an empty placeholder, so later URLs keep the
                    // indexes of their entries in fileNameArray.
                    if (connection.getResponseCode() == 200) {
                        String response = StreamUtil.readString(connection.getInputStream());
                        // optString returns "" when fileName is absent, which leaves fileBaseUrl
                        // alone as the entry.
                        String fileName = new JSONObject(response).optString("fileName");
                        playUrls.add(String.valueOf(AppConfig.fileBaseUrl) + fileName);
                    }
                } catch (MalformedURLException localMalformedURLException) {
                    localMalformedURLException.printStackTrace();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (playUrls.size() <= index) {
                        playUrls.add("");
                    }
                }
            }
        } else {
            // In offline mode each codec string is itself the data source, and the number of
            // entries follows codecArray rather than fileNameArray.
            for (String item : this.codecArray) {
                playUrls.add(item);
            }
        }
        // stopPlayback also removes any pending message 4, so a stop during loading prevents
        // playback; a run whose list a newer playlist replaced starts none either.
        if (!this.stopped && playUrls == this.playUrls) {
            this.progressHandler.sendEmptyMessage(4);
        }
    }

    final void registerListeners() {
        // onStart calls this only on its first start, so the receiver is registered once, matching
        // the single unregisterReceiver in onDestroy.
        registerReceiver(this.stateReceiver, new IntentFilter("playStateChange"));
        this.player.setOnBufferingUpdateListener(new PlaybackBufferListener(
                this));
        this.player.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    final void playCurrent() {
        // Assigns sensorManager and am on every call. setSpeakerOn uses am, so it depends on this
        // having run; unregisterSensor's check on sensorManager covers both.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        this.sensorDelay = SensorManager.SENSOR_DELAY_UI;
        LogUtil.print("asddddd", "注册");

        //注册接近感应器

        sensorManager.registerListener(sensorListener, proximitySensor, sensorDelay);

        // A started player is resumed without a reset. When BaseActivity.sessionExpired is set,
        // the progress thread is restarted and the flag is cleared.
        if (this.started) {
            this.player.start();
            if (BaseActivity.sessionExpired) {
                startProgressUpdates(false);
                BaseActivity.sessionExpired = false;
            }
        } else {
            try {
                // An empty list, or an index past the end, starts nothing; the finally block then
                // only advances currentIndex.
                if ((this.playUrls.size() != 0)
                        && (this.currentIndex < this.playUrls.size())) {
                    BaseActivity.totalCount=0;
                    this.primaryProgress=0;
                    this.secondaryProgress=0;
                    // reset returns the player to the idle state, which setDataSource requires
                    // after earlier use.
                    this.player.reset();
                    this.player.setAudioStreamType(3);
                    this.player.setDataSource(this.playUrls.get(this.currentIndex));
                    // prepare is synchronous and blocks this thread until the source, which may be
                    // a network URL, is ready.
                    this.player.prepare();
                    this.player.start();

                    // With currentIndex 1 and names a,b,c this gives "2/3 b". fileNameArray must
                    // have an entry at currentIndex, in offline mode as well.
                    String message = String.valueOf(this.currentIndex + 1)
                            + "/" + this.fileNameArray.length + " "
                            + this.fileNameArray[this.currentIndex];

                    // getDuration is in milliseconds; 185400 becomes 185 seconds by integer
                    // division.
                    this.duration = (this.player.getDuration() / 1000);

                    // BaseActivity.unreadCount and loadingText carry the duration and the status
                    // line here; stopPlayback resets them.
                    BaseActivity.unreadCount = duration;

                    BaseActivity.loadingText = message;

                    // started is set only after start succeeds, so the finally block moves on only
                    // when loading failed or the index was out of range.
                    this.started = true;
                    startProgressUpdates(true);
                    this.progressIntent = new Intent("progressUpdate");

                    this.progressIntent.putExtra("code", 0);

                    this.progressIntent.putExtra("index", this.currentIndex);

                    this.progressIntent.putExtra("maxTime", this.duration);

                    this.progressIntent.putExtra("title",
                            this.fileNameArray[this.currentIndex]);

                    this.progressIntent.putExtra("listSize",
                            this.fileNameArray.length);

                    sendBroadcast(this.progressIntent);
                }

            } catch (IllegalArgumentException localIllegalArgumentException) {
                localIllegalArgumentException.printStackTrace();
            } catch (IllegalStateException localIllegalStateException) {
                localIllegalStateException.printStackTrace();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            } finally {
                // Example: with three entries and entry 1 failing, say because it is an empty
                // placeholder, currentIndex becomes 2 and the method recurses. If that entry also
                // fails, 3 is not below 3, so recursion ends with started still false.
                if (!this.started) {
                    this.currentIndex += 1;
                    if (this.currentIndex < this.playUrls.size())
                        playCurrent();
                }
            }
        }
        // Set after every call, even when nothing started; stopPlayback and a pause clear it.
        BaseActivity.finishing = true;
    }

    public final void stopPlayback() {
        if (this.player != null) {
            if (this.started) {
                this.player.stop();
                this.started = false;
            }
            this.progressHandler.removeMessages(4);
        }
        //关闭接近感应器
        unregisterSensor();
        BaseActivity.unreadCount = 0;
        BaseActivity.loadingText = "正在加载";
        BaseActivity.pendingCount = 0;
        BaseActivity.totalCount = 0;
        BaseActivity.finishing = false;
        this.stopped = true;
    }

    SensorEventListener sensorListener = new ProximitySensorListener(this);

    @Override
    public IBinder onBind(Intent paramIntent) {
        // Returns null, so the service cannot be bound; it is driven by start intents and
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        this.progressIntent = new Intent("progressUpdate");
        this.progressIntent.putExtra("code", 3);
        sendBroadcast(this.progressIntent);
        unregisterReceiver(this.stateReceiver);
        // stopPlayback stops the player only when started is true, so this check catches a player
        // that is still playing while started is false.
        if (this.player.isPlaying())
            this.player.stop();
        this.player.reset();
        this.player.release();
        this.player = null;
    }

    @Override
    public void onStart(Intent paramIntent, int paramInt) {
        // Extras are read on every start. Later starts change these fields and currentIndex, but
        // they do not reload playUrls or re-split the arrays here.
        this.online = paramIntent.getBooleanExtra("isOnline", false);
        this.title = paramIntent.getStringExtra("title");
        this.filePathUrl = paramIntent.getStringExtra("getFilePathUrl");
        this.showName = paramIntent.getStringExtra("showName");
        this.codec = paramIntent.getStringExtra("codec");

        this.fileNames = paramIntent.getStringExtra("showNames");
        this.codecNames = paramIntent.getStringExtra("codecs");

        // Converts the one-based extra: a missing extra gives 1, so index 0; an extra of 3 gives
        // 2.
        this.currentIndex = (paramIntent.getIntExtra("index", 1) - 1);
        if (this.playUrls == null)
            this.playUrls = new ArrayList();
        if (this.firstStart) {
            this.firstStart = false;
            if (this.playUrls.size() == 0) {
                PlayUpdateRunnable localPlayUpdateRunnable = new PlayUpdateRunnable(
                        this);
                new Thread(localPlayUpdateRunnable).start();
            }
            registerListeners();
        } else {
            // Later starts report code 5 with the current duration, progress and secondaryProgress
            // instead of restarting playback.
            this.progressIntent = new Intent("progressUpdate");

            this.progressIntent.putExtra("code", 5);

            this.progressIntent.putExtra("maxTime", this.duration);

            this.progressIntent.putExtra("progress", this.progress);

            this.progressIntent.putExtra("secondaryProgress",
                    this.secondaryProgress);

            sendBroadcast(this.progressIntent);
        }
        super.onStart(paramIntent, paramInt);
    }

    // Routes audio to the loudspeaker, or to the earpiece in call mode
    public final void setSpeakerOn(boolean flag) {

        if (flag) {

            LogUtil.print("asddddd", "on");

            this.am.setSpeakerphoneOn(true);

            this.am.setMode(AudioManager.MODE_NORMAL);

        } else {

            LogUtil.print("asddddd", "off");

            this.am.setSpeakerphoneOn(false);

            // Turning the speaker off also sets MODE_IN_COMMUNICATION. Turning it on again restores
            // MODE_NORMAL.
            this.am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public final void togglePlayPause() {
        if (this.player.isPlaying()) {
            this.player.pause();
            this.progressIntent = new Intent("progressUpdate");
            this.progressIntent.putExtra("isPause", true);
            this.progressIntent.putExtra("code", 1);
            sendBroadcast(this.progressIntent);
            BaseActivity.finishing = false;
        } else {
            // Setting started first makes playCurrent resume the current source instead of loading
            // it again.
            this.started = true;
            playCurrent();
            BaseActivity.finishing = true;
            this.progressIntent = new Intent("progressUpdate");
            this.progressIntent.putExtra("isPause", false);
            this.progressIntent.putExtra("code", 1);
            sendBroadcast(this.progressIntent);
        }
    }

    /**
     * sensorManager and am are assigned in playCurrent; before playCurrent has run there is nothing
     * to unregister. The speaker is switched back on before the listener is removed.
     */
    public final void unregisterSensor() {
        LogUtil.print("asddddd", "取消注册");
        if (this.sensorManager == null)
            return;
        setSpeakerOn(true);
        sensorManager.unregisterListener(sensorListener, proximitySensor);
    }

}
