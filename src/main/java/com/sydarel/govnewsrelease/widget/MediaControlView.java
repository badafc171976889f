/*
 * Overlays a bottom-aligned playback bar on a MediaPlayer: pause button, fullscreen button, time
 * labels and a seek bar. It also turns drags on the view into volume or seek steps. The bar is
 * inflated once in init, added as a child by show and removed by hide. A Handler bound to the
 * creating thread runs the timed fade-out and a progress refresh that reschedules itself about
 * once a second while playing. The seek bar works in thousandths of the duration. setMediaPlayer
 * supplies the player, and the Activity whose orientation the fullscreen button changes.
 */
package com.sydarel.govnewsrelease.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaControlView extends RelativeLayout implements MediaController.MediaPlayerControl {
    /**
     * True while controllerView is attached as a child. show and hide use it so the bar is never
     * added twice.
     */
    private boolean          controllerShown;
    private View             controllerView;
    private RelativeLayout.LayoutParams controlsParams;
    private ImageView        pauseButton;
    private ImageView        fullscreenButton;
    private TextView         currentTimeView;
    private TextView         endTimeView;
    private SeekBar          seekBar;
    /**
     * True while the user holds the seek bar thumb. It stops updateProgress and the refresh loop
     * from moving the thumb under the finger.
     */
    private boolean          isSeeking;
    /**
     * Shared by formatTime. The Formatter writes into this builder, which is cleared before each
     * call.
     */
    StringBuilder            builder;
    Formatter                formatter;
    private Activity         activity;
    private MediaPlayer      mediaPlayer;
    private AudioManager     audioManager;
    /**
     * Last value from the player's buffering callback, 0 to 100.
     */
    private int              bufferedPercent = 0;
    /**
     * Starts true, so canAutoHide stays false until setLoadUrlState(false) is called.
     */
    private boolean          loadUrlState    = true;
    private boolean          isDragging      = false;
    private boolean          isVolumeGesture = false;
    /**
     * Anchor point of the current drag. It moves to the latest point after each volume or seek
     * step, so each step measures only new movement.
     */
    private float            downX;
    private float            downY;
    /**
     * Set from outside through setPortrait. The fullscreen click reads it to choose the other
     * orientation and does not change it itself.
     */
    private boolean          portrait        = true;

    /**
     * Re-arms a 5-second fade-out after each toggle.
     */
    private final View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            togglePlayPause();
            show(5000);
        }
    };

    private final View.OnClickListener fullClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (portrait) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {

                @Override public void onStartTrackingTouch(SeekBar bar) {
                    // One-hour timeout, so the bar does not fade during a drag.
                    show(3600000);// 1小时

                    isSeeking = true;
                    // Stops the periodic refresh so it cannot overwrite the thumb while it is
                    // dragged.
                    messageHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                }

                @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                    if (!fromuser) {
                        // We're not interested in programmatically generated changes to
                        // the progress bar's position.
                        return;
                    }

                    // The progress is in thousandths of the duration. For a 200000 ms clip,
                    // progress 250 gives 50000 ms. The long cast keeps duration * progress from
                    // overflowing int: 3600000 * 1000 is more than 2^31.
                    long newposition = (long) mediaPlayer.getDuration() * progress / 1000;
                    mediaPlayer.seekTo((int) newposition);
                    if (currentTimeView != null) {
                        currentTimeView.setText(formatTime((int) newposition));
                    }
                }

                @Override public void onStopTrackingTouch(SeekBar bar) {
                    isSeeking = false;
                    // Refreshes the thumb and labels from the real position before the loop
                    // restarts.
                    updateProgress();
                    updatePauseButton();
                    show(5000);

                    messageHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
            };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferedPercent = percent;
                }
            };
    /**
     * FADE_OUT hides the bar. SHOW_PROGRESS refreshes it and, while the bar is shown, the user is
     * not seeking and the player is playing, schedules the next refresh on the next whole second.
     * At position 12340 the delay is 1000 - 340 = 660 ms. The loop stops as soon as any of those
     * conditions fails.
     */
    private final Handler  messageHandler          = new Handler() {
        @Override public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    hide();
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    int pos = updateProgress();
                    if (!isSeeking && controllerShown && mediaPlayer != null &&
                            mediaPlayer.isPlaying()) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    private static final int MESSAGE_FADE_OUT     = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;

    public MediaControlView(Context context) {
        super(context);
        init(context);
    }

    public MediaControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * distance is the signed drag distance along the gesture's main axis. Upward (negative)
     * raises the volume and downward lowers it, one step per call and only within 0..max. In seek
     * mode each pixel moves the position by 1000 ms.
     */
    private void adjustVolumeOrSeek(float distance) {
        // Volume moves one system step per call, whatever the size of the distance. It is skipped
        // at the top or bottom of the range.
        if (isVolumeGesture) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (distance < 0 && maxVolume > currentVolume) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager
                        .ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (distance > 0 && currentVolume > 0) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager
                        .ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // The compound assignment truncates the float result to int. A target of 0 or below,
            // or past the duration, is dropped rather than clamped.
            position += 1000 * distance;
            if (position > 0 && position <= duration) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * The pause and fullscreen buttons are optional in the layout. The seek bar is required, and
     * its max of 1000 fixes the scale used by onProgressChanged and updateProgress.
     */
    private void bindControls(View controllerView) {
        pauseButton = (ImageView) controllerView.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        fullscreenButton = (ImageView) controllerView.findViewById(R.id.full);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullClickListener);
        }
        currentTimeView = (TextView) controllerView.findViewById(R.id.currentTime);
        endTimeView = (TextView) controllerView.findViewById(R.id.endTime);
        seekBar = (SeekBar) controllerView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setMax(1000);
    }

    /**
     * The hours field appears only for an hour or more. 3725000 ms gives 1:02:05, and 65000 ms
     * gives 01:05. Clearing the builder first is required because the Formatter appends to it.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The bar is inflated and its listeners bound here. It is not attached until show.
     * controlsParams pins it to the bottom at full width.
     */
    private void init(Context context) {
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        createControllerView(context);

        controlsParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
    }

    /**
     * The pause button's selected state reflects whether the player is playing.
     */
    private void updatePauseButton() {
        if (controllerView == null || pauseButton == null || mediaPlayer == null) {
            return;
        }
        pauseButton.setSelected(mediaPlayer.isPlaying());
    }

    private void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePauseButton();
        }
    }

    /**
     * Inflating with a null root leaves the view detached, so show can add it later with
     * controlsParams. Subclasses may override this to supply another view.
     */
    protected View createControllerView(Context context) {
        controllerView = inflate(context, R.layout.view_media_controller, null);
        bindControls(controllerView);
        return controllerView;
    }

    /**
     * Updates only while playing and not seeking; otherwise nothing changes and 0 is returned. At
     * 30000 of 120000 ms the thumb goes to 250. Buffering percent is scaled by 10 to the same 0 to
     * 1000 range.
     */
    private int updateProgress() {
        int position = 0;
        if (mediaPlayer != null && !isSeeking && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
            if (endTimeView != null) {
                endTimeView.setText(formatTime(duration));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(position));
            }
        }
        return position;
    }

    /**
     * Attaches the bar on the first call only, then restarts progress updates. A non-zero timeout
     * replaces any pending fade-out. A zero timeout leaves a pending fade-out in place.
     */
    public void show(int timeout) {
        if (!controllerShown && controllerView != null) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            addView(controllerView, controlsParams);
            controllerShown = true;
        }
        updatePauseButton();

        messageHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);

        if (timeout != 0) {
            messageHandler.removeMessages(MESSAGE_FADE_OUT);

            Message msg = messageHandler.obtainMessage(MESSAGE_FADE_OUT);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return controllerShown;
    }

    /**
     * 判断是否可以自动隐藏
     */
    public boolean canAutoHide() {
        // True only when the player is paused or absent, the view is in portrait, and loadUrlState
        // has been cleared. VideoBehavior checks this before letting the app bar collapse.
        return !isPlaying() && isPortrait() && !loadUrlState;
    }

    public boolean isPortrait() {
        return portrait;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    public void showDefault() {
        show(5000);
    }

    public void hide() {
        if (controllerView == null || !controllerShown) {
            return;
        }

        // removeView may throw IllegalArgumentException if the view is already detached. The flag
        // is cleared either way.
        try {
            messageHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            removeView(controllerView);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        controllerShown = false;
    }

    /**
     * Stops both timers without changing whether the bar is shown.
     */
    public void cancelMessages() {
        messageHandler.removeMessages(MESSAGE_FADE_OUT);
        messageHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 until a player is set, then the last buffering update.
        if (mediaPlayer != null) {
            return bufferedPercent;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Down records the anchor. Moves of 3 px or more on either axis start a drag. Each further 3
     * px along the dominant axis triggers one volume or seek step. Up and cancel return touch
     * interception to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                this.downX = event.getX();
                this.downY = event.getY();

                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();

                if (!isDragging) {
                    float deltaX = Math.abs(currentX - downX);
                    float deltaY = Math.abs(currentY - downY);
                    // A 3 px threshold separates a tap from a drag. Once passed, the parent is
                    // asked to stop intercepting.
                    if (deltaX >= 3 || deltaY >= 3) {
                        isDragging = true;
                        ViewParent p = getParent();
                        if (p != null) {
                            // 让父控件不再拦截事件，所有的事件都交给控件本身处理。
                            p.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                if (isDragging) {
                    float distanceX = currentX - downX;
                    float distanceY = currentY - downY;
                    // Vertical movement wins ties, so a diagonal drag of equal size changes
                    // volume.
                    isVolumeGesture = Math.abs(distanceY) >= Math.abs(distanceX);

                    float cursor = isVolumeGesture ? distanceY : distanceX;
                    // Movement under 3 px is not applied and the anchor stays put, so small moves
                    // add up until they cross the threshold.
                    if (Math.abs(cursor) >= 3) {
                        adjustVolumeOrSeek(cursor);
                        downX = currentX;
                        downY = currentY;

                        result = true;
                        break;
                    }
                }

                // All move events are consumed, even before the drag threshold is reached.
                result = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent p = getParent();
                if (p != null) {
                    p.requestDisallowInterceptTouchEvent(false);
                }
                if (isDragging) {
                    setPressed(false);
                }

                result = super.onTouchEvent(event);
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void setLoadUrlState(boolean loadUrlState) {
        this.loadUrlState = loadUrlState;
    }

    /**
     * The player must not be null, because the buffering listener is registered on it here.
     */
    public void setMediaPlayer(Activity activity, MediaPlayer player) {
        this.activity = activity;
        this.mediaPlayer = player;
        this.mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
