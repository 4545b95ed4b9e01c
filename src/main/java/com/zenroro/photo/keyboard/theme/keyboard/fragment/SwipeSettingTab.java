/*
 * Lets the user turn swipe on or off and pick the swipe color from a fixed palette shown in a
 * dialog. Each choice goes to KeypadGreenUtils's static fields and is committed through
 * SettingsFragment's static preferences editor. The preview view is recolored from that same
 * static color code when the view is built and after each pick. findViews must run before the
 * checkbox listener is attached in onCreateView, because it binds chkSwipe.
 */
package com.zenroro.photo.keyboard.theme.keyboard.fragment;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.fragment.SettingsFragment;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.ColorGridAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;

public class SwipeSettingTab extends Fragment {

    CheckBox chkSwipe;
    View swipeColorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_swipe_setting, container, false);

        findViews(view);

        // Attached after findViews has applied the saved state, so the initial setChecked does not
        // trigger a write.
        chkSwipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean swipeEnable) {
                SettingsFragment.edit.putBoolean("swipeEnable", swipeEnable);
                SettingsFragment.edit.commit();
                KeypadGreenUtils.swipeEnable = swipeEnable;
            }
        });

        return view;
    }

    private void findViews(View view)
    {
        chkSwipe = view.findViewById(R.id.chkSwipe);
        chkSwipe.setChecked(KeypadGreenUtils.swipeEnable);

        swipeColorView = view.findViewById(R.id.swipeColorview);
        GradientDrawable grad = (GradientDrawable) getResources()
                .getDrawable(R.drawable.roundrect);
        // A stored code of -1 counts as no choice, so the preview falls back to -14521120, the
        // first palette entry.
        grad.setColor((KeypadGreenUtils.swipeColorCode != -1)
                ? KeypadGreenUtils.swipeColorCode
                : -14521120);
        swipeColorView.setBackground(grad);

        view.findViewById(R.id.swipeColorBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                openColorGridDialog();
            }
        });

    }

    public void openColorGridDialog()
    {
        // Packed color ints as passed to setColor. A tap saves swipeColors[position], so the
        // adapter must show the colors in this array order.
        final int[] swipeColors = {-14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
        // Built in code rather than from a layout: 36 colors in 4 columns give 9 rows, with
        // 20-pixel padding and spacing.
        GridView gridView = new GridView(getActivity().getApplicationContext());
        gridView.setPadding(20, 20, 20, 20);
        gridView.setVerticalSpacing(20);
        gridView.setHorizontalSpacing(20);
        final Dialog colorDialog = new Dialog(getContext());
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        gridView.setColumnWidth(2);

        gridView.setAdapter(new ColorGridAdapterGreen(getActivity().getApplicationContext(), swipeColors));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // position is the tapped cell's index in the adapter, which maps straight into
                // swipeColors; e.g. tapping the fifth cell saves -12627531.
                KeypadGreenUtils.swipeColorCode = swipeColors[position];

                SettingsFragment.edit.putInt("swipeColorCode", KeypadGreenUtils.swipeColorCode);
                SettingsFragment.edit.commit();
                // The preview is repainted at once with the same fallback rule as findViews, and
                // the dialog closes only after the choice is saved.
                GradientDrawable grad = (GradientDrawable)getResources().getDrawable(R.drawable.roundrect);
                grad.setColor((KeypadGreenUtils.swipeColorCode != -1) ? KeypadGreenUtils.swipeColorCode : -14521120);
                swipeColorView.setBackground(grad);

                colorDialog.dismiss();
            }
        });

        colorDialog.setTitle(getString(R.string.choose_swipe_color));
        colorDialog.setContentView(gridView);
        colorDialog.show();
    }
}
