package com.ixvivel.mobilejzqy.util;

/**
 * Values shared between the module's screens while one record is edited.
 */
public class JzqyValue {

    /** The unit project chosen in CheckPartActivity_new; linked items are filed under it. */
    public static String selectMonomerId;
}
