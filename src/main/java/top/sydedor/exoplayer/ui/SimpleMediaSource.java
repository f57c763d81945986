package top.sydedor.exoplayer.ui;

/**
 * A video to play: a URL or a local file path, and the name shown over the video.
 */
public class SimpleMediaSource {

    private final String url;
    private String displayName;

    public SimpleMediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
