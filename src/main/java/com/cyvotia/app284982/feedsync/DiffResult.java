/*
 * Plain counters that CollectionDiffer.diff fills: items added, removed and processed.
 */
package com.cyvotia.app284982.feedsync;

public final class DiffResult
{
    public int added;

    public int removed;

    public int processed;
 }
