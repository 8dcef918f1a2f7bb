/*
 * Wraps the item_app_down_layout layout in an object whose fields point at a button, a
 * SimpleDraweeView and three text views. inflate builds the view tree, optionally adds it to a
 * parent, and passes the root to bind. bind finds the five children by id in a fixed order and
 * passes them to the private constructor, or throws with the resource name of the first one it
 * cannot find. The fields are final and set once.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velmebex.backyard.R;

public final class ItemAppDownLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button DownAction;

  @NonNull
  public final SimpleDraweeView DownIcon;

  @NonNull
  public final TextView DownName;

  @NonNull
  public final TextView DownSize;

  @NonNull
  public final TextView DownVersion;

  /**
   * Private, so bind is the only way to create an instance. The three TextView parameters share a
   * type, so their order has to match the call in bind.
   */
  private ItemAppDownLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button DownAction,
      @NonNull SimpleDraweeView DownIcon, @NonNull TextView DownName,
      @NonNull TextView DownSize, @NonNull TextView DownVersion) {
    this.rootView = rootView;
    this.DownAction = DownAction;
    this.DownIcon = DownIcon;
    this.DownName = DownName;
    this.DownSize = DownSize;
    this.DownVersion = DownVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppDownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params, and attaching is done separately. This is why
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.item_app_down_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppDownLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break skips the return and goes straight to the throw, with id still holding the id that
    // failed. Only the first missing view is reported.
    missingId: {
      id = R.id.DownAction;
      Button DownAction = ViewBindings.findChildViewById(rootView, id);
      if (DownAction == null) {
        break missingId;
      }

      id = R.id.DownIcon;
      // A view that has the DownIcon id but is not a SimpleDraweeView fails with
      // ClassCastException on this assignment, not with the missing-view error.
      SimpleDraweeView DownIcon = ViewBindings.findChildViewById(rootView, id);
      if (DownIcon == null) {
        break missingId;
      }

      id = R.id.DownName;
      TextView DownName = ViewBindings.findChildViewById(rootView, id);
      if (DownName == null) {
        break missingId;
      }

      id = R.id.DownSize;
      TextView DownSize = ViewBindings.findChildViewById(rootView, id);
      if (DownSize == null) {
        break missingId;
      }

      id = R.id.DownVersion;
      TextView DownVersion = ViewBindings.findChildViewById(rootView, id);
      if (DownVersion == null) {
        break missingId;
      }

      return new ItemAppDownLayoutBinding((ConstraintLayout) rootView, DownAction, DownIcon,
          DownName, DownSize, DownVersion);
    }
    // Example: if DownAction and DownIcon are found but DownName is absent, the exception message
    // ends with the name of R.id.DownName, in the form package:id/DownName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
