/*
 * Wraps the notify_enable_dialog_layout layout in an object whose fields point at three image
 * views, a button and a text view. inflate builds the tree, optionally adds it to a parent, and
 * passes the root to bind. bind finds the five children by id in a fixed order and builds the
 * object only when all exist, otherwise it throws and names the first missing id. The fields are
 * final and set once in the private constructor.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;

public final class NotifyEnableDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogBack;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final Button enableNotify;

  @NonNull
  public final ImageView notifyEnableImg;

  @NonNull
  public final TextView notifyEnableTip;

  /**
   * Private, so bind is the only way to create an instance. The three ImageView parameters share a
   * type, so their order must match the call in bind.
   */
  private NotifyEnableDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogBack, @NonNull ImageView dialogClose, @NonNull Button enableNotify,
      @NonNull ImageView notifyEnableImg, @NonNull TextView notifyEnableTip) {
    this.rootView = rootView;
    this.dialogBack = dialogBack;
    this.dialogClose = dialogClose;
    this.enableNotify = enableNotify;
    this.notifyEnableImg = notifyEnableImg;
    this.notifyEnableTip = notifyEnableTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyEnableDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyEnableDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, and attaching happens below. attachToParent true with
    // a null parent therefore fails in addView.
    View root = inflater.inflate(R.layout.notify_enable_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyEnableDialogLayoutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed. Only the
    // first missing view in this order is reported.
    missingId: {
      id = R.id.dialogBack;
      ImageView dialogBack = ViewBindings.findChildViewById(rootView, id);
      if (dialogBack == null) {
        break missingId;
      }

      id = R.id.dialogClose;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.enableNotify;
      // A view with the enableNotify id that is not a Button fails here with ClassCastException,
      // not with the missing-view error.
      Button enableNotify = ViewBindings.findChildViewById(rootView, id);
      if (enableNotify == null) {
        break missingId;
      }

      id = R.id.notifyEnableImg;
      ImageView notifyEnableImg = ViewBindings.findChildViewById(rootView, id);
      if (notifyEnableImg == null) {
        break missingId;
      }

      id = R.id.notifyEnableTip;
      TextView notifyEnableTip = ViewBindings.findChildViewById(rootView, id);
      if (notifyEnableTip == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root must be a ConstraintLayout or this
      // cast throws.
      return new NotifyEnableDialogLayoutBinding((ConstraintLayout) rootView, dialogBack,
          dialogClose, enableNotify, notifyEnableImg, notifyEnableTip);
    }
    // Example: if dialogBack and dialogClose are found but enableNotify is absent, the message
    // ends with the name of R.id.enableNotify, in the form package:id/enableNotify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
