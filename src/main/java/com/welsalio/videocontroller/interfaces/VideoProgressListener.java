package com.welsalio.videocontroller.interfaces;

/**
 * Hears the player's progress and the user's play, pause and seek actions on the control bar.
 */
public interface VideoProgressListener {
    void progress(int duration, int position);

    void clickProgressBar(long position);

    void pause();

    void play();

    void slideEnd(long position);
}
