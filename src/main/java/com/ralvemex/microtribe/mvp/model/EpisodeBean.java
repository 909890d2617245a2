package com.ralvemex.microtribe.mvp.model;

/**
 * One cell of the episode picker: the 1-based episode number, whether it is still locked and
 * whether it is the one playing.
 */
public class EpisodeBean {
    private int index;
    private boolean isLock;
    private boolean isPlaying;

    public EpisodeBean() {
    }

    public EpisodeBean(int index, boolean isLock, boolean isPlaying) {
        this.index = index;
        this.isLock = isLock;
        this.isPlaying = isPlaying;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
