/*
 * Mutable record mapped by DownloadingDao to the DOWNLOADING table, with the same eight fields in
 * the same order as Downloaded. The constructor argument order matches the table's columns.
 */
package top.sydedor.core.model.pojo;

/**
 * greenDAO 实体：下载中的课程视频。id 即下载任务 id，resource 为视频地址，url 为封面，total 为总字节数
 */
public class Downloading {
    /**
     * A boxed Long: a null id is left unbound on insert, SQLite assigns one, and DownloadingDao
     * writes it back.
     */
    private Long id;
    /**
     * Primitive and NOT NULL in the table; DownloadingDao reads it with getInt and no null check.
     */
    private int courseId;
    private String path;
    private String resource;
    private String url;
    /**
     * Like courseId, this is always bound and never null.
     */
    private int itemId;
    private String name;
    /**
     * Stored in an INTEGER column as a 64-bit long, so byte counts beyond 2 GiB fit.
     */
    private long total;

    public Downloading() {
    }

    public Downloading(Long id, int courseId, String path, String resource, String url, int itemId, String name, long total) {
        this.id = id;
        this.courseId = courseId;
        this.path = path;
        this.resource = resource;
        this.url = url;
        this.itemId = itemId;
        this.name = name;
        this.total = total;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
