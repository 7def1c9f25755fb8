/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.ixvivel.cloudaqjc.adapter;

public class SafetyAssementAdapter {
}
