/*
 * Gives CollectionDiffer the key it checks each incoming item against among the matching stored
 * keys.
 */
package com.cyvotia.app284982.feedsync;

public interface Identifiable
{
    Object getIdentifier();
}
