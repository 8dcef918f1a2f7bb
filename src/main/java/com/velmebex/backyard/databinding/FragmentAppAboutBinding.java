/*
 * Gives typed access to five child views of the fragment_app_about layout, with the
 * ConstraintLayout root returned by getRoot. inflate inflates the layout and optionally adds it to
 * a parent, then defers to bind. bind resolves each child by id and builds the instance only if
 * none is missing. Ids come from two R classes, so the layout mixes views declared in this module
 * with views named in com.velmebex.biz.R.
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

public final class FragmentAppAboutBinding implements ViewBinding {
  /**
   * Root view, kept for getRoot; bind casts the incoming view to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Privacy;

  @NonNull
  public final TextView Version;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so only bind creates instances, after every lookup has returned non-null.
   */
  private FragmentAppAboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Privacy,
      @NonNull TextView Version, @NonNull ImageView imageView2, @NonNull TextView textView3,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.Privacy = Privacy;
    this.Version = Version;
    this.imageView2 = imageView2;
    this.textView3 = textView3;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here so the returned view is the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_app_about, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given root must be a ConstraintLayout, or construction fails with ClassCastException.
   */
  @NonNull
  public static FragmentAppAboutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Order decides which id is reported: if imageView2 and titleBar are both absent, the message
    // names imageView2.
    missingId: {
      id = R.id.Privacy;
      TextView Privacy = ViewBindings.findChildViewById(rootView, id);
      if (Privacy == null) {
        break missingId;
      }

      id = R.id._version;
      TextView Version = ViewBindings.findChildViewById(rootView, id);
      if (Version == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // This id and titleBar's come from com.velmebex.biz.R rather than this module's R, so
      // renaming them happens there.
      id = com.velmebex.biz.R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = com.velmebex.biz.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentAppAboutBinding((ConstraintLayout) rootView, Privacy, Version, imageView2,
          textView3, titleBar);
    }
    // Converts the last id tried into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
