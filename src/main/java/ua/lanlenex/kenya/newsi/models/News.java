package ua.lanlenex.kenya.newsi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A news item as the server sends it; image is a file name under path_images, created is the
 * server's date text. relatedNews stays null when the server leaves the field out.
 */
public class News {
    private long id;
    private String title;
    private String content;
    private String created;
    private String image;
    /**
     * The JSON key differs from the field name, so the field may be renamed but the annotation
     * value may not.
     */
    @SerializedName("original_url")
    private String originalUrl;
    /**
     * Stays 0 when the server leaves the field out.
     */
    @SerializedName("views_count")
    private int viewsCount;
    @SerializedName("related_news")
    private List<RelatedNewsModel> relatedNews;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getImage() {
        return image;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public List<RelatedNewsModel> getRelatedNews() {
        return relatedNews;
    }
}
