/*
 * Runnable that sets the buffering dialog's message to the given percentage, formatted with the
 * activity's timeFormat; it reaches both through the owning buffer listener's preparedListener.
 */
package com.cyvotia.app284982.activity;

final class BufferingMessageRunnable implements Runnable {
    private VideoBufferListener owner;
    private float value;

    BufferingMessageRunnable(VideoBufferListener bufferListener, float value) {
        owner = bufferListener;
        this.value = value;
    }

    @Override
    public final void run() {
        owner.preparedListener.dialog.setMessage("Buffering... " + owner.preparedListener.activity.timeFormat.format(value) + "%");
    }

}
