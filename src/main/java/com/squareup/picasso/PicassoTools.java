package com.squareup.picasso;

import cvu.development.kiss.BlowAKissApplication;

/**
 * Access to the app's Picasso and its memory cache (the cache is package private in Picasso).
 */
public class PicassoTools {

    /**
     * Picasso.with keeps one shared instance, built here from the application context.
     */
    public static Picasso getPicasso() {
        return Picasso.with(BlowAKissApplication.getInstance());
    }

    /**
     * Drops every image held in memory, so later loads fetch them again.
     */
    public static void clearCache() {
        getPicasso().cache.clear();
    }
}
