/*
 * Shows a notice that a feature is unavailable, with an upgrade button that opens UpgradeActivity.
 */
package com.privelor.dminder.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.billing.UpgradeActivity;

public class FeatureNotSupportedFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature_not_supported, container, false);
        // If the button id is absent from the layout, findViewById returns null and setting the
        // listener throws.
        if (view != null) {
            view.findViewById(R.id.upgrade_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpgradeActivity();
                }
            });
        }
        return view;
    }

    /**
     * Uses the host activity both to build and to start the intent, so it must run while the
     * fragment is attached; getActivity returns null after detachment.
     */
    private void startUpgradeActivity() {
        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
        getActivity().startActivity(intent);
    }
}
