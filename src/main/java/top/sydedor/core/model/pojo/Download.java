/*
 * Plain mutable record that DownloadDao fills and reads; its full constructor takes the five
 * fields in the DOWNLOAD table's column order.
 */
package top.sydedor.core.model.pojo;

/**
 * greenDAO 实体：下载任务。id 即 FileDownloader 的任务 id，itemId 为课程视频 id
 */
public class Download {
    /**
     * Boxed so it may be null before insert; DownloadDao then leaves it unbound and writes the
     * assigned row id back.
     */
    private Long id;
    private String path;
    private String url;
    /**
     * Primitive, so it is always bound and never null.
     */
    private int itemId;
    private String name;

    public Download() {
    }

    public Download(Long id, String path, String url, int itemId, String name) {
        this.id = id;
        this.path = path;
        this.url = url;
        this.itemId = itemId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
