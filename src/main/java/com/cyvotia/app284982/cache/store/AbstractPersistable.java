/*
 * Adds nothing to MapSerializable; FilePersistable builds its file persistence on it.
 */
package com.cyvotia.app284982.cache.store;

public abstract class AbstractPersistable implements MapSerializable {

}
