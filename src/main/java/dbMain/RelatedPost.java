/*
 * Holds one row of the RELATED_POST table, which RelatedPostDao reads and writes. All fields are
 * nullable wrappers. The date is stored as epoch milliseconds and the id is filled from the rowid
 * after insert. The postId and newsId pair identifies a related entry, and is what callers can
 * match on to reuse an existing row's id.
 */
package dbMain;

/**
 * Entity mapped to table RELATED_POST.
 */
public class RelatedPost {

    private Long id;
    /**
     * Nullable Long, unlike the primitive postId in PostsCategories, so a related entry may be
     * stored with no post id.
     */
    private Long postId;
    private Long newsId;
    private String title;
    private String img;
    private Integer views;
    private java.util.Date date;

    public RelatedPost() {
    }

    public RelatedPost(Long id, Long postId, Long newsId, String title, String img, Integer views,
            java.util.Date date) {
        this.id = id;
        this.postId = postId;
        this.newsId = newsId;
        this.title = title;
        this.img = img;
        this.views = views;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
