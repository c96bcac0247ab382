/*
 * Turns a code typed into a text field into navigation. An empty code shows a message. With a
 * scan-to-lead config, a web-app page is pushed on the bus with the code added to its path as a
 * query parameter. Otherwise every entity of the schema is searched for an object with that
 * inside_id, and the first match is opened by the hosting AppKitActivity. The config is read from
 * the "config" argument at each submit, and the views saved in onCreateView serve the click
 * handler.
 */
package com.talmevo.app.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKScanViewConfig;
import com.talmevo.app.interfaceKit.IKWebAppViewConfig;

/**
 * The scan screen of IKScanViewConfig. Stand-in: the camera (a device) and the code reader are
 * not rebuilt; the screen takes the scanned code from a text field. A code opens the object with
 * that inside_id; with type "ScanToLead" it opens the web app's scan-to-lead page for the code.
 */
public class IKScanViewFragment extends Fragment {

    private EditText codeField;
    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_view, container, false);
        codeField = view.findViewById(R.id.scan_code);
        message = view.findViewById(R.id.scan_message);
        view.findViewById(R.id.scan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns " AB12 " into "AB12", and a field of only spaces into the empty
                // code that shows scan_empty.
                onCodeScanned(codeField.getText().toString().trim());
            }
        });
        return view;
    }

    private void onCodeScanned(String code) {
        IKScanViewConfig config = getArguments().getParcelable("config");
        if (code.isEmpty()) {
            message.setText(R.string.scan_empty);
        } else if (config.scanToLead()) {
            IKWebAppViewConfig webApp = new IKWebAppViewConfig();
            // appendQueryParameter encodes the code and adds it after any query the path already
            // has, so path "scan?x=1" with code "A 1" becomes "scan?x=1&code=A%201".
            webApp.path = Uri.parse(config.getScanToLeadPath()).buildUpon()
                    .appendQueryParameter("code", code).build().toString();
            BusProvider.getInstance().post(new PushEvent(webApp.instantiate(getActivity())));
        } else {
            DKDataObject found = null;
            // The search stops at the first entity with a match, so when one inside_id occurs in
            // several entities, the map's key order decides which object opens.
            for (String entity : App.getContext().getMapper().getSchemaDescription().getEntitiesByName().keySet()) {
                found = DKDataObject.findByInsideId(entity, code);
                if (found != null) {
                    break;
                }
            }
            if (found == null) {
                message.setText(getString(R.string.scan_unknown, code));
            } else {
                // Clears an earlier error; the cast requires the host activity to be an
                // AppKitActivity.
                message.setText(null);
                ((AppKitActivity) getActivity()).showDataObject(found);
            }
        }
    }
}
