/*
 * Supplies a view pager with one ArticleFragment per article, built on demand from the shared
 * static articlesList and the context stored by setArticlesList. getCount and getItem both read
 * that list, so it must be set first; a null list makes either call throw a NullPointerException.
 */
package com.selmenex.andronews.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmenex.andronews.fragment.ArticleFragment;
import com.selmenex.andronews.model.Article;

import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends FragmentPagerAdapter {
    /**
     * Static, so all instances and all pagers share one list; replacing it changes what every
     * adapter reports.
     */
    public static List<Article> articlesList;
    public Context context;
    private HashMap<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();

    public ArticleAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must run before the pager calls getCount or getItem. articlesList is static, so the latest
     * call here applies to every ArticleAdapter instance.
     */
    public void setArticlesList(List<Article> items, Context current_context) {
        context = current_context;
        articlesList = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment for the article at this position, passing the stored context
        // along.
        return ArticleFragment.newInstance(articlesList.get(position), context);
    }

    @Override
    public int getCount() {
        // Page count follows the current size of the shared list.
        return articlesList.size();
    }
}
