package com.ralvovo.model;

/**
 * One row of a two-line list: a first (title) and a second (detail) text.
 */
public class TwoRowItem {
    private final String firstText;
    private final String secondText;

    public TwoRowItem(String firstText, String secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
    }
}
