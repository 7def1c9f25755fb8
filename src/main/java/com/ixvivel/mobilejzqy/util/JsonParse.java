package com.ixvivel.mobilejzqy.util;

/**
 * The project's JSON helper (toObject) under this module's name.
 */
public class JsonParse extends com.ixvivel.cloudzljc.util.JsonParse {
}
