/*
 * Shows a ticket either as a pass or as a PDF. A QR url takes precedence and is handed to the
 * ShowGuideActivity hosting the view. Otherwise the PDF url is set on the app's PdfView config,
 * which builds a fragment that is posted as a PushEvent. A ticket with neither url has no effect.
 */
package com.talmevo.app.actions;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.bus.BusProvider;
import com.talmevo.app.bus.PushEvent;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IGPdfViewConfig;
import com.talmevo.app.interfaceKit.IKActionConfig;
import com.talmevo.models.Ticket;

public class PresentPassBookViewController extends IAction {
	@Override
	public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
		// The exact class comparison rejects subclasses of Ticket as well as every other data
		// object.
		if (dataObject == null || dataObject.getClass() !=  Ticket.class) {
				return;
		}

		Ticket ticket = (Ticket)dataObject;

		if (!TextUtils.isEmpty(ticket.getQr_url())) {
            ShowGuideActivity activity = (ShowGuideActivity)view.getContext();
			activity.showPassbook(dataObject);

		} else if (!TextUtils.isEmpty(ticket.getPdf_url())) {
            ShowGuideActivity activity = (ShowGuideActivity)view.getContext();
            App app = (App)activity.getApplication();
            IGPdfViewConfig pdfConfig = (IGPdfViewConfig) app.getViewConfig("PdfView");
			pdfConfig.pdfUrl = ticket.getPdf_url();
			Fragment pdfViewController = pdfConfig.instantiate(view.getContext());
			BusProvider.getInstance().post(new PushEvent(pdfViewController));
		}
	}
}
