/*
 * Wraps a framework VideoView with a MediaController, a top bar holding a back button and the
 * title, and a full-screen button in the top-right corner. play() sets the source and starts from
 * the beginning; pause() records the position, and resume() seeks back to it only while a source
 * is set, which stop() and releaseSelfPlayer() clear. Both buttons share the portrait flag: each
 * passes it to its listener, and when that listener is missing or returns false the view toggles
 * orientation itself, relabels the full-screen button and reports 0 or 1 to the orientation
 * listener.
 */
package top.sydedor.exoplayer.ui;

/*
 * Stand-in for the ExoPlayer-based video view (the renderer is a device-like part): a plain
 * wrapper over the framework's VideoView/MediaPlayer with a MediaController, a back button, the
 * display name and a full-screen button. Enough to let the screens play, pause and turn around.
 */

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class ExoVideoView extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private final TextView fullScreenView;
    private ExoVideoPlaybackControlView.ExoClickListener backListener;
    private ExoVideoPlaybackControlView.ExoClickListener fullScreenListener;
    private ExoVideoPlaybackControlView.OrientationListener orientationListener;
    /**
     * Starts true and changes only through setPortrait, so it follows this view's toggles, not the
     * device's rotation.
     */
    private boolean portrait = true;
    /** false before play() and after stop()/releaseSelfPlayer(): resume() then does nothing */
    private boolean hasSource = false;
    /**
     * Milliseconds from getCurrentPosition; while it is 0, resume() starts without seeking.
     */
    private int resumePosition = 0;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        // Anchored to this frame, so the controller is placed against the whole player rather than
        // the inner VideoView.
        controller.setAnchorView(this);
        videoView.setMediaController(controller);

        // 10 dp in pixels: at density 2.0 the padding is 20 px on every side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = controlText(context, "〈 返回", pad);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit: with no listener set, the click counts as unhandled.
                boolean handled = backListener != null && backListener.onClick(v, portrait);
                // By default back in landscape turns the controller back to portrait.
                if (!handled && !portrait) {
                    toggleControllerOrientation();
                }
            }
        });
        topBar.addView(backView);
        titleView = controlText(context, "", pad);
        topBar.addView(titleView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullScreenView = controlText(context, "全屏", pad);
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean handled = fullScreenListener != null && fullScreenListener.onClick(v, portrait);
                // Unlike back, this default toggles from either orientation: portrait goes to
                // landscape and landscape back to portrait.
                if (!handled) {
                    toggleControllerOrientation();
                }
            }
        });
        addView(fullScreenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static TextView controlText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Plays the source from the start: a URL, or a local file path. */
    public void play(SimpleMediaSource source) {
        titleView.setText(source.getDisplayName());
        // Reset so that a resume() after this play() cannot seek to a position from the previous
        // source.
        resumePosition = 0;
        hasSource = true;
        videoView.setVideoURI(Uri.parse(source.getUrl()));
        videoView.start();
    }

    public void pause() {
        int position = videoView.getCurrentPosition();
        // A zero reading keeps the position saved by an earlier pause instead of resetting it.
        if (position > 0) {
            resumePosition = position;
        }
        videoView.pause();
    }

    /** Continues where pause() stopped (the surface may have been recreated meanwhile). */
    public void resume() {
        if (!hasSource) {
            return;
        }
        if (resumePosition > 0) {
            videoView.seekTo(resumePosition);
        }
        videoView.start();
    }

    public void stop() {
        hasSource = false;
        // resumePosition is kept, but resume() returns early until play() sets a source again.
        videoView.stopPlayback();
    }

    public void releaseSelfPlayer() {
        stop();
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        // Only the label follows the flag here; the orientation listener is told only through
        // toggleControllerOrientation.
        fullScreenView.setText(portrait ? "全屏" : "退出全屏");
    }

    /** Switches portrait ⇄ landscape and tells the orientation listener (0 portrait, 1 landscape). */
    public void toggleControllerOrientation() {
        setPortrait(!portrait);
        if (orientationListener != null) {
            // Reports the new value, so a toggle from portrait sends 1.
            orientationListener.onOrientationChange(portrait ? 0 : 1);
        }
    }

    public void setBackListener(ExoVideoPlaybackControlView.ExoClickListener listener) {
        backListener = listener;
    }

    public void setFullScreenListener(ExoVideoPlaybackControlView.ExoClickListener listener) {
        fullScreenListener = listener;
    }

    public void setOrientationListener(ExoVideoPlaybackControlView.OrientationListener listener) {
        orientationListener = listener;
    }
}
