package com.example.bean;

/**
 * data of answers that carry nothing but their info (collect / uncollect a machine).
 */
public class EmptyBean {
}
