package com.talmevo.app.interfaceKit;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.dataKit.IGAttachment;
import com.talmevo.app.fragments.IGPdfViewController;
import com.talmevo.app.util.Helper;

/**
 * Settings for the PDF screen (view id "PdfView"). The PDF is the object's first attachment of
 * pdfAttachmentsGroup, else localizedPdfUrl ("%@" becomes the locale in use), else pdfUrl;
 * both urls may be "@dataObject.x" expressions.
 */
public class IGPdfViewConfig extends IKViewConfig {

    public String pdfUrl;
    public String localizedPdfUrl;
    public String pdfAttachmentsGroup;

    public IGPdfViewConfig() {
    }

    protected IGPdfViewConfig(IGPdfViewConfig other) {
        super(other);
        pdfUrl = other.pdfUrl;
        localizedPdfUrl = other.localizedPdfUrl;
        pdfAttachmentsGroup = other.pdfAttachmentsGroup;
    }

    @Override
    public IGPdfViewConfig deepCopy() {
        return new IGPdfViewConfig(this);
    }

    @Override
    public Fragment instantiate(Context context) {
        Fragment fragment = new IGPdfViewController();
        Bundle args = new Bundle();
        args.putParcelable("config", this);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The url of the PDF to show, or null when none is set.
     */
    public String resolvePdfUrl() {
        DKDataObject dk = getDKDataObject();
        if (pdfAttachmentsGroup != null && dk != null) {
            IGAttachment attachment = dk.firstImageAttachment(pdfAttachmentsGroup);
            if (attachment != null) {
                return attachment.url();
            }
        }
        String url = localizedPdfUrl != null ? localizedPdfUrl.replace("%@", Helper.usedLocaleIdentifier()) : pdfUrl;
        return (url != null && dk != null) ? resolveStringValue(url, dk) : url;
    }
}
