/*
 * Describes a scan screen: instantiate builds an IKScanViewFragment carrying this config as its
 * "config" argument, while type selects scan-to-lead mode and scanToLeadPath supplies that mode's
 * path.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.IKScanViewFragment;

public class IKScanViewConfig extends IKViewConfig {

    private String type = null;
    private String scanToLeadPath = "profile/scan_to_lead";

    public IKScanViewConfig( ) {
        super();
        type = null;
    }

    /**
     * deepCopy uses this constructor, so any new field must be copied here too.
     */
    public IKScanViewConfig(IKScanViewConfig config) {
        super(config);
        this.type = config.type;
        this.scanToLeadPath = config.scanToLeadPath;
    }

    @Override
    public IKViewConfig deepCopy() {
        return new IKScanViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        Fragment fragment = new IKScanViewFragment();

        // needed to keep the config over lifecycle
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);

        return fragment;
    }

    public boolean scanToLead() {
        // The literal comes first, so a null type yields false; the match is case-sensitive.
        return "ScanToLead".equals(this.type);
    }

    public String getScanToLeadPath() {
        return this.scanToLeadPath;
    }
}
