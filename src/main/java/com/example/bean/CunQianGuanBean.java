package com.example.bean;

/**
 * Answer of cunQianGuan (存钱罐, the piggy bank).
 */
public class CunQianGuanBean {
}
