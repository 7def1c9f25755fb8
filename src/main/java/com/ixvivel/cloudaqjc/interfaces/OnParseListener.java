/*
 * Callback that a parser calls with its result object when parsing ends.
 */
package com.ixvivel.cloudaqjc.interfaces;

public interface OnParseListener {
    public void endParse(Object message);
}
