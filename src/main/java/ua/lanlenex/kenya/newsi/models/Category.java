package ua.lanlenex.kenya.newsi.models;

/**
 * A category as the server lists it; converted to a Categories row by ModelConverter.
 */
public class Category {
    /**
     * There are no setters; the fields are filled by name from the server's data.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
