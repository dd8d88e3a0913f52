/*
 * Applies class and field annotations to an object by reflection. inflateLayout inflates the
 * layout named by Layout and fills the InjectView fields. setClickListeners and recolorViews then
 * read those same fields, so they only find views once injection has run. Each field walk covers
 * the class and its superclasses, stopping before Object. A field whose view is missing or cannot
 * be set is logged and skipped.
 */
package com.lanvino.common.uiframework.annotations;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

import java.lang.reflect.Field;

/**
 * Reads the view annotations (Layout, Menu, InjectView, Clickable, ColorView) of an object and
 * does what they say.
 */
public final class AnnotationParser {

	private AnnotationParser() {
	}

	/**
	 * Inflates the layout the object's class (or a superclass) names with Layout and injects its
	 * views; without the annotation an empty frame is returned.
	 */
	public static ViewGroup inflateLayout(Object target, LayoutInflater inflater) {
		// The walk starts at the runtime class, so the nearest Layout wins and a subclass's
		// annotation overrides its superclass's.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			Layout layout = c.getAnnotation(Layout.class);
			if (layout != null) {
				// The layout is inflated without a parent, so the caller must attach the root.
				// Views are injected before the root is returned.
				ViewGroup root = (ViewGroup) inflater.inflate(layout.value(), null, false);
				injectViews(target, root);
				return root;
			}
		}
		Log.w("inflateLayout - " + target.getClass().getSimpleName() + " names no layout");
		// Returning an empty frame instead of null keeps the result non-null.
		return new FrameLayout(inflater.getContext());
	}

	/** The menu named with Menu, or -1. */
	public static int getMenuId(Object target) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			Menu menu = c.getAnnotation(Menu.class);
			if (menu != null) {
				return menu.value();
			}
		}
		return -1;
	}

	/** Sets each InjectView field to the view with its id found under root. */
	public static void injectViews(Object target, View root) {
		// getDeclaredFields also lists private fields, which setAccessible opens. A field
		// redeclared in a subclass is filled separately for each class.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				// A missing id leaves that field untouched and does not stop the rest of the
				// injection.
				if (view == null) {
					Log.w("injectViews - no view for " + c.getSimpleName() + "." + field.getName());
					continue;
				}
				// IllegalArgumentException covers a field whose type cannot hold the view found,
				// such as a TextView field given an ImageView's id.
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					Log.e("injectViews - cannot set " + c.getSimpleName() + "." + field.getName(), e);
				}
			}
		}
	}

	/** Makes the object the click listener of its Clickable views. */
	public static void setClickListeners(Object target, View root) {
		// Only a target that is itself a click listener can be wired; any other target returns
		// without touching views.
		if (!(target instanceof View.OnClickListener)) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(Clickable.class) == null) {
					continue;
				}
				// The cast expects each Clickable field to hold a View; a field that was never
				// set, or cannot be read, comes back null and is skipped.
				View view = (View) get(target, field);
				if (view != null) {
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}

	/** Colours the ColorView views from the colour settings. */
	public static void recolorViews(Object target) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ColorView color = field.getAnnotation(ColorView.class);
				if (color == null) {
					continue;
				}
				Object value = get(target, field);
				if (value instanceof View) {
					colorView((View) value, color);
				}
			}
		}
	}

	private static void colorView(View view, ColorView color) {
		// Each of back and fore becomes null when its setting is not a colour setting, and that
		// part of the view is left alone.
		Integer back = colorOf(color.back());
		Integer fore = colorOf(color.fore());
		if (back != null) {
			view.setBackgroundColor(back);
			// With inv, a back colour replaces fore by its contrast colour even when fore names a
			// colour; without a back colour, inv does nothing.
			if (color.inv()) {
				fore = Coloring.getContrastColor(back);
			}
		}
		if (fore != null) {
			// The fore colour goes to the part each view type shows: the text, the image tint,
			// both progress tints, or the background tint for any other view.
			if (view instanceof TextView) {
				((TextView) view).setTextColor(fore);
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageTintList(ColorStateList.valueOf(fore));
			} else if (view instanceof ProgressBar) {
				((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(fore));
				((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(fore));
			} else {
				view.setBackgroundTintList(ColorStateList.valueOf(fore));
			}
		}
	}

	private static Integer colorOf(ESetting setting) {
		// A setting counts as a colour only by the Color prefix of its name, so the default
		// FeatureAccountPoints yields null.
		if (!setting.name().startsWith("Color")) {
			return null;
		}
		return Coloring.decodeColor(BriaGraph.INSTANCE.getSettings().getStr(setting));
	}

	private static Object get(Object target, Field field) {
		try {
			field.setAccessible(true);
			return field.get(target);
		} catch (IllegalAccessException e) {
			// A field that cannot be read is treated like an unset one.
			return null;
		}
	}
}
