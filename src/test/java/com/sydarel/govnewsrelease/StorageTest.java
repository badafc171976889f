/*
 * Checks local storage and helpers without the server: PreferenceStore's search history and code
 * record, the NewsDao and MatrixDao collections, Md5Signer's signature and App's version checks.
 * Each test writes data and reads it back through the same class, so the asserts fix order, paging
 * and limits.
 */
package com.sydarel.govnewsrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydarel.govnewsrelease.bean.CodeBody;
import com.sydarel.govnewsrelease.bean.Matrix;
import com.sydarel.govnewsrelease.bean.News;
import com.sydarel.govnewsrelease.bean.VersionInfo;
import com.sydarel.govnewsrelease.crypto.Md5Signer;
import com.sydarel.govnewsrelease.d.MatrixDao;
import com.sydarel.govnewsrelease.d.NewsDao;
import com.sydarel.govnewsrelease.tools.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void searchHistoryKeepsTenNewestFirst() {
        // Twelve words overflow the ten kept, dropping w0 and w1. Adding w5 again moves it to the
        // front instead of storing a second copy: w5, w11, w10 … w6, w4, w3, w2, so index 9 is w2.
        for (int i = 0; i < 12; i++) {
            PreferenceStore.addSearchHistory("w" + i);
        }
        PreferenceStore.addSearchHistory("w5");
        assertEquals(10, PreferenceStore.getSearchHistory().size());
        assertEquals(Arrays.asList("w5", "w11", "w10"), PreferenceStore.getSearchHistory().subList(0, 3));
        assertEquals("w2", PreferenceStore.getSearchHistory().get(9));

        // Removal reports whether the word was present, and w0 already fell out on overflow. After
        // clearing, the history reads back as null rather than an empty list.
        assertTrue(PreferenceStore.removeSearchHistory("w11"));
        assertFalse(PreferenceStore.removeSearchHistory("w0"));
        assertEquals(Arrays.asList("w5", "w10", "w9"), PreferenceStore.getSearchHistory().subList(0, 3));
        assertTrue(PreferenceStore.clearSearchHistory());
        assertNull(PreferenceStore.getSearchHistory());
    }

    @Test
    public void codeBodyRoundTrip() {
        PreferenceStore.saveCodeBody(new CodeBody(2, "123456", 42L, "a@b.cn"));
        CodeBody body = PreferenceStore.getCodeBody();
        assertEquals(2, body.getType());
        assertEquals("123456", body.getCode());
        assertEquals(42L, body.getTimeMillis());
        assertEquals("a@b.cn", body.getAccount());
    }

    @Test
    public void collectionsPageByTenAndDelete() {
        NewsDao news = NewsDao.getInstance(RuntimeEnvironment.getApplication());
        MatrixDao sites = MatrixDao.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            News n = new News();
            n.setId(i);
            n.setTitle("新闻" + i);
            assertTrue(news.insert(n));
            Matrix m = new Matrix();
            m.setSiteId(i);
            m.setSiteName("站点" + i);
            assertTrue(sites.insert(m));
        }
        // Rows come back in insertion order, ten per page: page 1 starts at id 11. Deleting id 3
        // pulls 11 into page 0 and leaves only 12 on page 1.
        assertEquals(10, news.queryPage(0).size());
        assertEquals("新闻11", news.queryPage(1).get(0).getTitle());
        assertTrue(news.existsByNewsId(3));
        assertTrue(news.deleteByNewsId(3));
        assertFalse(news.existsByNewsId(3));
        assertEquals(1, news.queryPage(1).size());

        assertEquals(2, sites.queryPage(1).size());
        // Sites page the same way, and rows read from the collection come back flagged as
        // collected.
        assertTrue(sites.queryPage(0).get(0).isHasCollect());
        assertTrue(sites.deleteBySiteId(12));
        assertFalse(sites.existsBySiteId(12));
    }

    @Test
    public void signatureIsUppercaseMd5OfSortedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // A HashMap's order is not defined, so this fixed digest holds only if the signer orders
        // the keys itself before signing with K.
        assertEquals("B41AB19144A0A94A02D36EFEF0782AA5", Md5Signer.signParams(params, "K"));
    }

    @Test
    public void versionChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        VersionInfo info = new VersionInfo();
        info.setTargeVersionCode("abc");
        // A code that is not a number counts as no update rather than throwing, while
        // Integer.MAX_VALUE is above the test app's version code.
        assertFalse(App.hasNewVersion(activity, info));
        info.setTargeVersionCode("" + Integer.MAX_VALUE);
        assertTrue(App.hasNewVersion(activity, info));
        // The name is cut from 1.2.0 beta, yet a b c comes back whole, so the extraction does not
        // simply stop at the first space.
        assertEquals("1.2.0", App.extractVersionName("1.2.0 beta"));
        assertEquals("a b c", App.extractVersionName("a b c"));
    }
}
