/*
 * Maps News, RelatedNewsModel and Category models onto dbMain entity classes, either one object or
 * a whole list. Each list form loops over its input and delegates to the single-object form. It
 * returns a new LinkedList in input order, and an empty input gives an empty list. Post conversion
 * also stamps the locale of the saved app language, and related posts are linked to the owning
 * Posts by its id.
 */
package ua.lanlenex.kenya.newsi.utils;

import android.content.Context;

import dbMain.Categories;
import dbMain.Posts;
import dbMain.RelatedPost;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.models.Category;
import ua.lanlenex.kenya.newsi.models.News;
import ua.lanlenex.kenya.newsi.models.RelatedNewsModel;

public class ModelConverter {

    @NotNull
    public Posts convertPosts(Context c, @NotNull News post) {
        Posts res = new Posts();
        res.setId(post.getId());
        res.setTitle(post.getTitle());
        res.setContent(post.getContent());
        res.setDate(Utils.getDate(post.getCreated()));
        res.setImg(post.getImage());
        res.setUrl(post.getOriginalUrl());
        res.setViews(post.getViewsCount());
        // The language comes from saved preferences at conversion time, not from the News object;
        // an unknown saved code falls back to EN.
        res.setLang(PreferencesManager.getInstance().getCurrentLanguage(c).getLocale());
        return res;
    }

    public RelatedPost convertRelatedNews(@NotNull Posts post, @NotNull RelatedNewsModel relatedNewsModel) {
        RelatedPost relatedPost = new RelatedPost();
        // Every related row gets the id of the Posts passed in, so a batch converted together all
        // point to that post.
        relatedPost.setPostId(post.getId());
        relatedPost.setNewsId((long) relatedNewsModel.getId());
        relatedPost.setTitle(relatedNewsModel.getTitle());
        relatedPost.setImg(relatedNewsModel.getImg());
        relatedPost.setViews(relatedNewsModel.getViews());
        relatedPost.setDate(Utils.getDate(relatedNewsModel.getDate()));
        return relatedPost;
    }

    public List<RelatedPost> convertRelatedNews(@NotNull Posts post, @NotNull List<RelatedNewsModel> relatedNewsModel) {
        List<RelatedPost> res = new LinkedList<>();
        for (RelatedNewsModel newsModel : relatedNewsModel)
            res.add(convertRelatedNews(post, newsModel));
        return res;
    }

    @NotNull
    public List<Posts> convertPosts(Context c, @NotNull List<News> posts) {
        List<Posts> list = new LinkedList<>();
        for (News post : posts)
            list.add(convertPosts(c, post));
        return list;
    }

    @NotNull
    public Categories convertCategory(@NotNull Category category) {
        Categories res = new Categories();
        res.setId((long) category.getId());
        res.setName(category.getName());
        return res;
    }

    @NotNull
    public List<Categories> convertCategory(@NotNull List<Category> categories) {
        List<Categories> list = new LinkedList<>();
        // An indexed loop is used because each category's position is its index in the input.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            Categories cat = convertCategory(category);
            // Position keeps the arrival order: the first category gets 0 and the third gets 2.
            cat.setPosition(i);
            list.add(cat);
        }
        return list;
    }

}
