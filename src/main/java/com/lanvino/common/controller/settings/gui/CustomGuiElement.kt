/*
 * Holds one node of a settings GUI tree: a name, an optional element type, a parent, a child list
 * and an attached setting, all fixed at construction and only read afterwards.
 */
package com.lanvino.common.controller.settings.gui

class CustomGuiElement(private val name: String, private val typ: EGuiElementType?, parent: IGuiElement?, children: List<IGuiElement>?, setting: Any?) :
    IGuiElement {
    private val parent: IGuiElement?

    private val children: List<IGuiElement>?

    private val setting: Any?


    override fun getType(): EGuiElementType? {
        return typ
    }

    override fun getName(): String {
        return name
    }

    override fun getParent(): IGuiElement? {
        return parent
    }

    override fun getChildren(): List<IGuiElement>? {
        return children
    }

    override fun getSetting(): Any? {
        return setting
    }

    override fun isGroup(): Boolean {
        // A null type counts as not a group.
        return typ?.isGroup() ?: false
    }

    init {
        this.parent = parent
        this.children = children
        this.setting = setting
    }
}
