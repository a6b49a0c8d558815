/*
 * Dialog fragment base that holds a typed listener. It stores the listener's kind in its arguments
 * and, for a fragment, in the target fragment, so that onAttach can find the listener again after
 * the fragment is recreated.
 */
package com.zenderel.speedboost.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ListenerFragment<Interface> extends BaseDialogFragment {

    private enum ListenerType{ACTIVITY, FRAGMENT, OTHER}
    private Interface listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Object l = activity;
        // Arguments must be non-null here. If setListener was never called, the type is null,
        // which is not ACTIVITY, so the method returns and the listener keeps its current value.
        ListenerType listenerType = (ListenerType) getArguments().getSerializable("listenerType");

        // Only activity and fragment listeners are restored; others keep the current value
        if (listenerType == ListenerType.FRAGMENT) {
            l = getTargetFragment();
        } else if (listenerType != ListenerType.ACTIVITY) {
            return;
        }

        // This cast is unchecked. If the activity or target fragment does not implement the
        // listener type, the mismatch only shows up when a listener method is called.
        listener = (Interface)l;

    }

    public void setListener(Interface listener){
        this.listener = listener;

        ListenerType type = null;

        Fragment target = null;

        if(listener == null){
            target = null;
        }else{
            if(listener instanceof Activity){
                type = ListenerType.ACTIVITY;

            }else if(listener instanceof Fragment){
                type = ListenerType.FRAGMENT;
                target = (Fragment) listener;
            }else{
                type = ListenerType.OTHER;

            }
        }

        // Storing the fragment listener as the target lets the FragmentManager restore that link
        // when the fragment is recreated. A null target clears any earlier one.
        setTargetFragment(target,0);

        // setListener requires arguments to be set already, for example by newInstance, or
        // putSerializable fails on null.
        Bundle args = getArguments();
        args.putSerializable("listenerType",type);
        setArguments(args);
    }

    public Interface getListener(){
        return listener;
    }
}
