package com.cyvotia.app284982.cache2;

/**
 * A status read before any setStatus call is in the failure category, so an unset holder never
 * counts as a success.
 */
public abstract class BaseStatusHolder implements StatusHolder {
    // failure category until a status is set
    private int status = 268435456;

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }
}
