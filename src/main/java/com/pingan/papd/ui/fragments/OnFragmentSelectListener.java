/*
 * Empty marker interface that BaseFragment implements, declaring no methods.
 */
package com.pingan.papd.ui.fragments;

public interface OnFragmentSelectListener {
}
