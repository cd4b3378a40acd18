/*
 * Holds one feed's metadata as an ORMLite row together with an in-memory entry list that is never
 * stored with it. The parser fills title and baseUrl, then the url and entries. Lookups by
 * position or url read that raw list and cast each element to Entity.
 */
package com.cyvotia.app284982.feed.components;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

/**
 * ORMLite row of one feed, found again by the url it was requested from. Its entries are not a
 * column: they are filled from the parser or from FeedLoader.queryEntries.
 */
public class Feed {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private Date lastUpdated;

    /**
     * Raw List with no database annotation, so it is null on a row ORMLite reads until setEntries
     * is called; its elements must be Entity, or get and findByUrl throw ClassCastException.
     */
    private List entries;

    /**
     * No-argument constructor that ORMLite uses to build rows it reads.
     */
    public Feed () {}

    public final Integer getId () {
        return id;
    }

    public final String getUrl () {
        return url;
    }

    public final void setUrl ( String url ) {
        this.url = url;
    }

    public final String getTitle () {
        return title;
    }

    public final void setTitle ( String title ) {
        this.title = title;
    }

    public final String getBaseUrl () {
        return baseUrl;
    }

    public final void setBaseUrl ( String baseUrl ) {
        this.baseUrl = baseUrl;
    }

    public final void setLastUpdated ( Date lastUpdated ) {
        this.lastUpdated = lastUpdated;
    }

    public final List getEntries () {
        return entries;
    }

    public final void setEntries ( List entries ) {
        this.entries = entries;
    }

    /**
     * The entry at a list position.
     */
    public final Entity get ( int position ) {
        // Needs entries to be set: a null list throws NullPointerException, and a position outside
        // 0 to size-1 throws from List.get.
        return (Entity) entries.get(position);
    }

    /**
     * The entry with this url, or null when the feed holds none.
     */
    public final Entity findByUrl ( String url ) {
        if (entries != null) {
            // Linear scan that returns the first match, so with duplicate urls the earlier entry
            // wins; a null url never matches.
            for (Object o : entries) {
                Entity entity = (Entity) o;
                if (url != null && url.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
