/*
 * Lists the app or module variant currently running.
 */
package com.ixvivel.xmxtcommonlib.utils;

/**
 * 当前运行的应用（项目协同或各独立模块）
 */
public enum VerEnum {
	MobileXMXT, MobileAQJC, MobileZLJC, MobileZLYS, MobileWZYS, MobileJZQY, MobileJLPZ, MobileFHYS
}
