package com.talmevo.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.appkit.R;
import com.talmevo.app.interfaceKit.IGPdfViewConfig;

/**
 * The PDF screen of IGPdfViewConfig. A web view can't render PDF on Android, so the screen hands
 * the PDF's url to the device's PDF viewer (ACTION_VIEW, type application/pdf) when it opens, and
 * shows the title, the url and a button that opens it again.
 */
public class IGPdfViewController extends Fragment {

    private String pdfUrl;
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IGPdfViewConfig config = getArguments().getParcelable("config");
        pdfUrl = config.resolvePdfUrl();

        View view = inflater.inflate(R.layout.pdf_view, container, false);
        ((TextView) view.findViewById(R.id.pdf_title)).setText(config.title);
        status = view.findViewById(R.id.pdf_status);
        status.setText(pdfUrl != null ? pdfUrl : getString(R.string.pdf_none));
        Button open = view.findViewById(R.id.pdf_open);
        open.setEnabled(pdfUrl != null);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPdf();
            }
        });
        if (savedInstanceState == null && pdfUrl != null) {
            openPdf();
        }
        return view;
    }

    private void openPdf() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            status.setText(getString(R.string.pdf_no_viewer, pdfUrl));
        }
    }
}
