/*
 * Stand-in for the support library's DialogFragment under its obfuscated name a.a.a.a.e. It hands
 * on to the platform's android.app.DialogFragment with just the members the panels call.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;

public class e extends DialogFragment {

	/** The host activity (getActivity()). */
	public Activity C;

	/** The arguments (getArguments()). */
	public Bundle q;

	/** onCreateDialog. */
	public Dialog c(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		C = getActivity();
		q = getArguments();
		return c(savedInstanceState);
	}

	/** setArguments. */
	public void f(Bundle args) {
		setArguments(args);
	}

	/** show. */
	public void a(FragmentManager manager, String tag) {
		show(manager, tag);
	}

	/** onCreate. */
	public void a(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** getResources. */
	public Resources g() {
		return getResources();
	}
}
