/*
 * Holds one row of the POSTS table, which PostsDao reads and writes. All fields are nullable
 * wrappers, and null goes to the column as NULL. The date is stored as milliseconds since the
 * epoch in an INTEGER column. The favorite flag is stored as 0/1 and read back as false/true, with
 * null kept as null. The id may be null until insert, when PostsDao copies the new row id into it.
 */
package dbMain;

/**
 * Entity mapped to table POSTS.
 */
public class Posts {

    private Long id;
    private String title;
    private String content;
    /**
     * PostsDao stores this as getTime() milliseconds and rebuilds it with new Date(long), so only
     * millisecond precision survives a round trip.
     */
    private java.util.Date date;
    private String img;
    private String url;
    private Integer views;
    private String lang;
    /**
     * Three states: true, false, or null when no value has been stored.
     */
    private Boolean favorite;

    public Posts() {
    }

    public Posts(Long id, String title, String content, java.util.Date date, String img, String url, Integer views,
            String lang, Boolean favorite) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.img = img;
        this.url = url;
        this.views = views;
        this.lang = lang;
        this.favorite = favorite;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

}
