package com.pelnenix.bearing.game.model;

/**
 * An achievement the player has just earned, as the toast and snackbar show it.
 */
public class Achievement {

    private String title;
    private String tip;
    private int points;
    private long displayTime;

    /**
     * @param displayTime How long it stays on screen, in ms
     */
    public Achievement(String title, String tip, int points, long displayTime) {
        this.title = title;
        this.tip = tip;
        this.points = points;
        this.displayTime = displayTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getDisplayPoints() {
        return String.valueOf(points);
    }

    public long getDisplayTime() {
        return displayTime;
    }
}
