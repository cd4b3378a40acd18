/*
 * Compares an incoming collection with stored data and reports how many items were added and
 * removed, sending a progress message for each item. Subclasses supply the stored items and the
 * stored keys that match the incoming items, plus handlers for the added and removed lists. diff
 * calls getMatchingKeys and getStoredItems first, and countAdded and countRemoved last with the
 * lists it built. Counts and progress are returned in a DiffResult.
 */
package com.cyvotia.app284982.feedsync;

import com.cyvotia.app284982.callback.MessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class CollectionDiffer
{
    public CollectionDiffer()
    {
    }

    public abstract int countAdded(Collection collection);

    public abstract int countRemoved(Collection collection);

    /**
     * An incoming item counts as added when its identifier is not among the matching keys. Stored
     * items left after the matching keys are taken out count as removed. Example: stored {A,B,C},
     * incoming ids A and D, keys {A}: added [D], removed [B,C], processed 4 of total 4.
     */
    public final DiffResult diff(Collection items, MessageCallback messagecallback)
    {
        DiffResult diffresult = new DiffResult();
        Collection matchingKeys = getMatchingKeys(items);
		Collection storedItems = getStoredItems();
		if(storedItems != null && matchingKeys != null){
			// Mutates the collection returned by getStoredItems in place, so stored entries equal
			// to a matching key drop out and only the unmatched ones stay as removal candidates.
			storedItems.removeAll(matchingKeys);
		}
		
        // Total is taken after the removal, so progress reaches 100% exactly when every incoming
        // item and every remaining stored item has been processed.
        int total = storedItems.size() + items.size();
        List added = new LinkedList();
        List removed = new LinkedList();
        // With no matching keys, every incoming item is added without reading its identifier.
        if(matchingKeys == null || matchingKeys.size() <= 0)
        {
            Iterator iterator = items.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Object item = iterator.next();
                added.add(item);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, total);
            } while(true);
        } else
        {
            Iterator iterator = items.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                // Once keys exist, each incoming item must implement Identifiable, or this cast
                // throws ClassCastException.
                Identifiable item = (Identifiable)iterator.next();
                Object identifier = item.getIdentifier();
                if(!matchingKeys.contains(identifier))
                    added.add(item);
                // The key is removed after the check, so a second incoming item with the same
                // identifier is then counted as added.
                matchingKeys.remove(identifier);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, total);
            } while(true);
            // Leaves the key collection returned by getMatchingKeys empty.
            matchingKeys.clear();
        }
        if(storedItems.size() > 0)
        {
            Iterator iterator = storedItems.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Object item = iterator.next();
                removed.add(item);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, total);
            } while(true);
        }
        // The handlers run only for non-empty lists; otherwise added and removed stay 0.
        if(added.size() > 0)
            diffresult.added = countAdded(added);
        if(removed.size() > 0)
            diffresult.removed = countRemoved(removed);
        return diffresult;
    }

    public abstract Collection getMatchingKeys(Collection collection);

    public abstract Collection getStoredItems();

    private static void reportProgress(DiffResult pDiffResult, MessageCallback pMessageCallback, int total)
    {
        if(pMessageCallback == null)
            return;
        // Example: processed 3 of total 4 gives 75, so the message reads "Updating...75%". Total
        // is 0 only when both loops are empty, and then this is never reached.
        float percent = 100F * ((float)pDiffResult.processed / (float)total);
        pMessageCallback.onMessage((new StringBuilder("Updating...")).append(String.valueOf(Math.round(percent))).append("%").toString());
    }
}
