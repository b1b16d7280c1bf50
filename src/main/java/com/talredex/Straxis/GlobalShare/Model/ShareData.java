/*
 * Immutable holder of the four share texts, all set once by the constructor and only read through
 * the getters.
 */
package com.talredex.Straxis.GlobalShare.Model;

/**
 * What is shared: the tweet's message, the link, and the e-mail's subject and body.
 */
public class ShareData {

	private final String twitterMessage;
	private final String urlResource;
	private final String emailSubject;
	private final String emailBody;

	/**
	 * The argument order is tweet, link, e-mail subject, e-mail body. The compiler cannot catch
	 * the last two being swapped, since all four are strings.
	 */
	public ShareData(String twitterMessage, String urlResource, String emailSubject, String emailBody) {
		this.twitterMessage = twitterMessage;
		this.urlResource = urlResource;
		this.emailSubject = emailSubject;
		this.emailBody = emailBody;
	}

	public String getTwitterMessage() {
		return twitterMessage;
	}

	public String getUrlResource() {
		return urlResource;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public String getEmailBody() {
		return emailBody;
	}
}
