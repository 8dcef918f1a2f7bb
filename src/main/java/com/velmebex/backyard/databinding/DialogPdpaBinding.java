/*
 * Wraps the dialog_pdpa layout so callers reach its six child views through typed final fields
 * instead of repeated lookups. The inflate overloads inflate the layout, optionally add it to a
 * parent, and then pass the root to bind. bind looks up each child by id in a fixed order and
 * builds an instance only when every lookup succeeds. Otherwise the first failing id is reported
 * as a NullPointerException, so every instance holds non-null views.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;

public final class DialogPdpaBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView Agree;

  @NonNull
  public final CheckBox Check;

  @NonNull
  public final AppCompatTextView CheckText;

  @NonNull
  public final TextView NotAgree;

  @NonNull
  public final AppCompatTextView Privacy;

  @NonNull
  public final TextView Title;

  /**
   * Private, so instances come only from bind after all six views were found.
   */
  private DialogPdpaBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Agree,
      @NonNull CheckBox Check, @NonNull AppCompatTextView CheckText, @NonNull TextView NotAgree,
      @NonNull AppCompatTextView Privacy, @NonNull TextView Title) {
    this.rootView = rootView;
    this.Agree = Agree;
    this.Check = Check;
    this.CheckText = CheckText;
    this.NotAgree = NotAgree;
    this.Privacy = Privacy;
    this.Title = Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching; the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static DialogPdpaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdpaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, while a
    // non-null parent still supplies layout parameters; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_pdpa, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable for a root inflated elsewhere, but that root must be a ConstraintLayout or the
   * cast below throws ClassCastException.
   */
  @NonNull
  public static DialogPdpaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so when several views are absent the error names the first one:
    // with both _check and _title gone, id ends as _check.
    missingId: {
      id = R.id._agree;
      TextView Agree = ViewBindings.findChildViewById(rootView, id);
      if (Agree == null) {
        break missingId;
      }

      id = R.id._check;
      CheckBox Check = ViewBindings.findChildViewById(rootView, id);
      if (Check == null) {
        break missingId;
      }

      id = R.id._check_text;
      AppCompatTextView CheckText = ViewBindings.findChildViewById(rootView, id);
      if (CheckText == null) {
        break missingId;
      }

      id = R.id._not_agree;
      TextView NotAgree = ViewBindings.findChildViewById(rootView, id);
      if (NotAgree == null) {
        break missingId;
      }

      id = R.id.Privacy;
      AppCompatTextView Privacy = ViewBindings.findChildViewById(rootView, id);
      if (Privacy == null) {
        break missingId;
      }

      id = R.id._title;
      TextView Title = ViewBindings.findChildViewById(rootView, id);
      if (Title == null) {
        break missingId;
      }

      return new DialogPdpaBinding((ConstraintLayout) rootView, Agree, Check, CheckText, NotAgree,
          Privacy, Title);
    }
    // id still holds the failed lookup's value, and getResourceName turns it into a
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
