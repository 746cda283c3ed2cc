/*
 * The class body is empty: no fields, methods or constructors are declared.
 */
package com.pingan.papd.medical.mainpage.mpe;

public class MPEventCode {
}
