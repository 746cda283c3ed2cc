/*
 * Plain mutable holder for one scheme entry; every field starts as an empty string, so none is
 * null when first read.
 */
package com.ixrovo.goodfit.scheme.model;

public class SchemeData {
	public String name = "";
	public String label = "";
	public String content = "";
	public Object extra = "";
	public String description = "";
}
