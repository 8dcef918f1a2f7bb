/*
 * Holds typed references to the six child views of the fragment_login layout, so callers avoid
 * findViewById and casts. inflate inflates the layout, adds it to a parent only when asked, then
 * calls bind. bind finds each child by id in a fixed order and builds the instance only if every
 * view exists. A missing view stops binding with a NullPointerException that names its id. The
 * instance therefore never carries a null view.
 */
package com.velmebex.backyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmebex.backyard.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Root of the layout, exposed through getRoot and cast from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox LoginAgreementCheck;

  @NonNull
  public final TextView PrivacyAgreement;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button login;

  /**
   * Filled from the id user_name; field and id are spelled differently, so search the layout by
   * the id.
   */
  @NonNull
  public final EditText userName;

  @NonNull
  public final EditText userPass;

  /**
   * Private, so bind is the only source of instances and every argument is already checked for
   * null.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox LoginAgreementCheck, @NonNull TextView PrivacyAgreement,
      @NonNull ImageView imageView, @NonNull Button login, @NonNull EditText userName,
      @NonNull EditText userPass) {
    this.rootView = rootView;
    this.LoginAgreementCheck = LoginAgreementCheck;
    this.PrivacyAgreement = PrivacyAgreement;
    this.imageView = imageView;
    this.login = login;
    this.userName = userName;
    this.userPass = userPass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root is returned; the parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, but it must be a ConstraintLayout or construction throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups run top to bottom: if PrivacyAgreement and user_pass are both absent, the error
    // names PrivacyAgreement.
    missingId: {
      id = R.id.LoginAgreementCheck;
      CheckBox LoginAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (LoginAgreementCheck == null) {
        break missingId;
      }

      id = R.id.PrivacyAgreement;
      TextView PrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (PrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      // Both edit fields use snake_case ids, user_name and user_pass, unlike the camelCase ids
      // above.
      id = R.id.user_name;
      EditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_pass;
      EditText userPass = ViewBindings.findChildViewById(rootView, id);
      if (userPass == null) {
        break missingId;
      }

      // Reached only after all six views were found.
      return new FragmentLoginBinding((ConstraintLayout) rootView, LoginAgreementCheck,
          PrivacyAgreement, imageView, login, userName, userPass);
    }
    // id is the last id assigned, so the message names the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
