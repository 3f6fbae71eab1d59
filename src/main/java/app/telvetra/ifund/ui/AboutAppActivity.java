package app.telvetra.ifund.ui;

/**
 * Shows the "about us" page whose URL the server answers, as ServiceAgreementActivity shows the
 * service agreement.
 */
public class AboutAppActivity extends ServiceAgreementActivity {

	@Override
	protected String getKind() {
		return "about";
	}

	@Override
	protected String getTitleString() {
		return "关于我们";
	}

}
