package com.privelor.dminder.solar;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.solar.timer.SkinType;

/**
 * Shows the minutes to burn at UV index 1 to 20 for the current user's skin type.
 */
public class TimeToBurnTableFragment extends Fragment {

    /**
     * Base minutes, divided by the UV index in each cell. Example: skin II at UVI 4 gives 100 / 4
     * = 25 min.
     */
    public int skinITime = 67; //skin I     burn starts in 67 minutes
    public int skinIITime = 100;//skin II    burn starts in 100 minutes
    public int skinIIITime = 200;//skin III    burn starts in 200 minutes
    public int skinIVTime = 300;//skin IV     burn starts in 300 minutes
    public int skinVTime = 400;//skin V      burn starts in 400 minutes
    public int skinVITime = 500;//skin VI     burn starts in 500 minutes

    public TimeToBurnTableFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Used when there is no current user.
        SkinType skindefault = SkinType.SkinII; //default skin type to check

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_time_to_burn_table, container,false );

        User user = DatabaseManager.getInstance().getUserDAO().getOwner();
        SkinType skinType=skindefault;
        if (user!=null) {
            skinType = user.getSkinType();//user info
        }
            Log.i("TimeToBurnTableFragment","skinType+++"+skinType.name());
        // A skin type matching no branch, such as Unknown, keeps 0, so every cell shows 0 min.
        int burnTime= 0;
        if (skinType == SkinType.SkinI) {
            burnTime = skinITime;
        } else if (skinType == SkinType.SkinII) {
            burnTime = skinIITime;
        } else if (skinType == SkinType.SkinIII) {
            burnTime = skinIIITime;
        } else if (skinType == SkinType.SkinIV) {
            burnTime = skinIVTime;
        } else if (skinType == SkinType.SkinV) {
            burnTime = skinVTime;
        } else if (skinType == SkinType.SkinVI) {
            burnTime = skinVITime;
        }

            //textview to show skin type
        TextView skinTypetxtView = (TextView) rootView.findViewById(R.id.skinTypeValue);
        String value = skinType.name();
        if (skinType == SkinType.Unknown) {
            value = "Unknown";
        }
        // Strips the prefix, so "SkinIII" is shown as "III".
        skinTypetxtView.setText(value.replace("Skin", ""));

        TableLayout tl = (TableLayout) rootView.findViewById(R.id.time_to_burn_table);
        for(int i=1; i<11; i+=1) { //one row per UVI pair: i in the first column, i+10 in the second
            TableRow tr = new TableRow(getActivity());

            //each column holds a colored UVI cell and a time to burn cell

            for(int j=0;j<11;j+=10) { //add two columns
                // j takes only 0 and 10: the left column covers UVI 1 to 10 and the right column
                // covers 11 to 20.
                LinearLayout linearLayout = new LinearLayout(getActivity());


                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

                linearLayout.setId(R.id.moderateSampleView);

                ViewGroup.LayoutParams imparams= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The bands are 1–2 low, 3–5 moderate, 6–7 high, 8–10 very high and 11+ extreme,
                // so the whole right column is extreme.
                if(i+j < 3){ //low risk
                    linearLayout.setBackgroundResource(R.drawable.uvi_sample_low);
                }
                else if(i+j < 6){ //moderate risk
                    linearLayout.setBackgroundResource(R.drawable.uvi_sample_moderate);
                }
                else if(i+j < 8){ //high risk
                    linearLayout.setBackgroundResource(R.drawable.uvi_sample_high);
                }
                else if(i+j < 11){ //very high risk
                    linearLayout.setBackgroundResource(R.drawable.uvi_sample_veryhigh);
                }
                else{
                        linearLayout.setBackgroundResource(R.drawable.uvi_sample_extreme);
                }

                linearLayout.setOrientation(LinearLayout.VERTICAL);

                linearLayout.setLayoutParams(params);
                TextView uvi = new TextView(getActivity());
                uvi.setText("  UVI"+"  =  "+String.valueOf(i+j)+"  ");
                ViewGroup.LayoutParams tvparams= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                uvi.setGravity(14);
                uvi.setTextColor(getResources().getColor(R.color.white));
                uvi.setTypeface( Typeface.DEFAULT_BOLD  );

                uvi.setLayoutParams(tvparams);
                linearLayout.addView(uvi);

                tr.addView(linearLayout);

                TextView t = new TextView(getActivity());
                t.setText("    " + String.valueOf(burnTime / (i + j) + "  min    "));
                t.setGravity(15);
                t.setGravity(7);

                // It shares params with the UVI cell, so both get weight 1.0 and split the row
                // evenly.
                t.setLayoutParams(params);
                tr.addView(t);
            }
            tl.addView(tr);
        }

       return rootView;
    }


}
