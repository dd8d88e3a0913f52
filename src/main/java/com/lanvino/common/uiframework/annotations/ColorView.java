package com.lanvino.common.uiframework.annotations;

import com.lanvino.common.controller.settings.ESetting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Colours the injected view from colour settings: fore is the text, icon or progress colour, back
 * the background. A setting that is not a colour (the default) leaves that part alone. With inv,
 * the fore colour is the contrast colour of back. The tag tells views of one screen apart.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColorView {
	ESetting fore() default ESetting.FeatureAccountPoints;

	ESetting back() default ESetting.FeatureAccountPoints;

	boolean inv() default false;

	int tag() default 0;
}
