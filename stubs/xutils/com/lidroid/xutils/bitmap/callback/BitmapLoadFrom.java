// Stand-in for the xUtils image library (not served by any registry), written for this project.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
