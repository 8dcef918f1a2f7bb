/*
 * Binds the fragment_app_down_layout layout to two typed fields, DownTitle and RecyclerDown,
 * beneath a ConstraintLayout root. The inflate overloads inflate the layout, attach it to a parent
 * only on request, and pass the root to bind. bind finds both children by id and throws a
 * NullPointerException naming the first missing id instead of returning a partial instance.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;
import com.velmebex.widget.titlebar.TitleBar;

public final class FragmentAppDownLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar DownTitle;

  @NonNull
  public final RecyclerView RecyclerDown;

  private FragmentAppDownLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBar DownTitle, @NonNull RecyclerView RecyclerDown) {
    this.rootView = rootView;
    this.DownTitle = DownTitle;
    this.RecyclerDown = RecyclerDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppDownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attach stays false so root is the layout
    // itself.
    View root = inflater.inflate(R.layout.fragment_app_down_layout, parent, false);
    // A null parent with attachToParent true fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root to be a ConstraintLayout, because of the cast when the instance is built.
   */
  @NonNull
  public static FragmentAppDownLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The title id comes from com.velmebex.biz.R, while RecyclerDown's comes from this module's
      // R.
      id = com.velmebex.biz.R.id._down_title;
      TitleBar DownTitle = ViewBindings.findChildViewById(rootView, id);
      if (DownTitle == null) {
        break missingId;
      }

      id = R.id.RecyclerDown;
      RecyclerView RecyclerDown = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerDown == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views.
      return new FragmentAppDownLayoutBinding((ConstraintLayout) rootView, DownTitle, RecyclerDown);
    }
    // id is still the id that failed, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
