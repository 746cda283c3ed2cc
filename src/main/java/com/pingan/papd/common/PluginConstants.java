package com.pingan.papd.common;

/**
 * 插件常量类
 */
public class PluginConstants {
}
