/*
 * Stand-in for Afinal's FinalActivity (the Afinal library is not served by Maven Central): after
 * setContentView it puts the views named by @ViewInject into their fields and binds their click
 * and item-click methods.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	/**
	 * Only this overload injects; setContentView(View) and setContentView(View, LayoutParams)
	 * inject nothing here, unlike Afinal's FinalActivity, which overrides all three.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	public static void initInjectedView(final Activity activity) {
		// Superclass fields up to FinalActivity are injected too, where Afinal reads only the
		// activity class's own declared fields.
		for (Class<?> c = activity.getClass(); c != FinalActivity.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					final Method method = findMethod(activity.getClass(), inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(method, activity, v);
						}
					});
				}
				if (inject.itemClick().length() > 0 && view instanceof AdapterView) {
					final Method method = findMethod(activity.getClass(), inject.itemClick(),
							AdapterView.class, View.class, int.class, long.class);
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(method, activity, parent, v, position, id);
						}
					});
				}
			}
		}
	}

	private static Method findMethod(Class<?> c, String name, Class<?>... types) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("no method " + name);
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
