/*
 * Wraps the item_fragment_mine layout in an object whose fields point at an ImageView, a
 * SimpleDraweeView, an AppCompatTextView and a TextView. inflate builds the tree from the layout
 * and passes the root to bind. bind looks up the four children in order and builds the object only
 * when all exist, otherwise it throws and names the first missing id. Nothing is stored besides
 * these final references and the root.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velmebex.backyard.R;

public final class ItemFragmentMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconJumpH5;

  @NonNull
  public final SimpleDraweeView vItemFragmentMineIcon;

  @NonNull
  public final AppCompatTextView vItemFragmentMineTv;

  @NonNull
  public final TextView vItemFragmentMineTvNum;

  /**
   * Private, so instances come only from bind, and each argument is already non-null when it
   * arrives.
   */
  private ItemFragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconJumpH5, @NonNull SimpleDraweeView vItemFragmentMineIcon,
      @NonNull AppCompatTextView vItemFragmentMineTv, @NonNull TextView vItemFragmentMineTvNum) {
    this.rootView = rootView;
    this.iconJumpH5 = iconJumpH5;
    this.vItemFragmentMineIcon = vItemFragmentMineIcon;
    this.vItemFragmentMineTv = vItemFragmentMineTv;
    this.vItemFragmentMineTvNum = vItemFragmentMineTvNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here instead of by the inflater, so bind always receives the layout's own
    // root. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentMineBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found. The
    // lookups run in the order iconJumpH5, icon, text, number.
    missingId: {
      id = R.id.iconJumpH5;
      ImageView iconJumpH5 = ViewBindings.findChildViewById(rootView, id);
      if (iconJumpH5 == null) {
        break missingId;
      }

      id = R.id.vItemFragmentMineIcon;
      SimpleDraweeView vItemFragmentMineIcon = ViewBindings.findChildViewById(rootView, id);
      if (vItemFragmentMineIcon == null) {
        break missingId;
      }

      id = R.id.vItemFragmentMineTv;
      // The declared type is AppCompatTextView, so a view with this id that is a plain TextView,
      // and not that subclass, fails here with ClassCastException.
      AppCompatTextView vItemFragmentMineTv = ViewBindings.findChildViewById(rootView, id);
      if (vItemFragmentMineTv == null) {
        break missingId;
      }

      id = R.id.vItemFragmentMineTvNum;
      TextView vItemFragmentMineTvNum = ViewBindings.findChildViewById(rootView, id);
      if (vItemFragmentMineTvNum == null) {
        break missingId;
      }

      // Reached only when all four views exist. The root must be a ConstraintLayout or this cast
      // throws.
      return new ItemFragmentMineBinding((ConstraintLayout) rootView, iconJumpH5,
          vItemFragmentMineIcon, vItemFragmentMineTv, vItemFragmentMineTvNum);
    }
    // Example: if only vItemFragmentMineTvNum is missing, id holds R.id.vItemFragmentMineTvNum and
    // the message ends with that name, in the form package:id/vItemFragmentMineTvNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
