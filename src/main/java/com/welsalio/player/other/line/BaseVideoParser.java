/*
 * Holds the state shared by video parsers: three listeners and three indices into the sources,
 * parse entries and episodes. It also holds the flag that decides whether shorter sources are
 * padded with episodes from the largest one.
 */
package com.welsalio.player.other.line;

/**
 * 该类为实现一些通用方法 提供一些公共变量
 */
public abstract class BaseVideoParser implements VideoParser {
    /**
     * Receives the final result or error. Subclasses call it without a null check, so it must be
     * set before parsing.
     */
    protected ParserStateListener onParserStateListener;
    protected OnUpdateAnalysisListener onUpdateAnalysisListener;
    protected OnUpdatePlaySourceListener onUpdatePlaySourceListener;

    /**
     * All three indices start at zero, meaning the first source, its first parse entry and the
     * first episode.
     */
    protected int playSourcesIndex = 0;
    protected int analysisIndex = 0;
    protected int setNumberIndex = 0;

    /**
     * When true, sources with fewer episodes get a padded episode list when the sources are
     * prepared.
     */
    protected boolean increment = true;

    public ParserStateListener getOnParserStateListener() {
        return onParserStateListener;
    }

    public void setIncrement(boolean increment) {
        this.increment = increment;
    }

    public void setOnParserStateListener(ParserStateListener onParserStateListener) {
        this.onParserStateListener = onParserStateListener;
    }

    public void setOnUpdateAnalysisListener(OnUpdateAnalysisListener onUpdateAnalysisListener) {
        this.onUpdateAnalysisListener = onUpdateAnalysisListener;
    }

    public void setOnUpdatePlaySourceListener(OnUpdatePlaySourceListener onUpdatePlaySourceListener) {
        this.onUpdatePlaySourceListener = onUpdatePlaySourceListener;
    }
}
