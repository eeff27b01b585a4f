/*
 * Stand-in for Afinal's ViewInject annotation (the Afinal library is not served by Maven Central).
 * FinalActivity reads it after setContentView.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Afinal's longClick, itemLongClick, select and noSelected elements.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** Id of the view put into the field. */
	int id();

	/** Name of a method (View) on the activity, called on a click. */
	String click() default "";

	/** Name of a method (AdapterView, View, int, long) on the activity, called on an item click. */
	String itemClick() default "";
}
