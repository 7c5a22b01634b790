/*
 * Holds one link row between a post id and a category id. Both ids are primitive longs, so they
 * are never null, and the no-arg constructor leaves them at 0, which matches the table's NOT NULL
 * columns.
 */
package dbMain;

/**
 * Entity mapped to table POSTS_CATEGORIES.
 */
public class PostsCategories {

    private Long id;
    private long postId;
    private long categoryId;

    public PostsCategories() {
    }

    public PostsCategories(Long id, long postId, long categoryId) {
        this.id = id;
        this.postId = postId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
