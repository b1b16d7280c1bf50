package com.talredex.Straxis.GlobalShare;

import com.talredex.Straxis.GlobalShare.Model.ShareData;

/**
 * What a screen hands its ShareDialog: which services to offer, the dialog's title and the data
 * to share.
 */
public interface ShareDataProvider {

	/**
	 * Each flag decides whether the dialog offers that service.
	 */
	boolean isFacebookEnabled();

	boolean isTwitterEnabled();

	boolean isEmailEnabled();

	boolean isSMSEnabled();

	String getDialogTitle();

	/**
	 * The one payload shared through whichever enabled service is picked.
	 */
	ShareData getData();
}
