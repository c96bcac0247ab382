/*
 * newInstance stores a title and a QR image URL in the argument bundle. onCreateView reads them
 * back, puts the title in the name text and hands the URL to the shared ImageLoader for the QR
 * view.
 */
package com.talmevo.app.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevo.app.appkit.R;

/**
 * The passbook screen of a ticket: its name and its QR code image, loaded from the ticket's
 * qr_url. Arguments "title" and "imageUrl".
 */
public class PassbookFragment extends Fragment {

    public static PassbookFragment newInstance(String title, String qrUrl) {
        PassbookFragment fragment = new PassbookFragment();
        // The values go in arguments rather than fields, so they survive when the system recreates
        // the fragment through its no-arg constructor.
        Bundle args = new Bundle();
        // With no "config" argument, this "title" is also what AppKitActivity.showTitleOf shows in
        // the action bar.
        args.putString("title", title);
        args.putString("imageUrl", qrUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passbook_fragment, container, false);

        ((TextView) view.findViewById(R.id.passbook_name)).setText(getArguments().getString("title"));
        // The ImageLoader singleton fetches the image from the URL string and sets it on
        // passbook_qr.
        ImageLoader.getInstance().displayImage(getArguments().getString("imageUrl"),
                view.findViewById(R.id.passbook_qr));
        return view;
    }
}
