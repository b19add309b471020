package com.privelor.dminder.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PremiumFeaturesFragment extends Fragment {

     /*
      * The Fragment's UI is the upgrade page layout, inflated into a View
      * that is returned to the system as part of the Fragment.
      */
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         return inflater.inflate(com.privelor.dminder.R.layout.upgrade_page, container, false);
     }

}
