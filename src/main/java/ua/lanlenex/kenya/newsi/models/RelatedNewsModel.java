package ua.lanlenex.kenya.newsi.models;

/**
 * A short entry of a related news item inside News; the date is the server's text, parsed by
 * Utils.getDate.
 */
public class RelatedNewsModel {
    private int id;
    private String title;
    private String img;
    private int views;
    /**
     * Left null when the field is missing; Utils.getDate then returns null.
     */
    private String date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getViews() {
        return views;
    }

    public String getDate() {
        return date;
    }
}
