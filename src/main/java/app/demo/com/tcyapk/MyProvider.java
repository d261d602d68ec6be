/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package app.demo.com.tcyapk;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
