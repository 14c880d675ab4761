package quaveza.giant.com.joroto;

/**
 * One news item of the news list: its date, subject, subtitle and the page it opens.
 */
public class NewsElements {
	private String NDate;
	private String Subject;
	private String SubTitle;
	private String NewsURL;

	/** The id and picture name come with the item but nothing shows them. */
	public NewsElements(String NwID, String NDate, String Subject, String SubTitle,
			String PicName, String NewsURL) {
		this.NDate = NDate;
		this.Subject = Subject;
		this.SubTitle = SubTitle;
		this.NewsURL = NewsURL;
	}

	public String getNDate() {
		return NDate;
	}

	public String getSubject() {
		return Subject;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public String getNewsURL() {
		return NewsURL;
	}
}
