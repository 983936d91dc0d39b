package com.example.bean;

/**
 * Answer of getJpWheelInfo (JP大转盘).
 */
public class JpWheelBean {
}
