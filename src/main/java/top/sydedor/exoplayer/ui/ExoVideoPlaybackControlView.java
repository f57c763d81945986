package top.sydedor.exoplayer.ui;

import android.view.View;

/**
 * Listener types of the video player's controller (see {@link ExoVideoView}).
 */
public final class ExoVideoPlaybackControlView {

    private ExoVideoPlaybackControlView() {
    }

    /** Back / full-screen button. Return true when the click is handled, false for the default. */
    public interface ExoClickListener {
        boolean onClick(View view, boolean isPortrait);
    }

    /** Called with 0 when the controller turns to portrait, 1 to landscape. */
    public interface OrientationListener {
        void onOrientationChange(int orientation);
    }
}
