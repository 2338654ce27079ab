/*
 * Checks that DataHelper.parseArticlesList turns a JSON answer holding an articles array into
 * Article objects, field by field and in array order, and that it throws RequestParsingException
 * on answers it cannot read; it also checks that StringUtils.formatDate prints day.month.year, two
 * spaces, then hours and minutes. ARTICLE is one well-formed article, and each case copies it with
 * a single value swapped or removed.
 */
package com.selmenex.andronews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selmenex.andronews.exceptions.RequestParsingException;
import com.selmenex.andronews.model.Article;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

public class DataHelperTest {

    /**
     * views_num is a bare JSON number while comments_num is a string, yet the first test expects
     * both back as the strings "3" and "2".
     */
    private static final String ARTICLE = "{\"article_id\":\"7\",\"article_title\":\"T\",\"date\":\"2026-12-17 10:05:00\","
            + "\"views_num\":3,\"comments_num\":\"2\",\"image_url\":\"i.png\",\"full_url\":\"f.png\","
            + "\"description\":\"<p>d</p>\",\"article_url\":\"http://news.example/a/7\",\"type\":\"news\"}";

    @Test
    public void parsesEveryFieldOfTheArticlesInOrder() throws RequestParsingException {
        // Replacing the quoted "7" changes only article_id, because no other value in ARTICLE is
        // exactly the string "7".
        List<Article> articles = DataHelper.parseArticlesList("{\"articles\":[" + ARTICLE + "," + ARTICLE.replace("\"7\"", "\"6\"") + "]}");

        assertEquals(2, articles.size());
        Article article = articles.get(0);
        assertEquals(7, article.getId());
        assertEquals(6, articles.get(1).getId());
        assertEquals("T", article.getTitle());
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 10, 5).getTime(), article.getDate());
        assertEquals("3", article.getVisitors());
        assertEquals("2", article.getComments());
        assertEquals("i.png", article.getThumbnailUrl());
        assertEquals("f.png", article.getThumbnailUrl_full());
        assertEquals("<p>d</p>", article.getMore_text());
        assertEquals("http://news.example/a/7", article.getHTML_url());
        // The same article read twice is one article to a hash set.
        assertEquals(1, new HashSet<>(Arrays.asList(article, DataHelper.parseArticlesList("{\"articles\":[" + ARTICLE + "]}").get(0))).size());
    }

    @Test
    public void rejectsAnswersItCannotRead() {
        // Each answer breaks one thing: it is not JSON, it has no articles key, the title is
        // missing, the date is unreadable, or the id is not numeric.
        String[] answers = {
                "<html>error</html>",
                "{\"error\":\"x\"}",
                "{\"articles\":[" + ARTICLE.replace("\"article_title\":\"T\",", "") + "]}",
                "{\"articles\":[" + ARTICLE.replace("2026-12-17 10:05:00", "yesterday") + "]}",
                "{\"articles\":[" + ARTICLE.replace("\"7\"", "\"seven\"") + "]}",
        };
        for (String answer : answers) {
            try {
                DataHelper.parseArticlesList(answer);
                fail("accepted " + answer);
            } catch (RequestParsingException expected) {
            }
        }
    }

    @Test
    public void formatsDateTwoSpacesThenTime() {
        // The date January 7 at 9:05 checks that day, month and hour keep their leading zeros.
        assertEquals("07.01.2026  09:05", StringUtils.formatDate(new GregorianCalendar(2026, Calendar.JANUARY, 7, 9, 5).getTime()));
    }
}
