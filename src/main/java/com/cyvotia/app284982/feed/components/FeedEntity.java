/*
 * ORMLite join row that links a Feed to one of its Entity entries, stored as foreign keys in the
 * feed_id and entity_id columns with a generated id.
 */
package com.cyvotia.app284982.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public FeedEntity () {}

    public FeedEntity ( Feed feed, Entity entity ) {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed () {
        return feed;
    }

    public final void setFeed ( Feed feed ) {
        this.feed = feed;
    }

    public final Entity getEntity () {
        return entity;
    }

    public final void setEntity ( Entity entity ) {
        this.entity = entity;
    }

    public final Integer getId () {
        return id;
    }

    public final void setId ( Integer id ) {
        this.id = id;
    }
}
