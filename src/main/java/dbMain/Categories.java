/*
 * Holds one row of the CATEGORIES table, which CategoriesDao reads and writes. Every field is a
 * nullable wrapper, so a missing column value stays null instead of becoming 0 or false. The id
 * may be null before the first insert; CategoriesDao.updateKeyAfterInsert then stores the new row
 * id in it. The two Boolean flags are stored as 0/1 integers and position as a plain integer.
 */
package dbMain;

/**
 * Entity mapped to table CATEGORIES.
 */
public class Categories {

    private Long id;
    private String name;
    private Boolean active;
    private Boolean customCategory;
    private Integer position;

    public Categories() {
    }

    public Categories(Long id, String name, Boolean active, Boolean customCategory, Integer position) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.customCategory = customCategory;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getCustomCategory() {
        return customCategory;
    }

    public void setCustomCategory(Boolean customCategory) {
        this.customCategory = customCategory;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

}
