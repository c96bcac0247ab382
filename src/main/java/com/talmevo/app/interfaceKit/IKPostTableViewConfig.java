/*
 * Configures a paginated list of "Post" objects that uses IKPostCellConfig as its row prototype.
 * The public constructor fills the defaults: which data-object keys each cell shows, two-level
 * sorting, and an online refresh on every appearance. instantiate creates an
 * IKPostTableViewFragment and passes the whole config to it as a parcelable argument.
 */
package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.fragments.IKPostTableViewFragment;

import java.util.ArrayList;

public class IKPostTableViewConfig extends IKListTableViewConfig {
    /**
     * Set to true by the public constructor; the copy constructor copies it from its source.
     */
    boolean displaysPostButton;

    /**
     * Used by deepCopy. It does not rerun setupDefaults and copies only this class's own flag.
     */
    protected IKPostTableViewConfig(IKPostTableViewConfig config) {
        super(config);
        displaysPostButton = config.displaysPostButton;
    }

    public IKPostTableViewConfig() {
        displaysPostButton = true;
        setupDefaults();
    }

    @Override
    public IKPostTableViewConfig deepCopy() {
        return new IKPostTableViewConfig(this);
    }

    private void setupDefaults() {
        IKPostCellConfig cellConfig = new IKPostCellConfig();
        // Each expression names a data-object key that the post cell resolves when it binds.
        cellConfig.author = "@dataObject.author_name";
        cellConfig.commentInfo = "@dataObject.commentInfo";
        cellConfig.subject = "@dataObject.subject_name";
        cellConfig.subjectImageAttachmentsGroup = "subject_profile_image";
        cellConfig.time = "@dataObject.createdAtString";
        cellConfig.timelineImageAttachmentsGroup = "timeline_image";
        // Author images use the inherited imageAttachmentsGroup and are shown with a round mask.
        cellConfig.imageAttachmentsGroup = "author_profile_image";
        cellConfig.roundImageMask = true;
        cellConfig.title = "@dataObject.message";
        cellConfig.link = "@dataObject.link";
        cellPrototype = cellConfig;
        DKDataArray dataArray = new DKDataArray();
        dataArray.entityName = "Post";
        dataArray.paginatedLoading = true;
        dataArray.sortDescriptors = new ArrayList<>();
        // Sorts by sort_string descending. created_at only orders rows whose sort_string is
        // equal, oldest first.
        SortDescriptor sortDescriptor = new SortDescriptor();
        sortDescriptor.ascending = false;
        sortDescriptor.sortKeyPath = "sort_string";
        dataArray.sortDescriptors.add(sortDescriptor);
        SortDescriptor timeDescriptor = new SortDescriptor();
        timeDescriptor.sortKeyPath = "created_at";
        dataArray.sortDescriptors.add(timeDescriptor);
        this.dataArray = dataArray;
        IKDataRefreshing dataRefreshing = new IKDataRefreshing();
        // EveryAppearance with online data makes the list reload from the server each time it is
        // shown.
        dataRefreshing.policy = IKDataRefreshing.Policy.EveryAppearance;
        dataRefreshing.type = IKDataRefreshing.Type.OnlineData;
        dataRefreshing.displayUI = true;
        this.dataRefreshing = dataRefreshing;
    }

    @Override
    public Fragment instantiate(Context context) {
        final IKPostTableViewFragment fragment = (IKPostTableViewFragment) Fragment.instantiate(context, IKPostTableViewFragment.class.getName());
        // A data array injected earlier, for example by an action through setInternDataArray,
        // replaces the default "Post" array before the config is parceled.
        if (internDataArray != null) {
            dataArray = internDataArray;
        }
        Bundle args = new Bundle();
        // The fragment rebuilds its settings from this parcel, together with the data object's id
        // and entity name.
        args.putParcelable("config", this);
        args.putLong("dataObjectId", dataObjectId);
        args.putString("dataObjectEntity", dataObjectEntity);
        fragment.setArguments(args);
        return fragment;
    }
}
