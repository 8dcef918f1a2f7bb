/*
 * Binds the fragment_scan_login_layout layout to two typed fields, a TitleBar and a FrameLayout
 * named rim. inflate inflates the layout, attaches it to a parent only on request, then defers to
 * bind. bind resolves both children by id and either builds the instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;
import com.velmebex.widget.titlebar.TitleBar;

public final class FragmentScanLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar TitleScan;

  /**
   * FrameLayout found by id rim.
   */
  @NonNull
  public final FrameLayout rim;

  private FragmentScanLoginLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBar TitleScan, @NonNull FrameLayout rim) {
    this.rootView = rootView;
    this.TitleScan = TitleScan;
    this.rim = rim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root; the parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_scan_login_layout, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given root must be a ConstraintLayout because of the cast when the instance is built.
   */
  @NonNull
  public static FragmentScanLoginLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // TitleScan is checked first, so if both views are absent the message names TitleScan.
    missingId: {
      id = R.id.TitleScan;
      TitleBar TitleScan = ViewBindings.findChildViewById(rootView, id);
      if (TitleScan == null) {
        break missingId;
      }

      id = R.id.rim;
      FrameLayout rim = ViewBindings.findChildViewById(rootView, id);
      if (rim == null) {
        break missingId;
      }

      // Reached only when both views were found.
      return new FragmentScanLoginLayoutBinding((ConstraintLayout) rootView, TitleScan, rim);
    }
    // id still holds the failed lookup, so its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
