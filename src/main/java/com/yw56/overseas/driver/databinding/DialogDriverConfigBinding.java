/*
 * Binds the R.layout.dialog_driver_config layout, whose root is a ScrollView, to twelve typed
 * fields: four EditTexts, three LinearLayouts, two RadioButtons, a RadioGroup, a RelativeLayout
 * and a TextView. Both inflate methods end in bind, which looks the children up by id in a fixed
 * order and builds the instance only when all twelve are found. The fields are public and final,
 * so callers read and wire the views directly and cannot replace them after binding.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class DialogDriverConfigBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a ScrollView rather
   * than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etMustWorkDriver;

  @NonNull
  public final EditText etStartDate;

  @NonNull
  public final EditText etWorkDriver;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llGroupName;

  @NonNull
  public final LinearLayout llOk;

  @NonNull
  public final RadioButton rbDriverNo;

  @NonNull
  public final RadioButton rbDriverYes;

  @NonNull
  public final RadioGroup rgDriverSelect;

  @NonNull
  public final RelativeLayout rlGroupName;

  @NonNull
  public final TextView tvGroupName;

  /**
   * Private so that instances come only from bind; it stores the views as given and checks nothing
   * itself.
   */
  private DialogDriverConfigBinding(@NonNull ScrollView rootView, @NonNull EditText etEndDate,
      @NonNull EditText etMustWorkDriver, @NonNull EditText etStartDate,
      @NonNull EditText etWorkDriver, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llGroupName, @NonNull LinearLayout llOk,
      @NonNull RadioButton rbDriverNo, @NonNull RadioButton rbDriverYes,
      @NonNull RadioGroup rgDriverSelect, @NonNull RelativeLayout rlGroupName,
      @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.etEndDate = etEndDate;
    this.etMustWorkDriver = etMustWorkDriver;
    this.etStartDate = etStartDate;
    this.etWorkDriver = etWorkDriver;
    this.llCancel = llCancel;
    this.llGroupName = llGroupName;
    this.llOk = llOk;
    this.rbDriverNo = rbDriverNo;
    this.rbDriverYes = rbDriverYes;
    this.rgDriverSelect = rgDriverSelect;
    this.rlGroupName = rlGroupName;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDriverConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent, so the returned root is detached and gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDriverConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs; the parent is still passed so it can supply layout parameters, and a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_driver_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDriverConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first, so when one fails and breaks out of this block, id still names
    // the view that was not found; for example, if et_start_date is absent, the two EditTexts
    // checked before it were found and the message names et_start_date.
    missingId: {
      id = R.id.et_end_date;
      EditText etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.et_must_work_driver;
      EditText etMustWorkDriver = ViewBindings.findChildViewById(rootView, id);
      if (etMustWorkDriver == null) {
        break missingId;
      }

      id = R.id.et_start_date;
      EditText etStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStartDate == null) {
        break missingId;
      }

      id = R.id.et_work_driver;
      EditText etWorkDriver = ViewBindings.findChildViewById(rootView, id);
      if (etWorkDriver == null) {
        break missingId;
      }

      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_group_name;
      LinearLayout llGroupName = ViewBindings.findChildViewById(rootView, id);
      if (llGroupName == null) {
        break missingId;
      }

      id = R.id.ll_ok;
      LinearLayout llOk = ViewBindings.findChildViewById(rootView, id);
      if (llOk == null) {
        break missingId;
      }

      id = R.id.rb_driver_no;
      RadioButton rbDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverNo == null) {
        break missingId;
      }

      id = R.id.rb_driver_yes;
      RadioButton rbDriverYes = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverYes == null) {
        break missingId;
      }

      id = R.id.rg_driver_select;
      RadioGroup rgDriverSelect = ViewBindings.findChildViewById(rootView, id);
      if (rgDriverSelect == null) {
        break missingId;
      }

      id = R.id.rl_group_name;
      RelativeLayout rlGroupName = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; the cast throws ClassCastException
      // if the layout root is not a ScrollView.
      return new DialogDriverConfigBinding((ScrollView) rootView, etEndDate, etMustWorkDriver,
          etStartDate, etWorkDriver, llCancel, llGroupName, llOk, rbDriverNo, rbDriverYes,
          rgDriverSelect, rlGroupName, tvGroupName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
