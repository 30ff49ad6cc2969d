/*
 * Base page of the wizard. It inflates either the layout passed to newInstance or the one a
 * subclass returns from getLayoutId. On attach it binds to the hosting activity as a WizardHost,
 * and it reacts to selection and Next through that host.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvovo.cndragon.R;

public class StepFragment extends Fragment {
    protected WizardHost host;
    /**
     * Replaced in onAttach with the host's needsLoginRedirect value.
     */
    protected int flowType = 1;
    protected boolean nextEnabled = false;

    public static StepFragment newInstance(int layoutId) {
        StepFragment f = new StepFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (WizardHost) activity;
        // Both casts need the host to be AddWifiDeviceActivity or a subclass; any other activity
        // throws ClassCastException.
        flowType = ((AddWifiDeviceActivity) activity).needsLoginRedirect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = null;
        int layoutId = 0;
        Bundle args = getArguments();

        if (args != null) {
            layoutId = args.getInt("layoutId");
        }
        // A zero or missing argument falls back to the subclass layout.
        if (layoutId == 0) {
            layoutId = getLayoutId();
        }
        root = (ViewGroup) inflater.inflate(layoutId, container, false);
        return root;
    }

    int getLayoutId() {
        return 0;
    }

    public void onSelected() {
        nextEnabled = true;

        if (host != null) {
            host.setNextButton(R.string.next, View.VISIBLE);
        }
    }

    public void onDeselected() {
        nextEnabled = false;
    }

    public void onNext() {
        if (host != null) {
            // By default, Next advances the wizard one page through the host.
            host.openPhoneVerify();
        }
    }
}
