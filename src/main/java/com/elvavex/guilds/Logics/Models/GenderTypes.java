/*
 * Holds the two gender strings as public static fields.
 */
package com.elvavex.guilds.Logics.Models;

public class GenderTypes {

    public static String MALE = "مرد";
    public static String FEMALE = "زن";
}
