/*
 * Callback set: onBack, per-position isCandelete check, and onDelete for a position.
 */
package app.telvetra.ifund.widget;

public interface OnDeleteListioner {
	void onBack();
	boolean isCandelete(int position);
	void onDelete(int position);
}
