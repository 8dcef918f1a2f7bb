/*
 * Wraps the fragment_user_info layout in an object whose thirteen final fields point at its tab
 * views, text views, image view and title bar. inflate builds the view tree from the layout,
 * optionally adds it to a parent, and passes the root to bind. bind checks each required child in
 * a fixed order and builds the object only when all of them exist; otherwise it throws and names
 * the first missing id. The fields never change after construction, so they stay valid as long as
 * the inflated view tree does.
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
import com.velmebex.widget.tabview.TabView;
import com.velmebex.widget.titlebar.TitleBar;

public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabView CriminalRecord;

  @NonNull
  public final TextView CriminalState;

  @NonNull
  public final TabView UserInfo;

  @NonNull
  public final TabView basicInfo;

  @NonNull
  public final ImageView iconJumpH5;

  @NonNull
  public final TabView netContract;

  @NonNull
  public final TabView tbLetter;

  @NonNull
  public final TabView tbTp3;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvBaseUnreadNum;

  @NonNull
  public final TextView tvLetterNum;

  @NonNull
  public final TextView tvTp3Num;

  @NonNull
  public final TabView wageInfo;

  /**
   * Private, so instances come only from bind. The argument order must match the call at the end
   * of bind, because several parameters share a type (seven TabView, four TextView) and a swap
   * would still compile.
   */
  private FragmentUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabView CriminalRecord, @NonNull TextView CriminalState, @NonNull TabView UserInfo,
      @NonNull TabView basicInfo, @NonNull ImageView iconJumpH5, @NonNull TabView netContract,
      @NonNull TabView tbLetter, @NonNull TabView tbTp3, @NonNull TitleBar titleBar,
      @NonNull TextView tvBaseUnreadNum, @NonNull TextView tvLetterNum,
      @NonNull TextView tvTp3Num, @NonNull TabView wageInfo) {
    this.rootView = rootView;
    this.CriminalRecord = CriminalRecord;
    this.CriminalState = CriminalState;
    this.UserInfo = UserInfo;
    this.basicInfo = basicInfo;
    this.iconJumpH5 = iconJumpH5;
    this.netContract = netContract;
    this.tbLetter = tbLetter;
    this.tbTp3 = tbTp3;
    this.titleBar = titleBar;
    this.tvBaseUnreadNum = tvBaseUnreadNum;
    this.tvLetterNum = tvLetterNum;
    this.tvTp3Num = tvTp3Num;
    this.wageInfo = wageInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the root returned is always the layout's
    // own root, which is what bind needs. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each id is assigned before its lookup, so after a break it names the view that was not
    // found. Falling out of this block always leads to the throw.
    missingId: {
      id = R.id.CriminalRecord;
      // The result of findChildViewById is assigned to the declared type, so a view that has this
      // id but is not a TabView causes a ClassCastException here instead of the missing-view
      // error.
      TabView CriminalRecord = ViewBindings.findChildViewById(rootView, id);
      if (CriminalRecord == null) {
        break missingId;
      }

      id = R.id.CriminalState;
      TextView CriminalState = ViewBindings.findChildViewById(rootView, id);
      if (CriminalState == null) {
        break missingId;
      }

      id = R.id.UserInfo;
      TabView UserInfo = ViewBindings.findChildViewById(rootView, id);
      if (UserInfo == null) {
        break missingId;
      }

      id = R.id.basicInfo;
      TabView basicInfo = ViewBindings.findChildViewById(rootView, id);
      if (basicInfo == null) {
        break missingId;
      }

      id = R.id.iconJumpH5;
      ImageView iconJumpH5 = ViewBindings.findChildViewById(rootView, id);
      if (iconJumpH5 == null) {
        break missingId;
      }

      id = R.id.netContract;
      TabView netContract = ViewBindings.findChildViewById(rootView, id);
      if (netContract == null) {
        break missingId;
      }

      id = R.id.tbLetter;
      TabView tbLetter = ViewBindings.findChildViewById(rootView, id);
      if (tbLetter == null) {
        break missingId;
      }

      id = R.id.tbTp3;
      TabView tbTp3 = ViewBindings.findChildViewById(rootView, id);
      if (tbTp3 == null) {
        break missingId;
      }

      // Unlike the other ids, this one comes from com.velmebex.biz.R and not from this package's
      // R. The layout's title bar must use that id, or this lookup fails.
      id = com.velmebex.biz.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvBaseUnreadNum;
      TextView tvBaseUnreadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseUnreadNum == null) {
        break missingId;
      }

      id = R.id.tvLetterNum;
      TextView tvLetterNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLetterNum == null) {
        break missingId;
      }

      id = R.id.tvTp3Num;
      TextView tvTp3Num = ViewBindings.findChildViewById(rootView, id);
      if (tvTp3Num == null) {
        break missingId;
      }

      id = R.id.wageInfo;
      TabView wageInfo = ViewBindings.findChildViewById(rootView, id);
      if (wageInfo == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The root cast requires the layout's root
      // to be a ConstraintLayout.
      return new FragmentUserInfoBinding((ConstraintLayout) rootView, CriminalRecord,
          CriminalState, UserInfo, basicInfo, iconJumpH5, netContract, tbLetter, tbTp3, titleBar,
          tvBaseUnreadNum, tvLetterNum, tvTp3Num, wageInfo);
    }
    // Example: if everything up to tbTp3 is found but the title bar is not, id is the biz titleBar
    // id, and the message names it in the form package:id/titleBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
