/*
 * Stand-in for the support library's FragmentActivity under its obfuscated name a.a.a.a.i. It hands
 * on to the platform's android.app.Activity and its fragment manager.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

public class i extends Activity {

	/** The fragment manager. */
	public FragmentManager b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b = getFragmentManager();
	}

	/** getSupportFragmentManager. */
	public FragmentManager d() {
		return getFragmentManager();
	}
}
