/*
 * Binds the fragment_password layout to three typed views: a Keyboard, a PayEditText and a
 * TitleBar under a ConstraintLayout root. inflate inflates the layout, adds it to a parent only on
 * request, and passes the root to bind. bind checks each child by id and constructs the instance
 * only when all three exist. Otherwise it throws a NullPointerException naming the missing id.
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
import com.velmebex.backyard.attendance.widget.Keyboard;
import com.velmebex.backyard.attendance.widget.PayEditText;
import com.velmebex.widget.titlebar.TitleBar;

public final class FragmentPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Keyboard keyboard;

  @NonNull
  public final PayEditText payedittext;

  @NonNull
  public final TitleBar titleBar;

  private FragmentPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Keyboard keyboard,
      @NonNull PayEditText payedittext, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.payedittext = payedittext;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned root as the layout itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    // A true attachToParent with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a ConstraintLayout, or the cast at construction fails.
   */
  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // keyboard and payedittext are widget classes from this app's attendance.widget package,
      // looked up with this module's R.
      id = R.id.keyboard;
      Keyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.payedittext;
      PayEditText payedittext = ViewBindings.findChildViewById(rootView, id);
      if (payedittext == null) {
        break missingId;
      }

      // The title bar id comes from com.velmebex.biz.R, not this module's R.
      id = com.velmebex.biz.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Only reached when none of the three lookups returned null.
      return new FragmentPasswordBinding((ConstraintLayout) rootView, keyboard, payedittext,
          titleBar);
    }
    // Turns the id that failed into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
