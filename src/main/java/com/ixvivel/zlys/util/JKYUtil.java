package com.ixvivel.zlys.util;

public class JKYUtil {
}
