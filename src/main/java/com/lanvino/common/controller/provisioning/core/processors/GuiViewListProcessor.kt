/*
 * Turns the gui_view entries of a provisioning response into GUI visibility rules. Views whose
 * name starts with GuiViewAccount change visibilities on the account templates from
 * request.accountTemplatesProvider; all other views change the GuiVisibilities setting. In both
 * paths, a view's own hide and ro attributes apply to every element listed under the null key of
 * its view map. Each elem child then applies its own hide and ro to the elements mapped to its
 * name. determineVisibility turns an attribute pair plus a default visibility into the final
 * EGuiVisibility.
 */
package com.lanvino.common.controller.provisioning.core.processors

import android.text.TextUtils
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.provisioning.core.maps.CaseInsensitiveStringMap
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.util.Log
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/*
 * Gui view list processor
 */
class GuiViewListProcessor : IProvisioningXmlProcessor {

	override fun process(request: ProvisioningRequest) {
        val nodes: NodeList? = request.responseDoc?.getElementsByTagName("gui_view_list")
        // Only the first gui_view_list is read; without it nothing changes and the templates are
        // not saved.
        val guiViewListElement: Element? = nodes?.item(0) as Element?

        if (guiViewListElement == null) {
            Log.d("process - Gui view list not found")
            return
        }

        val guiViewNodes: NodeList = guiViewListElement.getElementsByTagName("gui_view")
        for (i in 0 until guiViewNodes.length) {
            val guiViewElement: Element = guiViewNodes.item(i) as Element
            val guiViewName: String = guiViewElement.getAttribute("name")
            // The prefix test is case-sensitive.
            when (guiViewName.startsWith("GuiViewAccount")) {
                true -> processAccountGuiView(guiViewElement, request)
                false -> processGuiView(guiViewElement, request)
            }
        }
        // store templates
        request.accountTemplatesProvider!!.saveTemplates()
	}

    private fun processGuiView(guiViewElement: Element, request: ProvisioningRequest) {
        val guiViewName: String = guiViewElement.getAttribute("name")
        // An unknown view is skipped whole, including its elem children.
        val viewMap = ProvisioningMaps.guiViewsMap[guiViewName]
        if (viewMap == null) {
            Log.w("processGuiView - unknown gui view: $guiViewName")
            return
        }
        // The non-null assertion requires GuiVisibilities to hold a map already. Changes gather in
        // this map and are written back once at the end of the method.
        val visibilityMap = request.settings!!.getMap<EGuiElement, EGuiVisibility>(ESetting.GuiVisibilities, EGuiElement::class.java,EGuiVisibility::class.java)!!
        // default visibility
        val defaultVisibility = SettingDefaults.get(request.context!!).guiVisibilities
        // visibility of the whole view
        val viewNameVisibilityHide: String = guiViewElement.getAttribute("hide")
        val viewNameVisibilityRO: String = guiViewElement.getAttribute("ro")
        if (!TextUtils.isEmpty(viewNameVisibilityHide) || !TextUtils.isEmpty(viewNameVisibilityRO)) {
            // The null key of a view map lists the elements that the view-level attributes apply
            // to.
            val guiElements: Array<EGuiElement>? = viewMap[null] as Array<EGuiElement>?
            // process visibility for each gui element
            if (guiElements == null) {
                Log.w("processGuiView - gui view does not have defined gui element: $guiViewName")
            } else {
                // Each element's new value comes from its default visibility and the attributes
                // only; what the settings held before is replaced.
                for (guiElement in guiElements) {
                    // determine visibility
                    visibilityMap[guiElement] = determineVisibility(viewNameVisibilityHide, viewNameVisibilityRO, defaultVisibility?.get(guiElement))
                }
            }
        }
        // process 'elem'
        val guiViewElementNodes: NodeList = guiViewElement.getElementsByTagName("elem")
        // elem children run after the view-level pass and overwrite it for the elements they name.
        // Each value is computed again from the default, so an elem's result does not depend on
        // the view's hide or ro.
        for (j in 0 until guiViewElementNodes.length) {
            val guiViewElementNode: Element = guiViewElementNodes.item(j) as Element
            val elementName: String = guiViewElementNode.getAttribute("name")
            // retrieve elements for name
            val guiElements: Array<EGuiElement>? = viewMap[elementName] as Array<EGuiElement>?
            // process visibility for each gui element
            if (guiElements == null) {
                Log.w("processGuiView - unknown gui view element: $guiViewName/$elementName")
                continue
            }
            // determine element visibility
            val visibilityHide: String = guiViewElementNode.getAttribute("hide")
            val visibilityRO: String = guiViewElementNode.getAttribute("ro")
            // update visibility in map
            for (guiElement in guiElements) {
                visibilityMap[guiElement] = determineVisibility(visibilityHide, visibilityRO, defaultVisibility?.get(guiElement))
            }
        }
        // remember visibility map
        request.settings!!.set(ESetting.GuiVisibilities, visibilityMap)
    }

    private fun processAccountGuiView(guiViewElement: Element, request: ProvisioningRequest) {
        val guiViewElementName: String = guiViewElement.getAttribute("name")
        // determine template type from view name
        var templateType = EAccTemplateType.Generic
        // Provisioned is tested first. For example, GuiViewAccountProviderAdvanced yields Branded
        // templates and, below, the GuiViewAccountAdvanced map.
        when {
            guiViewElementName.contains("Provisioned") -> templateType = EAccTemplateType.Provisioned
            guiViewElementName.contains("Provider") -> templateType = EAccTemplateType.Branded
        }
        // get corresponding templates
        val templates: List<AccountTemplate> = request.accountTemplatesProvider!!.getAccountTemplates(templateType)
        // determine relevant view map
        var viewsMap: CaseInsensitiveStringMap?
        when {
            // Advanced is tested before Features, and any other account view uses the
            // GuiViewAccount map. A missing map makes every lookup below null, so only warnings
            // are logged.
            guiViewElementName.contains("Advanced") -> viewsMap = ProvisioningMaps.guiViewsMap["GuiViewAccountAdvanced"] as CaseInsensitiveStringMap?
            guiViewElementName.contains("Features") -> viewsMap = ProvisioningMaps.guiViewsMap["GuiViewAccountFeatures"] as CaseInsensitiveStringMap?
            else -> viewsMap = ProvisioningMaps.guiViewsMap["GuiViewAccount"] as CaseInsensitiveStringMap?
        }
        // visibility of the whole view
        val viewNameVisibilityHide: String = guiViewElement.getAttribute("hide")
        val viewNameVisibilityRO: String = guiViewElement.getAttribute("ro")
        if (!TextUtils.isEmpty(viewNameVisibilityHide) || !TextUtils.isEmpty(viewNameVisibilityRO)) {
            // retrieve elements for name
            val guiElements: Array<EGuiElement>? = viewsMap?.get(null) as Array<EGuiElement>?
            // process visibility for each gui element
            if (guiElements == null) {
                Log.w("processGuiView - gui view does not have defined gui element: $guiViewElementName");
            } else {
                for (template in templates) {
                    // Defaults come from the generic template for each template's own account
                    // type, so the same attributes can yield different visibilities on templates
                    // of different types.
                    val defaultTemplate = SettingDefaults.get(request.context!!).getGenericTemplate(template.accountType)
                    for (viewElement in guiElements) {
                        // determine visibility
                        val defaultVisibility = defaultTemplate?.getVisibility(viewElement)
                        // The template object itself is changed; nothing is written to settings
                        // here.
                        template.setVisibility(viewElement, determineVisibility(viewNameVisibilityHide, viewNameVisibilityRO, defaultVisibility))
                    }
                }
            }
        }
        // process 'elem'
        val guiViewElementNodes: NodeList = guiViewElement.getElementsByTagName("elem")
        // As in processGuiView, elem entries overwrite the view-level result for the elements they
        // name and start again from the defaults.
        for (j in 0 until guiViewElementNodes.length) {
            val guiViewElementNode: Element = guiViewElementNodes.item(j) as Element
            val elementName: String = guiViewElementNode.getAttribute("name")
            // retrieve elements for name
            val guiElements: Array<EGuiElement>? = viewsMap?.get(elementName) as Array<EGuiElement>?
            // process visibility for each gui element
            if (guiElements == null) {
                Log.w("processGuiView - unknown gui view element: $guiViewElementName/$elementName")
                continue
            }
            // determine element visibility
            val visibilityHide: String = guiViewElementNode.getAttribute("hide")
            val visibilityRO: String = guiViewElementNode.getAttribute("ro")
            // update visibility in map
            for (template in templates) {
                val defaultTemplate = SettingDefaults.get(request.context!!).getGenericTemplate(template.accountType);
                for (guiElement in guiElements) {
                    // determine visibility
                    template.setVisibility(guiElement, determineVisibility(visibilityHide, visibilityRO, defaultTemplate?.getVisibility(guiElement)))
                }
            }
        }
    }

    /**
     * Starts from the default's hidden and readonly flags, or false for both when there is no
     * default. Each attribute whose boolean can be read then replaces its own flag independently.
     * Example: a default that is read-only and not hidden, hide="true" and an ro whose reading
     * throws give EGuiVisibility.get(true, true).
     */
    private fun determineVisibility(hide: String, ro: String,defaultVisibility: EGuiVisibility?): EGuiVisibility  {
        val isHidden = defaultVisibility?.hidden ?: false;
        var isReadOnly = defaultVisibility?.readonly ?: false;

        // unparsable values keep the default
        isReadOnly = (try { Variant(Variant.EVariantType.Boolean, ro).boolean } catch (e: Exception) { null }) ?: isReadOnly
        val isHiddenSetter = (try { Variant(Variant.EVariantType.Boolean, hide).boolean } catch (e: Exception) { null }) ?: isHidden
        return EGuiVisibility.get(isHiddenSetter,isReadOnly)
    }

}
