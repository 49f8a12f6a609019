/*
 * Shows one toggle button that lights the camera flash and inverts the screen colours: black
 * background with white text while off, white with black text while on. Each resume sets up the
 * flash back end by API level, with CameraFlashController from Lollipop up and a new
 * LegacyFlashController below it. Each pause on Lollipop and up turns the torch off and releases
 * the camera. flashOn holds the shown state, and toggleFlash is the one place that flips it, the
 * screen and the back end together, while camera permission is requested through PermissionHelper.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.ToolFragmentFactory;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.helpers.PermissionHelper;

/**
 * Provides FlashLightFragment. A fragment for {@link FlashLightTool}.
 * this class is a part of FlashLight Tool package.
 */


public class FlashLightFragment extends Fragment implements ToolFragmentFactory {

    private boolean permissionGranted = false;
    /**
     * Shown state of the button; the back end hears of changes only through toggleFlash.
     */
    private boolean flashOn;
    private TextView flashButton;
    private TextView flashButtonTitle;
    private View rootView;

    private PermissionHelper permissionHelper;
    /**
     * Used only below Lollipop, and replaced by a new instance on each resume.
     */
    private LegacyFlashController legacyController;

    @Override
    public Fragment createFragment() {
        return new FlashLightFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        permissionHelper = PermissionHelper.getInstance();

        // rootView stays in this field across view recreation, so later calls return the same view
        // and skip setupViews.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_tool_flashlight, container, false);
            setupViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume: after a release it builds a new controller, otherwise it asks
        // the existing one to open the camera again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CameraFlashController.init(this.getActivity());
        else
            legacyController = new LegacyFlashController();
        if (permissionHelper.isPermitted() && permissionGranted) {
            toggleFlash();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause frees the camera and puts the torch out, so a lit button is switched
        // off first; release clears the singleton, so init on the next resume builds a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (flashOn)
                toggleFlash();
            CameraFlashController.getInstance().release();
        }
    }

    /**
     * Sets the off look, a black background with white text; toggleFlash applies the same settings
     * when turning off.
     */
    private void setupViews() {
        GuildsApp.getInstance().trackScreenView("FlashLight Tool Fragment");
        flashButton = rootView.findViewById(R.id.flashLightButton);
        flashButtonTitle = rootView.findViewById(R.id.flashLightButtonTitle);
        rootView.setBackgroundResource(R.color.black);
        flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        flashButtonTitle.setText("روشن کردن");
        rootView.findViewById(R.id.toolsFlashLightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionHelper.requestPermissions(getContext(), FlashLightFragment.this, new String[]{Manifest.permission.CAMERA});

                if (permissionHelper.isPermitted()) {
                    // if already permitted, toggles it immediately.
                    toggleFlash();
                }
            }
        });

    }

    /**
     * The screen swap does not wait on the back end: return values and swallowed errors are not
     * checked, so colours and label follow flashOn alone. On Lollipop and up getInstance is used
     * directly, so init must have run since the last release.
     */
    private void toggleFlash() {
        if (flashOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CameraFlashController.getInstance().turnOff();
            else
                legacyController.turnOff();

            flashOn = false;
            rootView.setBackgroundResource(R.color.black);
            flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            flashButtonTitle.setText("روشن کردن");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CameraFlashController.getInstance().turnOn();
            else
                legacyController.turnOn();


            flashOn = true;
            rootView.setBackgroundResource(R.color.white);
            flashButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            flashButtonTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            flashButtonTitle.setText("خاموش کردن");
        }
    }

    /**
     * Hands the grant result to PermissionHelper with a null fourth argument; the fragment adds no
     * handling of its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onResult(requestCode, permissions, grantResults, null);
    }
}
