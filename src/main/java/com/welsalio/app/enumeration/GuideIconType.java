package com.welsalio.app.enumeration;

/**
 * Shape of the highlight around a guide's target.
 */
public enum GuideIconType {
    GARDEN, SQUARE, ELLIPSE
}
