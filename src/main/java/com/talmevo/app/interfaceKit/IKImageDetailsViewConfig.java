/*
 * Settings for an image detail screen: an attachments group, an image name, a URL and a
 * description. They are passed under "config" to an IKImageDetailsViewController created by class
 * name.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.fragments.IKImageDetailsViewController;

public class IKImageDetailsViewConfig extends IKViewConfig {

    public IKImageDetailsViewConfig()
    {
        this.imageAttachmentsGroup = null;
        this.imageName = null;
        this.imageUrl = null;
        this.description = null;
    }

    /**
     * All four fields are strings, so copying the references is enough for a deep copy, because
     * strings are immutable.
     */
    public IKImageDetailsViewConfig(IKImageDetailsViewConfig config)
    {
        super(config);

        this.imageAttachmentsGroup = config.imageAttachmentsGroup;
        this.imageName = config.imageName;
        this.imageUrl = config.imageUrl;
        this.description = config.description;
    }

    public IKImageDetailsViewConfig deepCopy() {
        return new IKImageDetailsViewConfig(this);
    }

    public Fragment instantiate(Context context) {
        // The fragment is created reflectively through its no-argument constructor before the
        // arguments are attached.
        Fragment fragment = Fragment.instantiate(context, IKImageDetailsViewController.class.getName());
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    public String imageAttachmentsGroup;
    public String imageName;
    public String imageUrl;
    public String description;
}
