/*
 * Wraps the layout_main_tabs layout in an object whose fields point at four TabButton views.
 * inflate builds the tree and passes its root to bind. bind looks up the four buttons by id in a
 * fixed order and builds the object only when all are present; otherwise it throws with the
 * resource name of the first id not found. Each field is final and set once.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;
import com.velmebex.backyard.ui.TabButton;

public final class LayoutMainTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabButton ApproveTabButton;

  @NonNull
  public final TabButton AttendanceTabButton;

  @NonNull
  public final TabButton MessageTabButton;

  @NonNull
  public final TabButton MineTabButton;

  /**
   * Private, so bind is the only way to create an instance. All four parameters are TabButton, so
   * the argument order in bind decides which field gets which button, and the compiler cannot
   * catch a swap.
   */
  private LayoutMainTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabButton ApproveTabButton, @NonNull TabButton AttendanceTabButton,
      @NonNull TabButton MessageTabButton, @NonNull TabButton MineTabButton) {
    this.rootView = rootView;
    this.ApproveTabButton = ApproveTabButton;
    this.AttendanceTabButton = AttendanceTabButton;
    this.MessageTabButton = MessageTabButton;
    this.MineTabButton = MineTabButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching happens in the next step. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_main_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainTabsBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the missing button. If
    // several are missing, only the first in this order is reported.
    missingId: {
      id = R.id.ApproveTabButton;
      TabButton ApproveTabButton = ViewBindings.findChildViewById(rootView, id);
      if (ApproveTabButton == null) {
        break missingId;
      }

      id = R.id.AttendanceTabButton;
      TabButton AttendanceTabButton = ViewBindings.findChildViewById(rootView, id);
      if (AttendanceTabButton == null) {
        break missingId;
      }

      id = R.id.MessageTabButton;
      TabButton MessageTabButton = ViewBindings.findChildViewById(rootView, id);
      if (MessageTabButton == null) {
        break missingId;
      }

      id = R.id.MineTabButton;
      TabButton MineTabButton = ViewBindings.findChildViewById(rootView, id);
      if (MineTabButton == null) {
        break missingId;
      }

      // Reached only when all four buttons were found. The root must be a ConstraintLayout or this
      // cast throws ClassCastException.
      return new LayoutMainTabsBinding((ConstraintLayout) rootView, ApproveTabButton,
          AttendanceTabButton, MessageTabButton, MineTabButton);
    }
    // Example: if MessageTabButton is missing, the message ends with the name of
    // R.id.MessageTabButton, in the form package:id/MessageTabButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
