package ua.lanlenex.kenya.newsi;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.NewsBackend;
import dbMain.Categories;
import dbMain.Posts;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.asyncTasks.LoadExchangeRatesAT;
import ua.lanlenex.kenya.newsi.loaders.CategoriesLoader;
import ua.lanlenex.kenya.newsi.loaders.PostLoader;
import ua.lanlenex.kenya.newsi.loaders.PostsByCategoryLoader;
import ua.lanlenex.kenya.newsi.models.Rates;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ua.lanlenex.kenya.newsi.ui.ILoadingState.InternetErrorState.INTERNET_CONNECTION_ERROR;

/**
 * Exchange rates and the loaders' error paths, the loaders run as their LoaderManager
 * worker would, with a loading state that records what they report.
 */
public class NetworkTest extends AppTestBase {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private ILoadingState.InternetErrorState mReported;
    /**
     * The state records the last report. assertReported resets it to null, so each check sees only
     * reports made since the previous one.
     */
    private final ILoadingState mState = state -> mReported = state;

    /** The setter gets the backend's rates; with the backend down it gets null. */
    @Test
    public void exchangeRates() throws Exception {
        // These are the rates in the sample data, serialised back in field order.
        assertEquals("{\"usd\":129.5,\"eur\":140.25,\"gbp\":163.8}", new Gson().toJson(rates().getRates()));
        mBackend.stop();
        // With the backend down the setter receives null, and rates() returns that null.
        assertNull(rates());
    }

    /** Backend down: each loader reports a connection error; the list loaders return the stored rows. */
    @Test
    public void backendDownReportsAndKeepsDatabase() throws Exception {
        List<String> categories = categories();
        List<String> posts = posts();
        assertEquals(Arrays.asList("World", "Sport", "Business"), categories);
        assertEquals(8, posts.size());
        mBackend.stop();
        // A failed load reports the error but still returns the same stored names.
        assertEquals(categories, categories());
        assertReported(INTERNET_CONNECTION_ERROR);
        assertEquals(posts, posts());
        assertReported(INTERNET_CONNECTION_ERROR);
        // The single-post loader returns null even though the post may be stored.
        assertNull(new PostLoader(app(), mState, 101).loadInBackground());
        assertReported(INTERNET_CONNECTION_ERROR);
    }

    /**
     * JSON that does not parse (a category id, a title, a rate of the wrong type): RequestsHolder
     * yields null, so nothing is stored or reported, the stored rows come back and rates are null.
     */
    @Test
    public void unparsableJsonKeepsDatabase() throws Exception {
        List<String> categories = categories();
        List<String> posts = posts();
        assertEquals(8, posts.size());
        File data = mTmp.newFile("bad.json");
        // Each value has the wrong type for its field: a string category id, a string rate and an
        // object title.
        Files.writeString(data.toPath(), "{\"categories\":[{\"id\":\"x\",\"name\":\"Bad\"}],\"rates\":{\"usd\":\"x\"},"
                + "\"news\":[{\"id\":101,\"category_id\":1,\"title\":{},\"created\":\"2026-12-09 10:15:00\",\"views_count\":1}]}");
        mBackend.stop();
        mBackend = NewsBackend.start(data);
        assertEquals(categories, categories());
        assertEquals(posts, posts());
        assertNull(new PostLoader(app(), mState, 101).loadInBackground());
        // A parse failure reports nothing; it is not treated as a connection error.
        assertReported(null);
        assertNull(rates());
    }

    /** What LoadExchangeRatesAT hands to a setter of the test's own. */
    private Rates rates() throws Exception {
        List<Rates> got = new ArrayList<>();
        // The result is delivered through the main looper, which waitUntil idles.
        new LoadExchangeRatesAT(app(), got::add).execute();
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Names of the categories CategoriesLoader returns. */
    private List<String> categories() {
        return new CategoriesLoader(app(), mState).loadInBackground().stream()
                .map(Categories::getName).collect(Collectors.toList());
    }

    /** Titles of the first page of the stored first category, as ListFragment loads it. */
    private List<String> posts() {
        Categories first = CategoriesRepository.getAllActiveCategories(app()).get(0);
        return new PostsByCategoryLoader(app(), mState, first, 0, 1).loadInBackground().stream()
                .map(Posts::getTitle).collect(Collectors.toList());
    }

    private void assertReported(ILoadingState.InternetErrorState state) {
        assertEquals(state, mReported);
        mReported = null;
    }
}
