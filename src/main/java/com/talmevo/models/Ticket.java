package com.talmevo.models;

import com.talmevo.app.dataKit.DKDataObject;

/**
 * A ticket of the user: shown as a passbook from its qr_url, or as the PDF at its pdf_url.
 */
public class Ticket extends DKDataObject {

    public String getQr_url() {
        return (String) valueForKeyPath("qr_url");
    }

    public String getPdf_url() {
        return (String) valueForKeyPath("pdf_url");
    }
}
