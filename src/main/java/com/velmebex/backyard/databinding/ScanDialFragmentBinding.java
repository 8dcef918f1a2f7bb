/*
 * Binds the scan_dial_fragment layout to typed fields for eight child views, among them a title
 * bar, a dial keyboard, a number input, several text views, a frame and a scanner view. inflate
 * creates the tree without attaching it and adds it to a parent only on request. bind then
 * resolves each child by ID in a fixed order. It builds the binding only once every child is
 * found; otherwise it throws with the missing ID's resource name.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;
import com.velmebex.widget.input.DialKeyboardView;
import com.velmebex.widget.input.MenueEditText;
import com.velmebex.widget.titlebar.TitleBar;

public final class ScanDialFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView HandoverTips;

  @NonNull
  public final TextView dialErrorTips;

  @NonNull
  public final DialKeyboardView dialKeyboardView;

  @NonNull
  public final MenueEditText dialNumber;

  @NonNull
  public final TextView dialTip;

  @NonNull
  public final FrameLayout flScan;

  /**
   * Declared as a plain View, so a view of any type carrying the scanner ID satisfies the lookup.
   */
  @NonNull
  public final View scanner;

  @NonNull
  public final TitleBar titleBar;

  private ScanDialFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView HandoverTips, @NonNull TextView dialErrorTips,
      @NonNull DialKeyboardView dialKeyboardView, @NonNull MenueEditText dialNumber,
      @NonNull TextView dialTip, @NonNull FrameLayout flScan, @NonNull View scanner,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.HandoverTips = HandoverTips;
    this.dialErrorTips = dialErrorTips;
    this.dialKeyboardView = dialKeyboardView;
    this.dialNumber = dialNumber;
    this.dialTip = dialTip;
    this.flScan = flScan;
    this.scanner = scanner;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanDialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanDialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; with true, LayoutInflater would
    // return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.scan_dial_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanDialFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order and stop at the first null. If both dial_tip and flScan are
    // absent, only dial_tip is reported, because id still holds its value at the break.
    missingId:
    {
      id = R.id._handover_tips;
      TextView HandoverTips = ViewBindings.findChildViewById(rootView, id);
      if (HandoverTips == null) {
        break missingId;
      }

      id = R.id.dial_error_tips;
      TextView dialErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (dialErrorTips == null) {
        break missingId;
      }

      id = R.id.dialKeyboardView;
      DialKeyboardView dialKeyboardView = ViewBindings.findChildViewById(rootView, id);
      if (dialKeyboardView == null) {
        break missingId;
      }

      id = R.id.dialNumber;
      MenueEditText dialNumber = ViewBindings.findChildViewById(rootView, id);
      if (dialNumber == null) {
        break missingId;
      }

      id = R.id.dial_tip;
      TextView dialTip = ViewBindings.findChildViewById(rootView, id);
      if (dialTip == null) {
        break missingId;
      }

      id = R.id.flScan;
      FrameLayout flScan = ViewBindings.findChildViewById(rootView, id);
      if (flScan == null) {
        break missingId;
      }

      id = R.id.scanner;
      View scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      // The title bar's ID comes from the com.velmebex.biz R class rather than this module's, so
      // the layout must carry that exact ID for this lookup to succeed.
      id = com.velmebex.biz.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ScanDialFragmentBinding((ConstraintLayout) rootView, HandoverTips, dialErrorTips,
          dialKeyboardView, dialNumber, dialTip, flScan, scanner, titleBar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
