package com.cyvotia.app284982.feedsync;

import com.cyvotia.app284982.callback.MessageCallback;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits incoming items into added ones and stored ones that no longer appear. Subclasses supply
 * the keys, the stored items and the counting.
 */
public abstract class CollectionDiffer
{
    public CollectionDiffer()
    {
    }

    public abstract int countAdded(Collection collection);

    public abstract int countRemoved(Collection collection);

    public final DiffResult diff(Collection collection, MessageCallback messagecallback)
    {
        DiffResult diffresult = new DiffResult();
        // Both returned collections are changed in place by removeAll, remove and clear.
        // Implementations must hand out mutable collections they do not reuse.
        Collection collection1 = getMatchingKeys(collection);
		Collection collection2 = getStoredItems();
		if(collection2 != null && collection1 != null){
			// Stored items equal to a matching key are dropped. What remains counts as removed.
			collection2.removeAll(collection1);
		}
		
        // This is the progress total. For example, 3 incoming items plus 2 leftover stored ones
        // give 5, so each step adds 20%. With a total of 0 no loop runs and nothing divides by it.
        int i = collection2.size() + collection.size();
        List list1 = new LinkedList();
        List list = new LinkedList();
        // With no matching keys, every incoming item counts as added.
        if(collection1 == null || collection1.size() <= 0)
        {
            Iterator iterator2 = collection.iterator();
            do
            {
                if(!iterator2.hasNext())
                    break;
                Object obj1 = (Identifiable)iterator2.next();
                list1.add(obj1);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, i);
            } while(true);
        } else
        {
            Iterator iterator = collection.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Object obj = (Identifiable)iterator.next();
                Object obj3 = ((Identifiable) obj).getIdentifier();
                // The key is removed after its first match. A later item with the same identifier
                // is therefore counted as added.
                if(!collection1.contains(obj3))
                    list1.add(obj);
                collection1.remove(obj3);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, i);
            } while(true);
            collection1.clear();
        }
        if(collection2.size() > 0)
        {
            Iterator iterator1 = collection2.iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                Object obj2 = iterator1.next();
                list.add(obj2);
                diffresult.processed = 1 + diffresult.processed;
                reportProgress(diffresult, messagecallback, i);
            } while(true);
        }
        // The counting hooks run only for non-empty lists. Otherwise the field stays 0.
        if(list1.size() > 0)
            diffresult.added = countAdded(list1);
        if(list.size() > 0)
            diffresult.removed = countRemoved(list);
        return diffresult;
    }

    public abstract Collection getMatchingKeys(Collection collection);

    public abstract Collection getStoredItems();

    private static void reportProgress(DiffResult pDiffResult, MessageCallback pMessageCallback, int i)
    {
        if(pMessageCallback == null)
            return;
        // For example, 3 processed out of 4 reports "Updating...75%".
        float f = 100F * ((float)pDiffResult.processed / (float)i);
        pMessageCallback.onMessage((new StringBuilder("Updating...")).append(String.valueOf(Math.round(f))).append("%").toString());
    }
}
