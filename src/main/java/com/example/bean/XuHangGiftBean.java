package com.example.bean;

/**
 * The 续航好礼 gift data kept in GameState.
 */
public class XuHangGiftBean {
}
