/*
 * Wraps the fragment_scan_result_layout layout in an object whose final fields point at its image
 * view, title bar and three text views. Both inflate methods build the view tree from that layout
 * and pass its root to bind. bind looks up each required child by id and hands them to the private
 * constructor. The object keeps no other state, and each field is set once in the constructor.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;
import com.velmebex.widget.titlebar.TitleBar;

public final class FragmentScanResultLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView IvLoginStatus;

  @NonNull
  public final TitleBar TitleScanResult;

  @NonNull
  public final TextView TvCancelLogin;

  @NonNull
  public final TextView TvLoginStatus;

  @NonNull
  public final TextView TvScanLogin;

  /**
   * Private, so bind is the only way to create an instance, and every reference it receives has
   * already been found.
   */
  private FragmentScanResultLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView IvLoginStatus, @NonNull TitleBar TitleScanResult,
      @NonNull TextView TvCancelLogin, @NonNull TextView TvLoginStatus,
      @NonNull TextView TvScanLogin) {
    this.rootView = rootView;
    this.IvLoginStatus = IvLoginStatus;
    this.TitleScanResult = TitleScanResult;
    this.TvCancelLogin = TvCancelLogin;
    this.TvLoginStatus = TvLoginStatus;
    this.TvScanLogin = TvScanLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere, so the caller has to add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it, and attaching is
    // done separately below. This means that when attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scan_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanResultLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each id is stored before its lookup, and breaking out skips the return, so the throw below
    // is reached only when a view is missing. If several views are missing, only the first in this
    // order is reported.
    missingId: {
      id = R.id.IvLoginStatus;
      ImageView IvLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (IvLoginStatus == null) {
        break missingId;
      }

      id = R.id.TitleScanResult;
      TitleBar TitleScanResult = ViewBindings.findChildViewById(rootView, id);
      if (TitleScanResult == null) {
        break missingId;
      }

      id = R.id.TvCancelLogin;
      TextView TvCancelLogin = ViewBindings.findChildViewById(rootView, id);
      if (TvCancelLogin == null) {
        break missingId;
      }

      id = R.id.TvLoginStatus;
      TextView TvLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (TvLoginStatus == null) {
        break missingId;
      }

      id = R.id.TvScanLogin;
      TextView TvScanLogin = ViewBindings.findChildViewById(rootView, id);
      if (TvScanLogin == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root fails here
      // with ClassCastException.
      return new FragmentScanResultLayoutBinding((ConstraintLayout) rootView, IvLoginStatus,
          TitleScanResult, TvCancelLogin, TvLoginStatus, TvScanLogin);
    }
    // Example: if IvLoginStatus and TitleScanResult are found but TvCancelLogin is not, id holds
    // R.id.TvCancelLogin and the message ends with its resource name in the form
    // package:id/TvCancelLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
