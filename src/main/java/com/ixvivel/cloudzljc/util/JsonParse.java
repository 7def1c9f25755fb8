package com.ixvivel.cloudzljc.util;

/**
 * JSON 与对象互转: the code stands in xmxtcommonlib, shared by every module.
 */
public class JsonParse extends com.ixvivel.xmxtcommonlib.utils.JsonParse {
}
