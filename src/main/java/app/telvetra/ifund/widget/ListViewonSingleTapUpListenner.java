/*
 * Single-method callback interface: onSingleTapUp takes no arguments, returns nothing.
 */
package app.telvetra.ifund.widget;

public interface ListViewonSingleTapUpListenner {
	public void onSingleTapUp();
}
