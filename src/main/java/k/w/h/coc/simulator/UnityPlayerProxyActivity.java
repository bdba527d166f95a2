/*
 * Empty activity that only runs the base creation and shows nothing.
 */
package k.w.h.coc.simulator;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerProxyActivity extends Activity
{
	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
}
