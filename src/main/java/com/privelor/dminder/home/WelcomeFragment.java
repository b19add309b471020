/*
 * Shows the wizard's welcome page by inflating fragment_wizard_welcome without attaching it to the
 * container, which leaves the parent to add it, and returns that view with no further setup.
 */
package com.privelor.dminder.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

/**
 * First part of the Wizard creation.
 */
public class WelcomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wizard_welcome, container, false);


        return view;
    }
}
