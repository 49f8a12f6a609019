/*
 * Minimal identity of a place; SiteModel implements it through its id and type fields.
 */
package com.elvavex.guilds.Logics;

/**
 * A place known by its id and object type ("Site", "Event" or "Deal").
 */
public interface BasePlaceInterface {
    int getId();

    String getObjectType();
}
