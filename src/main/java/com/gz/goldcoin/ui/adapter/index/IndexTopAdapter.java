package com.gz.goldcoin.ui.adapter.index;

/**
 * 首页顶部入口的适配器。大厅只声明了这个类型的字段，没有用到它。
 */
public class IndexTopAdapter {
}
