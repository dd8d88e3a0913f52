package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;

/**
 * Presenter of a wizard dialog screen (AbstractWizardDialogScreen): it gives the dialog's title,
 * its text and the labels of its two buttons.
 */
public abstract class AbstractWizardDialogPresenter extends AbstractPresenter
{
	public abstract String getTitle();

	/** The dialog's text; web addresses in it are shown as links. */
	public abstract String getDescription();

	public abstract String getLabelLeft();

	public abstract String getLabelRight();
}
