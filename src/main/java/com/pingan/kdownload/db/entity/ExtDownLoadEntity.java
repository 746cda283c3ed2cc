/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.pingan.kdownload.db.entity;

public class ExtDownLoadEntity {
}
