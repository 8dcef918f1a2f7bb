/*
 * Binds the outside_dial_wraning layout to typed fields. inflate builds the view tree without
 * attaching it, adds it to a parent only if asked, and then hands it to bind. bind looks up the
 * three required children by ID and wraps them together with the root. If the layout lacks any of
 * them, bind throws at once, so a binding is never left half filled.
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

public final class OutsideDialWraningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView knowed;

  @NonNull
  public final ImageView line;

  @NonNull
  public final TextView tipView;

  private OutsideDialWraningBinding(@NonNull ConstraintLayout rootView, @NonNull TextView knowed,
      @NonNull ImageView line, @NonNull TextView tipView) {
    this.rootView = rootView;
    this.knowed = knowed;
    this.line = line;
    this.tipView = tipView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutsideDialWraningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutsideDialWraningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than the parent, so bind
    // searches the layout's own ConstraintLayout; attaching is done separately below.
    View root = inflater.inflate(R.layout.outside_dial_wraning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutsideDialWraningBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last ID tried, so after a break the exception names the first child that was
    // not found.
    missingId:
    {
      id = R.id.knowed;
      TextView knowed = ViewBindings.findChildViewById(rootView, id);
      if (knowed == null) {
        break missingId;
      }

      id = R.id.line;
      ImageView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tipView;
      TextView tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type fails this cast with a
      // ClassCastException.
      return new OutsideDialWraningBinding((ConstraintLayout) rootView, knowed, line, tipView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
