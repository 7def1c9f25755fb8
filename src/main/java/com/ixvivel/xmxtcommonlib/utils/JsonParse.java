package com.ixvivel.xmxtcommonlib.utils;

/**
 * JSON 与对象互转（toObject、toJson）
 */
public class JsonParse extends com.ixvivel.cloudzljc.util.JsonParse {
}
