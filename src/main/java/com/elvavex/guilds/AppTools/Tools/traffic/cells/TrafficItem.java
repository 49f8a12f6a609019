/*
 * Mutable holder for the title of one traffic cell, which the constructor sets.
 */
package com.elvavex.guilds.AppTools.Tools.traffic.cells;

/**
 * One traffic cell.
 */
public class TrafficItem {

    public String title;

    public TrafficItem(String title) {
        this.title = title;
    }
}
