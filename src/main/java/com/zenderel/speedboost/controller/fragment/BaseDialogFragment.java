/*
 * Empty abstract DialogFragment base that the listener-aware dialogs extend.
 */
package com.zenderel.speedboost.controller.fragment;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

}
