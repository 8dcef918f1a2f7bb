/*
 * Adds nothing to BaseFragment; ExpressFragment extends this empty abstract layer.
 */
package com.velmebex.core.fragment;

public abstract class PermissionCheckerFragment extends BaseFragment {

}
