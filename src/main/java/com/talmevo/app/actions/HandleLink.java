/*
 * Routes a link string to the matching external action. The checks run in a fixed order: email,
 * phone, web URL, permalink, view link. Anything left over is treated as a street address, so an
 * input matching several patterns takes the first branch. Email, phone, web and address links each
 * start an activity from the view's context, while permalinks go to the hosting AppKitActivity.
 */
package com.talmevo.app.actions;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Patterns;
import android.view.View;

import com.talmevo.app.activities.AppKitActivity;
import com.talmevo.app.dataKit.DKDataArray;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.interfaceKit.IKActionConfig;

import de.appetites.android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;

public class HandleLink extends IAction {

	@Override
	public void process(IKActionConfig config, View view, DKDataObject dataObject, DKDataArray dataArray) {
		// Reads the link value held outside the parameters; when it is null, nothing happens.
		if (link == null)
			return;

		if (isEmail(link))
		{
			sendMail(view, link);
		}
		else if (isPhone(link))
		{
			// When the action config's checkFax equals "F", a phone match is not dialed and no
			// later branch is tried.
			if (config != null && config.checkFax.equals("F"))
                {
			 return;
                }

			callPhone(view, link);
		}
		else if (isUrl(link))
		{
			openBrowser(view, link);
		}
		else if (isPermalink(link))
		{
			((AppKitActivity) view.getContext()).showPermalink(link);
		} else if (isViewLink(link)) {
			// view links are not handled here
		} else // must be address
		{
			// remove the spanable html
			String address = Html.fromHtml(link).toString();
			openAddressInBrowser(view, address);
		}

	}

	public boolean isEmail(String link)
	{
		final Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(link);

		return matcher.matches();
	}

	public boolean isPhone(String link)
	{
		final Matcher matcher = Patterns.PHONE.matcher(link);

		return matcher.matches();
	}

	public boolean isUrl(String link)
	{
		final Matcher matcher = Patterns.WEB_URL.matcher(link);

		return matcher.matches();
	}

	public boolean isPermalink(String link) {
		return link.startsWith("/p/");
	}

	public boolean isViewLink(String link) {
		return link.startsWith("/v/");
	}

	private void sendMail(View view, String link)
	{
		try
		{
			// URL-encodes the whole address with UTF-8, a charset the platform always supports, so
			// the checked exception is only logged.
			final String email = URLEncoder.encode(link, "UTF-8");
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("text/plain");
			emailIntent.setData(Uri.parse("mailto:" + email));

			view.getContext().startActivity(emailIntent);
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(e);
		}
	}

	private void openBrowser(View view, String link)
	{
		// without a scheme Android finds no app to open the url
		if (!link.startsWith("http"))
			link = "http://" + link;

		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		webIntent.setData(Uri.parse(link));

		view.getContext().startActivity(webIntent);
	}

	private void openAddressInBrowser(View view, String address)
	{
		// Uri.encode escapes spaces and commas in the address, so the whole string stays one query
		// value of the maps search URL.
		String uri = "https://maps.google.de/maps?q=" + Uri.encode(address);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));

		view.getContext().startActivity(intent);
	}

	private void callPhone(View view, String link)
	{
		Intent dialIntent = new Intent();
		dialIntent.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL opens the dialer with the number filled in; no call is placed without the
		// user.
		dialIntent.setData(Uri.parse("tel:" + link));

		view.getContext().startActivity(dialIntent);
	}

}
