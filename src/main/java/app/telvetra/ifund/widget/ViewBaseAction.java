/*
 * Declares show and hide for views that can be shown and hidden.
 */
package app.telvetra.ifund.widget;

public interface ViewBaseAction {

	public void show();
	public void hide();
}
